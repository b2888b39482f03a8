/*
 * Stand-in for the platform's video-on-demand service, not the real service: a module of the
 * loopback PlatformServer for the VOD screens (video and series details with the play address and
 * token, news items, comments and replies, praise, recommendations, stars, where playback stopped,
 * page entries).
 * Its answers are computed from platform/server/vod.json. Every call must carry an access token that
 * AccountApi handed out, and writes need a logged-in user: a comment posted is in the next list,
 * praise moves the counts, a stop position comes back in the next detail and heads the user's
 * history (HomeApi's list), and the favourites LiveApi keeps show in the details.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class VodApi implements PlatformServer.Api {
    static final int NO_SUCH_PROGRAM = 9022;
    static final int NOT_LOGGED_IN = 9005;

    private final LiveApi live;
    private PlatformServer server;
    private JsonObject data;
    /** Per user: where playback of a video or event stopped (seconds); the episode last watched of a series. */
    private final Map<String, Map<String, Long>> offTimes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastViewed = new ConcurrentHashMap<>();
    /** Per user: praise (1) or down-vote (0) of a program or comment id. */
    private final Map<String, Map<String, Integer>> praises = new ConcurrentHashMap<>();
    private final AtomicLong commentIds = new AtomicLong(900000);

    /** live: the module that keeps the favourites. */
    public VodApi(LiveApi live) {
        this.live = live;
    }

    @Override
    public void register(PlatformServer server) {
        this.server = server;
        data = server.data("vod.json");
        server.route("/media/video/get_info", r -> signedIn(r, u -> videoInfo(r, u)));
        server.route("/media/series/get_info", r -> signedIn(r, u -> seriesInfo(r, u)));
        server.route("/news/get_info", r -> signedIn(r, u -> newsInfo(r, u)));
        server.route("/media/video/set_offtime", r -> loggedIn(r, u -> setOffTime(u, r.param("videoid", ""), r)));
        server.route("/media/event/set_offtime", r -> loggedIn(r, u -> setOffTime(u, r.param("eventid", ""), r)));
        server.route("/media/program/enter", r -> signedIn(r, u -> enter(r)));
        server.route("/media/program/exit", r -> signedIn(r, u -> PlatformServer.ok()));
        server.route("/score/get_history_comment", r -> signedIn(r, u -> comments(r, u, null)));
        server.route("/score/get_child_comment", r -> signedIn(r, u -> comments(r, u, r.param("commentid", ""))));
        server.route("/score/comment", r -> loggedIn(r.withJsonBody(), u -> comment(r, u)));
        server.route("/score/praise", r -> loggedIn(r, u -> praise(r, u, true)));
        server.route("/score/cancel_praise", r -> loggedIn(r, u -> praise(r, u, false)));
        server.route("/recommend/get_recommend_by_id", r -> signedIn(r, u -> recommend(r)));
        server.route("/baike/star/get_list", r -> signedIn(r, u -> stars(r)));
        for (JsonElement video : data.getAsJsonArray("videos")) {
            String id = str(video.getAsJsonObject(), "video_id");
            server.route("/vod/" + id + ".ts", r -> signedIn(r, u -> stream(r, id)));
        }
    }

    private interface Call {
        Object answer(String user);
    }

    /** A call any holder of a token (a guest too) may make. */
    private Object signedIn(PlatformServer.Request r, Call call) {
        String user = AccountApi.userOf(server, r);
        return user == null ? PlatformServer.error(AccountApi.BAD_TOKEN, "token无效") : call.answer(user);
    }

    /** A call only a logged-in user may make. */
    private Object loggedIn(PlatformServer.Request r, Call call) {
        return signedIn(r, u -> u.isEmpty() ? PlatformServer.error(NOT_LOGGED_IN, "请先登录") : call.answer(u));
    }

    // ---- details ----

    private Object videoInfo(PlatformServer.Request r, String user) {
        JsonObject video = find("videos", "video_id", r.param("videoid", ""));
        if (video == null) {
            return PlatformServer.error(NO_SUCH_PROGRAM, "节目不存在");
        }
        String id = str(video, "video_id");
        String series = str(video, "series_id");
        JsonObject info = PlatformServer.ok();
        for (Map.Entry<String, JsonElement> field : video.entrySet()) {
            if (!field.getKey().equals("labels") && !field.getKey().equals("marks")) {
                info.add(field.getKey(), field.getValue());
            }
        }
        info.addProperty("series_total", series.isEmpty() ? 1 : episodes(series).size());
        // the episode's place in its series
        info.addProperty("video_idx", video.has("series_idx") ? str(video, "series_idx") : "1");
        info.addProperty("is_favourite", live.isFavorite(r, series.isEmpty() ? id : series) ? 1 : 0);
        info.addProperty("off_time", map(offTimes, user).getOrDefault(id, 0L));
        info.addProperty("my_praise_record", map(praises, user).getOrDefault(id, -1));
        // the platform's mark list (intro and ending), as "mark_list:[...]"
        info.addProperty("mark_info", "mark_list:" + (video.has("marks") ? video.get("marks") : new JsonArray()));
        info.addProperty("play_token", "vt" + id);
        info.add("demand_url", urls(r, "/vod/" + id + ".ts"));
        info.add("poster_list", PlatformServer.poster(id));
        return info;
    }

    /** A news item with its counts and the user's vote on it. */
    private Object newsInfo(PlatformServer.Request r, String user) {
        JsonObject news = find("news", "news_id", r.param("id", ""));
        if (news == null) {
            return PlatformServer.error(NO_SUCH_PROGRAM, "新闻不存在");
        }
        JsonObject info = news.deepCopy();
        info.addProperty("my_praise_record", map(praises, user).getOrDefault(str(news, "news_id"), -1));
        JsonObject answer = PlatformServer.ok();
        answer.add("info", info);
        return answer;
    }

    /** The stream at a video's play address, for the play token its detail handed out: empty transport-stream packets. */
    private Object stream(PlatformServer.Request r, String id) {
        if (!("vt" + id).equals(r.param("playtoken"))) {
            return PlatformServer.error(NO_SUCH_PROGRAM, "播放令牌无效");
        }
        byte[] packets = new byte[188 * 64];
        for (int i = 0; i < packets.length; i += 188) {
            packets[i] = 0x47;
            packets[i + 1] = 0x1f;
            packets[i + 2] = (byte) 0xff;
            packets[i + 3] = 0x10;
        }
        return packets;
    }

    /** The episodes of a series in order; the id of a video that is no series' is a series of that one video. */
    private Object seriesInfo(PlatformServer.Request r, String user) {
        String id = r.param("seriesid", "");
        JsonObject series = find("series", "series_id", id);
        List<JsonObject> videos = episodes(id);
        String name;
        if (series != null) {
            name = str(series, "series_name");
        } else {
            JsonObject video = find("videos", "video_id", id);
            if (video == null || !str(video, "series_id").isEmpty()) {
                return PlatformServer.error(NO_SUCH_PROGRAM, "剧集不存在");
            }
            videos.add(video);
            name = str(video, "video_name");
        }
        List<JsonObject> items = new ArrayList<>();
        long times = 0;
        for (JsonObject video : videos) {
            JsonObject item = new JsonObject();
            item.add("video_id", video.get("video_id"));
            item.add("video_name", video.get("video_name"));
            item.add("video_desc", video.get("desc"));
            item.addProperty("series_idx", video.has("series_idx") ? str(video, "series_idx") : "1");
            item.add("is_purchased", video.get("is_purchased"));
            item.add("times", video.get("times"));
            item.add("video_poster_list", PlatformServer.poster(str(video, "video_id")));
            items.add(item);
            times += video.get("times").getAsLong();
        }
        JsonObject answer = PlatformServer.page(items, r, "video_list");
        answer.addProperty("series_id", id);
        answer.addProperty("series_name", name);
        answer.add("content_type", (series != null ? series : videos.get(0)).get("content_type"));
        // the encyclopedia lists a program's stars under the program's id
        answer.addProperty("starId", id);
        answer.addProperty("series_num", items.size());
        answer.addProperty("times", times);
        answer.addProperty("is_favourite", live.isFavorite(r, id) ? 1 : 0);
        String last = map(lastViewed, user).get(id);
        for (JsonObject item : items) {
            if (str(item, "video_id").equals(last)) {
                answer.add("last_viewed_idx", item.get("series_idx"));
            }
        }
        return answer;
    }

    private List<JsonObject> episodes(String seriesId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement v : data.getAsJsonArray("videos")) {
            if (!seriesId.isEmpty() && seriesId.equals(str(v.getAsJsonObject(), "series_id"))) {
                list.add(v.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingInt(v -> v.get("series_idx").getAsInt()));
        return list;
    }

    /** The page of a program is opened: it was played once more. */
    private Object enter(PlatformServer.Request r) {
        JsonObject video = find("videos", "video_id", r.param("id", ""));
        if (video != null) {
            video.addProperty("times", video.get("times").getAsLong() + 1);
        }
        return PlatformServer.ok();
    }

    // ---- where playback stopped ----

    /** Keeps the position; a video of the library also goes to the head of the user's history (home.json). */
    private Object setOffTime(String user, String id, PlatformServer.Request r) {
        if (id.isEmpty()) {
            return PlatformServer.error(9001, "参数错误");
        }
        long offTime = Long.parseLong(r.param("offtime", "0"));
        map(offTimes, user).put(id, offTime);
        JsonObject video = find("videos", "video_id", id);
        if (video == null) {
            return PlatformServer.ok();
        }
        String series = str(video, "series_id");
        if (!series.isEmpty()) {
            map(lastViewed, user).put(series, id);
        }
        JsonObject histories = server.data("home.json").getAsJsonObject("history");
        JsonArray history = histories.has(user) ? histories.getAsJsonArray(user) : new JsonArray();
        JsonArray updated = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.add("name", video.get("video_name"));
        entry.addProperty("type", 2);
        entry.addProperty("series_id", series);
        entry.addProperty("series_idx", str(video, "series_idx"));
        entry.addProperty("offtime", offTime);
        entry.add("duration", video.get("duration"));
        entry.add("poster_list", PlatformServer.poster(id));
        updated.add(entry);
        for (JsonElement e : history) {
            String other = str(e.getAsJsonObject(), "id");
            String otherSeries = str(e.getAsJsonObject(), "series_id");
            if (!other.equals(id) && (series.isEmpty() || !series.equals(otherSeries))) {
                updated.add(e);
            }
        }
        histories.add(user, updated);
        return PlatformServer.ok();
    }

    // ---- comments and praise ----

    /** A program's comments, newest first (asc 1: oldest first); with commentid only the replies under that comment. */
    private Object comments(PlatformServer.Request r, String user, String under) {
        String id = r.param("id", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("comments")) {
            JsonObject comment = c.getAsJsonObject();
            String quote = str(comment, "quote_comment");
            if (id.equals(str(comment, "id")) && (under == null || quote.equals(under) || quote.endsWith("|" + under))) {
                JsonObject item = comment.deepCopy();
                item.remove("id");
                item.addProperty("user_name", str(comment, "nick_name"));
                item.addProperty("my_praise_record", map(praises, user).getOrDefault(str(comment, "comment_id"), -1));
                item.addProperty("is_my_comment", user.equals(str(comment, "user_id")) ? 1 : 0);
                item.addProperty("delete_flag", 0);
                item.addProperty("comment_source", 3);
                JsonObject icon = new JsonObject();
                icon.addProperty("140x140", "");
                item.add("icon_url", icon);
                list.add(item);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(o -> o.get("time").getAsLong());
        list.sort("1".equals(r.param("asc")) ? byTime : byTime.reversed());
        return PlatformServer.page(list, r, "list");
    }

    /** A new comment on a video, series or news item, or with commentid a reply (quote: the comment answered, then for a reply's reply its top comment). */
    private Object comment(PlatformServer.Request r, String user) {
        String id = r.param("id", "");
        String text = r.param("comment", "").trim();
        if (text.isEmpty() || (find("videos", "video_id", id) == null && find("series", "series_id", id) == null
                && find("news", "news_id", id) == null)) {
            return PlatformServer.error(9001, "参数错误");
        }
        String quote = "";
        String replyTo = r.param("commentid", "");
        if (!replyTo.isEmpty()) {
            JsonObject answered = find("comments", "comment_id", replyTo);
            if (answered == null) {
                return PlatformServer.error(9001, "评论不存在");
            }
            // a reply's reply stays under the reply it went to
            String parent = str(answered, "quote_comment");
            quote = parent.isEmpty() ? replyTo : parent.contains("|") ? parent : replyTo + "|" + parent;
        }
        JsonObject account = AccountApi.user(server, user);
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", String.valueOf(commentIds.incrementAndGet()));
        comment.addProperty("id", id);
        comment.addProperty("user_id", user);
        comment.addProperty("nick_name", account == null ? user : str(account, "nick_name"));
        comment.addProperty("comment", text);
        comment.addProperty("quote_comment", quote);
        comment.addProperty("time", System.currentTimeMillis() / 1000);
        comment.addProperty("praise_num", 0);
        comment.addProperty("degrade_num", 0);
        data.getAsJsonArray("comments").add(comment);
        JsonObject answer = PlatformServer.ok();
        answer.add("comment_id", comment.get("comment_id"));
        answer.addProperty("is_review", 0);
        return answer;
    }

    /**
     * Praise (praise 1) or down-vote (0) of a program (targettype 0) or a comment, or its cancel; a
     * new vote replaces the user's earlier one. The answer holds the counts now.
     */
    private Object praise(PlatformServer.Request r, String user, boolean vote) {
        String id = r.param("id", "");
        JsonObject target = "0".equals(r.param("targettype", "0"))
                ? find("videos", "video_id", id) : find("comments", "comment_id", id);
        if (target == null && "0".equals(r.param("targettype", "0"))) {
            target = find("news", "news_id", id);
        }
        if (target == null) {
            return PlatformServer.error(NO_SUCH_PROGRAM, "节目不存在");
        }
        Map<String, Integer> mine = map(praises, user);
        Integer before = mine.remove(id);
        if (before != null) {
            count(target, before, -1);
        }
        if (vote) {
            int kind = "0".equals(r.param("praise")) ? 0 : 1;
            mine.put(id, kind);
            count(target, kind, 1);
        }
        JsonObject answer = PlatformServer.ok();
        answer.add("praise_num", target.get("praise_num"));
        answer.add("degrade_num", target.get("degrade_num"));
        return answer;
    }

    private static void count(JsonObject target, int kind, int by) {
        String key = kind == 1 ? "praise_num" : "degrade_num";
        target.addProperty(key, Math.max(0, target.get(key).getAsInt() + by));
    }

    // ---- recommendations and stars ----

    /**
     * Programs of the same type, most played first, num of them; a series stands once, under its series id.
     * For a news item, the other news of its first column.
     */
    private Object recommend(PlatformServer.Request r) {
        String id = r.param("id", "");
        JsonObject news = find("news", "news_id", id);
        if (news != null) {
            return newsRecommend(r, news);
        }
        JsonObject program = find("videos", "video_id", id);
        String series = program == null ? id : str(program, "series_id");
        if (program == null && !episodes(id).isEmpty()) {
            program = episodes(id).get(0);
        }
        JsonArray groups = new JsonArray();
        if (program != null) {
            String label = program.getAsJsonArray("labels").get(0).getAsString();
            List<JsonObject> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonElement v : data.getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject();
                String videoSeries = str(video, "series_id");
                String key = videoSeries.isEmpty() ? str(video, "video_id") : videoSeries;
                if (!key.equals(id) && (series.isEmpty() || !videoSeries.equals(series)) && !seen.contains(key)
                        && video.getAsJsonArray("labels").contains(program.getAsJsonArray("labels").get(0))) {
                    seen.add(key);
                    list.add(recommendItem(video, key));
                }
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("times").getAsLong()).reversed());
            JsonArray items = new JsonArray();
            for (int i = 0; i < list.size() && i < r.intParam("num", 10); i++) {
                items.add(list.get(i));
            }
            JsonObject group = new JsonObject();
            group.addProperty("label", label);
            group.add("name", program.get("label_name"));
            group.add("list", items);
            groups.add(group);
        }
        JsonObject answer = PlatformServer.ok();
        answer.add("recommend_list", groups);
        return answer;
    }

    private Object newsRecommend(PlatformServer.Request r, JsonObject news) {
        JsonElement label = news.getAsJsonArray("labels").get(0);
        JsonArray items = new JsonArray();
        for (JsonElement n : data.getAsJsonArray("news")) {
            JsonObject other = n.getAsJsonObject();
            if (other != news && other.getAsJsonArray("labels").contains(label) && items.size() < r.intParam("num", 10)) {
                JsonObject item = new JsonObject();
                item.add("id", other.get("news_id"));
                item.add("name", other.get("title"));
                item.addProperty("type", 8);
                for (String key : new String[]{"source", "release_time", "times"}) {
                    item.add(key, other.get(key));
                }
                item.add("poster_list", PlatformServer.poster(str(other, "news_id")));
                items.add(item);
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("label", label.getAsString());
        group.addProperty("name", "新闻");
        group.add("list", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject answer = PlatformServer.ok();
        answer.add("recommend_list", groups);
        return answer;
    }

    private JsonObject recommendItem(JsonObject video, String id) {
        String series = str(video, "series_id");
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        JsonObject s = find("series", "series_id", series);
        item.add("name", s == null ? video.get("video_name") : s.get("series_name"));
        item.addProperty("type", 2);
        item.addProperty("content_type", series.isEmpty() ? 2 : 3);
        item.addProperty("series_id", series);
        item.addProperty("series_total", series.isEmpty() ? 1 : episodes(series).size());
        for (String key : new String[]{"desc", "duration", "times", "score", "is_purchased", "praise_num", "degrade_num"}) {
            item.add(key, video.get(key));
        }
        item.add("poster_list", PlatformServer.poster(id));
        return item;
    }

    /** The stars of a program (a video, or its series). */
    private Object stars(PlatformServer.Request r) {
        String id = r.param("id", "");
        JsonObject video = find("videos", "video_id", id);
        String series = video == null ? "" : str(video, "series_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : data.getAsJsonArray("stars")) {
            JsonArray programs = s.getAsJsonObject().getAsJsonArray("programs");
            for (JsonElement p : programs) {
                if (p.getAsString().equals(id) || p.getAsString().equals(series)) {
                    JsonObject star = new JsonObject();
                    star.add("name", s.getAsJsonObject().get("name"));
                    star.add("sublemmaid", s.getAsJsonObject().get("sublemmaid"));
                    star.add("poster_list", PlatformServer.poster(str(s.getAsJsonObject(), "sublemmaid")));
                    list.add(star);
                    break;
                }
            }
        }
        return PlatformServer.page(list, r, "list");
    }

    // ---- helpers ----

    private static <V> Map<String, V> map(Map<String, Map<String, V>> maps, String user) {
        return maps.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The play address on this server, as the caller reached it. */
    private static JsonArray urls(PlatformServer.Request r, String path) {
        JsonArray urls = new JsonArray();
        urls.add("http://" + r.header("Host") + path);
        return urls;
    }
}
