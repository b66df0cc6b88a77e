/*
 * Shows the specification screen, where the title bar's add button opens AddGuiGeDialog. The
 * dialog is centred and sized to 85% of the screen width, and holds a text field with cancel and
 * confirm buttons. Both buttons only dismiss the dialog.
 */
package jobnew.jqdiy.activity.artwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.view.BaseTwoDialog;

/**
 * 规格
 */
public class SpecificationsAty extends BaseActivity {
    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private TextView acbar_title_on;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_specifications);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();

        context = this;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        action_right_right = findViewById(R.id.action_right_right);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);


    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);

        action_right_right.setImageResource(R.mipmap.icon_home_add);
        action_right_right.setVisibility(View.VISIBLE);

        acbar_title_on.setText("规格");
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                showAddGuiGeDialog();
                break;

        }
    }

    /**
     * The window attributes are changed before show and only the width is set, so the height stays
     * as the dialog defines it. The int cast truncates; for example, a 1080-pixel-wide display
     * gives 918 pixels.
     */
    private void showAddGuiGeDialog(){
        AddGuiGeDialog dialog = new AddGuiGeDialog(this);
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.85);    //宽度设置为屏幕的0.85

        window.setAttributes(p);     //设置生效
        window.setGravity(Gravity.CENTER);  //设置居中
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * A non-static inner class, so it keeps a reference to the enclosing activity. Its layout is
     * dialog_add_guige.
     */
    private class AddGuiGeDialog extends BaseTwoDialog{

        private EditText et_content;
        private TextView tv_quxiao;
        private TextView tv_queren;


        /**
         * setDialogContentView runs before initView because findViewById searches the content view
         * that was just set; in the other order the lookups would return null.
         */
        public AddGuiGeDialog(@NonNull Context context) {
            super(context);
            setDialogContentView(R.layout.dialog_add_guige);

            initView();
            initEvent();
        }

        private void initView(){
            et_content = findViewById(R.id.et_content);
            tv_quxiao = findViewById(R.id.tv_quxiao);
            tv_queren = findViewById(R.id.tv_queren);
        }

        private void initEvent(){
            tv_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddGuiGeDialog.this.dismiss();
                }
            });
            // Confirm dismisses just like cancel, and et_content's text is not read here.
            tv_queren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddGuiGeDialog.this.dismiss();
                }
            });
        }
    }

}
