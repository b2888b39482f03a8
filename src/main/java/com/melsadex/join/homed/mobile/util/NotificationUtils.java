/*
 * Posts two kinds of status-bar notification: a reminder that a booked programme is about to play
 * and a notice that a download has finished. Both register the same high-importance channel on
 * Android O and later, use the app icon, and wrap their target in a PendingIntent with request
 * code R.string.app_name and FLAG_UPDATE_CURRENT. The reminder always uses notification id 1 and
 * the download notice id 2, so a new notification of either kind replaces the previous one of that
 * kind rather than stacking.
 */
package com.melsadex.join.homed.mobile.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.DownloadTask;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.VideoView_Local;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.utils.ToastUtil;

public class NotificationUtils {
    /**
     * Visible channel name shared by both methods; the channel id itself is the literal
     * "homed_notification_id", repeated in each method.
     */
    private static final CharSequence channelName = "homed_notification_channel";

    /**
     * 创建预约节目的通知
     */
    public static void showOrderNotification(Context context, OrderListObject.OrderInfo orderInfo) {
        Intent intent = null;

        PendingIntent pendingIntent;
        // A null order shows a toast and logs an error instead of posting anything.
        if (orderInfo == null) {
            ToastUtil.showToast(context, "预约节目通知栏显示失败");
            Logger.error("NotificationUtils", "预约节目通知栏显示失败 预约节目OrderInfo为null");
            return;
        }

        int loginFlag = PreferenceStore.getInstance(context).getInt("login", -1);
        Logger.debug("NotificationUtils", "loginFlag:" + loginFlag);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger.warnUntagged("notificationManager is null");
            return;
        } else if (loginFlag > -1 && AppConfig.loginState > -1) {

            // Opens the channel player through LivePlayerLauncher with 7L as channelDef; the flags
            // start it in a new task or clear activities above an existing player instance.
            intent = LivePlayerLauncher.buildChannelIntent(context, orderInfo.getChnl_id(), "", 7L);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            Uri playUri = Uri.parse("homed://com.melsadex.join.homed.mobile/play?id=" + orderInfo.getChnl_id() + "&type=1");
            intent = new Intent(Intent.ACTION_VIEW, playUri);
            // setPackage restricts the VIEW intent to this app, so another app handling the same
            // scheme cannot receive it.
            intent.setPackage(context.getApplicationContext().getPackageName());
        }

        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras,
        // so the newest reminder's target is the one that opens.
        pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The start time appears only in the title, formatted as hour and minute by DateUtil.
        String startTime = DateUtil.formatHourMinute(orderInfo.getStart_time());
        String message = "您预定的: " + orderInfo.getEvent_name() + " 即将播放，立即观看?";


        // Channels exist only from Android O. Creating a channel that already exists does not
        // reset settings the user changed, so repeating this on each post keeps them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "homed_notification_id";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, channelName, importance);

            // Configure the notification channel.
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder's channel id must match the one registered above, or Android O and later
        // will not show the notification.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "homed_notification_id");
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name) + "  " + startTime)
                .setContentText(message)
                .setTicker(context.getResources().getString(R.string.app_name) + "：您预定的节目即将播放")//第一次接到推送消息的时候在手机顶部通知栏显示的消息
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_app)
                .setLargeIcon(ProgramDisplayHelper.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_app)))
                .setOngoing(true)//ture，设置他为一个正在进行的通知,他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        Notification notification = mBuilder.build();
        // Id 1 is shared by every reminder, so only the latest one is visible.
        notificationManager.notify(1, notification);
    }

    /**
     * Does nothing for a null task. A tap opens VideoView_Local with the task's file path, raw
     * content, type and its id as a string.
     */
    public static void showDownloadNotification(Context context, DownloadTask task) {
        if (task == null) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger.warnUntagged("notificationManager is null");
            return;
        }
        Intent vodIntent = new Intent(context, VideoView_Local.class);
        vodIntent.putExtra("filePath", task.filePath);
        vodIntent.putExtra("content", task.content);
        vodIntent.putExtra("type", task.type);
        vodIntent.putExtra("video_id", "" + task.id);
        vodIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, vodIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The same content string is parsed as JSON into VideoDetail only to read the video name
        // for the message.
        VideoDetail videoDetail = new Gson().fromJson(task.content, VideoDetail.class);
        String message = "《" + videoDetail.getVideo_name() + "》已下载完毕，点击观看";


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "homed_notification_id";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, channelName, importance);

            // Configure the notification channel.
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "homed_notification_id");
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_app)
                .setLargeIcon(ProgramDisplayHelper.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_app)))
                .setOngoing(true)//ture，设置他为一个正在进行的通知,他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        Notification notification = mBuilder.build();
        // Id 2 keeps this separate from the reminder's id 1, while a later finished download
        // replaces the earlier notice.
        notificationManager.notify(2, notification);
    }
}
