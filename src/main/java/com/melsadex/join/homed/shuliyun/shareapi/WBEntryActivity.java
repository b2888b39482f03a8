/*
 * Receives the result of a Weibo share. Both a fresh launch and a re-delivered intent are handed
 * to WeiboShareHelper, which calls back onResponse on this activity. onResponse turns the error
 * code into a short toast and then finishes the activity.
 */
package com.melsadex.join.homed.shuliyun.shareapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.melsadex.join.homed.share.WeiboShareHelper;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 微博客户端回调activity
 *
 */
public class WBEntryActivity extends BaseActivity implements IWeiboHandler.Response {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d( "WXEntryActivity", "onCreate" );
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_wxentry );
        WeiboShareHelper.getInstance( getApplicationContext() ).handleWeiboResponse( getIntent(), this );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d( "WXEntryActivity", "onNewIntent" );
        super.onNewIntent( intent );

        // Replaces the stored intent so the getIntent() call below reads the new share result;
        // without it the helper would parse the intent that first launched the activity.
        setIntent( intent );
        WeiboShareHelper.getInstance(getApplicationContext()).handleWeiboResponse(getIntent(), this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        int code = baseResponse.errCode;
        // Codes 0, 1 and 2 map to success, cancel and failure; any other code, for example 3, gets
        // the generic returned message.
        String msg = code == 0 ? "分享成功" : code == 1 ? "分享取消" : code == 2 ? "分享失败" : "分享返回";
        Toast.makeText( this, msg, Toast.LENGTH_SHORT ).show();
        finish();
    }
}
