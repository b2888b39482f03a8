/*
 * Provides a network test screen. initData sets up a WebView with JavaScript on, no cache and
 * page-fitting layout, loads a fixed page into it, and prefills the address field with
 * AppConfig.wisdomCircleUrl. The button opens whatever address is typed into the field in
 * WebViewActivity.
 */
package com.melsadex.join.homed.mobile.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.utils.ToastUtil;

public class TestNetWorkActivity  extends BaseToolBarActivity {
    WebView webView ;
    EditText urlEdit;
    Button testButton;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("测试网络");

        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setLoadWithOverviewMode(true);//页面自适应手机屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        urlEdit = (EditText) findViewById(R.id.edit_url);
        urlEdit.setText(AppConfig.wisdomCircleUrl);
        testButton = (Button) findViewById(R.id.btn_test);
        // This load does not use the address field; only the button passes that address on.
        webView.loadUrl("https://www.baidu.com");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_network;
    }

    @Override
    protected void initListener() {
        super.initListener();
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String url = urlEdit.getText().toString();
                // An empty field shows a toast and opens nothing; the text is not trimmed, so a
                // lone space is passed on.
                if(TextUtils.isEmpty(url)){
                    ToastUtil.showToast(TestNetWorkActivity.this,"哥，你还没输入网页地址呢。。");
                    return;
                }
                WebViewActivity.start(TestNetWorkActivity.this,url,"测试",true);
            }
        });
    }
}
