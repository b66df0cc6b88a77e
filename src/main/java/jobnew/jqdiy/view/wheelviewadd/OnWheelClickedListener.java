/*
 * Callback that receives the index of the item clicked on a wheel.
 */
package jobnew.jqdiy.view.wheelviewadd;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
