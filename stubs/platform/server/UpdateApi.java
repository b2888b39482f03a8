/*
 * Stand-in for the platform's app update service, not the real service: a module of the loopback
 * PlatformServer that answers the app's update check with the release described in
 * platform/server/update.json (its version per app store, the oldest version still allowed, what
 * changed), each store's package named at this server. Whether that is newer than the running app is
 * for the app to tell.
 */
package platform.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

public final class UpdateApi implements PlatformServer.Api {

    @Override
    public void register(PlatformServer server) {
        JsonObject data = server.data("update.json");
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
}
