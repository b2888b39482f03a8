package com.melsadex.join.homed.network;

import java.util.Locale;

public class FileSizeFormat {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** 512B, 1.5KB, 20.3MB ...: one decimal from KB up. */
    public static String formatBytes(double bytes) {
        int unit = 0;
        while (bytes >= 1024 && unit < UNITS.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%.0f%s", bytes, UNITS[0])
                : String.format(Locale.US, "%.1f%s", bytes, UNITS[unit]);
    }
}
