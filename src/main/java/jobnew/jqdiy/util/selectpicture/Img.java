/*
 * A changeable item of the picker grid. setPath returns the same object, so building an item and
 * setting its path can be chained. The checked flag starts false and is flipped by SelectorAdapter
 * on a tap.
 */
package jobnew.jqdiy.util.selectpicture;

/**
 * One image of the device in the picker grid: its file path and whether it is picked.
 */
public class Img implements ISelectImageItem {

    private String path;
    private boolean checked;

    public Img setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public String getImgPath() {
        return path;
    }

    @Override
    public void setChecked(boolean check) {
        this.checked = check;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }
}
