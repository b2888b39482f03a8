/*
 * Serializable holder for update metadata read through getters: an MD5 string, a list of change
 * lines, the minimum supported version, and one entry per app store with its URL, store name and
 * version.
 */
package com.vector.update_app.custom;

import java.io.Serializable;
import java.util.List;

public class HomedUpdateInfo implements Serializable {

    private int ret;
    private String new_md5;
    private String modify_time;
    private String app_name;
    private List<String> update_content;
    private String app_size;
    private SupportMinVersion min_version;
    private List<StoreVersion> app_store;

    public SupportMinVersion getMinVersion () {
        return min_version;
    }


    public List<StoreVersion> getAppStore() {
        return app_store;
    }

    public List<String> getUpdateContent() {
        return update_content;
    }


    public String getNewMd5() {
        return new_md5;
    }

    /**
     * These inner classes are not static, so each instance keeps a hidden reference to its
     * HomedUpdateInfo, which is serialized along with it.
     */
    public class SupportMinVersion implements Serializable {
        private int version_code;
        private String major_version;
        private String minor_version;

        public int getVersionCode() {
            return version_code;
        }
    }

    public class StoreVersion implements Serializable {
        private String url;
        private String store_name;
        private int version_code;
        private String major_version;
        private String minor_version;
        private String update_time;

        /**
         * Joins the two parts with a dot; e.g. "2" and "5" give "2.5". A missing part appears as
         * "null".
         */
        public String getVersionName () {
            return major_version + "." + minor_version;
        }

        public String getUrl() {
            return url;
        }

        public String getStoreName() {
            return store_name;
        }

        public int getVersionCode() {
            return version_code;
        }
    }
}
