/*
 * Declares the view callbacks for an alarm list screen, extending MvpView so a presenter can drive
 * it. The presenter uses them for loading and empty states, dialogs, alarm type and program lists,
 * coded and plain messages, and navigation or login results.
 */
package com.melsadex.alarm.contract;

import com.melsadex.alarm.base.MvpView;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.join.homed.entity.ProgramListObject;

import java.util.List;

public interface AlarmListContract {

  interface View2 extends MvpView {

    void onNavigateBack();

    void clearData();

    void showAlarmTypes( List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes);

    void showLoading();

    void showEmpty();

    void hideLoading();

    void showAlarmDetail(String title, String areaText, String time, boolean isActive);

    void showDialog(String message);

    void dismissDialog();

    void refreshList();

    void showCodeMessage(int notSetupCycleFeeSim, String failedToInitialize);

    /**
     * The page number is passed together with the programs of that page.
     */
    void showProgramList(int page, List<ProgramListObject.ProgramListItem> programList);

    void showWarning(String message);

    void showFailure(String message);

    void onLoginSuccess();
  }
}
