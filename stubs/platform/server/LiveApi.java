/*
 * Stand-in for the platform's live TV and media-list service, not the real service: a module of the
 * loopback PlatformServer for the live screens (channels, program guide, play addresses, reminders,
 * favourites, channel order, search, charts, subjects, camera channels). Its answers are computed from
 * platform/server/live.json: the guide of a day is built from each channel's daily schedule, so any
 * day asked for has its events; searches filter by keyword and lists page; what a user books,
 * favours, hides or moves (kept for the session's user, a guest by token) is seen by later reads; every
 * call but the clock needs the access token of a session that AccountApi opened.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveApi implements PlatformServer.Api {
    private PlatformServer server;
    private JsonObject data;
    /** Per access token (or the userid a parent names): booked event ids, favourite ids, hidden channels, channel order. */
    private final Map<String, Set<String>> orders = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> hidden = new ConcurrentHashMap<>();
    private final Map<String, List<String>> channelOrder = new ConcurrentHashMap<>();

    @Override
    public void register(PlatformServer server) {
        this.server = server;
        data = server.data("live.json");
        route("/media/channel/get_info", this::channelInfo);
        route("/media/channel/get_limit_info", r -> withList(PlatformServer.ok(), "limit_list", new JsonArray()));
        route("/media/channel/report_play", this::reportPlay);
        route("/media/channel/set_hide", r -> mark(hidden, user(r), r.param("chnlid"), true));
        route("/media/channel/cancel_hide", r -> mark(hidden, user(r), r.param("chnlid"), false));
        route("/media/channel/move", this::move);
        route("/homed/program/get_list", this::programList);
        route("/media/event/get_list", this::eventList);
        route("/media/event/get_info", this::eventInfo);
        route("/media/event/set_order", r -> order(r, true));
        route("/media/event/cancel_order", r -> order(r, false));
        route("/media/event/get_order_list", this::orderList);
        route("/favorite/set", r -> mark(favorites, user(r), r.param("id"), true));
        route("/favorite/cancel", r -> mark(favorites, user(r), r.param("id"), false));
        route("/favorite/get_list", this::favoriteList);
        route("/search/search_by_keyword", this::search);
        route("/search/filter", this::filter);
        route("/search/get_hot_keyword", this::hotKeywords);
        route("/top/get_list", this::rankList);
        route("/media/subject/get_info", this::subjectInfo);
        // AlarmApi's cameras answer on the same path: a camera that is not of live.json goes on to it
        PlatformServer.Handler otherMonitors = server.handler("/monitor/channel/get_info");
        route("/monitor/channel/get_info", r -> monitorInfo(r, otherMonitors));
        route("/media/subject/get_program_list", this::subjectPrograms);
        server.route("/system/get_utc", r -> {
            JsonObject o = PlatformServer.ok();
            o.addProperty("utc", now());
            return o;
        });
    }

    /** A route that needs a session: the access token of a login or of a guest (AccountApi). */
    private void route(String path, PlatformServer.Handler handler) {
        server.route(path, r -> AccountApi.userOf(server, r) == null ? PlatformServer.error(AccountApi.BAD_TOKEN, "token无效")
                : handler.handle(r));
    }

    // ---- channels ----

    private Object channelInfo(PlatformServer.Request r) {
        JsonObject channel = channel(r.param("chnlid", ""));
        if (channel == null) {
            return PlatformServer.error(9021, "频道不存在");
        }
        String id = str(channel, "chnl_id");
        String user = user(r);
        JsonObject info = PlatformServer.ok();
        for (String key : new String[]{"chnl_id", "chnl_name", "chnl_num", "is_purchased", "trial_short", "is_tstv", "desc", "times"}) {
            info.add(key, channel.get(key));
        }
        info.addProperty("is_hide", set(hidden, user).contains(id) ? 1 : 0);
        info.addProperty("is_favorite", set(favorites, user).contains(id) ? 1 : 0);
        info.addProperty("play_token", "pt" + id);
        info.add("rate_list", channel.get("rate_list"));
        // the stream over rtsp and over http: the players pick by scheme or take the second
        JsonArray live = new JsonArray();
        live.add("rtsp://" + r.header("Host") + "/live/" + id);
        live.addAll(urls(r, "/live/" + id + ".ts"));
        info.add("livetv_url", live);
        if (channel.get("is_tstv").getAsInt() == 1) {
            info.add("tstv_url", urls(r, "/tstv/" + id + ".ts"));
        }
        info.add("poster_list", PlatformServer.poster(id));
        info.add("pf_info", pfInfo(channel));
        return info;
    }

    private Object reportPlay(PlatformServer.Request r) {
        JsonObject channel = channel(r.param("chnlid", ""));
        if (channel == null) {
            return PlatformServer.error(9021, "频道不存在");
        }
        channel.addProperty("times", channel.get("times").getAsLong() + 1);
        return PlatformServer.ok();
    }

    /** Puts a channel at index in the user's channel order. */
    private Object move(PlatformServer.Request r) {
        String id = r.param("chnlid", "");
        if (channel(id) == null) {
            return PlatformServer.error(9021, "频道不存在");
        }
        List<String> order = channelOrder.computeIfAbsent(user(r), u -> new ArrayList<>(allChannelIds()));
        order.remove(id);
        order.add(Math.max(0, Math.min(r.intParam("index", 0), order.size())), id);
        return PlatformServer.ok();
    }

    /** The channels (or programs) of a type, in the user's order, one page. */
    private Object programList(PlatformServer.Request r) {
        String label = r.param("label", "");
        String user = user(r);
        List<JsonObject> items = new ArrayList<>();
        List<String> order = channelOrder.getOrDefault(user, allChannelIds());
        for (String id : order) {
            JsonObject channel = channel(id);
            if (hasLabel(channel, label)) {
                items.add(channelItem(channel, user));
            }
        }
        for (JsonElement p : data.getAsJsonArray("programs")) {
            if (hasLabel(p.getAsJsonObject(), label)) {
                items.add(programItem(p.getAsJsonObject()));
            }
        }
        return PlatformServer.page(items, r, "list");
    }

    private JsonObject channelItem(JsonObject channel, String user) {
        JsonObject item = new JsonObject();
        String id = str(channel, "chnl_id");
        item.addProperty("id", id);
        item.add("name", channel.get("chnl_name"));
        item.addProperty("type", 1);
        item.add("channel_num", channel.get("chnl_num"));
        item.add("is_purchased", channel.get("is_purchased"));
        item.add("times", channel.get("times"));
        item.addProperty("is_hide", set(hidden, user).contains(id) ? 1 : 0);
        item.addProperty("is_favorite", set(favorites, user).contains(id) ? 1 : 0);
        item.add("poster_list", PlatformServer.poster(id));
        item.add("pf_info", pfInfo(channel));
        return item;
    }

    private JsonObject programItem(JsonObject program) {
        JsonObject item = program.deepCopy();
        item.remove("labels");
        item.add("poster_list", PlatformServer.poster(str(program, "id")));
        return item;
    }

    /** What the channel plays now and next. */
    private JsonArray pfInfo(JsonObject channel) {
        JsonArray pf = new JsonArray();
        long now = now();
        List<JsonObject> today = events(channel, LocalDate.now());
        today.addAll(events(channel, LocalDate.now().plusDays(1)));
        for (JsonObject e : today) {
            if (e.get("end_time").getAsLong() > now && pf.size() < 2) {
                JsonObject p = new JsonObject();
                p.add("id", e.get("event_id"));
                p.add("name", e.get("event_name"));
                p.add("start_time", e.get("start_time"));
                p.add("end_time", e.get("end_time"));
                pf.add(p);
            }
        }
        return pf;
    }

    // ---- the guide ----

    /** The events of a channel that start in [starttime, endtime), oldest first (sorttype 2: newest first). */
    private Object eventList(PlatformServer.Request r) {
        JsonObject channel = channel(r.param("chnlid", ""));
        if (channel == null) {
            return PlatformServer.error(9021, "频道不存在");
        }
        long from = Long.parseLong(r.param("starttime", "" + now()));
        long to = Long.parseLong(r.param("endtime", "" + (from + 86400)));
        String keyword = r.param("keyword", "");
        Set<String> booked = set(orders, user(r));
        int purchased = purchased(channel, r);
        List<JsonObject> list = new ArrayList<>();
        ZoneId zone = ZoneId.systemDefault();
        for (LocalDate day = LocalDate.ofEpochDay(from / 86400 - 1); !day.atStartOfDay(zone).isAfter(
                java.time.Instant.ofEpochSecond(to).atZone(zone)); day = day.plusDays(1)) {
            for (JsonObject e : events(channel, day)) {
                long start = e.get("start_time").getAsLong();
                if (start >= from && start < to && str(e, "event_name").contains(keyword)) {
                    e.addProperty("is_order", booked.contains(str(e, "event_id")) ? 1 : -1);
                    e.addProperty("is_purchased", purchased);
                    list.add(e);
                }
            }
        }
        if ("2".equals(r.param("sorttype"))) {
            list.sort(Comparator.comparingLong((JsonObject e) -> e.get("start_time").getAsLong()).reversed());
        }
        return PlatformServer.page(list, r, "event_list");
    }

    private Object eventInfo(PlatformServer.Request r) {
        JsonObject e = event(r.param("eventid", ""));
        if (e == null) {
            return PlatformServer.error(9025, "节目不存在");
        }
        JsonObject info = PlatformServer.ok();
        for (Map.Entry<String, JsonElement> field : e.entrySet()) {
            info.add(field.getKey(), field.getValue());
        }
        info.addProperty("play_token", "pt" + str(e, "event_id"));
        // its place in the channel's daily column: its day, yyyyMMdd; the guide holds no synopsis nor marks
        info.addProperty("event_idx", LocalDate.ofEpochDay(Long.parseLong(str(e, "event_id")) / 100000).format(DateTimeFormatter.BASIC_ISO_DATE));
        info.addProperty("desc", "");
        info.addProperty("mark_info", "mark_list:[]");
        info.add("demand_url", urls(r, "/lookback/" + str(e, "event_id") + ".ts"));
        info.add("rate_list", channel(str(e, "chnl_id")).get("rate_list"));
        info.addProperty("is_purchased", purchased(channel(str(e, "chnl_id")), r));
        return info;
    }

    /**
     * Whether the caller may watch a channel's events: a free channel's always (its own is_purchased), a paid
     * one's once the user has a paid order (UserApi's user.json) of the channel or of a package that holds it.
     */
    private int purchased(JsonObject channel, PlatformServer.Request r) {
        if (channel.get("is_purchased").getAsInt() != 0) {
            return channel.get("is_purchased").getAsInt();
        }
        JsonObject billing = server.data("user.json");
        Set<String> bought = new LinkedHashSet<>();
        for (JsonElement o : billing.getAsJsonArray("orders")) {
            if (str(o.getAsJsonObject(), "user_id").equals(AccountApi.userOf(server, r)) && o.getAsJsonObject().get("order_status").getAsInt() == 1) {
                bought.add(str(o.getAsJsonObject(), "product_id"));
            }
        }
        for (JsonElement p : billing.getAsJsonArray("packages")) {
            JsonObject pack = p.getAsJsonObject();
            if (bought.contains(str(pack, "package_id")) && pack.has("programs") && pack.getAsJsonArray("programs").contains(channel.get("chnl_id"))) {
                return 1;
            }
        }
        return bought.contains(str(channel, "chnl_id")) ? 1 : 0;
    }

    /** Books or cancels a reminder of a coming event. */
    private Object order(PlatformServer.Request r, boolean book) {
        JsonObject e = event(r.param("eventid", ""));
        if (e == null || !str(e, "chnl_id").equals(r.param("chnlid"))) {
            return PlatformServer.error(9025, "节目不存在");
        }
        if (book && e.get("start_time").getAsLong() <= now()) {
            return PlatformServer.error(9023, "节目已开始");
        }
        return mark(orders, user(r), str(e, "event_id"), book);
    }

    /** The user's booked events that have not ended, soonest first; from starttime on when given. */
    private Object orderList(PlatformServer.Request r) {
        long from = Long.parseLong(r.param("starttime", "0"));
        List<JsonObject> list = new ArrayList<>();
        for (String id : set(orders, user(r))) {
            JsonObject e = event(id);
            if (e != null && e.get("end_time").getAsLong() > now() && e.get("start_time").getAsLong() >= from) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"chnl_id", "chnl_name", "event_id", "event_name", "start_time", "end_time"}) {
                    o.add(key, e.get(key));
                }
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong(o -> o.get("start_time").getAsLong()));
        return PlatformServer.page(list, r, "event_list");
    }

    /**
     * The events of a channel on a day, from its daily schedule ("HH:mm", name): each runs until the
     * next one starts, the last until the first of the next day. Event id: epoch day, channel
     * number (3 digits), index (2 digits).
     */
    private List<JsonObject> events(JsonObject channel, LocalDate day) {
        JsonArray schedule = channel.getAsJsonArray("schedule");
        ZoneId zone = ZoneId.systemDefault();
        List<JsonObject> list = new ArrayList<>();
        long now = now();
        for (int i = 0; i < schedule.size(); i++) {
            JsonArray slot = schedule.get(i).getAsJsonArray();
            long start = day.atTime(LocalTime.parse(slot.get(0).getAsString())).atZone(zone).toEpochSecond();
            long end = i + 1 < schedule.size()
                    ? day.atTime(LocalTime.parse(schedule.get(i + 1).getAsJsonArray().get(0).getAsString())).atZone(zone).toEpochSecond()
                    : day.plusDays(1).atTime(LocalTime.parse(schedule.get(0).getAsJsonArray().get(0).getAsString())).atZone(zone).toEpochSecond();
            JsonObject e = new JsonObject();
            e.addProperty("event_id", String.format("%d%03d%02d", day.toEpochDay(), channel.get("chnl_num").getAsInt(), i));
            e.addProperty("event_name", slot.get(1).getAsString());
            e.add("chnl_id", channel.get("chnl_id"));
            e.add("chnl_name", channel.get("chnl_name"));
            e.addProperty("start_time", start);
            e.addProperty("end_time", end);
            e.addProperty("status", end <= now ? "-1" : start <= now ? "0" : "1");
            e.addProperty("is_order", -1);
            e.add("poster_list", PlatformServer.poster(e.get("event_id").getAsString()));
            list.add(e);
        }
        return list;
    }

    private JsonObject event(String id) {
        if (id == null || !id.matches("\\d{8,}")) {
            return null;
        }
        long n = Long.parseLong(id);
        for (JsonElement c : data.getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("chnl_num").getAsInt() == (n / 100) % 1000) {
                List<JsonObject> day = events(c.getAsJsonObject(), LocalDate.ofEpochDay(n / 100000));
                int index = (int) (n % 100);
                return index < day.size() ? day.get(index) : null;
            }
        }
        return null;
    }

    // ---- favourites ----

    /** Whether the caller has the program (or channel) id among the favourites; the VOD module's details ask. */
    boolean isFavorite(PlatformServer.Request r, String id) {
        return set(favorites, user(r)).contains(id);
    }

    /** The user's favourite channels and programs, newest first; type "1" channels only. */
    private Object favoriteList(PlatformServer.Request r) {
        String user = user(r);
        List<String> ids = new ArrayList<>(set(favorites, user));
        if (!"0".equals(r.param("isdesc"))) {
            java.util.Collections.reverse(ids);
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject channel = channel(id);
            JsonObject program = find("programs", "id", id);
            if (channel != null) {
                list.add(channelItem(channel, user));
            } else if (program != null && !"1".equals(r.param("type"))) {
                list.add(programItem(program));
            }
        }
        return PlatformServer.page(list, r, "favorite_list");
    }

    // ---- search, charts, subjects ----

    /** Channels and programs whose name, actors or director hold the keyword, in a column or those under it; label "0" or none is every type. */
    private Object search(PlatformServer.Request r) {
        String keyword = r.param("keyword", "");
        String label = r.param("label", "0");
        Set<String> labels = columns(label);
        List<JsonObject> list = new ArrayList<>();
        if (keyword.isEmpty()) {
            return PlatformServer.page(list, r, "list");
        }
        for (JsonElement c : data.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject();
            if (str(channel, "chnl_name").contains(keyword) && ("0".equals(label) || labels.stream().anyMatch(l -> hasLabel(channel, l)))) {
                JsonObject item = channelItem(channel, user(r));
                item.add("content_type", channel.get("content_type"));
                list.add(item);
            }
        }
        for (JsonElement p : data.getAsJsonArray("programs")) {
            JsonObject program = p.getAsJsonObject();
            String text = str(program, "name") + "|" + str(program, "actors") + "|" + str(program, "director");
            if (text.contains(keyword) && ("0".equals(label) || labels.stream().anyMatch(l -> hasLabel(program, l)))) {
                list.add(programItem(program));
            }
        }
        return PlatformServer.page(list, r, "list");
    }

    /**
     * The programs of a column and of the columns under it (home.json's tree), named with the keyword
     * if one is given: most played first (sortby 1), newest first (4, the later id), else as listed.
     */
    private Object filter(PlatformServer.Request r) {
        Set<String> labels = columns(r.param("label", ""));
        String keyword = r.param("keyword", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject();
            if (labels.stream().anyMatch(l -> hasLabel(channel, l)) && str(channel, "chnl_name").contains(keyword)) {
                list.add(channelItem(channel, user(r)));
            }
        }
        for (JsonElement p : data.getAsJsonArray("programs")) {
            JsonObject program = p.getAsJsonObject();
            if (labels.stream().anyMatch(l -> hasLabel(program, l)) && str(program, "name").contains(keyword)) {
                list.add(programItem(program));
            }
        }
        if ("1".equals(r.param("sortby"))) {
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("times").getAsLong()).reversed());
        } else if ("4".equals(r.param("sortby"))) {
            list.sort(Comparator.comparing((JsonObject o) -> str(o, "id")).reversed());
        }
        return PlatformServer.page(list, r, "list");
    }

    /** A column's id and the ids of the columns under it. */
    private Set<String> columns(String label) {
        Set<String> labels = new LinkedHashSet<>();
        labels.add(label);
        columns(HomeApi.find(server.data("home.json").getAsJsonObject("types"), label), labels);
        return labels;
    }

    private static void columns(JsonObject column, Set<String> into) {
        if (column != null) {
            into.add(column.get("id").getAsString());
            if (column.has("children")) {
                for (JsonElement child : column.getAsJsonArray("children")) {
                    columns(child.getAsJsonObject(), into);
                }
            }
        }
    }

    private Object hotKeywords(PlatformServer.Request r) {
        String keyword = r.param("keyword", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement k : data.getAsJsonArray("hotKeywords")) {
            if (k.getAsString().contains(keyword)) {
                JsonObject o = new JsonObject();
                o.add("hot_keyword", k);
                list.add(o);
            }
        }
        return PlatformServer.page(list, r, "list");
    }

    /** The most played programs (or channels) of a column and the columns under it, num of them. */
    private Object rankList(PlatformServer.Request r) {
        Set<String> labels = columns(r.param("label", ""));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("channels")) {
            if (labels.stream().anyMatch(l -> hasLabel(c.getAsJsonObject(), l))) {
                list.add(channelItem(c.getAsJsonObject(), user(r)));
            }
        }
        for (JsonElement p : data.getAsJsonArray("programs")) {
            if (labels.stream().anyMatch(l -> hasLabel(p.getAsJsonObject(), l))) {
                list.add(programItem(p.getAsJsonObject()));
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("times").getAsLong()).reversed());
        JsonArray top = new JsonArray();
        for (int i = 0; i < list.size() && i < r.intParam("num", 10); i++) {
            top.add(list.get(i));
        }
        return withList(PlatformServer.ok(), "list", top);
    }

    private Object subjectInfo(PlatformServer.Request r) {
        JsonObject subject = find("subjects", "subject_id", r.param("subjectid", ""));
        if (subject == null) {
            return PlatformServer.error(9024, "专题不存在");
        }
        JsonObject info = PlatformServer.ok();
        for (Map.Entry<String, JsonElement> field : subject.entrySet()) {
            if (!field.getKey().equals("programs")) {
                info.add(field.getKey(), field.getValue());
            }
        }
        info.addProperty("is_favorite", isFavorite(r, str(subject, "subject_id")) ? 1 : 0);
        info.add("poster_list", PlatformServer.poster(str(subject, "subject_id")));
        return info;
    }

    /** A camera's channel: its stream address and the play token for it. */
    private Object monitorInfo(PlatformServer.Request r, PlatformServer.Handler otherMonitors) throws IOException {
        JsonObject monitor = find("monitors", "chnl_id", r.param("chnlid", ""));
        if (monitor == null) {
            return otherMonitors != null ? otherMonitors.handle(r) : PlatformServer.error(9021, "频道不存在");
        }
        JsonObject info = PlatformServer.ok();
        for (Map.Entry<String, JsonElement> field : monitor.entrySet()) {
            info.add(field.getKey(), field.getValue());
        }
        info.addProperty("play_token", "pt" + str(monitor, "chnl_id"));
        info.add("demand_url", urls(r, "/monitor/" + str(monitor, "chnl_id") + ".ts"));
        return info;
    }

    private Object subjectPrograms(PlatformServer.Request r) {
        JsonObject subject = find("subjects", "subject_id", r.param("subjectid", ""));
        if (subject == null) {
            return PlatformServer.error(9024, "专题不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : subject.getAsJsonArray("programs")) {
            JsonObject program = find("programs", "id", id.getAsString());
            if (program != null) {
                list.add(programItem(program));
            }
        }
        return PlatformServer.page(list, r, "list");
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whose state a call changes: the member a parent names by userid, else the session's user (a guest by token). */
    private String user(PlatformServer.Request r) {
        String user = AccountApi.userOf(server, r);
        return r.param("userid", user == null || user.isEmpty() ? r.param("accesstoken", "") : user);
    }

    private static Set<String> set(Map<String, Set<String>> sets, String user) {
        return sets.computeIfAbsent(user, u -> new LinkedHashSet<>());
    }

    private static Object mark(Map<String, Set<String>> sets, String user, String id, boolean on) {
        if (id == null || id.isEmpty()) {
            return PlatformServer.error(9001, "参数错误");
        }
        Set<String> set = set(sets, user);
        if (on) {
            set.remove(id);
            set.add(id);
        } else {
            set.remove(id);
        }
        return PlatformServer.ok();
    }

    private JsonObject channel(String id) {
        return find("channels", "chnl_id", id);
    }

    private List<String> allChannelIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("channels")) {
            ids.add(str(c.getAsJsonObject(), "chnl_id"));
        }
        return ids;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean hasLabel(JsonObject item, String label) {
        for (JsonElement l : item.getAsJsonArray("labels")) {
            if (l.getAsString().equals(label)) {
                return true;
            }
        }
        return false;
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

    private static JsonObject withList(JsonObject o, String name, JsonArray list) {
        o.add(name, list);
        return o;
    }
}
