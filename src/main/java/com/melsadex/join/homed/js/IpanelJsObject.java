/*
 * Bridges a WebView page to the native app: script can call only the @JavascriptInterface methods,
 * and each one either reads a value from AppConfig or the device, or passes the request to a
 * listener or callback that the host has set. Every forwarding method checks its listener for null
 * and does nothing when none is set, so the host must register listeners before the page calls in.
 * Script calls arrive on the WebView's bridge thread, not the UI thread, so the listeners run on
 * that thread too.
 */
package com.melsadex.join.homed.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.melsadex.android.log.Logger;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.websocket.SocketManagerProvider;

public class IpanelJsObject {
    /**
     * Forwards a payment request from the page to the registered pay callback.
     */
    @JavascriptInterface
    public void sendPayRequest(String payInfo, String extendInfo) {
        if (ipanelJsPayCallBack != null) {
            ipanelJsPayCallBack.onPayRequest(payInfo, extendInfo);
        }
    }

    /**
     * 参 数
     * showNavigation:隐藏或显示导航，0标识隐藏，其他标识显示
     * showMenuBar:是否显示下拉菜单栏
     * navigationTitle:导航栏标题
     */
    @JavascriptInterface
    public void nativeAppControl(int showNavigation, int showMenuBar, String navigationTitle) {
        Logger.d("showNavigation:" + showNavigation + "-showMenuBar:" + showMenuBar + "-navigationTitle:" + navigationTitle);

        if (iPanelNavigationControlListener == null)
            return;

        // Any nonzero value shows the bar, so 1, 2 and -1 all mean show.
        if (showNavigation == 0) {
            iPanelNavigationControlListener.hideNavigationBar();
        } else {
            iPanelNavigationControlListener.showNavigationBar();
        }

        // The title is applied even when it is null or empty; only a missing listener stops the
        // call, and that check comes after the log line.
        iPanelNavigationControlListener.setNavigationTitle(navigationTitle);
    }

    private NavigationControlListener iPanelNavigationControlListener;
    private TeleconferenceCallback iPanelTeleconferenceJsCallback;

    public void setiPanelNavigationControlListener(NavigationControlListener iPanelNavigationControlListener) {
        this.iPanelNavigationControlListener = iPanelNavigationControlListener;
    }

    public interface NavigationControlListener {
        void hideNavigationBar();

        void setNavigationTitle(String title);

        void showNavigationBar();
    }

    @JavascriptInterface
    public String getToken() {
        return AppConfig.accessToken;
    }

    @JavascriptInterface
    public String getDeviceno() {
        // Concatenating with "" turns a null device id into the text "null" instead of throwing.
        String deviceId = "" + DeviceUtils.getDeviceId(mContext);
        // One extra character follows the id: the one at index 7 of MiscUtil.md5 of the id. For a
        // 15-character id the result is 16 characters long.
        return deviceId + MiscUtil.md5(deviceId).substring(7, 8);
    }

    @JavascriptInterface
    public String getDevicetype() {
        return AppConfig.appChannel;
    }

    @JavascriptInterface
    public String getUserId() {
        return AppConfig.userId + "";
    }

    @JavascriptInterface
    public String getHomeId() {
        return AppConfig.homeId + "";
    }

    @JavascriptInterface
    public String getHomeName() {
        return AppConfig.cityCode;
    }

    @JavascriptInterface
    public String getUserName() {
        return AppConfig.username;
    }

    @JavascriptInterface
    public String getThemeColor() {
        String colorString = "#131313";
        if (!AppConfig.useDarkTheme) {
            // The resource named by AppConfig.themeColor is read only for the light theme; the
            // dark theme always returns "#131313".
            colorString = mContext.getString(AppConfig.themeColor);
            // A value of three characters or fewer has nothing left once the first three are
            // dropped, so it falls back to "#F28300". For example, "#FF2196F3" becomes "#2196F3".
            if (colorString != null && colorString.length() > 3) {
                // drop the leading "#" and alpha byte of the "#AARRGGBB" resource value
                colorString = "#" + colorString.substring(3);
            } else {
                colorString = "#F28300";
            }
        }
        return colorString;
    }

    @JavascriptInterface
    public void getAddressBook(String type) {
        Logger.d("getAddressBook type:" + type);
        // Null, or any text other than "2" or "3", leaves the type at 1, so the callback always
        // receives 1, 2 or 3.
        int addressBookType = 1;
        if (TextUtils.equals("1", type))
            addressBookType = 1;
        else if (TextUtils.equals("2", type))
            addressBookType = 2;
        else if (TextUtils.equals("3", type))
            addressBookType = 3;

        if (iPanelTeleconferenceJsCallback != null)
            iPanelTeleconferenceJsCallback.onAddressBookRequest(addressBookType);
    }

    public void setIPanelTeleconferenceJsCallback(TeleconferenceCallback callback) {
        this.iPanelTeleconferenceJsCallback = callback;
    }

    public interface TeleconferenceCallback {
        void onAddressBookRequest(int type);
    }

    private Context mContext;

    /**
     * Built this way, the phone callback stays null, so callTel and openPhoneDirectory do nothing
     * until setIpanelJsCallBack is called.
     */
    public IpanelJsObject(Context context) {
        mContext = context;
    }

    //-------------web socket接口------------------------------------------------------------------

    @JavascriptInterface
    public void webSocketSendMessage(String message) {
        Logger.d("from web message:" + message);
        if (TextUtils.isEmpty(message))
            return;
        // Null or empty messages are dropped above; when no socket manager exists yet, the message
        // is also discarded.
        if (SocketManagerProvider.getInstance().getManager() != null)
            SocketManagerProvider.getInstance().getManager().sendMessage(message);
    }

    //--------------call接口------------------------------------------------------------------------
    private IpanelJsCallback ipanelJsCallBack;
    private IpanelJsPayCallback ipanelJsPayCallBack;

    public IpanelJsObject(Context context, IpanelJsCallback ipanelJsCallBack) {
        this.mContext = context;
        this.ipanelJsCallBack = ipanelJsCallBack;
    }

    public void setIpanelJsCallBack(IpanelJsCallback ipanelJsCallBack) {
        this.ipanelJsCallBack = ipanelJsCallBack;
    }

    public void setIpanelJsPayCallBack(IpanelJsPayCallback ipanelJsPayCallBack) {
        this.ipanelJsPayCallBack = ipanelJsPayCallBack;
    }

    public interface IpanelJsCallback {
        void onOpenPhoneDirectory();

        void onCallTel(String phoneNum);

        void onThirdAppStart(String url, String appName);
    }

    public interface IpanelJsPayCallback {
        void onPayResult(String result);

        void onPayRequest(String payInfo, String extendInfo);
    }

    @JavascriptInterface
    public void callTel(String phoneNum) {
        Log.d("IpanelJsObject", "call phoneNum=" + phoneNum);
        if (ipanelJsCallBack != null) {
            ipanelJsCallBack.onCallTel(phoneNum);
        }
    }

    @JavascriptInterface
    public void openPhoneDirectory() {
        if (ipanelJsCallBack != null) {
            ipanelJsCallBack.onOpenPhoneDirectory();
        }
    }

    @JavascriptInterface
    public void startThirdApp(String url, String name) {
        Log.d("IpanelJsObject", "url=" + url + ",name=" + name);
        // Unlike the other forwarding methods, this one needs no callback: it opens
        // WebViewActivity itself and passes the page's arguments as the "url" and "name" extras.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        mContext.startActivity(intent);
    }
}
