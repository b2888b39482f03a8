/*
 * Builds one action line for upload: a five-value header, then optional key/value pairs, as
 * "\n<?><[a,b,c,d,e]><|><(k,v)><&><(k,v)>". Callers fill the header with addHeaderParams or five
 * addBaseParam calls, add pairs with put, then call build, which returns null unless exactly five
 * header values were added. The static fields hold playback state shared across the app; the
 * heartbeat reads them and reset clears them.
 */
package com.melsadex.join.homed.action;

import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserActionParam {
    /**
     * Only the size of this list is used, as the count of header values build requires; the names
     * follow the order addHeaderParams adds them.
     */
    private static List<String> BASE_PARAM_KEYS = Arrays.asList(
            "Service", "Time", "user_id", "Region", "device_id"
    );

    //关联信息1
    public static String primaryId = "";
    //关联信息2
    public static String secondaryId = "";
    //关联信息3
    public static String tertiaryId = "";
    /**
     * When nonzero, the heartbeat adds an M pair for one vendor.
     */
    public static int extraFlag = 0;

    // playback state reported by the heartbeat; 0 means none
    public static int type = 0;

    /**
     * The heartbeat reports playback fields only while this is true.
     */
    public static boolean active = false;

    /**
     * A HashMap, so pairs come out of build in no set order, and a repeated key keeps only its
     * last value.
     */
    private Map<String, String> params = new HashMap<String, String>();

    private List<String> baseParams = new ArrayList<String>();

    public String build() {
        String baseString = buildBaseParams();
        if (TextUtils.isEmpty(baseString))
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("<?>");
        sb.append(baseString);
        // With no pairs the line ends after the header, without the <|> marker.
        if (params != null && params.size() > 0) {
            boolean isFirst = true;
            sb.append("<|>");
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // 第一个后面不需要加<&>
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("<&>");
                }
                sb.append("<(");
                sb.append(entry.getKey());
                sb.append(",");
                // An empty or null value is written as 0, so put("PA", "") yields <(PA,0)>.
                sb.append(TextUtils.isEmpty(entry.getValue()) ? "0" : entry.getValue());
                sb.append(")>");
            }
            return sb.toString();
        }
        return sb.toString();
    }

    void addBaseParam(String value) {
        baseParams.add(value);
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    private String buildBaseParams() {
        if (baseParams == null || baseParams.size() != BASE_PARAM_KEYS.size()) {
            Log.i("UserActionParam", "baseParaList error");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<[");
        // The first value (the service code) is written as is, even if empty; later empty values
        // become 0, so 0122, t, 42, "", 7 gives <[0122,t,42,0,7]>.
        for (int i = 0; i < baseParams.size(); i++) {
            if (i != 0) {
                sb.append(",");
                sb.append(TextUtils.isEmpty(baseParams.get(i)) ? "0" : baseParams.get(i));
            } else {
                sb.append(baseParams.get(i));
            }
        }
        sb.append("]>");
        return sb.toString();
    }

    public static void reset() {
        active = false;
        type = 0;
        primaryId = "";
        secondaryId = "";
        tertiaryId = "";
        extraFlag = 0;
    }

    public void addHeaderParams(String service) {
        // A negative loginState adds no header, so build later returns null and the caller stores
        // nothing.
        if (AppConfig.loginState < 0)
            return;
        addBaseParam(service);
        addBaseParam("" + Calendar.getInstance().getTimeInMillis());
        // A guest login with analytics on reports a guest_ prefixed device id; otherwise the user
        // id is used.
        addBaseParam(AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? ("guest_" + DeviceUtils.getDeviceId(BaseApplication.instance)) : (AppConfig.userId + ""));
        // The region is always empty here, so build writes 0.
        addBaseParam("");
        addBaseParam(AppConfig.loginState == 0 && AppConfig.analyticsEnabled ? AppConfig.defaultEndTime : ("" + AppConfig.deviceId));
    }
}
