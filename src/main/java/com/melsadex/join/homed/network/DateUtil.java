package com.melsadex.join.homed.network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times of the program guide, orders and comments. Times are epoch seconds, as the
 * server sends them, unless a name says millis; durations are seconds.
 */
public class DateUtil {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Midnight of today plus dayOffset days (-1 yesterday, 1 tomorrow), in millis. */
    public static long getDayStartMillis(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }

    public static long getDayStartSeconds(int dayOffset) {
        return getDayStartMillis(dayOffset) / 1000;
    }

    /** Midnight of the first of January of this year, in seconds. */
    public static long getYearStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStartMillis(0));
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis() / 1000;
    }

    public static String formatTimestamp(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /** The time the text gives in format, in millis; 0 when it does not parse. */
    public static long parseToMillis(String text, SimpleDateFormat format) {
        try {
            return format.parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** 2024-03-15 */
    public static String formatDate(long seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    /** 20240315 */
    public static String formatCompactDate(long seconds) {
        return format(seconds, "yyyyMMdd");
    }

    /** 20240315083000, the form of the starttime/endtime of play addresses. */
    public static String formatCompactDateTime(long seconds) {
        return format(seconds, "yyyyMMddHHmmss");
    }

    /** 2024-03-15 08:30:00 */
    public static String formatDateTime(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /** 2024-03-15 08:30 */
    public static String formatDateHourMinute(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /** 08:30:00 */
    public static String formatTime(long seconds) {
        return format(seconds, "HH:mm:ss");
    }

    /** 08:30 */
    public static String formatHourMinute(long seconds) {
        return format(seconds, "HH:mm");
    }

    /** 03-15 */
    public static String formatMonthDay(long seconds) {
        return format(seconds, "MM-dd");
    }

    /** The day dayOffset days from today in the given format. */
    public static String formatDateOffset(int dayOffset, SimpleDateFormat format) {
        return formatTimestamp(getDayStartMillis(dayOffset), format);
    }

    /** 03-15 for the day dayOffset days from today. */
    public static String formatDateOffsetMonthDay(int dayOffset) {
        return formatDateOffset(dayOffset, monthDayFormat);
    }

    /** 2024-03-15 for the day dayOffset days from today. */
    public static String formatDateOffsetYmd(int dayOffset) {
        return formatDateOffset(dayOffset, dateFormat);
    }

    /** 15/03 for the day dayOffset days from today. */
    public static String formatDateOffsetDayMonth(int dayOffset) {
        return formatDateOffset(dayOffset, new SimpleDateFormat("dd/MM", Locale.CHINA));
    }

    /** A duration as 01:02:03. */
    public static String formatHourMinuteSecond(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A count of units as two-unit pairs, 870 gives 14:30 (minutes of a day, or seconds). */
    public static String formatMinuteSecond(long value) {
        return String.format(Locale.US, "%02d:%02d", value / 60, value % 60);
    }

    /** A duration under an hour as 02:03; whole hours wrap away. */
    public static String formatMinuteSecondWrapped(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    /** A lyric time in millis as 01:02.34. */
    public static String formatMinuteSecondMillis(long millis) {
        return String.format(Locale.US, "%02d:%02d.%02d", millis / 60000, millis / 1000 % 60, millis % 1000 / 10);
    }

    /** The weekday of a yyyy-MM-dd date, 星期一; "" when it does not parse. */
    public static String getWeekdayName(String date) {
        long millis = parseToMillis(date, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        if (millis == 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** How long ago a comment was made: 刚刚, 5分钟前, 3小时前, 昨天 08:30, else its date. */
    public static String getRelativeTimeText(long seconds) {
        long ago = getCurrentSeconds() - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (seconds >= getDayStartSeconds(0)) {
            return ago / 3600 + "小时前";
        } else if (seconds >= getDayStartSeconds(-1)) {
            return "昨天 " + formatHourMinute(seconds);
        }
        return formatDate(seconds);
    }
}
