package com.melsadex.join.homed.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.melsadex.join.homed.network.MiscUtil;

import java.util.Random;

/**
 * This phone's identity towards the platform: a device id of digits, kept for the life of the
 * install, and the device number the server takes, the id plus one check character.
 */
public class DeviceUtils {
    private static String deviceId;

    /** Twelve digits from the Android id, or random ones when there is none; the same each call. */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        SharedPreferences prefs = context.getSharedPreferences("homed_device", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            long seed = TextUtils.isEmpty(androidId) ? new Random().nextLong() : androidId.hashCode();
            deviceId = String.format("%012d", Math.abs(seed % 1000000000000L));
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /** The device id followed by the eighth hex digit of its MD5. */
    public static String getDeviceNo(Context context) {
        String id = getDeviceId(context);
        return id + MiscUtil.md5(id).substring(7, 8);
    }
}
