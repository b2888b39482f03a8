/*
 * Shows the app's update state and drives checking and downloading. onResume reads the "update"
 * extra: if it is true, the release page is shown at once; otherwise a server check runs. The
 * check callback stores the download address and then the found flag, which refreshView turns into
 * either the web page or the current version number. The single button downloads once both the
 * flag and the address are set, and checks again otherwise.
 */
package com.melsadex.join.homed.shuliyun.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.entity.UpdateInfo;
import com.melsadex.join.homed.update.UpdateManager;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;

/**
 * 展示更新页面，需要校对的版本信息展示
 */
public class UpdateActivity extends BaseActivity {
    private TextView backButton, versionText;
    private WebView webView;
    private Button updateButton;
    private View loadingView, resultView;
    private ProgressBar progressBar;

    /**
     * Shared between onResume, the check callbacks and the button; the button needs both fields
     * set before it will download.
     */
    private boolean hasNewVersion;
    private String downloadUrl;

    private void initViews() {
        progressBar = findViewById(R.id.update_progress);
        progressBar.setVisibility(View.GONE);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //API >=17 加上@JavascriptInterface，可以避免被JS注入攻击。
        } else {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the load is complete and the bar is hidden; at every other value it is
                // shown with that progress.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

        updateButton = findViewById(R.id.update_button);
        backButton = findViewById(R.id.update_back);
        versionText = findViewById(R.id.updateversion);
        IconFontHelper.setIconFont(backButton);
        updateButton.setText("更新");
        updateButton.setEnabled(true);

        loadingView = findViewById(R.id.view_loading);
        resultView = findViewById(R.id.view_result);

        IconFontHelper.setIconFont((TextView) findViewById(R.id.homed));

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the activity is opened with update=true, downloadUrl has not been filled
                // yet. The first tap therefore runs a check, and a later tap downloads.
                if (hasNewVersion && !TextUtils.isEmpty(downloadUrl)) {//已经检查到新版本下载，点击后开始下载
                    UpdateManager.download(getApplicationContext(), downloadUrl);
                } else {
                    checkForUpdate();
                }
            }
        });
    }

    private void checkForUpdate() {
        updateButton.setText("正在检查更新");
        // The button stays disabled until onResult calls refreshView, which enables it on both
        // paths.
        updateButton.setEnabled(false);
        UpdateManager.checkUpdate(getApplicationContext()
                , false
                , AppConfig.UPDATE_SERVER
                , new UpdateManager.UpdateCallback() {
                    @Override
                    public void onVersionInfo(final UpdateInfo.storeVersion storeVersion) {
                        // A null version leaves any earlier downloadUrl in place.
                        if (storeVersion != null) {
                            downloadUrl = storeVersion.getUrl();
                        }
                    }

                    @Override
                    public void onResult(boolean isFind) {
                        hasNewVersion = isFind;
                        refreshView();
                    }

                });
    }

    private void refreshView() {
        System.out.println("loadData,hasNewVer:" + hasNewVersion);
        if (hasNewVersion) {//本地有检查到新版本
            // The cache is cleared before loading so that the release page is fetched fresh.
            webView.clearCache(true);
            webView.loadUrl(UpdateManager.BASE_URL + "website/index.htm");
            loadingView.setVisibility(View.INVISIBLE);
            resultView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            updateButton.setText("更新");
            updateButton.setEnabled(true);
        } else {//未检查到新版本
            loadingView.setVisibility(View.INVISIBLE);
            resultView.setVisibility(View.VISIBLE);
            try {
                PackageManager manager = getPackageManager();
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                // If the package lookup fails, versionText keeps whatever the layout gave it.
                versionText.setText("v" + info.versionName);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            webView.setVisibility(View.INVISIBLE);
            updateButton.setText("检查更新");
            updateButton.setEnabled(true);
        }

        // Set again on every refresh; each call replaces the previous listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so returning to the activity repeats either the direct display or
        // a fresh check.
        hasNewVersion = getIntent().getBooleanExtra("update", false);
        if (hasNewVersion) {
            refreshView();
        } else {
            checkForUpdate();
        }
    }
}
