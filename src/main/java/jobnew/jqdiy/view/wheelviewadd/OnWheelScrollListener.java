/*
 * Callback told when a wheel starts scrolling and when it stops.
 */
package jobnew.jqdiy.view.wheelviewadd;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
