package com.melsadex.join.homed.proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class StreamInfo {
    static final String TAG = "StreamInfo";
    public long tsStart;
    public long tsEnd;
    public long duration = -1;
    public long contentLength;
    public long rangeStart;
    public long ptsStart;
    public String timeshiftRange;
    public String contentRange;
    public String transferType;
    public boolean normalTs;
    public Uri uri;

    private String getHeader(Map<String, List<String>> headers, String key) {
        List<String> list = headers.get(key.toLowerCase());
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    // Maps a time in microseconds to a request position
    public long estimateTime(long positionUs) {
        if (isNotLive()) {
            if (duration == -1 || Math.abs(duration / 1000) < 1) {
                return positionUs / 1000;
            }
            if ("timeshift".equals(transferType)) {
                return rangeStart + positionUs / 1000;
            } else {
                return contentLength / (duration / 1000) * (positionUs / 1000);
            }

        }
        return 0;
    }

    public void parseHeaders(HomedDataSource dataSource) {
        Log.d(TAG, "parseHeader, dataSource=" + dataSource);
        do {
            if (dataSource.getCurrentUrl() == null) {
                Log.d(TAG, "HttpDataSource.getUri is null");
                break;
            }
            uri = Uri.parse(dataSource.getCurrentUrl());
            dataSource.getRequestHeaders();
            Map<String, List<String>> headers = dataSource.getResponseHeaders();
            if (headers != null) {
                String s = getHeader(headers, "Media-Duration");
                if (s != null) {
                    duration = Long.decode(s) * 1000 * 1000l;
                }

                s = getHeader(headers,"x-PtsStart");
                if (s != null) {
                    ptsStart = Long.decode(s);
                }

                s = getHeader(headers, "Content-Length");
                if (s != null) {
                    contentLength = Long.decode(s);
                }

                transferType = getHeader(headers,"iPanel-Transfer-Type");
                timeshiftRange = getHeader(headers,"x-Timeshift_Range");
                contentRange = getHeader(headers,"Content-Range");

                if ("timeshift".equals(transferType)) {
                    if (timeshiftRange != null) {
                        String[] parts = timeshiftRange.split("-");
                        if (parts.length >= 2) {
                            tsStart = Long.decode(parts[0]);
                            tsEnd = Long.decode(parts[1]);
                        }
                    }
                    if (contentRange != null) {
                        String[] parts = contentRange.split(" "); // bytes 0-642599967/642599968
                        if (parts.length > 1) {
                            String[] parts2 = parts[1].split("-");
                            rangeStart = Long.decode(parts2[0]);
                        }
                    }

                    String nts = uri.getQueryParameter("starttime");
                    String nte = uri.getQueryParameter("endtime");
                    normalTs = TextUtils.isEmpty(nts) || "0".equals(nts) || TextUtils.isEmpty(nte) || "0".equals(nte);
                }
            }
            Log.d(TAG, "parseheaders: duration = " + duration + ", ptsStart=" + ptsStart + ", transferType=" + transferType
                    + ", contentLength=" + contentLength + ", tsStart=" + tsStart + ", tsEnd=" + tsEnd + ", isNormalTs=" + normalTs);
        } while (false);
    }

    public boolean isNotLive() {
        return !"live".equals(transferType);
    }

    public boolean isTimeshift() {
        return "timeshift".equals(transferType);
    }

    public long getTimeshiftOffset() {
        if ("timeshift".equals(transferType)) {
            long dur = 0;
            if (normalTs) {
                dur = tsEnd - tsStart - com.google.android.exoplayer.b.a.ExoMediaPlayer.timeshiftBehindLiveSec;
                return dur * 1000 * 1000;
            }
        }
        return 0;
    }
}
