package jobnew.jqdiy.net.artnet;

import java.util.HashMap;
import java.util.Map;

public class ReqstBuilderNew<K, V> {
    private ReqstNew<Map<K, V>> reqst = new ReqstNew<>();
    private Map<K, V> map = new HashMap<>();

    public ReqstBuilderNew<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }


    public ReqstNew<Map<K, V>> build() {
        reqst.setData(map);
        return reqst;
    }

    @Deprecated
    public ReqstBuilderNew<K, V> setUsrId(String usrId) {
        ReqstInfoNew info = new ReqstInfoNew();
        info.setUserId(usrId);
        reqst.setInfo(info);
        return this;
    }


}
