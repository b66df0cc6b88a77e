/*
 * Keeps every option in a field, so the setters work before the views exist, and applies the
 * option to its view at once when the dialog has already been created. onCreate inflates the
 * layout, copies the stored options onto the views and sends clicks from both buttons to onClick.
 * Touching outside the dialog does not close it.
 */
package jobnew.jqdiy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jobnew.jqdiy.R;

/**
 * Confirmation dialog with a title, a message and a cancel and a confirm button. The setters
 * return the dialog so they can be chained before show(). The confirm button reports
 * onClick(dialog, true) and leaves closing to the listener; the cancel button reports
 * onClick(dialog, false) and closes the dialog.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private TextView titleTxt;
    private TextView contentTxt;
    private TextView cancelTxt;
    private TextView submitTxt;
    private View divider;

    /**
     * Fixed when the dialog is built and put on screen in onCreate.
     */
    private final String content;
    private final OnCloseListener listener;
    private String title;
    private String positiveName;
    private String contentColor;
    /**
     * -1 means not set, and the layout's own gravity is kept.
     */
    private int contentGravity = -1;
    private boolean hideNegative;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * This overload takes a String; a call with another CharSequence goes to Dialog's own
     * setTitle.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        // The views are null until onCreate, so the stored value is applied there instead.
        if (titleTxt != null) {
            titleTxt.setText(title);
        }
        return this;
    }

    /**
     * Colour of the message, as text such as "#FF3175E4".
     */
    public CommomDialog setContentColor(String color) {
        this.contentColor = color;
        if (contentTxt != null) {
            // parseColor throws IllegalArgumentException for colour text it does not know; before
            // onCreate that failure only shows up in onCreate.
            contentTxt.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    public CommomDialog setContentGravity(int gravity) {
        this.contentGravity = gravity;
        if (contentTxt != null) {
            contentTxt.setGravity(gravity);
        }
        return this;
    }

    /**
     * Text of the confirm button.
     */
    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        if (submitTxt != null) {
            submitTxt.setText(name);
        }
        return this;
    }

    /**
     * true hides the cancel button, so the confirm button is the only way out.
     */
    public CommomDialog setNegativeCancel(boolean hide) {
        this.hideNegative = hide;
        if (cancelTxt != null) {
            applyNegative();
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_commom_dialog);
        setCanceledOnTouchOutside(false);
        titleTxt = (TextView) findViewById(R.id.view_commom_title);
        contentTxt = (TextView) findViewById(R.id.view_commom_content);
        cancelTxt = (TextView) findViewById(R.id.view_commom_cancel);
        submitTxt = (TextView) findViewById(R.id.view_commom_submit);
        divider = findViewById(R.id.view_commom_divider);

        contentTxt.setText(content);
        // A null or empty title keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        if (!TextUtils.isEmpty(contentColor)) {
            contentTxt.setTextColor(Color.parseColor(contentColor));
        }
        if (contentGravity != -1) {
            contentTxt.setGravity(contentGravity);
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        // Applied on every creation, so the cancel button and its divider always match
        // hideNegative.
        applyNegative();
        cancelTxt.setOnClickListener(this);
        submitTxt.setOnClickListener(this);
    }

    private void applyNegative() {
        // The divider is hidden with the cancel button, so no separator is left beside a single
        // button.
        cancelTxt.setVisibility(hideNegative ? View.GONE : View.VISIBLE);
        divider.setVisibility(hideNegative ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_commom_submit) {
            if (listener != null) {
                // The dialog stays open here; the listener can close it through the dialog it is
                // passed.
                listener.onClick(this, true);
            }
        } else if (v.getId() == R.id.view_commom_cancel) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            // The listener runs while the dialog is still showing, and the dialog closes after it
            // returns.
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
