/*
 * Maps numeric task codes, passed as strings, to an icon and to a navigation step for points
 * tasks, and reports a finished share task to the server. getTaskIcon and performAction both parse
 * the code with Integer.parseInt and fall back to 0 when parsing fails, so a null or non-numeric
 * code gets the default icon and no navigation. The navigation helpers work in one of two ways:
 * they either bring MainActivity forward and finish the caller, or they open another activity on
 * top of the caller and leave it running. Every action that logs goes through logAction, which
 * happens before any navigation.
 */
package com.melsadex.join.homed.mobile.integral;

import android.app.Activity;
import android.content.Intent;

import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.protocol.service.ServiceHelper;

public class IntegralActions{

    /**
     * Returns a drawable resource id. Only codes 102, 300, 304 and 305 get their own icons; every
     * other code, listed or not, gets integral_icon_task_viode. For example, "304" gives the order
     * icon, while "abc" fails to parse, so ret stays 0 and the default icon is returned.
     */
    public static int getTaskIcon(String code){
        int ret = 0;
        try{
            // parseInt throws on null or non-numeric text, and the catch only logs it, so ret
            // keeps its starting value of 0.
            ret = Integer.parseInt(code);
        }catch(Exception e){
            Logger.d(e.getMessage());
        }
        switch(ret){
            case 1:
            case 2:
            case 3:
            case 4:
                return R.drawable.integral_icon_task_viode;
            //关注完善个人信息问题
            case 100:
            case 101:
            case 103:
                return R.drawable.integral_icon_task_viode;
            case 102:
                return R.drawable.integral_icon_task_bind_phone;
            //观看问题
            case 200:
            case 201:
            case 202:
            case 210:
            case 211:
            case 212:
                return R.drawable.integral_icon_task_viode;
            //互动问题
            case 300:
                return R.drawable.integral_icon_task_comment;
            case 301:
            case 302:
            case 303:
                return R.drawable.integral_icon_task_viode;
            case 304:
                return R.drawable.integral_icon_task_order;
            case 305:
                return R.drawable.integral_icon_task_share;
            case 400:
                return R.drawable.integral_icon_task_viode;
        }
        return R.drawable.integral_icon_task_viode;
    }

    /**
     * Reports task code 305, the same code that performAction treats as sharing, to ApiManager.
     * The callback only logs the result, and a null response is logged on its own branch so that a
     * failed call does not dereference null.
     */
    public static void reportShare() {
        Logger.log("reportShare");
        ApiManager.getInstance().reportTask("305", 1, 1, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean successful, BaseResponse baseResponse) {
                Logger.log(baseResponse == null ? "reportShare resp is null" : "reportShare:" + baseResponse.ret + "_" + baseResponse.ret_msg);
            }
        });
    }

    private static void returnToMain(Activity activity){
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking a new copy on top. finish() then also closes the calling activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Codes 100 to 103 open MyCenterActivity. Codes 202 and 304 open MainActivity on tab index 1.
     * Code 400 opens ChangeInfoActivity. Every other code from 200 to 401 returns to MainActivity,
     * except 212, which does nothing. Codes 1 and 2 only log. Codes 3, 4, any unlisted code and
     * any unparsable string do nothing.
     */
    public static void performAction(Activity activity, String action){
        int ret = 0;
        try{
            ret = Integer.parseInt(action);
        }catch(Exception e){
            Logger.d(e.getMessage());
        }
        switch(ret){
            //注册问题
            case 1:
                logAction("请前往注册");
                break;
            case 2:
                logAction("邀请好友注册领积分");
                break;
            case 3:
                break;
            case 4:
                break;
            //关注完善个人信息问题
            case 100:
                logAction("请前往个人中心设置头像可以获得积分");
                openMyCenter(activity);
                break;
            case 101:
                logAction("请前往个人中心设置昵称可以获得积分");
                openMyCenter(activity);
                break;
            case 102:
                logAction("请前往个人中心绑定手机");
                openMyCenter(activity);
                break;
            case 103:
                logAction("请前往个人中心完善个人资料可以获得积分");
                openMyCenter(activity);
                break;
            case 200:
                logAction("观看视频可以获得积分");
                returnToMain(activity);
                break;
            case 201:
                logAction("观看点播可以获得积分");
                returnToMain(activity);
                break;
            case 202:
                logAction("观看直播可以获得积分");
                openHomeTab(activity);
                break;
            case 210:
                logAction("看广告可以获得积分");
                returnToMain(activity);
                break;
            case 211:
                // Code 211 navigates without writing a log line, unlike its neighbours.
                returnToMain(activity);
                break;
            case 212:
                break;
            case 300:
                logAction("发表评论可以获得积分");
                returnToMain(activity);
                break;
            case 301:
                logAction("点赞可以获得积分");
                returnToMain(activity);
                break;
            case 302:
                logAction("发送弹幕可以获得积分");
                returnToMain(activity);
                break;
            case 303:
                logAction("收藏节目可以获得积分");
                returnToMain(activity);
                break;
            case 304:
                logAction("请前往直播播放页预约节目");
                openHomeTab(activity);
                break;
            case 305:
                logAction("分享");
                returnToMain(activity);
                break;
            case 400:
                logAction("账户充值可以获得积分");
                openChangeInfo(activity);
                break;
            case 401:
                logAction("订购套餐可以获得积分");
                returnToMain(activity);
                break;
        }
    }

    private static void openHomeTab(Activity activity){
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Differs from returnToMain only in this extra: tab index 1 under the key
        // extra_init_open_tab_index.
        intent.putExtra("extra_init_open_tab_index", 1);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void logAction(String data){
        Logger.log("action data:"+data);
    }

    /**
     * The caller is not finished, so going back from MyCenterActivity returns to it.
     */
    private static void openMyCenter(Activity activity){
        Intent intent = new Intent(activity, MyCenterActivity.class);
        activity.startActivity(intent);
    }

    private static void openChangeInfo(Activity activity){

        Intent intent = new Intent(activity, ChangeInfoActivity.class);
        // The "type" extra is set to 23, and the caller stays open underneath.
        intent.putExtra("type", 23);
        activity.startActivity(intent);
    }

}
