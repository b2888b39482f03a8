/*
 * Handles an order alarm broadcast: when push messages are enabled in the app's private settings,
 * it shows a notification for the order carried in the intent, then asks the server for upcoming
 * orders and arms the next alarm. The alarm chain continues only if the fetch returns an order
 * starting more than the heartbeat gap from now.
 */
package com.melsadex.join.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.NotificationUtils;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.mobile.application.MobileApplication;

public class NewAlarmReceiver extends BroadcastReceiver {
	/**
	 * Set in onReceive before the notification is shown; it holds the context of the last
	 * broadcast handled.
	 */
	Context context;

	private void fetchUpcomingOrders() {
		long currentTime = DateUtil.getCurrentSeconds();
		// Asks for at most two orders starting after the heartbeat gap, which is enough to pick the
		// next one once a near-due order is skipped.
		String url = AppConfig.slaveUrl + "media/event/get_order_list?" +
				"accesstoken=" + AppConfig.accessToken + 
				"&pageidx=1&pagenum=2" +
				"&starttime=" + (currentTime + AppConfig.heartbeatSeconds);
		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				if (result != null) {
					OrderListObject listObject = JsonUtils.fromJson(result, OrderListObject.class);
					if (listObject != null && listObject.getOrderInfoList() != null && listObject.getOrderInfoList().size() > 0) {
						// schedule the alarm for the first order starting beyond the threshold
						for (OrderListObject.OrderInfo info : listObject.getOrderInfoList()) {
							// Rechecks against the time when the response arrives, because the
							// network call can be slow. For example, with a heartbeat of 60 and
							// now at 1000, an order at 1050 is skipped and one at 1100 is
							// scheduled.
							if (info.getStart_time() - DateUtil.getCurrentSeconds() > AppConfig.heartbeatSeconds) {
								MobileApplication.instance.setAlarm(info);
								break;
							}
		                }
					}
				}
			}
		});

	}

	@Override
    public void onReceive(Context context, Intent intent) {
        if ("shuliyun.action.order.alarm".equals(intent.getAction())) {
        	Logger.log("order alarm received");
        	this.context = context;
        	SharedPreferences settings = context.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE);
        	// Notifications stay on unless the "pushmessage" setting is explicitly false.
        	if (settings.getBoolean("pushmessage", true)) {
        		Bundle bundle = intent.getBundleExtra("data");
    			OrderListObject.OrderInfo orderInfo = null;
        		// A missing "data" bundle leaves orderInfo null, and the notification call still
        		// receives it.
        		if (bundle != null) {
        			orderInfo = (OrderListObject.OrderInfo) bundle.getSerializable("orderinfo");
        		}
    			NotificationUtils.showOrderNotification(this.context, orderInfo);
        	}

    		// Runs whether or not a notification was shown, so turning push off does not stop the
    		// rescheduling.
    		fetchUpcomingOrders();
        }
    }

}
