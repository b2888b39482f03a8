package com.melsadex.alarm.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * 使用AndPermission申请Manifest.permission.CALL_PHONE权限
 *
 */
public class CallPermissionHelper {
    private Context context;
    private Callback callback;
    private String phone;

    /**
     * Both arguments are kept as given and used later by the request, so the context must outlive
     * any pending permission dialog.
     */
    public CallPermissionHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface Callback {
        /** Called once the call to the phone is started. */
        default void onCalling() {
        }
    }


    /**
     * Start to request permission; once it is granted, phone is called.
     */
    public void requestCallPhonePermission(String phone) {
        this.phone = phone;
        // The request code 110 is the only key the library hands back to callbacks on this object,
        // so any result handling registered later must match it.
        AndPermission.with(context)
                .requestCode(110)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(this)
                .rationale(new RationaleListener() {
                    // Runs only when the user has already denied the permission once; the dialog
                    // lets them retry or cancel the pending request.
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 显示权限说明对话框
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                })
                .start();
    }

    /**
     * The library calls this back on this object, by the request code 110, once CALL_PHONE is
     * granted.
     */
    @PermissionYes(110)
    private void callPhone(List<String> grantedPermissions) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        callback.onCalling();
    }
}
