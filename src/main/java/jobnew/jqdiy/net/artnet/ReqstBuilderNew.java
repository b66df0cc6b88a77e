/*
 * Collects key/value pairs of any type into one map and sets it as the data of a ReqstNew. Its
 * build() is generic and casts unchecked, so the result fits whatever body type an ApiConfigNew
 * parameter declares.
 */
package jobnew.jqdiy.net.artnet;

import java.util.HashMap;
import java.util.Map;

public class ReqstBuilderNew<T> {
    private ReqstNew<Map<Object, Object>> reqst = new ReqstNew<>();
    private Map<Object, Object> map = new HashMap<>();

    public ReqstBuilderNew<T> put(Object key, Object value) {
        map.put(key, value);
        return this;
    }


    @SuppressWarnings("unchecked")
    public <R> ReqstNew<R> build() {
        // The same map and request are reused on every build, so a put after build also changes
        // the request already returned.
        reqst.setData(map);
        return (ReqstNew<R>) (ReqstNew<?>) reqst;
    }

    @Deprecated
    public ReqstBuilderNew<T> setUsrId(String usrId) {
        ReqstInfoNew info = new ReqstInfoNew();
        info.setUserId(usrId);
        reqst.setInfo(info);
        return this;
    }


}
