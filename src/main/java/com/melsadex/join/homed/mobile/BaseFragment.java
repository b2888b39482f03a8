package com.melsadex.join.homed.mobile;

import android.support.v4.app.Fragment;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.widget.MessageDialog;

/**
 * Fragment base offering the same dialogs and login check as BaseActivity.
 */
public class BaseFragment extends Fragment {
    public void showMessageDialog() {
        MessageDialog dialog = MessageDialog.newInstance(104);
        // Both dialogs here share the tag "MessageDialog", unlike the activity, which uses
        // separate tags.
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    public void showTipDialog(String str) {
        // An answer that comes after the user left the screen has no screen to tell it on.
        if (!isAdded()) return;
        MessageDialog dialog = MessageDialog.newInstance(105, str);
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    protected boolean isLoggedIn() {
        // Same rule as BaseActivity: logged in only when loginState is positive.
        return AppConfig.loginState > 0;
    }
}
