/*
 * Fetches an interaction record by id and shows its title and text in a message dialog. Choosing
 * any option in that dialog reports action 11002 over the shared WebSocketManager. reportAction
 * builds that report as an "f01|"-prefixed JSON frame and can also be called directly with other
 * action types.
 */
package com.melsadex.join.homed.interaction;

import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.InteractionInfo;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.websocket.WebSocketManager;
import com.melsadex.join.protocol.service.ServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionHelper {
    public static final String TAG = "InteractionHelper";
    private static InteractionHelper sInstance;

    private InteractionHelper() {

    }

    public static InteractionHelper getInstance() {
        if (sInstance == null) {
            sInstance = new InteractionHelper();
        }
        return sInstance;
    }

    public void fetchAndShowInteraction(int id, int messageid) {
        ApiManager.getInstance().getInteractionInfo(id, InteractionInfo.class,
                new ServiceHelper.ResponseCallback<InteractionInfo>() {
                    @Override
                    public void onResponse(boolean isSuccess, InteractionInfo item) {
                        // The dialog appears only for a reply with ret 0 whose title and content
                        // text are both non-empty; any other response is dropped without notice.
                        if (item != null && item.ret == 0 && item.content != null && !TextUtils.isEmpty(item.title)
                                && !TextUtils.isEmpty(item.content.text)) {
                            DialogUtils.showMessageDialog(item.title, item.content.text, new DialogUtils.OnSelectListener() {
                                @Override
                                public void onSelect(int which) {
                                    // The chosen option index is not checked, so every choice
                                    // reports the same action with the same interaction id and
                                    // message id.
                                    reportAction(11002, id, messageid);
                                }
                            }).show();
                        }
                    }
                });
    }

    public void reportAction(int actiontype, int id, int messageid) {
        JSONObject json = new JSONObject();
        try {
            // Every value except deviceid is stored as a string. actiontime is whole seconds, so a
            // clock of 5999 ms gives "5". Note that id goes under relationid and messageid under
            // interactionid.
            json.put("actiontype", actiontype + "");
            json.put("relationid", id + "");
            json.put("interactionid", messageid + "");
            json.put("userid", AppConfig.userId + "");
            json.put("actiontime", System.currentTimeMillis() / 1000 + "");
            json.put("deviceid", AppConfig.deviceId);
            Log.i(TAG, json.toString());

            // If no client exists yet, sendMessage starts a connection and resends after a delay,
            // so a report made before the socket exists is not sent immediately.
            WebSocketManager.getInstance(BaseApplication.instance).sendMessage("f01|" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
