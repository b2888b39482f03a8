package com.melsadex.join.mobile.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.ViewTarget;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.g.QQShare;
import com.melsadex.join.homed.g.WeChatShare;
import com.melsadex.join.homed.g.WeiboShare;
import com.melsadex.join.homed.receiver.AccountAbnormalResponseProxy;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.shareapi.WXShare;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.mobile.receiver.NewAlarmReceiver;
import com.vector.update_app.custom.HomedUpdater;
import com.melsadex.join.mobile.service.InitializeService;
import com.melsadex.join.mobile.service.TokenCheckerService;

/**
 * The program's application. It sets up the app-wide settings before the first screen, holds the
 * column (program type) tree that the screens look types up in, and schedules the order reminders.
 */
public class MobileApplication extends BaseApplication {

    public static MobileApplication instance;
    public static MobileApplication application;
    public static MobileApplication app;
    public static Context appContext;
    public static Context context;
    public static OrderReminder orderReminder;
    /** Glide's tag id is set once a process (Glide refuses a second). */
    private static boolean glideTagSet;

    private Handler handler;
    /** The start-up services, refused in a process started in the background, wait for a screen. */
    private boolean servicesWaiting;

    public static MobileApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        app = this;
        appContext = getApplicationContext();
        context = appContext;
        orderReminder = new OrderReminder();
        handler = new Handler(Looper.getMainLooper());
        // the lists tag their poster views themselves: Glide keeps its request under an id of its own
        if (!glideTagSet) {
            ViewTarget.setTagId(R.id.glide_tag);
            glideTagSet = true;
        }
        // the screens navigate by route (ARouter); the update check asks the account server
        ARouter.init(this);
        HomedUpdater.setConfig(AppConfig.accessUrl + "app/get_update_info", "");
        // the camera tab's module
        AlarmManager2.init(this, CommonUtils.isEnabled());
        // a session the platform ended elsewhere goes back to a guest's
        JSONApiHelper.setResponseProxy(new AccountAbnormalResponseProxy(this));
        // the rest of the start-up off the main thread; a new login when the network changes
        // a process started in the background (the order alarm) may not start services on
        // Android 8 and newer: they start once a screen of the app shows (onScreenResumed)
        servicesWaiting = !startServices();
    }

    @Override
    protected void onScreenResumed() {
        if (servicesWaiting) {
            servicesWaiting = !startServices();
        }
    }

    /** Starts the start-up services; false where the platform refuses to start them now. */
    private boolean startServices() {
        try {
            InitializeService.start(this);
            startService(new Intent(this, TokenCheckerService.class));
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Registers the app with the share and sign-in SDKs, each with the program's own way of sharing. */
    @Override
    public void onAppBackground() {
        QQShare.init(this, new com.melsadex.join.homed.mobile.shareapi.QQShare());
        WeChatShare.init(this, new WXShare());
        WeiboShare.init(this, new com.melsadex.join.homed.mobile.shareapi.WeiboShare());
    }

    /** A handler on the main thread, for work that must touch views. */
    public Handler getHandler() {
        return handler;
    }

    /** Asks the user to sign in, from a screen that needs an account. */
    @Override
    public void onContextAttached(Context from) {
        Intent intent = new Intent(from, LoginActivity.class);
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** The column with this label position in the current column tree, or null. */
    public static TypeListObject.TypeChildren findTypeByLabelPosition(int labelPosition) {
        return find(instance == null ? null : instance.currentType, labelPosition, LABEL_POSITION);
    }

    public static TypeListObject.TypeChildren findTypeById(long id) {
        return find(instance == null ? null : instance.currentType, id, ID);
    }

    public static TypeListObject.TypeChildren findTypeByContentType(int contentType) {
        return find(instance == null ? null : instance.currentType, contentType, CONTENT_TYPE);
    }

    public static TypeListObject.TypeChildren getTypeChildren(int labelPosition) {
        return findTypeByLabelPosition(labelPosition);
    }

    public static TypeListObject.TypeChildren getChannel(int labelPosition) {
        return findTypeByLabelPosition(labelPosition);
    }

    private static final int LABEL_POSITION = 0;
    private static final int ID = 1;
    private static final int CONTENT_TYPE = 2;

    /** Depth first, the node itself before its children. */
    private static TypeListObject.TypeChildren find(TypeListObject.TypeChildren node, long value, int key) {
        if (node == null) {
            return null;
        }
        long nodeValue = key == LABEL_POSITION ? node.getLabelPosition()
                : key == ID ? node.getId() : node.getContentType();
        if (nodeValue == value) {
            return node;
        }
        if (node.getChildren() != null) {
            for (TypeListObject.TypeChildren child : node.getChildren()) {
                TypeListObject.TypeChildren found = find(child, value, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setAlarm(OrderListObject.OrderInfo info) {
        orderReminder.schedule(info);
    }

    public void setOrderAlarm(OrderListObject.OrderInfo info) {
        orderReminder.schedule(info);
    }

    public void scheduleOrder(OrderListObject.OrderInfo info) {
        orderReminder.schedule(info);
    }

    /**
     * One alarm for the next ordered event, heartbeatSeconds before it starts. NewAlarmReceiver shows
     * the reminder and then schedules the order after it, so each new schedule replaces the last.
     */
    public class OrderReminder {
        public void schedule(OrderListObject.OrderInfo info) {
            Intent intent = new Intent(appContext, NewAlarmReceiver.class);
            intent.setAction("shuliyun.action.order.alarm");
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderinfo", info);
            intent.putExtra("data", bundle);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            PendingIntent pending = PendingIntent.getBroadcast(appContext, 0, intent, flags);
            AlarmManager alarms = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarms.set(AlarmManager.RTC_WAKEUP, (info.getStart_time() - AppConfig.heartbeatSeconds) * 1000L, pending);
        }
    }
}
