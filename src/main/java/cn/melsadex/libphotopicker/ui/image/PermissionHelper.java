/*
 * Requests one runtime permission for an activity and reports the outcome through
 * PermissionCallback. If the permission is already held, requestPermission reports granted at
 * once. Otherwise it either shows a dialog leading to the app's settings screen, when the system
 * says a rationale should be shown, or asks the system with request code 110. The activity must
 * forward its onRequestPermissionsResult here, and that method completes the stored callback.
 */
package cn.melsadex.libphotopicker.ui.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {

    private Activity activity;
    /**
     * Set by requestPermission and read later by onRequestPermissionsResult; a null argument keeps
     * the previous callback.
     */
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 110:
                // Only the first result is read, and an empty array, as from an interrupted
                // request, counts as denial and shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.log("PermissionHelper,获取到了权限");
                    callback.onGranted();
                } else {
                    ToastUtils.show(activity, "需要权限,请开启权限后进入应用");
                    callback.onDenied();
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestPermission(final String permission, final PermissionCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }

        int res = ActivityCompat.checkSelfPermission(activity, permission);
        if (res != PackageManager.PERMISSION_GRANTED) {
            // The rationale check and the request use the permission argument, as does the
            // initial check.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("app需要开启权限才能使用此功能");
                // Opening settings fires no callback; the outcome is known only after the user
                // returns and the check runs again.
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the method argument rather than the field, so this path reports
                        // nothing when null was passed.
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
                builder.create().show();
            } else {
                // The system answers through the activity, which must pass code 110 back to
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 110);
            }
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

}
