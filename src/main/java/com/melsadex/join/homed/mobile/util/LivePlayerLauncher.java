/*
 * Routes live, time-shift, look-back and channel playback requests to one of two player
 * activities, chosen on each call by whether StyleConfig's style version equals "V2" ignoring
 * case. V2 goes to MiguLivePlayerActivity; anything else, including a null version, goes to
 * LivePlayerActivity. Each method forwards its arguments unchanged, and because the style is read
 * on every call with nothing cached here, a style change applies from the next launch.
 */
package com.melsadex.join.homed.mobile.util;

import android.content.Context;
import android.content.Intent;

import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.homed.mobile.liveplayer.LivePlayerActivity;
import com.melsadex.join.homed.mobile.liveplayer.MiguLivePlayerActivity;

public final class LivePlayerLauncher {

    /**
     * Builds, without starting, an intent with mode 2, passing 0 in the slot that
     * buildReplayIntent fills from its timeShift argument.
     */
    public static Intent buildLiveIntent(Context context, String channelId, String channelName, String eventId, String eventName, long startTime, String logo, long endTime) {
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            return MiguLivePlayerActivity.createPlayIntent(context, 2, channelId, channelName, eventId, eventName, 0, startTime, logo, endTime);
        } else {
            return LivePlayerActivity.buildIntent(context, 2, channelId, channelName, eventId, eventName, 0, startTime, logo, endTime);
        }
    }

    /**
     * Starts the player directly and returns nothing, so unlike the build methods the caller
     * cannot add flags or defer the launch.
     */
    public static void startLive(Context context, String channelId, String channelName, long startTime) {
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            MiguLivePlayerActivity.startLive(context, channelId, channelName, startTime);
        } else {
            LivePlayerActivity.startPlay(context, channelId, channelName, startTime);
        }
    }

    public static void startLiveWithHome(Context context, String channelId, String channelName, long programId, boolean skip) {
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            MiguLivePlayerActivity.startLiveWithHome(context, channelId, channelName, programId, skip);
        } else {
            LivePlayerActivity.startPlayWithHome(context, channelId, channelName, programId, skip);
        }
    }

    /**
     * Forwards all nine arguments in the same order to whichever activity the style selects.
     */
    public static void startTimeShift(
            Context context,
            String channelId,
            String channelName,
            String seriesId,
            String seriesName,
            int timeShift,
            long startTime,
            String logoUrl,
            long endTime) {
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            MiguLivePlayerActivity.startTimeShift(context, channelId, channelName, seriesId, seriesName, timeShift, startTime, logoUrl, endTime);
        } else {
            LivePlayerActivity.startTimeShift(context, channelId, channelName, seriesId, seriesName, timeShift, startTime, logoUrl, endTime);
        }
    }

    /**
     * Starts look-back playback directly with the given time, without building an intent the
     * caller could adjust.
     */
    public static void startLookBack(Context context, String channelId, String channelName, String seriesId, String seriesName, long time) {
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            MiguLivePlayerActivity.startLookBack( context, channelId, channelName,  seriesId,  seriesName,  time);
        } else {
            LivePlayerActivity.startLookBack(context, channelId, channelName, seriesId, seriesName, time);
        }
    }

    /**
     * Builds a mode 1 intent with empty name and event strings, a zero time-shift and a zero start
     * time; channelDef goes in the slot where buildReplayIntent passes endTime.
     */
    public static Intent buildChannelIntent(Context context, String channelId, String logo, long channelDef) {
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            return MiguLivePlayerActivity.createPlayIntent(context, 1, channelId, "", "", "", 0, 0L, logo, channelDef);
        } else {
            return LivePlayerActivity.buildIntent(context, 1, channelId, "", "", "", 0, 0L, logo, channelDef);
        }
    }

    /**
     * Builds a mode 3 intent and is the only builder here that forwards a caller-supplied
     * timeShift.
     */
    public static Intent buildReplayIntent(Context context, String channelId, String channelName, String seriesId, String seriesName, int timeShift, long startTime, String logoUrl, long endTime) {
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            return MiguLivePlayerActivity.createPlayIntent(context, 3, channelId, channelName, seriesId, seriesName, timeShift, startTime, logoUrl, endTime);
        } else {
            return LivePlayerActivity.buildIntent(context, 3, channelId, channelName, seriesId, seriesName, timeShift, startTime, logoUrl, endTime);
        }
    }
}
