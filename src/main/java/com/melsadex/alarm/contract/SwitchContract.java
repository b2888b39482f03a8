/*
 * View contract for a switch screen, with loading indicators with and without a message.
 */
package com.melsadex.alarm.contract;

import com.melsadex.alarm.base.MvpView;

public interface SwitchContract {
  interface View2 extends MvpView {

    void setLoading(boolean active);

    void setLoadingWithMessage(boolean isShow, String message);


  }
}
