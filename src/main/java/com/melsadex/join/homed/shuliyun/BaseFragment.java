/*
 * Shared fragment base that shows message and error dialogs under a single fragment-manager tag
 * and reads login state from AppConfig.
 */
package com.melsadex.join.homed.shuliyun;

import android.support.v4.app.Fragment;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;

public class BaseFragment extends Fragment {
	
	public void showMessageDialog(String message) {
		MessageDialog dialog = MessageDialog.createWithMessage(105, message);
		dialog.show(getFragmentManager(), "MessageDialog");
	}
	
	public void showErrorDialog() {
		MessageDialog dialog = MessageDialog.create(104);
		dialog.show(getFragmentManager(), "MessageDialog");
	}
	
	protected boolean isLoggedIn() {
		// Any loginStatus of 1 or higher counts as logged in; 0 and negative values do not.
		return AppConfig.loginStatus >= 1;
	}

}
