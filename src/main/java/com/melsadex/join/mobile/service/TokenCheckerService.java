/*
 * Keeps a login token usable across network switches by watching connectivity broadcasts for as
 * long as the service lives. Each connected broadcast reads the device's IPv4 address, from the
 * Wi-Fi info or from the network interfaces on mobile data, and compares it with the address seen
 * at the previous connected broadcast. When both are known and differ while the user is logged in,
 * it posts an account/login request with the stored account and password, saves the returned token
 * to shared preferences and reloads AppConfig. A rejected or empty reply shows a toast and tells
 * the TokenInvalidListener, if one is set, that the user must log in again.
 */
package com.melsadex.join.mobile.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.melsadex.android.net.request.RequestParams;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 利用广播，当前的网路发生切换(如：从wifi网络切换到3G网络)时，Token可能已经失效了
 * <p/>
 * Token是登录的凭证，该服务是为了解决因网路切换导致的Token失效问题而做的：
 * IP地址变化时使用账号密码重新获取Token，失败时通知监听者重新登录
 */
public class TokenCheckerService extends Service {

    private static final String TAG = "TokenCheckerService";
    /**
     * Addresses from the previous and latest connected broadcasts; either may be null when no IPv4
     * address could be read.
     */
    private String currentIp,lastIp;

    /**
     * True until the first connected broadcast, which seeds both addresses with the same value so
     * that it never counts as a change.
     */
    private boolean firstNetworkCheck = true;
    private boolean autoReloginEnabled = true;
    /**
     * Set in onCreate and used by relogin for the password and to store the new token, so relogin
     * must not run before onCreate.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    //Binder
    private LocalBinder binder =new LocalBinder();

    /**
     * May be null; notifyReloginRequired then only shows its toast.
     */
    TokenInvalidListener tokenListener;

    public interface TokenInvalidListener{
        public void onTokenInvalid();
    }



    /**
     * Turns the int from WifiInfo.getIpAddress into dotted form, lowest byte first; e.g.
     * 0x0101A8C0 has bytes C0, A8, 01, 01 from the low end and gives 192.168.1.1.
     */
    private String intToIp(int i) {

        return (i & 0xFF)+
                "." + ((i >> 8) & 0xFF)+
                "." + ((i >> 16) & 0xFF)+
                "." + ((i >> 24) & 0xFF);
    }

    private void registerNetworkReceiver()
    {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //说白了 就是动态监听网络的变化加上实现一个广播接收者
        registerReceiver(networkReceiver,mFilter);
    }

    /**
     * Fetches a fresh token asynchronously; the outcome arrives only through the callback, so the
     * caller gets no status back.
     */
    private void relogin(final Context context)
    {
        Log.i(TAG, "login start...");

        String loginUrl = AppConfig.accessUrl + "account/login";
        RequestParams params = new RequestParams();
        params.put("deviceno", DeviceUtils.getDeviceNo(TokenCheckerService.this));
        params.put("devicetype", "3");
        params.put("accounttype", "2");
        params.put("account", AppConfig.username);
        params.put("accesstoken", "null");
        params.put("isforce", "1");
        // An unsaved password is sent as an empty string.
        params.put("pwd", prefs.getString("password", ""));
        // The helper is shared, so the serializer and root URL are set on it right before each
        // call to point it at the login endpoint.
        ServiceHelper serviceHelper = ServiceHelper.getHelper();
        serviceHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
        serviceHelper.setRootUrl(loginUrl);
        serviceHelper.callServiceAsync(TokenCheckerService.this,
                params, Logininfo.class,
                new ServiceHelper.ResponseCallback<Logininfo>() {
                    @Override
                    public void onResponse(boolean isOK, Logininfo o) {
                        // A failed connection only logs; unlike a refused or empty reply it does
                        // not ask the user to log in again.
                        if (!isOK) {
                            Log.i(TAG, "Relogin 无法连接服务器, 请检查网络！");
                        } else if (o != null) {
                            Logininfo object = o;
                            if (object.getRet() == 0) {
                                Log.i(TAG, "Relogin 重新获取token成功");
                                String TokenBeforeRelogin = AppConfig.accessToken;

                                // The token is committed before AppConfig.loadPreferences runs so
                                // the reload can pick it up; the log then reports whether
                                // AppConfig.accessToken differs from the value held before.
                                prefsEditor.putString("access_token", object.getAccess_token());
                                prefsEditor.commit();


                                AppConfig.loadPreferences(context, true);
                                Log.i(TAG, "Relogin Token changed:"
                                        + !TextUtils.equals(TokenBeforeRelogin, AppConfig.accessToken));

                            } else {
                                // Any non-zero ret ends automatic renewal and hands over to the
                                // listener.
                                notifyReloginRequired(context);
                            }
                        } else {
                            Log.i(TAG, "Relogin 服务器异常，重新获取token失败");
                            notifyReloginRequired(context);

                        }
                    }
                });
    }

    private void notifyReloginRequired(Context context)
    {
        Toast.makeText(context, "由于网络变化需要重新登录", Toast.LENGTH_SHORT).show();
        if(tokenListener!=null){
            tokenListener.onTokenInvalid();
        }
    }



    /**
     * Returns null when no network is connected, the network is neither mobile nor Wi-Fi, or no
     * suitable address is found.
     */
    private String currentIpAddress(Context context)
    {
        String ipaddress = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                try {
                    // On mobile data the first non-loopback IPv4 address across all interfaces
                    // wins, so interface order decides when several exist; a SocketException falls
                    // through to null.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                         en.hasMoreElements(); )
                    {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                             enumIpAddr.hasMoreElements(); )
                        {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address)
                            {
                                ipaddress = inetAddress.getHostAddress();
                                return ipaddress;
                            }
                        }
                    }
                } catch (SocketException e)
                {
                    e.printStackTrace();
                }

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                String ip = intToIp(ipAddress);
                return ip;
            }
        }
        return ipaddress;
    }

    @Override
    public IBinder onBind(Intent i) {
    return binder;
}

    @Override
  public void onCreate() {
      Log.i(TAG,"TokenCheckerService onCreate");
    super.onCreate();
      // Preferences are opened before the receiver is registered because any broadcast may call
      // relogin, which needs them.
      prefs=getSharedPreferences(AppConfig.preferencesName, MODE_PRIVATE);
      prefsEditor= prefs.edit();
        registerNetworkReceiver();
  }

    @Override
    public void onDestroy() {
        Log.i(TAG,"TokenCheckerService onDestroy");
        // Balances the registration made in onCreate.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }



    //网络变化的广播接受器
    BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i(TAG, "networkStateReceiver intent.getAction():" + intent.getAction());
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Disconnect broadcasts leave both stored addresses untouched, so after Wi-Fi
                // drops and mobile data comes up the new address is compared with the last Wi-Fi
                // one.
                if (networkInfo != null && networkInfo.isConnected())
                {
                    if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        Log.i(TAG,"WIFI已连接");
                    }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    {
                        Log.i(TAG,"当前正在使用移动数据");
                        Toast.makeText(context,"当前正在使用移动数据",Toast.LENGTH_SHORT).show();
                    }

                    String ipaddress = currentIpAddress(context);
                    Log.i(TAG, "CURRENT IPADDRESS:" + ipaddress);



                    if (firstNetworkCheck) {
                        lastIp = ipaddress;
                        currentIp = ipaddress;
                        firstNetworkCheck = false;
                    } else {
                        lastIp =currentIp;
                        currentIp = ipaddress;
                    }
                    Log.i(TAG, "Before network changes:" + lastIp + " ；After network changes:" + currentIp);
                    // A null or empty address on either side skips the comparison, so a broadcast
                    // that read no address never counts as a change.
                    if (!TextUtils.isEmpty(lastIp) && !TextUtils.isEmpty(currentIp)
                            && !lastIp.equals(currentIp))
                    {
                        Log.i(TAG, "IPADDRESS Changed...,The Token Maybe Invalid!");
                        Toast.makeText(context,"网络发生变化",Toast.LENGTH_SHORT).show();
                        //直接使用用户名+密码重新获取
                        if(autoReloginEnabled) {
                           // Relogin runs only when AppConfig.loginState is 1; otherwise the
                           // change is just toasted.
                           if (AppConfig.loginState==1)
                               relogin(context);
                        }
                    }
                }else{
                    Log.i(TAG,"网络连接已断开");
                    Toast.makeText(context,"网络连接已断开",Toast.LENGTH_SHORT).show();
                }
            }else{
                Log.i(TAG,"ConnectivityManager==null");
            }

        }
    };

    /**
     * Returned by onBind; it declares no members of its own.
     */
    public class LocalBinder  extends Binder {

    }
}
