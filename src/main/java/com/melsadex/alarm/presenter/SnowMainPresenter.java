/*
 * Drives a home screen for an alarm feature: `start` checks the login state, then either reuses a
 * cached user token or logs in by phone and loads the user info, and then runs `loadHomeData`.
 * That method fires four independent requests; each response handler pushes results to `view` and
 * some chain further requests, e.g. settings give a news id, then a type list, then a first
 * program and its description. Results are also kept in static fields of `AlarmManager2` (monitor
 * list, alarm types, news id, login marker). Every request carries `tag`, so `detachView` can
 * cancel all of them at once together with a pending phone login.
 */
package com.melsadex.alarm.presenter;

import android.net.Uri;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.alarm.AlarmLoginHelper;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.api.HomedApi;
import com.melsadex.alarm.base.BasePresenter;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.alarm.data.alarm.AlarmUserInfoResponse;
import com.melsadex.alarm.data.alarm.AreaInfoResp;
import com.melsadex.alarm.data.alarm.QueryAllMonitorResponse;
import com.melsadex.alarm.data.alarm.TResponse;
import com.melsadex.alarm.data.homed.MonitorInfoResponse;
import com.melsadex.alarm.data.homed.NewsInfoResponse;
import com.melsadex.alarm.data.homed.ProgramListResponse;
import com.melsadex.alarm.model.Pair;
import com.melsadex.alarm.contract.AlarmDetailContract;
import com.melsadex.alarm.utils.AlarmInit;
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.utils.ApiManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SnowMainPresenter extends BasePresenter<AlarmDetailContract.View2> {

    /**
     * Shared request tag passed to every API call here; `detachView` cancels by it through
     * `OkGo.cancelTag`.
     */
    private final String tag = "SnowMainPresenter";

    /**
     * Kept in a field only so a login still in flight can be cancelled in `detachView`.
     */
    private AlarmLoginHelper phoneSync;

    public SnowMainPresenter() {
    }

    /**
     * Returns the first quality found in the order shd, hd, sd, org, ld, whatever the list order.
     * For ["ld","sd"] it returns "sd"; for ["org","ld"] it returns "", and `loadPlayUrl` then adds
     * no rate parameter; with none of these it returns null, which is also skipped.
     */
    private String chooseRate(List<String> list) {
        //清晰度优先级别
        if (list.contains("shd")) {
            return "shd";
        }
        if (list.contains("hd")) {
            return "hd";
        }
        if (list.contains("sd")) {
            return "sd";
        }
        if (list.contains("org")) {
            return "";
        }
        if (list.contains("ld")) {
            return "ld";
        }
        return null;
    }

    /**
     * Fetches the program's news content as its description; if the reply is missing, not ret 0 or
     * has no info, falls back to the item name, or "name:desc" when a description exists.
     */
    private void showProgramInfo(final ProgramListResponse.ProgramListItem item) {
        HomedApi.getInstance().getNewsInfo(tag, item.getId(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                String descreption = "";
                NewsInfoResponse resp = JsonUtils.fromJson(response.body(), NewsInfoResponse.class);
                if (resp != null && resp.ret == 0 && resp.getInfo() != null) {
                    descreption = resp.getInfo().getContent();
                } else {
                    if (TextUtils.isEmpty(item.getDesc())) {
                        descreption = item.getName();
                    } else {
                        descreption = item.getName() + ":" + item.getDesc();
                    }
                }
                view.showProgramDetail(item, descreption);

            }
        });
    }

    /**
     * Splits dot-separated ancestor ids and names and reverses both, so names and ids stay paired
     * by position. For ids "3.7.12" and names "A.B.C" the view gets [12,7,3,-1] with [C,B,A,公共区域];
     * with empty names it gets "区域-12", "区域-7", "区域-3".
     */
    private void showAreaPath(String parentNames, String parentIds) {
        List<String> idList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        String[] list = parentIds.split("\\.");
        // Only a string made of dots alone splits into zero parts; an empty string gives one empty
        // part and takes the else branch.
        if (list.length == 0) {
            LogUtils.info("showArea ids is empty");
        } else {
            if (TextUtils.isEmpty(parentNames)) {
                for (String id : list) {
                    nameList.add("区域-"+id);
                }
            } else {
                String[] list2 = parentNames.split("\\.");
                nameList = new ArrayList<String>(Arrays.asList(list2));
            }

            idList = new ArrayList<String>(Arrays.asList(list));
            Collections.reverse(idList);
            Collections.reverse(nameList);
        }
        // the public area is always offered last
        idList.add("-1");
        nameList.add("公共区域");
        view.showSelectedItems(nameList, idList);
    }


    //手机号登录
    private void loginPhone() {
        // A phone number that is empty or "0" counts as not bound, so no login is attempted and
        // the progress view is shown instead.
        view.hideEmpty();
        final String phoneNum = AppConfig.phone;
        if (!TextUtils.isEmpty(phoneNum) && !"0".equals(phoneNum)) {
            LogUtils.info("current telephone:" + phoneNum);
            phoneSync = new AlarmLoginHelper(AlarmInit.getContext(), phoneNum, new AlarmLoginHelper.LoginCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.info("onLoginSuccess");
                    // Records the current user id so a later `start` for the same user can skip
                    // this login while `userToken` is set.
                    AlarmManager2.loginTime = AppConfig.userId;
                    loadUserInfo();
                }

                @Override
                public void onFailure(int code, String message) {
                    LogUtils.error("onLoginFail 信息同步失败_" + code + "_" + message);
                    view.showProgress();
                }
            });
            phoneSync.fetchToken();
        } else {
            LogUtils.info("您还没绑定手机号，不能使用该功能");
            view.showProgress();
        }

    }

    /**
     * The four loads run in parallel; none waits for another, so their view updates can arrive in
     * any order.
     */
    private void loadHomeData() {
        loadMonitors();
        loadAlarmTypes();
        loadSettings();
        loadAreaInfo();
    }


    /**
     * Reads `AlarmManager2.newsId`, so it must run after `loadSettings` has stored it; only the
     * children of the first top-level type become tabs, with their numeric ids turned into string
     * keys.
     */
    private void loadTypeList() {
        ApiManager.getInstance().getProgramTypesWithType(AlarmManager2.newsId, JSONApiHelper.CallbackType.NoCache, new ApiCallback<TypeListObject>(TypeListObject.class) {
            @Override
            public void onSuccess(TypeListObject response) {
                List<Pair> mTabs = new ArrayList<>();
                if (response.getType_list() != null && response.getType_list().size() > 0) {
                    TypeListObject.TypeChildren typeChildren = response.getType_list().get(0);
                    if (typeChildren.getChildren() != null) {
                        for (TypeListObject.TypeChildren children : typeChildren.getChildren()) {
                            mTabs.add(new Pair("" + children.getId(), children.getName()));
                        }
                        view.showAlarmItems(mTabs);
                        if (mTabs.size() > 0) {
                            // The last tab, not the first, decides which program is loaded first.
                            loadFirstProgram(mTabs.get(mTabs.size() - 1).key);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, int errorCode, String msg) {

            }
        });
    }

    @Override
    protected void detachView() {
        // Stops a pending phone login and cancels all requests under `tag` before the base class
        // detaches, so late callbacks do not reach the view.
        if (phoneSync != null) {
            phoneSync.cancel();
        }
        OkGo.getInstance().cancelTag(tag);
        super.detachView();
    }

    /**
     * Needs ret 0 and at least one demand URL, since the first entry is taken as the base; it then
     * appends playtype, protocol, accesstoken, programid, playtoken, auth and, when `chooseRate`
     * yields a non-empty value, rate.
     */
    public void loadPlayUrl(final String programId1) {
        // Each callback builds its URL with its own programId1, the id it reports to the view.
        HomedApi.getInstance().getChannelInfo(tag, programId1, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                MonitorInfoResponse resp = gson.fromJson(response.body(), MonitorInfoResponse.class);
                if (resp.getRet() == 0) {
                    String posterAddress = resp.getSnapshotUrl();
                    LogUtils.info("posterAddress:" + posterAddress);
                    String url1 = resp.getDemandUrl().get(0);
                    String playToken = resp.getPlayToken();
                    List<String> rateList = resp.getRateList();
                    Uri mUri = Uri.parse(url1);
                    Uri.Builder mUriBuilder = mUri.buildUpon();
                    mUriBuilder.appendQueryParameter("playtype", "live");
                    mUriBuilder.appendQueryParameter("protocol", "http");
                    mUriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                    mUriBuilder.appendQueryParameter("programid", programId1);
                    if (TextUtils.isEmpty(playToken)) {
                        // When the server gives no play token, a fixed literal is sent in its
                        // place.
                        mUriBuilder.appendQueryParameter("playtoken", "ABCDEFGHIGK");
                    } else {
                        mUriBuilder.appendQueryParameter("playtoken", playToken);
                    }
                    mUriBuilder.appendQueryParameter("auth", "no");
                    if (rateList != null && rateList.size() > 0) {
                        String rate = chooseRate(rateList);
                        if (!TextUtils.isEmpty(rate)) {
                            mUriBuilder.appendQueryParameter("rate", rate);
                        }
                    }
                    String url2 = mUriBuilder.build().toString();
                    view.showAlarmInfo(programId1, url2, posterAddress);
                } else {
                    // A non-zero ret passes the server's message to the view.
                    view.showSuccess(resp.getRetMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.showSuccess("获取信息失败");
                view.showMessage("获取信息失败");
            }
        });
    }

    /**
     * Sends the alarm with the device id and nickname kept in `AlarmManager2`; code 0 shows the
     * fixed success text, any other code shows the server's message, and a network error shows a
     * retry prompt.
     */
    public void reportAlarm(String alarmCode, int type, String remark, String fileUrls) {
        AlarmApi.getInstance().callAlarm(tag, alarmCode, AlarmManager2.deviceId, type, remark, fileUrls, AlarmManager2.nickname, new StringCallback() {
            @Override
            public void onSuccess(Response<String> result) {
                String json = result.body();
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                TResponse<String> response = JsonUtils.parseResponse(json, String.class);
                if (response.code == 0) {
                    view.showDialog("报警成功，请保持电话通畅");
                } else {
                    view.showDialog(response.msg);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.showDialog("连接服务器失败，请重试");
            }
        });
    }

    /**
     * A login state below 1 sends the view to `onLoadMore` with no request. A stored login for the
     * same user id with a non-empty token is reused directly; anything else goes through the phone
     * login, which reaches `loadHomeData` by way of `loadUserInfo`.
     */
    public void start() {
        if (AppConfig.loginState < 1) {
            view.onLoadMore();
        } else {
            if (AppConfig.userId == AlarmManager2.loginTime && !TextUtils.isEmpty(AlarmManager2.userToken)) {
                AlarmManager2.setAuthToken(AlarmManager2.userToken);
                loadHomeData();
            } else {
                loginPhone();
            }
        }
    }

    /**
     * Only the first program of the type's list is shown; an empty body or list does nothing.
     */
    public void loadFirstProgram(String typeId) {
        HomedApi.getInstance().getProgramList(tag, typeId, 1, 1, 10000, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                ProgramListResponse resp = JsonUtils.fromJson(response.body(), ProgramListResponse.class);
                if (resp.getList() != null && resp.getList().size() > 0) {
                    showProgramInfo(resp.getList().get(0));
                }
            }
        });
    }

    /**
     * Only code 0 saves the returned data under the current user name and goes on to
     * `loadHomeData`; empty, unparsable or failed replies stop the chain quietly.
     */
    public void loadUserInfo() {
        AlarmApi.getInstance().getLoginInfo(tag, AlarmManager2.userName, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                AlarmUserInfoResponse resp = JsonUtils.fromJson(json, AlarmUserInfoResponse.class);
                if (resp == null) {
                    return;
                }
                if (resp.code == 0) {
                    AlarmManager2.saveUserInfo(false, AlarmManager2.userName, resp.getData());
                    loadHomeData();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Progress is hidden on every reply. An empty body, an unparsable reply or an empty list each
     * end in `view.onRefresh`; otherwise the first monitor's name goes to the view and its channel
     * id, as a string, is used to load the play URL.
     */
    public void loadMonitors() {
        AlarmApi.getInstance().getMonitorAll(tag, AlarmManager2.userId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                view.hideProgress();
                if (TextUtils.isEmpty(response.body())) {
                    view.onRefresh();
                    return;
                }
                QueryAllMonitorResponse resp = JsonUtils.fromJson(response.body(), QueryAllMonitorResponse.class);
                if (resp == null) {
                    view.onRefresh();
                    return;
                }
                // The list is stored even when null or empty, so earlier monitors are not kept.
                AlarmManager2.monitorList = resp.data;
                List<AlarmMonitorInfo> monitorInfoList = resp.data;
                if (monitorInfoList != null && monitorInfoList.size() > 0) {
                    view.showError(monitorInfoList.get(0).channelName);
                    loadPlayUrl(monitorInfoList.get(0).channelId + "");
                } else {
                    view.onRefresh();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.hideProgress();
                view.onRefresh();
            }
        });
    }

    /**
     * On code 0 the types are cached in `AlarmManager2` before the view gets them; a failed reply
     * or a network error shows the same message.
     */
    public void loadAlarmTypes() {
        AlarmApi.getInstance().getAlarmTypes(tag, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                AlarmTypeResponse resp = JsonUtils.fromJson(response.body(), AlarmTypeResponse.class);
                if (resp.code == 0) {
                    AlarmManager2.alarmTypes = resp.getData();
                    view.showAlarmTypeList(resp.getData());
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

    /**
     * The response data is taken as the news id string; storing it must come before
     * `loadTypeList`, which reads it.
     */
    public void loadSettings() {
        AlarmApi.getInstance().getContent(tag, AlarmManager2.userId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                TResponse rs = JsonUtils.parseResponse(response.body(), String.class);
                if (rs != null && rs.code == 0) {
                    AlarmManager2.setNewsId((String) rs.getData());
                    loadTypeList();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Only a reply with code 0 and data present updates the area path; anything else is ignored.
     */
    public void loadAreaInfo() {
        AlarmApi.getInstance().getArea(tag, AlarmManager2.userId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                AreaInfoResp resp = JsonUtils.fromJson(response.body(), AreaInfoResp.class);
                if (resp != null && resp.code == 0 && resp.data != null) {
                    showAreaPath(resp.data.parentNames, resp.data.parentIds);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }
}
