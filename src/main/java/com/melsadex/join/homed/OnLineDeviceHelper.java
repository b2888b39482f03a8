package com.melsadex.join.homed;

import cn.melsadex.android.net.request.RequestParams;

import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.List;

/**
 * The devices of the user's home that are online now (phones, set-top boxes), for pushing what
 * plays to a TV.
 */
public class OnLineDeviceHelper {

    public interface DeviceListCallback {
        /** The online devices; null when the server could not be asked or refused. */
        void onDevicesLoaded(List<RespDevList.Device> devices);
    }

    public static void fetchOnlineDevices(final DeviceListCallback callback) {
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("homeid", "" + AppConfig.homeId);
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(AppConfig.accessUrl + "account/home/get_online_device");
        helper.callServiceAsync(null, params, RespDevList.class, new ServiceHelper.ResponseCallback<RespDevList>() {
            @Override
            public void onResponse(boolean success, RespDevList result) {
                callback.onDevicesLoaded(result == null || result.getRet() != 0 ? null : result.getList());
            }
        });
    }
}
