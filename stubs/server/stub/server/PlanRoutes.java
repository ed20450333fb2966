/*
 * Part of the stand-in backend: the paths of one area of the app. Plans (preplan/preCtr for an
 * event's plan matching and response, baseInfoCtr and deployCtr for the plan library), leader
 * instructions with their replies, media reports and public opinion.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class PlanRoutes {
    private static final String PRE = "preplan/preCtr/", BASE = "baseinfo/baseInfoCtr/";

    private PlanRoutes() {
    }

    static void register(StubServer s) {
        // The attachments' files, kept with the uploads so they can be fetched by id.
        for (JsonElement e : s.table("planAttach")) {
            JsonObject a = e.getAsJsonObject();
            String name = a.get("filename").getAsString();
            s.files.put(a.get("id").getAsString(), new StubServer.Upload(name, name.getBytes(StandardCharsets.UTF_8)));
        }
        // Plans per category (the tabs' order), matching the keyword and the department.
        s.route(PRE + "getEventNum", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : s.table("planTypes")) {
                JsonObject o = new JsonObject();
                o.add("name", t.getAsJsonObject().get("name"));
                o.addProperty("cnt", String.valueOf(plans(s, r, t.getAsJsonObject().get("code").getAsString()).size()));
                out.add(o);
            }
            return out;
        });
        // Page "page" (10 rows) of the matching plans, each with resnum: its responses to the event.
        s.route(PRE + "getPlanInfo", r -> {
            List<JsonObject> rows = plans(s, r, r.get("eventType"));
            JsonArray out = new JsonArray();
            for (int i = (r.num("page", 1) - 1) * 10; i >= 0 && i < rows.size() && i < r.num("page", 1) * 10; i++) {
                JsonObject p = rows.get(i).deepCopy();
                String id = p.get("id").getAsString();
                p.addProperty("resnum", String.valueOf(s.select("planResponses", o -> eq(o, "eventId", r.get("eventId"))
                        && eq(o, "planId", id)).size()));
                out.add(p);
            }
            return out;
        });
        s.route(PRE + "getAttach", r -> attachments(s, r.get("attachid")));
        // Starts the plan's response to the event, or updates its level.
        s.route(PRE + "startPlanResponse", r -> {
            JsonObject out = new JsonObject();
            if (s.find("plans", "id", r.get("planId")) == null || r.get("eventId").isEmpty()) {
                out.addProperty("msg", "预案或事件不存在");
                return out;
            }
            List<JsonObject> had = s.select("planResponses", o -> eq(o, "eventId", r.get("eventId"))
                    && eq(o, "planId", r.get("planId")));
            JsonObject resp = had.isEmpty() ? s.insert("planResponses", new JsonObject()) : had.get(0);
            resp.addProperty("eventId", r.get("eventId"));
            resp.addProperty("planId", r.get("planId"));
            resp.addProperty("level", r.get("level"));
            out.addProperty("success", true);
            return out;
        });
        s.route(PRE + "getFlow", r -> of(s, "planFlows", "planid", r.get("planId")));
        s.route(PRE + "getResponseOrg", r -> of(s, "planResponseOrgs", "planid", r.get("planId")));
        s.route(PRE + "getPlanContent", r -> {
            JsonArray out = new JsonArray();
            JsonObject p = s.find("plans", "id", r.get("id"));
            if (p != null) {
                JsonObject o = new JsonObject();
                o.add("plancontent", p.get("plancontent"));
                out.add(o);
            }
            return out;
        });

        // The plan library: a page of one category's plans.
        s.route(BASE + "getPlanList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StubServer.page(s.select("plans", p -> p.get("eventtype").getAsString()
                    .startsWith(r.get("etype"))), r)) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.add("tname", p.get("typename"));
                out.add(p);
            }
            return out;
        });
        s.route(BASE + "getPlanInfo", r -> {
            JsonObject out = new JsonObject(), info = new JsonObject();
            JsonObject p = s.find("plans", "id", r.get("planid"));
            if (p == null) {
                return out;
            }
            info.add("planname", p.get("planname"));
            info.add("deptname", p.get("plandept"));
            info.add("workoutdate", p.get("workoutdate"));
            info.add("abstract", p.get("abstract"));
            out.add("planInfo", info);
            out.add("planAttach", attachments(s, p.get("detailattach").getAsString()));
            return out;
        });
        s.route(BASE + "getPlanOrg", r -> of(s, "planOrgs", "planid", r.get("planid")));
        s.route("deploy/deployCtr/getPlanAlert", r -> {
            JsonObject out = new JsonObject(), p = s.find("plans", "id", r.get("planid"));
            if (p != null) {
                out.add("workplan", p.get("workplan"));
            }
            return out;
        });

        // An event's leader instructions, media reports and public opinion, a page at a time.
        s.route(BASE + "getLeaderList", r -> StubServer.page(s.select("leaders", o -> eq(o, "eventid", r.get("eventid"))), r));
        s.route(BASE + "getLeaderReply", r -> of(s, "leaderReplies", "leaderid", r.get("planid")));
        s.route(BASE + "getMediaList", r -> StubServer.page(s.select("media", o -> eq(o, "eventid", r.get("eventid"))), r));
        s.route(BASE + "getPopularList", r -> StubServer.page(s.select("popular", o -> eq(o, "eventid", r.get("eventid"))), r));
    }

    /** The plans of the category (all for an empty one) whose name has the keyword and whose department has dept. */
    private static List<JsonObject> plans(StubServer s, StubServer.Req r, String type) {
        return s.select("plans", p -> p.get("eventtype").getAsString().startsWith(type)
                && StubServer.has(p, "planname", r.get("keyword")) && StubServer.has(p, "plandept", r.get("dept")));
    }

    /** The attachment records of the comma-separated ids, in that order. */
    private static JsonArray attachments(StubServer s, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject a = s.find("planAttach", "id", id.trim());
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    private static JsonArray of(StubServer s, String table, String field, String value) {
        JsonArray out = new JsonArray();
        s.select(table, o -> eq(o, field, value)).forEach(out::add);
        return out;
    }

    private static boolean eq(JsonObject o, String field, String value) {
        return o.has(field) && o.get(field).getAsString().equals(value);
    }
}
