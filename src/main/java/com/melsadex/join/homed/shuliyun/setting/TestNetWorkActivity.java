/*
 * Lets a user type a web address and open it in WebViewActivity. On start the embedded WebView
 * loads a fixed page with JavaScript enabled, caching off and the page fitted to the screen width.
 * The input starts with AppConfig.DEFAULT_WEB_URL.
 */
package com.melsadex.join.homed.shuliyun.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;

public class TestNetWorkActivity extends BaseActivity {
    EditText urlInput;
    Button testButton;
    WebView webView;

    private void initViews() {
        IconFontHelper.setIconFont((TextView) findViewById(R.id.title_back));
        TextView title = findViewById(R.id.title_text);
        title.setText("测试网络");

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every load go to the network, so a reachability test is not answered
        // from a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        urlInput = findViewById(R.id.edit_url);
        urlInput.setText(AppConfig.DEFAULT_WEB_URL);
        testButton = findViewById(R.id.btn_test);

        webView.loadUrl("https://www.baidu.com");
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = urlInput.getText().toString();
                // Text from the field is passed on unchanged; only an empty field is rejected,
                // with a toast.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show(TestNetWorkActivity.this, "哥，你还没输入网页地址呢。。");
                } else {
                    WebViewActivity.launch(TestNetWorkActivity.this, url, "测试", true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_network);

        initViews();
    }
}
