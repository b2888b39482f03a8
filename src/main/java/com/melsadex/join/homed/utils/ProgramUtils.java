package com.melsadex.join.homed.utils;

import android.text.TextUtils;

import com.melsadex.join.homed.entity.TypeListObject;

public class ProgramUtils {

    /** Whether the program type is the one with this label_position. */
    public static boolean matchesType(TypeListObject.TypeChildren type, int labelPosition) {
        return type != null && type.getLabelPosition() == labelPosition;
    }

    /** An issue index yyyyMMdd as MM-dd, 20180315 gives 03-15; other values come back as they are. */
    public static String formatIssueDate(String idx) {
        if (!TextUtils.isEmpty(idx) && idx.length() == 8 && TextUtils.isDigitsOnly(idx)) {
            return idx.substring(4, 6) + "-" + idx.substring(6);
        }
        return idx;
    }
}
