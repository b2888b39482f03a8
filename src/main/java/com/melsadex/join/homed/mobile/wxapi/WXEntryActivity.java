/*
 * Handles the callbacks WeChat sends back after a login or share request, and closes itself once
 * the outcome is known. onCreate and onNewIntent pass the current intent to WeChatShare with this
 * activity as the event handler, and results arrive in onResp. For a login, onResp hands the
 * returned code to requestAccessToken. That method exchanges the code over HTTP for tokens, saves
 * them through WeChatShare.saveToken, sets LoginActivity.weixinLoginPending and then finishes.
 * Share results show a toast and finish at once, while pay and launch results leave the activity
 * open.
 */
package com.melsadex.join.homed.mobile.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.integral.IntegralActions;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.g.WeChatShare;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.mobile.application.MobileApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends AbsBaseActivity implements IWXAPIEventHandler {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxentry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("WXEntryActivity", "onCreate");
        super.onCreate(savedInstanceState);

        WeChatShare share = WeChatShare.getInstance(getApplicationContext());
        share.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("WXEntryActivity", "onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent below returns the new one; without it the intent
        // that first started the activity would be handled again.
        setIntent(intent);

        WeChatShare share = WeChatShare.getInstance(getApplicationContext());
        share.handleIntent(getIntent(), this);
    }

    //######################微信登录###############################
    private String getErrorMessage(int errcode) {
        // Only the denied, send-failed and cancelled codes get Chinese text; any other code
        // returns the empty string, which onResp only writes to the log.
        String errorMessage = "";
        switch (errcode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                errorMessage = "用户拒绝授权";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                errorMessage = "发送请求失败";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errorMessage = "用户取消";
                break;
        }
        return errorMessage;
    }

    /**
     * Exchanges the authorization code from SendAuth for an access token at the OAuth2 endpoint,
     * with the app id and secret from AppConfig as query parameters. The callback finishes the
     * activity at its end, so the screen stays up only until this one response arrives.
     */
    private void requestAccessToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig.wechatAppId
                + "&secret=" + AppConfig.wechatAppSecret + "&code=" + code + "&grant_type=authorization_code";
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // Logs only whether a body arrived, not the body itself.
                Logger.debug("WXEntryActivity", "oauth2/access_token,content received:" + (content != null));
                if (content != null) {
                    try {
                        JSONObject jsstr = new JSONObject(content);
                        if (jsstr != null) {
                            // The success flag is set only once every field is read and saved. A
                            // missing field, such as unionid in an error body, throws first, so the
                            // screen shows failure and the login screen does not go on.
                            String openid = jsstr.getString("openid").toString().trim();
                            String access_token = jsstr.getString("access_token").toString().trim();
                            long expires_in = jsstr.getLong("expires_in");
                            String refresh_token = jsstr.getString("refresh_token").toString().trim();
                            String unionid = jsstr.getString("unionid").toString().trim();
                            WeChatShare.saveToken(MobileApplication.instance, access_token, expires_in, refresh_token, openid, unionid);
                            // Set only after saveToken has run, so the tokens are already stored
                            // whenever this code sets the flag.
                            LoginActivity.weixinLoginPending = true;
                            ((TextView) findViewById(R.id.show_result)).setText(WXEntryActivity.this.getResources().getString(R.string.wx_login_succeed));
                        } else {
                            ((TextView) findViewById(R.id.show_result)).setText(WXEntryActivity.this.getResources().getString(R.string.wx_login_failed));
                        }
                    } catch (JSONException e) {
                        ((TextView) findViewById(R.id.show_result)).setText(WXEntryActivity.this.getResources().getString(R.string.wx_login_failed));
                        e.printStackTrace();
                    }
                } else {
                    ((TextView) findViewById(R.id.show_result)).setText(WXEntryActivity.this.getResources().getString(R.string.wx_login_failed));
                }
                // Reached after success, parse failure and an empty response alike, so the
                // activity closes on every path once the token request answers.
                WXEntryActivity.this.finish();
            }

        });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged; nothing else is done with them.
        Logger.info("WXEntryActivity", "onReq, errCode = " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;

        Logger.info("WXEntryActivity", "onResp, errCode = " + baseResp.errCode + ",error type=" + baseResp.getType() + ",error str=" + baseResp.errStr);
        // Only the login-failure and share branches break out to the finish call at the end. The
        // login success path returns and leaves finishing to the token callback, and pay, launch
        // and any other type return with the activity still open.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:  //微信登录回调
                ((TextView) findViewById(R.id.show_result)).setText(WXEntryActivity.this.getResources().getString(R.string.wx_login_start));
                // The cast comes before the error check, so a login response is cast to
                // SendAuth.Resp even when it reports failure.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;

                // Any nonzero code, not only the three that getErrorMessage knows, counts as
                // failure; the break then reaches finish.
                if (baseResp.errCode != 0) {
                    ((TextView) findViewById(R.id.show_result)).setText(WXEntryActivity.this.getResources().getString(R.string.wx_login_failed));
                    Logger.info("WXEntryActivity", "登录失败:" + getErrorMessage(baseResp.errCode));
                    break;
                }
                requestAccessToken(resp.code);
                // Using return rather than break keeps finish from running before the asynchronous
                // token request has answered.
                return;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:    //微信分享或收藏完成回调界面
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    result = "分享成功";
                    // The share is reported through IntegralActions only on ERR_OK; cancelled,
                    // denied and other codes just pick a different toast text.
                    IntegralActions.reportShare();
                } else {
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        result = "分享取消";
                    } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        result = "分享被拒绝";
                    } else {
                        result = "分享返回";
                    }
                }
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                return;
            default:
                return;
        }
        finish();
    }
}
