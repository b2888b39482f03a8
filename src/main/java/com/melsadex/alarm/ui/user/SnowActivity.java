/*
 * Hosts a single fragment container and fills it with a YangQuanSnowFragment. Back presses go to
 * BackPressHandler first and fall through to the default behaviour only when it reports them
 * unhandled.
 */
package com.melsadex.alarm.ui.user;

import android.os.Bundle;

import com.melsadex.alarm.R;
import com.melsadex.alarm.base.BackPressHandler;
import com.melsadex.alarm.base.BaseActivity;

public class SnowActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.snow_activity_wrapper;
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    public void onBackPressed() {
        if (BackPressHandler.handleBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate, so each time a new fragment instance replaces whatever the
        // holder contains.
        YangQuanSnowFragment snowFragment = new YangQuanSnowFragment();
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fragment_holder, snowFragment).commit();
    }

}
