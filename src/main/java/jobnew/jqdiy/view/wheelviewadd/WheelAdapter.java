/*
 * Supplies a wheel with its item count, each item as a String, and a maximum length.
 */
package jobnew.jqdiy.view.wheelviewadd;

public interface WheelAdapter {
    public int getItemsCount();
    public String getItem(int index);
    public int getMaximumLength();
}
