/*
 * Hosts a full-screen WebView page whose URL and title come from the launch intent, and bridges
 * page script to native features. Navigation goes through a WebViewClient that passes pay links to
 * PayUrlHandler, keeps http links inside the view and asks before opening other schemes. The last
 * started URL is kept in cacheUrl and saved, so a recreated activity reopens that page. File
 * inputs flow from onShowFileChooser through a choice dialog to the camera or the photo picker,
 * and onActivityResult returns the chosen URIs to the stored callback. Contact requests from the
 * injected IpanelJsObject pass a permission check and a picker or export, and end as a javascript:
 * call back into the page; event-bus messages reach the page the same way.
 */
package com.melsadex.join.homed.js;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.event.EventBus;
import cn.melsadex.android.log.Logger;
import cn.melsadex.android.net.imgcache.ImageDownloader;

import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.entity.ContactsListBean;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.f.StringHolder;
import com.melsadex.join.homed.lib.R;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.ContactsExporter;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.MessageDialog;
import com.melsadex.join.homed.widget.SupportScrollEventWebView;
import com.squareup.otto.Subscribe;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 网页
 */

public class WebViewActivity extends BaseActivity {
    public static final String LOG_TAG = WebViewActivity.class.getSimpleName();
    TextView backButton;
    TextView titleView;
    TextView closeButton;
    View titleBar;
    private String pageTitle;
    /**
     * Page to load, set in onCreate from cacheUrl or the url extra; an empty value makes
     * loadInitialUrl close the activity instead of loading.
     */
    private String url = null;
    private WebView webView;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback stored by onShowFileChooser; every answering path gives it URIs or null and then
     * sets it to null, so it is not answered twice.
     */
    private ValueCallback<Uri[]> filePathCallback;
    Uri cameraImageUri; //拍照后的图片路径
    private ProgressBar progressBar;
    private boolean showTitle;
    public static String PHOTO_ACTION = "android.intent.action.ipanel.PHOTO";
    /**
     * onCreate overwrites this with the show_close extra, which defaults to false, so start() and
     * createIntent leave the close button hidden.
     */
    boolean showClose = true;
    /**
     * URL of the last page that started loading; it is saved in onSaveInstanceState and, when
     * non-empty after recreation, loaded instead of the intent URL.
     */
    private String cacheUrl = "";

    /**
     * Launches without a show_close extra, so the close button stays hidden.
     */
    public static void start(Context context, String url, String title, boolean showTitle) {
        context.startActivity(createIntent(context, url, title, showTitle));
    }

    public static void startWithClose(Context context, String url, String title, boolean showTitle, boolean showClose) {
        Intent intent = createIntent(context, url, title, showTitle);
        intent.putExtra("show_close", showClose);
        context.startActivity(intent);
    }

    /**
     * Sets only the url, name and show_title extras; onCreate reads show_title with a default of
     * true when a caller builds its own intent without it.
     */
    public static Intent createIntent(Context context, String url, String title, boolean showTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", title);
        intent.putExtra("show_title", showTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registering lets onReceiveWebSocketMessage get StringHolder events; onDestroy
        // unregisters to balance it.
        EventBus.getInstance().register(this);
        if (savedInstanceState != null) {
            Logger.d("cache_url获取:" + cacheUrl);
            cacheUrl = savedInstanceState.getString("cache_url", "");
        }
        setContentView(R.layout.activity_web_view);
        // A restored cacheUrl wins over the intent, and in that case pageTitle is not read, so the
        // title text stays empty; if the page had moved on to a second URL before recreation, that
        // second URL is the one reloaded.
        if (TextUtils.isEmpty(cacheUrl)) {
            url = getIntent().getStringExtra("url");
            pageTitle = getIntent().getStringExtra("name");
        } else {
            url = cacheUrl;
        }
        showTitle = getIntent().getBooleanExtra("show_title", true);
        showClose = getIntent().getBooleanExtra("show_close", false);
        // initViews assigns webView, so it has to run before loadInitialUrl uses it.
        initViews();
        loadInitialUrl();
    }


    /**
     * 按类型选择或读取联系人
     */
    private void pickContact(int type) {
        // Types 1 and 2 open the system contact picker under request code 2, which
        // onActivityResult answers; type 3 exports on a worker thread behind a loading dialog;
        // other values do nothing.
        contactPickType = type;
        switch (type) {
            case 1:
            case 2: {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 2);
            }
            break;
            case 3: {
                showLoadingDialog();
                // The export runs off the UI thread, and sendAddressBookResult posts back to it
                // before it touches the dialog and the WebView.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = ContactsExporter.exportContacts("");
                        sendAddressBookResult(result);
                    }
                }).start();
            }
            break;
        }
    }

    /**
     * 尝试打开外部url
     *
     * @param url
     */
    private void openExternalApp(String url) {
        try {
            // Called for non-http schemes: nothing happens unless some activity can handle the
            // URI, and even then the user must confirm in a dialog before it starts.
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A null resolve means no installed app claims the scheme, and the link is dropped
            // without feedback.
            ResolveInfo resolve = getPackageManager().resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolve != null) {
                String packageName = resolve.activityInfo.packageName;
                Logger.d("packageName:" + packageName);
                MessageDialog dialog = MessageDialog.newInstance(100);
                dialog.show(getSupportFragmentManager(), "confirmOpenApp");
                dialog.setCancelable(false);
                // Runs the show transaction now, so the dialog is attached before its texts,
                // button visibility and callback are set.
                getSupportFragmentManager().executePendingTransactions();
                dialog.setButtonTexts(String.format("是否允许打开%s？", getAppLabel(packageName)), "取消", "", "确定");
                dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                dialog.setCallback(new DialogResultListener() {
                    @Override
                    public void onResult(int result) {
                        if (result == 104) //确定
                            startActivity(viewIntent);
                    }
                });
            }
        } catch (Exception e) {
            // Failures while building the intent or the dialog are only printed; the page gets no
            // reply.
            e.printStackTrace();
        }
    }

    private String getAppLabel(String packageName) {
        // Returns the installed app's display label, or an empty string when the package is not
        // found, which leaves the name blank in the prompt.
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.fl_title);
        backButton = (TextView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = (TextView) findViewById(R.id.close);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);

        // The layout's webview must be a SupportScrollEventWebView, or this cast throws.
        webView = (SupportScrollEventWebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Pages are always fetched from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Before API 17, WebView registers this bridge object by default, and every public
            // method of an injected object is reachable from page script, so the object is
            // removed.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);

        // Needs webView to be assigned already, since appendUserAgent does nothing while it is
        // null.
        appendUserAgent();
        IpanelJsObject ipanelJsObject = new IpanelJsObject(this);
        ipanelJsObject.setIPanelTeleconferenceJsCallback(teleconferenceJsCallback);
        ipanelJsObject.setiPanelNavigationControlListener(navigationListener);
        // Page script reaches native features through IpanelJsInterface. Its contact and
        // navigation callbacks are the field listeners below, which field initialization has
        // already created by this point.
        webView.addJavascriptInterface(ipanelJsObject, "IpanelJsInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("----------url finish:" + url);
                // A #downloadIMG marker carries an image URL after it; for example,
                // page#downloadIMGimg.png downloads img.png.
                if (url.contains("#downloadIMG"))
                    AppUtil.downloadImage(url.substring(url.indexOf("#downloadIMG") + "#downloadIMG".length()));
                // A #backHomed marker in a finished URL closes the activity.
                if (url.contains("#backHomed")) {
                    finish();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated on every page start, so saved state reflects the most recent navigation.
                cacheUrl = url;
                Logger.d("----------url start:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认实现会取消加载
                super.onReceivedSslError(view, handler, error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("----------url shouldOverrideUrlLoading:" + url);
                // PayUrlHandler consumes payment links. Every other URL also returns true, so the
                // WebView never navigates by itself and each load goes through this method.
                if (PayUrlHandler.shouldHandleUrl(view, url)) {
                    return true;
                } else {
                    // http and https URLs are reloaded in this same view; any other scheme goes to
                    // openExternalApp for confirmation.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                    } else {
                        Logger.d("处理自定义scheme-->" + url);
                        openExternalApp(url);
                    }
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to every origin without a prompt; the false retain flag means
                // the grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and otherwise shows the current value, so it reappears
                // whenever a new load starts.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Logger.d(LOG_TAG, "call camera 5.0+");
                // Keeps the callback for onActivityResult. Returning true tells the WebView that
                // the app will answer it, including on cancel, which clearFileCallbacks handles.
                filePathCallback = valueCallback;
                showChooseDialog();
                return true;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through page history while any exists; returning false otherwise lets
                // the activity handle the key and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.d(LOG_TAG, "onDownloadStart url=" + url + ",mimetype=" + mimetype);
                File pictureDir = new File(Environment.getExternalStorageDirectory() + "/iPanel/picture");
                // The saved name is the URL's last segment, so a URL ending in /a/b.png is saved
                // as b.png in the picture folder.
                File newf = new File(pictureDir, url.substring(url.lastIndexOf('/') + 1));
                // A name such as .. would resolve outside the folder, so such downloads are
                // skipped.
                if (!isInsideFolder(pictureDir, newf)) {
                    Logger.d(LOG_TAG, "onDownloadStart invalid file path:" + url);
                    return;
                }
                pictureDir.mkdirs();
                try {
                    FileOutputStream fos = new FileOutputStream(newf);
                    // The stream is handed to ImageDownloader and is not closed in this method.
                    ImageDownloader.getInstance(getApplicationContext()).download(url, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // With showTitle false the bar is hidden and the buttons get no listeners; otherwise both
        // the back and close buttons just finish the activity.
        if (showTitle) {
            titleBar.setVisibility(View.VISIBLE);
            titleView.setText(TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
            IconFont.applyToView(backButton);
            IconFont.applyToView(closeButton);
            closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }

    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator keeps a sibling folder that shares the prefix from passing.
            // For example, folder /s/picture gives base /s/picture/, which /s/pictures/x does not
            // start with; a file named .. canonicalizes to /s and also fails. Any I/O error counts
            // as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void appendUserAgent() {
        if (webView != null) {
            // The user agent is extended only when running under this exact package name; any
            // other package keeps the default.
            if (!"com.melsadex.join.homed.mobile".equals(getPackageName()))
                return;
            String userAgentString = webView.getSettings().getUserAgentString();
            try {
                // Appends IpanelHomed/ with the app's versionName and NetType/ with the active
                // network type name; any exception leaves the user agent unchanged.
                webView.getSettings().setUserAgentString(userAgentString + " IpanelHomed/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " NetType/" + NetworkUtil.getActiveNetworkTypeName(this));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }

        }
    }


    /**
     * Cancelling the chooser dialog, by back or by its cancel button, answers the pending file
     * callback with null.
     */
    private class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            clearFileCallbacks();
        }
    }

    /**
     * 取消拍照触发
     */
    private void clearFileCallbacks() {
        // Answers whichever file callback is pending with null, then clears it along with the
        // camera URI, so the page's file input is released and the next chooser starts fresh.
        if (uploadMessage != null) {//for android < 5.0
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (filePathCallback != null) {//for android 5.0+
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (cameraImageUri != null)
            cameraImageUri = null;
    }

    private void requestCameraPermission() {
        Logger.d(LOG_TAG, "检查相机权限");
        // Request code 101 ties the outcome to this request. A grant opens the camera under
        // activity request code 1; a denial shows a toast and answers the pending callback with
        // null.
        AndPermission.with(this)
                .requestCode(101)
                .permission(Manifest.permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // 权限申请成功回调。
                        if (requestCode == 101) {
                            Logger.d(LOG_TAG, "相机-授权成功");
                            startActivityForResult(createCameraIntent(), 1);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == 101) {
                            Logger.d(LOG_TAG, "相机-未授权");
                            Toast.makeText(WebViewActivity.this, "您未授权本应该调用相机\n请在“安全中心 -授权管理”中更改设置", Toast.LENGTH_LONG).show();
                            clearFileCallbacks();
                        }
                    }
                })
                .start();
    }

    /**
     * Created by field initialization, so it exists before initViews passes it to IpanelJsObject;
     * every address book request from the page goes through the contacts permission check first.
     */
    IpanelJsObject.TeleconferenceCallback teleconferenceJsCallback = new IpanelJsObject.TeleconferenceCallback() {

        @Override
        public void onAddressBookRequest(int type) {
            requestContactPermission(type);
        }
    };

    private void requestContactPermission(final int type) {
        // Request code 110 marks this contacts request. A grant runs pickContact with the page's
        // type; a denial shows a toast, and the page still gets an answer.
        AndPermission.with(this)
                .requestCode(110)
                .permission(Manifest.permission.READ_CONTACTS)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // 权限申请成功回调。
                        if (requestCode == 110) {
                            pickContact(type);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == 110) {
                            String msg = "应用没有读取通讯录权限,";
                            // When the user has chosen not to be asked again, the message points
                            // to the system settings instead.
                            if (AndPermission.hasAlwaysDeniedPermission(WebViewActivity.this, deniedPermissions)) {
                                Logger.i("用户勾选了不再询问了");
                                msg = "应用没有读取通讯录权限,您可以在系统设置-应用管理中授权";
                            }
                            ToastUtil.showToast(msg);
                            // The page receives a ContactsListBean built with code 100 and a text
                            // reason, serialized with nulls kept.
                            sendAddressBookResult(JsonUtils.toJsonWithNulls(new ContactsListBean(100, "apply read contact Permission fail")));
                        }
                    }
                })
                .start();
    }

    private void sendAddressBookResult(final String result) {
        Logger.d("app onTransmitPhoneAddressBookResult:" + result);
        // Posted to the UI thread because callers include the export worker thread, and the dialog
        // and the WebView must be used there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                // result is inserted unquoted as the call's argument, so it must already be a
                // JavaScript expression, such as JSON text.
                webView.loadUrl("javascript:getAddressBookCallback(" + result + ")");
            }
        });
    }

    /**
     * Each call is posted to the UI thread before it touches views. Hide and show act only when
     * showTitle was set at launch, so the page cannot reveal a bar the intent turned off.
     */
    IpanelJsObject.NavigationControlListener navigationListener = new IpanelJsObject.NavigationControlListener() {
        @Override
        public void hideNavigationBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showTitle && titleBar != null)
                        titleBar.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public void setNavigationTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (titleView == null) return;
                    if (!TextUtils.isEmpty(title)) {

                    }
                    // The text is set even when the title is empty or null, and either one clears
                    // it.
                    titleView.setText(title);
                }
            });
        }

        @Override
        public void showNavigationBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showTitle && titleBar != null)
                        titleBar.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    private void loadInitialUrl() {
        // An empty URL is never loaded; onBackPressed closes the activity instead.
        if (TextUtils.isEmpty(url)) {
            onBackPressed();
            return;
        }
        webView.loadUrl(url);
    }

    //联系人选择类型
    int contactPickType = 1;

    /**
     * Created anew each time showLoadingDialog runs and dismissed in sendAddressBookResult; it is
     * null until the first export.
     */
    Dialog loadingDialog;

    private void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = DialogUtils.createLoadingDialogWithText(WebViewActivity.this, "正在加载数据...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        });
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * 相机or图库选择弹窗
     */
    public void showChooseDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setOnCancelListener(new CancelListener());
        // The layout is set after show() so that it replaces the content the AlertDialog installs
        // when first shown.
        dialog.show();
        Window window = dialog.getWindow();

        window.setContentView(R.layout.choose_dialog);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);

        TextView tv1 = (TextView) window.findViewById(R.id.choose_1);
        TextView tv2 = (TextView) window.findViewById(R.id.choose_2);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option buttons call dismiss, which does not fire the cancel listener, so the
                // file callback stays pending for onActivityResult; only the cancel button or back
                // reaches CancelListener.
                dialog.dismiss();
                requestCameraPermission();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivityForResult(createPhotoPickIntent(), 0);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    public Intent createPhotoPickIntent() {
        Intent photoIntent = new Intent();
        photoIntent.setAction(PHOTO_ACTION);
        Uri uri = Uri.parse("ipanel://photo");
        photoIntent.setPackage(getPackageName());
        photoIntent.setData(uri);
        return photoIntent;
    }

    public Intent createCameraIntent() {
        // The file name joins the calling thread's clock value with temp.jpg, so 5230 gives
        // 5230temp.jpg, placed in the external cache directory.
        String fileName = SystemClock.currentThreadTimeMillis() + "temp.jpg";
        File cameraFile = new File(getExternalCacheDir(), fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //适配Android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a file URI cannot be shared with another app, so the camera gets a
            // content URI from the CacheFileProvider authority.
            cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".CacheFileProvider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            cameraImageUri = Uri.fromFile(cameraFile);
        }
        // The camera writes to this URI, and cameraImageUri keeps it so that onActivityResult can
        // hand it to the page.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 is the photo picker, 1 the camera and 2 the contact picker. For 0 and 1,
        // a pending file callback is answered and reset even on cancel, so the page's file input
        // is not left waiting.
        Uri result = null;
        switch (requestCode) {
            case 0: {
                if (filePathCallback == null && uploadMessage == null)
                    return;
                // A null intent, as when the picker is backed out of, answers null through
                // clearFileCallbacks.
                if (intent == null) {
                    clearFileCallbacks();
                    return;
                }
                Uri[] uriArray = null;
                Bundle extras = intent.getExtras();
                if (filePathCallback != null) {//5.0+
                    if (resultCode == RESULT_OK) {
                        if (extras == null) {
                            // An OK result without extras gives an empty array. Entries in
                            // extra_path become file URIs, so [/sdcard/a.jpg] gives one URI for
                            // that file. A camera URI that is still set replaces the list.
                            uriArray = new Uri[0];
                        } else {
                            String[] files = extras.getStringArray("extra_path");
                            if (files != null) {
                                uriArray = new Uri[files.length];
                                for (int i = 0; i < files.length; i++) {
                                    uriArray[i] = Uri.fromFile(new File(files[i]));
                                }
                            }
                        }
                        if (cameraImageUri != null)
                            uriArray = new Uri[]{cameraImageUri};
                    }
                    // A non-OK result leaves uriArray null, which the page sees as a cancelled
                    // choice.
                    filePathCallback.onReceiveValue(uriArray);
                    filePathCallback = null;
                    cameraImageUri = null;
                    return;
                }

                if (uploadMessage != null) {//5.0-
                    result = resultCode == RESULT_OK && cameraImageUri != null ? cameraImageUri : null;

                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                    cameraImageUri = null;
                    return;
                }
                break;
            }
            case 1: { //拍照
                if (filePathCallback == null && uploadMessage == null)
                    return;
                Uri data = (intent == null || resultCode != RESULT_OK ? null : intent.getData());
                Uri[] uriArray = null;

                if (filePathCallback != null) {//5.0+
                    if (resultCode == RESULT_OK) {
                        if (intent == null) {
                            uriArray = new Uri[0];
                        } else {
                            String dataString = intent.getDataString();
                            ClipData clipData = intent.getClipData();
                            // Multiple selections arrive in ClipData. A data string, when present,
                            // replaces them with a single URI, and cameraImageUri, set when the
                            // camera intent was built, replaces both.
                            if (clipData != null) {
                                uriArray = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    uriArray[i] = item.getUri();
                                }
                            }
                            if (dataString != null) {
                                uriArray = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                        if (cameraImageUri != null)
                            uriArray = new Uri[]{cameraImageUri};
                    }
                    filePathCallback.onReceiveValue(uriArray);
                    filePathCallback = null;
                    cameraImageUri = null;
                    return;
                }

                if (uploadMessage != null) {//5.0-
                    // For single-URI callbacks the camera file wins over the returned data; a
                    // non-OK result makes both null.
                    result = resultCode == RESULT_OK && cameraImageUri != null ? cameraImageUri : data;
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                    cameraImageUri = null;
                    return;
                }
                break;
            }
            case 2: {//通讯录选择联系人
                // Only an OK result sends anything; a cancelled pick leaves the page without a
                // reply.
                if (resultCode == RESULT_OK) {
                    Uri contactData = intent.getData();


                    Cursor cursor = null;
                    try {
                        // loadInBackground runs the query synchronously on this thread.
                        cursor = new CursorLoader(this, contactData, null, null, null,
                                null).loadInBackground();
                        cursor.moveToFirst();

                        // The _ID from the first row selects the contact that ContactsExporter
                        // exports.
                        String userId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        String contactsJson = ContactsExporter.exportContacts(userId);
                        sendAddressBookResult(contactsJson);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.d("read contact happen error:" + ex.getMessage());
                        // Any failure sends an error bean with code 100 and the exception message,
                        // and the finally block closes the cursor either way.
                        sendAddressBookResult(JsonUtils.toJsonWithNulls(new ContactsListBean(100, ex.getMessage())));
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Unregisters first so no bus event reaches the view, then detaches the WebView from its
        // parent before stopLoading and destroy.
        ViewParent parent = webView.getParent();
        if (parent != null)
            ((ViewGroup) parent).removeView(webView);
        webView.stopLoading();
        webView.destroy();
    }

    @Subscribe
    public void onReceiveWebSocketMessage(StringHolder holder) {
        if (holder == null) return;
        Logger.d("onReceiveWebSocketMessage:" + holder.getValue());
        // The holder's value is inserted unquoted as the argument of webSocketDidReceiveMessage,
        // so it must be valid JavaScript, such as JSON.
        webView.loadUrl("javascript:webSocketDidReceiveMessage(" + holder.getValue() + ")");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d("--------------cache_url:" + cacheUrl);
        // Saves the last started URL so onCreate can reload that page when the activity is
        // recreated.
        outState.putString("cache_url", cacheUrl);
    }
}
