/*
 * Turns a home page entry or a program type into an activity launch. openHomeItem checks the
 * entry's name first, then switches on its type. Most types build an intent that is started at the
 * end. Types that start their own screen, show a toast or lack the extra they need return early
 * instead.
 */
package com.melsadex.join.homed.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.mobile.homepage.PageLinkInfo;
import com.melsadex.join.homed.mobile.media.EpgActivity;
import com.melsadex.join.homed.mobile.media.ProgramListActivity;
import com.melsadex.join.homed.mobile.qinshui.BroadcastActivity;
import com.melsadex.join.homed.mobile.qinshui.HolderActivity;
import com.melsadex.join.homed.mobile.qinshui.ReportActivity;
import com.melsadex.join.homed.utils.ToastUtil;

public final class PageRouter {

    public static void openProgramList(Context context, int typeId, int category) {
        context.startActivity(ProgramListActivity.createIntent(context, typeId, category));
    }

    public static void openHomeItem(Context context, PageLinkInfo homeItemInfo) {
        Intent intent = null;
        Bundle bundle = null;
        // A name match takes precedence over the type, so this entry opens the EPG screen whatever
        // its type is.
        if ("看电视".equals(homeItemInfo.name)) {
            context.startActivity(EpgActivity.createIntent(context, 2, homeItemInfo.name));
            return;
        }
        switch (homeItemInfo.getType()) {
            // Types 1 to 4 pass their own number as the holder mode and the item id as typeId;
            // type 9 below uses mode 5 instead.
            case 1:
                bundle = new Bundle();
                bundle.putInt("typeId", homeItemInfo.getItemId());
                intent = HolderActivity.newIntent(context, 1, homeItemInfo.name, bundle);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putInt("typeId", homeItemInfo.getItemId());
                intent = HolderActivity.newIntent(context, 2, homeItemInfo.name, bundle);
                break;
            case 3:
                bundle = new Bundle();
                bundle.putInt("typeId", homeItemInfo.getItemId());
                intent = HolderActivity.newIntent(context, 3, homeItemInfo.name, bundle);
                break;
            case 4:
                bundle = new Bundle();
                bundle.putInt("typeId", homeItemInfo.getItemId());
                intent = HolderActivity.newIntent(context, 4, homeItemInfo.name, bundle);
                break;
            case 5:
                // Types 5 and 8 need a non-empty extra and otherwise open nothing, without a
                // message.
                String ex = homeItemInfo.getExtra();
                if (TextUtils.isEmpty(ex)) return;
                intent = BroadcastActivity.newIntent(context, ex);
                break;
            case 6:
                ToastUtil.showToast("建设中");
                return;
            case 7:
                ToastUtil.showToast("建设中");
                return;
            case 8:
                String extra = homeItemInfo.getExtra();
                if (TextUtils.isEmpty(extra)) return;
                WebViewActivity.start(context, extra, homeItemInfo.name, true);
                return;
            case 9:
                bundle = new Bundle();
                bundle.putInt("typeId", homeItemInfo.getItemId());
                intent = HolderActivity.newIntent(context, 5, homeItemInfo.name, bundle);
                break;
            case 10:
                ReportActivity.start(context, ReportActivity.REPORT_TYPE_TRAVEL);
                return;
            default:
                ToastUtil.showToast("暂不支持打开");
                return;
        }

        // Only the cases that break get here, and each of them has set intent.
        context.startActivity(intent);
    }
}
