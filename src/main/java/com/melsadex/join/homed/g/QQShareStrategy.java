/*
 * Base for QQ sharing behaviour. QQShare.init injects the context and the Tencent API through the
 * setters, and subclasses implement the three share methods using those protected fields.
 */
package com.melsadex.join.homed.g;

import android.app.Activity;
import android.content.Context;

public abstract class QQShareStrategy {
    protected Context context;
    protected com.tencent.tauth.Tencent qqApi;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setQqApi(com.tencent.tauth.Tencent qqApi) {
        this.qqApi = qqApi;
    }

    abstract public void shareToQQ(Activity context, ShareContent content);

    abstract public void shareToQzone(Activity context, ShareContent content);

    @Deprecated
    abstract public void shareToWeibo(Activity context, ShareContent content);
}
