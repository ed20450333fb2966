/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static stub.server.StubServer.array;
import static stub.server.StubServer.error;
import static stub.server.StubServer.prefix;
import static stub.server.StubServer.v;
import static stub.server.StubServer.when;

/**
 * Events (eventCtr, tables events, eventtypes, eventsources, scenpersons, feedback), the level
 * dictionary (pubCtr/getDictByKey, table dicts) and the contacts of reporting units. Seeded times
 * "-N HH:mm" mean N days before today. Levels: 1 一般, 2 较大, 3 重大, 4 特别重大. The home and
 * emergency lists take types 12, 11, 13, 14 (counts under "1".."4"); the event list's tabs are
 * the sources (srctype).
 */
final class EventRoutes {
    private static final String[] LEVELS = {"", "一般", "较大", "重大", "特别重大"};
    private static final String[] HOME_TYPES = {"12", "11", "13", "14"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private EventRoutes() {
    }

    static void register(StubServer s) {
        for (String t : new String[]{"events", "feedback"}) {
            for (JsonObject o : s.select(t, o -> true)) {
                String f = t.equals("events") ? "happendate" : "responsetime";
                o.addProperty(f, when(o, f));
                s.pictures(v(o, "eventannex") + "," + v(o, "detailattach"));
            }
        }
        s.route("pubCtr/getDictByKey", r -> array(s.select("dicts", o -> v(o, "dictkey").equals(r.get("dictkey")))));
        s.route("eventCtr/getHomeInformList", r -> {
            JsonObject out = new JsonObject();
            out.add("inform", array(newest(s.select("informs", o -> v(o, "checkedsta").equals("1")))));
            String area = prefix(r.get("areacode"));
            out.add("prewarn", array(newest(s.select("prewarns", o -> area.startsWith(prefix(v(o, "areacode")))
                    || prefix(v(o, "areacode")).startsWith(area)))));
            return out;
        });
        s.route("eventCtr/getEmergencyTypeAndNums", r -> {
            JsonObject out = new JsonObject();
            for (int i = 0; i < HOME_TYPES.length; i++) {
                String type = HOME_TYPES[i];
                out.addProperty(String.valueOf(i + 1), emergencies(s, r, type).size());
            }
            return out;
        });
        s.route("eventCtr/getEmergencys", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : paged(emergencies(s, r, r.get("type")), r)) {
                JsonObject row = pick(e, "id", "eventname", "eventcontent", "happendate");
                row.addProperty("areaname", areaName(s, e));
                row.addProperty("mlevel", level(e));
                out.add(row);
            }
            return out;
        });
        s.route("eventCtr/getEventTypes", r -> {
            String under = r.get("currentid").isEmpty() ? r.get("parent") : r.get("currentid");
            return rows(s.select("eventtypes", t -> under.isEmpty() || v(t, "parentid").equals(under)), t ->
                    t.addProperty("haschildren", String.valueOf(s.find("eventtypes", "parentid", v(t, "id")) != null)));
        });
        s.route("eventCtr/getEventListNums", r -> rows(s.select("eventsources", o -> true), src ->
                src.addProperty("cnt", listed(s, r, v(src, "id")).size())));
        s.route("eventCtr/getEventList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : paged(listed(s, r, r.get("type")), r)) {
                JsonObject row = pick(e, "isfinish", "srctype", "eventlever");
                row.add("casetitle", e.get("eventname"));
                row.add("casedesc", e.get("eventcontent"));
                row.addProperty("typename", v(s.find("eventtypes", "id", v(e, "eventtype")), "name"));
                row.add("incidenttime", e.get("happendate"));
                row.addProperty("areaname", areaName(s, e));
                row.add("uploadman", e.get("reporterperson"));
                row.add("srcid", e.get("id"));
                out.add(row);
            }
            return out;
        });
        s.route("eventCtr/getSelectEvents", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : paged(newestEvents(s.select("events",
                    e -> StubServer.has(e, "eventname", r.get("search")))), r)) {
                JsonObject row = pick(e, "id");
                row.add("name", e.get("eventname"));
                row.addProperty("areacode", v(e, "eventarea"));
                row.addProperty("areaname", areaName(s, e));
                row.addProperty("dictvalue", v(e, "eventtype"));
                out.add(row);
            }
            return out;
        });
        s.route("eventCtr/eventAdd", r -> {
            JsonObject out = new JsonObject();
            boolean ok = !r.get("infoReception.eventname").trim().isEmpty()
                    && s.find("eventtypes", "id", r.get("infoReception.eventtype")) != null;
            out.addProperty("issuccess", ok);
            if (ok) {
                JsonObject e = new JsonObject();
                for (String f : new String[]{"eventname", "eventcontent", "eventtype", "eventlever", "eventarea", "reporterdeptid",
                        "reporterperson", "reportertel", "happenaddress", "gisx", "gisy", "eventannex", "createby", "dataaqure"}) {
                    if (!r.get("infoReception." + f).isEmpty()) {
                        e.addProperty(f, r.get("infoReception." + f));
                    }
                }
                e.addProperty("happendate", LocalDateTime.now().format(TIME));
                e.addProperty("srctype", "6");
                e.addProperty("isfinish", r.get("infoReception.disposalstatus").equals("1") ? "1" : "0");
                out.add("id", s.insert("events", e).get("id"));
            }
            return out;
        });
        s.route("eventCtr/getAllProjectByeventId", r -> array(s.select("scenpersons", p -> v(p, "eventid").equals(r.get("eventid")))));
        s.route("eventCtr/getEventInfo", r -> {
            JsonObject e = s.find("events", "id", r.get("eventid"));
            if (e == null) {
                return error("提示：事件不存在");
            }
            JsonObject event = e.deepCopy();
            event.addProperty("typename", v(s.find("eventtypes", "id", v(e, "eventtype")), "name"));
            event.addProperty("mlevel", level(e));
            event.addProperty("reporterdept", v(s.find("orgs", "id", v(e, "reporterdeptid")), "name"));
            event.addProperty("resnum", String.valueOf(s.select("planResponses", p -> v(p, "eventId").equals(r.get("eventid"))).size()));
            JsonObject out = new JsonObject();
            out.add("event", event);
            out.add("persons", rows(persons(s, r.get("eventid"), ""), p -> {
                JsonObject c = s.find("contacts", "id", v(p, "contactsid"));
                if (!v(c, "videophone").isEmpty()) {
                    p.addProperty("videophone", v(c, "videophone"));
                    p.addProperty("status", v(c, "online").equals("1") ? "1" : "0");
                }
            }));
            List<JsonObject> feedback = s.select("feedback", f -> v(f, "eventid").equals(r.get("eventid")));
            feedback.sort(Comparator.comparing((JsonObject f) -> v(f, "responsetime")).reversed());
            out.add("feedback", rows(feedback, f -> {
                StringBuilder types = new StringBuilder();
                for (String id : v(f, "detailattach").split(",")) {
                    StubServer.Upload u = id.isEmpty() ? null : s.files.get(id);
                    String name = u == null ? "" : u.name;
                    types.append(types.length() > 0 ? "," : "").append(name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                }
                f.addProperty("detailattach", v(f, "detailattach"));
                f.addProperty("types", types.toString());
            }));
            out.add("situations", new JsonArray());
            return out;
        });
        s.route("eventCtr/addScenFeedback", r -> {
            if (s.find("events", "id", r.get("planEventTaskResponse.eventid")) == null
                    || r.get("planEventTaskResponse.responsecon").trim().isEmpty()) {
                return error("提示：反馈未保存");
            }
            JsonObject f = new JsonObject();
            for (String k : new String[]{"eventid", "responsedeptid", "responsename", "addr", "responsecon", "responseid",
                    "detailattach", "gisx", "gisy", "projectId", "planId"}) {
                f.addProperty(k, r.get("planEventTaskResponse." + k));
            }
            f.addProperty("orgname", v(s.find("orgs", "id", r.get("planEventTaskResponse.responsedeptid")), "name"));
            f.addProperty("responsetime", LocalDateTime.now().format(TIME));
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("id", s.insert("feedback", f).get("id"));
            return out;
        });
        s.route("eventCtr/getScenPersonList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : paged(persons(s, r.get("eventid"), r.get("personName")), r)) {
                out.add(pick(p, "id", "personname", "position", "orgname", "personphone"));
            }
            return out;
        });
        s.route("eventCtr/getScenPerson", r -> {
            JsonObject p = s.find("scenpersons", "id", r.get("id"));
            return p == null ? error("提示：人员不存在") : withOrg(s, p);
        });
        s.route("eventCtr/addScenPerson", r -> {
            if (s.find("events", "id", r.get("mobileScenperson.eventid")) == null || r.get("mobileScenperson.personname").trim().isEmpty()) {
                return error("提示：人员未保存");
            }
            JsonObject p = new JsonObject();
            for (String k : new String[]{"eventid", "personname", "personphone", "orgid", "contactsid", "addr", "gisx", "gisy"}) {
                p.addProperty(k, r.get("mobileScenperson." + k));
            }
            JsonObject c = s.find("contacts", "id", v(p, "contactsid"));
            p.addProperty("position", v(c, "position"));
            p.addProperty("sex", v(c, "sex"));
            p.add("address", p.get("addr"));
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("id", s.insert("scenpersons", p).get("id"));
            return out;
        });
        s.route("eventCtr/signEvent", r -> {
            JsonObject user = s.find("users", "loginname", r.get("sys_loginName"));
            JsonObject c = s.find("contacts", "id", v(user, "contactid"));
            if (s.find("events", "id", r.get("eventid")) == null || c == null) {
                return "签到失败";
            }
            List<JsonObject> mine = s.select("scenpersons", p -> v(p, "eventid").equals(r.get("eventid")) && v(p, "contactsid").equals(v(c, "id")));
            JsonObject p = mine.isEmpty() ? s.insert("scenpersons", new JsonObject()) : mine.get(0);
            p.addProperty("eventid", r.get("eventid"));
            p.addProperty("contactsid", v(c, "id"));
            p.addProperty("personname", v(c, "name"));
            p.addProperty("personphone", v(c, "mobile"));
            p.addProperty("orgid", r.get("orgid"));
            p.addProperty("position", v(c, "position"));
            p.addProperty("sex", v(c, "sex"));
            p.addProperty("gisx", r.get("gisx"));
            p.addProperty("gisy", r.get("gisy"));
            p.addProperty("signtime", LocalDateTime.now().format(TIME));
            return "签到成功";
        });
        s.route("contactCtr/getReportDepts", r -> {
            JsonObject org = s.find("orgs", "id", r.get("orgid"));
            List<JsonObject> found = s.select("contacts", c -> org != null
                    && v(s.find("orgs", "id", v(c, "orgid")), "isn").startsWith(v(org, "isn"))
                    && (StubServer.has(c, "name", r.get("search")) || StubServer.has(c, "position", r.get("search"))));
            found.sort(Comparator.comparing((JsonObject c) -> v(c, "orgid")).thenComparing(c -> v(c, "position")));
            JsonArray out = new JsonArray();
            for (JsonObject c : paged(found, r)) {
                JsonObject row = pick(c, "id", "position");
                row.add("personname", c.get("name"));
                row.addProperty("orgname", v(s.find("orgs", "id", v(c, "orgid")), "name"));
                String mobile = v(c, "mobile").isEmpty() ? "" : "2," + v(c, "mobile");
                String tel = v(c, "tel").isEmpty() ? "" : "1," + v(c, "tel");
                row.addProperty("callnos", mobile + (mobile.isEmpty() || tel.isEmpty() ? "" : ";") + tel);
                out.add(row);
            }
            return out;
        });
    }

    /** Events of the type (code prefix) that pass the emergency filters: level, text, dates, area. */
    private static List<JsonObject> emergencies(StubServer s, StubServer.Req r, String type) {
        List<String> levels = Arrays.asList(r.get("level").split(","));
        return newestEvents(s.select("events", e -> !v(e, "eventtype").isEmpty() && v(e, "eventtype").startsWith(type)
                && (r.get("level").isEmpty() || levels.contains(v(e, "eventlever")))
                && (StubServer.has(e, "eventname", r.get("searchStr")) || StubServer.has(e, "eventcontent", r.get("searchStr")))
                && within(e, r) && inArea(s, e, r)));
    }

    /** Events of the source (srctype, 12345 cases are 1 and 2) that pass the event list filters. */
    private static List<JsonObject> listed(StubServer s, StubServer.Req r, String source) {
        List<String> levels = Arrays.asList(r.get("level").split(","));
        return newestEvents(s.select("events", e -> (v(e, "srctype").equals(source) || source.equals("1") && v(e, "srctype").equals("2"))
                && (r.get("level").isEmpty() || levels.contains(v(e, "eventlever")))
                && (!r.get("status").equals("1") || v(e, "isfinish").equals("1"))
                && v(e, "eventtype").startsWith(r.get("eventtype"))
                && (StubServer.has(e, "eventname", r.get("keyword")) || StubServer.has(e, "eventcontent", r.get("keyword")))
                && within(e, r) && inArea(s, e, r)));
    }

    /** The on-scene persons of the event whose name holds the text, grouped by unit and position. */
    private static List<JsonObject> persons(StubServer s, String eventid, String name) {
        List<JsonObject> found = s.select("scenpersons", p -> v(p, "eventid").equals(eventid) && StubServer.has(p, "personname", name));
        found.replaceAll(p -> withOrg(s, p));
        found.sort(Comparator.comparing((JsonObject p) -> v(p, "orgname")).thenComparing(p -> v(p, "position")));
        return found;
    }

    private static JsonObject withOrg(StubServer s, JsonObject p) {
        JsonObject out = p.deepCopy();
        out.addProperty("orgname", v(s.find("orgs", "id", v(p, "orgid")), "name"));
        out.addProperty("position", v(p, "position"));
        return out;
    }

    /** The happen date lies between start and end (days, "2024-3-5" or "2024-03-05"). */
    private static boolean within(JsonObject e, StubServer.Req r) {
        String d = v(e, "happendate").length() >= 10 ? v(e, "happendate").substring(0, 10) : v(e, "happendate");
        return (r.get("start").isEmpty() || d.compareTo(day(r.get("start"))) >= 0)
                && (r.get("end").isEmpty() || d.compareTo(day(r.get("end"))) <= 0);
    }

    private static String day(String text) {
        String[] p = text.trim().split("-");
        return p.length < 3 ? text : String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2].substring(0, 2).trim()));
    }

    /**
     * The event's area (by its isn, or its code) lies in the area isn asked ("350000.350100" asks
     * 350100); a request that names no area asks the area of the user its sys_code signs in.
     */
    private static boolean inArea(StubServer s, JsonObject e, StubServer.Req r) {
        String isn = r.get("areaisn").isEmpty()
                ? v(s.find("areas", "areacode", v(s.find("users", "code", r.get("sys_code")), "areacode")), "isn") : r.get("areaisn");
        String code = isn.substring(isn.lastIndexOf('.') + 1);
        JsonObject a = s.find("areas", "areacode", v(e, "eventarea"));
        return (a == null ? v(e, "eventarea") : v(a, "isn")).startsWith(code);
    }

    private static String areaName(StubServer s, JsonObject e) {
        return v(s.find("areas", "areacode", v(e, "eventarea")), "areaname");
    }

    private static String level(JsonObject e) {
        int l = v(e, "eventlever").matches("[1-4]") ? Integer.parseInt(v(e, "eventlever")) : 0;
        return LEVELS[l];
    }

    private static List<JsonObject> paged(List<JsonObject> rows, StubServer.Req r) {
        List<JsonObject> out = new java.util.ArrayList<>();
        StubServer.page(rows, r).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static List<JsonObject> newestEvents(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> v(o, "happendate")).reversed());
        return rows;
    }

    /** Notices newest first; their seeded times may still read "-N HH:mm". */
    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> when(o, "starttime")).reversed());
        return rows;
    }

    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, v(o, f));
        }
        return out;
    }

    /** Copies of the records, each changed by more. */
    private static JsonArray rows(List<JsonObject> records, java.util.function.Consumer<JsonObject> more) {
        JsonArray out = new JsonArray();
        for (JsonObject o : records) {
            JsonObject c = o.deepCopy();
            more.accept(c);
            out.add(c);
        }
        return out;
    }

}
