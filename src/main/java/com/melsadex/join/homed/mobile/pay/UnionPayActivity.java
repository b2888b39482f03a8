/*
 * Renders an HTML payment form, passed in the "unionFrom" extra, inside a WebView with JavaScript
 * enabled, and closes the screen once navigation reaches a URL containing "callback.action".
 * onPreInit reads the extra before initData builds the WebView and loads the form, so the content
 * is ready by then. The title back button steps back through WebView history before leaving, and
 * the right title text reloads the page.
 */
package com.melsadex.join.homed.mobile.pay;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;

public class UnionPayActivity extends BaseToolBarActivity {
    public static String TAG = UnionPayActivity.class.getSimpleName();
    private Handler handler;
    private WebView webView;
    private String formContent = "";

    @Override
    protected void onPreInit() {
        super.onPreInit();
        Intent intent = getIntent();
        // This can be null when the extra is absent; loadFormContent then returns early and the
        // page stays blank.
        formContent = intent.getStringExtra("unionFrom");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("银联支付");
        setRightText("刷新");

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new UnionPayWebViewClient());

        // The "searchBoxJavaBridge_" interface is removed only below API 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                super.handleMessage(msg);
            }
        };

        loadFormContent();
    }

    private void loadFormContent() {
        if (TextUtils.isEmpty(formContent)) {
            Logger.info(TAG, "formContent == null");
            return;
        }

        Logger.info(TAG, "webview load load load: " + formContent);
        // The form is loaded as inline data with a null base URL and no history URL.
        webView.loadDataWithBaseURL(null, formContent, "text/html", "UTF-8", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unionpay;
    }

    private class UnionPayWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate problem is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info("---trace----urll:" + url.toString());
            // The match is a substring test anywhere in the URL. Both branches return true, so
            // this client handles every navigation itself, loading each other URL in the same
            // WebView.
            if (url.contains("callback.action")) {
                onBackPressed();
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

    @Override
    protected void initListener() {
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first steps through pages the WebView has navigated to, and only leaves the
                // screen when there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }

            }
        });

        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }
}
