/*
 * Shows toasts built from a caller-supplied layout at one of several preset positions, reusing one
 * Toast held by a lazily created singleton. showAt inflates the layout, puts a string resource
 * into its view tagged "msg", sets gravity and offsets scaled by screen height, and then calls
 * showToast. showToast keeps one delayed message 290 pending on the handler, which ignores it.
 */
package cn.melsadex.dlna.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * UI提示工具类
 */
public class ToastHelper {
    private static ToastHelper instance;
    private Context context;
    private float scaleFactor;
    private Toast toast;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    public ToastHelper(Context context) {
        this.context = context;
        // Screens taller than 720 px get a 1.5 scale; at 1080 px the top offset of 50 becomes 75.
        this.scaleFactor = context.getResources().getDisplayMetrics().heightPixels > 720 ? 1.5f
                : 1.0f;
        toast = new Toast(context);
        toast.setDuration(5000);
    }

    /**
     * The first caller's context is used for every later call; the null check happens outside the
     * lock, so simultaneous first calls can each create an instance.
     */
    public static ToastHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (ToastHelper.class) {
                instance = new ToastHelper(context);
            }
        }
        return instance;
    }

    public void showToast() {
        // Removing the pending message first means repeated calls leave at most one message 290
        // queued.
        handler.removeMessages(290);
        toast.show();
        handler.sendEmptyMessageDelayed(290, 5000);
    }

    public void show(final int res, int msg, int location) {
        showAt(res, msg, location);
    }

    // 用布局 res 显示 toast，msg 填入 tag 为 "msg" 的 TextView，location 决定位置
    public void showAt(final int res, final int msg, final int location) {
        View view = View.inflate(context, res, null);
        TextView tv = (TextView) view.findViewWithTag("msg");
        // A layout without a view tagged "msg", or a msg of zero or less, leaves the layout's own
        // text.
        if ((tv != null) && (msg > 0)) {
            tv.setText(msg);
        }
        toast.setView(view);
        // 0 places the toast at the top centre, 50 scaled px down. 1 and 2 use fixed offsets, with
        // 2 scaled (x 750, y 442 at scale 1.5). Any other value centres horizontally with no
        // offset.
        switch (location) {
            case 0:
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        (int) (50 * scaleFactor));
                break;
            case 1:
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 150, 50);
                break;
            case 2:
                toast.setGravity(Gravity.FILL_HORIZONTAL,
                        (int) (500 * scaleFactor), (int) (295 * scaleFactor));
                break;
            default:
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
        showToast();
    }
}
