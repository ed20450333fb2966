/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

import com.google.gson.JsonObject;

final class DeviceRoutes {
    private DeviceRoutes() {
    }

    static void register(StubServer s) {
        // A position report (personGPSMobile.* from the position service, personGPS.* otherwise), kept in "positions".
        s.route("pos/posCtr/sendPos", r -> {
            String p = r.params.containsKey("personGPSMobile.gisx") ? "personGPSMobile." : "personGPS.";
            JsonObject pos = new JsonObject();
            for (String f : new String[]{"personid", "gisx", "gisy", "createtime"}) {
                pos.addProperty(f, r.get(p + f));
            }
            JsonObject out = new JsonObject();
            out.addProperty("sys_success", true);
            out.addProperty("id", s.insert("positions", pos).get("id").getAsString());
            return out;
        });
    }
}
