/*
 * Draws a multi-step progress screen: five tappable step TextViews joined by four arrow
 * ImageViews, each recolored and enabled or disabled from the logged-in user's bean. upUi does all
 * the drawing. It runs on every onResume and again when a started screen returns result code 201.
 * It reads authType, storeStep and isAgree from MyApplication's login bean, gives each step the
 * _red or _hui variant of its top icon, enables the step that can be acted on, and shows a toast
 * when isAgree is "refuse". onClick opens the screen for the tapped step, and those screens lead
 * back into upUi when the user returns.
 */
package jobnew.jqdiy.activity.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.net.Apiconfig;

//商家开店流程
public class ServicemerchantposActivity extends BaseActivity {

    /**
     * Back arrow and title of the custom action bar; the back arrow is made visible and wired to
     * onClick when the views are set up.
     */
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    /**
     * Spacer view placed behind the status bar; it gets the status bar's height and the action bar
     * color.
     */
    private View ztlview;
    /**
     * The five step views, in the order the serve_* branch of upUi unlocks them: phoneyz,
     * namerenzheng, fuwuleixing, baozhangjin, fillziliao. Each shows its state through its top
     * compound drawable and its enabled flag.
     */
    private TextView phoneyz;
    private TextView namerenzheng;
    private TextView fuwuleixing;
    private TextView baozhangjin;
    /**
     * Arrows between consecutive steps. Each turns to its _red image once the step before it is
     * done: onesjx after phoneyz, twosjx after namerenzheng, threesjx after fuwuleixing, foursjx
     * after baozhangjin.
     */
    private ImageView onesjx;
    private ImageView twosjx;
    private ImageView threesjx;
    private ImageView foursjx;
    private TextView fillziliao;

    @Override
    protected void setContentview() {
        // The layout must be inflated here, before initializeViews looks up any view by id.
        setContentView(R.layout.activity_servicemerchantpos);
        // Registers this activity with the SysApplication singleton.
        SysApplication.getInstance().addActivity(this);
        // Immersive layout from BaseActivity; the ztlview spacer set up in initializeViews fills
        // the strip this leaves under the status bar.
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // The spacer is resized only from API 19 up; on older releases it keeps the height the
        // layout gives it, but it is colored in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));//设置statusview的高度为手机状态栏高度
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("开店流程");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        // This activity is the single click listener, so onClick must switch on the view id,
        // starting with this back arrow.
        acbar_back_on.setOnClickListener(this);


        // A disabled Android view does not deliver clicks to its listener. So the setEnabled calls
        // in upUi, not onClick, decide which of these step views the user can actually open.
        phoneyz = (TextView) findViewById(R.id.phoneyz);
        phoneyz.setOnClickListener(this);
        namerenzheng = (TextView) findViewById(R.id.namerenzheng);
        namerenzheng.setOnClickListener(this);

        baozhangjin = (TextView) findViewById(R.id.baozhangjin);
        baozhangjin.setOnClickListener(this);
        fillziliao = (TextView) findViewById(R.id.fillziliao);
        fillziliao.setOnClickListener(this);
        fuwuleixing = (TextView) findViewById(R.id.fuwuleixing);
        fuwuleixing.setOnClickListener(this);

        // The arrows get no listener; upUi only swaps their images.
        onesjx = (ImageView) findViewById(R.id.onesjx);
        twosjx = (ImageView) findViewById(R.id.twosjx);
        threesjx = (ImageView) findViewById(R.id.threesjx);
        foursjx = (ImageView) findViewById(R.id.foursjx);
    }

    /**
     * Nothing is loaded here. All state comes from the login bean each time upUi runs in onResume,
     * so the screen reflects the bean as it is when it becomes visible.
     */
    @Override
    protected void initializeData() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        upUi();
    }

    /**
     * The annotation covers the lint check for setCompoundDrawablesRelativeWithIntrinsicBounds,
     * which API level 17 added.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void upUi() {
        // Every field tested below is read from this one bean object, fetched once here.
        LoginUserBean loginUserBean = MyApplication.getLoginUserBean();
        // Called with the user's id before the bean's fields are compared.
        Apiconfig.upInfologing(getApplicationContext(), loginUserBean.id);
        // authType "2" path. Here phoneyz, namerenzheng and fillziliao are always shown as done
        // and disabled, and the first two arrows are red. Only fuwuleixing, baozhangjin and the
        // last two arrows depend on storeStep.
        if (TextUtil.isValidate(loginUserBean.authType) && loginUserBean.authType.equals("2")) {
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
            phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
            phoneyz.setEnabled(false);
            Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
            namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
            namerenzheng.setEnabled(false);

            Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_red);
            fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);
            fillziliao.setEnabled(false);

            onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
            twosjx.setImageResource(R.mipmap.icon_toptodown_red);

            // In this path, storeStep is compared with up_one, up_four, over and up_over. Any
            // other non-empty value leaves fuwuleixing, baozhangjin, threesjx and foursjx
            // untouched.
            if (TextUtil.isValidate(loginUserBean.storeStep)) {
                // up_one: fuwuleixing is the current step. Example: with isAgree "refuse",
                // fuwuleixing stays _hui and enabled, baozhangjin stays _hui and disabled,
                // threesjx and foursjx are _hui, and the refusal toast is shown.
                if (loginUserBean.storeStep.equals("up_one")) {
                    // Approved: fuwuleixing turns red and locks, and baozhangjin becomes the only
                    // enabled step, though its icon stays _hui.
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                        Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_red);
                        fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                        fuwuleixing.setEnabled(false);

                        Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                        baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                        baozhangjin.setEnabled(true);
                        threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                        foursjx.setImageResource(R.mipmap.icon_toptodown_hui);
                    } else {
                        Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_hui);
                        fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                        fuwuleixing.setEnabled(true);

                        Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                        baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                        baozhangjin.setEnabled(false);
                        threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                        foursjx.setImageResource(R.mipmap.icon_toptodown_hui);
                        // Reached only inside the non-"yes" branch, so a pending (non-refuse)
                        // value redraws silently.
                        if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                            T.showShort(getApplicationContext(), "服务类型未审核通过,请重新提交！");
                        }
                    }
                } else if (loginUserBean.storeStep.equals("up_four")) {
                    // Approved: both remaining steps are red and disabled and all four arrows are
                    // red, so nothing on the screen can be tapped except the back arrow.
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                        Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_red);
                        fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                        fuwuleixing.setEnabled(false);

                        Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_red);
                        baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                        baozhangjin.setEnabled(false);
                        threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                        foursjx.setImageResource(R.mipmap.icon_toptodown_red);
                    } else {
                        Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_red);
                        fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                        fuwuleixing.setEnabled(false);

                        Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                        baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                        baozhangjin.setEnabled(true);
                        threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                        foursjx.setImageResource(R.mipmap.icon_toptodown_hui);
                        if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                            T.showShort(getApplicationContext(), "缴纳保证金未审核通过,请重新提交！");
                        }
                    }
                } else if (loginUserBean.storeStep.equals("over")) {

                    Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_hui);
                    fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                    fuwuleixing.setEnabled(true);

                    Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                    baozhangjin.setEnabled(false);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                    foursjx.setImageResource(R.mipmap.icon_toptodown_hui);
                }  else if (loginUserBean.storeStep.equals("up_over")) {

                    Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_red);
                    fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                    fuwuleixing.setEnabled(false);

                    Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_red);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                    baozhangjin.setEnabled(false);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                    foursjx.setImageResource(R.mipmap.icon_toptodown_red);
                }
            } else {
                Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_hui);
                fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                fuwuleixing.setEnabled(true);

                Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                baozhangjin.setEnabled(false);
                threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                foursjx.setImageResource(R.mipmap.icon_toptodown_hui);
            }
        } else {
            if (TextUtil.isValidate(loginUserBean.storeStep)) {
                // serve_one: phoneyz is the current step and the four later steps stay grey.
                if (loginUserBean.storeStep.equals("serve_one")) {
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_hui);
                    namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);

                    Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_hui);
                    fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);

                    Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);

                    Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                    fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);

                    twosjx.setImageResource(R.mipmap.icon_toptodown_hui);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                    foursjx.setImageResource(R.mipmap.icon_toptodown_hui);

                    // Approved: phoneyz turns red and locks, and onesjx turns red. namerenzheng
                    // becomes the only enabled step, but its icon stays _hui until its own
                    // approval under serve_two.
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                        Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                        phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                        onesjx.setImageResource(R.mipmap.icon_left_to_right_red);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(true);
                        fuwuleixing.setEnabled(false);
                        baozhangjin.setEnabled(false);
                        fillziliao.setEnabled(false);
                    } else {
                        Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzhui);
                        phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                        onesjx.setImageResource(R.mipmap.icon_left_to_right_hui);

                        phoneyz.setEnabled(true);
                        namerenzheng.setEnabled(false);
                        fuwuleixing.setEnabled(false);
                        baozhangjin.setEnabled(false);
                        fillziliao.setEnabled(false);
                        if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                            T.showShort(getApplicationContext(), "手机验证未审核通过,请重新提交！");
                        }
                    }
                } else if (loginUserBean.storeStep.equals("serve_two")) {

                    Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                    phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);

                    Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_hui);
                    fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);

                    Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);

                    Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                    fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);


                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                    foursjx.setImageResource(R.mipmap.icon_toptodown_hui);
                    // Approved: namerenzheng turns red, twosjx turns red, and fuwuleixing opens.
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                        Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                        namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
                        twosjx.setImageResource(R.mipmap.icon_toptodown_red);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(false);
                        fuwuleixing.setEnabled(true);
                        baozhangjin.setEnabled(false);
                        fillziliao.setEnabled(false);
                    } else {
                        Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_hui);
                        namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
                        twosjx.setImageResource(R.mipmap.icon_toptodown_hui);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(true);
                        fuwuleixing.setEnabled(false);
                        baozhangjin.setEnabled(false);
                        fillziliao.setEnabled(false);
                        if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                            T.showShort(getApplicationContext(), "实名认证未审核通过,请重新提交！");
                        }
                    }
                } else if (loginUserBean.storeStep.equals("serve_three")) {

                    Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                    phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                    namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);

                    Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);

                    Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                    fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);

                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    foursjx.setImageResource(R.mipmap.icon_toptodown_hui);
                    // Approved: fuwuleixing turns red, and baozhangjin is the one step left
                    // enabled.
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                        Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_red);
                        fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                        threesjx.setImageResource(R.mipmap.icon_righttoleft_red);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(false);
                        fuwuleixing.setEnabled(false);
                        baozhangjin.setEnabled(true);
                        fillziliao.setEnabled(false);

                    } else {
                        Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_hui);
                        fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                        threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(false);
                        fuwuleixing.setEnabled(true);
                        baozhangjin.setEnabled(false);
                        fillziliao.setEnabled(false);
                        if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                            T.showShort(getApplicationContext(), "服务类型未审核通过,请重新提交！");
                        }
                    }
                } else if (loginUserBean.storeStep.equals("serve_four")) {

                    Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                    phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                    namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
                    Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_red);
                    fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);

                    Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                    fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);

                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                    // Approved: baozhangjin turns red and fillziliao, the last step, opens.
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {

                        Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_red);
                        baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                        foursjx.setImageResource(R.mipmap.icon_toptodown_red);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(false);
                        fuwuleixing.setEnabled(false);
                        baozhangjin.setEnabled(false);
                        fillziliao.setEnabled(true);

                    } else {
                        Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                        baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                        foursjx.setImageResource(R.mipmap.icon_toptodown_hui);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(false);
                        fuwuleixing.setEnabled(false);
                        baozhangjin.setEnabled(true);
                        fillziliao.setEnabled(false);
                        if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                            T.showShort(getApplicationContext(), "缴纳保证金未审核通过,请重新提交！");
                        }
                    }
                } else if (loginUserBean.storeStep.equals("serve_five")) {

                    Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                    phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                    namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
                    Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_red);
                    fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                    Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_red);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);

                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                    foursjx.setImageResource(R.mipmap.icon_toptodown_red);

                    // Approved: every step is red and all five are disabled, which looks the same
                    // as serve_over.
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {

                        Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_red);
                        fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(false);
                        fuwuleixing.setEnabled(false);
                        baozhangjin.setEnabled(false);
                        fillziliao.setEnabled(false);

                    } else {
                        Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                        fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);

                        phoneyz.setEnabled(false);
                        namerenzheng.setEnabled(false);
                        fuwuleixing.setEnabled(false);
                        baozhangjin.setEnabled(false);
                        fillziliao.setEnabled(true);
                        if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                            T.showShort(getApplicationContext(), "完善店铺资料未审核通过,请重新提交！");
                        }
                    }
                } else if (loginUserBean.storeStep.equals("serve_over")) {

                    Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                    phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                    namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
                    Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_red);
                    fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                    Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_red);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                    Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_red);
                    fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);

                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                    foursjx.setImageResource(R.mipmap.icon_toptodown_red);

                    phoneyz.setEnabled(false);
                    namerenzheng.setEnabled(false);
                    fuwuleixing.setEnabled(false);
                    baozhangjin.setEnabled(false);
                    fillziliao.setEnabled(false);
                }
            } else {
                Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_poss_phonerzhui);
                phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
                Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_poss_smrz_hui);
                namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
                Drawable drawable3 = getResources().getDrawable(R.mipmap.icon_poss_fwlx_hui);
                fuwuleixing.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
                Drawable drawable4 = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable4, null, null);
                Drawable drawable5 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable5, null, null);

                onesjx.setImageResource(R.mipmap.icon_left_to_right_hui);
                twosjx.setImageResource(R.mipmap.icon_toptodown_hui);
                threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                foursjx.setImageResource(R.mipmap.icon_toptodown_hui);

                phoneyz.setEnabled(true);
                namerenzheng.setEnabled(false);
                fuwuleixing.setEnabled(false);
                baozhangjin.setEnabled(false);
                fillziliao.setEnabled(false);

            }
        }
    }

    /**
     * Listeners are attached while the views are set up, so nothing is needed here.
     */
    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        // Reached only for views this activity registered as listener. A step view gets here only
        // while upUi has left it enabled.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.phoneyz:
                // The step screens are started with request code 201 and the extra rztype "serve".
                // onActivityResult looks only at the result code, not at this request code.
                startActivityForResult(new Intent(getApplicationContext(), PhonecheckActivity.class).putExtra("rztype", "serve"), 201);
                break;
            case R.id.namerenzheng:
                // When the bean's msg is exactly this literal, only a toast appears and no screen
                // opens. Any other non-empty msg is toasted, and then the screen opens anyway.
                if (TextUtil.isValidate(MyApplication.getLoginUserBean().msg) && MyApplication.getLoginUserBean().msg.equals("资料审核中")) {
                    T.showShort(getApplicationContext(), "资料审核中！");
                } else {
                    if (TextUtil.isValidate(MyApplication.getLoginUserBean().msg)) {
                        T.showShort(getApplicationContext(), MyApplication.getLoginUserBean().msg);
                    }
                    startActivityForResult(new Intent(getApplicationContext(), NamepossActivity.class).putExtra("rztype", "serve"), 201);
                }
                break;
            case R.id.fillziliao:
                startActivityForResult(new Intent(getApplicationContext(), FillziliaoActivity.class).putExtra("rztype", "serve"), 201);
                break;
            case R.id.baozhangjin:
                // The paytype value is written before startActivity, so it is already in the
                // shared preferences store when the next screen is created.
                SharePreHelper.getIns().saveShrepreValue("paytype", "fwsjbzj");
                // A plain start with no request code. The redraw after returning comes from
                // onResume, not from onActivityResult.
                startActivity(BaozhangjinActivity.class);
                break;
            case R.id.fuwuleixing:
                startActivityForResult(new Intent(getApplicationContext(), ServicetypeActivity.class).putExtra("rztype", "serve"), 201);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201) {
            upUi();
        }
    }
}
