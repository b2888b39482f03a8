/*
 * Stand-in for the vendor fork's extractor.h (a vendor addition): the platform's timeshift headers of a
 * stream. d is the transfer type ("timeshift", "live" ...), g and h the window start and end in seconds
 * (x-Timeshift_Range), i tells a plain timeshift (no starttime and endtime asked for in the URL). b() is
 * the stream's first timestamp (x-PtsStart) and d() the live point's offset in the window, both in
 * microseconds.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class h {
    public String d;
    public long g;
    public long h;
    public boolean i;
    long ptsStartUs;

    /** Reads the headers of a response to uri; null when it carries no transfer type. */
    static h parse(Uri uri, Map<String, List<String>> headers) {
        String type = first(headers, "ipanel-transfer-type");
        if (type == null) return null;
        h header = new h();
        header.d = type;
        String range = first(headers, "x-timeshift_range");
        if (range != null && range.indexOf('-') > 0) {
            header.g = Long.parseLong(range.substring(0, range.indexOf('-')).trim());
            header.h = Long.parseLong(range.substring(range.indexOf('-') + 1).trim());
        }
        String pts = first(headers, "x-ptsstart");
        if (pts != null) header.ptsStartUs = Long.parseLong(pts.trim());
        String start = uri.getQueryParameter("starttime");
        String end = uri.getQueryParameter("endtime");
        header.i = "timeshift".equals(type) && (TextUtils.isEmpty(start) || "0".equals(start)
                || TextUtils.isEmpty(end) || "0".equals(end));
        return header;
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> values = headers.get(name);
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    public long b() {
        return ptsStartUs;
    }

    public long d() {
        return (h - g) * 1000000L;
    }
}
