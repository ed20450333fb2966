/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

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
                String[] ago = get(o, "starttime").substring(1).split(" ");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(ago[0]));
                o.addProperty("starttime", day(c) + " " + ago[1] + ":00");
                o.addProperty("createtime", get(o, "starttime"));
                o.add(t.equals("prewarns") ? "alertid" : "deptname", o.get(t.equals("prewarns") ? "title" : "orgname"));
                for (String id : get(o, "atchids").split(",")) {
                    if (!id.isEmpty()) {
                        s.files.put(id, new StubServer.Upload(id + ".png", png()));
                    }
                }
            }
        }
        s.route("informCtr/getAccess", r -> arr(s.select("informaccess", o -> get(o, "userid").equals(r.get("userid")))));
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
            o.addProperty("typename", get(s.find("informtypes", "id", get(o, "typeid")), "name"));
            return o;
        });
        s.route("informCtr/getPreWarnInfo", r -> {
            List<JsonObject> w = s.select("prewarns", o -> get(o, "id").equals(r.get("id"))
                    && get(o, "tabname").equals(r.get("tablename")));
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
            List<JsonObject> c = s.select("companies", o -> get(o, "name").equals(r.get("company").trim())
                    && get(o, "code").equalsIgnoreCase(r.get("code").trim()) && get(o, "man").equals(r.get("man").trim()));
            if (c.isEmpty()) {
                return error("提示：企业名称、统一社会信用代码与法人代表不符");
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
        return sorted(s.select("informs", o -> get(o, "typeid").equals(type)
                && r.get("orgisn").startsWith(get(o, "orgisn"))
                && (r.get("status").isEmpty() || r.get("status").equals(get(o, "checkedsta")))
                && (StubServer.has(o, "title", r.get("search")) || StubServer.has(o, "content", r.get("search")))
                && within(o, r.get("start1"), r.get("end1"))));
    }

    /** Pre-warnings of the area (areatype 1: the area, what holds it and what it holds; 0: the province). */
    private static List<JsonObject> prewarns(StubServer s, StubServer.Req r) {
        String isn = r.get("isn"), code = prefix(isn.substring(isn.lastIndexOf('.') + 1));
        String p = "0".equals(r.get("areatype")) && code.length() > 2 ? code.substring(0, 2) : code;
        return sorted(s.select("prewarns", o -> {
            String a = prefix(get(o, "areacode"));
            return (a.startsWith(p) || p.startsWith(a))
                    && StubServer.has(o, "signaltype", r.get("level"))
                    && StubServer.has(o, "typename", r.get("prewarntype"))
                    && StubServer.has(o, "title", r.get("search"))
                    && within(o, r.get("start2"), r.get("end2"));
        }));
    }

    /** An area code without its trailing "00" pairs: 350100 holds 350102, 350000 holds both. */
    private static String prefix(String code) {
        while (code.endsWith("00")) {
            code = code.substring(0, code.length() - 2);
        }
        return code;
    }

    private static boolean within(JsonObject o, String from, String to) {
        String d = get(o, "starttime");
        d = d.length() > 10 ? d.substring(0, 10) : d;
        return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> get(o, "starttime")).reversed());
        return rows;
    }

    private static JsonArray arr(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static JsonObject error(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("sys_success", false);
        out.addProperty("sys_err", msg);
        return out;
    }

    static String get(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** A small picture for a seeded attachment. */
    private static byte[] png() {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, new Color(72, 173, 234).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
