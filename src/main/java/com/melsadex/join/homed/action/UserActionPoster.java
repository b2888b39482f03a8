/*
 * Collects user actions into the local record store and uploads them in batches. Each post*Action
 * method builds a line with UserActionParam; most queue it in ActionRecordStore and call
 * triggerUpload once ten or more rows are stored, while the register and heartbeat lines go
 * straight to postCollect. A Handler runs uploadRecords on message 1 and re-arms itself every
 * intervalSeconds, so startTimer (called from postLaunchAction) starts the cycle and release
 * (called from postStandbyAction) stops it. A batch is deleted from the store only after the
 * server answers with result 0.
 */
package com.melsadex.join.homed.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.NetworkUtils;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.io.Serializable;
import java.util.List;

public class UserActionPoster {
    private Context context;

    private String collectUrl;

    /**
     * Seconds between timed uploads; the handler multiplies by 1000, so 60 gives a 60000 ms delay.
     */
    private static int intervalSeconds = 60;

    /**
     * When false, postCollect sends nothing and queued rows stay in the store.
     */
    public static boolean enabled = true;

    /**
     * Built with the no-argument constructor, it uses the looper of the thread that creates this
     * poster, so that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    uploadRecords();
                    // Re-posting after each upload keeps the loop running until removeMessages(1)
                    // in startTimer, triggerUpload or release clears it.
                    handler.sendEmptyMessageDelayed(1,
                            intervalSeconds * 1000);
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    public static UserActionPoster instance;

    public UserActionPoster(Context context) {
        this.context = context;
        collectUrl = AppConfig.slaveUrl + "collect";
    }

    public static UserActionPoster getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's means the singleton does
            // not hold on to an Activity.
            instance = new UserActionPoster(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends one or more newline-joined lines through ApiManager; batch is the list of stored
     * strings they came from, or null for lines that were never stored, such as heartbeat and
     * register.
     */
    private void postCollect(String actionString, final List<String> batch) {
        if (!enabled)
            return;
        if (TextUtils.isEmpty(actionString))
            return;

        ApiManager.getInstance().addCollection(actionString, CollectResult.class, new ServiceHelper.ResponseCallback<CollectResult>(){
            @Override
            public void onResponse(boolean success, CollectResult collectResult) {
                // Only the rows sent in this batch are removed; rows added since stay stored.
                if(collectResult != null && collectResult.result == 0 && batch != null){
                    ActionRecordStore.getInstance(context).removeRecords(batch);
                }
            }
        });
    }

    private void uploadRecords() {
        // Takes at most ten stored rows per tick; any others wait for later ticks or triggers.
        List<String> tempList = ActionRecordStore.getInstance(context).getRecords(10);
        if (tempList == null
                || tempList.size() == 0) {
            System.out.println("tempList is null");
            // With nothing queued, the tick sends a heartbeat instead, so heartbeats go out only
            // while the store is empty.
            postHeartBeatAction();
        } else {
            System.out.println("tempList.size:" + tempList.size());
            StringBuilder sb = new StringBuilder();
            for (String actionString : tempList) {
                // Each line already starts with \n from build, so joining with another \n leaves
                // an empty line between entries.
                if (sb.length() != 0)
                    sb.append("\n");
                sb.append(actionString);
            }

            // The list goes along so that a successful response removes exactly these strings.
            postCollect(sb.toString(), tempList);
        }
    }

    public void triggerUpload() {
        // Removing first drops any pending delayed tick, so only one loop runs; the immediate tick
        // then re-arms the interval.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * Target for the collect response; only result == 0 counts as success.
     */
    class CollectResult implements Serializable {
        private int result;
    }

    /**
     * Service 0122: K and R are added only when non-empty, A always.
     */
    public void postSearchAction(String keyWord, String action, String region) {
        if (!isReportable())
            return;
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addHeaderParams("0122");
        if (!TextUtils.isEmpty(keyWord))
            userActionParam.put("K", keyWord);
        userActionParam.put("A", action);
        if (!TextUtils.isEmpty(region))
            userActionParam.put("R", region);
        String actionString = userActionParam.build();
        Log.d("SearchAction", "actionString:" + actionString);
        if (!TextUtils.isEmpty(actionString)) {
            // addRecord returns the total number of stored rows, so the tenth queued row starts an
            // immediate upload, and while ten or more stay unsent every new row triggers again; a
            // -1 never triggers.
            int i = ActionRecordStore.getInstance(context).addRecord(
                    actionString);
            if (i >= 10) {
                UserActionPoster.getInstance(context).triggerUpload();
            }
        }
    }

    /**
     * The service code picks the T value; an unknown code leaves T out, while P, ID and S are
     * always put.
     */
    public void postPlaystateAction(String service, String id, String action, String protocol) {
        if (!isReportable())
            return;
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addHeaderParams(service);
        if ("0101".equals(service))
            userActionParam.put("T", "live");
        if ("0102".equals(service))
            userActionParam.put("T", "timeshift");
        if ("0104".equals(service))
            userActionParam.put("T", "demand");
        if ("0103".equals(service))
            userActionParam.put("T", "lookback");
        userActionParam.put("P", protocol);
        userActionParam.put("ID", id);
        userActionParam.put("S", action);
        String actionString = userActionParam.build();
        Log.d("PlaystateAction", "actionString:" + actionString);
        if (!TextUtils.isEmpty(actionString)) {
            int i = ActionRecordStore.getInstance(context).addRecord(
                    actionString);
            if (i >= 10) {
                UserActionPoster.getInstance(context).triggerUpload();
            }
        }
    }

    public void postDemandAction(String id, String mutilBitRate, String clientLevel,
                                 String action, String pageAddress, String screen) {
        // Service 0104: R is added unless the bitrate is "normal", so a null bitrate is added and
        // built as 0; an empty client level becomes "0".
        if (!isReportable())
            return;
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addHeaderParams("0104");
        userActionParam.put("T", "demand");
        userActionParam.put("P", "http");
        userActionParam.put("ID", id);
        // VC repeats the header's last value: defaultEndTime for a guest with analytics on,
        // otherwise the device id.
        userActionParam.put("VC", AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? AppConfig.defaultEndTime : ("" + AppConfig.deviceId));
        if (!"normal".equals(mutilBitRate))
            userActionParam.put("R", mutilBitRate);
        if (!TextUtils.isEmpty(clientLevel))
            userActionParam.put("CL", clientLevel);
        else
            userActionParam.put("CL", "0");
        userActionParam.put("A", action);
        if (!TextUtils.isEmpty(pageAddress))
            userActionParam.put("PA", pageAddress);
        if (!TextUtils.isEmpty(screen))
            userActionParam.put("S", screen);
        String actionString = userActionParam.build();
        Log.d("DemandAction", "actionString:" + actionString);
        if (!TextUtils.isEmpty(actionString)) {
            int i = ActionRecordStore.getInstance(context).addRecord(
                    actionString);
            if (i >= 10) {
                UserActionPoster.getInstance(context).triggerUpload();
            }
        }
    }

    /*
    *   直播用户行为数据
    * */
    public void postLiveAction(String cdn, String id, String program, String channelName,
                               String channelNum, String action, String pageAddress, String screen) {
        // Service 0101: L, NA and NO are always put, so an empty program or channel is sent as 0.
        if (!isReportable())
            return;
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addHeaderParams("0101");
        userActionParam.put("T", "live");
        userActionParam.put("P", cdn);
        userActionParam.put("ID", id);
        userActionParam.put("VC", AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? AppConfig.defaultEndTime : ("" + AppConfig.deviceId));
        userActionParam.put("L", program);
        userActionParam.put("NA", channelName);
        userActionParam.put("NO", channelNum);
        userActionParam.put("A", action);
        if (!TextUtils.isEmpty(pageAddress))
            userActionParam.put("PA", pageAddress);
        if (!TextUtils.isEmpty(screen))
            userActionParam.put("S", screen);
        String actionString = userActionParam.build();
        Log.d("LiveAction", "actionString:" + actionString);
        if (!TextUtils.isEmpty(actionString)) {
            int i = ActionRecordStore.getInstance(context).addRecord(
                    actionString);
            if (i >= 10) {
                UserActionPoster.getInstance(context).triggerUpload();
            }
        }
    }

    /*
    *   回看行为数据
    * */
    public void postLookbackAction(String id, String multiBitrate, String clientLevel,
                                   String action, String startTime, String endTime,
                                   String pageAddress, String screen, String contentId) {
        // Service 0103: ST and ET are put as given, and an empty client level or content id
        // becomes "0".
        if (!isReportable())
            return;
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addHeaderParams("0103");
        userActionParam.put("T", "lookback");
        userActionParam.put("P", "http");
        userActionParam.put("ID", id);
        userActionParam.put("ST", startTime);
        userActionParam.put("ET", endTime);
        userActionParam.put("VC", AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? AppConfig.defaultEndTime : ("" + AppConfig.deviceId));
        if (!"normal".equals(multiBitrate))
            userActionParam.put("R", multiBitrate);
        if (!TextUtils.isEmpty(clientLevel)) {
            userActionParam.put("CL", clientLevel);
        } else {
            userActionParam.put("CL", "0");
        }
        if (!TextUtils.isEmpty(contentId)) {
            userActionParam.put("CI", contentId);
        } else {
            userActionParam.put("CI", "0");
        }
        userActionParam.put("A", action);
        if (!TextUtils.isEmpty(pageAddress))
            userActionParam.put("PA", pageAddress);
        if (!TextUtils.isEmpty(screen))
            userActionParam.put("S", screen);
        String actionString = userActionParam.build();
        Log.d("LookbackAction", "actionString:" + actionString);
        if (!TextUtils.isEmpty(actionString)) {
            int i = ActionRecordStore.getInstance(context).addRecord(
                    actionString);
            if (i >= 10) {
                UserActionPoster.getInstance(context).triggerUpload();
            }
        }
    }

    /*
    *   时移行为数据
    * */
    public void postTimeShiftAction(String cdn, String id, String startTime, String endTime,
                                    String program, String channelName, String channelNum,
                                    String action, String pageAddress, String screen) {
        // Service 0102 combines lookback's start and end times with live's channel fields.
        if (!isReportable())
            return;
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addHeaderParams("0102");
        userActionParam.put("T", "timeshift");
        userActionParam.put("P", cdn);
        userActionParam.put("ID", id);
        userActionParam.put("ST", startTime);
        userActionParam.put("ET", endTime);
        userActionParam.put("VC", AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? AppConfig.defaultEndTime : ("" + AppConfig.deviceId));
        userActionParam.put("L", program);
        userActionParam.put("NA", channelName);
        userActionParam.put("NO", channelNum);
        userActionParam.put("A", action);
        if (!TextUtils.isEmpty(pageAddress))
            userActionParam.put("PA", pageAddress);
        if (!TextUtils.isEmpty(screen))
            userActionParam.put("S", screen);
        String actionString = userActionParam.build();
        Log.d("TimeShiftAction", "actionString:" + actionString);
        if (!TextUtils.isEmpty(actionString)) {
            int i = ActionRecordStore.getInstance(context).addRecord(
                    actionString);
            if (i >= 10) {
                UserActionPoster.getInstance(context).triggerUpload();
            }
        }
    }

    /**
     * The first tick comes one interval later, not at once; any pending tick is dropped first so
     * only one loop runs.
     */
    public void startTimer() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, intervalSeconds * 1000);
    }

    /*
    *   注册时用户上报
    * */
    public void postRegisterAction(String userId, String deviceId, String latitude
            , String longitude, String city, String mac) {
        // The registration line (0140) takes its header from the arguments rather than AppConfig,
        // so it does not depend on loginState; it is sent at once and never stored, so a failed
        // request is not retried.
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addBaseParam("0140");
        // Seconds with 000 appended give milliseconds, matching the header time from
        // addHeaderParams; 12 seconds becomes "12000".
        userActionParam.addBaseParam(DateUtil.getCurrentSeconds() + "000");
        userActionParam.addBaseParam(userId);
        userActionParam.addBaseParam("");
        userActionParam.addBaseParam(deviceId);
        if (!TextUtils.isEmpty(latitude))
            userActionParam.put("LA", latitude);
        else
            userActionParam.put("LA", "0");
        if (!TextUtils.isEmpty(longitude))
            userActionParam.put("LO", longitude);
        else
            userActionParam.put("LO", "0");
        userActionParam.put("GID", "guest_" + DeviceUtils.getDeviceId(BaseApplication.instance));
        if (!TextUtils.isEmpty(city))
            userActionParam.put("C", city);
        else
            userActionParam.put("C", "0000");
        if (!TextUtils.isEmpty(mac))
            userActionParam.put("M", mac);
        else
            userActionParam.put("M", "0");
        userActionParam.put("N", "null");

        String actionString = userActionParam.build();
        Log.d("RegisterAction", "actionString:" + actionString);
        postCollect(actionString, null);
    }

    /**
     * Stops the timer and clears the singleton; the next getInstance builds a new poster with a
     * new handler.
     */
    public void release() {
        handler.removeMessages(1);
        instance = null;
    }

    /*
    *   进入app开启计时器
    * */
    public void postLaunchAction() {
        // The launch line (0301) builds its header directly, so unlike lines that use
        // addHeaderParams it is queued even when loginState is negative.
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addBaseParam("0301");
        userActionParam.addBaseParam(DateUtil.getCurrentSeconds() + "000");
        userActionParam.addBaseParam(AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? ("guest_" + DeviceUtils.getDeviceId(BaseApplication.instance)) : (AppConfig.userId + ""));
        userActionParam.addBaseParam("");
        userActionParam.addBaseParam(AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? AppConfig.defaultEndTime : ("" + AppConfig.deviceId));
        // Manufacturer and model are joined with no separator, so "Acme" and "X1" give "AcmeX1".
        userActionParam.put("M", android.os.Build.MANUFACTURER + android.os.Build.MODEL);
        userActionParam.put("MA", android.os.Build.MANUFACTURER);
        userActionParam.put("H", AppUtil.getCpuInfo());
        userActionParam.put("S", android.os.Build.VERSION.RELEASE);
        userActionParam.put("A", "V" + AppUtil.getAppVersion());
        String actionString = userActionParam.build();
        Log.d("LaunchAction", "actionString:" + actionString);

        if (!TextUtils.isEmpty(actionString)) {
            int i = ActionRecordStore.getInstance(context).addRecord(
                    actionString);
            if (i >= 10) {
                UserActionPoster.getInstance(context).triggerUpload();
            }
        }
        // Starting the timer here begins the periodic upload cycle.
        startTimer();
    }

    /**
     * The standby line (0302) is queued, then release stops the timer, so queued rows wait until a
     * new poster starts its timer or an upload is triggered.
     */
    public void postStandbyAction() {
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addBaseParam("0302");
        userActionParam.addBaseParam(DateUtil.getCurrentSeconds() + "000");
        userActionParam.addBaseParam(AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? ("guest_" + DeviceUtils.getDeviceId(BaseApplication.instance)) : (AppConfig.userId + ""));
        userActionParam.addBaseParam("");
        userActionParam.addBaseParam(AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? AppConfig.defaultEndTime : ("" + AppConfig.deviceId));
        userActionParam.put("S", "待机");
        String actionString = userActionParam.build();
        Log.d("StandbyAction", "actionString:" + actionString);

        if (!TextUtils.isEmpty(actionString)) {
            int i = ActionRecordStore.getInstance(context).addRecord(
                    actionString);
            if (i >= 10) {
                UserActionPoster.getInstance(context).triggerUpload();
            }
        }
        release();
    }

    /**
     * The heartbeat (0701) is sent straight to the server; playback fields are added only when
     * active is true, type is nonzero and primaryId is set.
     */
    public void postHeartBeatAction() {
        UserActionParam userActionParam = new UserActionParam();
        userActionParam.addHeaderParams("0701");
        if (UserActionParam.active && UserActionParam.type != 0 && !TextUtils.isEmpty(UserActionParam.primaryId)) {
            userActionParam.put("S", UserActionParam.type + "");
            if (UserActionParam.type != 3) {
                userActionParam.put("I", UserActionParam.primaryId);
            }
            if ((UserActionParam.type == 1 || UserActionParam.type == 2) && !TextUtils.isEmpty(UserActionParam.secondaryId)) {
                userActionParam.put("I2", UserActionParam.secondaryId);
            }
            if (UserActionParam.type == 3) {
                if (!TextUtils.isEmpty(UserActionParam.secondaryId))
                    userActionParam.put("I", UserActionParam.secondaryId);
                if (!TextUtils.isEmpty(UserActionParam.primaryId))
                    userActionParam.put("I2", UserActionParam.primaryId);
                if (!TextUtils.isEmpty(UserActionParam.tertiaryId))
                    userActionParam.put("I3", UserActionParam.tertiaryId);
            }
            if (!TextUtils.isEmpty(AppConfig.vendorName) && AppConfig.vendorName.equals("tiantuyun") && UserActionParam.extraFlag != 0) {
                userActionParam.put("M", UserActionParam.type + "");
            }
        }

        // Network type codes 4, 2, 3 and 5 map to wifi, 2G, 3G and 4G; any other code adds no N
        // pair.
        if (!TextUtils.isEmpty(AppConfig.vendorName) && AppConfig.vendorName.equals("tiantuyun")) {
            int networkType = NetworkUtils.getNetworkType(context);
            if (networkType == 4)
                userActionParam.put("N", "wifi");
            else if (networkType == 2)
                userActionParam.put("N", "2G");
            else if (networkType == 3)
                userActionParam.put("N", "3G");
            else if (networkType == 5) {
                userActionParam.put("N", "4G");
            }
        }
        String actionString = userActionParam.build();
        Log.d("HeartBeatAction", "actionString:" + actionString);

        // As with register, a null batch means nothing is removed from the store.
        postCollect(actionString, null);
    }

    /**
     * Always returns true, so the checks in the post methods never skip.
     */
    public boolean isReportable() {
        return true;
    }
}
