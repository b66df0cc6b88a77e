// Part of the back-end stand-in (see ArtServer): store opening, the dashboard, deposit and payment, settings, app update (S1–S6, T1–T4, X1).
// The industry lists (store types, their categories, a category's properties and a property's values) are
// reference data in store.json.
package artserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static artserver.AccountRoutes.list;

public class StoreRoutes {
    static void register(ArtServer s) {
        Store db = s.store;
        industry(s, db);
    }

    /** Industries (store types) → categories → properties → property values. */
    static void industry(ArtServer s, Store db) {
        // industry/initList: the store types (IndustryListInfo.list{id,name})
        s.route("industry/initList", r -> list("list", db.table("industry")));
        // industry/classifyList {type, industryId}: the categories of one store type (HangyeBean{id,name,checked})
        s.route("industry/classifyList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.where("industryClassify", "industryId", r.str("industryId"))) {
                JsonObject v = c.deepCopy();
                v.addProperty("checked", "false");
                out.add(v);
            }
            return list("list", out);
        });
        // seller-mer/industry-prop, data = the category id: its properties (HangyeChangeBean{id,name,types,isChoice,isMutiply})
        s.route("seller-mer/industry-prop", r -> {
            String classifyId = r.text().isEmpty() ? r.str("industryClassifyId") : r.text();
            return list("list", db.where("industryProp", "classifyId", classifyId));
        });
        // seller-mer/industry-prop-values {pid: the property id, mid}: its values (ChoicehyiddataBean{id,name,checked})
        s.route("seller-mer/industry-prop-values", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pv : db.where("industryPropValue", "propId", r.required("pid", "请选择属性"))) {
                JsonObject v = new JsonObject();
                v.add("id", pv.get("id"));
                v.add("name", pv.get("name"));
                v.addProperty("checked", "false");
                out.add(v);
            }
            return list("list", out);
        });
    }
}
