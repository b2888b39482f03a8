/*
 * Stand-in for the platform's user, message, billing and points services, not the real services: a
 * module of the loopback PlatformServer for the account screens (registration, password change and
 * reset with picture and SMS codes, profile changes, the members of a home and leaving it, parental
 * login hours), the message centre, program prices, member ranks, packages and orders, points, sign-in
 * and the points record, and feedback. Users and sessions are
 * AccountApi's (platform/server/account.json); the rest comes from platform/server/user.json. Writes
 * are seen by later reads. Billing answers unpaid: an order is paid only when a test calls markPaid;
 * SMS codes are not sent anywhere, a test reads them with sentCode, and a picture's code with
 * lastPictureCode, as a person would read the phone and the picture.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class UserApi implements PlatformServer.Api {
    static final int NAME_TAKEN = 9203;
    static final int PHONE_NOT_BOUND = 9102;
    static final int WRONG_PICTURE_CODE = 9220;
    static final int WRONG_VERIFY_CODE = 9224;
    static final int NO_RIGHT = 9030;
    static final int NO_SUCH_ORDER = 9601;
    static final int UNPAID = 9602;
    static final int SIGNED_ALREADY = 9239;

    private final Random random = new Random();
    private final AtomicInteger picIds = new AtomicInteger();
    private final Map<String, String> pictureCodes = new ConcurrentHashMap<>();
    /** "verifytype:account" to the code sent; the last code sent to each account. */
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    private PlatformServer server;
    private JsonObject data;

    @Override
    public void register(PlatformServer server) {
        this.server = server;
        data = server.data("user.json");
        server.route("/account/user/name_is_uniqueness", this::nameIsUnique);
        server.route("/account/user/register", this::registerUser);
        server.route("/account/user/find", r -> user("user_name", r.param("username", "")) == null
                ? PlatformServer.error(AccountApi.NO_SUCH_USER, "用户不存在") : PlatformServer.ok());
        server.route("/account/user/get_picture_code", this::pictureCodeImage);
        server.route("/account/user/get_verify_code", this::sendVerifyCode);
        server.route("/account/user/validate_verify_code", this::validateVerifyCode);
        server.route("/account/user/reset_pwd", this::resetPassword);
        server.route("/account/user/adjust_pwd", this::adjustPassword);
        server.route("/account/user/adjust_info", this::adjustInfo);
        server.route("/account/user/get_list", this::memberList);
        server.route("/account/user/add", this::addMember);
        server.route("/account/user/set_global_right", this::setGlobalRight);
        server.route("/account/user/cancel_relevance", this::cancelRelevance);
        server.route("/message/notice/get_type_list", this::noticeTypes);
        server.route("/message/notice/get_list", this::noticeList);
        server.route("/message/notice/set_status", this::noticeStatus);
        server.route("/message/notice/delete", this::deleteNotices);
        server.route("/feemanager/package/get_list", this::packageList);
        server.route("/feemanager/ordermanager/get_price_info", this::priceInfo);
        server.route("/feemanager/rank/get_summary_list", this::rankList);
        server.route("/feemanager/ordermanager/create_order", this::createOrder);
        server.route("/feemanager/ordermanager/pay", this::pay);
        server.route("/feemanager/ordermanager/get_order_list", this::orderList);
        server.route("/account/get_account_balance", this::balance);
        server.route("/bonuspoint/member/get_info", this::pointsInfo);
        server.route("/bonuspoint/sign_in", this::signIn);
        server.route("/bonuspoint/task/get_list", this::taskList);
        server.route("/bonuspoint/detail/get_list", this::pointsDetail);
        server.route("/bonuspoint/task/report", this::reportTask);
        server.route("/bonuspoint/strategy/claim", this::claim);
        server.route("/system/suggestion/suggest", this::suggest);
    }

    /** The SMS code last sent to this phone number, or null. */
    public String sentCode(String account) {
        return sent.get(account);
    }

    /** The code the picture handed out last shows, or null. */
    public String lastPictureCode() {
        return pictureCodes.get("p" + picIds.get());
    }

    /** What the payment service would report once the user has paid: only a test calls this. */
    public void markPaid(String orderId) {
        JsonObject order = find(data.getAsJsonArray("orders"), "order_id", orderId);
        if (order != null) {
            order.addProperty("order_status", 1);
        }
    }

    // ---- accounts

    private Object nameIsUnique(PlatformServer.Request r) {
        return user("user_name", r.param("username", "")) == null ? PlatformServer.ok()
                : PlatformServer.error(NAME_TAKEN, "用户名已存在");
    }

    /** By user name, or with a phone (accounttype 1) whose register code (verifytype 3) is checked. */
    private Object registerUser(PlatformServer.Request r) {
        String name = r.param("username", "");
        if (name.isEmpty() || r.param("pwd", "").isEmpty()) {
            return PlatformServer.error(AccountApi.BAD_PARAMETER, "参数错误");
        }
        if (user("user_name", name) != null) {
            return PlatformServer.error(NAME_TAKEN, "用户名已存在");
        }
        String phone = "";
        if (r.param("verifycode") != null) {
            phone = r.param("account", name);
            if (!r.param("verifycode").equals(verifyCodes.remove("3:" + phone))) {
                return PlatformServer.error(WRONG_VERIFY_CODE, "验证码错误");
            }
        }
        long homeId = 0;
        for (JsonElement u : users()) {
            homeId = Math.max(homeId, u.getAsJsonObject().get("home_id").getAsLong());
        }
        JsonObject user = newUser(name, r.param("pwd"), homeId + 1, name + "的家", 1);
        user.addProperty("telephone", phone);
        JsonObject answer = PlatformServer.ok();
        answer.add("user_id", user.get("user_id"));
        answer.add("home_id", user.get("home_id"));
        return answer;
    }

    private JsonObject newUser(String name, String pwdMd5, long homeId, String homeName, int superUser) {
        long id = 0;
        for (JsonElement u : users()) {
            id = Math.max(id, u.getAsJsonObject().get("user_id").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(id + 1));
        user.addProperty("user_name", name);
        user.addProperty("pwd_md5", pwdMd5);
        user.addProperty("nick_name", name);
        user.addProperty("telephone", "");
        user.addProperty("home_id", homeId);
        user.addProperty("home_name", homeName);
        user.addProperty("is_super_user", superUser);
        user.addProperty("color_id", 1);
        user.addProperty("rank_name", "普通会员");
        users().add(user);
        return user;
    }

    /** A picture of four digits for any session, guest or user. */
    private Object pictureCodeImage(PlatformServer.Request r) throws IOException {
        if (AccountApi.userOf(server, r) == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        String code = String.format("%04d", random.nextInt(10000));
        String picId = "p" + picIds.incrementAndGet();
        pictureCodes.put(picId, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 18, 29);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
        answer.addProperty("picid", picId);
        return answer;
    }

    /** Once the picture code is right; a reset (2) or device check (5) needs the user's own phone. */
    private Object sendVerifyCode(PlatformServer.Request r) {
        String expected = pictureCodes.remove(r.param("picid", ""));
        if (expected == null || !expected.equalsIgnoreCase(r.param("picturecode", ""))) {
            return PlatformServer.error(WRONG_PICTURE_CODE, "图片验证码错误");
        }
        String account = r.param("account", "");
        String type = r.param("verifytype", "");
        if ("2".equals(type) || "5".equals(type)) {
            JsonObject user = user("user_name", r.param("username", ""));
            if (user == null || !account.equals(str(user, "telephone"))) {
                return PlatformServer.error(PHONE_NOT_BOUND, "用户没有绑定该手机号");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(type + ":" + account, code);
        sent.put(account, code);
        return PlatformServer.ok();
    }

    /** The account is the phone, or with none given the phone of the named user. */
    private Object validateVerifyCode(PlatformServer.Request r) {
        String account = r.param("account", "");
        if (account.isEmpty()) {
            JsonObject user = user("user_name", r.param("username", ""));
            account = user == null ? "" : str(user, "telephone");
        }
        String code = verifyCodes.get(r.param("verifytype", "") + ":" + account);
        if (code == null || !code.equals(r.param("verifycode", ""))) {
            return PlatformServer.error(WRONG_VERIFY_CODE, "验证码错误");
        }
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("code", code);
        return answer;
    }

    private Object resetPassword(PlatformServer.Request r) {
        JsonObject user = user("user_name", r.param("username", ""));
        if (user == null) {
            return PlatformServer.error(AccountApi.NO_SUCH_USER, "用户不存在");
        }
        String key = "2:" + str(user, "telephone");
        if (!r.param("verifycode", "").equals(verifyCodes.get(key)) || r.param("pwd", "").isEmpty()) {
            return PlatformServer.error(WRONG_VERIFY_CODE, "验证码错误");
        }
        verifyCodes.remove(key);
        user.addProperty("pwd_md5", r.param("pwd"));
        return PlatformServer.ok();
    }

    private Object adjustPassword(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        if (!AccountApi.pwdMd5(user).equalsIgnoreCase(r.param("oldpwd", ""))) {
            return PlatformServer.error(AccountApi.WRONG_PASSWORD, "原密码错误");
        }
        if (r.param("newpwd", "").isEmpty()) {
            return PlatformServer.error(AccountApi.BAD_PARAMETER, "参数错误");
        }
        user.addProperty("pwd_md5", r.param("newpwd"));
        return PlatformServer.ok();
    }

    /** The profile fields the app sets, on the caller or on a member of the caller's home. */
    private Object adjustInfo(PlatformServer.Request r) {
        JsonObject target = managed(caller(r), r.param("userid"));
        if (target == null) {
            return PlatformServer.error(NO_RIGHT, "无权限");
        }
        String[][] fields = {{"nickname", "nick_name"}, {"birthday", "birthday"}, {"colorid", "color_id"},
                {"fontid", "font_id"}, {"styleid", "style_id"}, {"formatid", "format_id"}, {"iconid", "icon_id"},
                {"gender", "gender"}, {"showname", "show_name"}, {"portalid", "portal_id"}};
        for (String[] field : fields) {
            if (r.param(field[0]) != null) {
                target.addProperty(field[1], r.param(field[0]));
            }
        }
        return PlatformServer.ok();
    }

    /** The caller's home: the super users first, one page. */
    private Object memberList(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : users()) {
            if (e.getAsJsonObject().get("home_id").getAsLong() == user.get("home_id").getAsLong()) {
                members.add(e.getAsJsonObject());
            }
        }
        members.sort(Comparator.comparing((JsonObject m) -> -m.get("is_super_user").getAsInt())
                .thenComparing(m -> m.get("user_id").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject m : page(members, r)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"user_id", "user_name", "nick_name", "is_super_user", "color_id"}) {
                item.add(key, m.get(key));
            }
            JsonObject icon = new JsonObject();
            icon.addProperty("140x140", m.has("icon") ? str(m, "icon") : "");
            item.add("icon_url", icon);
            list.add(item);
        }
        JsonObject answer = PlatformServer.ok();
        answer.add("home_id", user.get("home_id"));
        answer.add("home_name", user.get("home_name"));
        answer.addProperty("home_status", 1);
        answer.addProperty("total", members.size());
        answer.add("user_list", list);
        return answer;
    }

    /** A member of the super user's own home. */
    private Object addMember(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null || user.get("is_super_user").getAsInt() != 1
                || !str(user, "home_id").equals(r.param("homeid", str(user, "home_id")))) {
            return PlatformServer.error(NO_RIGHT, "无权限");
        }
        String name = r.param("username", "");
        if (name.isEmpty() || r.param("pwd", "").isEmpty()) {
            return PlatformServer.error(AccountApi.BAD_PARAMETER, "参数错误");
        }
        if (user("user_name", name) != null) {
            return PlatformServer.error(NAME_TAKEN, "用户名已存在");
        }
        JsonObject member = newUser(name, r.param("pwd"), user.get("home_id").getAsLong(), str(user, "home_name"), 0);
        member.addProperty("nick_name", r.param("nickname", name));
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("user_id", member.get("user_id").getAsLong());
        return answer;
    }

    /** The user (the caller, or a member the home's super user names) leaves the home: no home after. */
    private Object cancelRelevance(PlatformServer.Request r) {
        JsonObject target = managed(caller(r), r.param("userid"));
        if (target == null || !str(target, "home_id").equals(r.param("homeid", ""))) {
            return PlatformServer.error(NO_RIGHT, "无权限");
        }
        target.addProperty("home_id", 0);
        target.addProperty("home_name", "");
        target.addProperty("is_super_user", 0);
        return PlatformServer.ok();
    }

    /**
     * The posted {"accesstoken", "userid", "worktime": [{"days", "totaltime", "workperiod": [{"starttime",
     * "endtime"}]}]} replaces the user's login hours, read back by get_global_right as work_time.
     */
    private Object setGlobalRight(PlatformServer.Request r) {
        JsonObject body = body(r);
        if (body == null || !body.has("worktime")) {
            return PlatformServer.error(AccountApi.BAD_PARAMETER, "参数错误");
        }
        JsonObject target = managed(session(str(body, "accesstoken")), str(body, "userid"));
        if (target == null) {
            return PlatformServer.error(NO_RIGHT, "无权限");
        }
        JsonArray workTime = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("worktime")) {
            JsonObject day = e.getAsJsonObject();
            JsonArray periods = new JsonArray();
            for (JsonElement p : day.getAsJsonArray("workperiod")) {
                int start = p.getAsJsonObject().get("starttime").getAsInt();
                int end = p.getAsJsonObject().get("endtime").getAsInt();
                if (start < 0 || end > 24 * 60 || start >= end) {
                    return PlatformServer.error(AccountApi.BAD_PARAMETER, "时段错误");
                }
                JsonObject period = new JsonObject();
                period.addProperty("start_time", start);
                period.addProperty("end_time", end);
                periods.add(period);
            }
            JsonObject item = new JsonObject();
            item.add("day", day.get("days"));
            item.add("total_time", day.get("totaltime"));
            item.add("work_period", periods);
            workTime.add(item);
        }
        target.add("work_time", workTime);
        return PlatformServer.ok();
    }

    // ---- messages

    private Object noticeTypes(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("notice_types")) {
            JsonObject type = e.getAsJsonObject();
            List<JsonObject> notices = notices(user, str(type, "type"));
            JsonObject item = new JsonObject();
            item.add("type", type.get("type"));
            item.add("typename", type.get("typename"));
            item.add("format", type.get("format"));
            item.addProperty("unread", (int) notices.stream().filter(n -> n.get("status").getAsInt() == 0).count());
            item.addProperty("time", notices.isEmpty() ? 0 : notices.get(0).get("time").getAsLong());
            item.addProperty("content", notices.isEmpty() ? "" : content(notices.get(0)));
            list.add(item);
        }
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("total", list.size());
        answer.add("list", list);
        return answer;
    }

    /** The user's notices of one type, newest first, one page. */
    private Object noticeList(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        List<JsonObject> notices = notices(user, r.param("type", ""));
        JsonArray list = new JsonArray();
        for (JsonObject n : page(notices, r)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"messageid", "typeid", "title", "time", "status"}) {
                item.add(key, n.get(key));
            }
            item.addProperty("content", content(n));
            list.add(item);
        }
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("total", notices.size());
        answer.addProperty("unread", (int) notices.stream().filter(n -> n.get("status").getAsInt() == 0).count());
        answer.add("list", list);
        return answer;
    }

    /**
     * A notice's content in the form the app's MessageParser reads: {"content": "{\"msg-title\", \"msg-content\"}"},
     * the text's ${key}s filled in from the notice's value.
     */
    private static String content(JsonObject notice) {
        String text = str(notice, "text");
        if (notice.has("value")) {
            for (Map.Entry<String, JsonElement> v : notice.getAsJsonObject("value").entrySet()) {
                text = text.replace("${" + v.getKey() + "}", v.getValue().getAsString());
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("msg-title", str(notice, "title"));
        message.addProperty("msg-content", text);
        JsonObject content = new JsonObject();
        content.addProperty("content", message.toString());
        return content.toString();
    }

    /** By message ids, or by types ("1000" or "1000|1001|"). */
    private Object noticeStatus(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        List<String> ids = split(r.param("id", ""));
        List<String> types = split(r.param("type", ""));
        for (JsonObject n : notices(user, null)) {
            if (ids.contains(str(n, "messageid")) || types.contains(str(n, "typeid"))) {
                n.addProperty("status", r.intParam("status", 1));
            }
        }
        return PlatformServer.ok();
    }

    private Object deleteNotices(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        List<String> ids = split(r.param("id", ""));
        JsonArray all = data.getAsJsonArray("notices");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i).getAsJsonObject();
            if (str(n, "user_id").equals(str(user, "user_id")) && ids.contains(str(n, "messageid"))) {
                all.remove(i);
            }
        }
        return PlatformServer.ok();
    }

    private List<JsonObject> notices(JsonObject user, String type) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "user_id").equals(str(user, "user_id")) && (type == null || str(n, "typeid").equals(type))) {
                result.add(n);
            }
        }
        result.sort(Comparator.comparing((JsonObject n) -> -n.get("time").getAsLong()));
        return result;
    }

    // ---- billing

    /** The packages, each purchased only once the user has a paid order for it. */
    private Object packageList(PlatformServer.Request r) {
        JsonObject user = caller(r);
        List<JsonObject> packages = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("is_purchased", user != null && paid(user, str(p, "package_id")) ? 1 : 0);
            packages.add(p);
        }
        return PlatformServer.page(packages, r, "list");
    }

    /**
     * What watching a program costs: its own price (order_type 1) and the packages that hold it
     * (target_type 2, order_type 0), each with its prices and duration.
     */
    private Object priceInfo(PlatformServer.Request r) {
        String program = r.param("programid", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("single_prices")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "program_id").equals(program)) {
                list.add(priceTarget(p, p.get("program_id"), r.intParam("programtype", 2), 1));
            }
        }
        for (JsonElement e : data.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("programs") && p.getAsJsonArray("programs").contains(new JsonPrimitive(program))) {
                list.add(priceTarget(p, p.get("package_id"), 2, 0));
            }
        }
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("total", list.size());
        answer.add("list", list);
        return answer;
    }

    private static JsonObject priceTarget(JsonObject product, JsonElement id, int targetType, int orderType) {
        JsonObject target = new JsonObject();
        target.add("target_id", id);
        target.add("target_name", product.get("name"));
        target.addProperty("target_type", targetType);
        target.addProperty("order_type", orderType);
        target.add("price", product.get("price"));
        target.add("usable_duration", product.get("usable_duration"));
        return target;
    }

    /** The member ranks, each with the packages that give it. */
    private Object rankList(PlatformServer.Request r) {
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("ranks")) {
            JsonObject rank = e.getAsJsonObject().deepCopy();
            JsonArray packages = new JsonArray();
            for (JsonElement id : rank.remove("packages").getAsJsonArray()) {
                JsonObject p = find(data.getAsJsonArray("packages"), "package_id", id.getAsString()).deepCopy();
                p.remove("programs");
                p.addProperty("target_type", 2);
                packages.add(p);
            }
            JsonObject condition = new JsonObject();
            condition.add("package", packages);
            rank.add("condition", condition);
            ranks.add(rank);
        }
        return PlatformServer.page(ranks, r, "rank_list");
    }

    /** The posted {"accesstoken", "buy": {"targetid", "targettype", "orderduration", ...}}: an unpaid order. */
    private Object createOrder(PlatformServer.Request r) {
        JsonObject body = body(r);
        JsonObject user = body == null ? null : session(str(body, "accesstoken"));
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonObject buy = body.getAsJsonObject("buy");
        JsonObject product = buy == null ? null : find(data.getAsJsonArray("packages"), "package_id", str(buy, "targetid"));
        if (product == null && buy != null) {
            product = find(data.getAsJsonArray("single_prices"), "program_id", str(buy, "targetid"));
        }
        if (product == null) {
            return PlatformServer.error(AccountApi.BAD_PARAMETER, "产品不存在");
        }
        JsonArray orders = data.getAsJsonArray("orders");
        long now = System.currentTimeMillis() / 1000;
        int count = 1;
        if (buy.has("orderduration") && product.has("usable_duration")) {
            int unitValue = Math.max(1, product.getAsJsonObject("usable_duration").get("value").getAsInt());
            count = Math.max(1, buy.getAsJsonObject("orderduration").get("value").getAsInt() / unitValue);
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", 880001 + orders.size());
        order.add("user_id", user.get("user_id"));
        order.add("product_id", product.has("package_id") ? product.get("package_id") : product.get("program_id"));
        order.add("product_name", product.get("name"));
        order.addProperty("order_status", 0);
        order.addProperty("order_time", now);
        order.addProperty("expired_time", now + 30L * 24 * 3600 * count);
        order.addProperty("order_type", 0);
        order.addProperty("order_product_type", product.get("type").getAsInt());
        order.addProperty("payment_mode", 0);
        order.addProperty("sum", product.getAsJsonArray("price").get(0).getAsJsonObject().get("amount").getAsInt() * count);
        orders.add(order);
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("order_id", order.get("order_id").getAsString());
        return answer;
    }

    /** No payment is taken here: an order is paid only once markPaid says so, else the answer is unpaid. */
    private Object pay(PlatformServer.Request r) {
        JsonObject body = body(r);
        JsonObject user = body == null ? null : session(str(body, "accesstoken"));
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonObject order = find(data.getAsJsonArray("orders"), "order_id", str(body, "orderid"));
        if (order == null || !str(order, "user_id").equals(str(user, "user_id"))) {
            return PlatformServer.error(NO_SUCH_ORDER, "订单不存在");
        }
        order.addProperty("payment_mode", body.has("paymentmode") ? body.get("paymentmode").getAsInt() : 0);
        if (order.get("order_status").getAsInt() != 1) {
            return PlatformServer.error(UNPAID, "未支付");
        }
        return PlatformServer.ok();
    }

    /** The user's orders, newest first, in the order status asked for (all when none). */
    private Object orderList(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "user_id").equals(str(user, "user_id"))
                    && (r.param("orderstatus") == null || str(o, "order_status").equals(r.param("orderstatus")))) {
                orders.add(o);
            }
        }
        orders.sort(Comparator.comparing((JsonObject o) -> -o.get("order_time").getAsLong()));
        return PlatformServer.page(orders, r, "list");
    }

    private boolean paid(JsonObject user, String productId) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "user_id").equals(str(user, "user_id")) && str(o, "product_id").equals(productId)
                    && o.get("order_status").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /** No money is held here. */
    private Object balance(PlatformServer.Request r) {
        if (caller(r) == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonObject answer = PlatformServer.ok();
        answer.addProperty("balance", 0);
        answer.addProperty("currency", 1);
        return answer;
    }

    // ---- points

    private JsonObject points(JsonObject user) {
        JsonObject all = data.getAsJsonObject("points");
        if (!all.has(str(user, "user_id"))) {
            JsonObject p = new JsonObject();
            p.addProperty("bonuspoint", 0);
            p.addProperty("today_points", 0);
            p.addProperty("today", "");
            p.add("done", new JsonObject());
            p.add("claimed", new JsonObject());
            p.add("records", new JsonArray());
            all.add(str(user, "user_id"), p);
        }
        JsonObject p = all.getAsJsonObject(str(user, "user_id"));
        String today = LocalDate.now(ZoneId.systemDefault()).toString();
        if (!today.equals(str(p, "today"))) {
            p.addProperty("today", today);
            p.addProperty("today_points", 0);
            p.add("done", new JsonObject());
            p.add("claimed", new JsonObject());
        }
        return p;
    }

    private Object pointsInfo(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonObject p = points(user);
        JsonObject answer = PlatformServer.ok();
        answer.add("bonuspoint", p.get("bonuspoint"));
        answer.add("today_points", p.get("today_points"));
        answer.add("growth", p.get("bonuspoint"));
        answer.addProperty("increment", 0);
        answer.add("day_limit", data.get("points_day_limit"));
        answer.addProperty("wait_claim", waitClaim(p));
        answer.add("rule", data.get("points_rule"));
        return answer;
    }

    /** The points the user has claimed, newest first, one page. */
    private Object pointsDetail(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        List<JsonElement> records = new ArrayList<>();
        points(user).getAsJsonArray("records").forEach(e -> records.add(0, e));
        return PlatformServer.page(records, r, "list");
    }

    /** Once a day: the sign-in task counts as done, its points are claimed separately. */
    private Object signIn(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonObject done = points(user).getAsJsonObject("done");
        String task = data.get("sign_in_task").getAsString();
        if (done.has(task)) {
            return PlatformServer.error(SIGNED_ALREADY, "今日已签到");
        }
        done.addProperty(task, 1);
        return PlatformServer.ok();
    }

    private Object reportTask(PlatformServer.Request r) {
        JsonObject user = caller(r);
        JsonObject strategy = strategyOfTask(r.param("taskid", ""));
        if (user == null || strategy == null) {
            return PlatformServer.error(user == null ? AccountApi.BAD_TOKEN : AccountApi.BAD_PARAMETER, "参数错误");
        }
        JsonObject done = points(user).getAsJsonObject("done");
        String task = str(strategy, "task_id");
        int times = done.has(task) ? done.get(task).getAsInt() : 0;
        done.addProperty(task, Math.min(strategy.get("times").getAsInt(), times + Math.max(1, r.intParam("times", 1))));
        return PlatformServer.ok();
    }

    /** Adds a strategy's points once a day, when its task is done. */
    private Object claim(PlatformServer.Request r) {
        JsonObject user = caller(r);
        JsonObject strategy = strategy(r.param("strategyid", ""));
        if (user == null || strategy == null) {
            return PlatformServer.error(user == null ? AccountApi.BAD_TOKEN : AccountApi.BAD_PARAMETER, "参数错误");
        }
        JsonObject p = points(user);
        String id = str(strategy, "id");
        if (!p.getAsJsonObject("done").has(str(strategy, "task_id")) || p.getAsJsonObject("claimed").has(id)) {
            return PlatformServer.error(NO_RIGHT, "无可领取积分");
        }
        int value = Math.min(strategy.get("basalvalue").getAsInt(),
                data.get("points_day_limit").getAsInt() - p.get("today_points").getAsInt());
        p.getAsJsonObject("claimed").addProperty(id, 1);
        JsonObject record = new JsonObject();
        record.addProperty("strategy_id", id);
        record.add("strategy_name", strategy.get("name"));
        record.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        record.addProperty("value", Math.max(0, value));
        record.addProperty("way", 0);
        record.addProperty("device_type", 3);
        p.getAsJsonArray("records").add(record);
        p.addProperty("bonuspoint", p.get("bonuspoint").getAsLong() + Math.max(0, value));
        p.addProperty("today_points", p.get("today_points").getAsInt() + Math.max(0, value));
        return PlatformServer.ok();
    }

    /** The task groups with the user's progress of today. */
    private Object taskList(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonObject p = points(user);
        JsonArray groups = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("task_groups")) {
            if (r.param("groupid") != null && !str(g.getAsJsonObject(), "id").equals(r.param("groupid"))) {
                continue;
            }
            JsonObject group = g.getAsJsonObject().deepCopy();
            for (JsonElement s : group.getAsJsonArray("strategy_list")) {
                JsonObject strategy = s.getAsJsonObject();
                JsonElement done = p.getAsJsonObject("done").get(str(strategy, "task_id"));
                boolean claimed = p.getAsJsonObject("claimed").has(str(strategy, "id"));
                strategy.addProperty("finished_times", done == null ? 0 : done.getAsInt());
                strategy.addProperty("claimed", claimed ? 1 : 0);
                strategy.addProperty("wait_claim", done != null && !claimed ? 1 : 0);
            }
            groups.add(group);
        }
        JsonObject answer = PlatformServer.ok();
        answer.add("group_list", groups);
        return answer;
    }

    private long waitClaim(JsonObject p) {
        long wait = 0;
        for (JsonElement g : data.getAsJsonArray("task_groups")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("strategy_list")) {
                JsonObject strategy = s.getAsJsonObject();
                if (p.getAsJsonObject("done").has(str(strategy, "task_id")) && !p.getAsJsonObject("claimed").has(str(strategy, "id"))) {
                    wait += strategy.get("basalvalue").getAsLong();
                }
            }
        }
        return wait;
    }

    private JsonObject strategy(String id) {
        for (JsonElement g : data.getAsJsonArray("task_groups")) {
            JsonObject s = find(g.getAsJsonObject().getAsJsonArray("strategy_list"), "id", id);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    private JsonObject strategyOfTask(String taskId) {
        for (JsonElement g : data.getAsJsonArray("task_groups")) {
            JsonObject s = find(g.getAsJsonObject().getAsJsonArray("strategy_list"), "task_id", taskId);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    // ---- feedback

    private Object suggest(PlatformServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        if (r.param("content", "").trim().isEmpty()) {
            return PlatformServer.error(AccountApi.BAD_PARAMETER, "内容为空");
        }
        JsonObject item = new JsonObject();
        item.add("user_id", user.get("user_id"));
        item.addProperty("content", r.param("content"));
        item.addProperty("mail", r.param("mail", ""));
        item.addProperty("picurl", r.param("picurl", ""));
        data.getAsJsonArray("suggestions").add(item);
        return PlatformServer.ok();
    }

    // ---- helpers

    private JsonArray users() {
        return server.data("account.json").getAsJsonArray("users");
    }

    private JsonObject user(String key, String value) {
        return find(users(), key, value);
    }

    /** The user of the request's user session (a guest has none). */
    private JsonObject caller(PlatformServer.Request r) {
        String id = AccountApi.userOf(server, r);
        return id == null || id.isEmpty() ? null : user("user_id", id);
    }

    private JsonObject session(String token) {
        JsonElement id = server.data("account.json").getAsJsonObject("sessions").get(token == null ? "" : token);
        return id == null || id.getAsString().isEmpty() ? null : user("user_id", id.getAsString());
    }

    /** The user itself, or a member of the home of which the caller is a super user. */
    private JsonObject managed(JsonObject caller, String userId) {
        if (caller == null || userId == null || userId.equals(str(caller, "user_id"))) {
            return caller;
        }
        JsonObject target = user("user_id", userId);
        return target != null && caller.get("is_super_user").getAsInt() == 1
                && str(target, "home_id").equals(str(caller, "home_id")) ? target : null;
    }

    private static JsonObject body(PlatformServer.Request r) {
        try {
            return new JsonParser().parse(r.body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    private static <T> List<T> page(List<T> all, PlatformServer.Request r) {
        int size = Math.max(1, r.intParam("pagenum", 20));
        int from = Math.max(0, (r.intParam("pageidx", 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static List<String> split(String list) {
        List<String> result = new ArrayList<>();
        for (String s : list.split("[|,]")) {
            if (!s.trim().isEmpty()) {
                result.add(s.trim());
            }
        }
        return result;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
