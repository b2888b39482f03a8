/*
 * Hosts the app's web page in a WebView that starts at AppConfig.wisdomCircleUrl and lets page
 * scripts reach native features through an IpanelJsObject. initView sets startUrl and homeUrl, and
 * initData then builds the views and loads startUrl. The WebView clients compare each URL with
 * homeUrl: they show or hide the tab bars through historyListener, clear history on the home page,
 * and send links on other hosts to outside apps. Requests from page scripts to pay, pick a contact
 * or dial first go through a permission or payment step. Each result comes back asynchronously,
 * through onActivityResult or an event-bus subscription, and is pushed into the page as a
 * javascript: URL.
 */
package com.melsadex.join.homed.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.melsadex.android.event.EventBus;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.js.IpanelJsObject;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.utils.ToastUtil;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWisdomFragment extends AbsBaseFragment{
    public final String TAG = HomeWisdomFragment.class.getSimpleName();
    private PageStateLayout pageStateLayout;
    private WebView webView;
    private ProgressBar progressBar;
    String startUrl = "";

    private MainActivity.TabBarCallback historyListener;

    private String homeUrl = "";

    /**
     * Set when onReceivedError shows an error page and cleared only by the refresh listener. While
     * it is set, doUpdateVisitedHistory keeps the bars shown so the user can still leave the error
     * screen.
     */
    private boolean errorShown = false;

    private void initViews(View contentView) {

        pageStateLayout = (PageStateLayout) contentView.findViewById(R.id.page_state);
        pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is cleared before reload so the reload's history update can hide the
                // bars again.
                errorShown = false;
                pageStateLayout.hideError();
                webView.reload();
            }
        });

        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        webView = (WebView) contentView.findViewById(R.id.webview);

        WebSettings websit = webView.getSettings();
        websit.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        final int dpi = getResources().getDisplayMetrics().densityDpi;
        final ClipDrawable progressBackground = (ClipDrawable) ((LayerDrawable) progressBar.getProgressDrawable()).getDrawable(1);
        final ClipDrawable progressBackgroundRestore = new ClipDrawable(new ColorDrawable(getResources().getColor(AppConfig.themeColor)), 3, 1);
        progressBar.setProgressDrawable(progressBackgroundRestore);

        // The same object gets both callbacks, so every native request from the page lands in
        // jsActionCallback or payCallback below.
        IpanelJsObject jsObject = new IpanelJsObject(getContext(), jsActionCallback);
        jsObject.setIpanelJsPayCallBack(payCallback);
        // Page scripts reach the bridge object through the global name "IpanelJsInterface".
        webView.addJavascriptInterface(jsObject, "IpanelJsInterface");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Logger.d(TAG, "doUpdateVisitedHistory url:" + url);
                // The bars are hidden only when all four checks hold: there is back history, the
                // page is not the home URL, the fragment is visible and no error page is up. For
                // example, going from home to a detail page on the same host hides them, and
                // returning to homeUrl shows them.
                if (webView.canGoBack() && !url.equals(homeUrl) && isVisible() && !errorShown) {
                    if (historyListener != null) {
                        historyListener.hideBars();
                    }
                } else {
                    if (historyListener != null) {
                        historyListener.showBars();
                    }
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Logger.d(TAG, "onLoadResource url:" + url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d(TAG, "onPageFinished url:" + url);
                super.onPageFinished(view, url);
                pageStateLayout.showContent();
                // History is cleared on reaching homeUrl, so back cannot step past home to earlier
                // pages. goBackIfPossible then returns false and the activity handles the back
                // press itself.
                if (url.equals(homeUrl)) {
                    webView.clearHistory();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d(TAG, "onPageStarted url:" + url);
                pageStateLayout.showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
                Logger.d(TAG, "onReceivedError failingUrl:" + failingUrl + " errorCode:" + errCode + " description:" + description);

                // Only connection, timeout and host-lookup codes and not-found or bad-URL codes
                // replace the page with an error view. Any other code leaves the page state
                // unchanged and does not set errorShown.
                switch (errCode) {
                    case WebViewClient.ERROR_CONNECT:
                    case WebViewClient.ERROR_TIMEOUT:
                    case WebViewClient.ERROR_HOST_LOOKUP:
                        pageStateLayout.setError(R.drawable.image_network_disable, "哎呀，出错了！", true).showError();
                        errorShown = true;
                        break;
                    case WebViewClient.ERROR_FILE_NOT_FOUND:
                    case WebViewClient.ERROR_BAD_URL:
                        pageStateLayout.setError(R.drawable.image_error_404, "页面找不到了！", true).showError();
                        errorShown = true;
                        break;
                }
                super.onReceivedError(view, errCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.d(TAG, "onReceivedSslError:" + error.getUrl());
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(TAG, "shouldOverrideUrlLoading url:" + url);
                // A URL whose host differs from homeUrl's host goes to whatever app handles
                // ACTION_VIEW. If no app can handle it, the exception is only printed. Returning
                // true keeps the WebView from loading it.
                if (!isHomeHost(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Same-host URLs are loaded here by hand, and true is returned so the WebView does
                // not load them a second time. When there is no listener, the home-URL branch
                // falls through to the hideBars check, which is also guarded, so nothing changes.
                view.loadUrl(url);
                if (url.equals(homeUrl)) {
                    if (historyListener != null) {
                        historyListener.showBars();
                        return true;
                    }
                }
                if (historyListener != null) {
                    historyListener.hideBars();
                }
                return true;
            }

        });

        webView.getSettings().setDatabaseEnabled(true);
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to origins on the home host, and the last argument asks
                // the WebView not to remember the grant.
                callback.invoke(origin, isHomeHost(origin), false);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden at 100. Any other value shows it and sets that progress, so a
                // new load makes it visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Nothing is loaded if startUrl is empty, so initView must have set it before initViews
        // runs.
        if (!TextUtils.isEmpty(startUrl)) {
            webView.loadUrl(startUrl);
            startUrl = webView.getUrl();
        }
    }

    private IpanelJsObject.IpanelJsPayCallback payCallback = new IpanelJsObject.IpanelJsPayCallback() {


        @Override
        public void onPayResult(String result) {
            if(webView != null) {
                // JSONObject.quote wraps the result in a quoted, escaped JS string literal, so the
                // value reaches onTransmitPayResultCallback as a single string argument.
                webView.loadUrl("javascript:onTransmitPayResultCallback(" + JSONObject.quote(result) + ")");
            }
        }

        @Override
        public void onPayRequest(String type, String payInfo) {

            Log.i(IpanelJsObject.class.getSimpleName(), "payInfo = " + payInfo);
            if ("weixin".equals(type)) {
                IWXAPI wxAPI = WXAPIFactory.createWXAPI(getActivity(), AppConfig.wechatAppId);
                wxAPI.registerApp(AppConfig.wechatAppId);
                try {
                    JSONObject jsonObj = new JSONObject(payInfo);
                    // Only a payload with a "code" key is sent as a payment; otherwise the "data"
                    // field is shown in a toast. A missing required field throws JSONException and
                    // shows the parse-error toast instead.
                    if (jsonObj != null && jsonObj.has("code")) {
                        PayReq request = new PayReq();
                        request.appId = jsonObj.getString("appid");
                        request.partnerId = jsonObj.getString("partnerid");
                        request.prepayId = jsonObj.getString("prepayId");
                        request.nonceStr = jsonObj.getString("noncestr");
                        request.timeStamp = jsonObj.getString("timestamp");
                        request.packageValue = jsonObj.getString("package");
                        request.sign = jsonObj.getString("sign");
                        request.extData = "web";
                        wxAPI.sendReq(request);
                        // The flag is raised only after the request is sent, so receivePayResult
                        // forwards results only for payments started from this page.
                        payPending = true;
                    } else {
                        Toast.makeText(getActivity(), "购买失败" + jsonObj.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "json解析异常", Toast.LENGTH_SHORT).show();
                }
            } else if ("alipay".equals(type)) {

            }
        }
    };

    /**
     * Tracks a payment started by onPayRequest; receivePayResult reads it and resets it.
     */
    boolean payPending = false;
    /**
     * Delivered through EventBus, with registration in onViewCreated and removal in onDestroyView.
     * Any nonzero errCode is reported to the page as "-1". The flag is reset whether or not the
     * result was forwarded, so a second event for the same payment is ignored.
     */
    @Subscribe
    public void receivePayResult(BaseResp result) {
        // errCode 0 means the payment succeeded
        if(payPending && payCallback != null) {
            payCallback.onPayResult(result.errCode == 0 ? "0" : "-1");
        }
        payPending = false;
    }

    /**
     * Page requests arrive here from the bridge. onThirdAppStart also carries picked contacts back
     * to the page, with the name as the first argument and the number as the second.
     */
    private IpanelJsObject.IpanelJsCallback jsActionCallback = new IpanelJsObject.IpanelJsCallback() {
        @Override
        public void onOpenPhoneDirectory() {
            pickContact();
        }

        @Override
        public void onCallTel(String phoneNum) {
            dialPhone(phoneNum);
        }

        @Override
        public void onThirdAppStart(String action, String param) {
            if(webView != null) {
                webView.loadUrl("javascript:onTransmitPhoneNumCallback(" + JSONObject.quote(action) + "," + JSONObject.quote(param) + ")");
            }
        }
    };

    /**
     * Holds the number from a dial request that is waiting for CALL_PHONE permission, so the grant
     * callback can dial it.
     */
    private String pendingPhoneNum = "";

    /**
     * Request code 100 is for contacts and 101 for calls, matching pickContact and dialPhone. A
     * grant retries the original action and a denial only shows a toast.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                Logger.i(TAG, "手机通讯录-授权成功");
                pickContact();
            }else if (requestCode == 101) {
                Logger.i(TAG, "拨打电话-授权成功");
                dialPhone(pendingPhoneNum);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode==100) {
                Logger.i(TAG, "读取手机通讯录-未授权");
                ToastUtil.showToast(getActivity(), "您未授权本应用打开手机通讯录\n" +
                        "请在“安全中心 -授权管理”中更改设置");
            }else  if (requestCode == 101) {
                Logger.i(TAG, "拨打电话-未授权");
                ToastUtil.showToast(getActivity(), "您未授权本应用拨打电话权限\n" +
                        "请在“安全中心 -授权管理”中更改设置");
            }
        }
    };

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Without
     * permission, the number is saved and the method runs again from onSucceed.
     */
    private void dialPhone(String phoneNum){
        if(AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
            Logger.i(TAG, "有拨打电话的权限");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Logger.i(TAG, "没有拨打电话的权限");
            pendingPhoneNum = phoneNum;
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.CALL_PHONE)
                    .callback(permissionListener)
                    .start();
        }
    }

    private void pickContact(){
        if(AndPermission.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            Logger.i(TAG, "有读取通讯录的权限");
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Code 1001 is the request code onActivityResult checks to read the picked contact.
            startActivityForResult(contactPickerIntent, 1001);
        } else {
            Logger.i(TAG, "没有读取通讯录的权限");
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.READ_CONTACTS)
                    .callback(permissionListener)
                    .start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wisdom;
    }

    @Override
    protected void initView() {
        super.initView();
        startUrl = AppConfig.wisdomCircleUrl;
        homeUrl = AppConfig.wisdomCircleUrl;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews(rootView);
    }

    /**
     * Passes the contact name as the action and the number as the parameter of onThirdAppStart,
     * which sends both to onTransmitPhoneNumCallback in the page.
     */
    public void notifyPhoneNumCallback(String userName, String phoneNum) {
        if(jsActionCallback != null) {
            Logger.i(TAG, "phoneNum:" + phoneNum);
            jsActionCallback.onThirdAppStart(userName, phoneNum);
        }
    }

    /**
     * Hosts are compared case-insensitively. A null url, or a homeUrl or url without a host, gives
     * false, which makes such URLs count as outside links.
     */
    private boolean isHomeHost(String url) {
        String host = Uri.parse(homeUrl).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Returns true when the WebView used the back press. After a load of homeUrl the history is
     * cleared, so the result is false there.
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1001&&resultCode== Activity.RESULT_OK){
            Logger.i(TAG, "Activity.RESULT_OK");
            ContentResolver reContentResolverol = getActivity().getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = null, phones = null;
            try {
                // loadInBackground runs the query on the calling thread and returns the picked
                // contact's row, which supplies the display name and the _ID used for the phone
                // lookup.
                cursor = new CursorLoader(getActivity(), contactData, null, null, null, null).loadInBackground();
                cursor.moveToFirst();
                String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String userid = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                phones = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(userid)}, null);
                String userPhone = "";
                // Every phone row is read and only the last number is kept. A contact with three
                // numbers therefore gives the third, and a contact with none gives an empty
                // string.
                while (phones.moveToNext()) {
                    userPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                Logger.i(TAG, username+"-"+userPhone);
                notifyPhoneNumCallback(username, userPhone);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(cursor != null)cursor.close();
                if(phones != null)phones.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so pay results are not delivered to a
        // fragment whose views are gone.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getInstance().register(this);

    }

}
