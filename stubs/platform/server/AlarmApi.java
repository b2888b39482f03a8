/*
 * Stand-in for the camera-alarm service and the platform's monitor-channel lookup, not the real
 * services: a module of the loopback PlatformServer for the alarm module (com.melsadex.alarm), whose
 * answers are computed from platform/server/alarm.json (users, alarm admins, areas, monitors, alarm
 * types, alarms). Logins check the SMS code or the admin's password and hand out the bearer tokens
 * that later calls must carry; lists page; handling an alarm changes it for later reads. A monitor's
 * stream is an HLS playlist here and its snapshot a plain picture.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AlarmApi implements PlatformServer.Api {
    private static final int UNAUTHORIZED = 401;

    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private PlatformServer server;
    private JsonObject data;

    @Override
    public void register(PlatformServer server) {
        this.server = server;
        data = server.data("alarm.json");
        server.route("/alarm/alarmTypes", r -> answer(caller(r) == null ? null : data.getAsJsonArray("alarmTypes")));
        server.route("/alarm/call", this::call);
        server.route("/auth/login/user", this::loginUser);
        server.route("/auth/login/manager", this::loginManager);
        server.route("/auth/loginInfo", this::loginInfo);
        server.route("/monitor/common", this::commonMonitors);
        server.route("/alarmManage/untreated", r -> alarmList(r, false));
        server.route("/alarmManage/treated", r -> alarmList(r, true));
        // LiveApi's cameras answer on the same path: a camera that is not of alarm.json goes on to it
        PlatformServer.Handler otherMonitors = server.handler("/monitor/channel/get_info");
        server.route("/monitor/channel/get_info", r -> channelInfo(r, otherMonitors));
        for (JsonElement monitor : data.getAsJsonArray("monitors")) {
            String id = monitor.getAsJsonObject().get("channelId").getAsString();
            server.route("/monitor/play/" + id + ".m3u8", r -> playlist(r, id));
            // the snapshot of a moment: <folder>/yyyyMMdd/<epoch second>.jpg
            server.route("/monitor/snapshot/" + id + "/", r -> PlatformServer.image("monitor" + id));
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            String tel = user.getAsJsonObject().get("tel").getAsString();
            server.route("/auth/login/sms/user/" + tel, r -> smsCode(tel));
        }
        for (JsonElement area : data.getAsJsonArray("areas")) {
            String id = area.getAsJsonObject().get("id").getAsString();
            server.route("/area/" + id, r -> area(r, id));
            server.route("/monitor/" + id + "/all", r -> areaMonitors(r, id));
            server.route("/content/" + id, r -> content(r, id));
        }
        for (JsonElement alarm : data.getAsJsonArray("alarms")) {
            routeAlarm(alarm.getAsJsonObject().get("id").getAsLong());
        }
    }

    private void routeAlarm(long id) {
        server.route("/alarmManage/handle/" + id, r -> handle(r, id));
        server.route("/alarmManage/" + id + "/relieve", r -> relieve(r, id));
        server.route("/alarmManage/" + id + "/report", r -> report(r, id));
        server.route("/alarmManage/" + id + "/submit", r -> submit(r, id));
        server.route("/alarmManage/change/" + id + "/detail", r -> changeDetail(r, id));
    }

    // ---- logins ----

    private Object smsCode(String tel) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        return answer(code);
    }

    private Object loginUser(PlatformServer.Request r) {
        JsonObject body = json(r);
        String tel = str(body, "tel");
        JsonObject user = find("users", "tel", tel);
        String code = smsCodes.get(tel);
        if (user == null || code == null || !code.equals(str(body, "smsCode"))) {
            return fail(1, "验证码错误");
        }
        smsCodes.remove(tel);
        JsonObject info = user.deepCopy();
        info.remove("tel");
        info.addProperty("token", token("user", tel));
        return answer(info);
    }

    private Object loginManager(PlatformServer.Request r) {
        JsonObject body = json(r);
        JsonObject manager = find("managers", "username", str(body, "username"));
        if (manager == null || !md5(str(manager, "password")).equalsIgnoreCase(str(body, "password"))) {
            return fail(1, "用户名或密码错误");
        }
        JsonObject info = manager.deepCopy();
        info.remove("password");
        info.addProperty("areaName", str(area(manager.get("areaId").getAsString()), "name"));
        info.addProperty("token", token("manager", str(manager, "username")));
        info.addProperty("refreshToken", UUID.randomUUID().toString());
        return answer(info);
    }

    private Object loginInfo(PlatformServer.Request r) {
        JsonObject who = tokens.get(r.param("token", ""));
        if (who == null) {
            return fail(UNAUTHORIZED, "token无效");
        }
        JsonObject info = new JsonObject();
        boolean manager = "manager".equals(str(who, "kind"));
        JsonObject person = find(manager ? "managers" : "users", manager ? "username" : "tel", str(who, "name")).deepCopy();
        person.remove(manager ? "password" : "tel");
        info.addProperty("userType", manager ? 2 : 1);
        info.add(manager ? "manager" : "user", person);
        return answer(info);
    }

    private String token(String kind, String name) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject who = new JsonObject();
        who.addProperty("kind", kind);
        who.addProperty("name", name);
        tokens.put(token, who);
        return token;
    }

    /** The user or admin whose bearer token the request carries, else null. */
    private JsonObject caller(PlatformServer.Request r) {
        String auth = r.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
    }

    private JsonObject manager(PlatformServer.Request r) {
        JsonObject who = caller(r);
        return who != null && "manager".equals(str(who, "kind")) ? find("managers", "username", str(who, "name")) : null;
    }

    // ---- areas and monitors ----

    private Object area(PlatformServer.Request r, String id) {
        if (caller(r) == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        JsonObject area = area(id).deepCopy();
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (JsonObject a = area(id); a != null; a = area(str(a, "pid"))) {
            ids.insert(0, ids.length() == 0 ? str(a, "id") : str(a, "id") + ".");
            names.insert(0, names.length() == 0 ? str(a, "name") : str(a, "name") + ".");
        }
        area.remove("newsId");
        area.addProperty("parentIds", ids.toString());
        area.addProperty("parentNames", names.toString());
        return answer(area);
    }

    private Object areaMonitors(PlatformServer.Request r, String areaId) {
        return caller(r) == null ? fail(UNAUTHORIZED, "未登录") : answer(monitors(areaId));
    }

    private Object commonMonitors(PlatformServer.Request r) {
        if (caller(r) == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        return answer(page(monitors("-1"), r.intParam("currentPage", 1), r.intParam("pageSize", 10)));
    }

    private JsonArray monitors(String areaId) {
        JsonArray list = new JsonArray();
        for (JsonElement m : data.getAsJsonArray("monitors")) {
            if (areaId.equals(str(m.getAsJsonObject(), "areaId"))) {
                JsonObject monitor = m.getAsJsonObject().deepCopy();
                monitor.remove("areaId");
                JsonObject area = area(areaId);
                monitor.addProperty("areaName", area == null ? "公共区域" : str(area, "name"));
                list.add(monitor);
            }
        }
        return list;
    }

    /** The news column ids of an area, "id|id". */
    private Object content(PlatformServer.Request r, String areaId) {
        return caller(r) == null ? fail(UNAUTHORIZED, "未登录") : answer(str(area(areaId), "newsId"));
    }

    /** The platform's channel info of a monitor: where to play it and its snapshot folder. */
    private Object channelInfo(PlatformServer.Request r, PlatformServer.Handler otherMonitors) throws IOException {
        JsonObject monitor = find("monitors", "channelId", r.param("chnlid", ""));
        if (monitor == null) {
            return otherMonitors != null ? otherMonitors.handle(r) : PlatformServer.error(9021, "频道不存在");
        }
        JsonObject info = PlatformServer.ok();
        JsonArray urls = new JsonArray();
        urls.add(server.baseUrl() + "/monitor/play/" + str(monitor, "channelId") + ".m3u8");
        info.add("demand_url", urls);
        info.addProperty("play_token", md5(str(monitor, "channelId")).substring(0, 16));
        JsonArray rates = new JsonArray();
        rates.add("hd");
        rates.add("sd");
        info.add("rate_list", rates);
        info.addProperty("iframe_url", server.baseUrl() + "/monitor/snapshot/" + str(monitor, "channelId") + "/");
        return info;
    }

    /**
     * A camera's HLS playlist for the play token its channel info handed out: live, 10 s segments with no end; a
     * lookback (starttime and endtime, yyyyMMddHHmmss) the segments of that span and its end.
     */
    private Object playlist(PlatformServer.Request r, String id) {
        if (!md5(id).substring(0, 16).equals(r.param("playtoken"))) {
            return PlatformServer.error(9022, "播放令牌无效");
        }
        boolean lookback = "lookback".equals(r.param("playtype"));
        long seconds = 30;
        if (lookback) {
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            seconds = Duration.between(LocalDateTime.parse(r.param("starttime", ""), format),
                    LocalDateTime.parse(r.param("endtime", ""), format)).getSeconds();
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (long s = 0; s < seconds; s += 10) {
            m3u8.append("#EXTINF:").append(Math.min(10, seconds - s)).append(",\n").append(id).append('-').append(s / 10).append(".ts\n");
        }
        return m3u8.append(lookback ? "#EXT-X-ENDLIST\n" : "").toString();
    }

    // ---- alarms ----

    /** A user raises an alarm: from a monitor (callType 3, code = monitor id) or from home (2). */
    private Object call(PlatformServer.Request r) {
        JsonObject who = caller(r);
        JsonObject user = who == null ? null : find("users", "tel", str(who, "name"));
        if (user == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        JsonObject body = json(r);
        JsonObject type = find("alarmTypes", "code", str(body, "alarmTypeCode"));
        if (type == null) {
            return fail(1, "报警类型不存在");
        }
        boolean fromMonitor = body.has("callType") && body.get("callType").getAsInt() == 3;
        JsonObject monitor = fromMonitor ? find("monitors", "channelId", str(body, "code")) : null;
        JsonArray alarms = data.getAsJsonArray("alarms");
        long id;
        JsonObject alarm = new JsonObject();
        synchronized (alarms) {
            id = 1;
            for (JsonElement a : alarms) {
                id = Math.max(id, a.getAsJsonObject().get("id").getAsLong() + 1);
            }
            alarm.addProperty("id", id);
            alarm.addProperty("alarmTypeId", type.get("alarmTypeId").getAsInt());
            alarm.addProperty("name", str(body, "name"));
            alarm.addProperty("address", monitor != null ? str(monitor, "channelName") : str(user, "address"));
            alarm.addProperty("contact", str(body, "contact"));
            alarm.addProperty("monitor", monitor != null ? str(monitor, "channelId") : "");
            alarm.addProperty("alarmAreaId", user.get("areaId").getAsInt());
            alarm.addProperty("terminalType", "手机");
            alarm.addProperty("ca", str(body, "caCard"));
            alarm.addProperty("playBack", monitor != null);
            alarm.addProperty("createDate", System.currentTimeMillis());
            alarm.addProperty("state", "untreated");
            alarms.add(alarm);
        }
        routeAlarm(id);
        return answer(String.valueOf(id));
    }

    /** One page of an admin's alarms (of the areas under his), newest first. */
    private Object alarmList(PlatformServer.Request r, boolean treated) {
        JsonObject manager = manager(r);
        if (manager == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        String scope = manager.get("areaId").getAsString();
        long begin = Long.parseLong(r.param("beginTime", "0"));
        long end = Long.parseLong(r.param("endTime", String.valueOf(Long.MAX_VALUE)));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            long date = alarm.get("createDate").getAsLong();
            if ("treated".equals(str(alarm, "state")) == treated && within(alarm.get("alarmAreaId").getAsString(), scope)
                    && date >= begin && date <= end) {
                found.add(alarm);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject alarm : found) {
            JsonObject item = alarm.deepCopy();
            item.remove("remark");
            item.addProperty("alarmTypeName", str(find("alarmTypes", "alarmTypeId", str(alarm, "alarmTypeId")), "name"));
            list.add(item);
        }
        return answer(page(list, r.intParam("currentPage", 1), r.intParam("pageSize", 10)));
    }

    /** An admin takes an alarm on; one that another admin has, or that is done, is "treated". */
    private Object handle(PlatformServer.Request r, long id) {
        JsonObject manager = manager(r);
        JsonObject alarm = alarm(id);
        if (manager == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        synchronized (alarm) {
            String holder = str(alarm, "pendUser");
            if ("treated".equals(str(alarm, "state")) || !holder.isEmpty() && !holder.equals(str(manager, "username"))) {
                return fail(1, "treated");
            }
            alarm.addProperty("pendUser", str(manager, "username"));
            alarm.addProperty("pendDate", System.currentTimeMillis());
        }
        return answer(true);
    }

    private Object relieve(PlatformServer.Request r, long id) {
        return finish(r, id, "relieve", null);
    }

    private Object submit(PlatformServer.Request r, long id) {
        return finish(r, id, null, str(json(r), "remark"));
    }

    /** Relieving or submitting an alarm closes it: it moves to the treated list. */
    private Object finish(PlatformServer.Request r, long id, String flag, String remark) {
        JsonObject manager = manager(r);
        JsonObject alarm = alarm(id);
        if (manager == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        synchronized (alarm) {
            if (str(alarm, "pendUser").isEmpty()) {
                alarm.addProperty("pendUser", str(manager, "username"));
                alarm.addProperty("pendDate", System.currentTimeMillis());
            }
            alarm.addProperty("state", "treated");
            if (flag != null) {
                alarm.addProperty(flag, true);
            }
            if (remark != null) {
                alarm.addProperty("remark", remark);
            }
        }
        return answer(true);
    }

    /** Reports an alarm on to the next level, once. */
    private Object report(PlatformServer.Request r, long id) {
        JsonObject alarm = alarm(id);
        if (manager(r) == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        synchronized (alarm) {
            if (alarm.has("report") && alarm.get("report").getAsBoolean()) {
                return fail(1, "该报警信息已上报");
            }
            alarm.addProperty("report", true);
            alarm.addProperty("reportDate", System.currentTimeMillis());
            alarm.addProperty("remark", str(json(r), "remark"));
        }
        return answer(true);
    }

    /** Changes the alarm's reporter name and/or its alarm type. */
    private Object changeDetail(PlatformServer.Request r, long id) {
        JsonObject alarm = alarm(id);
        if (manager(r) == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        JsonObject body = json(r);
        if (body.has("alarmTypeId") && find("alarmTypes", "alarmTypeId", str(body, "alarmTypeId")) == null) {
            return fail(1, "报警类型不存在");
        }
        synchronized (alarm) {
            if (body.has("name")) {
                alarm.addProperty("name", str(body, "name"));
            }
            if (body.has("alarmTypeId")) {
                alarm.addProperty("alarmTypeId", body.get("alarmTypeId").getAsInt());
            }
        }
        return answer(true);
    }

    // ---- helpers ----

    private JsonObject alarm(long id) {
        return find("alarms", "id", String.valueOf(id));
    }

    private JsonObject area(String id) {
        return find("areas", "id", id);
    }

    /** Whether an area is the given one or lies under it. */
    private boolean within(String areaId, String scope) {
        for (JsonObject a = area(areaId); a != null; a = area(str(a, "pid"))) {
            if (scope.equals(str(a, "id"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject page(JsonArray all, int page, int size) {
        JsonObject result = new JsonObject();
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            items.add(all.get(i));
        }
        result.add("data", items);
        result.addProperty("total", all.size());
        result.addProperty("totalPage", (all.size() + size - 1) / Math.max(size, 1));
        result.addProperty("currentPage", page);
        return result;
    }

    private static JsonObject json(PlatformServer.Request r) {
        try {
            JsonElement body = new JsonParser().parse(r.body);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** The service's answer shape: {"code": 0, "msg": "success", "data": ...}. */
    private static Object answer(Object value) {
        if (value == null) {
            return fail(UNAUTHORIZED, "未登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        if (value instanceof JsonElement) {
            o.add("data", (JsonElement) value);
        } else if (value instanceof Boolean) {
            o.addProperty("data", (Boolean) value);
        } else {
            o.addProperty("data", String.valueOf(value));
        }
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
