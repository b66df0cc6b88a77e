/*
 * Drives a screen that tracks a store-opening flow of four steps and lets the user open whichever
 * step is currently allowed. Every time the activity resumes, and whenever a launched step screen
 * returns result code 201, upUi reads storeStep and isAgree from the login user bean held by
 * MyApplication. From those two values it picks which single step view is enabled and sets the red
 * or grey variant of each step icon and of the three connector arrows. onClick maps each step view
 * to its screen, and some steps check the bean's msg or the loaded address list first. An App
 * Indexing client is created in onCreate, connected and started in onStart, and ended and
 * disconnected in onStop.
 */
package jobnew.jqdiy.activity.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.net.Apiconfig;

public class GeneralpossActivity extends BaseActivity {
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private TextView phoneyz;
    private TextView namerenzheng;
    private TextView baozhangjin;
    private TextView fillziliao;
    /**
     * Connector images between the step views; upUi swaps each one between a red and a grey
     * resource, and they turn red from left to right as steps pass.
     */
    private ImageView onesjx, twosjx, threesjx;
    /**
     * Spacer view at the top of the layout that is sized and tinted in initializeViews.
     */
    private View ztlview;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_generalposs);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer's height becomes the value returned by
        // getStatusBarHeight; on older versions it keeps the size set in the layout.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        // The tint is applied on every API level, not only when the height was changed.
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("普通商家开店");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        // The back button and all four step views register this activity as their listener, so
        // every tap goes through the id switch in onClick.
        acbar_back_on.setOnClickListener(this);


        // The step views in the order upUi advances through them: phoneyz, namerenzheng,
        // baozhangjin, fillziliao. Each one shows its icon as a top compound drawable.
        phoneyz = (TextView) findViewById(R.id.phoneyz);
        phoneyz.setOnClickListener(this);
        namerenzheng = (TextView) findViewById(R.id.namerenzheng);
        namerenzheng.setOnClickListener(this);
        baozhangjin = (TextView) findViewById(R.id.baozhangjin);
        baozhangjin.setOnClickListener(this);
        fillziliao = (TextView) findViewById(R.id.fillziliao);
        fillziliao.setOnClickListener(this);

        onesjx = (ImageView) findViewById(R.id.onesjx);
        twosjx = (ImageView) findViewById(R.id.twosjx);
        threesjx = (ImageView) findViewById(R.id.threesjx);
    }

    /**
     * Left empty because all screen state is rebuilt by upUi in onResume, not loaded once here.
     */
    @Override
    protected void initializeData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume keeps the screen current after screens started with
        // startActivity, such as BaozhangjinActivity and FillziliaoActivity, which never reach
        // onActivityResult.
        upUi();
    }

    /**
     * The annotation only records that setCompoundDrawablesRelativeWithIntrinsicBounds needs API
     * 17; it adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void upUi() {
        LoginUserBean loginUserBean = MyApplication.getLoginUserBean();
        // The step branches below read storeStep and isAgree from the loginUserBean reference
        // taken just above.
        Apiconfig.upInfologing(getApplicationContext(), loginUserBean.id);
        // An empty or invalid storeStep goes to the final else branch, which resets the screen to
        // the very first step. A non-empty value that matches none of the five names leaves every
        // view as it was.
        if (TextUtil.isValidate(loginUserBean.storeStep)) {
            // In step one, every icon after the first is grey, and isAgree decides only the first
            // icon and which view is enabled.
            if (loginUserBean.storeStep.equals("one")) {//一步
                Drawable phonedrawable = getResources().getDrawable(R.mipmap.icon_poss_smrz_hui);
                namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable, null, null);
                Drawable baodrawable = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, baodrawable, null, null);
                Drawable namerzdrawable = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable, null, null);

                // When isAgree is "yes", the first step counts as passed: phoneyz gets its red
                // icon and is locked, and namerenzheng becomes the only enabled view.
                if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                    phoneyz.setEnabled(false);
                    namerenzheng.setEnabled(true);
                    baozhangjin.setEnabled(false);
                    fillziliao.setEnabled(false);
                    Drawable phonedrawable2 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                    phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable2, null, null);
                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_hui);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                } else {
                    // Any other isAgree value, whether missing, "refuse" or anything else, keeps
                    // phoneyz as the only enabled view so the step can be submitted again. Only
                    // "refuse" also shows the rejection message.
                    phoneyz.setEnabled(true);
                    namerenzheng.setEnabled(false);
                    baozhangjin.setEnabled(false);
                    fillziliao.setEnabled(false);
                    Drawable phonedrawable2 = getResources().getDrawable(R.mipmap.icon_poss_phonerzhui);
                    phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable2, null, null);
                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_hui);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                        T.showShort(getApplicationContext(), "手机验证未审核通过,请重新提交！");
                    }
                }

            } else if (loginUserBean.storeStep.equals("two")) {//2步
                // Step two always shows the first icon red and the last two grey; only the second
                // icon and the second arrow depend on isAgree.
                Drawable phonedrawable2 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable2, null, null);
                Drawable baodrawable = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, baodrawable, null, null);
                Drawable namerzdrawable = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable, null, null);

                // Example: storeStep "two" with isAgree "yes" gives red icons on phoneyz and
                // namerenzheng, enables baozhangjin alone, and turns onesjx and twosjx red while
                // threesjx stays grey.
                if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                    phoneyz.setEnabled(false);
                    namerenzheng.setEnabled(false);
                    baozhangjin.setEnabled(true);
                    fillziliao.setEnabled(false);
                    Drawable phonedrawable = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                    namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable, null, null);
                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                } else {
                    // Not yet approved: namerenzheng stays the only enabled view with a grey icon,
                    // and only onesjx is red.
                    phoneyz.setEnabled(false);
                    namerenzheng.setEnabled(true);
                    baozhangjin.setEnabled(false);
                    fillziliao.setEnabled(false);
                    Drawable phonedrawable = getResources().getDrawable(R.mipmap.icon_poss_smrz_hui);
                    namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable, null, null);
                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_hui);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                        T.showShort(getApplicationContext(), "实名认证未审核通过,请重新提交！");
                    }
                }
            } else if (loginUserBean.storeStep.equals("three")) {//3步
                // Step three always shows the first two icons red and fillziliao grey; isAgree
                // decides the baozhangjin icon and the third arrow.
                Drawable phonedrawable2 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable2, null, null);
                Drawable phonedrawable = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable, null, null);
                Drawable namerzdrawable = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable, null, null);

                if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                    phoneyz.setEnabled(false);
                    namerenzheng.setEnabled(false);
                    baozhangjin.setEnabled(false);
                    // With approval, fillziliao is the only enabled view and all three arrows are
                    // red.
                    fillziliao.setEnabled(true);
                    Drawable baodrawable = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_red);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, baodrawable, null, null);
                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_red);

                } else {
                    phoneyz.setEnabled(false);
                    namerenzheng.setEnabled(false);
                    // Without approval, baozhangjin stays enabled with a grey icon, and threesjx
                    // stays grey.
                    baozhangjin.setEnabled(true);
                    fillziliao.setEnabled(false);
                    Drawable baodrawable = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
                    baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, baodrawable, null, null);
                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                        T.showShort(getApplicationContext(), "缴纳保证金未审核通过,请重新提交！");
                    }
                }
            } else if (loginUserBean.storeStep.equals("four")) {//4步
                // Step four always shows the first three icons red; isAgree decides the fillziliao
                // icon and whether fillziliao stays enabled.
                Drawable phonedrawable2 = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable2, null, null);
                Drawable phonedrawable = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable, null, null);
                Drawable baodrawable = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_red);
                baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, baodrawable, null, null);

                if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("yes")) {
                    // Approved step four disables all four views, so the user has nothing left to
                    // tap.
                    phoneyz.setEnabled(false);
                    namerenzheng.setEnabled(false);
                    baozhangjin.setEnabled(false);
                    fillziliao.setEnabled(false);
                    Drawable namerzdrawable = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_red);
                    fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable, null, null);
                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                } else {
                    phoneyz.setEnabled(false);
                    namerenzheng.setEnabled(false);
                    baozhangjin.setEnabled(false);
                    // Not approved: fillziliao remains the only enabled view with a grey icon,
                    // while all three arrows are already red.
                    fillziliao.setEnabled(true);
                    Drawable namerzdrawable = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
                    fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable, null, null);
                    onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                    twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                    threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                    if (TextUtil.isValidate(loginUserBean.isAgree) && loginUserBean.isAgree.equals("refuse")) {
                        T.showShort(getApplicationContext(), "完善店铺资料未审核通过,请重新提交！");
                    }
                }
            } else if (loginUserBean.storeStep.equals("over")) {//全部提交成功
                // "over" sets every icon and arrow to red and disables every view without looking
                // at isAgree.
                Drawable phonedrawable = getResources().getDrawable(R.mipmap.icon_poss_phonerzred);
                phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable, null, null);
                Drawable namerzdrawable = getResources().getDrawable(R.mipmap.icon_poss_smrz_red);
                namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable, null, null);
                Drawable baodrawable = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_red);
                baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, baodrawable, null, null);
                Drawable namerzdrawable2 = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_red);
                fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable2, null, null);
                onesjx.setImageResource(R.mipmap.icon_left_to_right_red);
                twosjx.setImageResource(R.mipmap.icon_toptodown_red);
                threesjx.setImageResource(R.mipmap.icon_righttoleft_red);
                phoneyz.setEnabled(false);
                namerenzheng.setEnabled(false);
                baozhangjin.setEnabled(false);
                fillziliao.setEnabled(false);
            }
        } else {
            // Starting state: every icon and arrow is grey, and phoneyz is the only enabled view.
            Drawable namerzdrawable2 = getResources().getDrawable(R.mipmap.icon_poss_phonerzhui);
            phoneyz.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable2, null, null);
            Drawable namerzdrawable = getResources().getDrawable(R.mipmap.icon_poss_smrz_hui);
            namerenzheng.setCompoundDrawablesRelativeWithIntrinsicBounds(null, namerzdrawable, null, null);
            Drawable baodrawable = getResources().getDrawable(R.mipmap.icon_poss_jnbzj_hui);
            baozhangjin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, baodrawable, null, null);
            Drawable phonedrawable = getResources().getDrawable(R.mipmap.icon_poss_wsgrzl_hui);
            fillziliao.setCompoundDrawablesRelativeWithIntrinsicBounds(null, phonedrawable, null, null);
            onesjx.setImageResource(R.mipmap.icon_left_to_right_hui);
            twosjx.setImageResource(R.mipmap.icon_toptodown_hui);
            threesjx.setImageResource(R.mipmap.icon_righttoleft_hui);
            phoneyz.setEnabled(true);
            namerenzheng.setEnabled(false);
            baozhangjin.setEnabled(false);
            fillziliao.setEnabled(false);
        }

    }

    @Override
    protected void initializeonclick() {
    }

    @Override
    public void onClick(View v) {
        // Only enabled views deliver clicks, so the branches here run only for the step that upUi
        // left enabled.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.phoneyz://手机验证
                // Request code 201 is passed along, but the refresh in onActivityResult checks
                // resultCode, so it depends on PhonecheckActivity returning 201.
                startActivityForResult(new Intent(getApplicationContext(), PhonecheckActivity.class).putExtra("rztype", "store"), 201);
                break;
            case R.id.namerenzheng://实名认证
                // When msg is exactly the in-review text, only a message is shown and no screen
                // opens.
                if (TextUtil.isValidate(MyApplication.getLoginUserBean().msg) && MyApplication.getLoginUserBean().msg.equals("资料审核中")) {
                    T.showShort(getApplicationContext(), "资料审核中！");
                } else {
                    // Any other non-empty msg is shown before NamepossActivity opens, so a note
                    // stored on the bean reaches the user as the screen opens.
                    if (TextUtil.isValidate(MyApplication.getLoginUserBean().msg)) {
                        T.showShort(getApplicationContext(), MyApplication.getLoginUserBean().msg);
                    }
                    startActivityForResult(new Intent(getApplicationContext(), NamepossActivity.class).putExtra("rztype", "store"), 201);
                }
                break;
            case R.id.fillziliao://完善资料
                // Same gate as the namerenzheng step, but it matches the in-review text for store
                // details.
                if (TextUtil.isValidate(MyApplication.getLoginUserBean().msg) && MyApplication.getLoginUserBean().msg.equals("店铺资料审核中")) {
                    T.showShort(getApplicationContext(), "店铺资料审核中！");
                } else {
                    // When MyApplication has no valid address list, this activity shows a message
                    // and finishes itself instead of opening FillziliaoActivity; the return skips
                    // the break below.
                    if (!TextUtil.isValidate(MyApplication.getAdresslist())) {//地址没加载成功
                        T.showLong(this, "正在加载地址。。。");
                        finish();
                        return;
                    }
                    // Started without a request code, so coming back from this screen refreshes
                    // the view only through onResume.
                    startActivity(new Intent(getApplicationContext(), FillziliaoActivity.class).putExtra("rztype", "generall"));
                }
                break;
            case R.id.baozhangjin://保证金
                // The "paytype" preference is written before BaozhangjinActivity starts, so that
                // screen can read the value ptbzj when it opens.
                SharePreHelper.getIns().saveShrepreValue("paytype", "ptbzj");
                startActivity(BaozhangjinActivity.class);
                break;
        }
    }


    // App Indexing API client
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is only built here; it is connected in onStart.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds a view action with a completed status around a Thing named "Generalposs Page".
     * onStart and onStop each build a fresh one with the same values.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Generalposs Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // connect is called before AppIndexApi.start, and both run on every onStart.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // end runs before disconnect, so the client is still connected when the action is ended.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; the request code is ignored. Because onResume also
        // calls upUi after a returning screen, a result of 201 redraws the screen twice.
        if (resultCode == 201) {
            upUi();
        }
    }
}
