/*
 * Hosts a web page in a WebView and connects it to the phone's contacts and dialer. The page calls
 * through IpanelJsObject into jsCallback to pick a contact or dial a number, and the fragment
 * checks runtime permissions with AndPermission before doing either. A picked contact comes back
 * through onActivityResult and reaches the page as a call to its onTransmitPhoneNumCallback
 * JavaScript function. onCreateView sets both url and homeUrl from AppConfig.wisdomHomeUrl before
 * initViews runs, because title bar toggling, history clearing and the host check for outside
 * links and geolocation all compare against homeUrl. The loadFailed flag is shared by the error
 * handler, the refresh listener and history updates.
 */
package com.melsadex.join.homed.shuliyun;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.js.IpanelJsObject;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Fragment showing the configured web home page, with its title bar driven by where the page has
 * navigated.
 */
public class HomeWisdomFragment extends BaseFragment {
    public final String logTag = HomeWisdomFragment.class.getSimpleName();

    private WebView webView;
    /**
     * Starting URL loaded at the end of initViews, then overwritten with whatever webView.getUrl()
     * reports right after that load call.
     */
    String url = "";

    private MainActivity.TabCallback navListener;

    private ProgressBar progressBar;

    private PageStateLayout pageStateLayout;

    private String homeUrl = "";
    /**
     * Set by onReceivedError for network and not-found errors and cleared by the refresh listener;
     * while it is true, doUpdateVisitedHistory keeps the title bar shown.
     */
    private boolean loadFailed = false;

    /**
     * Callbacks the page reaches through IpanelJsObject; onPhoneNumSelected is also reached from
     * sendPhoneNumber after a contact has been picked.
     */
    private IpanelJsObject.JsCallback jsCallback = new IpanelJsObject.JsCallback() {
        @Override
        public void onPickContact() {
            pickContact();
        }

        @Override
        public void onCallPhone(String phoneNum) {
            callPhone(phoneNum);
        }

        @Override
        public void onPhoneNumSelected(String name, String phoneNum) {
            if (webView != null) {
                // Builds a javascript: URL that passes name and number to the page as two
                // single-quoted string arguments, escaped so contact text cannot end the literal
                // early, e.g. a name O'Neil is sent as O\'Neil.
                webView.loadUrl("javascript:onTransmitPhoneNumCallback('"+escapeJs(name)+"','"+escapeJs(phoneNum)+"')");
            }
        }
    };

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; String.valueOf turns a null value into the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Keeps the number to dial while the CALL_PHONE request is pending, so onSucceed can dial it
     * once the permission is granted.
     */
    private String pendingPhoneNum = "";
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                Log.i(logTag, "手机通讯录-授权成功");

                // With READ_CONTACTS now granted, pickContact takes its picker branch instead of
                // asking again.
                pickContact();
            } else if (requestCode == 101) {
                Log.i(logTag, "拨打电话-授权成功");

                // Dials the number saved by callPhone before it asked for the permission.
                callPhone(pendingPhoneNum);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 100) {
                Log.i(logTag, "读取手机通讯录-未授权");
                ToastUtil.show(getActivity(), "您未授权本应用打开手机通讯录\n请在“安全中心 -授权管理”中更改设置");
            } else if (requestCode == 101) {
                Log.i(logTag, "拨打电话-未授权");
                ToastUtil.show(getActivity(), "您未授权本应用拨打电话权限\n请在“安全中心 -授权管理”中更改设置");
            }
        }
    };

    /**
     * Opens the system contact picker under request code 1001 when READ_CONTACTS is held;
     * otherwise it requests the permission under code 100, and a grant brings control back here
     * through permissionListener.
     */
    private void pickContact() {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            Log.i(logTag, "有读取通讯录的权限");
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // The picked contact arrives in onActivityResult, which only acts on this same request
            // code.
            startActivityForResult(intent, 1001);
        }else {
            Log.i(logTag, "没有读取通讯录的权限");
            AndPermission.with(this).requestCode(100)
                    .permission(Manifest.permission.READ_CONTACTS)
                    .callback(permissionListener)
                    .start();
        }
    }

    private void initViews(View view) {
        pageStateLayout = (PageStateLayout) view.findViewById(R.id.page_state);
        pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is cleared before reloading so that, once the reload succeeds,
                // doUpdateVisitedHistory can hide the title bar again.
                loadFailed = false;
                pageStateLayout.hide();
                webView.reload();
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Every page load goes to the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        System.out.println(densityDpi + "-" + webView.getSettings().getDefaultZoom() + "-" + webView.getScale());

        ClipDrawable outerDrawable = (ClipDrawable) ((LayerDrawable) progressBar.getProgressDrawable()).getDrawable(1);
        // Replaces the bar's drawable with a left-anchored horizontal clip of the theme color, so
        // the bar fills from the left as progress rises.
        ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(getResources().getColor(AppConfig.themeColor)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progressDrawable);

        // Exposes IpanelJsObject to page scripts under the name IpanelJsInterface; jsCallback
        // receives its requests.
        webView.addJavascriptInterface(new IpanelJsObject(getActivity(), jsCallback), "IpanelJsInterface");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                Log.d(logTag, "doUpdateVisitedHistory url:" + url);
                // Hides the title bar only when there is history to go back to, the URL is not
                // home, the fragment is visible and the last load did not fail. Going from home to
                // a subpage gives canGoBack true and a different URL, so the bar hides; in every
                // other case it shows.
                if (HomeWisdomFragment.this.webView.canGoBack() && !url.equals(homeUrl) && isVisible() && !loadFailed) {
                    if (navListener != null) {
                        navListener.hideTitleBar();
                    }
                } else {
                    if (navListener != null) {
                        navListener.showTitleBar();
                    }
                }
                super.doUpdateVisitedHistory(webView, url, isReload);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                Log.d(logTag, "onLoadResource url:" + url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.d(logTag, "onPageFinished url:" + url);

                super.onPageFinished(webView, url);
                pageStateLayout.hideAll();

                if (url.equals(homeUrl)) {
                    // Clearing history on reaching home makes home the root, so canGoBack is false
                    // there and the back key leaves the page instead of returning to earlier
                    // pages.
                    HomeWisdomFragment.this.webView.clearHistory();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Log.d(logTag, "onPageStarted url:" + url);

                pageStateLayout.showLoading();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Log.d(logTag, "onReceivedError failingUrl:" + failingUrl + " errorCode:" + errorCode + " description:" + description);

                // Only host lookup, timeout and connect errors (network state) and bad URL or
                // missing file errors (not found state) show an error view with retry and set
                // loadFailed; other codes are only logged.
                switch (errorCode) {
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case WebViewClient.ERROR_TIMEOUT:
                    case WebViewClient.ERROR_CONNECT:
                        pageStateLayout.setState(R.drawable.image_network_disable, "哎呀，出错了！", true).show();
                        loadFailed = true;
                        break;
                    case WebViewClient.ERROR_BAD_URL:
                    case WebViewClient.ERROR_FILE_NOT_FOUND:
                        pageStateLayout.setState(R.drawable.image_error_404, "页面找不到了！", true).show();
                        loadFailed = true;
                        break;
                }
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(logTag, "onReceivedSslError:" + error.getUrl());
                // Cancels the request for any certificate error instead of proceeding with the
                // load.
                handler.cancel();

                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.d(logTag, "shouldOverrideUrlLoading url:" + url);
                // Links on another host are handed to the system with ACTION_VIEW, and returning
                // true keeps the WebView from loading them; if nothing can open the link, the
                // exception is only printed.
                if (!isHomeHost(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // Links on the home host load in this WebView, and the title bar is shown only
                // when the target is exactly the home URL.
                webView.loadUrl(url);

                if (url.equals(homeUrl) && navListener != null) {
                    navListener.showTitleBar();
                } else {
                    if (navListener != null) {
                        navListener.hideTitleBar();
                    }
                }
                return true;
            }
        });

        webView.getSettings().setDatabaseEnabled(true);
        // An app-private directory named "database" holds the geolocation permission database.
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
                // Grants location only to origins on the home host, and the final false means the
                // answer is not remembered.
                callback.invoke(origin, isHomeHost(origin), false);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)   {
                // The bar is hidden once loading reaches 100 and otherwise shows the current
                // percentage.
                if (newProgress == 100)   {
                    progressBar.setVisibility(View.GONE);
                }   else   {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back on key-down steps through web history while any exists; returning false
                    // in every other case leaves the key to the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        if (! TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            url = webView.getUrl();
        }
    }

    /**
     * Opens the dialer through ACTION_DIAL with a tel: URI when CALL_PHONE is held; otherwise it
     * saves the number and requests the permission under code 101.
     */
    private void callPhone(String phoneNum) {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
            Log.i(logTag, "有拨打电话的权限");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Log.i(logTag, "没有拨打电话的权限");
            pendingPhoneNum = phoneNum;
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.CALL_PHONE)
                    .callback(permissionListener)
                    .start();
        }
    }

    /**
     * Compares hosts without regard to letter case, so hosts differing only in capitals match. It
     * gives false when homeUrl has no host, when url is null or when url has no host.
     */
    private boolean isHomeHost(String url) {
        String host = Uri.parse(homeUrl).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public void setNavListener(MainActivity.TabCallback navListener) {
        this.navListener = navListener;
    }

    /**
     * Public entry that forwards a name and number to the page through jsCallback.
     */
    public void sendPhoneNumber(String name, String phoneNum) {
        if (jsCallback != null) {
            Log.i(logTag, "phoneNum:" + phoneNum);
            jsCallback.onPhoneNumSelected(name, phoneNum);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for request 1001 is handled; a cancelled pick does nothing.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                Log.i(logTag, "Activity.RESULT_OK");
                ContentResolver reContentResolverol = getActivity().getContentResolver();
                Uri contractData = data.getData();
                Cursor cursor = null;
                Cursor phones = null;
                try {
                    // Calling loadInBackground directly runs the query synchronously on the
                    // calling thread.
                    cursor = new CursorLoader(getActivity(), contractData, null, null, null, null).loadInBackground();
                    cursor.moveToFirst();
                    // Reads the display name and _ID from the picked contact row, then uses that
                    // _ID as the CONTACT_ID for finding its phone rows.
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    phones = reContentResolverol.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                    String phoneNum = "";
                    // The loop keeps only the last number found; a contact without numbers leaves
                    // phoneNum empty, and that empty string is still sent.
                    while (phones.moveToNext()) {
                        String strPhoneNumber = phones.getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNum = strPhoneNumber;
                    }
                    Log.i(logTag, name + "-" + phoneNum);
                    sendPhoneNumber(name, phoneNum);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both cursors are closed whether or not the lookup succeeded.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (phones != null) {
                        phones.close();
                    }
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(logTag, "onCreateView");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_wisdom, container, false);

        // Both fields must be set before initViews, which loads url and compares navigation
        // against homeUrl.
        url = AppConfig.wisdomHomeUrl;
        homeUrl = AppConfig.wisdomHomeUrl;
        initViews(rootView);
        return rootView;
    }

    InputStream inputStream;
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
