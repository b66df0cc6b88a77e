/*
 * Wraps xUtils x.http() GET and POST calls so that each response reaches an Android Handler as one
 * Message whose what is the caller's code. Every request builds its own Message before sending.
 * The library callbacks then fill msg.obj and send it in one of two ways: through successDeal,
 * which parses the JSON body into the caller's class, or directly on error, with an Object array
 * of null, "-1" and the exception text. A body carrying reCode 302 takes another path: the stored
 * user data is cleared and no message is sent. Two overloads also pass download progress on to an
 * IProgressCallback.
 */
package jobnew.jqdiy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

import jobnew.jqdiy.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SyncHttp {
    /**
     * Receives the library's onLoading values (total, current, direction) from the progress-aware
     * overloads; callers may pass null to skip it.
     */
    public interface IProgressCallback {
        void onILoading(long total, long current, boolean isDownloading);
    }

    /**
     * Get方式请求
     */
    public static <T> void httpGet(final Context context, String url,
                                   Map<String, String> parMap, final Class<T> cs, final int what,
                                   final Handler handler) {
        // The Message is created up front and captured by the callback, so whichever of onSuccess
        // or onError fires fills and sends this one instance.
        final Message msg = new Message();
        msg.what = what;
        RequestParams params = new RequestParams(url);
        // A null map sends the bare url; otherwise each entry becomes a request parameter.
        if (parMap != null) {
            for (Map.Entry<String, String> entry : parMap.entrySet()) {
                SysPrintUtil.pt("获取到的Key为", entry.getKey() + "===Value===" + entry.getValue());
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().get(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                successDeal(result, context, msg, cs, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SysPrintUtil.pt("获取到的服务器数据为=", ex.toString());
                // Error payload layout shared by every request: index 0 null, index 1 the code
                // "-1", index 2 the exception text, so handlers can tell it apart from a parsed
                // result.
                Object[] obj = new Object[]{null, "-1", ex.toString()};
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            // Cancellation, start, wait and progress do nothing here, so a cancelled request
            // delivers no Message to the handler.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Same flow as httpGet but sent as POST with the map entries as parameters; the Message is
     * again created once and sent from onSuccess or onError.
     */
    public static <T> void httpPost(final Context context, String url,
                                    Map<String, String> parMap, final Class<T> cs, final int what,
                                    final Handler handler) {
        final Message msg = new Message();
        msg.what = what;
        RequestParams params = new RequestParams(url);
        SysPrintUtil.pt("访问的URL为===", url);
        // ms is only a log string shaped like a GET url: the first entry adds "?" and later ones
        // "&", so url "/api/x" with entries id=1 then p=2 in iteration order gives
        // "/api/x?id=1&p=2"; the request itself uses params.
        String ms = url;
        if (parMap != null) {
            for (Map.Entry<String, String> entry : parMap.entrySet()) {
                SysPrintUtil.pt("Post的数据为", entry.getKey() + "=" + entry.getValue());
                // While ms still equals url no entry has been appended yet, which is how the first
                // separator is chosen.
                if (ms.equals(url)) {
                    ms += "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    ms += "&" + entry.getKey() + "=" + entry.getValue();
                }
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        SysPrintUtil.pt("Posturl的数据为", ms);
        // Copied into a final local so the anonymous callback can log the url string on error.
        final String finalMs = ms;
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                successDeal(result, context, msg, cs, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SysPrintUtil.pt("获取到的服务器数据为=", ex.toString());
                SysPrintUtil.pt("获取到的服务器数据为url=", finalMs);
                Object[] obj = new Object[]{null, "-1", ex.toString()};
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /**
     * Same as httpPost except that parMap is final and forwarded to successDeal, so the JSON
     * parsing also receives the request parameters.
     */
    public static <T> void httpPostParma(final Context context, String url,
                                         final Map<String, String> parMap, final Class<T> cs, final int what,
                                         final Handler handler) {
        final Message msg = new Message();
        msg.what = what;
        RequestParams params = new RequestParams(url);
        SysPrintUtil.pt("访问的URL为===", url);
        String ms = url;
        if (parMap != null) {
            for (Map.Entry<String, String> entry : parMap.entrySet()) {
                SysPrintUtil.pt("Post的数据为", entry.getKey() + "=" + entry.getValue());
                if (ms.equals(url)) {
                    ms += "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    ms += "&" + entry.getKey() + "=" + entry.getValue();
                }
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        SysPrintUtil.pt("Posturl的数据为", ms);
        final String finalMs = ms;
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Uses the six-argument successDeal, which calls the JsonUtils.getJsonList
                // overload that also takes parMap.
                successDeal(result, context, msg, cs, handler, parMap);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SysPrintUtil.pt("获取到的服务器数据为=", ex.toString());
                SysPrintUtil.pt("获取到的服务器数据为url=", finalMs);
                Object[] obj = new Object[]{null, "-1", ex.toString()};
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /**
     * POST overload that also relays onLoading progress to iProgressCallback; it does not build
     * the logging url.
     */
    public static <T> void httpPost(final Context context, String url,
                                    Map<String, String> parMap, final Class<T> cs, final int what,
                                    final IProgressCallback iProgressCallback,
                                    final Handler handler) {
        final Message msg = new Message();
        msg.what = what;
        RequestParams params = new RequestParams(url);
        SysPrintUtil.pt("访问的URL为===", url);
        if (parMap != null) {
            for (Map.Entry<String, String> entry : parMap.entrySet()) {
                SysPrintUtil.pt("Post的数据为", entry.getKey() + "=" + entry.getValue());
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                successDeal(result, context, msg, cs, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SysPrintUtil.pt("获取到的服务器数据为=", ex.toString());
                Object[] obj = new Object[]{null, "-1", ex.toString()};
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A null callback is allowed and simply skips progress reporting.
                if (iProgressCallback != null) {
                    iProgressCallback.onILoading(total, current, isDownloading);
                }
            }
        });
    }

    /**
     * GET overload with progress relay; unlike the first httpGet it also logs the raw body before
     * parsing.
     */
    public static <T> void httpGet(final Context context, String url,
                                   Map<String, String> parMap, final Class<T> cs, final int what,
                                   final IProgressCallback iProgressCallback,
                                   final Handler handler) {
        final Message msg = new Message();
        msg.what = what;
        RequestParams params = new RequestParams(url);
        if (parMap != null) {
            for (Map.Entry<String, String> entry : parMap.entrySet()) {
                SysPrintUtil.pt("获取到的Key为", entry.getKey() + "===Value===" + entry.getValue());
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().get(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SysPrintUtil.pt("获取到的服务器数据为=", result);
                successDeal(result, context, msg, cs, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SysPrintUtil.pt("获取到的服务器数据为=", ex.toString());
                Object[] obj = new Object[]{null, "-1", ex.toString()};
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (iProgressCallback != null) {
                    iProgressCallback.onILoading(total, current, isDownloading);
                }
            }
        });
    }

    /**
     * Success handler for httpPostParma. A body containing the text "reCode":"302" clears the
     * saved user through UserInfoUtil.clearUserBean and passes the remote_login string to
     * T.showShort. It then returns without sending msg, so the caller's handler gets nothing for
     * this request. Any other body is parsed into cs. A parse exception becomes the same {null,
     * "-1", text} array used for network errors, and msg is sent in both outcomes.
     */
    private static <T> void successDeal(String result, Context context, Message msg, Class<T> cs, final Handler handler, Map<String, String> parMap) {
        SysPrintUtil.pt("获取到的服务器数据为=", result.toString());
        // A plain substring test on the raw text, so only the exact form with a quoted "302" and
        // no space after the colon matches.
        if (result.contains("\"reCode\":\"302\"")) {
            UserInfoUtil.clearUserBean(context);//清除本地用户资料
            com.dalteza.utils.T.showShort(context, context.getResources().getString(R.string.remote_login));
        } else {
            try {
                msg.obj = JsonUtils.getJsonList(result, cs, parMap);
            } catch (Exception e) {
                SysPrintUtil.pt("数据解析异常", e.toString());
                Object[] obj = new Object[]{null, "-1", e.toString()};
                msg.obj = obj;
            }
            handler.sendMessage(msg);
        }
    }


    /**
     * 显示完整日志
     *
     * @param log        长log
     * @param showNumber 显示数量
     */
    public static void showLogCompletion(String log, int showNumber) {

        // Logs under tag "TAG" in pieces of at most showNumber characters, recursing on the rest;
        // a 4500-character string with showNumber 2000 logs 2000 characters, recurses on the
        // remaining 2500, logs 2000 more and then the final 500.
        if (log.length() > showNumber) {
            String show = log.substring(0, showNumber);
            Log.i("TAG", show + "");
            // A remainder of exactly showNumber characters or fewer is logged in one go rather
            // than recursing again.
            if ((log.length() - showNumber) > showNumber) {//剩下的文本还是大于规定长度
                String partLog = log.substring(showNumber, log.length());
                showLogCompletion(partLog, showNumber);
            } else {
                String surplusLog = log.substring(showNumber, log.length());
                Log.i("TAG", surplusLog + "");
            }

        } else {
            Log.i("TAG", log + "");
        }
    }

    /**
     * Same handling as the six-argument successDeal and used by the other four requests, except
     * that parsing calls getJsonList without parMap and the whole body is first logged in
     * 2000-character pieces through showLogCompletion.
     */
    private static <T> void successDeal(String result, Context context, Message msg, Class<T> cs, final Handler handler) {
        // The "========>" prefix marks the start of the body among the logged pieces.
        showLogCompletion("========>" + result.toString(), 2000);
        SysPrintUtil.pt("获取到的服务器数据为=", result.toString());
        if (result.contains("\"reCode\":\"302\"")) {
            UserInfoUtil.clearUserBean(context);//清除本地用户资料
            com.dalteza.utils.T.showShort(context, context.getResources().getString(R.string.remote_login));
        } else {
            try {
                msg.obj = JsonUtils.getJsonList(result, cs);
            } catch (Exception e) {
                SysPrintUtil.pt("数据解析异常", e.toString());
                Object[] obj = new Object[]{null, "-1", e.toString()};
                msg.obj = obj;
            }
            handler.sendMessage(msg);
        }
    }
}
