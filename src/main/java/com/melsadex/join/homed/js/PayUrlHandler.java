/*
 * Intercepts two kinds of payment URL for a WebView. A link with the pay scheme prefix opens in
 * whichever app handles it, through an ACTION_VIEW intent. A page on the payment host is loaded in
 * the same view with a fixed Referer header.
 */
package com.melsadex.join.homed.js;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class PayUrlHandler {

    public static boolean shouldHandleUrl(WebView webView, String url){
        if (url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            webView.getContext().startActivity(intent);
            return true;
        }else if(url.startsWith("https://wx.tenpay.com/")){
            Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
            additionalHttpHeaders.put("Referer", "http://merchant.example");
            webView.loadUrl(url, additionalHttpHeaders);
            return true;
        }
        // Any other URL returns false, so the caller keeps its own routing for it.
        return false;
    }
}
