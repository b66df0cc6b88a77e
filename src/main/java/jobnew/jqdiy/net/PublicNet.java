/*
 * Fetches the Qiniu upload token from the server and stores it in MyApplication for later uploads.
 */
package jobnew.jqdiy.net;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublicNet {

    public static void getQitoken() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqba = new Reqst<>();
        HashMap<String, Object> data = new HashMap<>();
        // The request body is an empty string, not a map, which is why the request is typed
        // Reqst<String>.
        reqba.setData("");
        Call<ResResult<Map<String, Object>>> call = apiService.getQiniutoken(reqba);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {

            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Guarding body and data against null keeps the later map lookup from throwing on
                // an empty or partial reply.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    Log.i(Apiconfig._APPPACK, response.body().toString());
                    // The token is read from the "qiniuToken" entry and cast to String, because
                    // the data map is typed with Object values.
                    String mstring = (String) response.body().getData().get("qiniuToken");
                    String mttt = response.body().toString();
                    MyApplication.setQITOKEN(mstring);


                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {


            }
        });

    }


}
