/* Part of the stand-in backend: the paths of one area of the app. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The shell's attachments: uploads, their types, their bytes by id or path, and the warning of a snapshot. */
final class ShellRoutes {
    private ShellRoutes() {
    }

    static void register(StubServer s) {
        for (JsonElement e : s.table("attachments")) {
            JsonObject a = e.getAsJsonObject();
            s.files.put(a.get("id").getAsString(), new StubServer.Upload(a.get("name").getAsString(),
                    a.get("content").getAsString().getBytes(StandardCharsets.UTF_8)));
        }
        s.route("attachmentCtr/uploadFiles", r -> {
            StringBuilder ids = new StringBuilder();
            for (Map.Entry<String, StubServer.Upload> u : r.uploads.entrySet()) {
                JsonObject a = new JsonObject();
                String name = u.getValue().name;
                a.addProperty("name", name);
                a.addProperty("type", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                a.addProperty("path", "upload");
                a.addProperty("yxczLogo", "true".equals(r.get("yxczLogo")));
                s.insert("attachments", a);
                a.addProperty("alias", a.get("id").getAsString() + a.get("type").getAsString());
                s.files.put(a.get("id").getAsString(), u.getValue());
                ids.append(ids.length() > 0 ? "," : "").append(a.get("id").getAsString());
            }
            return ids.toString();
        });
        s.route("attachmentCtr/getFileByIds", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.get("ids").split(",")) {
                JsonObject a = s.find("attachments", "id", id.trim());
                if (a != null) {
                    JsonObject o = new JsonObject();
                    o.add("id", a.get("id"));
                    o.add("name", a.get("name"));
                    o.add("type", a.get("type"));
                    out.add(o);
                }
            }
            return out;
        });
        s.route("attachmentCtr/getImageFlowById", r -> file(s.files.get(r.get("fileid"))));
        s.route("pubCtr/getImageFlowById", r -> file(s.files.get(r.get("fileid"))));
        s.route("pubCtr/getFileByPath", r -> {
            for (JsonObject a : s.select("attachments", x -> r.get("fileid").equals(x.get("path").getAsString() + "/" + x.get("alias").getAsString()))) {
                return file(s.files.get(a.get("id").getAsString()));
            }
            return file(null);
        });
        s.route("baseinfo/baseInfoCtr/warn", r -> {
            JsonObject out = new JsonObject();
            if (s.find("attachments", "id", r.get("attachid")) == null) {
                out.addProperty("sys_success", false);
                out.addProperty("sys_err", "附件不存在");
                return out;
            }
            JsonObject w = new JsonObject();
            w.addProperty("attachid", r.get("attachid"));
            w.addProperty("loginname", r.get("sys_loginName"));
            s.insert("warns", w);
            out.addProperty("sys_success", true);
            out.add("id", w.get("id"));
            return out;
        });
    }

    /** The file's bytes under its name, or the server's marker name for a file that does not exist. */
    private static StubServer.Upload file(StubServer.Upload u) {
        return u != null ? u : new StubServer.Upload("fileNotExit.png", new byte[0]);
    }
}
