/*
 * Base for the app's fragment screens: it applies the current theme on creation, offers dialog
 * helpers, and reports user actions around leaving with Home. A receiver registered in onCreate
 * and removed in onDestroy sets homeKeyPressed when a close-system-dialogs broadcast carries the
 * home-key reason. onPause then posts a standby action, and onResume posts a launch action and
 * clears the flag.
 */
package com.melsadex.join.homed.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.mobile.util.ThemeHelper;
import com.melsadex.join.homed.mobile.widget.MessageDialog;

public class BaseActivity  extends FragmentActivity {
    private boolean homeKeyPressed = false;

    public void showTipDialog(String str) {
        MessageDialog dialog = MessageDialog.newInstance(105, str);
        dialog.show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * Any loginState above zero counts as logged in; zero or a negative value does not.
     */
    protected boolean isLoggedIn() {
        return AppConfig.loginState > 0;
    }

    protected void showLoginDialog() {
        MessageDialog dialog = MessageDialog.newInstance(104);
        dialog.show(getSupportFragmentManager(), "LoginDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this);
        // Must stay paired with the unregisterReceiver in onDestroy, because unregistering a
        // receiver that is not registered throws.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(homeKeyReceiver);
        super.onDestroy();
    }

    /**Home广播****/
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Further Home presses before the next resume leave the flag true, so one launch
                // action is posted on that resume.
                if(TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if (!homeKeyPressed)//只在第一次按下的时候上报
                        homeKeyPressed = true;
                }
                else if(TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {

                }

            }
        }

    };
    @Override
    protected void onPause() {
        /**Home广播****/
        if (homeKeyPressed) {
            // The flag is left set here so that onResume can post the matching launch action and
            // then clear it.
            UserActionPoster.getInstance(this).postStandbyAction();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        /**Home广播****/
        if (homeKeyPressed) {
            UserActionPoster.getInstance(this).postLaunchAction();
            homeKeyPressed = false;
        }

        super.onResume();
    }
}
