// Stand-in for SMSSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code. No SMS is sent: the code is written to the log.
package cn.smssdk;

import android.util.Log;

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

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || phone.trim().length() == 0) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("phone is empty"));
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

    public static void submitVerificationCode(String country, String phone, String code) {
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
        final List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, TAG).start();
    }
}
