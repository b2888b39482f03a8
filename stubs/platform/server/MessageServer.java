/*
 * Stand-in for the platform's message (chat socket) server, not the real service: a loopback WebSocket server
 * (Java-WebSocket) at ws://127.0.0.1:port/chat for the app's message socket, and a module of PlatformServer for
 * what goes with it over HTTP (interaction/get_info, from platform/server/message.json). Frames are "f00|",
 * "f01|" or "f02|" and JSON. A socket logs in with "f00|{actiontype 10001, userid, deviceid}": the user must
 * hold a session AccountApi opened (user 0 is a guest); it is answered by the heartbeat 1002 (ret 0, else
 * 9022 and the socket gets no user's messages). "f00|{actiontype 99900}" ends that. A login through AccountApi
 * on another device pushes 99903 to the user's sockets on other devices. "f02|" commands go to the socket of
 * their dstuserid and dstdeviceid, else the sender is told 11002; account/home/get_online_device lists a home's
 * devices with a logged-in socket, typed as they logged in to AccountApi. What the app sent is kept in {@link #received}.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class MessageServer extends WebSocketServer implements PlatformServer.Api {
    /** Every frame the app sent, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Each logged-in socket's user and device ids. */
    private final Map<WebSocket, String[]> logins = new ConcurrentHashMap<>();
    /** The device type each device logged in with (3: a phone, 1 or 2: a TV's box). */
    private final Map<String, String> deviceTypes = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private PlatformServer platform;
    private JsonObject data;

    public MessageServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
    }

    /** Register after AccountApi: its logins are watched for other devices. */
    @Override
    public void register(PlatformServer server) {
        platform = server;
        data = server.data("message.json");
        server.route("/interaction/get_info", this::interaction);
        server.route("/account/home/get_online_device", this::onlineDevices);
        PlatformServer.Handler login = server.handler("/account/login");
        server.route("/account/login", r -> {
            JsonObject answer = (JsonObject) login.handle(r);
            if (answer.get("ret").getAsInt() == 0) {
                String device = answer.get("device_id").getAsString();
                deviceTypes.put(device, r.param("devicetype", ""));
                for (Map.Entry<WebSocket, String[]> e : logins.entrySet()) {
                    if (e.getValue()[0].equals(answer.get("user_id").getAsString()) && !e.getValue()[1].equals(device)) {
                        logins.remove(e.getKey());
                        send(e.getKey(), "f00", message(99903, e.getValue()[0]));
                    }
                }
            }
            return answer;
        });
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The address the app's ws_url setting takes. */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/chat";
    }

    /** Whether a socket is logged in as the user. */
    public boolean online(String userId) {
        for (String[] login : logins.values()) {
            if (login[0].equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Pushes "f00|{message_type, userid, fields...}" to each socket of the user; returns how many. */
    public int push(String userId, int messageType, JsonObject fields) {
        JsonObject message = message(messageType, userId);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            message.add(e.getKey(), e.getValue());
        }
        int sent = 0;
        for (Map.Entry<WebSocket, String[]> e : logins.entrySet()) {
            if (e.getValue()[0].equals(userId)) {
                sent += send(e.getKey(), "f00", message) ? 1 : 0;
            }
        }
        return sent;
    }

    /** Pushes the interaction of message.json with that id (20012) to every logged-in socket. */
    public void pushInteraction(int id) {
        JsonObject interaction = find(id);
        JsonObject message = message(20012, "0");
        message.addProperty("interaction_id", id);
        message.add("relation_id", interaction.get("relation_id"));
        for (WebSocket socket : logins.keySet()) {
            send(socket, "f00", message);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        if (!"/chat".equals(handshake.getResourceDescriptor())) {
            socket.close(1008, "no such path");
        }
    }

    @Override
    public void onMessage(WebSocket socket, String frame) {
        received.add(frame);
        JsonObject body;
        try {
            body = new JsonParser().parse(frame.substring(4)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException | StringIndexOutOfBoundsException e) {
            return;
        }
        String kind = frame.substring(0, 3);
        int action = body.has("actiontype") ? body.get("actiontype").getAsInt() : 0;
        if ("f00".equals(kind) && action == 10001) {
            String userId = body.get("userid").getAsString();
            boolean known = "0".equals(userId) || hasSession(userId);
            if (known) {
                logins.put(socket, new String[]{userId, body.get("deviceid").getAsString()});
            }
            JsonObject heartbeat = message(1002, userId);
            heartbeat.addProperty("ret", known ? 0 : AccountApi.BAD_TOKEN);
            send(socket, "f00", heartbeat);
        } else if ("f00".equals(kind) && action == 99900) {
            logins.remove(socket);
        } else if ("f02".equals(kind) && logins.containsKey(socket)) {
            for (Map.Entry<WebSocket, String[]> e : logins.entrySet()) {
                if (e.getValue()[0].equals(body.get("dstuserid").getAsString())
                        && e.getValue()[1].equals(body.get("dstdeviceid").getAsString())) {
                    send(e.getKey(), "f02", body);
                    return;
                }
            }
            JsonObject failed = new JsonObject();
            failed.addProperty("actiontype", 10152);
            failed.addProperty("ret", 11002);
            failed.addProperty("ret_msg", "设备不在线");
            send(socket, "f02", failed);
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        logins.remove(socket);
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        if (socket != null) {
            logins.remove(socket);
        }
    }

    /** An interaction's title and text, for a user or guest session. */
    private Object interaction(PlatformServer.Request r) {
        if (AccountApi.userOf(platform, r) == null) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonObject interaction = find(r.intParam("id", 0));
        if (interaction == null) {
            return PlatformServer.error(AccountApi.BAD_PARAMETER, "参数错误");
        }
        JsonObject answer = PlatformServer.ok();
        for (Map.Entry<String, JsonElement> e : interaction.entrySet()) {
            answer.add(e.getKey(), e.getValue());
        }
        return answer;
    }

    /** The devices with a logged-in socket of the home, for a user of that home. */
    private Object onlineDevices(PlatformServer.Request r) {
        JsonObject caller = AccountApi.user(platform, AccountApi.userOf(platform, r));
        if (caller == null || !caller.get("home_id").getAsString().equals(r.param("homeid"))) {
            return PlatformServer.error(AccountApi.BAD_TOKEN, "token无效");
        }
        JsonArray list = new JsonArray();
        for (String[] login : logins.values()) {
            JsonObject user = AccountApi.user(platform, login[0]);
            if (user != null && user.get("home_id").equals(caller.get("home_id"))) {
                JsonObject device = new JsonObject();
                device.addProperty("user_id", Long.parseLong(login[0]));
                device.add("user_name", user.get("user_name"));
                device.addProperty("device_id", login[1]);
                device.addProperty("device_type", deviceTypes.getOrDefault(login[1], ""));
                list.add(device);
            }
        }
        JsonObject answer = PlatformServer.ok();
        answer.add("list", list);
        return answer;
    }

    private boolean hasSession(String userId) {
        for (Map.Entry<String, JsonElement> e : platform.data("account.json").getAsJsonObject("sessions").entrySet()) {
            if (e.getValue().getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(int id) {
        for (JsonElement e : data.getAsJsonArray("interactions")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject message(int type, String userId) {
        JsonObject message = new JsonObject();
        message.addProperty("message_type", type);
        message.addProperty("userid", Long.parseLong(userId));
        return message;
    }

    private static boolean send(WebSocket socket, String kind, JsonObject body) {
        if (!socket.isOpen()) {
            return false;
        }
        socket.send(kind + "|" + body);
        return true;
    }
}
