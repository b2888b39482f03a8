package com.melsadex.mobile.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.mobile.music.ui.MusicPlayerActivity;

/**
 * The music service's notification: the track playing, with previous, pause/play and next buttons
 * that send the broadcasts the service listens for; a tap opens the player screen.
 */
public class MusicNotifier {
    private static final int NOTIFICATION_ID = 0x6d75;
    private static final String CHANNEL_ID = "homed_music_channel";

    private final Service service;
    private final NotificationManager manager;

    public MusicNotifier(Service service) {
        this.service = service;
        manager = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "music",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Shows the current track as playing or paused, as the player now is. */
    public void show() {
        showNotification(MusicPlayerManager.getInstance().getMode() == 1);
    }

    public void showNotification(boolean playing) {
        MusicDetail music = MusicPlayerManager.getInstance().getDetail();
        if (music == null) {
            hide();
            return;
        }
        Intent open = new Intent(service, MusicPlayerActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_app)
                .setContentTitle(music.getMusic_name())
                .setContentText(music.getSinger_name())
                .setOngoing(playing)
                .setContentIntent(PendingIntent.getActivity(service, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, "上一首", broadcast("com.notification.app.premusic"))
                .addAction(0, playing ? "暂停" : "播放", broadcast("com.notification.app.pausemusic"))
                .addAction(0, "下一首", broadcast("com.notification.app.nextmusic"));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void hide() {
        manager.cancel(NOTIFICATION_ID);
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(action).setPackage(service.getPackageName());
        return PendingIntent.getBroadcast(service, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
