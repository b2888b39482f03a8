/*
 * Stand-in for the update library's UpdateAppBean: what is known of a new version. The one-letter members are the
 * shortened names the app calls: setters a(path) a(http) b(forced) b("Yes"/"No") c(version) d(url) e(log) f(md5)
 * d(silent); getters a() hide dialog while downloading, e() forced, f() version, g() url, h() log, i() title,
 * k() size, l() ignore box shown, n() only on wifi.
 */
package com.vector.update_app;

import java.io.Serializable;

public class UpdateAppBean implements Serializable {
    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    private String newMd5;
    private String newVersionTitle;
    private String targetSize;
    private boolean constraint;
    private String targetPath;
    private HttpManager httpManager;
    private boolean hideDialog;
    private boolean showIgnoreVersion;
    private boolean onlyWifi;
    private boolean silent;

    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public UpdateAppBean b(String update) {
        this.update = update;
        return this;
    }

    public String f() {
        return newVersion;
    }

    public UpdateAppBean c(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public String g() {
        return apkFileUrl;
    }

    public UpdateAppBean d(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public String h() {
        return updateLog;
    }

    public UpdateAppBean e(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public UpdateAppBean f(String newMd5) {
        this.newMd5 = newMd5;
        return this;
    }

    public String i() {
        return newVersionTitle;
    }

    public String k() {
        return targetSize;
    }

    public boolean e() {
        return constraint;
    }

    public UpdateAppBean b(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public UpdateAppBean a(String targetPath) {
        this.targetPath = targetPath;
        return this;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public UpdateAppBean a(HttpManager httpManager) {
        this.httpManager = httpManager;
        return this;
    }

    public boolean a() {
        return hideDialog;
    }

    void setHideDialog(boolean hideDialog) {
        this.hideDialog = hideDialog;
    }

    public boolean l() {
        return showIgnoreVersion;
    }

    void setShowIgnoreVersion(boolean showIgnoreVersion) {
        this.showIgnoreVersion = showIgnoreVersion;
    }

    public boolean n() {
        return onlyWifi;
    }

    /** Downloads without telling the user on the way. */
    public UpdateAppBean d(boolean silent) {
        this.silent = silent;
        return this;
    }
}
