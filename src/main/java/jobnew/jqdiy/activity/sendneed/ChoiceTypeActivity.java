/*
 * Shows a list of type options fetched for one requirement and returns the tapped option to the
 * calling screen as an activity result. The requirement id arrives as the "requiementsId" intent
 * extra in initializeViews. initializeData then passes it to getData, which posts it through
 * APIService.getSendtype and loads the reply's "list" entry into the shared adapter. Tapping a row
 * puts the chosen ChoiceTypeBean under the "choiceyusuanBean" extra, sets RESULT_OK and finishes.
 * The back button finishes without setting a result here.
 */
package jobnew.jqdiy.activity.sendneed;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.ChoiceTypeBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChoiceTypeActivity extends BaseActivity {
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    //状态栏占位view
    private View ztlview;
    private ListView listiew;
    private String requiementsId;//需求id


    /**
     * Starts with no data, so rows appear only after getData's reply calls setList. Each row shows
     * the bean's types text, or an empty string when TextUtil.isValidate rejects it, so a recycled
     * row never keeps an older label.
     */
    private BaseListAdapter<ChoiceTypeBean> adapter = new BaseListAdapter<ChoiceTypeBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when the list has none
            // to offer.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.yusuan_item,
                        null);
            }


            TextView title=ViewHolder.get(convertView,R.id.title);
            title.setText(TextUtil.isValidate( mAdapterDatas.get(position).types)?mAdapterDatas.get(position).types:"");




            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_choice_type);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {

        ztlview = findViewById(R.id.ztlview);
        // The placeholder is resized to the status bar height only on KitKat and later; on older
        // versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        // This must be read before initializeData runs, because getData takes this field as its
        // input.
        requiementsId=getIntent().getStringExtra("requiementsId");
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("选择类型");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

     listiew=(ListView)findViewById(R.id.listiew);
        listiew.setAdapter(adapter);
        listiew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
// A null item sends no result and leaves the screen open.
ChoiceTypeBean choiceyusuanBean= (ChoiceTypeBean) parent.getAdapter().getItem(position);
                if (choiceyusuanBean!=null){
                    Intent intent=new Intent();
                    intent.putExtra("choiceyusuanBean", choiceyusuanBean);
                    // The caller receives the pick under the "choiceyusuanBean" key, and RESULT_OK
                    // has to be set before finish for it to be delivered.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initializeData() {
getData(requiementsId);
    }

    @Override
    protected void initializeonclick() {

    }

    /**
     * Sends the requirement id in Reqst as the map {"requiementsId": id} and fills the list from
     * the reply. When TextUtil.isValidate rejects the id, nothing is sent, no dialog shows and the
     * list stays empty.
     */
    private void getData(String datatype) {
        final APIService service = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, String>> reqst = new Reqst<>();
        HashMap<String, String> hashMap = new HashMap<>();

      if (TextUtil.isValidate(datatype)){
          hashMap.put("requiementsId", datatype);
          reqst.setData(hashMap);

          // The dialog is shown only once a request is going out, and each callback below closes
          // it first.
          showLoadingDialog();

          String ms1 = JSON.toJSONString(reqst);

          Log.i("jobnew.jqdiy", "请求参数》" + ms1);

          Call<ResResult<Map<String, ArrayList<ChoiceTypeBean>>>> call = service.getSendtype(reqst);
          call.enqueue(new Callback<ResResult<Map<String, ArrayList<ChoiceTypeBean>>>>() {
              @Override
              public void onResponse(Call<ResResult<Map<String, ArrayList<ChoiceTypeBean>>>> call, Response<ResResult<Map<String, ArrayList<ChoiceTypeBean>>>> response) {
                  // Closing the dialog before any branch makes it go away whatever the outcome.
                  closeLoadingDialog();
                  // There are two checks: the HTTP status first, then the server's own success
                  // flag in the ResResult body. An HTTP failure shows the fixed timeout message,
                  // and a server failure shows the first server error text.
                  if (response.isSuccessful()) {
                      if (response.body().isSuccessful()) {

                          String ms = JSON.toJSONString(response.body().getData());

                          Log.i("jobnew.jqdiy", "服务器数据》" + ms);


                          // The payload is a map keyed by name, and only its "list" entry is used.
                          ArrayList<ChoiceTypeBean> arrayList	=	response.body().getData().get("list");


                          adapter.setList(arrayList);


                      } else {


                          com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);


                      }
                  } else {
                      com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");


                  }

              }

              @Override
              public void onFailure(Call<ResResult<Map<String, ArrayList<ChoiceTypeBean>>>> call, Throwable t) {
                  closeLoadingDialog();
                  // Network errors and other thrown failures end here with the same timeout
                  // message as an HTTP failure.
                  com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
              }
          });
      }

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; any other id falls through to default.
        switch (v.getId()) {

            case R.id.acbar_back_on:
                finish();
                break;
            default:
                break;
        }

    }


}
