/*
 * Answers back presses by passing itself to BackPressHelper.handleBackPressed and returning
 * whatever it reports.
 */
package com.melsadex.join.alarm.base;

public abstract class BackHandledFragment extends BaseFragment implements BackPressable {

	@Override
	public boolean onBackPressed() {
		return BackPressHelper.handleBackPressed(this);
	}
}
