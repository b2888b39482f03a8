/*
 * Shows the app update screen and drives it through HomedUpdater. onResume takes the update flag
 * from the launch intent and either draws the new-version state at once or starts a check. The
 * check's callbacks set downloadUrl and hasNewVersion and call refreshView, which switches between
 * a WebView page and a current-version panel and re-enables the button. The button downloads when
 * both a new version and a URL are known, and otherwise checks again.
 */
package com.melsadex.join.homed.mobile.setting;

import android.content.pm.PackageManager;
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
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.vector.update_app.custom.DownloadListener2;
import com.vector.update_app.custom.UpdateListener;
import com.vector.update_app.custom.HomedUpdater;

import java.io.File;

public class UpdateActivity extends BaseToolBarActivity {
    private View resultView;
    private View loadingView;
    private WebView webView;
    private ProgressBar progressBar;
    private Button updateButton;
    private TextView versionText;
    private String downloadUrl;
    private boolean hasNewVersion;

    /**
     * Configures the page view used in the new-version state: JavaScript on, no cache, and a
     * progress bar tied to load progress.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Below API 17 the platform itself adds this JavaScript interface to every WebView, so it
        // is removed to keep page scripts from calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is complete and the bar hides; any lower value shows the bar at
                // that percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Disables the button until HomedUpdater calls back. refreshView is the only place it is
     * enabled again, so if no callback comes the button stays disabled.
     */
    private void checkUpdate() {
        updateButton.setText("正在检查更新");
        updateButton.setEnabled(false);
        HomedUpdater.checkUpdate(UpdateActivity.this, new UpdateListener() {
            @Override
            public void onShow(String versionList, String url, boolean sizeValue) {
                Logger.log("onlyCheckUpdate hasNewApp versionName:" + versionList);
                // Keeps the download address for the button; an empty url still sets the flag, but
                // a tap then runs checkUpdate instead of downloading.
                downloadUrl = url;
                hasNewVersion = true;
                refreshView();
            }

            @Override
            public void onConfirm() {
                hasNewVersion = false;
                refreshView();
            }
        });
    }


    /**
     * Draws one of two states from hasNewVersion. With a new version, it clears the cache, loads
     * AppConfig.areaName into the WebView and labels the button for updating. Otherwise it shows
     * the result panel with the installed version name and labels the button for checking again.
     */
    private void refreshView() {
        Logger.log("loadData,hasNewVersion:" + hasNewVersion);
        if (hasNewVersion) {
            webView.clearCache(true);
            webView.loadUrl(AppConfig.areaName);
            loadingView.setVisibility(View.INVISIBLE);
            resultView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            updateButton.setText("更新");
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            resultView.setVisibility(View.VISIBLE);
            // If the package lookup fails, versionText keeps its previous text and the rest of the
            // view still updates.
            try {
                versionText.setText("v" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            webView.setVisibility(View.INVISIBLE);
            updateButton.setText("检查更新");
        }
        updateButton.setEnabled(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("检查更新");
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        progressBar.setVisibility(View.GONE);
        initWebView();
        updateButton = (Button) findViewById(R.id.update_button);
        versionText = (TextView) findViewById(R.id.updateversion);
        updateButton.setText("更新");
        updateButton.setEnabled(true);
        loadingView = findViewById(R.id.view_loading);
        resultView = findViewById(R.id.view_result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initListener() {
        super.initListener();
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: opened with update true and no check yet, downloadUrl is still null, so
                // the first tap runs checkUpdate instead of downloading.
                if (hasNewVersion && !TextUtils.isEmpty(downloadUrl)) {
                    HomedUpdater.downloadApk(UpdateActivity.this, downloadUrl, new DownloadListener2() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public boolean onFinish(File file) {
                            return false;
                        }
                    });
                } else {
                    checkUpdate();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so any earlier check result is replaced by the launch extra,
        // and a new check runs whenever the extra is false.
        hasNewVersion = getIntent().getBooleanExtra("update", false);
        if (hasNewVersion) {
            refreshView();
        } else {
            checkUpdate();
        }
    }
}
