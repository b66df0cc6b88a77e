/*
 * Callback that receives a wheel's old and new value when it changes.
 */
package jobnew.jqdiy.view.wheelviewadd;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
