/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stub.server.StubServer.array;
import static stub.server.StubServer.error;
import static stub.server.StubServer.prefix;
import static stub.server.StubServer.v;
import static stub.server.StubServer.when;

/**
 * Notices (informCtr, table "informs"), pre-warnings (table "prewarns"), the company check
 * (entpsvct/entpsvctCtr, table "companies"). Seeded times "-N HH:mm" mean N days before today.
 */
final class InformRoutes {
    private InformRoutes() {
    }

    static void register(StubServer s) {
        for (String t : new String[]{"informs", "prewarns"}) {
            for (JsonElement e : s.table(t)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("starttime", when(o, "starttime"));
                o.addProperty("createtime", v(o, "starttime"));
                o.add(t.equals("prewarns") ? "alertid" : "deptname", o.get(t.equals("prewarns") ? "title" : "orgname"));
                s.pictures(v(o, "atchids"));
            }
        }
        s.route("informCtr/getAccess", r -> array(s.select("informaccess", o -> v(o, "userid").equals(r.get("userid")))));
        s.route("informCtr/getTypeTree", r -> s.table("informtypes"));
        s.route("informCtr/getInfromList", r -> StubServer.page(informs(s, r, r.get("type")), r));
        s.route("informCtr/getPrewarnList", r -> StubServer.page(prewarns(s, r), r));
        s.route("informCtr/getInfromNum", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("1", informs(s, r, "002").size());
            out.addProperty("2", prewarns(s, r).size());
            out.addProperty("3", informs(s, r, "003").size());
            return out;
        });
        s.route("informCtr/getInform", r -> {
            JsonObject o = s.find("informs", "id", r.get("id"));
            if (o == null) {
                return error("信息不存在");
            }
            o = o.deepCopy();
            o.addProperty("typename", v(s.find("informtypes", "id", v(o, "typeid")), "name"));
            return o;
        });
        s.route("informCtr/getPreWarnInfo", r -> {
            List<JsonObject> w = s.select("prewarns", o -> v(o, "id").equals(r.get("id"))
                    && v(o, "tabname").equals(r.get("tablename")));
            if (w.isEmpty()) {
                return error("预警不存在");
            }
            JsonObject o = w.get(0).deepCopy();
            o.add("time", o.get("starttime"));
            return o;
        });
        s.route("informCtr/saveInform", r -> {
            JsonObject o = s.find("informs", "id", r.get("id"));
            JsonObject out = new JsonObject();
            if (r.get("info.title").trim().isEmpty() || s.find("informtypes", "id", r.get("info.typeid")) == null) {
                out.addProperty("success", false);
                return out;
            }
            if (o == null) {
                o = s.insert("informs", new JsonObject());
                o.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date()));
            }
            for (String f : new String[]{"typeid", "title", "content", "auth", "starttime", "checkedsta", "atchids", "orgid"}) {
                o.addProperty(f, r.get("info." + f));
            }
            JsonObject org = s.find("orgs", "id", r.get("info.orgid"));
            if (org != null) {
                o.add("orgname", org.get("name"));
                o.add("deptname", org.get("name"));
                o.add("orgisn", org.get("isn"));
            }
            out.addProperty("success", true);
            out.add("id", o.get("id"));
            return out;
        });
        s.route("entpsvct/entpsvctCtr/identifyCompany", r -> {
            List<JsonObject> c = s.select("companies", o -> v(o, "name").equals(r.get("company").trim())
                    && v(o, "code").equalsIgnoreCase(r.get("code").trim()) && v(o, "man").equals(r.get("man").trim())
                    && v(o, "idcard").equalsIgnoreCase(r.get("idcard").trim()));
            if (c.isEmpty()) {
                return error("提示：企业名称、统一社会信用代码、法人代表与身份证不符");
            }
            c.get(0).addProperty("identified", "1");
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("company", c.get(0));
            return out;
        });
    }

    /** Notices of the type that the user's organisation (orgisn) may see, by the notice filters. */
    private static List<JsonObject> informs(StubServer s, StubServer.Req r, String type) {
        return sorted(s.select("informs", o -> v(o, "typeid").equals(type)
                && r.get("orgisn").startsWith(v(o, "orgisn"))
                && (r.get("status").isEmpty() || r.get("status").equals(v(o, "checkedsta")))
                && (StubServer.has(o, "title", r.get("search")) || StubServer.has(o, "content", r.get("search")))
                && within(o, r.get("start1"), r.get("end1"))));
    }

    /** Pre-warnings of the area (areatype 1: the area, what holds it and what it holds; 0: the province). */
    private static List<JsonObject> prewarns(StubServer s, StubServer.Req r) {
        String isn = r.get("isn"), code = prefix(isn.substring(isn.lastIndexOf('.') + 1));
        String p = "0".equals(r.get("areatype")) && code.length() > 2 ? code.substring(0, 2) : code;
        return sorted(s.select("prewarns", o -> {
            String a = prefix(v(o, "areacode"));
            return (a.startsWith(p) || p.startsWith(a))
                    && StubServer.has(o, "signaltype", r.get("level"))
                    && StubServer.has(o, "typename", r.get("prewarntype"))
                    && StubServer.has(o, "title", r.get("search"))
                    && within(o, r.get("start2"), r.get("end2"));
        }));
    }

    private static boolean within(JsonObject o, String from, String to) {
        String d = v(o, "starttime");
        d = d.length() > 10 ? d.substring(0, 10) : d;
        return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> v(o, "starttime")).reversed());
        return rows;
    }

}
