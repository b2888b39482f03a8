/*
 * Stateless static helpers that turn program, search and subject entities into display text, badge
 * tags, poster URLs and play URLs. The three tag methods share one switch on content type. It
 * routes to the private formatters formatSeriesCount, formatEpisodeInfo and formatDuration.
 * formatEpisodeInfo in turn hands off to formatSeriesCount or formatDate depending on the length
 * of the current index. Play URLs are the service URL plus query parameters that include
 * AppConfig's access token and device id, and resource lookups go through the MobileApplication
 * instance.
 */
package com.melsadex.join.homed.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melsadex.android.widget.DividerDecoration;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.PosterList;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SubjectListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.mobile.application.MobileApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProgramDisplayHelper {
    /**
     * Gives the percentage of the first pf_info entry's time span that has already passed,
     * measured with DateUtil.getCurrentSeconds. For example, start 1000, end 4600 and now 2800
     * give 100*1800/3600 = 50. A null or empty pf_info, or a span that is zero or negative, gives
     * 0. The result is not clamped, so it is negative before the start and above 100 after the
     * end.
     */
    public static int getProgramProgress(ProgramListObject.ProgramListItem programListItem) {
        long duration = 0;
        int progress = 0;
        if (programListItem.getPf_info() == null) {
            return progress;
        } else if (programListItem.getPf_info().size() == 0) {
            return progress;
        } else {
            duration = programListItem.getPf_info().get(0).getEnd_time() - programListItem.getPf_info().get(0).getStart_time();
            if (duration > 0) {
                // The 100L keeps the multiplication in long, so truncation happens only at the
                // division.
                progress = (int) (100L * (DateUtil.getCurrentSeconds() - programListItem.getPf_info().get(0).getStart_time()) / duration);
            }
        }
        return progress;
    }

    /**
     * Returns the placeholder poster resource for a horizontal or a vertical slot.
     */
    public static int getDefaultPosterRes(boolean horizontal) {
        return horizontal ? R.drawable.app_default_horizontal_poster : R.drawable.app_default_vertical_poster;
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. It uses ARGB_8888 unless the
     * drawable reports itself opaque, which gets RGB_565. A drawable without an intrinsic size
     * reports -1, which createBitmap rejects.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;

    }

    /**
     * Builds a lookback play URL for a time window, with start and end formatted by
     * DateUtil.formatCompactDateTime. Parameters are appended after any query the service URL
     * already has, so repeated keys are added, not replaced.
     */
    public static Uri buildLookbackUri(String serviceUrl, String pId, String playToken, long startTime, long endTime, String rate, String protocol) {
        Uri.Builder mUriBuilder;
        mUriBuilder = Uri.parse(serviceUrl).buildUpon();
        mUriBuilder.appendQueryParameter("playtype", "lookback");
        mUriBuilder.appendQueryParameter("protocol", protocol);
        mUriBuilder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(startTime));
        mUriBuilder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(endTime));
        mUriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        mUriBuilder.appendQueryParameter("programid", pId);
        mUriBuilder.appendQueryParameter("playtoken", playToken);
        //rate: 播放流速，normal/org表示原始码率。
        if (!"normal".equals(rate) && !"org".equals(rate)) {
            mUriBuilder.appendQueryParameter("rate", rate);
        }
        mUriBuilder.appendQueryParameter("verifycode" , "" + AppConfig.deviceId);

        return mUriBuilder.build();
    }

    /**
     * Uses the same parameters as buildLookbackUri, but without the time window and with playtype
     * live. For example, rate "normal" or "org" sends no rate, while "hd" is passed through.
     */
    public static Uri buildLiveUri(String serviceUrl, String pId, String playToken, String rate, String protocol) {
        Uri.Builder mUriBuilder;
        mUriBuilder = Uri.parse(serviceUrl).buildUpon();
        mUriBuilder.appendQueryParameter("playtype", "live");
        mUriBuilder.appendQueryParameter("protocol", protocol);
        mUriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        mUriBuilder.appendQueryParameter("programid", pId);
        mUriBuilder.appendQueryParameter("playtoken", playToken);
        if (!"normal".equals(rate) && !"org".equals(rate)) {
            mUriBuilder.appendQueryParameter("rate", rate);
        }
        mUriBuilder.appendQueryParameter("verifycode" , "" + AppConfig.deviceId);

        return mUriBuilder.build();
    }


    /**
     * Every position gets the same divider, a 0.5f side line in color_d. The color is looked up
     * again on each getDivider call.
     */
    public static DividerDecoration createItemDecoration(Context context) {
        return new DividerDecoration(context) {
            @Override
            public DividerDecoration.Divider getDivider(RecyclerView recyclerView, int pos) {
                int colorLine = getColorById(R.color.color_d);
                return new DividerDecoration.DividerBuilder().setSideLine(true, colorLine, 0.5f, 0, 0).build();
            }
        };
    }

    /**
     * Both resource helpers go through the MobileApplication singleton. They need no Context, but
     * the application instance must exist.
     */
    public static String getStringRes(int stringID) {
        return MobileApplication.getInstance().getResources().getString(stringID);
    }

    /**
     * Turns a play count into display text. Zero becomes 1, counts below 100000 are multiplied by
     * 13, and results above 10000 are shown in units of 10000 with two decimals and "万"; "次" is
     * always appended. For example, 0 gives "13次", 2000 becomes 26000 and gives "2.60万次", and
     * 150000 stays unscaled as "15.00万次". The decimal separator follows the default locale.
     */
    public static String formatPlayCount(long count) {
        if (count == 0) {
            count = 1;
        }

        if (count < 100000) {
            count *= 13;
        }

        String displayText;
        displayText = count + "";
        if (count > 10000) {
            double num = (1.0 * count / 10000);
            displayText = String.format(Locale.getDefault(), "%.2f", num) + "万";
        }
        displayText += "次";
        return displayText;
    }

    /**
     * Picks a poster URL from the flags, and a null list yields "". Small images use
     * smallPosterSize; large ones use the default URL or, with bigger, bigImageSize. When size is
     * 1 and StyleConfig enables realtime posters, the realtime variants are used, and large ones
     * get an updateTime stamp from appendUpdateTime. When size is 1 with realtime off, both modes
     * fall back to thumbSize.
     */
    public static String getPosterUrl(PosterList posterList, int size, boolean smallImage, boolean bigger) {
        if (posterList == null) {
            return "";
        }
        if (smallImage) {
            if (size != 1) {
                return posterList.getPostUrlBySize(AppConfig.smallPosterSize);
            } else {
                if (StyleConfig.getInstance().isRealtimePosterEnabled()) {
                    return posterList.getRealtimePostUrlBySize(AppConfig.smallPosterSize);
                }
                return posterList.getPostUrlBySize(AppConfig.thumbSize);
            }
        } else {
            if (size != 1) {
                if (!bigger) {
                    return posterList.getPostUrl();
                } else {
                    return posterList.getPostUrlBySize(AppConfig.bigImageSize);
                }
            } else {
                if (StyleConfig.getInstance().isRealtimePosterEnabled()) {
                    String url;
                    if (bigger) {
                        url = posterList.getRealtimePostUrlBySize(AppConfig.bigImageSize);
                    } else {
                        url = posterList.getRealtimePostUrl();
                    }
                    return appendUpdateTime(url);
                }
                return posterList.getPostUrlBySize(AppConfig.thumbSize);
            }
        }
    }

    /**
     * Builds the corner tag for a search result; type 21 gets no tag. Codes 1112, 1400 and 1109
     * give "", 1100 gives a series count, 1102 and 1107 an episode label, and 1101 and 1103 a
     * duration. Any other code shows an episode label when series_total exceeds 1 and a current
     * index exists, otherwise the duration.
     */
    public static String getSearchProgTag(SearchListObject.SearchProgItem searchProgItem) {
        String tag = "";

        if (searchProgItem.getType() == 21) {
            return tag;
        }

        switch (searchProgItem.getContent_type()) {
            case 1100:
                tag = formatSeriesCount(searchProgItem.getCurrent_idx(), searchProgItem.getSeries_total());
                break;
            case 1112:
            case 1400:
                break;
            case 1109:
                tag = "";
                break;
            case 1102:
            case 1107:
                // An empty index returns "" here; formatEpisodeInfo would return the same.
                if (TextUtils.isEmpty(searchProgItem.getCurrent_idx())) {
                    tag = "";
                    break;
                }
                tag = formatEpisodeInfo(searchProgItem.getCurrent_idx(), searchProgItem.getSeries_total());
                break;
            case 1101:
            case 1103:
                tag = formatDuration(searchProgItem.getDuration());
                break;
            default:
                if (searchProgItem.getSeries_total()>1 && !TextUtils.isEmpty(searchProgItem.getCurrent_idx())) {
                    tag = formatEpisodeInfo(searchProgItem.getCurrent_idx(), searchProgItem.getSeries_total());
                    break;
                }
                tag = formatDuration(searchProgItem.getDuration());
                break;
        }
        return tag;
    }

    /**
     * Applies the same mapping as getSearchProgTag to subject items, casting content_type to int
     * for the switch. Codes 1102 and 1107 skip the empty-index check, but formatEpisodeInfo
     * returns "" for an empty index anyway, so the results match.
     */
    public static String getSubjectTag(SubjectListObject.SubjectItem subjectItem) {
        String tag = "";

        if (subjectItem.type == 21) {
            return tag;
        }

        switch ((int) subjectItem.getContent_type()) {
            case 1100:
                tag = formatSeriesCount(subjectItem.getCurrent_idx(), subjectItem.getSeries_total());
                break;
            case 1112:
            case 1400:
                break;
            case 1109:
                tag = "";
                break;
            case 1102:
            case 1107:
                tag = formatEpisodeInfo(subjectItem.getCurrent_idx(), subjectItem.getSeries_total());
                break;
            case 1101:
            case 1103:
                tag = formatDuration(subjectItem.getDuration());
                break;
            default:
                if (subjectItem.getSeries_total() > 1 && !TextUtils.isEmpty(subjectItem.getCurrent_idx())) {
                    tag = formatEpisodeInfo(subjectItem.getCurrent_idx(), subjectItem.getSeries_total());
                    break;
                }
                tag = formatDuration(subjectItem.getDuration());
                break;
        }
        return tag;
    }

    /**
     * Appends updateTime, made of yyyyMMddHH followed by the minute rounded down to a multiple of
     * 3, so the value changes every three minutes. The minute is not zero-padded: minute 7 appends
     * 6, minute 2 appends 0 and minute 40 appends 39. Hour and minute come from the same Calendar
     * reading. "&" is used when the URL already contains "?", "?" otherwise, and an empty or null
     * URL gives "".
     */
    public static String appendUpdateTime(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        Logger.debug("minute:" + minute);
        minute = minute / 3 * 3;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
        Date date = calendar.getTime();
        String time = DateUtil.formatTimestamp(date.getTime(), dateFormat);
        String timeStr = time + minute;
        if (url.contains("?")) {
            url = url + "&updateTime=" + timeStr;
        } else {
            url = url + "?updateTime=" + timeStr;
        }

        return url;
    }

    /**
     * An index equal to total gives "<n>集全", and the parts 上, 中 and 下 give "更新至<x>篇"; anything
     * else gives "更新至<x>集". For example, "12" with total 12 gives "12集全", and "5" with total 20
     * gives "更新至5集". An empty index gives "".
     */
    private static String formatSeriesCount(String current, long total) {
        if (TextUtils.isEmpty(current)) {
            return "";
        }
        if (current.equals("" + total)) {
            return String.format("%s集全", current);
        } else if ("上".equals(current) || "中".equals(current) || "下".equals(current)) {
            return String.format("更新至%s篇", current);
        } else {
            return String.format("更新至%s集", current);
        }
    }

    /**
     * Joins last_date and the reformatted ago value with a tab, a pipe and a tab. ago is parsed
     * with DateUtil.dateTimeFormat and printed with DateUtil.dateFormat. Either value alone is
     * returned by itself, and both empty give "".
     */
    public static String formatSubtitle(String last_date, String ago) {
        if (!TextUtils.isEmpty(last_date) && !TextUtils.isEmpty(ago)) {
            return String.format("%s\t|\t%s", last_date, DateUtil.formatTimestamp(DateUtil.parseToMillis(ago, DateUtil.dateTimeFormat), DateUtil.dateFormat));
        } else if (!TextUtils.isEmpty(last_date)) {
            return last_date;
        } else if (!TextUtils.isEmpty(ago)){
            return DateUtil.formatTimestamp(DateUtil.parseToMillis(ago, DateUtil.dateTimeFormat), DateUtil.dateFormat);
        } else {
            return "";
        }
    }

    /**
     * Copies the items whose is_hide is 0 into a new list in their original order. A null or empty
     * input is returned unchanged, so callers can get null or the same list object back.
     */
    public static List<ProgramListObject.ProgramListItem> filterHiddenPrograms(List<ProgramListObject.ProgramListItem> programList) {
        if (programList != null && programList.size() != 0) {
            List<ProgramListObject.ProgramListItem> result = new ArrayList<>();
            for (ProgramListObject.ProgramListItem item : programList) {
                if (item.getIs_hide() == 0) {
                    result.add(item);
                }
            }
            return result;
        } else {
            return programList;
        }
    }

    /**
     * Sets the label and a solid background with corner radius 10 for badge types 1 to 9. Types 1
     * and 9 both read "回看" but use different colors. Any other type gets type 1's orange with
     * empty text, and a null view is left untouched.
     */
    public static void setTagStyle(TextView tagView, int type) {
        String color;
        String desc = "";
        switch (type) {
            case 1:
                color = "#F28300";
                desc = "回看";
                break;
            case 2:
                color = "#7FC800";
                desc = "VIP";
                break;
            case 3:
                color = "#2882FA";
                desc = "专题";
                break;
            case 4:
                color = "#F94625";
                desc = "最新";
                break;
            case 5:
                color = "#FF693C";
                desc = "最热";
                break;
            case 6:
                color = "#FFAC36";
                desc = "限免";
                break;
            case 7:
                color = "#E10030";
                desc = "付费";
                break;
            case 8:
                color = "#FF0000";
                desc = "直播中";
                break;
            case 9:
                color = "#1F8BE4";
                desc = "回看";
                break;
            default:
                color = "#F28300";
        }

        if (tagView != null) {
            GradientDrawable checkedBg = new GradientDrawable();
            checkedBg.setColor(Color.parseColor(color));
            checkedBg.setCornerRadius(10f);
            tagView.setText(desc);
            tagView.setBackground(checkedBg);
        }
    }

    /**
     * Picks the badge by precedence: playType 0 always wins with type 2, then liveType 4 or free
     * content gives type 1, then liveType 21 gives type 3. Anything else hides the view and
     * returns without changing its style.
     */
    public static void setTagVisibility(TextView tagView, int playType, int liveType, boolean isFree) {
        if (tagView == null) {
            return;
        }

        int type;
        if (playType == 0) {
            tagView.setVisibility(View.VISIBLE);
            type = 2;
        } else if (liveType == 4 || isFree) {
            tagView.setVisibility(View.VISIBLE);
            type = 1;
        } else if (liveType == 21) {
            tagView.setVisibility(View.VISIBLE);
            type = 3;
        } else {
            tagView.setVisibility(View.GONE);
            return;
        }

        setTagStyle(tagView, type);
    }

    public static int getColorById(int colorId) {
        return MobileApplication.getInstance().getResources().getColor(colorId);
    }

    /**
     * A duration of zero or less gives "". Below 3600 seconds DateUtil.formatMinuteSecondWrapped
     * is used, and from 3600 on formatHourMinuteSecond.
     */
    private static String formatDuration(long durationSeconds) {
        if (durationSeconds <= 0) {
            return "";
        }

        if (durationSeconds < 3600) {
            return DateUtil.formatMinuteSecondWrapped(durationSeconds);
        } else {
            return DateUtil.formatHourMinuteSecond(durationSeconds);
        }
    }

    /**
     * Applies the same content-type mapping as getSearchProgTag to program list items.
     */
    public static String getProgramTag(ProgramListObject.ProgramListItem programListItem) {
        String tag = "";

        if (programListItem.getType() == 21) {
            return tag;
        }
        switch (programListItem.getContent_type()) {
            case 1100:
                tag = formatSeriesCount(programListItem.getCurrent_idx(), programListItem.getSeries_total());
                break;
            case 1112:
            case 1400:
                break;
            case 1109:
                tag = "";
                break;
            case 1102:
            case 1107:
                if (TextUtils.isEmpty(programListItem.getCurrent_idx())) {
                    tag = "";
                    break;
                }
                tag = formatEpisodeInfo(programListItem.getCurrent_idx(), programListItem.getSeries_total());
                break;
            case 1101:
            case 1103:
                tag = formatDuration(programListItem.getDuration());
                break;
            default:
                if (programListItem.getSeries_total() > 1 && !TextUtils.isEmpty(programListItem.getCurrent_idx())) {
                    tag = formatEpisodeInfo(programListItem.getCurrent_idx(), programListItem.getSeries_total());
                    break;
                }
                tag = formatDuration(programListItem.getDuration());
                break;
        }
        return tag;
    }

    /**
     * Rewrites a date string as yyyy-MM-dd. Strings of up to 8 characters are parsed as yyyyMMdd
     * and longer ones as yyyy-MM-dd. A parse failure is logged and gives "". The argument must not
     * be null, because length() is called outside the try.
     */
    public static String formatDate(String date) {
        String pattern = "yyyyMMdd";
        if (date.length() > 8) {
            pattern = "yyyy-MM-dd";
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date d = sdf.parse(date);
            String returnDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
            return returnDate;
        } catch (Exception e) {
            Logger.error("formatEvent_idx exception" + e.getMessage());
        }

        return "";
    }

    /**
     * Chooses the label by the length of the index. Fewer than 8 characters give a series count,
     * and exactly 8 give a yyyyMMdd date plus "期". A longer index is read as seconds, multiplied
     * by 1000 for DateUtil.formatTimestamp and followed by "期". A longer value that is not a
     * number gives "".
     */
    private static String formatEpisodeInfo(String current, long total) {
        if (TextUtils.isEmpty(current)) {
            return "";
        }

        if (current.length() < 8) {
            return formatSeriesCount(current, total);
        }

        if (current.length() == 8) {
            return formatDate(current) + "期";
        }

        try {
            long millis = Long.parseLong(current);
            String formattedDate = DateUtil.formatTimestamp(millis * 1000, DateUtil.dateFormat);
            return formattedDate + "期";

        } catch (Exception e) {
            // ignore;
        }

        return "";
    }

    /**
     * Parses the count text for formatPlayCount. Empty or non-numeric text is treated as 1, which
     * displays as "13次".
     */
    public static String formatPlayCountText(String text) {
        if (TextUtils.isEmpty(text)) {
            return formatPlayCount(1);
        }

        try {
            long count = Long.parseLong(text);
            return formatPlayCount(count);
        } catch (Exception e) {
            return formatPlayCount(1);
        }
    }
}
