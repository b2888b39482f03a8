/*
 * Shows an app-update dialog built from an UpdateAppBean in the fragment arguments, and drives
 * downloading and installing the new package. Lifecycle order matters: onCreate records the
 * activity and style, onViewCreated binds the views, then onActivityCreated reads the arguments
 * and sets texts, colors and click handlers. Pressing OK checks the network and Wi-Fi, then binds
 * DownloadService and hands it a callback that updates the progress bar and buttons. In forced
 * (constraint) mode the ignore option is hidden, close ends the process, back sends the user home,
 * and after a download the dialog stays open with an install button.
 */
package com.vector.update_app.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.vector.update_app.R;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

public class HomedUpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances. It is true from onCreate until onDestroyView,
     * which lets other code check whether an update dialog is up.
     */
    public static boolean isShowing = false;
    private TextView titleText;
    private com.vector.update_app.listener.IUpdateDialogFragmentListener updateListener;
    private DownloadService.DownloadBinder downloadBinder;
    private UpdateAppBean updateInfo;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            startDownload((DownloadService.DownloadBinder) service);
        }
    };
    /**
     * Captured in onCreate. The install callback uses it right after dismissing the dialog.
     */
    Activity activity;

    /**
     * The bundle should carry the UpdateAppBean under update_dialog_values, and optionally
     * theme_color and top_resId, all read in onActivityCreated. A null bundle leaves the arguments
     * unset.
     */
    public static HomedUpdateDialogFragment newInstance(Bundle bundle) {
        HomedUpdateDialogFragment fragment = new HomedUpdateDialogFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    private int defaultThemeColor = 0xfff28300;
    private int defaultTopResId = R.mipmap.lib_update_app_top_bg;
    private TextView updateInfoText;
    private CheckBox ignoreCheckBox;
    private View buttonLayout;
    private View ignoreLayout;
    private TextView okButton;
    private TextView closeButton;
    private NumberProgressBar progressBar;
    private TextView newVersionText;
    private View divider;

    private void applyColors(int color, int topRes) {
        progressBar.setProgressTextColor(color);
        progressBar.setReachedBarColor(color);
        titleText.setTextColor(color);
        divider.setBackgroundColor(color);
    }

    /**
     * Called from onViewCreated, before initData, so every view field is set before texts or
     * listeners are applied. The scrolling movement method lets a long update log scroll inside
     * its TextView.
     */
    private void bindViews(View view) {
        updateInfoText = view.findViewById(R.id.tv_update_info);
        updateInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleText = view.findViewById(R.id.tv_title);
        okButton = view.findViewById(R.id.btn_ok);
        progressBar = view.findViewById(R.id.npb);
        closeButton = view.findViewById(R.id.tv_close);
        ignoreLayout = view.findViewById(R.id.ll_ignore);
        ignoreCheckBox = view.findViewById(R.id.checkbox_ignore);
        newVersionText = view.findViewById(R.id.tv_new_version);
        divider = view.findViewById(R.id.line);
        buttonLayout = view.findViewById(R.id.ll_wrap_btn);
    }

    /**
     * Runs once DownloadService connects. Without update info it returns before keeping the
     * binder, so cancelDownload and stopDownload stay no-ops. Most callbacks below first check
     * isRemoving, so a dialog being torn down is not updated.
     */
    private void startDownload(DownloadService.DownloadBinder service) {
        if (updateInfo == null) {
            return;
        }
        downloadBinder = service;
        downloadBinder.start(updateInfo, new DownloadService.DownloadCallback() {
            @Override
            public boolean onInstallAppAndAppOnForeground(File apkFile) {
                if (!updateInfo.isConstraint()) {
                    HomedUpdateDialogFragment.this.dismiss();
                }
                if (activity != null) {
                    com.vector.update_app.utils.AppUpdateUtils.installApp(activity, apkFile);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFinish(File apkFile) {
                // Always returns true. Forced mode keeps the dialog open with an install button.
                // Otherwise the dialog closes with dismissAllowingStateLoss, which does not throw
                // if the activity's state was already saved.
                if (isRemoving()) return true;
                if (updateInfo.isConstraint()) {
                    showInstallButton(apkFile);
                } else {
                    dismissAllowingStateLoss();
                }
                return true;
            }

            @Override
            public void onProgress(float progress, long total) {
                if (isRemoving()) return;
                // The service reports a fraction from 0 to 1; e.g. 0.456 becomes round(45.6) = 46
                // on the 0–100 bar.
                progressBar.setProgress(Math.round(progress * 100));
                progressBar.setMax(100);
            }

            @Override
            public void setMax(long total) {
            }

            @Override
            public void onError(String error) {
                if (isRemoving()) return;

                // A failed non-forced download just closes the dialog. In forced mode the buttons
                // come back and OK is routed to onOkClicked again, so the user can retry.
                if (!updateInfo.isConstraint()) {
                    dismissAllowingStateLoss();
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (!updateInfo.isConstraint() && updateInfo.isShowIgnoreVersion()) {
                    ignoreLayout.setVisibility(View.VISIBLE);
                }
                buttonLayout.setVisibility(View.VISIBLE);
                okButton.setOnClickListener(HomedUpdateDialogFragment.this);
            }

            @Override
            public void onStart() {
                if (isRemoving()) return;
                // Hides the ignore row and the buttons while downloading, so OK and close can't be
                // pressed until finish or error restores them.
                progressBar.setVisibility(View.VISIBLE);
                if (ignoreLayout.getVisibility() == View.VISIBLE) {
                    ignoreLayout.setVisibility(View.GONE);
                }
                buttonLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the buttons again but replaces OK's listener with one that installs this exact file
     * directly, skipping the network checks in onOkClicked. It is used after a forced download
     * finishes, or when a downloaded package already exists.
     */
    private void showInstallButton(final File apkFile) {
        progressBar.setVisibility(View.GONE);
        if (!updateInfo.isConstraint() && updateInfo.isShowIgnoreVersion()) {
            ignoreLayout.setVisibility(View.VISIBLE);
        }
        buttonLayout.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 安装包下载成功,启动安装
                 */
                com.vector.update_app.utils.AppUpdateUtils.installApp(HomedUpdateDialogFragment.this, apkFile);
            }
        });
    }


    private void initData() {
        Bundle arguments = getArguments();
        // Reads the arguments set through newInstance. A null bean leaves the texts and click
        // handlers unset, but the colors are still applied.
        updateInfo = (UpdateAppBean) arguments.getSerializable("update_dialog_values");
        resolveThemeColors();
        if (updateInfo != null) {
            String targetSize = updateInfo.getTargetSize();
            String updateDetail = updateInfo.getUpdateLog();
            String versionName = updateInfo.getNewVersion();
            String newVersionName = updateInfo.getUpdateDefDialogTitle();
            // This local String shadows the updateInfo field for the rest of the block, which is
            // why the lines below use this.updateInfo.
            String updateInfo = "";

            // The message is the size line plus a blank line, followed by the update log. For
            // example, size 12M and log "Bug fixes" give the size line, an empty line, then "Bug
            // fixes". If both are empty, the text is blank.
            if (!TextUtils.isEmpty(targetSize)) {
                updateInfo = "新版本大小：" + targetSize + "\n\n";
            }

            if (!TextUtils.isEmpty(updateDetail)) {
                updateInfo = updateInfo + updateDetail;
            }

            updateInfoText.setText(updateInfo);

            // A non-empty dialog title from the bean wins. Otherwise the title resource is
            // formatted with the installed version name and the new version.
            newVersionText.setText(TextUtils.isEmpty(newVersionName) ? String.format(getResources().getString(R.string.homed_update_version_title), com.vector.update_app.utils.AppUpdateUtils.getVersionName(getContext()), versionName) : newVersionName);
            // Forced updates hide the ignore row and label the close button as exiting the app,
            // which matches onClick ending the process for that button.
            if (this.updateInfo.isConstraint()) {
                this.ignoreLayout.setVisibility(View.GONE);
                this.closeButton.setText(getResources().getString(R.string.homed_update_exit_app));
                this.okButton.setText(getResources().getString(R.string.homed_update_now));
            } else {
                this.closeButton.setText(getResources().getString(R.string.homed_update_later));
                this.okButton.setText(getResources().getString(R.string.homed_update_now));
                if (this.updateInfo.isShowIgnoreVersion()) {
                    this.ignoreLayout.setVisibility(View.VISIBLE);
                }
            }
            setClickListeners();
        }
    }

    /**
     * -1 marks a missing value, and theme_color and top_resId each fall back to their own default
     * independently. A color argument of exactly -1, which is opaque white as an ARGB int, can't
     * be passed and becomes the default.
     */
    private void resolveThemeColors() {
        Bundle arguments = getArguments();
        int themeColor = arguments.getInt("theme_color", -1);
        int topResId = arguments.getInt("top_resId", -1);
        if (-1 == topResId) {
            if (-1 == themeColor) {
                themeColor = this.defaultThemeColor;
            }
            topResId = this.defaultTopResId;
        } else if (-1 == themeColor) {
            themeColor = this.defaultThemeColor;
        }
        applyColors(themeColor, topResId);
    }

    private void setClickListeners() {
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ignoreLayout.setOnClickListener(this);
    }

    /**
     * 点击确定按钮时回调
     */
    private void onOkClicked() {
        // There are four outcomes. With no network, a notice is shown and nothing else happens. On
        // mobile data, the user is asked first. On Wi-Fi, the service is bound and the dialog
        // stays open to show progress, unless it is hideable and not forced; then a toast says the
        // update runs in the background and the dialog closes. An already downloaded package is
        // installed directly.
        if (!com.vector.update_app.utils.AppUpdateUtils.appIsDownloaded(updateInfo)) {
            if (!HttpHelper.isNetworkAvailable(getContext())) {
                HttpHelper.logMessage("网络不可用");
                showNetworkErrorDialog();
                return;
            }
            if (!com.vector.update_app.utils.AppUpdateUtils.isWifi(getContext())) {
                HttpHelper.logMessage("使用的不是WIFI");
                showWifiWarningDialog();
                return;
            }
            bindDownloadService();
            // Returning here keeps the dialog open so the progress callbacks have views to update.
            if (!updateInfo.isHideDialog() || updateInfo.isConstraint()) {
                return;
            }
            Toast.makeText(getContext().getApplicationContext(), "app后台更新", Toast.LENGTH_SHORT).show();

        } else {
            File apkFile = com.vector.update_app.utils.AppUpdateUtils.getAppFile(updateInfo);
            com.vector.update_app.utils.AppUpdateUtils.installApp(this, apkFile);
            // Forced mode keeps the dialog up with an install button, so the install can be
            // started again from the dialog.
            if (this.updateInfo.isConstraint()) {
                showInstallButton(com.vector.update_app.utils.AppUpdateUtils.getAppFile(this.updateInfo));
                return;
            }
        }
        dismiss();
    }

    /**
     * wifi 下载提示
     */
    private void showWifiWarningDialog() {
        // setContentView comes after show because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.homed_update_alert_dialog, null);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView msgView = view.findViewById(R.id.tv_message);
        Button btnConfirm = view.findViewById(R.id.btn_dialog_left);
        Button btnCancel = view.findViewById(R.id.btn_dialog_right);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(view);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
        DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        // Width is 80% of the screen width; e.g. 1080 px becomes 864 px.
        p.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕宽度的80%
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);

        titleView.setText("温馨提示");
        msgView.setText("当前网络使用的是运营商流量数据\n是否继续下载？");
        btnCancel.setText("土豪随意");
        btnConfirm.setText("暂不升级");
        // btnCancel, the right button, is the proceed action despite its name. It starts the
        // download over mobile data, and closes the update dialog only when that dialog is
        // hideable and not forced.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bindDownloadService();
                if (updateInfo.isHideDialog() && !updateInfo.isConstraint()) {
                    Toast.makeText(getContext().getApplicationContext(), "app后台更新", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

        });
        // The left button declines. In forced mode it only closes this alert, so the update dialog
        // stays and the user must still choose.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!updateInfo.isConstraint()) {
                    cancelDownload();
                    if (updateListener != null) {
                        updateListener.onUpdateNotifyDialogCancel(updateInfo);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * 提示用户网络不可用
     */
    private void showNetworkErrorDialog() {
        // Uses the same layout as the Wi-Fi alert but hides the left button, leaving a single
        // acknowledge button that only closes the alert.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.homed_update_alert_dialog, null);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView msgView = view.findViewById(R.id.tv_message);
        Button btnConfirm = view.findViewById(R.id.btn_dialog_left);
        Button btnCancel = view.findViewById(R.id.btn_dialog_right);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(view);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
        DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        p.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕宽度的80%
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);

        titleView.setText("温馨提示");
        msgView.setText("当前网络不可用，请检查网络连接！");
        btnConfirm.setVisibility(View.GONE);
        btnCancel.setText("确定");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void bindDownloadService() {
        Context context = getContext();
        if (context != null) {
            // Binds with the application context, so the connection is not tied to the activity,
            // and startDownload runs once the service connects. With no context, nothing is bound
            // and only a log line is written.
            DownloadService.bindService(context.getApplicationContext(), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    startDownload((DownloadService.DownloadBinder) service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            });
        } else {
            HttpHelper.logMessage("context is null,can not bind service");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the views bound there exist when initData fills them.
        initData();
    }


    public HomedUpdateDialogFragment setUpdateListener(com.vector.update_app.listener.IUpdateDialogFragmentListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    /**
     * cancelDownload passes a message to the binder's stop and stopDownload does not. Both do
     * nothing if the service never connected.
     */
    public void cancelDownload() {
        if (downloadBinder != null) {
            downloadBinder.stop("取消下载");
        }
    }


    public void stopDownload() {
        if (downloadBinder != null) {
            downloadBinder.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            onOkClicked();
        } else if (id == R.id.tv_close) {
            // In a forced update, closing means leaving the app. Disabling the button blocks a
            // second tap while the download stops and System.exit(0) ends the process.
            if (this.updateInfo.isConstraint()) {
                closeButton.setClickable(false);
                stopDownload();
                dismiss();
                System.exit(0);
            } else {
                cancelDownload();
                // The ignored version is saved only when the dialog is closed, not when the
                // checkbox changes.
                if (ignoreCheckBox.isChecked()) {
                    com.vector.update_app.utils.AppUpdateUtils.saveIgnoreVersion(getActivity(), updateInfo.getNewVersion());
                }
                if (updateListener != null) {
                    updateListener.onUpdateNotifyDialogCancel(this.updateInfo);
                }
                dismiss();
            }
        } else if (id == R.id.ll_ignore) {
            // Lets a tap anywhere on the ignore row toggle the checkbox.
            ignoreCheckBox.setChecked(!ignoreCheckBox.isChecked());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        // Sets the dialog style here because it must be fixed before the dialog itself is created.
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog);
        Activity a = getActivity();
        activity = a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homed_update_app_dialog, container);
    }

    @Override
    public void onDestroyView() {
        isShowing = false;
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 re-enters the OK flow once the permission prompt returns, whatever the
        // result.
        if (requestCode == 1) {
            boolean isGranted = true;
            if (grantResults.length > 0) {
                isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
            onOkClicked();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taps outside the dialog never close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // In forced mode, back opens the home screen and consumes the key, so the
                    // dialog can't be dismissed and the app goes to the background. Otherwise
                    // returning false lets back cancel the dialog as usual.
                    if (updateInfo != null && updateInfo.isConstraint()) {
                        /**
                         * 禁止返回键
                         */
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        startActivity(i);
                        flag = true;
                    }
                }
                return flag;
            }
        });
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // FragmentManager.isDestroyed exists only from API 17, hence the version check. Showing on
        // a destroyed manager is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && manager.isDestroyed()) {
            return;
        }

        // Any exception from showing, such as one raised after the activity saved its state, goes
        // to the registered ExceptionHandler if there is one. Otherwise it is dropped.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            com.vector.update_app.listener.ExceptionHandler logListener = com.vector.update_app.listener.ExceptionHandlerHelper.getInstance();
            if (null != logListener) {
                logListener.onException(e);
            }
        }
    }
}
