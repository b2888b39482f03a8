package com.melsadex.alarm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts of the alarm screens, in the device's time zone.
 */
public final class DateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDate(long millis) {
        return formatDate(new Date(millis), new SimpleDateFormat(DATE_TIME));
    }

    public static String formatDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * A release time "yyyy-MM-dd HH:mm:ss" shortened to its day; other texts stay as they are.
     */
    public static String formatDate(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        try {
            return formatDate(new SimpleDateFormat(DATE_TIME).parse(dateTime), new SimpleDateFormat("yyyy-MM-dd"));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
