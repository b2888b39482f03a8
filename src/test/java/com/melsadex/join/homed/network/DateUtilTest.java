package com.melsadex.join.homed.network;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The times the program guide, players and comments show and send. */
public class DateUtilTest {

    @Test
    public void guideDaysAndPlayAddressTimes() {
        long today = DateUtil.getDayStartSeconds(0);
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(today * 1000);
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE) + midnight.get(Calendar.SECOND));
        assertEquals(today, DateUtil.getDayStartSeconds(-1) + 86400, 3600);
        assertEquals(DateUtil.formatCompactDate(today) + "083005", DateUtil.formatCompactDateTime(today + 8 * 3600 + 30 * 60 + 5));
        assertEquals("08:30", DateUtil.formatHourMinute(today + 8 * 3600 + 30 * 60));
    }

    @Test
    public void durationsAndRelativeTimes() {
        assertEquals("01:02:05", DateUtil.formatHourMinuteSecond(3725));
        assertEquals("02:05", DateUtil.formatMinuteSecondWrapped(3725));
        assertEquals("14:30", DateUtil.formatMinuteSecond(870));
        assertEquals("01:02.34", DateUtil.formatMinuteSecondMillis(62345));
        long now = DateUtil.getCurrentSeconds();
        assertEquals("刚刚", DateUtil.getRelativeTimeText(now - 30));
        assertEquals("5分钟前", DateUtil.getRelativeTimeText(now - 300));
        assertEquals(DateUtil.formatDate(now - 40 * 86400), DateUtil.getRelativeTimeText(now - 40 * 86400));
    }
}
