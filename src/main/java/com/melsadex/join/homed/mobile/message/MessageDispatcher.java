/*
 * Turns messages from a shared WebSocket connection into app actions. getClient lazily creates the
 * single WebSocketManager and registers a DispatchCallback on it. onMessage parses each message's
 * text as JSON and switches on its numeric code. Depending on the code it shows a toast,
 * reconnects or redirects the socket, starts a live, replay or on-demand player, sends a local
 * broadcast, posts to the EventBus, or forces the user back to login through backToLogin. Every
 * handler reaches the Android context through the static client, so getClient must have run before
 * any message is handled or backToLogin is called.
 */
package com.melsadex.join.homed.mobile.message;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.melsadex.android.event.EventBus;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.interaction.InteractionHelper;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.util.LivePlayerLauncher;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.wxapi.WXPayEntryActivity;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.websocket.WebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {
	static final String TAG = "MessageDispatcher";
	/**
	 * Shared connection used by every static method here; it stays null until getClient is first
	 * called.
	 */
	public static WebSocketManager client;
	/**
	 * Set together with client inside getClient, so the listener and the connection are created as
	 * a pair.
	 */
	public static DispatchCallback listener;
	
	RespDevList.Device device = null;

	/**
	 * Synchronized so concurrent first calls cannot build two managers or register two listeners;
	 * later calls return the existing client unchanged.
	 */
	public static synchronized WebSocketManager getClient(Context context) {
		if (client == null) {
			client = WebSocketManager.getInstance(context);
			client.setListener(listener = new DispatchCallback());
		}
		return client;
	}

    /**
     * Forces logout. The steps run in order: stop the socket, post code -110 with the user id,
     * mark the stored user offline, clear login preferences, then open the login screen. It
     * dereferences client without a null check, so getClient must already have been called.
     */
    public static void backToLogin() {
        Logger.debug(TAG, "----backToLogin-----");
        // 断开socket连接
        client.sendAbortMessage();
        // 通知上层账号已下线
        EventBus.getBus().post(
                client.createMessage(-110, ""
                        + AppConfig.userId, "account offline"));
        // 改变数据库中用户状态
        UserInfo user = dbHelper.getInstance(client.appContext).queryUser("" + AppConfig.userId);
        // The user may have no stored record; in that case the state update is skipped and the
        // rest of the logout still runs.
        if (user != null) {
            user.setState(0);
            dbHelper.getInstance(client.appContext).saveUser(user);
        }

        // 清空登陆相关缓存
        SharedPreferences.Editor editor = client.appContext.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE).edit();
        // Every key in the app's preference file is removed, not only login keys. commit writes
        // synchronously, so the reload on the next line reads the cleared file.
        editor.clear();
        editor.commit();
        AppConfig.loadPreferences(client.appContext, false);
        // 跳转到登陆界面
        Intent intent = new Intent(client.appContext, LoginActivity.class);
        // The login screen receives force_logout=true, which lets it tell a forced logout apart
        // from a normal launch.
        intent.putExtra("force_logout", true);
        // NEW_TASK is needed because the activity is started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        client.appContext.startActivity(intent);
	}

	/**
	 * Listener installed by getClient. It receives disconnects and every incoming socket message.
	 */
	public static class DispatchCallback implements WebSocketManager.MessageListener {
		@Override
		public void onDisconnect() {
		    // A dropped connection resets mirror-control state so that no stale session survives
		    // into the next connection.
		    MirrorControlManager.reset();
		}

		@Override
		public void onMessage(Message msg) {
			int code = msg.what;
			// Starts as an empty object when the payload is null or empty, so has() returns false
			// and getX() throws JSONException, which drops the message at the catch below.
			JSONObject jsObj = null;
			// Stays 0 when the payload has no userid. The user-gated cases below then act only if
			// AppConfig.userId is also 0.
			long peerID = 0;
            try {
                String str = (String) msg.obj;
                jsObj = new JSONObject();
                if (!TextUtils.isEmpty(str)) {
                    jsObj = new JSONObject(str);
                }
                if (jsObj.has("userid")) {
                    peerID = jsObj.getLong("userid");
                }

			// The default label sits in the middle of the switch. Java still matches the later
			// cases first, so default catches only codes not listed anywhere in this switch.
			switch (code) {
            case 0:
                Toast.makeText(client.appContext, "当前页面处在非多屏状态", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                // Code 5 only asks the socket to reconnect; its payload is not read.
                client.connect();
                break;
            case 1001: // 服务器地址重定向
                if (12501 == jsObj.getInt("ret")) {
                    String ip = jsObj.getString("ip");
                    String port = jsObj.getString("port");
                    if (jsObj.has("redirect_flag")) {
                        // redirect_flag is optional and is copied to the client only when present.
                        client.redirectFlag = jsObj.getInt("redirect_flag");
                    }
                    if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                        client.serverUrl = "ws://" + ip + ":" + port + "/chat";
                        client.connect();
                    }
                }
                break;
            case 1002: // 判断心跳
                // A heartbeat reply with ret 0 undoes any redirect. It restores the configured
                // chat URL, sets redirectFlag to -1, clears the manual-close mark and saves
                // stb_on=1.
                if (0 == jsObj.getInt("ret")) {
                    client.serverUrl = AppConfig.chatSocketUrl;
                    client.redirectFlag = -1;
                    client.closedManually = false;
                    client.prefsEditor.putInt("stb_on", 1);
                    client.prefsEditor.commit();
                }
                break;
                
            case 11003:
                // ret_msg is required here; if it is missing, getString throws and neither the log
                // nor the toast appears.
                Logger.log(TAG, "ret_msg:"+jsObj.getString("ret_msg"));
                Toast.makeText(client.appContext, "切屏进行中，请等待...",Toast.LENGTH_SHORT).show();
                break;
                
            case 11002:
                Logger.log(TAG, "ret_msg:"+jsObj.getString("ret_msg"));
                Toast.makeText(client.appContext, "切屏失败",Toast.LENGTH_SHORT).show();
                break;
                
			case 1: {
				// channelid is mandatory. The player intent gets 22 as its last argument, the same
				// value every player launch in this class passes.
				long channelId = jsObj.getLong("channelid");
				Intent intent = LivePlayerLauncher.buildChannelIntent(client.appContext, ""+channelId, "", 22);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				client.appContext.startActivity(intent);
			}
				break;
			case 2: {
				// Both fields are read before the request, so a missing one drops the message
				// without any network call.
				final long videoId = jsObj.getLong("videoid");
				final int offtime = jsObj.getInt("offtime");
				// Asynchronous lookup; the player starts later on the callback. A null response or
				// an unparseable result starts nothing.
				ApiManager.getInstance().getVideoInfo(""+videoId, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (null != response) {
                            VideoDetail video = new Gson().fromJson( response, VideoDetail.class );
                            if (video == null) return;
                            // Item type 2 with the video's series id; offtime is handed on as the
                            // sub-type.
                            ProgramLauncher.createBuilder(client.appContext, 2, "" + videoId)
                                    .setSeriesId(video.getSeries_id())
                                    .setSubType(offtime)
                                    .setActionParam(22)
                                    .build().startPlayerWithFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

						}
					}
				});
			}
				break;
			case 3: {
                // All five fields must be present; playTimeshift then picks the player after a
                // channel lookup.
                long channelid = jsObj.getLong("channelid");
                long eventid = jsObj.getLong("eventid");
                long offtime = jsObj.getLong("offtime");
                long startTime = jsObj.getLong("starttime");
                long endTime = jsObj.getLong("endtime");
				playTimeshift(channelid,eventid,offtime,startTime,endTime);
			}
				break;
            case 4: {
                long eventid = jsObj.getLong("eventid");
                int offtime = jsObj.getInt("offtime");
                // A positive channelid selects channel look-back. A missing or zero channelid
                // falls back to on-demand replay of the event.
                if (jsObj.has("channelid") && jsObj.getLong("channelid") > 0) {
                    Logger.log("play live tv lookBack");
                    long channelid = jsObj.getLong("channelid");
                    long startTime = jsObj.getLong("starttime");
                    // The live intent carries channel, event and start time as strings, plus "0"
                    // and offtime.
                    Intent intent = LivePlayerLauncher.buildLiveIntent(client.appContext, channelid + "", eventid + "", startTime + "", "0", offtime, "",22);
                    // NEW_TASK is added only when the context is the Application. Unlike the other
                    // launches, EXCLUDE_FROM_RECENTS is not set here.
                    if(client.appContext instanceof Application){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    client.appContext.startActivity(intent);
                } else {
                    Logger.log("play vod lookBack");
                    playVodReplay(eventid,offtime);
                }
            }
                break;
            case 10102: // 账号密码已被修改
                // Acts only when the message names the signed-in user; notices for other user ids
                // are ignored.
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "此账号密码已被修改，请重新登录！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 10106: {
                // offtime is forwarded as a long in a local broadcast with the pushscreen action,
                // so only receivers inside this app get it.
                long offtime = jsObj.getLong("offtime");
                Intent intent = new Intent("com.melsadex.mobile.action.pushscreen");
                intent.putExtra("multi_screen_seek", offtime);

                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(client.appContext);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 10152: {// 开启同屏同步
                Intent intent = new Intent("com.melsadex.mobile.action.pushscreen");
                // Codes 10152 and 10110 send the same pushscreen action with multi_screen_sync set
                // to true or false, so one receiver handles both.
                intent.putExtra("multi_screen_sync", true);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(client.appContext);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 1102: { // 关联家庭申请结果
                if (peerID == AppConfig.userId) {
                    // Only 0 (rejected) and 1 (approved) show a toast. Any other permission value
                    // is silently ignored.
                    int permission = jsObj.getInt("permission");
                    if (permission == 0) {// 0:拒绝，1:同意
                        Toast.makeText(client.appContext, "您的关联家庭申请已被拒绝！", Toast.LENGTH_SHORT).show();
                    } else if (permission == 1) {
                        Toast.makeText(client.appContext, "您的关联家庭申请已通过！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 1101:
                if (peerID == AppConfig.userId) {
                    // The full parsed JSON is re-serialized and posted so subscribers can read the
                    // whole payload.
                    EventBus.getBus().post(
                            client.createMessage(msg.what, "" + AppConfig.userId, jsObj.toString()));

                }
                break;
            case 10701: { // 支付结果，处理后继续走默认分发
                Intent intent = new Intent(client.appContext, WXPayEntryActivity.class);
                // The raw payload string, not the parsed object, is passed to the payment screen.
                intent.putExtra("pay_result", (String)msg.obj);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                client.appContext.startActivity(intent);
            }
			// Code 10701 has no break, so after starting the payment screen it also runs this
			// branch. Every unlisted code is logged and handed to dispatchCode, which drops all
			// codes outside 30001 to 30008.
			default:
				Logger.debug(TAG, (String) msg.obj);
				dispatchCode(msg.what, (String) msg.obj);
				break;
            case 20012:
                int interaction_id = jsObj.getInt("interaction_id");
                // An interaction_id of 0 means nothing to show; relation_id is read only when the
                // id is non-zero.
                if (interaction_id != 0) {
                    int relation_id = jsObj.getInt("relation_id");
                    InteractionHelper.getInstance().fetchAndShowInteraction(interaction_id, relation_id);
                }
                break;

            case 99901:
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "当前账号已被登出，请重新登录！", Toast.LENGTH_SHORT).show();
                    // Unlike the other logout codes, 99901 and 99902 first blank the stored
                    // password, so the account cannot be signed in with saved credentials.
                    UserInfo user = dbHelper.getInstance(client.appContext).queryUser("" + AppConfig.userId);
                    if (user != null) {
                        user.setPwd("");
                        dbHelper.getInstance(client.appContext).saveUser(user);
                    }
                    backToLogin();
                }
                break;
            case 99902:
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "当前账号已被登出，请重新登录！", Toast.LENGTH_SHORT).show();
                    UserInfo user = dbHelper.getInstance(client.appContext).queryUser("" + AppConfig.userId);
                    if (user != null) {
                        user.setPwd("");
                        dbHelper.getInstance(client.appContext).saveUser(user);
                    }
                    backToLogin();
                }
                break;
            case 99903:// 顶掉
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "账号已在其他同类型设备登录！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 99904:
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "达到工作总时长限制，账号被登出！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 99905:
                if (peerID == AppConfig.userId) {
                    // 99905 only informs the user; the session is kept and backToLogin is not
                    // called.
                    Toast.makeText(client.appContext, "账号在其他终端登出！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 99911:// 欠费停机
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "用户账号已欠费停机！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 99912:// 家庭停机
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "当前家庭已办理停机！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 99913:// 家庭合约过期
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "当前家庭合约已到期！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 99921:// 销户
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "用户已办理销户！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 99922:// 违规封号
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "用户发布非法内容，已被销户！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 99931: // 系统升级
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "系统进行升级，暂停服务！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 99941:// 账号删除
                if (peerID == AppConfig.userId) {
                    Toast.makeText(client.appContext, "用户账号已被删除！", Toast.LENGTH_SHORT).show();
                    backToLogin();
                }
                break;
            case 20013:
                EventBus.getBus().post(
                        client.createMessage(msg.what, "" + AppConfig.userId, ""));
                break;
            case 10110: {// 关闭同屏同步
                Intent intent = new Intent("com.melsadex.mobile.action.pushscreen");
                intent.putExtra("multi_screen_sync", false);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(client.appContext);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
			}
            } catch (JSONException e1) {
                // Any missing or mistyped field in any case lands here, so the message is dropped
                // after a stack trace and nothing else happens.
                e1.printStackTrace();
            }
		}
	}
	
	/**
	 * Two passes over the same code set: the first logs a description, the second posts the
	 * message with the current user id and the raw text to the EventBus. Codes outside 30001 to
	 * 30008 do neither.
	 */
	private static void dispatchCode(int code, String arg) {
        switch (code) {
        case 30001:// 30001:下发房间状态
            Logger.log(TAG, "下发房间状态");
            break;
        case 30002:// 30002:用户列表
            Logger.log(TAG, "用户列表");
            break;
        case 30003:// 30003:房管新增
            Logger.log(TAG, "房管新增");
            break;
        case 30004:// 30004:房管撤销
            Logger.log(TAG, "房管撤销");
            break;
        case 30005:// 30005:设为黑名单
            Logger.log(TAG, "设为黑名单");
            break;
        case 30006:// 30006:撤销黑名单
            Logger.log(TAG, "撤销黑名单");
            break;
        case 30007:// 30007:收取弹幕（服务器发送给终端弹幕）
            Logger.log(TAG, "收取弹幕（服务器发送给终端弹幕）");
            break;
        case 30008:// 30008:进入房间之后返回的消息
            Logger.log(TAG, "进入房间之后返回的消息");
            break;
        }

        switch (code) {
        case 30001:// 30001:下发房间状态
        case 30002:// 30002:用户列表
        case 30003:// 30003:房管新增
        case 30004:// 30004:房管撤销
        case 30005:// 30005:设为黑名单
        case 30006:// 30006:撤销黑名单
        case 30007:// 30007:收取弹幕（服务器发送给终端弹幕）
        case 30008:// 30008:进入房间之后返回的消息
            Logger.log(TAG, "发送otto消息");
            // arg is forwarded unparsed, so subscribers decode the JSON themselves.
            EventBus.getBus().post(client.createMessage(code, "" + AppConfig.userId, arg));
            break;

        default:
            break;
        }
    }
	
	/**
	 * Looks up the channel asynchronously and then chooses between a live look-back launch and a
	 * replay launch. It stops quietly on an empty response, an unparseable body or a non-zero ret.
	 */
	private static void playTimeshift(final long channelId,final  long eventId, final long offset,
                                      final long startTime, final long endTime){
        Logger.debug(TAG, "getTSInfo");
        ApiManager.getInstance().getMediaChannelInfo("" + channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    Logger.error(TAG, "getTSInfo getChannelInfo is null");
                    return;
                }
                Logger.debug(TAG, response);
                Gson gson = new GsonBuilder().create();
                ChannelDetail pg = gson.fromJson(response, ChannelDetail.class);
                if (pg == null || pg.getRet() != 0) {
                    Logger.error(TAG, "getTSInfo getChannelInfo error");
                    return;
                }
                String channelName = "";
                // A null or empty label leaves the name as "" rather than null.
                if (!TextUtils.isEmpty(pg.getLabel())) {
                    channelName = pg.getLabel();
                }
                int subType = 1;
                // subType is 0 when no start time was given and 1 otherwise.
                if (startTime == 0) {
                    subType = 0;
                }
                // 时移时间小于直播对应时间处理
                if (pg.getPf_info() != null && pg.getPf_info().size() > 0 && startTime < pg.getPf_info().get(0).getStart_time()) {
                    Logger.log("时移节目不在当前播放节目区间内，将跳转到回看播放");
                    Intent intent = LivePlayerLauncher.buildLiveIntent(client.appContext, channelId + "", eventId + "", startTime + "", "0", offset, "",22);
                    if(client.appContext instanceof Application){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    client.appContext.startActivity(intent);
                    return;
                }
                // Replay launch with the full start and end window, the chosen subType, the offset
                // and the channel name.
                Intent intent = LivePlayerLauncher.buildReplayIntent(client.appContext,
                                                                    channelId+"",eventId+"",startTime+"",
                                                                    endTime+"",subType,offset,channelName,22);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                client.appContext.startActivity(intent);
            }
        });
    }
	/**
	 * Public, so other code can start an event replay directly. It fetches event details and
	 * launches item type 4 with the event's series id and offtime as sub-type. A null response or
	 * parse result launches nothing.
	 */
	public static void playVodReplay(final long eventId, final int offtime){
        ApiManager.getInstance().getEventDetail(""+eventId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (null != response) {
                    EventDetail event = new Gson().fromJson( response, EventDetail.class );
                    if (event == null) return;
                    ProgramLauncher.createBuilder(client.appContext, 4, "" + eventId)
                            .setSeriesId(event.getSeries_id())
                            .setActionParam(22)
                            .setSubType(offtime)
                            .build().startPlayerWithFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                }
            }
        });
    }
}
