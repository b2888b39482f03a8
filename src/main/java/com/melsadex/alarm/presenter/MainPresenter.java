/*
 * Drives the alarm home screen: it checks login state, syncs the alarm account when needed, loads
 * monitor channels, alarm types and a content id, pages through a program list, and builds
 * playable stream URLs. Control flows from checkAndLoad either straight to loadInitialData, when a
 * token is cached for the current userId, or through startAccountSync, AlarmLoginHelper.fetchToken
 * and loadAlarmUser before reaching loadInitialData. Results are shared through static
 * AlarmManager2 fields, and refreshToken sets the newsId that loadProgramList reads. The pageIndex
 * field is shared by loadProgramList, handleProgramList and handleLoadError, and it advances only
 * after a full page of 20 arrives.
 */
package com.melsadex.alarm.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.alarm.AlarmLoginHelper;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.api.HomedApi;
import com.melsadex.alarm.base.BasePresenter;
import com.melsadex.alarm.contract.AlarmListContract;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.alarm.data.alarm.AlarmUserInfoResponse;
import com.melsadex.alarm.data.alarm.QueryAllMonitorResponse;
import com.melsadex.alarm.data.alarm.TResponse;
import com.melsadex.alarm.data.homed.MonitorInfoResponse;
import com.melsadex.alarm.utils.AlarmInit;
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.utils.ApiManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends BasePresenter<AlarmListContract.View2> {
    private final String logTag = "MainPresenter";
    private AlarmLoginHelper syncManager;
    private int pageIndex = 1;

    // 按清晰度优先级选择码率，org对应空字符串
    private String chooseRate(List<String> rateList) {
        // Picks the first match in the order shd, hd, sd, org, ld; for example ["sd","org"] gives
        // "sd", ["org","ld"] gives "", and a list with none of these gives null.
        String rate = null;
        if (rateList.contains("shd")) {
            rate = "shd";
        } else if (rateList.contains("hd")) {
            rate = "hd";
        } else if (rateList.contains("sd")) {
            rate = "sd";
        } else if (rateList.contains("org")) {
            rate = "";
        } else if (rateList.contains("ld")) {
            rate = "ld";
        }
        return rate;
    }

    private void handleProgramList(ProgramListObject programList) {
        //判断是否有下一页
        view.showEmpty();
        List<ProgramListObject.ProgramListItem> resultList = programList.getList();
        if (resultList == null) {
            resultList = new ArrayList<ProgramListObject.ProgramListItem>();
        }
        // Ids reported in errorIdList count toward the page size, so 15 items plus 5 error ids
        // make 20 and another page is requested.
        int unusedProgramCnt = programList.errorIdList != null ? programList.errorIdList.size() : 0;
        LogUtils.info("errorIdListSize:" + unusedProgramCnt);
        int pageSize = unusedProgramCnt + resultList.size();
        LogUtils.info("pageSize:" + pageSize);
        if (pageIndex == 1) {
            // 第一页
            view.showProgramList(1, resultList);
            // On the first page, a size of 0 shows the empty message, and a size under 20 means
            // there is no further page.
            if (pageSize == 0) {
                LogUtils.info(logTag, "第一页都没有数据");
                view.showCodeMessage(0, "暂无相关数据");
            } else if (pageSize < 20) {
               //少于20条，不足一页
                LogUtils.info(logTag, "第一页加载完，没有更多了");
                // A page can hold only error ids, for example 0 items and 3 errors giving a size
                // of 3, which still leaves nothing to show.
                if (resultList.size() == 0) {
                    view.showCodeMessage(0, "暂无相关数据");
                } else {
                    view.onNavigateBack();
                }
            } else {
                LogUtils.info(logTag, "可以加载下一页");
                view.refreshList();
                // The page number advances only after a full page, so the next
                // loadProgramList(false) requests the following page.
                pageIndex++;
            }
        } else {
            // 加载第pageIndex页
            view.showProgramList(pageIndex, resultList);
            // For later pages, a short page ends paging and a full page of 20 advances pageIndex.
            if (pageSize < 20) {
                LogUtils.info(logTag, "没有更多了");
                view.onNavigateBack();
            } else {
                LogUtils.info(logTag, "还可以加载下一页");
                view.refreshList();
                pageIndex++;
            }
        }
    }

    /**
     * pageIndex is left unchanged, so a retry asks for the same page; the first page shows an
     * empty list with the error code and message, and later pages clear the data instead.
     */
    private void handleLoadError(Throwable e, int apiCode, String body) {
        if (pageIndex == 1) {
            view.showProgramList(1, new ArrayList<ProgramListObject.ProgramListItem>());
            view.showCodeMessage(apiCode, body);
        } else {
            view.clearData();
        }
    }

    @Override
    protected void detachView() {
        if (syncManager != null) {
            // The sync helper is cancelled before the base detach so that its callbacks do not
            // reach a detached view.
            syncManager.cancel();
        }
        // This cancels every request tagged with logTag, including loadAlarmUser's request, whose
        // literal tag "MainPresenter" has the same value.
        OkGo.getInstance().cancelTag(logTag);
        super.detachView();
    }

    private void startAccountSync() {
        view.dismissDialog();
        String userName = AppConfig.phone;
        // A phone value of "0" is handled like an empty one: the sync is skipped and showLoading
        // is called.
        if (TextUtils.isEmpty(userName) || "0".equals(userName)) {
            LogUtils.info("您还没绑定手机号，不能使用该功能");
            view.showLoading();
            return;
        }

        LogUtils.info("current telephone:" + userName);
        syncManager = new AlarmLoginHelper(AlarmInit.getContext(), userName, new AlarmLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                LogUtils.info("onLoginSuccess");
                // Storing AppConfig.userId here lets checkAndLoad match it on a later call and
                // skip the sync, provided userToken is not empty.
                AlarmManager2.loginTime = AppConfig.userId;
                loadAlarmUser();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.error("onLoginFail 信息同步失败_" + errorCode + "_" + msg);
                view.showLoading();
            }
        });

        // The sync starts only here, and its result arrives later through the callback above.
        syncManager.fetchToken();
    }

    /**
     * The three requests are independent, and their completion order is not fixed.
     */
    private void loadInitialData() {
        loadMonitorChannel();
        loadAlarmTypes();
        refreshToken();
    }

    public void reportAlarm(String address, int type, String alarmText, String mailAddress) {
        // The device id and nickname are read from AlarmManager2 when this call is made; an empty
        // answer body is ignored without telling the view.
        AlarmApi.getInstance().callAlarm(logTag, address, AlarmManager2.deviceId, type, alarmText, mailAddress, AlarmManager2.nickname, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                TResponse<String> str = JsonUtils.parseResponse(result, String.class);
                if (str.code == 0) {
                    view.showDialog("报警成功，请保持电话通畅");
                } else {
                    view.showDialog(str.msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.showDialog("连接服务器失败，请重试");
            }
        });
    }

    public void loadPlayUrl(String programId, final boolean bShowDialog) {
        HomedApi.getInstance().getChannelInfo(logTag, programId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String snapshotUrl;
                String playUrl;
                String playToken;
                String rate;
                if (response.body() == null) {
                    return;
                }
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                // A null body returns earlier without updating the view.
                MonitorInfoResponse infoResponse = gson.fromJson(response.body(), MonitorInfoResponse.class);
                if (infoResponse.getRet() == 0) {
                    snapshotUrl = infoResponse.getSnapshotUrl();
                    LogUtils.info("posterAddress:" + snapshotUrl);
                    // The first demand URL is the base, and the query parameters below are
                    // appended to it.
                    playUrl = infoResponse.getDemandUrl().get(0);
                    playToken = infoResponse.getPlayToken();
                    List<String> rateList = infoResponse.getRateList();
                    Uri uri = Uri.parse(playUrl);
                    Uri.Builder uriBuilder = uri.buildUpon();
                    uriBuilder.appendQueryParameter("playtype", "live");
                    uriBuilder.appendQueryParameter("protocol", "http");
                    uriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                    uriBuilder.appendQueryParameter("programid", programId);
                    // When the answer carries no play token, a fixed string is sent in its place.
                    if (TextUtils.isEmpty(playToken)) {
                        uriBuilder.appendQueryParameter("playtoken", "ABCDEFGHIGK");
                    } else {
                        uriBuilder.appendQueryParameter("playtoken", playToken);
                    }
                    uriBuilder.appendQueryParameter("auth", "no");
                    // A rate is appended only when chooseRate gives a non-empty value, so "org",
                    // which maps to "", adds no rate parameter; for example ["hd","ld"] appends
                    // rate=hd.
                    if (rateList != null && rateList.size() > 0 && (rate = chooseRate(rateList)) != null && !TextUtils.isEmpty(rate)) {
                        uriBuilder.appendQueryParameter("rate", rate);
                    }
                    playUrl = uriBuilder.build().toString();
                    view.showAlarmDetail(programId, playUrl, snapshotUrl, bShowDialog);
                } else {
                    view.showFailure(infoResponse.getRetMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed request both marks the detail as failed and shows a message.
                view.showFailure("获取信息失败");
                view.showMessage("获取信息失败");
            }
        });
    }

    public void loadProgramList(final boolean isRefresh) {
        // A refresh restarts paging from page 1, and only first-page loads dismiss the dialog.
        if (isRefresh) {
            pageIndex = 1;
        }
        if (pageIndex == 1) {
            view.dismissDialog();
        }

        // The page size of 20 here matches the full-page threshold in handleProgramList.
        ApiManager.getInstance().getHomedProgramList(AlarmManager2.newsId, pageIndex, 20, null, "10000", new ApiCallback<ProgramListObject>(ProgramListObject.class) {
            @Override
            public void onSuccess(ProgramListObject result) {
                handleProgramList(result);
            }

            @Override
            public void onError(Throwable e, int errorCode, String errorMsg) {
                handleLoadError(e, errorCode, errorMsg);
            }
        });
    }

    public void checkAndLoad() {
        // A loginState below 1 makes the view call onLoginSuccess and stops before any request is
        // made.
        if (AppConfig.loginState < 1) {
            view.onLoginSuccess();
            return;
        }

        // The cached token is reused only when the stored loginTime equals the current userId and
        // userToken is not empty.
        if (AppConfig.userId == AlarmManager2.loginTime && !TextUtils.isEmpty(AlarmManager2.userToken)) {
            AlarmManager2.setAuthToken(AlarmManager2.userToken);
            loadInitialData();
        } else {
            //验证手机号
            startAccountSync();
        }
    }

    /**
     * On code 0 the user info is saved and the initial data is loaded; an empty body, a parse
     * failure, a nonzero code or a request error ends the flow without updating the view.
     */
    public void loadAlarmUser() {
        AlarmApi.getInstance().getLoginInfo("MainPresenter", AlarmManager2.userName, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String result = response.body();
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                AlarmUserInfoResponse userinfo = JsonUtils.fromJson(result, AlarmUserInfoResponse.class);
                if (userinfo == null) {
                    return;
                }
                if (userinfo.code == 0) {
                    AlarmManager2.saveUserInfo(false, AlarmManager2.userName, userinfo.getData());
                    loadInitialData();
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    public void loadMonitorChannel() {
        AlarmApi.getInstance().getMonitorAll(logTag, AlarmManager2.userId, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                view.showEmpty();
                String result = response.body();
                if (TextUtils.isEmpty(result)) {
                    view.hideLoading();
                    return;
                }
                QueryAllMonitorResponse resource = JsonUtils.fromJson(result, QueryAllMonitorResponse.class);
                if (resource == null) {
                    view.hideLoading();
                    return;
                }
                // The list is stored in AlarmManager2 before the empty check, so a null or empty
                // list replaces any earlier one.
                AlarmManager2.monitorList = resource.data;
                List<AlarmMonitorInfo> monitorList = resource.data;
                if (monitorList == null || monitorList.size() <= 0) {
                    view.hideLoading();
                    return;
                }
                // Only the first monitor is used: its name is shown as a warning and its play URL
                // is loaded without a dialog.
                view.showWarning(monitorList.get(0).channelName);
                loadPlayUrl("" + monitorList.get(0).channelId, false);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                view.showEmpty();
                view.hideLoading();
            }
        });
    }

    public void loadAlarmTypes() {
        AlarmApi.getInstance().getAlarmTypes(logTag, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                AlarmTypeResponse categories = JsonUtils.fromJson(result, AlarmTypeResponse.class);
                if (categories.code == 0) {
                    // On code 0 the types are stored in AlarmManager2 and also shown in the view.
                    AlarmManager2.alarmTypes = categories.getData();
                    view.showAlarmTypes(categories.getData());
                } else {
                    view.showMessage("获取报警类型类别失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.showMessage("获取报警类型类别失败");
            }
        });
    }

    public void refreshToken() {
        AlarmApi.getInstance().getContent(logTag, AlarmManager2.userId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                TResponse<String> resource = JsonUtils.parseResponse(response.body(), String.class);
                // The returned data becomes the newsId that loadProgramList sends, and the list
                // then reloads from page 1.
                if (resource != null && resource.code == 0) {
                    AlarmManager2.setNewsId(resource.getData());
                    loadProgramList(true);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

        });
    }

}
