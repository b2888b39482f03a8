/*
 * Stand-in for the platform's app update service, not the real service: a module of the loopback
 * PlatformServer that answers the app's update check with the release described in
 * platform/server/update.json (its version per app store, the oldest version still allowed, what
 * changed), each store's package named at this server, and serves those packages: a zip (as an apk
 * is) holding the store's release. Whether that is newer than the running app is for the app to tell.
 */
package platform.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateApi implements PlatformServer.Api {

    @Override
    public void register(PlatformServer server) {
        JsonObject data = server.data("update.json");
        for (JsonElement store : data.getAsJsonArray("app_store")) {
            server.route(store.getAsJsonObject().get("url").getAsString(), r -> apk(store.getAsJsonObject()));
        }
        server.route("/app/get_update_info", r -> {
            JsonObject answer = PlatformServer.ok();
            for (Map.Entry<String, JsonElement> e : data.deepCopy().entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
            for (JsonElement store : answer.getAsJsonArray("app_store")) {
                JsonObject s = store.getAsJsonObject();
                s.addProperty("url", "http://" + r.header("Host") + s.get("url").getAsString());
            }
            return answer;
        });
    }

    /** The store's package: a zip with its release (version and update time) as assets/release.json. */
    private static byte[] apk(JsonObject store) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("assets/release.json");
            zip.putNextEntry(entry);
            zip.write(store.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
