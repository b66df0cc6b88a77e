// Stand-in for SMSSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code. No SMS is sent: the code is written to the log. With the address setting (system property
// jqdiy.server) the back-end stand-in plays Mob's SMS service: it makes, logs and checks the codes.
package cn.smssdk;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getVerificationCode makes a random 4-digit code, writes it to the log (tag "SMSSDK") and to
 * System.out, and remembers it for the phone; submitVerificationCode checks a code against it.
 * Results reach every registered EventHandler on a worker thread, as the real SDK delivers them.
 * Get-code: RESULT_COMPLETE with data Boolean.FALSE (sent, not verified otherwise), or RESULT_ERROR
 * with a Throwable for an empty phone. Submit: RESULT_COMPLETE with a map {country, phone}, or
 * RESULT_ERROR with a Throwable.
 * When jqdiy.server is set, the codes are the server's instead: getVerificationCode posts
 * {phone, country} to <server>/art-app/sms/send (the server makes the code, keeps it in its "sms"
 * table and logs it, so the back end can check the verificationCode the app later sends it), and
 * submitVerificationCode asks <server>/art-app/sms/check.
 */
public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final SecureRandom random = new SecureRandom();
    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(final String country, final String phone) {
        if (phone == null || phone.trim().length() == 0) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("phone is empty"));
            return;
        }
        final String server = System.getProperty("jqdiy.server");
        if (server != null && server.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Throwable failed = post(server, "sms/send", "phone", phone, "country", country);
                    deliverNow(EVENT_GET_VERIFICATION_CODE, failed == null ? RESULT_COMPLETE : RESULT_ERROR,
                            failed == null ? Boolean.FALSE : failed);
                }
            }, TAG).start();
            return;
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (SMSSDK.class) {
            codes.put(phone, code);
        }
        String line = "verification code for +" + country + " " + phone + ": " + code;
        Log.i(TAG, line);
        System.out.println(TAG + ": " + line);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(final String country, final String phone, final String code) {
        final String server = System.getProperty("jqdiy.server");
        if (server != null && server.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Throwable failed = post(server, "sms/check", "phone", phone, "code", code);
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("country", country);
                    data.put("phone", phone);
                    deliverNow(EVENT_SUBMIT_VERIFICATION_CODE, failed == null ? RESULT_COMPLETE : RESULT_ERROR,
                            failed == null ? data : failed);
                }
            }, TAG).start();
            return;
        }
        String sent;
        synchronized (SMSSDK.class) {
            sent = codes.get(phone);
        }
        if (sent == null || !sent.equals(code)) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong verification code"));
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("country", country);
        data.put("phone", phone);
        deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /** Test getter of this stand-in (not in the real SDK): the last code sent to that phone, or null. */
    public static synchronized String getLastCode(String phone) {
        return codes.get(phone);
    }

    private static void deliver(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliverNow(event, result, data);
            }
        }, TAG).start();
    }

    private static void deliverNow(int event, int result, Object data) {
        List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler handler : targets) {
            handler.afterEvent(event, result, data);
        }
    }

    /** Posts {data:{k1:v1, k2:v2}} to <server>/art-app/<path>; null when the server answered ret "0". */
    private static Throwable post(String server, String path, String k1, String v1, String k2, String v2) {
        try {
            JSONObject data = new JSONObject();
            data.put(k1, v1 == null ? "" : v1);
            data.put(k2, v2 == null ? "" : v2);
            byte[] body = new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection c = (HttpURLConnection) new URL(server + "/art-app/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
            }
            JSONObject header = new JSONObject(answer.toString("UTF-8")).getJSONObject("header");
            if ("0".equals(header.optString("ret"))) {
                return null;
            }
            return new IllegalStateException(header.optJSONArray("err") != null ? header.getJSONArray("err").optString(0) : path);
        } catch (Exception e) {
            Log.w(TAG, path + " failed", e);
            return e;
        }
    }
}
