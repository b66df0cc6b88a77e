/*
 * Collects String pairs into a map and wraps it as a ReqstNew's data, optionally attaching a user
 * id. build() returns ReqstNew<Map<String,String>>, which fits only parameters declared with that
 * exact type.
 */
package jobnew.jqdiy.net.artnet;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilderNew {
    private ReqstNew<Map<String, String>> reqst = new ReqstNew<>();
    private Map<String, String> map;

    public RequestBuilderNew put(String key, String value) {
        // The map is created on the first put, so calling build() without any put leaves data
        // null.
        if (null == map) {
            map = new HashMap<>();
        }
        map.put(key, value);
        return this;
    }


    public ReqstNew<Map<String, String>> build() {
        reqst.setData(map);
        return reqst;
    }

    public RequestBuilderNew setUserId(String usrId) {
        ReqstInfoNew info = new ReqstInfoNew();
        info.setUserId(usrId);
        reqst.setInfo(info);
        return this;
    }
}
