/*
 * Need form that requires the sex, age and height dictionaries on top of the common fields and
 * sends the request through sendSiyi.
 */
package jobnew.jqdiy.activity.sendneed;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;

import retrofit2.Call;

/**
 * 发布婚礼司仪需求（release/saveEmcee）。
 */
public class SendsiyiActivity extends SendneedBaseActivity {

    @Override
    protected String[] dictFields() {
        // The order here is the order in which submit checks the fields, so a missing sex is
        // reported before age or height.
        return new String[]{"sex", "age", "height"};
    }

    @Override
    protected Call<ResResult<Map<String, Object>>> postNeed(APIService apiService, Reqst<HashMap<String, String>> reqst) {
        return apiService.sendSiyi(reqst);
    }
}
