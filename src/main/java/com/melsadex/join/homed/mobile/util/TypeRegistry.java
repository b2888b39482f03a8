/*
 * Keeps a lazily filled lookup of programme category display data, keyed by the decimal string of
 * each type id. The map is static, so all callers share it, and getInstance creates the singleton
 * and refills the map whenever it is empty. getTypeInfo and getIconResForType read from the map,
 * and each miss returns a newly built vod fallback rather than null.
 */
package com.melsadex.join.homed.mobile.util;

import android.text.TextUtils;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;

import java.util.HashMap;

/**
 * 节目分类信息
 */

public class TypeRegistry {
    private static TypeRegistry instance;
    /**
     * Keys are "" + id, so a lookup must use the plain decimal form, such as "879"; "-1" is the
     * custom ranking entry.
     */
    static HashMap<String, TypeInfo> typeMap = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls create only one instance. If the map has been
     * emptied, it is reloaded on the next call.
     */
    public static synchronized TypeRegistry getInstance() {
        if (instance == null) {
            instance = new TypeRegistry();
            loadTypes();
        } else {
            if (typeMap.size() <= 0)
                loadTypes();
        }

        return instance;
    }

    /**
     * Clears the map and refills it, and a put for an existing key overwrites it, so later entries
     * win. The ids 10001, 10002, 879, 926 and 940 are put twice with identical values, and "-1"
     * twice with different glyphs, so only the second "-1" glyph is kept. Entries keyed by
     * AppConfig constants would also overwrite each other if two constants shared a value.
     */
    private static void loadTypes() {
        typeMap.clear();
        // 全部
        typeMap.put("0", new TypeInfo(0, "全部", "\u4e77", "#b16b37"));

        typeMap.put("" + 10001, new TypeInfo(10001, "", "\u4e76", "#4690e9"));
        typeMap.put("" + 10002, new TypeInfo(10002, "", "\u4eb0", "#EBB523"));
        typeMap.put("" + 879, new TypeInfo(879, "", "\u4f7b", "#F28300"));
        typeMap.put("" + 926, new TypeInfo(926, "", "\u4e65", "#19B5B6"));
        typeMap.put("" + 940, new TypeInfo(940, "", "\u4e78", "#65CCED"));

        //自定义
        //排行榜item
        typeMap.put("" + -1, new TypeInfo(-1, "排行榜", "\u5541", "#7687F1", R.drawable.ic_type_sort));
        //直播item
        typeMap.put("" + AppConfig.typeLive, new TypeInfo(AppConfig.typeLive, "电视直播", "\uff8e", "#E7507B", R.drawable.ic_type_tv_series));
        //点播item
        typeMap.put("" + AppConfig.typeVod, new TypeInfo(AppConfig.typeVod, "精彩点播", "\uff9e", "#F26C60", R.drawable.ic_type_movie));
        //回看item
        typeMap.put("" + AppConfig.typeFeedback, new TypeInfo(AppConfig.typeFeedback, "电视回看", "\u4e72", "#7687F1", R.drawable.ic_type_lookback));
        typeMap.put("" + AppConfig.typeAlarm, new TypeInfo(AppConfig.typeAlarm, "", "\u1f7c", "#FBA405", R.drawable.ic_type_variety));
        typeMap.put("" + AppConfig.typeSetting, new TypeInfo(AppConfig.typeSetting, "", "\u4e74", "#58B2D4", R.drawable.ic_type_music));
        typeMap.put("" + AppConfig.codeAuthFailed, new TypeInfo(AppConfig.codeAuthFailed, "", "\u4e75", "#F28300", R.drawable.ic_type_ipanel));
        typeMap.put("" + AppConfig.typeHelp, new TypeInfo(AppConfig.typeHelp, "", "\u4e78", "#65CCED", R.drawable.ic_type_news));
        typeMap.put("" + AppConfig.typeRecord, new TypeInfo(AppConfig.typeRecord, "", "\u1f8c", "#FF7C9E", R.drawable.ic_type_tv_series));
        typeMap.put("" + AppConfig.typeUpdate, new TypeInfo(AppConfig.typeUpdate, "", "\uff7c", "#4690e9", R.drawable.ic_type_sport));
        typeMap.put("" + AppConfig.typeMessage, new TypeInfo(AppConfig.typeMessage, "", "\uff7c", "#4690e9"));
        typeMap.put("" + AppConfig.typeNotice, new TypeInfo(AppConfig.typeNotice, "", "\uff6c", "#69Ba53", R.drawable.ic_type_edu));
        // 百科
        typeMap.put("" + AppConfig.pageSize, new TypeInfo(AppConfig.pageSize, "", "\u6427", "#039be5", R.drawable.ic_type_baike));//纪录片
        typeMap.put("" + AppConfig.pageLimit, new TypeInfo(AppConfig.pageLimit, "", "\u6427", "#039be5", R.drawable.ic_type_documentary));
        typeMap.put("" + 10001, new TypeInfo(10001, "", "\u4e76", "#4690e9"));
        typeMap.put("" + 10002, new TypeInfo(10002, "", "\u4eb0", "#EBB523"));
        typeMap.put("" + 879, new TypeInfo(879, "", "\u4f7b", "#F28300"));
        typeMap.put("" + 926, new TypeInfo(926, "", "\u4e65", "#19B5B6"));
        typeMap.put("" + 940, new TypeInfo(940, "", "\u4e78", "#65CCED"));

        //自定义
        //排行榜item
        typeMap.put("" + -1, new TypeInfo(-1, "排行榜", "\uff66", "#7687F1", R.drawable.ic_type_sort));

    }


    /**
     * 根据传入的类型 获取对应的分类详细信息
     */
    public TypeInfo getTypeInfo(String typeId) {
        // A null or empty id, or an empty map, gets the vod fallback. It is built with the
        // four-argument constructor, so its icon is ic_type_unknown_1 rather than the
        // ic_type_movie of the registered vod entry.
        if (typeMap.size() <= 0 || TextUtils.isEmpty(typeId)) {
            return new TypeInfo(AppConfig.typeVod, "精彩点播", "\uff9e", "#F26C60");
        }
        TypeInfo info = typeMap.get(typeId);
        if (info != null)
            return info;
        else
            return new TypeInfo(AppConfig.typeVod, "精彩点播", "\uff9e", "#F26C60");
    }

    /**
     * Display data for one category: id, name, glyph string, colour as a hex string, and an icon
     * resource.
     */
    public static class TypeInfo {
        private int id;
        private String name;
        private String glyph;
        private String color;
        private int iconRes;

        /**
         * Without an icon argument, the icon defaults to ic_type_unknown_1.
         */
        public TypeInfo(int id, String name, String glyph, String color) {
            this.id = id;
            this.name = name;
            this.glyph = glyph;
            this.color = color;
            this.iconRes = R.drawable.ic_type_unknown_1;
        }

        public TypeInfo(int id, String name, String glyph, String color, int iconRes) {
            this.id = id;
            this.name = name;
            this.glyph = glyph;
            this.color = color;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * Looks the type up by its decimal string, so 879 becomes "879"; a type that is not registered
     * gets the fallback's ic_type_unknown_1.
     */
    public int getIconResForType(int type) {
        TypeInfo typeInfo = getTypeInfo("" + type);
        if (typeInfo != null)
            return typeInfo.iconRes;
        else
            return R.drawable.ic_type_movie;
    }
}
