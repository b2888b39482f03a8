/*
 * Stand-in for the platform's star encyclopedia and the user's yearly summary, not the real service: a
 * module of the loopback PlatformServer for the star screens (a star's page, its works by content type,
 * the stars related to it, following and praising it, the stars the user follows) and the summary
 * screen. Its answers are computed from platform/server/star.json. A star is followed through the
 * favourites LiveApi keeps, so a follow or unfollow is seen by the next read of the page and of the
 * list; a praise counts once a user. Register it after LiveApi and VodApi: for favourites of other
 * types, the praise of a program and the stars of a program it hands the request on to them.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StarApi implements PlatformServer.Api {
    static final int NO_SUCH_STAR = 9023;

    private final LiveApi live;
    private PlatformServer server;
    private JsonObject data;
    /** Per star: the users who praised it. */
    private final Map<String, Set<String>> praises = new ConcurrentHashMap<>();

    /** live: the module that keeps the favourites (the stars followed). */
    public StarApi(LiveApi live) {
        this.live = live;
    }

    @Override
    public void register(PlatformServer server) {
        this.server = server;
        data = server.data("star.json");
        server.route("/baike/get_info", r -> signedIn(r, u -> info(r, u)));
        server.route("/baike/get_related_works", r -> signedIn(r, u -> works(r)));
        server.route("/account/user/get_summary", r -> signedIn(r, u -> summary(r, u)));
        handOn("/baike/star/get_list", (r, u) -> relatedStars(r));
        handOn("/score/praise", this::praise);
        handOn("/favorite/get_list", (r, u) -> "13".equals(r.param("type")) ? followed(r) : null);
    }

    private interface Call {
        Object answer(String user);
    }

    private interface Part {
        /** The answer, or null when the request is not about stars. */
        Object answer(PlatformServer.Request r, String user);
    }

    private Object signedIn(PlatformServer.Request r, Call call) {
        String user = AccountApi.userOf(server, r);
        return user == null ? PlatformServer.error(AccountApi.BAD_TOKEN, "token无效") : call.answer(user);
    }

    /** Answers the requests of a path that are about stars; the others go to the handler it had. */
    private void handOn(String path, Part part) {
        PlatformServer.Handler before = server.handler(path);
        server.route(path, r -> {
            String user = AccountApi.userOf(server, r);
            Object answer = user == null ? null : part.answer(r, user);
            if (answer != null) {
                return answer;
            }
            return before != null ? before.handle(r) : PlatformServer.error(404, "no such path: " + r.path);
        });
    }

    // ---- a star ----

    private Object info(PlatformServer.Request r, String user) {
        JsonObject star = star(r.param("id", ""));
        if (star == null) {
            return PlatformServer.error(NO_SUCH_STAR, "明星不存在");
        }
        String id = str(star, "id");
        boolean follows = live.isFavorite(r, id);
        JsonObject answer = PlatformServer.ok();
        for (String key : new String[]{"id", "name", "abstract", "card"}) {
            answer.add(key, star.get(key));
        }
        answer.addProperty("subLemmaId", id);
        answer.addProperty("content_type", 13);
        answer.add("poster_list", PlatformServer.poster(id));
        answer.addProperty("is_follow", follows ? 1 : 0);
        answer.addProperty("follow_num", star.get("follow_num").getAsLong() + (follows ? 1 : 0));
        answer.addProperty("praise_num", praiseNum(star));
        answer.addProperty("my_praise_record", praisers(id).contains(user) && !user.isEmpty() ? 1 : 0);
        return answer;
    }

    /** The star's works of the content type asked for, a page of them. */
    private Object works(PlatformServer.Request r) {
        JsonObject star = star(r.param("id", ""));
        if (star == null) {
            return PlatformServer.error(NO_SUCH_STAR, "明星不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement w : star.getAsJsonArray("works")) {
            if (str(w.getAsJsonObject(), "content_type").equals(r.param("contenttype", ""))) {
                JsonObject work = w.getAsJsonObject().deepCopy();
                work.add("poster_list", PlatformServer.poster(str(work, "series_id")));
                list.add(work);
            }
        }
        return PlatformServer.page(list, r, "relatedWorks");
    }

    /** The other stars who share a work with this one. */
    private Object relatedStars(PlatformServer.Request r) {
        JsonObject star = star(r.param("id", ""));
        if (star == null) {
            return null;
        }
        List<String> mine = workIds(star);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : data.getAsJsonArray("stars")) {
            JsonObject other = s.getAsJsonObject();
            List<String> theirs = workIds(other);
            theirs.retainAll(mine);
            if (other != star && !theirs.isEmpty()) {
                JsonObject item = new JsonObject();
                item.add("name", other.get("name"));
                item.add("sublemmaid", other.get("id"));
                item.add("poster_list", PlatformServer.poster(str(other, "id")));
                list.add(item);
            }
        }
        return PlatformServer.page(list, r, "list");
    }

    /** A logged-in user praises a star once; a second praise is refused as the platform does. */
    private Object praise(PlatformServer.Request r, String user) {
        JsonObject star = star(r.param("id", ""));
        if (star == null) {
            return null;
        }
        if (user.isEmpty()) {
            return PlatformServer.error(VodApi.NOT_LOGGED_IN, "请先登录");
        }
        if (!praisers(str(star, "id")).add(user)) {
            return PlatformServer.error(9024, "have praised");
        }
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("praise_num", praiseNum(star));
        return answer;
    }

    /** The stars the user follows (favourites of type 13). */
    private Object followed(PlatformServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : data.getAsJsonArray("stars")) {
            JsonObject star = s.getAsJsonObject();
            if (live.isFavorite(r, str(star, "id"))) {
                JsonObject item = new JsonObject();
                item.add("id", star.get("id"));
                item.add("name", star.get("name"));
                item.addProperty("type", 13);
                item.add("poster_list", PlatformServer.poster(str(star, "id")));
                list.add(item);
            }
        }
        return PlatformServer.page(list, r, "favorite_list");
    }

    // ---- the yearly summary ----

    /** The logged-in user's summary of the period asked for; none for a guest or a period without one. */
    private Object summary(PlatformServer.Request r, String user) {
        JsonObject answer = PlatformServer.ok();
        JsonObject mine = data.getAsJsonObject("summaries").getAsJsonObject(user);
        String period = r.param("period", "");
        if (mine != null && mine.has(period)) {
            answer.add("summary_info", mine.get(period));
        }
        return answer;
    }

    // ---- helpers ----

    private JsonObject star(String id) {
        for (JsonElement s : data.getAsJsonArray("stars")) {
            if (id.equals(str(s.getAsJsonObject(), "id"))) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private Set<String> praisers(String id) {
        return praises.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    private long praiseNum(JsonObject star) {
        return star.get("praise_num").getAsLong() + praisers(str(star, "id")).size();
    }

    private static List<String> workIds(JsonObject star) {
        List<String> ids = new ArrayList<>();
        for (JsonElement w : star.getAsJsonArray("works")) {
            ids.add(str(w.getAsJsonObject(), "series_id"));
        }
        return ids;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
