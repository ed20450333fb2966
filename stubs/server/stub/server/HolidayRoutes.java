/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

import static stub.server.StubServer.array;
import static stub.server.StubServer.v;

/**
 * Holiday security: key places (holidayPlaces), their lamp groups (holidayLamps), cameras
 * (holidayCameras, a lamp's own by lampid), crowd-flow samples (holidayFlows, per place and day),
 * realtime counts (holidayRealtime), heat points (holidayHeat), on-duty persons (holidayPersons),
 * camera categories (monitorTypes); the latest event and its feedback (events, feedback).
 */
final class HolidayRoutes {
    private HolidayRoutes() {
    }

    static void register(StubServer s) {
        // Seeded samples without a day were taken today.
        for (JsonElement e : s.table("holidayFlows")) {
            if (!e.getAsJsonObject().has("date")) {
                e.getAsJsonObject().addProperty("date", LocalDate.now().toString());
            }
        }
        String c = "holiday/holidayCtr/";
        s.route(c + "getMapPoints", r -> mapPoints(s));
        s.route(c + "getFlowTrend", r -> flowTrend(s, r.get("date")));
        s.route(c + "getRealTimeFlow", r -> realtime(s));
        s.route(c + "getHeatDatas", r -> s.table("holidayHeat"));
        s.route(c + "getPersonDatas", r -> array(s.select("holidayPersons", o -> "1".equals(v(o, "onduty")))));
        s.route(c + "getHolidayDatas", r -> holidayDatas(s, r));
        s.route(c + "getMType", r -> s.table("monitorTypes"));
        s.route(c + "getLatestEvent", r -> {
            JsonObject e = event(s, r.get("eventid")), out = new JsonObject();
            if (e != null) {
                out.add("eventname", e.get("eventname"));
            }
            return out;
        });
        s.route("eventCtr/getLatestEvent", r -> latestEvent(s, r.get("eventid")));
    }

    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> v(o, "happendate")).reversed();

    /** Key places; under each place id its lamp group, under each lamp id the lamp's cameras; all cameras. */
    private static JsonObject mapPoints(StubServer s) {
        JsonObject out = new JsonObject();
        out.add("keypoints", s.table("holidayPlaces"));
        for (JsonElement p : s.table("holidayPlaces")) {
            String pid = v(p.getAsJsonObject(), "id");
            List<JsonObject> group = s.select("holidayLamps", o -> pid.equals(v(o, "placeid")));
            out.add(pid, array(group));
            for (JsonObject lamp : group) {
                out.add(v(lamp, "id"), array(s.select("holidayCameras", o -> v(lamp, "id").equals(v(o, "lampid")))));
            }
        }
        out.add("monitors", s.table("holidayCameras"));
        return out;
    }

    /** Each place that has samples on the day, with its samples in time order. */
    private static JsonArray flowTrend(StubServer s, String date) {
        JsonArray out = new JsonArray();
        for (JsonElement p : s.table("holidayPlaces")) {
            JsonObject place = p.getAsJsonObject();
            List<JsonObject> trends = s.select("holidayFlows", o -> v(o, "placeid").equals(v(place, "id")) && v(o, "date").equals(date));
            if (!trends.isEmpty()) {
                trends.sort(Comparator.comparing(o -> v(o, "updatetime")));
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "name", "typeid", "describe"}) {
                    o.add(f, place.get(f));
                }
                o.add("trends", array(trends));
                out.add(o);
            }
        }
        return out;
    }

    private static JsonArray realtime(StubServer s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("holidayRealtime")) {
            JsonObject o = e.getAsJsonObject(), place = s.find("holidayPlaces", "id", v(o, "placeid"));
            if (place != null) {
                JsonObject row = o.deepCopy();
                row.add("id", place.get("id"));
                row.add("name", place.get("name"));
                out.add(row);
            }
        }
        return out;
    }

    /** The records inside the box minx..maxx, miny..maxy (GPS): places (type 0), heat, persons on duty (pers), cameras. */
    private static JsonObject holidayDatas(StubServer s, StubServer.Req r) {
        double minx = Double.parseDouble(r.get("minx")), maxx = Double.parseDouble(r.get("maxx"));
        double miny = Double.parseDouble(r.get("miny")), maxy = Double.parseDouble(r.get("maxy"));
        java.util.function.Predicate<JsonObject> in = o -> {
            double x = Double.parseDouble(v(o, "gisx")), y = Double.parseDouble(v(o, "gisy"));
            return x >= minx && x <= maxx && y >= miny && y <= maxy;
        };
        JsonObject out = new JsonObject();
        JsonArray points = new JsonArray();
        for (JsonObject p : s.select("holidayPlaces", in)) {
            JsonObject o = p.deepCopy();
            o.addProperty("type", "0");
            points.add(o);
        }
        out.add("points", points);
        out.add("heat", array(s.select("holidayHeat", in)));
        out.add("pers", array(s.select("holidayPersons", o -> "1".equals(v(o, "onduty")) && in.test(o))));
        out.add("monitors", array(s.select("holidayCameras", in)));
        return out;
    }

    /** The event of that id, or the newest one when no id is given. */
    private static JsonObject event(StubServer s, String id) {
        if (!id.isEmpty()) {
            return s.find("events", "id", id);
        }
        List<JsonObject> all = s.select("events", o -> true);
        all.sort(NEWEST);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The event and its feedback, newest first. */
    private static JsonObject latestEvent(StubServer s, String id) {
        JsonObject out = new JsonObject(), e = event(s, id);
        if (e == null) {
            return out;
        }
        JsonObject ev = e.deepCopy();
        ev.add("detailattach", StubServer.str(v(e, "detailattach")));
        out.add("event", ev);
        List<JsonObject> feedback = s.select("feedback", o -> v(o, "eventid").equals(v(e, "id")));
        feedback.sort(Comparator.comparing((JsonObject o) -> v(o, "responsetime")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject f : feedback) {
            JsonObject o = f.deepCopy();
            o.add("detailattach", StubServer.str(v(f, "detailattach")));
            o.add("types", StubServer.str(v(f, "types")));
            rows.add(o);
        }
        out.add("feedback", rows);
        return out;
    }
}
