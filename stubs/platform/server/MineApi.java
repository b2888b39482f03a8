/*
 * Stand-in for the platform's sharing and "mine" services, not the real service: a module of the loopback
 * PlatformServer for the mine tab's pages. It keeps the programs members of a home share with each other
 * (platform/server/mine.json; the programs are live.json's), deletes entries of the user's watch history
 * (HomeApi's list in home.json), keeps the pictures a feedback uploads, and lets the favourite list's delete
 * cancel several favourites in one call ("id1|id2|"), handing each on to the module that keeps them.
 * Every call needs a token AccountApi handed out.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MineApi implements PlatformServer.Api {
    private PlatformServer server;
    private JsonArray shares;
    private final List<String> uploads = new ArrayList<>();

    @Override
    public void register(PlatformServer server) {
        this.server = server;
        shares = server.data("mine.json").getAsJsonArray("shares");
        route("/share/get_list", this::shareList);
        route("/share/share", this::share);
        route("/share/delete", this::deleteShare);
        route("/history/delete", this::deleteHistory);
        route("/httpdocsup/suggestion", this::upload);
        PlatformServer.Handler cancel = server.handler("/favorite/cancel");
        if (cancel != null) {
            server.route("/favorite/cancel", r -> cancelFavorites(cancel, r));
        }
    }

    private interface Call {
        Object answer(PlatformServer.Request r, String user);
    }

    /** The fields of a JSON body (the share page posts one) are read as parameters too. */
    private void route(String path, Call call) {
        server.route(path, r -> {
            r.withJsonBody();
            String user = AccountApi.userOf(server, r);
            return user == null ? PlatformServer.error(AccountApi.BAD_TOKEN, "token无效") : call.answer(r, user);
        });
    }

    /** Type 0: what members shared with the user; type 3: what the user shared with members. Newest first. */
    private Object shareList(PlatformServer.Request r, String user) {
        String key = "3".equals(r.param("type")) ? "sharer_id" : "target_id";
        JsonArray all = new JsonArray();
        synchronized (shares) {
            for (int i = shares.size() - 1; i >= 0; i--) {
                JsonObject s = shares.get(i).getAsJsonObject();
                JsonObject program = program(s.get("id").getAsString());
                if (user.equals(s.get(key).getAsString()) && program != null) {
                    JsonObject item = program.deepCopy();
                    for (Map.Entry<String, JsonElement> e : s.entrySet()) {
                        item.add(e.getKey(), e.getValue());
                    }
                    item.addProperty("sharer_name", nickName(s.get("sharer_id").getAsString()));
                    all.add(item);
                }
            }
        }
        return HomeApi.page(all, r, "list");
    }

    /** To one member, or to several ("id1|id2"). */
    private Object share(PlatformServer.Request r, String user) {
        String id = r.param("id", "");
        String[] targets = r.param("targetid", "").split("\\|");
        for (String target : targets) {
            if (program(id) == null || nickName(target) == null) {
                return PlatformServer.error(9001, "参数错误");
            }
        }
        synchronized (shares) {
            for (String target : targets) {
                JsonObject s = new JsonObject();
                s.addProperty("share_id", "s" + (shares.size() + 1) + "_" + System.nanoTime() % 100000);
                s.addProperty("id", id);
                s.addProperty("sharer_id", user);
                s.addProperty("target_id", target);
                s.addProperty("reason", r.param("reason", ""));
                s.addProperty("share_time", System.currentTimeMillis() / 1000);
                shares.add(s);
            }
        }
        return PlatformServer.ok();
    }

    /** One share of the user's (id and shareid), or with no id every share the user made. */
    private Object deleteShare(PlatformServer.Request r, String user) {
        String id = r.param("id", "");
        String shareId = r.param("shareid", "");
        synchronized (shares) {
            for (Iterator<JsonElement> it = shares.iterator(); it.hasNext(); ) {
                JsonObject s = it.next().getAsJsonObject();
                boolean mine = user.equals(s.get("sharer_id").getAsString()) || user.equals(s.get("target_id").getAsString());
                if (id.isEmpty() ? user.equals(s.get("sharer_id").getAsString())
                        : mine && id.equals(s.get("id").getAsString()) && shareId.equals(s.get("share_id").getAsString())) {
                    it.remove();
                }
            }
        }
        return PlatformServer.ok();
    }

    /** One program of the user's history, or with an empty id all of it. */
    private Object deleteHistory(PlatformServer.Request r, String user) {
        JsonObject histories = server.data("home.json").getAsJsonObject("history");
        String id = r.param("id", "");
        synchronized (histories) {
            JsonArray history = histories.has(user) ? histories.getAsJsonArray(user) : new JsonArray();
            for (Iterator<JsonElement> it = history.iterator(); it.hasNext(); ) {
                String entry = it.next().getAsJsonObject().get("id").getAsString();
                if (id.isEmpty() || id.equals(entry)) {
                    it.remove();
                }
            }
        }
        return PlatformServer.ok();
    }

    /** A feedback's picture (multipart part file1): kept, and its address handed back for the feedback. */
    private Object upload(PlatformServer.Request r, String user) {
        if (!r.body.contains("name=\"file1\"")) {
            return PlatformServer.error(9001, "参数错误");
        }
        JsonObject answer = PlatformServer.ok();
        synchronized (uploads) {
            uploads.add(r.body);
            answer.addProperty("url", "http://" + r.header("Host") + "/httpdocsup/suggestion/" + user + "_" + uploads.size() + ".jpg");
        }
        return answer;
    }

    /** "id1|id2|": each id cancelled in turn by the module that keeps the favourites. */
    private Object cancelFavorites(PlatformServer.Handler cancel, PlatformServer.Request r) throws java.io.IOException {
        String ids = r.param("id", "");
        if (!ids.contains("|")) {
            return cancel.handle(r);
        }
        Object answer = PlatformServer.ok();
        for (String id : ids.split("\\|")) {
            if (!id.isEmpty()) {
                r.params.put("id", id);
                answer = cancel.handle(r);
            }
        }
        return answer;
    }

    private JsonObject program(String id) {
        for (JsonElement p : server.data("live.json").getAsJsonArray("programs")) {
            if (id.equals(p.getAsJsonObject().get("id").getAsString())) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private String nickName(String userId) {
        JsonObject user = AccountApi.user(server, userId);
        return user == null ? null : user.get("nick_name").getAsString();
    }
}
