/*
 * Shows an advertisement given by the intent extra ad_url in a WebView with JavaScript and zoom
 * enabled. onPreInit reads the URL and fills the image extension set, initData sets up the
 * WebView, progress bar and back button, and onResume loads the ad each time the screen returns. A
 * URL whose extension is an image type is wrapped in a small HTML page that scales the image to
 * screen width; any other URL is loaded as a page. Back, by button or key, opens MainActivity in a
 * fresh task when the intent sets home to false.
 */
package com.melsadex.join.homed.mobile.ad;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.widget.SupportScrollEventWebView;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 广告展示界面
 */

public class AdWebViewActivity extends AbsBaseActivity {


    /**
     * Lowercase extensions treated as images. It is filled in onPreInit, and repeated fills add
     * nothing because a set drops duplicates.
     */
    private static Set<String> IMAGE_EXTENSIONS = new HashSet<String>();

    /**
     * Matches when the URL has a '?' between non-space characters, which marks a query string to
     * strip.
     */
    final static Pattern QUERY_PATTERN = Pattern.compile("\\S*[?]\\S*");

    private WebView webView;

    private ProgressBar progressBar;

    private String adUrl = null;


    /**
     * The URL is HTML-escaped before it goes into the src attribute, and the base URL is null.
     */
    private void loadImageHtml(WebView webView, String adUrl) {
        //将加载进去的图片宽度根据你当前显示屏幕的宽度适配合适的比例并将图片基本居中
        webView.loadDataWithBaseURL(
                null,
                "<html><head><style>body{margin:0px;padding:0px;} img{ " +
                        "width:100%;height:auto;border:none;};</style></head><body><img src=\"" +
                        TextUtils.htmlEncode(adUrl) + "\"/></body></html>", "text/html", "utf-8", null);
    }

    /**
     * Takes the last '/' segment, drops anything after '?' when a query is present, and returns
     * the text between the first and second dots. For a/b/pic.PNG?x=1 that is PNG; for name.tar.gz
     * it is tar. A segment without a dot, or a null url, throws inside the try and yields an empty
     * string, so the result is never null.
     */
    private static String getExtension(String url) {
        String ext = null;
        try {
            Matcher matcher = QUERY_PATTERN.matcher(url);
            String segments[] = url.split("/");
            String lastSegment = segments[segments.length-1];
            if (matcher.find()) {
                String fileName = lastSegment.split("\\?")[0];
                ext = fileName.split("\\.")[1];
            } else {
                ext = lastSegment.split("\\.")[1];
            }

        } catch (Exception e) {
            e.printStackTrace();
            ext = "";
        }
        return ext;
    }

    private static boolean isImageUrl(String url) {
        String ext = getExtension(url);
        System.out.println(ext.toLowerCase());
        // Compares in lowercase, so PNG matches png.
        return IMAGE_EXTENSIONS.contains(ext.toLowerCase());
    }

    private void loadAd() {


        if (TextUtils.isEmpty(adUrl)) {
            onBackPressed();
        }

        // Image URLs go through the HTML wrapper; others load directly.
        if (isImageUrl(adUrl)) {
            loadImageHtml(webView, adUrl);
            return;
        } else {
            webView.loadUrl(adUrl);
        }

    }

    private static void initImageExtensions() {
        IMAGE_EXTENSIONS.add("jpg");
        IMAGE_EXTENSIONS.add("gif");
        IMAGE_EXTENSIONS.add("png");
        IMAGE_EXTENSIONS.add("jpeg");
        IMAGE_EXTENSIONS.add("bmp");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        webView = (SupportScrollEventWebView) findViewById(R.id.webview);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Below API 17, removes the searchBoxJavaBridge_ interface that older WebViews register,
        // since JavaScript is enabled above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Returning true after loadUrl keeps followed links inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown with the current value otherwise.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        final TextView back = (TextView) findViewById(R.id.back);
        IconFont.applyToView(back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The home extra defaults to true. Only an explicit false replaces the task with
                // MainActivity, fades, and finishes this screen.
                if (!getIntent().getBooleanExtra("home", true)) {
                    Intent intent = new Intent(AdWebViewActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    finish();
                    return;
                }
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_web_view;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        adUrl = getIntent().getStringExtra("ad_url");
        // Runs on each creation; the set still keeps one entry per extension.
        initImageExtensions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key with home false, MainActivity is started first and the default key
        // handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!getIntent().getBooleanExtra("home", true)) {
                Intent intent = new Intent(AdWebViewActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Loads again on every resume, so returning to the screen reloads the ad.
        loadAd();
        super.onResume();
    }
}
