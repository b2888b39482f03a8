/*
 * Stand-in for the platform's home-page service, not the real service: a module of the loopback
 * PlatformServer for the app's home and mine tabs (the column tree, the ads of a place in the app,
 * their pictures on this server, recommendation panels, the user's watch history). Its answers are computed from
 * platform/server/home.json; every call must carry an access token that AccountApi handed out, and
 * the history is the token's user's. The columns' own program lists come from LiveApi.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class HomeApi implements PlatformServer.Api {
    private PlatformServer server;
    private JsonObject data;

    @Override
    public void register(PlatformServer server) {
        this.server = server;
        data = server.data("home.json");
        server.route("/homed/programtype/get_list", this::typeList);
        server.route("/ad/get_list", this::adList);
        server.route("/recommend/get_content_recommend", this::recommend);
        server.route("/history/get_list", this::history);
    }

    /** label 0 is the whole tree; another label the column with that id. */
    private Object typeList(PlatformServer.Request r) {
        if (AccountApi.userOf(server, r) == null) {
            return badToken();
        }
        String label = r.param("label", "0");
        JsonObject root = data.getAsJsonObject("types");
        JsonObject type = "0".equals(label) ? root : find(root, label);
        JsonArray list = new JsonArray();
        if (type != null) {
            list.add(type);
        }
        JsonObject answer = PlatformServer.ok();
        answer.add("type_list", list);
        return answer;
    }

    static JsonObject find(JsonObject type, String id) {
        if (type.get("id").getAsString().equals(id)) {
            return type;
        }
        if (type.has("children")) {
            for (JsonElement child : type.getAsJsonArray("children")) {
                JsonObject found = find(child.getAsJsonObject(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Object adList(PlatformServer.Request r) {
        if (AccountApi.userOf(server, r) == null) {
            return badToken();
        }
        JsonElement ads = data.getAsJsonObject("ads").get(r.param("adposition", ""));
        JsonArray list = new JsonArray();
        for (JsonElement ad : ads == null ? new JsonArray() : ads.getAsJsonArray()) {
            // a picture or page of this server: its address as the caller reached the server
            JsonObject copy = ad.getAsJsonObject().deepCopy();
            for (String key : new String[]{"url", "ad_url"}) {
                if (copy.has(key) && copy.get(key).getAsString().startsWith("/")) {
                    copy.addProperty(key, "http://" + r.header("Host") + copy.get(key).getAsString());
                }
            }
            list.add(copy);
        }
        return page(list, r, "list");
    }

    private Object recommend(PlatformServer.Request r) {
        if (AccountApi.userOf(server, r) == null) {
            return badToken();
        }
        JsonElement panel = data.getAsJsonObject("recommend").get(r.param("id", ""));
        JsonObject answer = PlatformServer.ok();
        answer.add("recommend_list", panel == null ? new JsonArray() : panel);
        return answer;
    }

    /** What the token's user watched, newest first; a guest has watched nothing here. */
    private Object history(PlatformServer.Request r) {
        String user = AccountApi.userOf(server, r);
        if (user == null) {
            return badToken();
        }
        JsonElement list = data.getAsJsonObject("history").get(user);
        return page(list == null ? new JsonArray() : list.getAsJsonArray(), r, "list");
    }

    /** One page (pageidx from 1, pagenum items; the whole list without pagenum) of a list, with the list's total. */
    static JsonObject page(JsonArray all, PlatformServer.Request r, String key) {
        int size = r.intParam("pagenum", all.size() == 0 ? 1 : all.size());
        int from = (Math.max(1, r.intParam("pageidx", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("total", all.size());
        answer.add(key, page);
        return answer;
    }

    private static JsonObject badToken() {
        return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
    }
}
