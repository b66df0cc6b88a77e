/*
 * Contract for a selectable image entry: its file path and checked flag.
 */
package jobnew.jqdiy.util.selectpicture;

public interface ISelectImageItem {

    String getImgPath();
    void setChecked(boolean check);
    boolean isChecked();
}
