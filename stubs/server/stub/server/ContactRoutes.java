/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static stub.server.StubServer.array;
import static stub.server.StubServer.v;

/**
 * Contacts, the group tree (contactgroups, members in groupmembers), the duty roster and the
 * area / department trees. Duty groups (duty "1") take the days in turn.
 */
final class ContactRoutes {
    private static final String WEEK = "一二三四五六天";

    private ContactRoutes() {
    }

    static void register(StubServer s) {
        s.route("contactCtr/getGroupList", r -> array(s.select("contactgroups", g -> v(g, "parentid").isEmpty() && !v(g, "duty").equals("1"))));
        s.route("contactCtr/getDutyGroups", r -> duty(s));
        s.route("contactCtr/getGroupAndContact", r -> groupAndContact(s, r.get("groupid")));
        s.route("contactCtr/getOnlineContacts", r -> online(s, r.get("isn"), r.get("ownVideoPhone")));
        s.route("contactCtr/search", r -> contactRows(s, s.select("contacts", c -> !r.get("searchStr").isEmpty()
                && (StubServer.has(c, "name", r.get("searchStr")) || StubServer.has(c, "position", r.get("searchStr"))
                || StubServer.has(c, "mobile", r.get("searchStr")) || StubServer.has(c, "tel", r.get("searchStr")))), null));
        s.route("contactCtr/getContactInfo", r -> info(s, r.get("contactid")));
        s.route("pubCtr/getAsyAreaTree", r -> {
            String under = r.get("currentid").isEmpty() ? r.get("parent") : r.get("currentid");
            JsonObject root = s.find("areas", "areacode", r.get("firstid"));
            return under.isEmpty() && root != null ? array(List.of(areaNode(s, root))) : areaTree(s, under);
        });
        s.route("pubCtr/getAsyDeptTree", r -> deptTree(s, r));
        s.route("pubCtr/getMagOrgTree", r -> {
            JsonObject org = s.find("orgs", "code", r.get("orgcode"));
            if (!r.get("currentid").isEmpty() || org == null) {
                return areaTree(s, r.get("currentid"));
            }
            JsonArray out = new JsonArray();
            JsonObject area = s.find("areas", "areacode", v(org, "belongarea"));
            if (area != null) {
                out.add(areaNode(s, area));
            }
            return out;
        });
    }

    /** The 7 days around today; the duty groups take them in turn. */
    static JsonArray duty(StubServer s) {
        List<JsonObject> teams = s.select("contactgroups", g -> v(g, "duty").equals("1"));
        JsonArray out = new JsonArray();
        for (int d = -3; d <= 3 && !teams.isEmpty(); d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            JsonObject team = teams.get((int) Math.floorMod(day.toEpochDay(), (long) teams.size()));
            JsonObject row = new JsonObject();
            row.addProperty("id", v(team, "id"));
            row.addProperty("name", day.getMonthValue() + "月" + day.getDayOfMonth() + "日星期"
                    + WEEK.charAt(day.getDayOfWeek().getValue() - 1));
            row.addProperty("isn", v(team, "isn"));
            row.addProperty("orgname", v(team, "name"));
            out.add(row);
        }
        return out;
    }

    /** A group's contacts (command rows first, by position), then its sub-groups; no id: the top. */
    static JsonObject groupAndContact(StubServer s, String groupid) {
        List<JsonObject> members = s.select("groupmembers", m -> v(m, "groupid").equals(groupid));
        List<JsonObject> contacts = groupid.isEmpty()
                ? s.select("contacts", c -> s.find("groupmembers", "contactid", v(c, "id")) == null)
                : new ArrayList<>();
        members.forEach(m -> contacts.add(s.find("contacts", "id", v(m, "contactid"))));
        JsonArray all = contactRows(s, contacts, groupid.isEmpty() ? null : members);
        s.select("contactgroups", g -> v(g, "parentid").equals(groupid) && !v(g, "duty").equals("1")).forEach(g -> {
            JsonObject row = g.deepCopy();
            row.addProperty("iscommand", "0");
            all.add(row);
        });
        JsonObject out = new JsonObject();
        out.add("all", all);
        out.addProperty("contactsNum", contacts.size());
        return out;
    }

    /** Contacts of the groups under isn with a video number and online, but the asker. */
    static JsonArray online(StubServer s, String isn, String own) {
        List<JsonObject> found = s.select("contacts", c -> v(c, "online").equals("1") && !v(c, "videophone").isEmpty()
                && !v(c, "videophone").equals(own) && !isn.isEmpty()
                && !s.select("groupmembers", m -> v(m, "contactid").equals(v(c, "id"))
                && v(s.find("contactgroups", "id", v(m, "groupid")), "isn").startsWith(isn)).isEmpty());
        return contactRows(s, found, null);
    }

    /** Rows of contacts, each with its group role (members in the same order) and numbers. */
    static JsonArray contactRows(StubServer s, List<JsonObject> contacts, List<JsonObject> members) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            JsonObject c = contacts.get(i), m = members == null ? new JsonObject() : members.get(i);
            JsonObject row = new JsonObject();
            for (String f : new String[]{"id", "name", "position", "videophone", "userid", "orgid", "firstchar", "address"}) {
                row.addProperty(f, v(c, f));
            }
            if (!c.has("userid")) {
                row.remove("userid");
            }
            row.addProperty("callnos", callnos(c));
            if (!v(c, "videophone").isEmpty()) {
                row.addProperty("status", v(c, "online"));
            }
            JsonObject org = s.find("orgs", "id", v(c, "orgid"));
            row.addProperty("dept", org == null ? "" : v(org, "name"));
            row.addProperty("iscommand", v(m, "iscommand").isEmpty() ? "0" : v(m, "iscommand"));
            row.addProperty("area", v(m, "area"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> v(o, "iscommand")).reversed().thenComparing(o -> v(o, "position")));
        return array(rows);
    }

    /** "2,mobile;1,office": the numbers the contact has. */
    static String callnos(JsonObject c) {
        String mobile = v(c, "mobile").isEmpty() ? "" : "2," + v(c, "mobile");
        String tel = v(c, "tel").isEmpty() ? "" : "1," + v(c, "tel");
        return mobile + (mobile.isEmpty() || tel.isEmpty() ? "" : ";") + tel;
    }

    /** The contact, one row a group it belongs to (one row without a group when it has none). */
    static JsonArray info(StubServer s, String contactid) {
        JsonObject c = s.find("contacts", "id", contactid);
        JsonArray out = new JsonArray();
        if (c == null) {
            return out;
        }
        List<JsonObject> members = s.select("groupmembers", m -> v(m, "contactid").equals(contactid));
        for (int i = 0; i == 0 || i < members.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("name", v(c, "name"));
            row.addProperty("callnos", callnos(c));
            row.addProperty("address", v(c, "address"));
            JsonObject org = s.find("orgs", "id", v(c, "orgid"));
            row.addProperty("dept", org == null ? "" : v(org, "name"));
            row.addProperty("sexname", v(c, "sex").equals("1") ? "男" : v(c, "sex").equals("2") ? "女" : "");
            if (!members.isEmpty()) {
                row.addProperty("groupname", v(s.find("contactgroups", "id", v(members.get(i), "groupid")), "name"));
            }
            out.add(row);
        }
        return out;
    }

    static JsonObject node(String id, String name, String code, String area, String isn, boolean children) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("name", name);
        n.addProperty("code", code);
        n.addProperty("belongarea", area);
        n.addProperty("isn", isn);
        n.addProperty("haschildren", String.valueOf(children));
        return n;
    }

    static JsonObject areaNode(StubServer s, JsonObject a) {
        return node(v(a, "areacode"), v(a, "areaname"), v(a, "areacode"), v(a, "areacode"), v(a, "isn"),
                s.find("areas", "parentcode", v(a, "areacode")) != null);
    }

    /** The areas under the code; without one, the areas whose parent is not listed. */
    static JsonArray areaTree(StubServer s, String code) {
        JsonArray out = new JsonArray();
        s.select("areas", a -> code.isEmpty() ? s.find("areas", "areacode", v(a, "parentcode")) == null
                : v(a, "parentcode").equals(code)).forEach(a -> out.add(areaNode(s, a)));
        return out;
    }

    /** The departments under currentid (or parent) of the kind (belongsnatrue) and code prefix asked. */
    static JsonArray deptTree(StubServer s, StubServer.Req r) {
        String under = r.get("currentid").isEmpty() ? r.get("parent") : r.get("currentid");
        Predicate<JsonObject> fits = o -> o != null && v(o, "code").startsWith(r.get("orgcode"))
                && (r.get("belongsnatrue").isEmpty() || v(o, "belongsnatrue").equals(r.get("belongsnatrue")));
        JsonArray out = new JsonArray();
        s.select("orgs", o -> fits.test(o) && (under.isEmpty() ? !fits.test(s.find("orgs", "id", v(o, "parentid")))
                : v(o, "parentid").equals(under))).forEach(o -> out.add(node(v(o, "id"), v(o, "name"), v(o, "code"),
                v(o, "belongarea"), v(o, "isn"), !s.select("orgs", c -> fits.test(c) && v(c, "parentid").equals(v(o, "id"))).isEmpty())));
        return out;
    }
}
