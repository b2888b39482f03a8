package com.melsadex.join.homed.utils;

import java.io.File;

public class FileUtils {

    /** The bytes of all files under dir, sub-folders included; 0 for a missing dir. */
    public static double getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        double size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }
}
