/*
 * Shows a seconds-based timestamp as relative text. Within an hour of now it shows a minute count
 * that refreshes every second through a CountDownTimer. Otherwise it shows a date label chosen by
 * comparing the timestamp against three thresholds. setTimestamp cancels any earlier timer before
 * choosing a mode, and detaching the view from the window cancels it too.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melsadex.join.homed.network.DateUtil;

public class CountingTextView extends AppCompatTextView {


    /**
     * These static final values are computed once, when the class is first initialized, and are
     * never recomputed.
     */
    public static final long TODAY_THRESHOLD = DateUtil.getDayStartMillis(0);
    public static final long YESTERDAY_THRESHOLD = DateUtil.getDayStartMillis(-1);
    public static final long DAY_BEFORE_THRESHOLD = DateUtil.getDayStartMillis(-7);
    private final static String TAG = "CountingTextView";
    private CountDownTimer countDownTimer;
    private long timeDiff;

    public CountingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes seconds. Only the comparisons use milliseconds; the DateUtil formatters receive the
     * original seconds value.
     */
    private void showDateText(long time) {

        long btime = time * 1000;
        if (btime >= TODAY_THRESHOLD) {
            setText(DateUtil.formatHourMinute(time));
        } else if (btime >= YESTERDAY_THRESHOLD) {
            setText("昨天");
        } else if (btime >= DAY_BEFORE_THRESHOLD) {
            setText(DateUtil.getWeekdayName(DateUtil.formatDate(time)));
        } else {
            setText(DateUtil.formatDate(time));
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * 动态设置文本：相差小于1小时按分钟动态刷新，否则按日期显示（今天显示时间，昨天显示"昨天"，一周内显示星期，其他显示日期）
     *
     * @param timestamp 以秒为单位的时间戳
     */
    public void setTimestamp(final long timestamp) {
        stopCountDown();
        final long time = timestamp * 1000;
        timeDiff = System.currentTimeMillis() - time;

        if (timeDiff >= 3600000L) {
            showDateText(timestamp);
        } else {
            // The timer's length is the current epoch time in milliseconds, so it effectively runs
            // until it is cancelled, ticking every 1000 ms. For example, a difference of 125000 ms
            // gives 125000 / 1000 / 60 = 2, which is shown as "2分钟前".
            countDownTimer = new CountDownTimer(System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    timeDiff = System.currentTimeMillis() - time;

                    if (timeDiff < 3600000L) {
                        long minute = timeDiff / 1000 / 60;
                        setText(minute + "分钟前");
                    } else if (timeDiff >= 3600000L) {
                        // Once an hour has passed, the text switches to the date form and the
                        // timer cancels itself.
                        showDateText(timestamp);
                        {
                            this.cancel();
                        }

                    }

                }


                @Override
                public void onFinish() {
                }
            };
            startCountDown();
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is not restarted on reattach, because onAttachedToWindow does nothing extra.
        stopCountDown();
    }

    public void setTime(long timestamp) { setTimestamp(timestamp); }
}
