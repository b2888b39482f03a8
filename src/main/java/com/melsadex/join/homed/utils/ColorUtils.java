package com.melsadex.join.homed.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Checks of values the style file and the forms hand in. */
public class ColorUtils {
    private static final Pattern COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");

    /** #RRGGBB or #AARRGGBB, which Color.parseColor takes. */
    public static boolean isValidColor(String color) {
        return !TextUtils.isEmpty(color) && COLOR.matcher(color.trim()).matches();
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }
}
