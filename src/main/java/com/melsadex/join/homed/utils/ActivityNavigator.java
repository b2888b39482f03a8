/*
 * Builds or fires intents for screens that live in other modules, either by loading activity
 * classes from fully qualified name strings or by ARouter route paths, so this class compiles
 * without those modules. The methods that return an Intent yield null when the class cannot be
 * loaded, so callers must check before starting it. The void methods print the stack trace and
 * carry on instead of throwing. BoDispatch screens learn what to do from the EXTRA_ACTION_TYPE
 * extra (3 for a specific room, 2 or 4 otherwise), and the boolean methods hand back whatever
 * AppUtil.startActivityByName reports.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.content.Intent;

import cn.melsadex.android.log.Logger;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melsadex.join.homed.application.BaseApplication;

/**
 * 跨模块跳转，部分方法直接把Intent返回，让使用者决定如何处理
 */

public final class ActivityNavigator {

    /**
     * Returns an explicit intent for the music player with the id stored under "musicid", or null
     * when the player class is not on the classpath.
     */
    public static Intent musicPlayerIntent(Context context, String musicid) {
        try {
            // Class.forName throws ClassNotFoundException when the music module is absent; the
            // catch turns that into a null result instead of a crash.
            Class<?> musicPlayerClass = Class.forName("com.melsadex.mobile.music.ui.MusicPlayerActivity");
            Intent intent = new Intent(context, musicPlayerClass);
            intent.putExtra("musicid", musicid);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prepares a BoDispatch intent with action type 3 plus anchor id, room id and room status;
     * returns null if the activity class cannot be found.
     */
    public static Intent boDispatchIntent(Context context, String anchorId, String roomId, int roomStatus) {
        try {
            Class<?> boDispatchClass = Class.forName("com.melsadex.join.mobile.live.BoDispatchActivity");
            Intent intent = new Intent(context, boDispatchClass);
            intent.putExtra("EXTRA_ACTION_TYPE", 3);
            intent.putExtra("EXTRA_ANCHOR_ID", anchorId);
            intent.putExtra("EXTRA_ROOM_ID", roomId);
            intent.putExtra("EXTRA_ROOM_STATUS", roomStatus);
            // Restricts the intent to this app's own package, the same step startBoDispatch takes.
            intent.setPackage(context.getPackageName());
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the program list through ARouter with both level ids and the show style; if the route
     * is not registered, onLost falls back to the program screen.
     */
    public static void openProgramList(int label, int type, int showStyle) {
        ARouter.getInstance().build("/activity/programList")
                .withInt("extra_first_level_id", label)
                .withInt("extra_second_level_id", type)
                .withInt("extra_show_style", showStyle)
                .navigation(BaseApplication.instance, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {
                        Logger.log("/activity/programList onFound");
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        // Fallback screen receives only label plus a fixed type of 2; the caller's
                        // type and showStyle do not reach it.
                        Logger.log("/activity/programList onLost");
                        ARouter.getInstance()
                                .build("/activity/program")
                                .withInt("label", label)
                                .withInt("type", 2)
                                .navigation();
                    }

                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }

    /**
     * Starts MyFollowStarActivity by class name and returns AppUtil.startActivityByName's result
     * for that launch, so calling it has the side effect of opening the screen.
     */
    public static boolean isMyFollowStarAvailable(Context context) {
        return AppUtil.startActivityByName(context, "cn.melsadex.business.common.encyclopedia.MyFollowStarActivity");
    }

    public static void openBoDispatch(Context context) {
        startBoDispatch(context, 2);
    }

    public static void openBoDispatchType4(Context context) {
        startBoDispatch(context, 4);
    }

    /**
     * Shared by openBoDispatch (type 2) and openBoDispatchType4 (type 4): loads BoDispatchActivity
     * by name and starts it at once; any failure, including during startActivity, is printed
     * rather than thrown.
     */
    private static void startBoDispatch(Context context, int type) {
        try {
            Class<?> boDispatchClass = Class.forName("com.melsadex.join.mobile.live.BoDispatchActivity");
            Intent intent = new Intent(context, boDispatchClass);
            intent.putExtra("EXTRA_ACTION_TYPE", type);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an intent for the star detail screen with the id under EXTRA_STAR_ID, or null if
     * that class is missing; PlayerNavigator's type 13 branch builds the same intent inline.
     */
    public static Intent starDetailIntent(Context context, String starId) {
        try {
            Class<?> starDetailClass = Class.forName("cn.melsadex.business.common.encyclopedia.StarDetailActivity");
            Intent intent = new Intent(context, starDetailClass);
            intent.putExtra("EXTRA_STAR_ID", starId);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void openSummaryLog(Context context) {
        //此方法是跨模块启动Activity
        AppUtil.startActivityByName(context, "cn.melsadex.business.common.annualsummary.SummaryLogActivity");
    }

    //视频会议模块：创建会议
    public static void openSponsorMeeting(Context context) {
        // The result of startActivityByName is discarded here, unlike in the is...Available
        // methods.
        AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.SponsorMeetingActivity");
    }

    //视频会议模块：我参与的会议
    public static void openAttendingMeeting(Context context) {
        AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.AttendingMeetingActivity");
    }

    //视频会议模块：历史会议
    public static void openHistoryMeeting(Context context) {
        AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.HistoryMeetingActivity");
    }

    //视频会议模块：共享会议
    public static void openSharedMeeting(Context context) {
        AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.SharedMeetingActivity");
    }

    //视频会议模块：加入会议
    public static void openJoinMeeting(Context context) {
        AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.JoinMeetingActivity");
    }
    //视频会议模块：会议消息、发布消息、待办记录、消息分享、新消息
    public static boolean isMeetingMessageAvailable(Context context) {
        // Like the four methods below it, this actually launches the named meeting activity and
        // returns AppUtil.startActivityByName's result, so it is not a side-effect-free
        // availability check.
        return AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.MeetingMessageActivity");
    }

    public static boolean isPublishMessageAvailable(Context context) {
        return AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.PublishMessageActivity");
    }

    public static boolean isBackLogRecordAvailable(Context context) {
        return AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.BackLogRecordActivity");
    }

    public static boolean isMessageShareAvailable(Context context) {
        return AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.MessageShareActivity");
    }

    public static boolean isNewMessageAvailable(Context context) {
        return AppUtil.startActivityByName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.NewMessageActivity");
    }
}
