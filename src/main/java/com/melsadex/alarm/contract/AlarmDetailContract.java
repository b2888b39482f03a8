/*
 * Declares the view callbacks for an alarm detail screen, extending MvpView so a presenter can
 * drive the screen. Through them the presenter pushes the alarm count, type and address, an intro
 * dialog, program details with a video URL, selections and alarm type lists, plus progress, error
 * and success states.
 */
package com.melsadex.alarm.contract;

import com.melsadex.alarm.base.MvpView;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.alarm.data.homed.ProgramListResponse;
import com.melsadex.alarm.model.Pair;

import java.util.List;

public interface AlarmDetailContract {

  interface View2 extends MvpView {

    void showAlarmInfo(String alarmCount, String alarmTypeDisplay, String address);

    void showDialog(String alarmIntro);

    void showProgramDetail(ProgramListResponse.ProgramListItem programInfo, String videoUrl);

    /**
     * Selected values and their display texts arrive as two separate lists rather than as pairs.
     */
    void showSelectedItems(List<String> selectedValues, List<String> selectedTextList);

    void showAlarmTypeList(List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes);

    void showAlarmItems(List<Pair> itemsList);

    void showProgress();

    void hideProgress();

    void hideEmpty();

    void showError(String message);

    void showSuccess(String message);

    void onLoadMore();

    void onRefresh();
  }
}
