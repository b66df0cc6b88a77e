/*
 * Lets the user pick one value of a single kind (sex, age, budget or height) and returns it to the
 * caller as an activity result. The kind arrives as the "datatype" intent extra. initializeViews
 * uses it to set the title, and initializeData passes it to getData, which posts it as {"type":
 * kind} through APIService.getHlyusuan and loads the reply's "list" entry into the shared adapter.
 * Tapping a row sends back the ChoiceyusuanBean under "choiceyusuanBean" and the kind under
 * "choictype", so one caller can tell apart results from several launches. The back button
 * finishes without setting a result here.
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
import jobnew.jqdiy.bean.ChoiceyusuanBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//需求发布，性别、年龄、预算、身高选择页
public class ChoiceyusuanActivity extends BaseActivity {
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    //状态栏占位view
    private View ztlview;
    private ListView listiew;
    /**
     * Read from the intent in initializeViews and used in three places: for the title, for the
     * request, and as the "choictype" returned with a pick.
     */
    private String datatype;//数据类型，有性别、年龄、预算和身高


    /**
     * Rows show each bean's value text, or an empty string when TextUtil.isValidate rejects it.
     * The list is empty until getData's reply arrives.
     */
    private BaseListAdapter<ChoiceyusuanBean> adapter = new BaseListAdapter<ChoiceyusuanBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.yusuan_item,
                        null);
            }


            TextView title=ViewHolder.get(convertView,R.id.title);
            title.setText(TextUtil.isValidate( mAdapterDatas.get(position).value)?mAdapterDatas.get(position).value:"");




            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_choiceyusuan);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {

        ztlview = findViewById(R.id.ztlview);
        // The placeholder takes the status bar height only on KitKat and later; on older versions
        // it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
    // This is read before the title is chosen and before initializeData calls getData with it.
    datatype=getIntent().getStringExtra("datatype");
        // Each of the four known kinds gets a matching title. An accepted but unrecognised kind
        // leaves the title unchanged, and a missing or rejected kind gets the fallback title.
        if (TextUtil.isValidate(datatype)){
            if (datatype.equals("sex")){//性别
                acbar_title_on.setText("性别");
            }else if (datatype.equals("age")){//年龄
                acbar_title_on.setText("年龄");
            }else if (datatype.equals("budget")){//预算
                acbar_title_on.setText("预算");
            }else if (datatype.equals("height")){//身高
                acbar_title_on.setText("身高");
            }

        }else {//喜结社
            acbar_title_on.setText("喜结社");
        }


        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

     listiew=(ListView)findViewById(R.id.listiew);
        listiew.setAdapter(adapter);
        listiew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
// For example, a screen launched with datatype "budget" returns RESULT_OK with the tapped bean and
// choictype "budget" when a row is tapped. With no kind, or a kind outside the four known ones,
// the tap does nothing and the screen stays open.
ChoiceyusuanBean choiceyusuanBean= (ChoiceyusuanBean) parent.getAdapter().getItem(position);
                if (choiceyusuanBean!=null){
                    if (TextUtil.isValidate(datatype)){
                        if (datatype.equals("sex")){//性别
                            Intent intent=new Intent();
                            intent.putExtra("choiceyusuanBean", choiceyusuanBean);
                            intent.putExtra("choictype", "sex");
                            // The result must be set before finish for the caller to receive it.
                            setResult(RESULT_OK,intent);
                            finish();

                        }else if (datatype.equals("age")){//年龄
                            Intent intent=new Intent();
                            intent.putExtra("choiceyusuanBean", choiceyusuanBean);
                            intent.putExtra("choictype", "age");
                            setResult(RESULT_OK,intent);
                            finish();


                        }else if (datatype.equals("budget")){//预算

                            Intent intent=new Intent();
                            intent.putExtra("choiceyusuanBean", choiceyusuanBean);
                            intent.putExtra("choictype", "budget");
                            setResult(RESULT_OK,intent);
                            finish();


                        }else if (datatype.equals("height")){//身高

                            Intent intent=new Intent();
                            intent.putExtra("choiceyusuanBean", choiceyusuanBean);
                            intent.putExtra("choictype", "height");
                            setResult(RESULT_OK,intent);
                            finish();


                        }

                    }
                }
            }
        });
    }

    @Override
    protected void initializeData() {
getData(datatype);
    }

    @Override
    protected void initializeonclick() {

    }

    /**
     * Sends the kind wrapped in Reqst; for "age" the data map is {"type":"age"}. When
     * TextUtil.isValidate rejects the kind, nothing is sent, no dialog appears and the list stays
     * empty.
     */
    private void getData(String datatype) {
        final APIService service = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, String>> reqst = new Reqst<>();
        HashMap<String, String> hashMap = new HashMap<>();

      if (TextUtil.isValidate(datatype)){
          hashMap.put("type", datatype);
          reqst.setData(hashMap);

          // The dialog appears only when a request is actually sent, and both callbacks close it.
          showLoadingDialog();

          String ms1 = JSON.toJSONString(reqst);

          Log.i("jobnew.jqdiy", "请求参数》" + ms1);

          Call<ResResult<Map<String, ArrayList<ChoiceyusuanBean>>>> call = service.getHlyusuan(reqst);
          call.enqueue(new Callback<ResResult<Map<String, ArrayList<ChoiceyusuanBean>>>>() {
              @Override
              public void onResponse(Call<ResResult<Map<String, ArrayList<ChoiceyusuanBean>>>> call, Response<ResResult<Map<String, ArrayList<ChoiceyusuanBean>>>> response) {
                  // Closing first makes the dialog go away on every response branch.
                  closeLoadingDialog();
                  // The HTTP status is checked first, then the server's success flag in the body.
                  // Each failure level shows a different message.
                  if (response.isSuccessful()) {
                      if (response.body().isSuccessful()) {

                          // Only the "list" entry of the reply map is shown.
                          ArrayList<ChoiceyusuanBean> arrayList	=	response.body().getData().get("list");


                          adapter.setList(arrayList);




                      } else {


                          // The first entry of the header's error array is shown as the server's
                          // message.
                          com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);


                      }
                  } else {
                      com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");


                  }

              }

              @Override
              public void onFailure(Call<ResResult<Map<String, ArrayList<ChoiceyusuanBean>>>> call, Throwable t) {
                  // Network errors and other thrown failures show the same timeout message as a
                  // non-successful HTTP status.
                  closeLoadingDialog();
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
