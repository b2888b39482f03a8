/*
 * Base for WeChat sharing. WeChatShare.init supplies the context and the registered IWXAPI through
 * the setters, and subclasses implement shareToWX, which receives the timeline flag from
 * WeChatShare.shareToWX.
 */
package com.melsadex.join.homed.g;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public abstract class WeChatShareStrategy {
    private static final String TAG = "WeChatShareStrategy";
    protected Context context;
    protected IWXAPI wxApi;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Lets subclasses build unique strings by appending the current milliseconds; null input gives
     * the milliseconds alone.
     */
    protected String appendTimestamp(String s) {
        if (s == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return s + System.currentTimeMillis();
        }
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    public abstract void shareToWX(boolean isTimeline, ShareContent content);
}
