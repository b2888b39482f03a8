/*
 * Stand-in for the platform's account service, not the real service: a module of the loopback
 * PlatformServer for the app's start (login with user name or phone and password, the guest token of
 * a device, login hours, user info, logout). Its answers are computed from platform/server/account.json
 * (the users); a login checks the password's MD5 and hands out the access token that later calls must
 * carry, and a logout ends it. Other modules ask userOf(...) whose token a request carries. It also takes
 * the app's action records (/collect) and keeps them in its data under "actions".
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountApi implements PlatformServer.Api {
    /** The platform's codes the app tells apart. */
    static final int NO_SUCH_USER = 9201;
    static final int WRONG_PASSWORD = 9041;
    static final int BAD_TOKEN = 9022;
    static final int BAD_PARAMETER = 9001;

    private final AtomicInteger issued = new AtomicInteger();
    private JsonObject data;

    @Override
    public void register(PlatformServer server) {
        data = server.data("account.json");
        data.add("sessions", new JsonObject());
        data.add("actions", new JsonArray());
        server.route("/account/login", this::login);
        server.route("/account/tourist/get_token", this::touristToken);
        server.route("/account/user/get_global_right", this::globalRight);
        server.route("/account/user/get_info", this::userInfo);
        server.route("/account/logout", this::logout);
        server.route("/collect", this::collect);
    }

    /**
     * The user id of the session the request's access token opens: "" for a guest token, null for
     * no valid token. The sessions live in the account data, where every module of the server reads.
     */
    static String userOf(PlatformServer server, PlatformServer.Request r) {
        JsonObject sessions = server.data("account.json").getAsJsonObject("sessions");
        JsonElement user = sessions == null ? null : sessions.get(r.param("accesstoken", ""));
        return user == null ? null : user.getAsString();
    }

    /** The user of that id in the account data, or null. */
    static JsonObject user(PlatformServer server, String userId) {
        for (JsonElement e : server.data("account.json").getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object login(PlatformServer.Request r) {
        String account = r.param("account", "");
        String key = "3".equals(r.param("accounttype")) ? "telephone" : "user_name";
        JsonObject user = find("users", key, account);
        if (user == null) {
            return PlatformServer.error(NO_SUCH_USER, "用户不存在");
        }
        if (!pwdMd5(user).equalsIgnoreCase(r.param("pwd", ""))) {
            return PlatformServer.error(WRONG_PASSWORD, "密码错误");
        }
        String userId = user.get("user_id").getAsString();
        String token = "u" + userId + "t" + issued.incrementAndGet();
        sessions().addProperty(token, userId);

        JsonObject answer = PlatformServer.ok();
        answer.addProperty("access_token", token);
        answer.addProperty("user_id", userId);
        answer.add("user_name", user.get("user_name"));
        answer.add("nick_name", user.get("nick_name"));
        answer.add("home_id", user.get("home_id"));
        answer.add("is_super_user", user.get("is_super_user"));
        answer.addProperty("device_id", deviceId(r.param("deviceno", "")));
        answer.add("icon_url", icon(user));
        if (user.has("last_login")) {
            answer.add("last_logged_time", user.get("last_login"));
            answer.addProperty("last_logged_ip", "127.0.0.1");
        }
        user.addProperty("last_login", String.valueOf(System.currentTimeMillis() / 1000));
        return answer;
    }

    /** A guest session for the device named in the posted {"role", "deviceno", "deviceType"}. */
    private Object touristToken(PlatformServer.Request r) {
        JsonObject request;
        try {
            request = new JsonParser().parse(r.body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return PlatformServer.error(BAD_PARAMETER, "参数错误");
        }
        if (!request.has("role") || !"tourist".equals(request.get("role").getAsString())
                || !request.has("deviceno") || request.get("deviceno").getAsString().isEmpty()) {
            return PlatformServer.error(BAD_PARAMETER, "参数错误");
        }
        String token = "g" + deviceId(request.get("deviceno").getAsString()) + "t" + issued.incrementAndGet();
        sessions().addProperty(token, "");
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("accessToken", token);
        answer.addProperty("refreshToken", "r" + token);
        answer.addProperty("refreshTime", System.currentTimeMillis() / 1000 + 7200);
        return answer;
    }

    /** The hours the user may log in (work_time, the whole day where the user has none of its own); the token must be that user's, or a super user's of the user's home. */
    private Object globalRight(PlatformServer.Request r) {
        JsonObject caller = sessionUser(r);
        JsonObject user = caller == null ? null : find("users", "user_id", r.param("userid", caller.get("user_id").getAsString()));
        if (user == null || user != caller && (caller.get("is_super_user").getAsInt() != 1
                || !caller.get("home_id").getAsString().equals(user.get("home_id").getAsString()))) {
            return PlatformServer.error(BAD_TOKEN, "token无效");
        }
        JsonObject answer = PlatformServer.ok();
        answer.add("work_time", user.has("work_time") ? user.get("work_time") : wholeDay());
        return answer;
    }

    /** The platform's login hours for a user with none of its own: every day (day 0), all day (minutes 0 to 1440). */
    private static JsonArray wholeDay() {
        JsonObject period = new JsonObject();
        period.addProperty("start_time", 0);
        period.addProperty("end_time", 24 * 60);
        JsonObject day = new JsonObject();
        day.addProperty("day", 0);
        day.addProperty("total_time", 24 * 60);
        day.add("work_period", new JsonArray());
        day.getAsJsonArray("work_period").add(period);
        JsonArray days = new JsonArray();
        days.add(day);
        return days;
    }

    /** The logged-in user, or the user userid names; guests have no user info. */
    private Object userInfo(PlatformServer.Request r) {
        JsonObject caller = sessionUser(r);
        if (caller == null) {
            return PlatformServer.error(BAD_TOKEN, "token无效");
        }
        JsonObject user = r.param("userid") == null ? caller : find("users", "user_id", r.param("userid"));
        if (user == null) {
            return PlatformServer.error(NO_SUCH_USER, "用户不存在");
        }
        JsonObject answer = PlatformServer.ok();
        for (String key : new String[]{"user_name", "nick_name", "telephone", "color_id", "rank_name", "gender",
                "style_id", "portal_id", "format_id"}) {
            answer.add(key, user.get(key));
        }
        answer.add("show_name", user.has("show_name") ? user.get("show_name") : new JsonPrimitive(2));
        answer.add("birthday", user.has("birthday") ? user.get("birthday") : new JsonPrimitive("0000-00-00"));
        answer.add("icon_url", icon(user));
        JsonObject home = new JsonObject();
        home.add("home_id", user.get("home_id"));
        home.add("home_name", user.get("home_name"));
        home.add("is_super_user", user.get("is_super_user"));
        JsonArray homes = new JsonArray();
        homes.add(home);
        answer.add("home_list", homes);
        return answer;
    }

    private Object logout(PlatformServer.Request r) {
        if (sessions().remove(r.param("accesstoken", "")) == null) {
            return PlatformServer.error(BAD_TOKEN, "token无效");
        }
        return PlatformServer.ok();
    }

    /** The app's action records (UserActionPoster), one a line: each is kept under "actions" of the account data. */
    private Object collect(PlatformServer.Request r) {
        JsonObject answer = new JsonObject();
        for (String record : r.body.split("\n")) {
            if (record.startsWith("<?><[")) {
                data.getAsJsonArray("actions").add(record);
            }
        }
        answer.addProperty("result", r.body.contains("<?><[") ? 0 : BAD_PARAMETER);
        return answer;
    }

    /** The user of a user session (not a guest's). */
    private JsonObject sessionUser(PlatformServer.Request r) {
        JsonElement userId = sessions().get(r.param("accesstoken", ""));
        return userId == null ? null : find("users", "user_id", userId.getAsString());
    }

    private JsonObject sessions() {
        return data.getAsJsonObject("sessions");
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject icon(JsonObject user) {
        JsonObject icon = new JsonObject();
        icon.addProperty("140x140", user.has("icon") ? user.get("icon").getAsString() : "");
        return icon;
    }

    /** A stable device id for a device number. */
    private static long deviceId(String deviceNo) {
        return 1000000L + (deviceNo.hashCode() & 0xfffff);
    }

    /** The MD5 of the user's password: the one a registration or password change set, else that of the plain one. */
    static String pwdMd5(JsonObject user) {
        return user.has("pwd_md5") ? user.get("pwd_md5").getAsString() : md5(user.get("password").getAsString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
