/*
 * A PopupWindow that dims the Activity behind it while shown. When dimming is on, both show
 * methods set the host window's alpha to 0.3 and add FLAG_DIM_BEHIND, and dismiss sets the alpha
 * back to 1. Dimming is on by default and is switched with setDim. Each call reads the flag again,
 * so changing it between a show and a dismiss means only one of them touches the window.
 */
package jobnew.jqdiy.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 可以设置背景阴影的popupWindow 使用setDim()设置显示及消除
 */
public class NewPopupWindow extends PopupWindow {
	/**
	 * Holds the Activity whose window is dimmed. Each dim step casts it to Activity, so while
	 * dimming is on it must be an Activity.
	 */
	protected Context context;
	/**
	 * Defaults to true, so any popup dims its host unless setDim(false) is called first.
	 */
	private boolean dimFlag = true;

	public NewPopupWindow(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}

	public NewPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public NewPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public NewPopupWindow(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The content-view constructors take the context from the view, so the view must belong to the
	 * Activity that should be dimmed.
	 */
	public NewPopupWindow(View contentView) {
		super(contentView);
		context = contentView.getContext();
	}

	public NewPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		context = contentView.getContext();
	}

    public NewPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        context = contentView.getContext();
    }

	@Override
	public void dismiss() {
		// The popup is removed first and the host window is then drawn at full opacity again
		// (alpha 1f).
		super.dismiss();
		if (dimFlag) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow()
					.getAttributes();
			lp.alpha = 1f;
			((Activity) context).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			((Activity) context).getWindow().setAttributes(lp);
		}
	}
	@Override
	public void showAsDropDown(View anchor) {
		// The popup is shown first. Then the host window is drawn at 30% opacity, so content under
		// the popup appears faded.
		super.showAsDropDown(anchor);
		if (dimFlag) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow()
					.getAttributes();
			lp.alpha = 0.3f;
			((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			((Activity) context).getWindow().setAttributes(lp);
		}
	}
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// This applies the same dimming as showAsDropDown. Other overloads not overridden here
		// show the popup without dimming.
		super.showAtLocation(parent, gravity, x, y);
		if (dimFlag) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow()
					.getAttributes();
			lp.alpha = 0.3f;
			((Activity) context).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			((Activity) context).getWindow().setAttributes(lp);
		}
	}
		/**
         * 是否显示背景阴影
         */
		public  void setDim(boolean flag){
			// This takes effect on the next show or dismiss call. It does not change a popup that
			// is already shown.
			this.dimFlag=flag;
        }
}
