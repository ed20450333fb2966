/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class EventRoutes {
    private EventRoutes() {
    }

    static void register(StubServer s) {
        // The event picker (CmSelectActivity): events whose name holds the search text, newest first.
        s.route("eventCtr/getSelectEvents", r -> {
            List<JsonObject> rows = s.select("events", o -> StubServer.has(o, "eventname", r.get("search")));
            rows.sort(Comparator.comparing((JsonObject o) -> HolidayRoutes.val(o, "happendate")).reversed());
            JsonArray out = new JsonArray();
            for (JsonElement e : StubServer.page(rows, r)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.add("name", o.get("eventname"));
                out.add(o);
            }
            return out;
        });
    }
}
