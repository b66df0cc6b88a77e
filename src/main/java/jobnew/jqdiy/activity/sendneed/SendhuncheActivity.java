/*
 * Car-hire need form that adds a brand → series → model chooser and two typed fields to the common
 * form. The car catalogue is loaded into carData, each picker lists the entries under the level
 * chosen above it, and each choice resets every level below it, so brand, series and model always
 * belong together. checkExtra requires all five values before putExtra adds them to the request,
 * and the request goes out through sendHuncar.
 */
package jobnew.jqdiy.activity.sendneed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.bean.CarDataBean;
import jobnew.jqdiy.bean.CarSysTypes;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发布婚礼婚车需求（release/saveWeddingCar）：品牌、车系、车型从婚车数据（release/weddingCar）中选，
 * 另填数量和接新娘地点。
 */
public class SendhuncheActivity extends SendneedBaseActivity {
    private TextView sendneed_carbrand, sendneed_carserie, sendneed_carname;
    private EditText sendneed_carnum, sendneed_greetsite;
    /**
     * Holds the catalogue from getCarData; it starts empty and is never set to null, so the brand
     * picker can test isEmpty and retry the load.
     */
    private List<CarDataBean> carData = new ArrayList<>();
    /**
     * Current selections, where null means not yet chosen; carSerie and carName are cleared
     * whenever the level above them changes.
     */
    private CarDataBean carBrand;
    private CarSysTypes carSerie;
    private String carName;

    @Override
    protected void initExtraViews() {
        // The car rows are only revealed by this form; clicks on the three pickers reach
        // onExtraClick through the default branch of the base onClick.
        findViewById(R.id.sendneed_car_line).setVisibility(View.VISIBLE);
        sendneed_carbrand = (TextView) findViewById(R.id.sendneed_carbrand);
        sendneed_carserie = (TextView) findViewById(R.id.sendneed_carserie);
        sendneed_carname = (TextView) findViewById(R.id.sendneed_carname);
        sendneed_carnum = (EditText) findViewById(R.id.sendneed_carnum);
        sendneed_greetsite = (EditText) findViewById(R.id.sendneed_greetsite);
        sendneed_carbrand.setOnClickListener(this);
        sendneed_carserie.setOnClickListener(this);
        sendneed_carname.setOnClickListener(this);
        TextUtil.setEditTextAccuracy(sendneed_carnum, 0);
    }

    @Override
    protected void initializeData() {
        // Overrides the base's empty initializeData, so the catalogue is requested without waiting
        // for the user to tap a picker.
        getCarData();
    }

    /**
     * data "list": CarDataBean{carBrand{id,brandName,imageUrl}, carSysTypes[{carSeries{id,carSeriesName}, carName[]}]}.
     */
    private void getCarData() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        reqst.setData(new HashMap<String, Object>());
        Call<ResResult<Map<String, Object>>> call = apiService.getCarData(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The response data is an untyped Map<String,Object>, so the "list" entry
                        // is turned back into JSON and parsed again as typed CarDataBean objects.
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", ms);
                        List<CarDataBean> list = JSON.parseArray(ms, CarDataBean.class);
                        // A missing or unparsable list leaves an empty catalogue rather than null.
                        carData = list != null ? list : new ArrayList<CarDataBean>();
                    } else {
                        // On a server-side failure the first header error is shown, and carData
                        // keeps whatever it held before.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void onExtraClick(View v) {
        switch (v.getId()) {
            case R.id.sendneed_carbrand:
                // With no catalogue yet (the load failed or is still running), the user gets a
                // toast and the load is requested again instead of an empty dialog being shown.
                if (carData.isEmpty()) {
                    T.showShort(getApplicationContext(), "暂无婚车数据！");
                    getCarData();
                    break;
                }
                // Labels are built index for index with carData, so the dialog's which is also the
                // carData index; a brand without a carBrand object gets an empty label but can
                // still be picked.
                String[] brands = new String[carData.size()];
                for (int i = 0; i < brands.length; i++) {
                    brands[i] = carData.get(i).carBrand != null ? carData.get(i).carBrand.brandName : "";
                }
                choice(brands, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        carBrand = carData.get(which);
                        // A new brand makes the old series and model invalid, so both are cleared
                        // in state and on screen.
                        carSerie = null;
                        carName = null;
                        sendneed_carbrand.setText(carBrand.carBrand != null ? carBrand.carBrand.brandName : "");
                        sendneed_carserie.setText("");
                        sendneed_carname.setText("");
                    }
                });
                break;
            case R.id.sendneed_carserie:
                if (carBrand == null) {
                    T.showShort(getApplicationContext(), "请先选择汽车品牌！");
                    break;
                }
                // series is final so that the listener indexes the same list that was shown; a
                // brand with no series opens an empty dialog.
                final List<CarSysTypes> series = carBrand.carSysTypes != null ? carBrand.carSysTypes : new ArrayList<CarSysTypes>();
                String[] names = new String[series.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = series.get(i).carSeries != null ? series.get(i).carSeries.carSeriesName : "";
                }
                choice(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        carSerie = series.get(which);
                        // Changing the series clears only the model, because the brand still
                        // holds.
                        carName = null;
                        sendneed_carserie.setText(carSerie.carSeries != null ? carSerie.carSeries.carSeriesName : "");
                        sendneed_carname.setText("");
                    }
                });
                break;
            case R.id.sendneed_carname:
                if (carSerie == null) {
                    T.showShort(getApplicationContext(), "请先选择车系！");
                    break;
                }
                // models is the series' own list, or an empty one, and which indexes into it
                // directly.
                final List<String> models = carSerie.carName != null ? carSerie.carName : new ArrayList<String>();
                choice(models.toArray(new String[models.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        carName = models.get(which);
                        sendneed_carname.setText(carName);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows a plain list dialog; tapping an item passes its index to listener.
     */
    private void choice(String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setItems(items, listener).show();
    }

    @Override
    protected boolean checkExtra() {
        // Checked in picker order, then the two typed fields; the first missing value shows a
        // toast and stops submit. Passing all checks guarantees that putExtra can dereference
        // carBrand and carSerie.
        if (carBrand == null) {
            T.showShort(getApplicationContext(), "请选择汽车品牌！");
            return false;
        }
        if (carSerie == null) {
            T.showShort(getApplicationContext(), "请选择车系！");
            return false;
        }
        if (!TextUtil.isValidate(carName)) {
            T.showShort(getApplicationContext(), "请选择车型！");
            return false;
        }
        if (!TextUtil.isValidate(sendneed_carnum.getText().toString().trim())) {
            T.showShort(getApplicationContext(), "请输入婚车数量！");
            return false;
        }
        if (!TextUtil.isValidate(sendneed_greetsite.getText().toString().trim())) {
            T.showShort(getApplicationContext(), "请输入接新娘地点！");
            return false;
        }
        return true;
    }

    @Override
    protected void putExtra(HashMap<String, String> map) {
        // Sends display names, not ids; a brand or series that has no name object is sent as null.
        map.put("carBrand", carBrand.carBrand != null ? carBrand.carBrand.brandName : null);
        map.put("carSerie", carSerie.carSeries != null ? carSerie.carSeries.carSeriesName : null);
        map.put("carName", carName);
        map.put("num", sendneed_carnum.getText().toString().trim());
        map.put("greetSite", sendneed_greetsite.getText().toString().trim());
    }

    @Override
    protected Call<ResResult<Map<String, Object>>> postNeed(APIService apiService, Reqst<HashMap<String, String>> reqst) {
        return apiService.sendHuncar(reqst);
    }
}
