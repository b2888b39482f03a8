/*
 * Base for Weibo sharing. WeiboShare.init injects the context and the registered IWeiboShareAPI
 * through the setters, and subclasses implement shareToWeibo with them.
 */
package com.melsadex.join.homed.g;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public abstract class WeiboShareStrategy {
    protected Context context;
    protected IWeiboShareAPI weiboApi = null;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setWeiboApi(IWeiboShareAPI weiboApi) {
        this.weiboApi = weiboApi;
    }

    abstract public void shareToWeibo(Activity context, ShareContent content);
}
