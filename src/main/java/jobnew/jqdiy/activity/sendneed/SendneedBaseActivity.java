/*
 * Shared form for releasing a need: a subclass picks which dictionary rows appear (dictFields),
 * may add rows through the hook methods, and chooses the endpoint in postNeed. Budget, sex, age
 * and height are chosen in ChoiceyusuanActivity and come back through onActivityResult into
 * dictChoices, the address picker fills the site field, and the two time rows use a date dialog
 * followed by a time dialog. submit checks the common fields, then the dictionary fields, then
 * checkExtra, builds a string map that putExtra extends, and enqueues the call returned by
 * postNeed.
 */
package jobnew.jqdiy.activity.sendneed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.ChoiceyusuanBean;
import jobnew.jqdiy.bean.ServeTypeParentList;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发布婚礼需求的公共表单（标题、预算、服务时间、地点、联系电话、需求说明），八种需求各自的页面只决定
 * 多出来的字段和提交的接口。页面由 SendneedFragment 带着 extra "ServeTypeParentList" 打开，发布成功后关闭。
 */
public abstract class SendneedBaseActivity extends BaseActivity {
    /**
     * These request codes must not clash with a subclass's own code (the tongchou form uses 303),
     * because onActivityResult branches on them.
     */
    protected static final int REQUEST_DICT = 301;//性别、年龄、身高、预算
    protected static final int REQUEST_ADDRESS = 302;//地图选点

    protected ServeTypeParentList serveTypeParentList;
    /**
     * Chosen dictionary entries keyed by their type: "budget", "sex", "age", "height".
     */
    protected HashMap<String, ChoiceyusuanBean> dictChoices = new HashMap<>();

    private View ztlview;
    private TextView acbar_title_on, action_right_title;
    private ImageView acbar_back_on;
    private EditText sendneed_title, sendneed_site, sendneed_number, sendneed_specification;
    private TextView sendneed_budget, sendneed_starttime, sendneed_endtime, sendneed_choicesite;
    private TextView sendneed_sex, sendneed_age, sendneed_height;

    /**
     * The dictionary fields, besides the budget, that this kind of need asks for ("sex", "age",
     * "height"); each one shown is required.
     */
    protected String[] dictFields() {
        // The default is none, so only the budget is required; the array's order is the order in
        // which submit checks the fields and adds them to the request.
        return new String[0];
    }

    /**
     * Sends the filled request to this kind of need's release/... endpoint.
     */
    protected abstract Call<ResResult<Map<String, Object>>> postNeed(APIService apiService, Reqst<HashMap<String, String>> reqst);

    /**
     * Hook for a form with its own rows: show them and set their listeners.
     */
    protected void initExtraViews() {
    }

    /**
     * Hook: shows a toast and returns false when one of the form's own rows is missing.
     */
    protected boolean checkExtra() {
        // The default accepts, so a form without extra rows goes straight on to building the
        // request.
        return true;
    }

    /**
     * Hook: adds the form's own rows to the request body.
     */
    protected void putExtra(HashMap<String, String> map) {
    }

    /**
     * Hook: clicks on the form's own rows.
     */
    protected void onExtraClick(View v) {
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_sendneed_form);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // The spacer fills the status bar area under the immersive layout; it is resized to the
        // status bar height only from KitKat on, but coloured on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        // This is null when the activity is started without the extra; the title then falls back
        // to a generic text and serveTypeId is sent as null.
        serveTypeParentList = (ServeTypeParentList) getIntent().getSerializableExtra("ServeTypeParentList");
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText(serveTypeParentList != null && TextUtil.isValidate(serveTypeParentList.name)
                ? serveTypeParentList.name : "发布需求");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setText("发布");

        sendneed_title = (EditText) findViewById(R.id.sendneed_title);
        sendneed_budget = (TextView) findViewById(R.id.sendneed_budget);
        sendneed_starttime = (TextView) findViewById(R.id.sendneed_starttime);
        sendneed_endtime = (TextView) findViewById(R.id.sendneed_endtime);
        sendneed_site = (EditText) findViewById(R.id.sendneed_site);
        sendneed_choicesite = (TextView) findViewById(R.id.sendneed_choicesite);
        sendneed_number = (EditText) findViewById(R.id.sendneed_number);
        sendneed_specification = (EditText) findViewById(R.id.sendneed_specification);
        sendneed_sex = (TextView) findViewById(R.id.sendneed_sex);
        sendneed_age = (TextView) findViewById(R.id.sendneed_age);
        sendneed_height = (TextView) findViewById(R.id.sendneed_height);
        // Only the subclass's dictionary rows are revealed here; budget has no visibility toggle
        // and is required on every form.
        for (String field : dictFields()) {
            dictRow(field).setVisibility(View.VISIBLE);
        }
        // Runs last, so a subclass finds its own views after the shared ones are bound.
        initExtraViews();
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
        sendneed_budget.setOnClickListener(this);
        sendneed_starttime.setOnClickListener(this);
        sendneed_endtime.setOnClickListener(this);
        sendneed_choicesite.setOnClickListener(this);
        sendneed_sex.setOnClickListener(this);
        sendneed_age.setOnClickListener(this);
        sendneed_height.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:
                submit();
                break;
            case R.id.sendneed_budget:
                choiceDict("budget");
                break;
            case R.id.sendneed_sex:
                choiceDict("sex");
                break;
            case R.id.sendneed_age:
                choiceDict("age");
                break;
            case R.id.sendneed_height:
                choiceDict("height");
                break;
            case R.id.sendneed_starttime:
                choiceTime(sendneed_starttime);
                break;
            case R.id.sendneed_endtime:
                choiceTime(sendneed_endtime);
                break;
            case R.id.sendneed_choicesite:
                Intent intent = new Intent(getApplicationContext(), ChoiceAddressActivity.class);
                // When a current location is known it is passed as an address plus string lat and
                // lng extras; otherwise the picker is opened with no extras.
                if (MyApplication.getLocation() != null) {
                    intent.putExtra("address", MyApplication.getLocation().getAddrStr())
                            .putExtra("lat", "" + MyApplication.getLocation().getLatitude())
                            .putExtra("lng", "" + MyApplication.getLocation().getLongitude());
                }
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            default:
                onExtraClick(v);
                break;
        }
    }

    /**
     * Any field other than sex or age maps to the height row, so dictFields should hold only these
     * three names.
     */
    private View dictRow(String field) {
        if ("sex".equals(field)) {
            return findViewById(R.id.sendneed_sex_line);
        } else if ("age".equals(field)) {
            return findViewById(R.id.sendneed_age_line);
        }
        return findViewById(R.id.sendneed_height_line);
    }

    /**
     * Uses the same mapping plus budget; any other type falls through to the height text.
     */
    private TextView dictText(String field) {
        if ("budget".equals(field)) {
            return sendneed_budget;
        } else if ("sex".equals(field)) {
            return sendneed_sex;
        } else if ("age".equals(field)) {
            return sendneed_age;
        }
        return sendneed_height;
    }

    private void choiceDict(String datatype) {
        // datatype tells the picker which dictionary to list, and its answer comes back under
        // REQUEST_DICT.
        startActivityForResult(new Intent(getApplicationContext(), ChoiceyusuanActivity.class)
                .putExtra("datatype", datatype), REQUEST_DICT);
    }

    /**
     * Date, then time of day: "yyyy-MM-dd HH:mm".
     */
    private void choiceTime(final TextView target) {
        // Both dialogs open at the current date and time.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                // The time dialog opens only after a date is set; cancelling either dialog leaves
                // target unchanged. The 24-hour mode matches the HH in the output.
                new TimePickerDialog(SendneedBaseActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The picker's month is zero-based, hence the +1; for example month 0, day
                        // 5 and 9:03 give "-01-05 09:03" after the year. Zero padding keeps the
                        // strings comparable as plain text in submit.
                        target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                                year, month + 1, dayOfMonth, hourOfDay, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result changes nothing, and this also holds for
        // subclasses that call super first.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_DICT) {
            // The returned choictype, not the request code, decides which entry and row are
            // updated, so one code serves all four dictionaries; a later choice of the same type
            // replaces the earlier one.
            String choictype = data.getStringExtra("choictype");
            ChoiceyusuanBean bean = (ChoiceyusuanBean) data.getSerializableExtra("choiceyusuanBean");
            if (TextUtil.isValidate(choictype) && bean != null) {
                dictChoices.put(choictype, bean);
                dictText(choictype).setText(TextUtil.isValidate(bean.value) ? bean.value : "");
            }
        } else if (requestCode == REQUEST_ADDRESS) {
            String picAddress = data.getStringExtra("picAddress");
            if (TextUtil.isValidate(picAddress)) {
                // Only a non-empty picked address overwrites the site field, which the user can
                // still edit by hand.
                sendneed_site.setText(picAddress);
            }
        }
    }

    /**
     * Gives the label for the missing-field toast; as in dictRow, anything other than sex or age
     * is treated as height.
     */
    private String dictName(String field) {
        if ("sex".equals(field)) {
            return "性别";
        } else if ("age".equals(field)) {
            return "年龄";
        }
        return "身高";
    }

    private void submit() {
        String title = sendneed_title.getText().toString().trim();
        String start = sendneed_starttime.getText().toString().trim();
        String end = sendneed_endtime.getText().toString().trim();
        String site = sendneed_site.getText().toString().trim();
        String number = sendneed_number.getText().toString().trim();
        // Checks run in this fixed order and stop at the first failure with a toast, so only one
        // problem is reported per tap.
        if (!TextUtil.isValidate(title)) {
            T.showShort(getApplicationContext(), "请输入需求标题！");
            return;
        }
        if (dictChoices.get("budget") == null) {
            T.showShort(getApplicationContext(), "请选择预算！");
            return;
        }
        if (!TextUtil.isValidate(start)) {
            T.showShort(getApplicationContext(), "请选择开始时间！");
            return;
        }
        if (!TextUtil.isValidate(end)) {
            T.showShort(getApplicationContext(), "请选择结束时间！");
            return;
        }
        // Equal start and end times pass this check.
        if (end.compareTo(start) < 0) {
            // Both are "yyyy-MM-dd HH:mm", so text order is time order.
            T.showShort(getApplicationContext(), "结束时间不能早于开始时间！");
            return;
        }
        if (!TextUtil.isValidate(site)) {
            T.showShort(getApplicationContext(), "请输入服务地点！");
            return;
        }
        if (!TextUtil.isValidate(number)) {
            T.showShort(getApplicationContext(), "请输入联系电话！");
            return;
        }
        // Dictionary fields are checked after the common fields and before the subclass's own
        // checkExtra.
        for (String field : dictFields()) {
            if (dictChoices.get(field) == null) {
                T.showShort(getApplicationContext(), "请选择" + dictName(field) + "！");
                return;
            }
        }
        if (!checkExtra()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Every value is a string; the only possible nulls are a missing serveTypeId and whatever
        // putExtra adds.
        map.put("serveTypeId", serveTypeParentList != null ? serveTypeParentList.id : null);
        map.put("title", title);
        // The budget check above guarantees that this entry exists.
        map.put("budget", dictChoices.get("budget").value);
        map.put("startTime", start);
        map.put("endTime", end);
        map.put("site", site);
        map.put("number", number);
        // The description is optional and may be sent empty.
        map.put("specification", sendneed_specification.getText().toString().trim());
        for (String field : dictFields()) {
            // Sex goes as the dictionary key ("man"/"woman", as the need detail screens read it);
            // age and height as the value shown.
            ChoiceyusuanBean bean = dictChoices.get(field);
            map.put(field, "sex".equals(field) ? bean.name : bean.value);
        }
        // putExtra runs last, so a subclass key equal to a common one overwrites the common value.
        putExtra(map);
        Reqst<HashMap<String, String>> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        // The user id travels in the info part of the request, separate from the form data.
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // The loading dialog is closed in both callbacks, before any toast is shown.
        showLoadingDialog();
        Log.i("jobnew.jqdiy", "请求参数》" + JSON.toJSONString(reqst));
        // Each subclass returns the call for its own endpoint; the body has the same shape for
        // every form apart from the dictionary and extra keys.
        Call<ResResult<Map<String, Object>>> call = postNeed(RetrofitManager.createApi(APIService.class), reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        T.showShort(getApplicationContext(), "发布成功！");
                        // Only a success reported by the server closes the form; every failure
                        // keeps the entered data on screen so the user can try again.
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }
}
