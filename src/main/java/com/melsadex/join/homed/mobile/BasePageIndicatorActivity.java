/*
 * Picks a page-indicator theme from AppConfig.currentTheme and sets it once BaseActivity's
 * onCreate has run. Values 1 to 13 pick the style with the same number, and any other value, 0
 * included, keeps the default style.
 */
package com.melsadex.join.homed.mobile;

import android.os.Bundle;

import com.melsadex.join.homed.AppConfig;

public class BasePageIndicatorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for values outside 1 to 13. For example, currentTheme 7 ends as
        // Theme_PageIndicatorDefaults7, while 14 stays on this style.
        int rstId = R.style.Theme_PageIndicatorDefaults;
        switch (AppConfig.currentTheme)
        {
            case 1:
                rstId = R.style.Theme_PageIndicatorDefaults1;
                break;
            case 2:
                rstId = R.style.Theme_PageIndicatorDefaults2;
                break;
            case 3:
                rstId = R.style.Theme_PageIndicatorDefaults3;
                break;
            case 4:
                rstId = R.style.Theme_PageIndicatorDefaults4;
                break;
            case 5:
                rstId = R.style.Theme_PageIndicatorDefaults5;
                break;
            case 6:
                rstId = R.style.Theme_PageIndicatorDefaults6;
                break;
            case 7:
                rstId = R.style.Theme_PageIndicatorDefaults7;
                break;
            case 8:
                rstId = R.style.Theme_PageIndicatorDefaults8;
                break;
            case 9:
                rstId = R.style.Theme_PageIndicatorDefaults9;
                break;
            case 10:
                rstId = R.style.Theme_PageIndicatorDefaults10;
                break;
            case 11:
                rstId = R.style.Theme_PageIndicatorDefaults11;
                break;
            case 12:
                rstId = R.style.Theme_PageIndicatorDefaults12;
                break;
            case 13:
                rstId = R.style.Theme_PageIndicatorDefaults13;
                break;
        }
        // Runs after super.onCreate, so this style replaces whatever theme the parent applied
        // there.
        setTheme(rstId);
    }

    /**
     * Only delegates, so BaseActivity's Home-key standby and launch reporting still runs.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
