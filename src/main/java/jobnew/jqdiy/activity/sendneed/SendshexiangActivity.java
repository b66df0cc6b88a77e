/*
 * Uses the shared form unchanged, with no dictionary fields and no extra rows, and only routes the
 * request through sendShexiang.
 */
package jobnew.jqdiy.activity.sendneed;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;

import retrofit2.Call;

/**
 * 发布婚礼摄像需求（release/saveCamera）。
 */
public class SendshexiangActivity extends SendneedBaseActivity {

    @Override
    protected Call<ResResult<Map<String, Object>>> postNeed(APIService apiService, Reqst<HashMap<String, String>> reqst) {
        return apiService.sendShexiang(reqst);
    }
}
