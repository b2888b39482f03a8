package com.melsadex.join.homed.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.request.TouristTokenRequest;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.List;

/**
 * The platform's API as the app calls it. Each call builds the address from AppConfig's media
 * server (slaveUrl) or account server (accessUrl), puts the session's access token and the call's
 * parameters in the query string, and hands the answer to the listener: JSON text through
 * JSONApiHelper, or parsed into the class asked for through ServiceHelper.
 */
public class ApiManager {
    private static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    // ---- requests

    /** accesstoken plus the name/value pairs given; pairs with a null value are left out. */
    private static RequestParams params(String... pairs) {
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private static Context context() {
        return BaseApplication.instance;
    }

    private static void get(String url, RequestParams params, JSONApiHelper.StringResponseListener listener) {
        JSONApiHelper.callJSONAPI(context(), JSONApiHelper.CallbackType.NoCache, url, params, listener);
    }

    private static <T> void call(String url, Object params, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.setRootUrl(url);
        helper.callServiceAsync(context(), params, cls, callback);
    }

    private static String slave(String path) {
        return AppConfig.slaveUrl + path;
    }

    private static String access(String path) {
        return AppConfig.accessUrl + path;
    }

    private static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    // ---- account

    /** Password login; the password goes out as its MD5. accountType 2 user name, 3 phone. */
    public <T> void login(Context context, String appId, int accountType, String account, String pwd, String verifyCode,
                          Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(access("account/login"), params("deviceno", DeviceUtils.getDeviceNo(context), "devicetype", AppConfig.appChannel,
                "accounttype", "" + accountType, "account", account, "pwd", MiscUtil.md5(pwd),
                "verifycode", TextUtils.isEmpty(verifyCode) ? null : verifyCode, "appid", appId, "isforce", "1"),
                cls, callback);
    }

    /** A guest token for this device: {"role","deviceno","deviceType"} posted as JSON. */
    public <T> void requestTouristToken(Context context, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        TouristTokenRequest request = new TouristTokenRequest("tourist", DeviceUtils.getDeviceNo(context), AppConfig.appChannel);
        call(access("account/tourist/get_token"), new Gson().toJson(request), cls, callback);
    }

    public void getThirdPartyToken(String type, String appName, Context context, JSONApiHelper.StringResponseListener listener) {
        get(access("account/thirdparty/get_token"), params("type", type, "appname", appName,
                "deviceno", DeviceUtils.getDeviceNo(context), "devicetype", AppConfig.appChannel), listener);
    }

    public void registerAccount(Context context, String username, String account, String pwd, String appId, String verifyCode,
                                int accountType, int iconId, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/register"), params("username", username, "account", account, "pwd", MiscUtil.md5(pwd),
                "appid", appId, "verifycode", verifyCode, "accounttype", "" + accountType, "iconid", "" + iconId,
                "deviceno", DeviceUtils.getDeviceNo(context)), listener);
    }

    /** The user, or with a null userId the logged-in user. */
    public void getCurrentUserInfo(String userId, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/get_info"), params("userid", userId), listener);
    }

    /** Sets one field of the user's profile, e.g. "nickname"; a null userId is the logged-in user. */
    public <T> void adjustUserInfo(String key, String value, String userId, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(access("account/user/adjust_info"), params("userid", userId, key, value), cls, callback);
    }

    /** The hours the user may log in; the token is the one just handed out by login. */
    public void getGlobalRight(String accessToken, String userId, JSONApiHelper.StringResponseListener listener) {
        RequestParams params = params("userid", userId);
        params.put("accesstoken", accessToken);
        get(access("account/user/get_global_right"), params, listener);
    }

    /** The members of the user's home. */
    public void getUserList(int pageIndex, int pageSize, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/get_list"), params("deviceno", DeviceUtils.getDeviceNo(context()),
                "devicetype", AppConfig.appChannel, "pageidx", "" + pageIndex, "pagenum", "" + pageSize), listener);
    }

    public void checkUsernameUnique(String username, String accountType, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/name_is_uniqueness"), params("username", username, "accounttype", accountType), listener);
    }

    /** Whether a user of that name exists (ret 0), before a password reset. */
    public void findUser(String username, String accountType, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/find"), params("username", username, "accounttype", accountType), listener);
    }

    /** The picture code (a Base64 image and its picid) for the given token. */
    public void getPictureCode(String accessToken, String size, JSONApiHelper.StringResponseListener listener) {
        RequestParams params = params("size", size);
        params.put("accesstoken", accessToken);
        get(access("account/user/get_picture_code"), params, listener);
    }

    public void getCurrentPictureCode(String size, JSONApiHelper.StringResponseListener listener) {
        getPictureCode(AppConfig.accessToken, size, listener);
    }

    /** Sends an SMS code to account once the picture code is right. */
    public void getVerifyCode(String username, String account, int accountType, int verifyType, String pictureCode,
                              String picId, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/get_verify_code"), params("username", username, "account", account,
                "accounttype", "" + accountType, "verifytype", "" + verifyType, "picturecode", pictureCode, "picid", picId), listener);
    }

    public void validateVerifyCode(String username, String verifyCode, int verifyType, String account,
                                   JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/validate_verify_code"), params("username", username, "verifycode", verifyCode,
                "verifytype", "" + verifyType, "account", account), listener);
    }

    /** A new password (already an MD5) after an SMS check. */
    public void createPassword(String username, String pwd, String verifyCode, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/reset_pwd"), params("username", username, "pwd", pwd, "verifycode", verifyCode), listener);
    }

    /** Binds a phone (accountType 1) to the logged-in user. */
    public void bindAccount(int accountType, String account, String pwd, String verifyCode,
                            JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/bind_account"), params("accounttype", "" + accountType, "account", account,
                "pwd", pwd == null ? null : MiscUtil.md5(pwd), "verifycode", verifyCode), listener);
    }

    /** A set-top box scanned by the phone logs in as this user. */
    public void stbRelationLogin(String deviceNo, String deviceType, String flag, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/stb_relation_login"), params("deviceno", deviceNo, "devicetype", deviceType, "flag", flag), listener);
    }

    /** This phone joins the home whose code it scanned. */
    public void mobileRelationLogin(String homeId, String deviceNo, String flag, JSONApiHelper.StringResponseListener listener) {
        get(access("account/user/mobile_relation_login"), params("homeid", homeId, "deviceno", deviceNo, "flag", flag), listener);
    }

    // ---- program types, lists, details

    public void getProgramTypesWithType(String label, JSONApiHelper.CallbackType type, JSONApiHelper.StringResponseListener listener) {
        JSONApiHelper.callJSONAPI(context(), type, slave("homed/programtype/get_list"), params("label", label, "vcontrol", "0"), listener);
    }

    public void getProgramTypesByLabel(String accessToken, String label, JSONApiHelper.CallbackType type,
                                       JSONApiHelper.StringResponseListener listener) {
        RequestParams params = params("label", label, "vcontrol", "0");
        params.put("accesstoken", accessToken);
        JSONApiHelper.callJSONAPI(context(), type, slave("homed/programtype/get_list"), params, listener);
    }

    /** The programs of a type (label), one page. */
    public void getHomedProgramList(String label, int pageIndex, int pageSize, String sortBy, String programType,
                                    JSONApiHelper.StringResponseListener listener) {
        get(slave("homed/program/get_list"), params("label", label, "pageidx", "" + pageIndex, "pagenum", "" + pageSize,
                "sortby", sortBy, "type", programType, "sdsize", "246x138", "chnlsize", AppConfig.channelPosterSize), listener);
    }

    /** Programs by keyword, or by type and filter values; null values are left out. */
    public <T> void filterPrograms(Context context, String keyword, String label, String area, int pageIndex, int pageSize,
                                   Integer sortBy, String year, String actor, Integer filter1, Integer filter2, Integer filter3,
                                   Integer filter4, Integer filter5, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(slave("search/filter"), params("keyword", keyword, "label", label, "area", area, "pageidx", "" + pageIndex,
                "pagenum", "" + pageSize, "sortby", str(sortBy), "year", year, "actor", actor, "filter1", str(filter1),
                "filter2", str(filter2), "filter3", str(filter3), "filter4", str(filter4), "filter5", str(filter5),
                "postersize", "246x138"), cls, callback);
    }

    public void searchByKeyword(String keyword, String label, int pageIndex, int pageSize, Integer sortBy, JSONApiHelper.StringResponseListener listener) {
        get(slave("search/search_by_keyword"), params("keyword", keyword, "label", label, "pageidx", "" + pageIndex,
                "pagenum", "" + pageSize, "sortby", str(sortBy), "sdsize", "246x138"), listener);
    }

    public void searchHotKeywords(String keyword, String type, int pageIndex, int pageSize, JSONApiHelper.StringResponseListener listener) {
        get(slave("search/get_hot_keyword"), params("keyword", keyword, "type", type, "pageidx", "" + pageIndex,
                "pagenum", "" + pageSize), listener);
    }

    /** A chart: label, its kind, how many, poster size ... (top/get_list). */
    public void getRankList(String label, String labelType, String chartType, String num, String sortType, String posterSize,
                            String option, JSONApiHelper.StringResponseListener listener) {
        get(slave("top/get_list"), params("label", label, "labeltype", labelType, "charttype", chartType, "num", num,
                "sorttype", sortType, "postersize", posterSize, "option", option), listener);
    }

    public void getVideoInfo(String videoId, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/video/get_info"), params("videoid", videoId, "postersize", "246x138"), listener);
    }

    public void getEventDetail(String eventId, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/event/get_info"), params("eventid", eventId, "postersize", "246x138"), listener);
    }

    public void getMediaChannelInfo(String channelId, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/channel/get_info"), params("chnlid", channelId, "postersize", "246x138"), listener);
    }

    /** When the channel may not be played, watched back or time-shifted. */
    public void getChannelLimitInfo(String channelId, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/channel/get_limit_info"), params("chnlid", channelId), listener);
    }

    public <T> void getMonitorChannelInfo(String channelId, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(slave("monitor/channel/get_info"), params("chnlid", channelId), cls, callback);
    }

    /** The episodes of a series, one page. */
    public void getSeriesInfo(String seriesId, int pageIndex, int pageSize, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/series/get_info"), params("seriesid", seriesId, "pageidx", "" + pageIndex, "pagenum", "" + pageSize,
                "postersize", "246x138"), listener);
    }

    /** The program guide of a channel between two times (seconds). */
    public void getEventList(String channelId, int pageIndex, int pageSize, String startTime, String endTime, String keyword,
                             String posterSize, int sortType, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/event/get_list"), params("chnlid", channelId, "pageidx", "" + pageIndex, "pagenum", "" + pageSize,
                "starttime", startTime, "endtime", endTime, "keyword", TextUtils.isEmpty(keyword) ? null : keyword,
                "postersize", posterSize, "sorttype", "" + sortType), listener);
    }

    public void getAlbumInfo(String albumId, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/album/get_info"), params("albumid", albumId), listener);
    }

    public void getNewsInfo(String newsId, JSONApiHelper.StringResponseListener listener) {
        get(slave("news/get_info"), params("id", newsId), listener);
    }

    public <T> void getSubjectInfo(String subjectId, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(slave("media/subject/get_info"), params("subjectid", subjectId, "postersize", "246x138"), cls, callback);
    }

    public <T> void getSubjectPrograms(String subjectId, int pageIndex, int pageSize, Class<T> cls,
                                       ServiceHelper.ResponseCallback<T> callback) {
        call(slave("media/subject/get_program_list"), params("subjectid", subjectId, "pageidx", "" + pageIndex,
                "pagenum", "" + pageSize, "postersize", "246x138"), cls, callback);
    }

    /** The stars of a program (the encyclopedia). */
    public void getStarList(String id, int pageIndex, int pageSize, String sortBy, String type,
                            JSONApiHelper.StringResponseListener listener) {
        get(slave("baike/star/get_list"), params("id", id, "pageidx", "" + pageIndex, "pagenum", "" + pageSize,
                "sortby", sortBy, "type", type), listener);
    }

    /** A star's page: name, card, pictures, fans and praise, and whether the user follows it. */
    public void getBaiKeInfo(String id, String posterSize, JSONApiHelper.StringResponseListener listener) {
        get(slave("baike/get_info"), params("id", id, "postersize", posterSize), listener);
    }

    /** A star's works of one content type (1100 series, 1101 films, 1102 shows, 1103 music, 1104 news). */
    public void getRelatedWorks(String id, int pageIndex, int pageSize, String sortBy, String contentType,
                                JSONApiHelper.StringResponseListener listener) {
        get(slave("baike/get_related_works"), params("id", id, "pageidx", "" + pageIndex, "pagenum", "" + pageSize,
                "sortby", sortBy, "contenttype", contentType), listener);
    }

    // ---- recommendations

    /** Programs like the one with that id; option 1 asks for a mixed list. */
    public void getRecommendById(String id, int num, String option, JSONApiHelper.StringResponseListener listener) {
        get(slave("recommend/get_recommend_by_id"), params("id", id, "num", "" + num, "option", option,
                "sdsize", "246x138"), listener);
    }

    /** The recommendations of a type (label). */
    public void getTopRecommend(String label, String num, JSONApiHelper.StringResponseListener listener) {
        get(slave("recommend/get_top_recommend"), params("label", label, "num", num, "sdsize", "246x138"), listener);
    }

    /** A recommendation panel, or the panel of a content type. */
    public void getContentRecommend(String contentType, String panelId, JSONApiHelper.StringResponseListener listener) {
        get(slave("recommend/get_content_recommend"), params("contenttype", contentType, "id", panelId,
                "sdsize", "246x138"), listener);
    }

    /** The ads of a place in the app (3011 start screen, 3022 before a program ...). */
    public <T> void getAdList(String adPosition, String label, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(slave("ad/get_list"), params("adposition", adPosition, "label", label), cls, callback);
    }

    /** The ads of a program. */
    public <T> void getAdListByProgram(String programId, String label, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(slave("ad/get_list"), params("programid", programId, "label", label), cls, callback);
    }

    // ---- the user's own lists

    /** Toggles a favourite: favorite is whether it is one now, so true takes it off the list. */
    public void setFavorite(boolean favorite, String id, JSONApiHelper.StringResponseListener listener) {
        get(slave(favorite ? "favorite/cancel" : "favorite/set"), params("id", id), listener);
    }

    /** Favourites of the types given ("2|4|5"), newest first. */
    public void getFavoriteList(int pageIndex, int pageSize, String type, JSONApiHelper.StringResponseListener listener) {
        getFavoriteListFiltered(pageIndex, pageSize, type, null, "1", listener);
    }

    /** As getFavoriteList; pfFlag also asks for what the channels play now and next. */
    public void getFavoriteListFiltered(int pageIndex, int pageSize, String type, String pfFlag, String isDesc,
                                        JSONApiHelper.StringResponseListener listener) {
        get(slave("favorite/get_list"), params("pageidx", "" + pageIndex, "pagenum", "" + pageSize, "type", type,
                "pfflag", pfFlag, "isdesc", isDesc, "postersize", "246x138"), listener);
    }

    public void getHistoryList(int pageIndex, int pageSize, JSONApiHelper.StringResponseListener listener) {
        get(slave("history/get_list"), params("pageidx", "" + pageIndex, "pagenum", "" + pageSize, "postersize", "246x138"), listener);
    }

    /** Where playback stopped, for a lookback event (isEvent) or a video. */
    public void setEventOffTime(boolean isEvent, String programId, String offTime, JSONApiHelper.StringResponseListener listener) {
        if (isEvent) {
            get(slave("media/event/set_offtime"), params("eventid", programId, "offtime", offTime), listener);
        } else {
            get(slave("media/video/set_offtime"), params("videoid", programId, "offtime", offTime), listener);
        }
    }

    /** Toggles the reminder of a coming event: order is whether it is booked now, so true cancels it. */
    public void setEventOrder(boolean order, String channelId, String eventId, String startTime,
                              JSONApiHelper.StringResponseListener listener) {
        get(slave(order ? "media/event/cancel_order" : "media/event/set_order"), params("chnlid", channelId,
                "eventid", eventId, "ordertime", startTime), listener);
    }

    /** The booked events, from startTime on when given. */
    public void getOrderList(int pageIndex, int pageSize, String startTime, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/event/get_order_list"), params("pageidx", "" + pageIndex, "pagenum", "" + pageSize,
                "starttime", startTime), listener);
    }

    /** What the user shared to the home (type 0) or to one member. */
    public void getShareList(int pageIndex, int pageSize, String type, JSONApiHelper.StringResponseListener listener) {
        get(slave("share/get_list"), params("pageidx", "" + pageIndex, "pagenum", "" + pageSize, "type", type), listener);
    }

    public void deleteShare(String id, String shareId, JSONApiHelper.StringResponseListener listener) {
        get(slave("share/delete"), params("id", id, "shareid", shareId), listener);
    }

    /** Shares a program with a member of the home, with a reason. */
    public void shareContent(String targetUserId, String id, String type, String reason, Context context,
                             JSONApiHelper.StringResponseListener listener) {
        get(slave("share/share"), params("targetid", targetUserId, "targettype", "1", "id", id, "type", type,
                "reason", reason), listener);
    }

    // ---- comments and praise

    public void getCommentList(String id, int pageIndex, int pageSize, JSONApiHelper.StringResponseListener listener) {
        get(slave("score/get_history_comment"), params("id", id, "pageidx", "" + pageIndex, "pagenum", "" + pageSize,
                "asc", "0", "deleteflag", "0"), listener);
    }

    /** The replies under one comment. */
    public void getChildrenComments(Context context, String id, String commentId, JSONApiHelper.StringResponseListener listener) {
        get(slave("score/get_child_comment"), params("id", id, "commentid", commentId), listener);
    }

    /** praiseType 1 praise, 0 down-vote; targetType 0 the program itself, else a comment of it. */
    public void praiseComment(String id, int praiseType, int targetType, JSONApiHelper.StringResponseListener listener) {
        get(slave("score/praise"), params("id", id, "praise", "" + praiseType, "targettype", "" + targetType), listener);
    }

    /** Takes back a praise or down-vote; programId is the program of a comment. */
    public void cancelPraise(String id, String programId, int targetType, JSONApiHelper.StringResponseListener listener) {
        get(slave("score/cancel_praise"), params("id", id, "programid", programId, "flag", "0",
                "targettype", "" + targetType), listener);
    }

    /** The user enters or leaves a program's page (its viewer count). */
    public void enterProgram(String id, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/program/enter"), params("id", id), listener);
    }

    public void exitProgram(String id, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/program/exit"), params("id", id), listener);
    }

    public void reportChannelPlay(String channelId, JSONApiHelper.StringResponseListener listener) {
        get(slave("media/channel/report_play"), params("chnlid", channelId), listener);
    }

    /** The server's clock, {"utc": seconds}. */
    public void getCurrentUtc(JSONApiHelper.StringResponseListener listener) {
        get(slave("system/get_utc"), params(), listener);
    }

    public <T> void getInteractionInfo(int id, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(slave("interaction/get_info"), params("id", "" + id), cls, callback);
    }

    /** The action records collected by UserActionPoster, posted as they are. */
    public <T> void addCollection(String actions, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(slave("collect"), actions, cls, callback);
    }

    /** Feedback: text, a way to reach the user and the addresses of uploaded pictures. */
    public void submitSuggestion(String content, String contact, List<String> pictureUrls,
                                 ServiceHelper.ResponseCallback<BaseResponse> callback) {
        call(slave("system/suggestion/suggest"), params("content", content, "mail", contact,
                "picurl", pictureUrls == null ? null : TextUtils.join("|", pictureUrls), "terminal", AppConfig.appChannel),
                BaseResponse.class, callback);
    }

    // ---- orders and packages

    /** The price of watching a program (programtype 1 channel, 2 video, 3 event) and the packages that allow it. */
    public void getPriceInfo(String programId, String programType, JSONApiHelper.StringResponseListener listener) {
        get(access("feemanager/ordermanager/get_price_info"), params("programid", programId, "programtype", programType), listener);
    }

    /** The user's purchases in one order status. */
    public void getOrderRecordList(int orderStatus, int pageSize, int pageIndex, JSONApiHelper.StringResponseListener listener) {
        get(access("feemanager/ordermanager/get_order_list"), params("orderstatus", "" + orderStatus,
                "pagenum", "" + pageSize, "pageidx", "" + pageIndex), listener);
    }

    public <T> void getPackageList(int pageIndex, int pageSize, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(access("feemanager/package/get_list"), params("pageidx", "" + pageIndex, "pagenum", "" + pageSize), cls, callback);
    }

    public void getPackageDetail(String packageId, String version, JSONApiHelper.StringResponseListener listener) {
        get(access("feemanager/package/get_info"), params("packageid", packageId, "version", version), listener);
    }

    /** The member (VIP) ranks. */
    public void getRankList(int pageIndex, int pageSize, JSONApiHelper.StringResponseListener listener) {
        get(access("feemanager/rank/get_list"), params("pageidx", "" + pageIndex, "pagenum", "" + pageSize), listener);
    }

    public void getRankDetail(String rankId, JSONApiHelper.StringResponseListener listener) {
        get(access("feemanager/rank/get_info"), params("rankid", rankId), listener);
    }

    public void getVipSummaryList(int pageIndex, int pageSize, JSONApiHelper.StringResponseListener listener) {
        get(access("feemanager/rank/get_summary_list"), params("pageidx", "" + pageIndex, "pagenum", "" + pageSize), listener);
    }

    // ---- points

    public void getPointsInfo(JSONApiHelper.StringResponseListener listener) {
        get(access("bonuspoint/member/get_info"), params(), listener);
    }

    public void getPointsDetail(int type, int pageIndex, int pageSize, JSONApiHelper.StringResponseListener listener) {
        get(access("bonuspoint/detail/get_list"), params("type", "" + type, "pageidx", "" + pageIndex, "pagenum", "" + pageSize), listener);
    }

    public void getTaskList(int type, String groupId, JSONApiHelper.StringResponseListener listener) {
        get(access("bonuspoint/task/get_list"), params("type", "" + type, "groupid", groupId), listener);
    }

    public void signIn(JSONApiHelper.StringResponseListener listener) {
        get(access("bonuspoint/sign_in"), params(), listener);
    }

    public void claimStrategy(String strategyId, ServiceHelper.ResponseCallback<BaseResponse> callback) {
        call(access("bonuspoint/strategy/claim"), params("strategyid", strategyId), BaseResponse.class, callback);
    }

    /** A task done (e.g. 305 a share), times and points. */
    public void reportTask(String taskId, int times, int value, ServiceHelper.ResponseCallback<BaseResponse> callback) {
        call(access("bonuspoint/task/report"), params("taskid", taskId, "times", "" + times, "value", "" + value),
                BaseResponse.class, callback);
    }

    // ---- messages

    public <T> void getNoticeTypeList(Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(access("message/notice/get_type_list"), params(), cls, callback);
    }

    public <T> void getNoticeList(String type, int pageIndex, int pageSize, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(access("message/notice/get_list"), params("type", type, "pageidx", "" + pageIndex, "pagenum", "" + pageSize),
                cls, callback);
    }

    /** Marks messages read (status 1): all of the types given ("1|2|"), or the ids given. */
    public <T> void setNoticeStatus(String types, String ids, int status, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(access("message/notice/set_status"), params("type", types, "id", ids, "status", "" + status), cls, callback);
    }

    public <T> void deleteNotice(String ids, Class<T> cls, ServiceHelper.ResponseCallback<T> callback) {
        call(access("message/notice/delete"), params("id", ids), cls, callback);
    }
}
