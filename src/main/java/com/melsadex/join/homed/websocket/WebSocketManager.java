/*
 * Keeps a single client connection to the socket server at serverUrl. On open it sends an "f00|"
 * handshake carrying the user, home and device ids. Incoming "f00", "f01" and "f02" frames become
 * android.os.Message objects, which a main-looper Handler passes to one MessageListener: msg.what
 * holds a type or action number and msg.obj holds JSON text. Close and error callbacks reset the
 * URL and redirect flag and reset the "stb_on" preference. They reconnect at once when the close
 * did not come through disconnect and a network is up. A screen-on broadcast, or sendMessage
 * without a client, also opens a connection.
 */
package com.melsadex.join.homed.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.f.StringHolder;
import com.melsadex.join.homed.network.DateUtil;

import cn.melsadex.android.event.EventBus;
import cn.melsadex.android.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {
    final static String TAG = "WebSocketManager";
    /**
     * Sole receiver of parsed messages. With none set, the handler discards every message.
     */
    MessageListener listener;
    org.java_websocket.client.WebSocketClient client;
    public static WebSocketManager sInstance = null;
    public Context appContext;
    /**
     * Static, so all instances share it. It is reset to AppConfig.chatSocketUrl on construction
     * and on every close or error.
     */
    public static String serverUrl = AppConfig.chatSocketUrl;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set to true by disconnect, and onClose and onError read it to choose between reconnecting at
     * once and posting delayed message 5. Because connect calls disconnect, replacing an existing
     * client also sets it.
     */
    public Boolean closedManually = false;
    /**
     * -1 means no redirect. Any other value goes into the next handshake as redirect_flag and is
     * then reset to -1, so it is sent only once.
     */
    public int redirectFlag = -1;

    public WebSocketManager(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        appContext = context.getApplicationContext();
        serverUrl = AppConfig.chatSocketUrl;
        redirectFlag = -1;
        // The "device_stb" preferences are wiped each time a manager is built, so any stored
        // stb_on value is gone.
        prefs = appContext.getSharedPreferences("device_stb", Context.MODE_PRIVATE);
        // Now to edit them
        prefsEditor = prefs.edit();
        prefsEditor.clear();
        prefsEditor.commit();
        // The receiver listens for screen-on only. It connects only when no client exists and the
        // active network is connected, and it prints exceptions instead of throwing them.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Logger.debug(TAG, "onReceive action=" + intent.getAction());
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (client == null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()) {
                        Logger.debug("ACTION_SCREEN_ON,init ~~~~");
                        connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }


    /**
     * Synchronized lazy singleton built on the application context. Every call, not just the
     * first, registers the instance with SocketManagerProvider again.
     */
    public static synchronized WebSocketManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebSocketManager(context.getApplicationContext());
        }
        SocketManagerProvider.getInstance().setManager(sInstance);
        return sInstance;
    }

    public SocketMessage createMessage(int code, String body, String extra) {
        SocketMessage message = new SocketMessage();
        message.setCode(code);
        message.setBody(body);
        message.setExtra(extra);
        return message;
    }

    /**
     * Cancels any pending message 5, closes the current client through disconnect, then builds and
     * starts a fresh client for serverUrl. A malformed URL only prints the error and leaves the
     * client field null.
     */
    public void connect() {
        Logger.info(TAG, "---connect-----");
        handler.removeMessages(5);
        disconnect();
        URI uri;
        try {

            uri = new URI(serverUrl);
            Logger.info(TAG, "uri:  " + uri.toString());

        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (client == null) {
            Logger.warn("-----mWebSocketClient==null");
        }

        client = new org.java_websocket.client.WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {

                Logger.info(TAG, "Opened");
                // A successful open cancels a still-pending delayed message 5.
                handler.removeMessages(5);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userid", AppConfig.userId + "");
                    jsonObject.put("homeid", AppConfig.homeId);
                    jsonObject.put("actiontime", DateUtil.getCurrentSeconds());
                    // The handshake carries userid as a string, homeid, actiontime in seconds,
                    // action type 10001 and deviceid. Any failure to build or send it is logged,
                    // and the socket stays open.
                    jsonObject.put("actiontype", 10001);
                    if (redirectFlag != -1) {
                        jsonObject.put("redirect_flag", redirectFlag);
                        redirectFlag = -1;
                    }
                    jsonObject.put("deviceid",AppConfig.deviceId);

                    String message = "f00|" + jsonObject.toString();
                    Logger.info(TAG, "send initial message:\n" + message);
                    this.send(message);
                } catch (Exception e) {
                    Logger.error(TAG, "error: " + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(String value) {
                Logger.info(TAG, "onMessage: " + value);
                // Every raw frame is posted to the EventBus as a StringHolder before any prefix
                // check, including frames that no branch below handles.
                EventBus.post(new StringHolder(value));
                // The first three characters pick the branch, and substring(4) drops the prefix
                // and its separator, so "f00|{...}" parses as "{...}".
                if ("f00".equals(value.substring(0, 3))) {
                    String jsonstr = value.substring(4);
                    try {
                        JSONObject obj = new JSONObject(jsonstr);
                        // A frame lacking message_type throws here; the exception is printed and
                        // the frame is skipped.
                        int message_type = obj.getInt("message_type");

                        // Frames aimed at another device are dropped: a positive deviceid that
                        // differs from AppConfig.deviceId returns early, while a missing, zero or
                        // negative deviceid passes through.
                        if (obj.has("deviceid") && obj.getLong("deviceid") > 0 && obj.getLong("deviceid") != AppConfig.deviceId) {
                            return;
                        }

                        Message msg = new Message();
                        msg.what = message_type;
                        msg.obj = obj.toString();
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (value.substring(0, 3).equals("f02")) {
                    String jsonstr = value.substring(4);
                    try {
                        JSONObject obj = new JSONObject(jsonstr);
                        int action = obj.getInt("actiontype");
                        // Only actiontype values 10151, 10152, 10110 and 10106 produce a message;
                        // other actions are ignored.
                        if (action == 10151) {
                            int playStatus = obj.getInt("playstatus");

                            JSONArray array = obj.getJSONArray("parameter");
                            JSONObject parameter = (JSONObject) array.get(0);

                            Message msg = new Message();
                            // For 10151, what is the playstatus value and obj is the first element
                            // of the parameter array, not the whole frame.
                            msg.what = playStatus;
                            msg.obj = parameter.toString();
                            handler.sendMessage(msg);
                        } else if (action == 10152) {
                            int ret = obj.getInt("ret");
                            // A non-zero ret is sent with what set to ret itself, so the listener
                            // sees the error code in place of 10152. For example, ret 3 arrives as
                            // what 3.
                            if (ret != 0) {
                                Message msg = new Message();
                                msg.what = ret;
                                msg.obj = obj.toString();
                                handler.sendMessage(msg);
                                return;
                            }

                            Logger.info(TAG, "切屏成功");
                            Message msg = new Message();
                            msg.what = action;
                            msg.obj = obj.toString();
                            handler.sendMessage(msg);
                        } else if (action == 10110) {
                            Logger.info(TAG, "退出切屏互动");
                            Message msg = new Message();
                            msg.what = action;
                            msg.obj = obj.toString();
                            handler.sendMessage(msg);
                        } else if (action == 10106)//tv开始时移
                        {
                            Logger.info(TAG, "TV开始时移");
                            Message msg = new Message();
                            msg.what = action;
                            msg.obj = obj.toString();
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(value.substring(0, 3).equals("f01")) {
                    String jsonstr = value.substring(4);
                    try {
                        JSONObject obj = new JSONObject(jsonstr);
                        int action = obj.getInt("message_type");

                        Message msg = new Message();
                        // f01 frames pass message_type as what, with no device filter. All
                        // branches share the same what field, so the listener tells frames apart
                        // only by these numbers.
                        msg.what = action;
                        msg.obj = obj.toString();
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {

                Logger.info(TAG, "onClosed " + reason + closedManually);

                // Both values are restored so the next connection starts from
                // AppConfig.chatSocketUrl with no redirect flag.
                serverUrl = AppConfig.chatSocketUrl;
                redirectFlag = -1;

                if (!closedManually) {
                    Logger.info(TAG, "ws is closed,connect again");
                }
                ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                // There are three cases. If the close did not come through disconnect and the
                // active network is connected, the client reconnects at once. If it did not come
                // through disconnect and there is no network, nothing is done. If it followed
                // disconnect, message 5 is posted after 3 seconds, and the handler passes it to
                // the listener like any other message.
                if (!closedManually && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()) {

                    Logger.info(TAG, "start connect");
                    Logger.debug("非正常退出，重新连接websocket");
                    WebSocketManager.this.connect();
                } else if (!closedManually) {
                    Logger.info(TAG, "reconnect cancel ,for network unuseable");
                } else {
                    Logger.info(TAG, "2 times onClose,reconnect after 3s");
                    handler.sendEmptyMessageDelayed(5, 3 * 1000);
                }

                // The whole preference file is cleared and then stb_on is written as 0; the same
                // happens on error.
                prefsEditor.clear();
                prefsEditor.putInt("stb_on", 0);
                prefsEditor.commit();

                // The field is cleared only if it still points at this client. A close that
                // arrives after connect has installed a newer client must not null that one out.
                if (client == this) {
                    client = null;
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.info(TAG, "onError " + e + closedManually);
                e.printStackTrace();
                serverUrl = AppConfig.chatSocketUrl;
                redirectFlag = -1;

                if (!closedManually) {
                    Logger.info(TAG, "ws is error,connect again");
                }
                // Unlike onClose, this path checks for any connected network through
                // isNetworkAvailable rather than the active one. It also leaves the client field
                // set.
                if (!closedManually && isNetworkAvailable(appContext)) {
                    Logger.info(TAG, "start connect");
                    WebSocketManager.this.connect();
                } else if (!closedManually) {
                    Logger.info(TAG, "reconnect cancel ,for network unuseable");
                } else {
                    Logger.info(TAG, "2 times onError,reconnect after 3s");
                    handler.sendEmptyMessageDelayed(5, 3 * 1000);
                }

                prefsEditor.clear();
                prefsEditor.putInt("stb_on", 0);
                prefsEditor.commit();
            }
        };

        client.connect();
    }

    /**
     * Runs on the main looper, so the listener receives messages on the main thread whichever
     * thread posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onMessage(msg);
            }
        }
    };

    RespDevList.Device currentDevice = null;

    public void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    public void sendMessage(final String message) {

        // With a client present the frame is sent once. Any exception from send is printed and the
        // message is not retried.
        if (client != null) {
            Logger.debug(TAG, "send message: " + message);
            try {
                client.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            Logger.debug(TAG, "mWebSocketClient == null");
            // Without a client, connect is started and the same message is resent 2 seconds later.
            // connect sets the field at once, so the retry takes the send branch, unless the URL
            // was malformed, in which case the retry repeats every 2 seconds. new Handler() binds
            // to the caller's looper, so this path needs a thread that has one.
            connect();
        }

        // Retry once the new connection has had time to open
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(message);
            }
        }, 2000);
    }


    /**
     * True when any network reported by getAllNetworkInfo is CONNECTED. False when the
     * connectivity service is unavailable.
     */
    public Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing without a client. Otherwise it notifies the listener before closing, marks the
     * close as manual and clears the field, so the later onClose sees closedManually set.
     */
    public void disconnect() {
        if (client != null) {
            Logger.debug(TAG, "disconnect");
            if (listener != null) {
                listener.onDisconnect();
            }
            client.close();
            closedManually = true;
            client = null;
        }
    }

    /**
     * Skipped unless loginState is positive. Sends action type 99900 in an "f00|" frame through
     * sendMessage, so it connects first if no client exists.
     */
    public void sendAbortMessage() {
        if (AppConfig.loginState <= 0)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", AppConfig.userId + "");
            jsonObject.put("homeid", AppConfig.homeId);
            jsonObject.put("actiontype", 99900);
            jsonObject.put("deviceid",AppConfig.deviceId);;

            String message = "f00|" + jsonObject.toString();
            Logger.info(TAG, "send abortWebsocket message:\n" + message);
            this.sendMessage(message);

        } catch (Exception e) {
            Logger.error(TAG, "error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * onMessage receives the handler's messages on the main thread. onDisconnect is called from
     * disconnect before the socket closes.
     */
    public interface MessageListener {
        void onMessage(Message msg);

        void onDisconnect();
    }

}
