/*
 * Converts between HomedPlayer's millisecond API and the seconds-based MProtocol. Native events
 * are repacked into Messages and posted to a main-looper Handler, so the single EventListener runs
 * on the main thread. The time getters multiply the returned seconds by 1000, and seek divides by
 * 1000.
 */
package com.melsadex.join.homed.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

class PlayerEngine {

    MProtocol protocol;

    EventListener listener;

    /**
     * Messages that arrive before a listener is set are discarded.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onEvent(msg.what, msg.arg1, (String) msg.obj);
            }
        }
    };

    MProtocol.NativeCallback nativeCallback = new MProtocol.NativeCallback() {
        @Override
        public void onNativeEvent(int msg, int opt, int opt2, String content) {
            Log.d("HomedMediaPlayer", "msg =" + msg + ",opt=" + opt + ",opt2=" + opt2 + ",s=" + content);
            // 5225 以消息类型分发, 其余以 opt 分发
            int what = opt;
            if (msg == 5225)
                what = msg;
            Message message = handler.obtainMessage(what);
            message.arg1 = opt2;
            message.arg2 = msg;
            message.obj = content;
            message.sendToTarget();
        }
    };

    public PlayerEngine() {
        protocol = new MProtocol(nativeCallback);
    }

    public void setListener(EventListener listener){
        this.listener = listener;
    }

    public void open(String videoPath, Surface surface, int speed) {
        protocol.open(videoPath, surface, speed);
    }

    /**
     * 播放
     */
    public void play() {
        protocol.play();
    }

    /**
     * 停止
     */
    public void stop() {
        protocol.stop();
    }


    /**
     * 暂停
     */
    public void pause() {
        protocol.pause();
    }

    /**
     * 关闭视频流
     */
    public void close() {
        protocol.close();
    }

    public void release(){
        protocol.release();
    }


    /**
     * 拖动播放
     *
     * @param timeMs 拖动到 毫秒级
     */
    public void seek(long timeMs) {
        // Integer division drops the sub-second part; for example, 90999 ms seeks to second 90.
        protocol.seek(timeMs / 1000);
    }

    /**
     * 获取视频时长
     *
     * @return 时长(毫秒)
     */
    public int getDuration() {
        // Example: a reported duration of 90 seconds returns 90000, and an unparseable reply gives
        // 0.
        return (int) protocol.getProperties(MProtocol.MPLAYER_PROP_DURATION) * 1000;
    }

    public long getTstvStartTime() {
        return protocol.getProperties(MProtocol.MPLAYER_PROP_TSTV_STARTTIME) * 1000;
    }

    public long getTstvEndTime() {
        return protocol.getProperties(MProtocol.MPLAYER_PROP_TSTV_ENDTIME) * 1000;
    }

    public long getTstvPresentTime() {
        return protocol.getProperties(MProtocol.MPLAYER_PROP_TSTV_PRESENTTIME) * 1000;
    }


    public int getElapsed() {
        return (int) protocol.getProperties(MProtocol.MPLAYER_PROP_ELAPSED) * 1000;
    }

    public interface EventListener {
        void onEvent(int what, int arg1, String content);
    }

}
