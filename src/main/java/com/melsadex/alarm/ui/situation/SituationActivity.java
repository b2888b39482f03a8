/*
 * Hosts a SituationFragment in its wrapper layout and exposes the live activity through a static
 * field. Back presses go to BackPressHandler before the default behaviour.
 */
package com.melsadex.alarm.ui.situation;

import android.os.Bundle;

import com.melsadex.alarm.R;
import com.melsadex.alarm.base.BackPressHandler;
import com.melsadex.alarm.base.BaseActivity;

public class SituationActivity extends BaseActivity {

    /**
     * Set in onCreate and reset to null in onDestroy, so anything that reads it must allow for
     * null.
     */
    public static SituationActivity instance = null;

    @Override
    protected int getLayoutId() {
        return R.layout.snow_activity_wrapper;
    }

    @Override
    public void onBackPressed() {
        // When the handler reports the press as handled, the default back action is skipped and
        // the activity stays open.
        if (BackPressHandler.handleBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        SituationFragment fragment = new SituationFragment();
        // commitAllowingStateLoss lets the transaction run even after state has been saved, but
        // then the change is not kept in that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
