/* Part of the stand-in backend: the paths of one area of the app (resources, cameras, warnings on maps). */
package stub.server;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static stub.server.StubServer.array;
import static stub.server.StubServer.v;

final class MapRoutes {
    private static final String CTR = "baseinfo/baseInfoCtr/";

    private MapRoutes() {
    }

    static void register(StubServer s) {
        seed(s);
        // The warnings' snapshots, kept with the uploads so they can be fetched by id.
        for (JsonObject w : s.select("warnings", o -> true)) {
            s.pictures(v(w, "attachids"));
        }
        s.route(CTR + "searchRes", r -> array(s.select("resources", res(r))));
        s.route(CTR + "findByPage", r -> StubServer.page(s.select("resources", res(r)), r));
        s.route(CTR + "getResourceNum", r -> String.valueOf(s.select("resources", res(r)).size()));
        s.route(CTR + "getResInfo", r -> array(s.select("resources",
                o -> r.get("id").equals(v(o, "id")) && r.get("tablename").equals(v(o, "tablename")))));
        s.route(CTR + "getRepoInfo", r -> repoInfo(s, r.get("id")));
        s.route(CTR + "getMonitorThemes", r -> array(s.select("monitorThemes", o -> r.get("userid").equals(v(o, "userid")))));
        s.route(CTR + "searchMonitor", r -> array(s.select("monitors", cam(r, "name"))));
        s.route(CTR + "findMonitorByPage", r -> StubServer.page(s.select("monitors", cam(r, "name")), r));
        s.route(CTR + "getMonitorNum", r -> String.valueOf(s.select("monitors", cam(r, "param")).size()));
        s.route(CTR + "getWarningMonitor", r -> {
            List<JsonObject> rows = s.select("warnings", o -> (!r.get("realtime").equals("1") || "1".equals(v(o, "status")))
                    && StubServer.has(o, "name", r.get("keyword")));
            rows.sort(Comparator.comparing((JsonObject o) -> v(o, "createtime")).reversed());
            return StubServer.page(rows, r);
        });
    }

    /** Rows of the resource table asked for: material rows by repo ("1" repositories, "2" material points), name, ranges. */
    private static Predicate<JsonObject> res(StubServer.Req r) {
        String table = r.get("tablename").isEmpty() ? r.get("tableName") : r.get("tablename");
        return o -> table.equals(v(o, "tablename")) && (!table.equals("T_RESOURCE_MATERIAL") || r.get("repo").equals(v(o, "repo")))
                && StubServer.has(o, "name", r.get("param")) && inRange(o, r);
    }

    /**
     * Cameras by category, type ("0" all), theme (any of the camera's, comma-separated), name
     * (under the key the caller uses) and ranges.
     */
    private static Predicate<JsonObject> cam(StubServer.Req r, String nameKey) {
        return o -> (r.get("category").isEmpty() || r.get("category").equals(v(o, "category")))
                && (r.get("type").isEmpty() || r.get("type").equals("0") || r.get("type").equals(v(o, "typeid")))
                && (r.get("theme").isEmpty() || List.of(v(o, "theme").split(",")).contains(r.get("theme")))
                && StubServer.has(o, "name", r.get(nameKey)) && inRange(o, r);
    }

    /**
     * The visible box (minx..maxy) and the drawn box (dminx..dmaxy) are GPS like the records; the
     * circle's centre (centerx, centery) comes in the map's BD-09 coordinates, radius in metres.
     */
    private static boolean inRange(JsonObject o, StubServer.Req r) {
        if (r.get("minx").isEmpty() && r.get("dminx").isEmpty() && r.get("centerx").isEmpty()) {
            return true;
        }
        if (v(o, "gisx").isEmpty()) {
            return false;
        }
        double x = Double.parseDouble(v(o, "gisx")), y = Double.parseDouble(v(o, "gisy"));
        for (String p : new String[]{"", "d"}) {
            if (!r.get(p + "minx").isEmpty() && (x < d(r, p + "minx") || x > d(r, p + "maxx") || y < d(r, p + "miny") || y > d(r, p + "maxy"))) {
                return false;
            }
        }
        if (r.get("centerx").isEmpty()) {
            return true;
        }
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(y, x)).convert();
        return DistanceUtil.getDistance(bd, new LatLng(d(r, "centery"), d(r, "centerx"))) <= d(r, "radius");
    }

    /** A material repository and the materials kept in it. */
    private static JsonObject repoInfo(StubServer s, String id) {
        JsonObject out = new JsonObject();
        JsonObject repo = s.find("resources", "id", id);
        if (repo == null) {
            return out;
        }
        repo = repo.deepCopy();
        JsonArray materials = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonObject m : s.select("resources", o -> id.equals(v(o, "repoid")))) {
            JsonObject row = new JsonObject();
            row.add("id", m.get("id"));
            row.add("materialname", m.get("name"));
            row.add("materialnum", m.get("num"));
            row.add("measureunit", m.get("measureunit"));
            materials.add(row);
            names.append(names.length() > 0 ? "、" : "").append(v(m, "name"));
        }
        repo.addProperty("material", names.toString());
        out.add("repo", repo);
        out.add("material", materials);
        return out;
    }

    /** Records in bulk, beside those of data.json: material points enough to cluster, cameras and warnings to page. */
    private static void seed(StubServer s) {
        for (int i = 1; i <= 120; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "mp" + i);
            o.addProperty("tablename", "T_RESOURCE_MATERIAL");
            o.addProperty("repo", "2");
            o.addProperty("name", "社区物资点" + i);
            o.addProperty("num", String.valueOf(10 * i));
            o.addProperty("measureunit", "箱");
            o.addProperty("typename", "生活类");
            o.addProperty("areaname", i % 2 == 0 ? "鼓楼区" : "台江区");
            o.addProperty("deptname", "社区居委会");
            o.addProperty("gisx", String.format(Locale.ROOT, "%.4f", 119.25 + (i % 12) * 0.008));
            o.addProperty("gisy", String.format(Locale.ROOT, "%.4f", 26.04 + (i / 12) * 0.008));
            s.insert("resources", o);
        }
        for (int i = 1; i <= 30; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "cr" + i);
            o.addProperty("name", "道路监控" + i);
            o.addProperty("theme", "th2");
            o.addProperty("category", String.valueOf(1 + i % 2));
            o.addProperty("typeid", "1");
            o.addProperty("channelno", String.format(Locale.ROOT, "350102000013101%05d", i));
            o.addProperty("gisx", String.format(Locale.ROOT, "%.4f", 119.27 + (i % 6) * 0.01));
            o.addProperty("gisy", String.format(Locale.ROOT, "%.4f", 26.05 + (i / 6) * 0.01));
            s.insert("monitors", o);
        }
        JsonArray cams = s.table("warnings").deepCopy();
        for (int i = 1; i <= 24; i++) {
            JsonObject o = cams.get(i % 2).getAsJsonObject().deepCopy();
            o.addProperty("warningid", "wh" + i);
            o.addProperty("status", "0");
            o.addProperty("createtime", String.format(Locale.ROOT, "2026-05-19 %02d:%02d:00", 23 - i % 24, i));
            s.table("warnings").add(o);
        }
    }

    private static double d(StubServer.Req r, String key) {
        return Double.parseDouble(r.get(key));
    }
}
