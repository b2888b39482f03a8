/*
 * Stand-in for the vendor fork's TimeshiftHeaders (a vendor addition): the platform's timeshift headers of
 * a stream. transferType is the transfer type ("timeshift", "live" ...), startSeconds and endSeconds the
 * window start and end in seconds (x-Timeshift_Range), plainTimeshift tells a plain timeshift (no starttime
 * and endtime asked for in the URL). getPtsStartUs() is the stream's first timestamp (x-PtsStart) and
 * getLiveOffsetUs() the live point's offset in the window, both in microseconds.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class TimeshiftHeaders {
    public String transferType;
    public long startSeconds;
    public long endSeconds;
    public boolean plainTimeshift;
    long ptsStartUs;

    /** Reads the headers of a response to uri; null when it carries no transfer type. */
    static TimeshiftHeaders parse(Uri uri, Map<String, List<String>> headers) {
        String type = first(headers, "ipanel-transfer-type");
        if (type == null) return null;
        TimeshiftHeaders header = new TimeshiftHeaders();
        header.transferType = type;
        String range = first(headers, "x-timeshift_range");
        if (range != null && range.indexOf('-') > 0) {
            header.startSeconds = Long.parseLong(range.substring(0, range.indexOf('-')).trim());
            header.endSeconds = Long.parseLong(range.substring(range.indexOf('-') + 1).trim());
        }
        String pts = first(headers, "x-ptsstart");
        if (pts != null) header.ptsStartUs = Long.parseLong(pts.trim());
        String start = uri.getQueryParameter("starttime");
        String end = uri.getQueryParameter("endtime");
        header.plainTimeshift = "timeshift".equals(type) && (TextUtils.isEmpty(start) || "0".equals(start)
                || TextUtils.isEmpty(end) || "0".equals(end));
        return header;
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> values = headers.get(name);
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    public long getPtsStartUs() {
        return ptsStartUs;
    }

    public long getLiveOffsetUs() {
        return (endSeconds - startSeconds) * 1000000L;
    }
}
