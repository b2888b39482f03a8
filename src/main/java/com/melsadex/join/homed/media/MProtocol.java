/*
 * Thin Java wrapper over the ipanel_homed_player_jni library. The constructor creates a native
 * instance and keeps its handle in peer, and each command maps onto a native method.
 * native_callback turns a weak reference back into the owning object and forwards events to that
 * object's NativeCallback. A static weak reference, guarded by sActiveLock and shared by all
 * instances, records which instance last opened a stream. close and release act only when the
 * caller is that instance or no owner is recorded. Property queries return strings, which
 * getProperties parses into numbers.
 */
package com.melsadex.join.homed.media;

import android.util.Log;
import android.view.Surface;

import java.lang.ref.WeakReference;

/**
 * 播放器通信控制类
 *
 */
class MProtocol {

    // 播放器加载成功
    public static final int MPLAYER_PLAY_SUCCESS = 0x000;
    // 查询1 状态
    public static final int MPLAYER_PROP_STATUS = 0x001;
    // 查询3速度
    public static final int MPLAYER_PROP_SPEED = 0x003;
    // 查询7 流总时长
    public static final int MPLAYER_PROP_DURATION = 0x007;
    // 查询8 流当前播放位置
    public static final int MPLAYER_PROP_ELAPSED = 0x008;
    // 查询9 时移内容开始时间
    public static final int MPLAYER_PROP_TSTV_STARTTIME = 0x009;
    // 查询10 时移内容结束时间
    public static final int MPLAYER_PROP_TSTV_ENDTIME = 0x00A;
    // 查询5003 时移实时位置
    public static final int MPLAYER_PROP_TSTV_PRESENTTIME = 0x138B;
    // 设置媒体信息
    public static final int MPLAYER_SET_MEDIA_INFO = 0x009;

    static final String TAG = MProtocol.class.getSimpleName();

    static {
        // Runs when the class is first initialized, so the library is loaded before any native
        // method here can be called.
        System.loadLibrary("ipanel_homed_player_jni");
    }

    /**
     * Native handle returned by native_init; zero means creation failed, and the constructor turns
     * that into an exception.
     */
    int peer = 0;
    public final static int PROTOCOL_OPT_SUCCESS = 1;
    public final static int PROTOCOL_OPT_FAILURE = 2;
    // 准备
    public final static int PROTOCOL_PREPARE = 0; //准备
    // 播放
    public final static int PROTOCOL_PLAY = 1; //播放
    // 暂停
    public final static int PROTOCOL_PAUSE = 2;
    // 停止
    public final static int PROTOCOL_STOP = 3;
    // 关闭直播流
    public final static int PROTOCOL_CLOSE = 4;
    // 快进
    public final static int PROTOCOL_FASTFORWARD = 5;
    // 快退
    public final static int PROTOCOL_BACKFORWARD = 6;
    // seek
    public final static int PROTCCOL_SEEK = 7;
    // 播放到开头
    public final static int PROTOCOL_BEGIN = 8;
    // 时移播放到头
    public final static int PROTOCOL_END = 9;


    /**
     * Receives every event that native_callback routes to this instance.
     */
    NativeCallback mCallback;

    private final static Object sActiveLock = new Object();
    /**
     * Weak so that a recorded instance can still be garbage collected. Once it is, get() returns
     * null and isActiveInstance is false for every caller.
     */
    private static WeakReference<MProtocol> activeInstance;

    MProtocol(NativeCallback callback) {
        mCallback = callback;
        // The reference passed to native_init is weak, so holding it does not keep this object
        // reachable.
        peer = native_init(new WeakReference<MProtocol>(this));
        if (peer == 0) {
            throw new RuntimeException("impl error");
        }
    }


    protected interface NativeCallback {
        void onNativeEvent(int type, int opt1, int opt2, String obj);
    }

    protected void open(String filepath, Surface surface, int speed) {
        synchronized (sActiveLock) {
            // Opening and recording the owner happen under one lock, so a concurrent close sees
            // either the old owner or the new one.
            native_open(filepath, surface, speed);
            activeInstance = new WeakReference<MProtocol>(this);
        }
    }

    protected void setProperty(int prop, int value) {
        native_set(prop, value);
    }

    protected boolean play() {
        // Plays at speed 1 through the same native call that setSpeed uses with other values.
        return native_play(1);
    }

    protected boolean setSpeed(int iSpeed) {
        return native_play(iSpeed);
    }

    protected boolean stop() {
        Log.i(TAG, "stop,peer=" + peer);
        return native_stop(peer);
    }

    protected boolean stop(int type) {
        Log.i(TAG, "stop,peer=" + type);
        return native_stop(type);
    }

    protected boolean pause() {
        return native_pause();
    }

    protected boolean close() {
        synchronized (sActiveLock) {
            // Only the recorded owner, or any instance when no owner is recorded, reaches
            // native_close; clearing the record first means later calls see no owner.
            if (isActiveInstance()) {
                activeInstance = null;
                return native_close();
            }
        }
        return false;
    }

    protected void release() {
        // Exits the native instance only under the same ownership rule as close, and leaves the
        // record unchanged.
        if (isActiveInstance()) {
            native_exit(peer);
        }
    }

    protected long getProperties(int prop) {
        long value = 0;
        String result = native_get(prop);
        // Any parse failure, including a null or non-numeric string, yields 0; for example, "120"
        // gives 120 and "abc" gives 0.
        try {
            value = Long.parseLong(result);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    protected boolean backForward(int speed) {
        return native_backForward(speed);
    }

    protected boolean seek(long pos) {
        // The position goes to native code as a decimal string; for example, 65 becomes "65".
        return native_seek(Long.toString(pos));
    }

    protected boolean fastForward(int speed) {
        return native_fastForward(speed);
    }

    protected boolean isActiveInstance() {
        synchronized (sActiveLock) {
            // True for the recorded owner and when no owner is recorded; false once the owner is a
            // different instance or has been collected.
            return (activeInstance == null || activeInstance.get() == this);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    private static final void native_callback(Object ref, int msg, int opt, int opt2, String content) {
        if (ref instanceof WeakReference) {
            // Events for an instance that has been collected, or that has no callback, are
            // dropped.
            MProtocol player = ((WeakReference<MProtocol>) ref).get();
            if (player != null && player.mCallback != null) {
                Log.i(TAG, "Native_Callback msg is " + msg);
                player.mCallback.onNativeEvent(msg, opt, opt2, content);
            }
        }
    }

    private native int native_init(WeakReference<MProtocol> self);

    /**
     * Static three-argument overload, the one that open calls.
     */
    private static native void native_open(String file_path, Surface surface, int speed);

    private native boolean native_set(int prop, int opt);

    private native void native_open(String file_path, Surface surface);

    private native boolean native_play(int speed);

    private native boolean native_stop(int type);

    private native boolean native_pause();

    private native boolean native_close();

    private native void native_exit(int peer);

    private native String native_get(int opt);

    private native boolean native_backForward(int speed);

    private native boolean native_seek(String pts);

    private native boolean native_fastForward(int speed);
}
