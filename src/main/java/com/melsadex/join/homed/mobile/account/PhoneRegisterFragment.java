/*
 * Drives a phone-verification screen that either registers a new account or, when the checkLogin
 * argument is set, finishes a login that needs an SMS code. onCreateView reads the arguments and
 * binds the views. After a short delay, refreshPictureCode gets a tourist access token if none is
 * held, and fetchPictureCode then shows a picture captcha. requestSmsCode sends the typed captcha
 * with its picId to get an SMS code, and on success the handler runs a 120-second countdown that
 * disables the request button. The main button validates the fields, then validateSmsCode checks
 * the code on the server and passes the returned code to login or register, whose results are
 * handed to LoginActivity.instance.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.ResultCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TouristGetToken;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//电话注册界面
public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Seconds shown on the request button during the resend countdown; it is reset to 120 on
     * timeout and in onDestroyView, so every new countdown starts full.
     */
    private int secondsLeft = 120;
    private GradientDrawable grayBackground;
    private GradientDrawable orangeBackground;
    private String[] phonePrefixes = {"134","135","136","137","138","139","150","151","152","157","158","159","182","183","187","188","130","131","132","152","155","156","185","186","133","153","180","189"};
    private TextView agreeProtocolText;
    private EditText phoneInput;
    private ImageView agreeProtocolIcon;
    private ImageView clearCodeButton;
    private ImageView clearPhoneButton;
    private ImageView clearPictureCodeButton;
    private ProgressBar loadingBar;
    private TextView loginOrNextButton;
    private TextView pictureCodeInput;
    private ImageView codeImage;
    private int codeImageWidth;
    private int codeImageHeight;
    private TextView requestCodeButton;
    private EditText smsCodeInput;
    /**
     * Read from the arguments in onCreateView. When username is an 11-digit number starting with
     * 1, it is also used as the phone account everywhere instead of phoneInput.
     */
    private String username;
    private String password;

    /**
     * Captcha id from the last successful fetchPictureCode response; requestSmsCode sends it with
     * the typed picture code so the server can match the two.
     */
    private String picId;
    /**
     * True when this screen completes a login rather than a registration; it switches the verify
     * type from 3 to 5, adds the username to requests, hides R.id.layout and skips the agreement
     * check.
     */
    private boolean checkLogin;
    /**
     * Only ever set to true, in onCreateView, when username matches the phone pattern; the phone
     * input row is then hidden and its text is ignored.
     */
    private boolean hasPhoneNumber;
    /**
     * Empty until refreshPictureCode gets a tourist token; its emptiness decides whether a token
     * request must come before the captcha request.
     */
    private String accessToken = "";
    private String tag = getClass().getSimpleName();

    /**
     * What codes for the handler below: the countdown message reschedules itself every second, and
     * the timeout message restores the request button.
     */
    private final int countdownMessage = 4;
    private final int timeoutMessage = 5;

    private boolean isFirst = true;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the fragment; its messages update views and so rely on that being the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case countdownMessage: //倒计时
                    // Removing the listener stops repeated taps from requesting another SMS code
                    // while the countdown runs; only the timeout branch puts it back.
                    requestCodeButton.setOnClickListener(null);
                    requestCodeButton.setText(secondsLeft + getResources().getString(R.string.get_after_seconds));
                    requestCodeButton.setBackground(grayBackground);
                    requestCodeButton.setTextColor(Color.parseColor("#686868"));
                    // Drops any other pending tick so only one one-second chain runs, even if a
                    // countdown message was sent twice.
                    handler.removeMessages(countdownMessage);
                    // The text is set before decrementing, so the button reads 120, 119, and so on
                    // down to 1. When 1 is shown, secondsLeft becomes 0 and the timeout is posted
                    // one second later, giving 120 seconds in total.
                    secondsLeft --;
                    if (secondsLeft == 0) {
                        sendEmptyMessageDelayed(timeoutMessage, 1000);
                    } else {
                        sendEmptyMessageDelayed(countdownMessage, 1000);
                    }
                    break;

                case timeoutMessage://倒计时结束,恢复获取按钮
                    // Resets the counter and clears both message kinds so no leftover tick can
                    // turn the button gray again. validateSmsCode also sends this message to end a
                    // countdown early after a successful check.
                    secondsLeft = 120;
                    handler.removeMessages(countdownMessage);
                    handler.removeMessages(timeoutMessage);
                    requestCodeButton.setText(getResources().getString(R.string.get_sms_code));
                    requestCodeButton.setBackground(orangeBackground);
                    requestCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
                    requestCodeButton.setOnClickListener(PhoneRegisterFragment.this);
                    break;
            }
        }
    };


    public PhoneRegisterFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the values in the argument Bundle under "username", "pwd" and "checkLogin", so they
     * survive fragment recreation; onCreateView reads them back with the same keys.
     */
    public static PhoneRegisterFragment newInstance(String name,String pwd,boolean checklogin) {
        PhoneRegisterFragment fragment = new PhoneRegisterFragment();
        Bundle args = new Bundle();
        args.putString("username",name);
        args.putString("pwd",pwd);
        args.putBoolean("checkLogin",checklogin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The path depends on AppConfig.loggedInFlag. When it is set, ApiManager.registerAccount gets
     * the phone (username or the typed number), the SMS code, and a type of 2 or 1 chosen by
     * hasPhoneNumber. Otherwise a plain register URL is called and the code is not sent. Both
     * paths hand the response to onRegisterResponse.
     */
    private void register(final String username, final String password, String code) {
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }

        if (AppConfig.loggedInFlag) {
            ApiManager.getInstance().registerAccount(getActivity(), username, hasPhoneNumber ?  username : phoneInput.getText().toString(), password, "yuj", code, hasPhoneNumber ? 2 : 1, 1, new ResultCallback() {
                @Override
                public void onResult(String json) {
                    onRegisterResponse(username, password, json);
                }
            });
        } else {
            // The username is URI-encoded so characters such as & or spaces cannot break the
            // query, and the password is passed through MiscUtil.md5 before it is placed in the
            // URL.
            String url = AppConfig.accessUrl + "account/user/register?username=" + Uri.encode(username) + "&iconid=1&birthday=1970-1-1&pwd=" + MiscUtil.md5(password) + "&type=1";
            JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    onRegisterResponse(username, password, content);
                }
            });
        }
    }

    private void login(final String username, final String password, String verify_code) {
        // as is 3 when the whole username is 1 followed by ten digits and 2 otherwise; for example
        // "13800000000" gives 3 and "user01" gives 2.
        int as = Pattern.matches("^1[0-9]{10}$", username) ? 3 : 2;

        ApiManager.getInstance().login(getActivity(), "yuj", as, username, password, verify_code, Logininfo.class, new ServiceHelper.ResponseCallback<Logininfo>() {
            @Override
            public void onResponse(boolean ok, Logininfo logininfo) {
                // A null logininfo is reported as a timeout. On success, LoginActivity.instance
                // gets the result together with the credentials, and the fragment is popped with
                // onBackPressed.
                if (logininfo != null) {
                    LoginActivity.instance.onLoginResult(logininfo, username, password);
                    getActivity().onBackPressed();
                } else {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), "登录超时，请检查网络");
                }
            }
        });
    }

    /**
     * @param ivCaptchaImage 验证码图片
     * @param width 图片宽度
     * @param height 图片高度
     * @param base64ImgStr base64 格式的图片字符串
     *
     *            验证码图片显示二进制图片
     */
    public Bitmap showCaptchaImage(ImageView ivCaptchaImage, int width, int height, String
            base64ImgStr) {
        // Strips nothing itself: the caller must pass pure Base64. The decoded bytes go to
        // BitmapFactory, and the result is returned and shown in the given view. The return value
        // is null when an exception is thrown.
        Bitmap srcBitmap = null;
        try {
            byte[] images = Base64.decode(base64ImgStr, Base64.DEFAULT);
            srcBitmap = BitmapFactory.decodeByteArray(images, 0, images.length);
            ivCaptchaImage.setImageBitmap(srcBitmap);

            // Reached only when no exception was thrown. If Base64.decode rejects the input, the
            // spinner stays visible and the image hidden; the spinner is clickable, so tapping it
            // retries.
            loadingBar.setVisibility(View.GONE);
            codeImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srcBitmap;
    }

    /**
     * Must run before bindPhoneViews sets up its text watchers, because those watchers use
     * clearPhoneButton and clearCodeButton, which are assigned here.
     */
    public void bindRegisterViews(View view) {
        clearPhoneButton = view.findViewById(R.id.register_clear);
        clearPhoneButton.setVisibility(View.GONE);
        clearPhoneButton.setOnClickListener(this);

        agreeProtocolIcon = view.findViewById(R.id.icon_agree_protocal);
        agreeProtocolIcon.setOnClickListener(this);
        // The tag holds the agreement checkbox state as "0" or "1"; it starts at "0", so
        // registration is blocked until the user ticks it.
        agreeProtocolIcon.setTag("0");

        clearCodeButton = view.findViewById(R.id.clear_code);
        clearCodeButton.setVisibility(View.GONE);
        clearCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //清除短信验证码
                // Hides the button right away; the text watcher on smsCodeInput would hide it as
                // well once the text is empty.
                if (!TextUtils.isEmpty(smsCodeInput.getText())) {
                    smsCodeInput.setText("");
                    clearCodeButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Null or empty content gives a failure toast. Otherwise the JSON is parsed, and ret 0 shows
     * the success dialog followed by a delayed login. Any other ret shows register_failed with the
     * server's ret_msg. JSON errors are only printed, with no toast.
     */
    public void onRegisterResponse(final String username, final String password, String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), "注册失败");
        } else {
            Logger.debug(tag, content);
            try {
                final JSONObject json = new JSONObject(content);
                Logger.info(tag, "registerSuccess:" + content);
                // getInt throws when ret is missing, which leads to the catch with no message for
                // the user. optString yields an empty string when user_id is absent.
                final int ret = json.getInt("ret");
                final String userId = json.optString("user_id");
                if (ret == 0) {
                    final DialogFragment dialog = new RegisterSuccessDialogFragment();
                    dialog.show(getActivity().getSupportFragmentManager(), "register_success_dialog");

                    // Waits 3000 ms so the success dialog stays visible. The null-activity check
                    // makes the callback do nothing if the fragment was detached in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            dialog.dismiss();

                            // Passes the new account to LoginActivity.instance: the user id as
                            // lastAccount and the phone chosen the same way as in register. It
                            // then starts a login with the same credentials and closes the hosting
                            // activity.
                            LoginActivity.instance.locationPending = true;
                            LoginActivity.instance.lastAccount = userId;

                            LoginActivity.instance.telephone = hasPhoneNumber ? username : phoneInput.getText().toString();
                            LoginActivity.instance.login(username, password);
                            getActivity().finish();
                        }
                    }, 3000);
                } else {
                    // getString throws when ret_msg is missing, and that case also ends in the
                    // catch without a toast.
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.register_failed) + json.getString("ret_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each text watcher shows its clear button only while the field has text, so an empty field
     * never shows one.
     */
    public void bindPhoneViews(View view) {
        agreeProtocolText = view.findViewById(R.id.agree_protocol);
        agreeProtocolText.setOnClickListener(this);

        phoneInput = view.findViewById(R.id.register_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                clearPhoneButton.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        smsCodeInput = view.findViewById(R.id.sms_verification_code);
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                clearCodeButton.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    //手机验证码验证
    public void validateSmsCode(final String code) {
        // The account is username or the typed phone. With checkLogin the URL adds verifytype=5
        // and the username; otherwise it adds verifytype=3, the same types used by requestSmsCode.
        // A null response is ignored silently.
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }
        String url = AppConfig.accessUrl + "account/user/validate_verify_code?verifycode=" + Uri.encode(code) + "&account=" + Uri.encode(hasPhoneNumber ? username : phoneInput.getText().toString()) + (checkLogin ? ("&verifytype=5&username=" + Uri.encode(username)) : "&verifytype=3");
        JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url , null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content == null) {
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(content);
                    int ret = json.getInt("ret");
                    Logger.info(tag,"validate_verify_code, content::"+content);
                    if (ret != 0) {
                        // Any non-zero ret stops the flow; 9102 gets its own message and every
                        // other code shows error_sms_code.
                        if (ret ==9102) {
                            ToastUtil.showToast(Gravity.CENTER, getActivity(), "未绑定手机号，请联系人工客服");
                        } else {
                            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.error_sms_code));
                        }
                        return;
                    }
                    Logger.info(tag," get verify_code success!");
                    // Ends the resend countdown at once so the request button is usable again.
                    handler.sendEmptyMessage(timeoutMessage);
                    if (checkLogin) {
                        // The "code" value from the server response, not the text the user typed,
                        // is what login and register receive.
                        PhoneRegisterFragment.this.login(username, password, json.getString("code"));
                    } else {
                        PhoneRegisterFragment.this.register(username, password, json.getString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //刷新图片验证码
    public void refreshPictureCode() {
        // The spinner is shown before the network check, so with no network it stays visible;
        // because it has a click listener, tapping it retries.
        loadingBar.setVisibility(View.VISIBLE);
        codeImage.setVisibility(View.GONE);
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }

        // The token is requested only once per fragment. It is kept in the field, in
        // AppConfig.accessToken and in shared preferences under "access_token", so later refreshes
        // go straight to fetchPictureCode.
        if (TextUtils.isEmpty(accessToken)) { //没有获取过access token
            ApiManager.getInstance().requestTouristToken(getContext(), TouristGetToken.class, new ServiceHelper.ResponseCallback<TouristGetToken>() {
                @Override
                public void onResponse(boolean r, TouristGetToken t) {
                    // A null response and a non-zero ret both show the same toast and leave
                    // accessToken empty, so the next refresh asks for a token again.
                    if (t == null) {
                        ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取三方token失败");
                        return;
                    }
                    if (t.getRet() != 0) {
                        ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取三方token失败");
                    } else {
                        accessToken = t.accessToken;
                        AppConfig.accessToken = accessToken;
                        // commit writes the preference synchronously before the captcha is
                        // fetched.
                        getActivity().getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE).edit().putString("access_token", accessToken).commit();

                        fetchPictureCode();
                    }
                }
            });
        } else {
            fetchPictureCode();
        }
    }

    /**
     * Binds the captcha row and the buttons, then schedules the first captcha load.
     */
    public void bindCodeViews(View view) {
        loginOrNextButton = view.findViewById(R.id.login_or_next);
        loginOrNextButton.setOnClickListener(this);

        pictureCodeInput = view.findViewById(R.id.picture_code);
        codeImage = view.findViewById(R.id.code_img);
        loadingBar = view.findViewById(R.id.loading);
        clearPictureCodeButton = view.findViewById(R.id.clear_picture_code);
        clearPictureCodeButton.setOnClickListener(this);

        pictureCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                clearPictureCodeButton.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        requestCodeButton =  view.findViewById(R.id.request_verify_code);
        if (requestCodeButton != null) {
            Logger.info("TAG", "true");
        }
        requestCodeButton.setOnClickListener(this);

        codeImage.setOnClickListener(this);
        loadingBar.setOnClickListener(this);
        // View sizes are 0 before layout. Posting with a 500 ms delay lets the first layout pass
        // finish before the image size is read and the first captcha is requested.
        codeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeImageWidth = codeImage.getWidth();
                codeImageHeight = codeImage.getHeight();

                refreshPictureCode();
            }
        }, 500);
    }

    //获取图片验证码
    public void fetchPictureCode() {
        // Requests a captcha of size "100*40" with the current accessToken. A null body or a
        // non-zero ret shows a failure toast and leaves picId unchanged.
        ApiManager.getInstance().getPictureCode(accessToken, "100*40", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                System.err.println("---------picture:" + content);
                if (content != null) {
                    try {
                        JSONObject j = new JSONObject(content);
                        if (j.getInt("ret") != 0) {
                            ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取图片验证码失败");
                        } else {
                            String base64String = j.getString("image");
                            // Keeps only the text after the first comma, e.g. "prefix,XYZ" becomes
                            // "XYZ". Without a comma, indexOf gives -1, so the start is 0 and the
                            // whole string is kept.
                            base64String = (String) base64String.subSequence(base64String.indexOf(",") + 1, base64String.length());
                            showCaptchaImage(codeImage,  (int) (codeImageWidth * 2.20f), codeImageHeight * 2, base64String);

                            // Read after the image is shown; if picid is missing, the
                            // JSONException leaves the previous picId in place.
                            picId = j.getString("picid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取图片验证码失败");
                }
            }
        });
    }


    //获取手机验证码
    public void requestSmsCode() {
        // After the network check, nothing happens unless AppConfig.loggedInFlag is set. The
        // request carries the username only for checkLogin, the phone chosen as elsewhere, the
        // verify type 5 or 3, and the typed captcha with picId.
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }

        if (AppConfig.loggedInFlag) {
            System.err.println("-------hasPhoneNumber:" + hasPhoneNumber);
            ApiManager.getInstance().getVerifyCode(checkLogin ? username : "", hasPhoneNumber ? username : phoneInput.getText().toString(), 1, checkLogin ? 5 : 3, pictureCodeInput.getText().toString(), picId, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    System.err.println("-----get_verify_code:" + content);
                    if (content != null) {
                        try {
                            JSONObject j = new JSONObject(content);
                            int ret = j.getInt("ret");

                            if (ret != 0) {
                                // Each known error code gets its own toast. For 9220 and unknown
                                // codes, focus also moves to the phone input.
                                switch (ret) {
                                    case 9220:
                                        ToastUtil.showToast(Gravity.CENTER, getActivity(), "图片验证码不正确");
                                        phoneInput.requestFocus();
                                        break;

                                    case 9104:
                                        ToastUtil.showToast(Gravity.CENTER, getActivity(), "输入手机号错误");
                                        break;

                                    case 9102:
                                        ToastUtil.showToast(Gravity.CENTER, getActivity(), "未绑定手机号");
                                        break;

                                    default:
                                        ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.faild_get_sms_code));
                                        phoneInput.requestFocus();
                                    break;
                                }

                                Logger.info(tag, phoneInput.getText() + " get verify_code error!!");
                            } else {
                                // Only a ret of 0 starts the countdown, so a failed request leaves
                                // the button active.
                                handler.sendEmptyMessage(countdownMessage);
                                Logger.info(tag, phoneInput.getText() + " get verify_code success!!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_clear: //清除电话
            {
                phoneInput.setText("");
            }
            break;

            case R.id.clear_picture_code: //清除图片验证码
            {
                pictureCodeInput.setText("");
            }
            break;

            case R.id.request_verify_code:
            {
                String phoneContent = phoneInput.getText().toString();
                List<String> phoneNumbers = Arrays.asList(phonePrefixes);
                // Phone checks are skipped when the username already is the phone. Here only
                // blankness after removing spaces and a length of 11 are tested; the stricter
                // pattern check happens when login_or_next is pressed.
                if(!hasPhoneNumber && (phoneContent.replaceAll(" ", "").equals("") || phoneContent == null)) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.requere_phone_number));
                } else if(!hasPhoneNumber && phoneContent.length() != 11) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.invalid_phone_number));
                } else {
                    requestSmsCode();
                }
            }
            break;

            case R.id.code_img:
            case R.id.loading:
            { //重新获取图片验证码
                // A new image makes the typed captcha meaningless, so the field is cleared before
                // the refresh.
                pictureCodeInput.setText("");
                refreshPictureCode();
            }
            break;

            //登陆
            case R.id.login_or_next:
            {
                String vercode = smsCodeInput.getText().toString();
                String phoneContent = phoneInput.getText().toString();
                List<String> phoneNumbers = Arrays.asList(phonePrefixes);
                // The checks run in order: captcha present, phone not blank, phone matching 1 plus
                // ten digits (Pattern.matches needs the whole string to match), SMS code not
                // blank, then agreement for registration only. The first failure shows its toast
                // and stops.
                if (TextUtils.isEmpty(pictureCodeInput.getText().toString())) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.empty_pic_code));
                } else if (!hasPhoneNumber && (phoneContent.replaceAll(" ", "").equals("") || phoneContent == null)) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.requere_phone_number));
                } else if (!hasPhoneNumber && !Pattern.matches("1[0-9]{10}", phoneContent)) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.invalid_phone_number));
                } else if (vercode.replaceAll(" ", "").equals("") || vercode == null) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.require_sms_code));
                } else if(!checkLogin && agreeProtocolIcon.getTag().equals("0")){
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.protocal_agreement2));
                } else {
                    validateSmsCode(vercode); //验证验证码
                }
            }
            break;

            case R.id.icon_agree_protocal: //是否同意用户协议
            {
                // Toggles the tag between "0" and "1", and switches both the checkbox image and
                // its tint, theme color when ticked and gray otherwise, to match.
                if (agreeProtocolIcon.getTag() != null && "0".equals(agreeProtocolIcon.getTag())) {
                    agreeProtocolIcon.setImageResource(R.drawable.btn_checkbox_01_chected);
                    agreeProtocolIcon.setColorFilter(ContextCompat.getColor(getContext(), AppConfig.themeColor));
                    agreeProtocolIcon.setTag("1");
                } else {
                    agreeProtocolIcon.setImageResource(R.drawable.btn_checkbox_01_unchect);
                    agreeProtocolIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
                    agreeProtocolIcon.setTag("0");
                }
            }
            break;

            case R.id.agree_protocol: //查看用户协议
            {
                // Opens ChangeInfoActivity with the extra "type" set to 6 to show the user
                // agreement.
                Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments()!= null){
            // checkLogin defaults to false when the key is absent, so the fragment then behaves as
            // registration.
            checkLogin = getArguments().getBoolean("checkLogin", false);
        }
        View view = inflater.inflate(R.layout.activity_register_by_phone2, container, false);

        // The order matters: the clear buttons assigned in bindRegisterViews are used by the
        // watchers added in bindPhoneViews.
        bindRegisterViews(view);
        bindPhoneViews(view);
        bindCodeViews(view);

        username = getArguments().getString("username", "");
        password = getArguments().getString("pwd", "");

        Logger.info(tag,"-------username pwd:"+username+"  ******");
        // In login mode the R.id.layout section is hidden, and the main button's top margin is set
        // to 10 dp so it sits closer to the fields.
        if (checkLogin) {
            view.findViewById(R.id.layout).setVisibility(View.GONE);
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) loginOrNextButton.getLayoutParams();
            l.topMargin = (int) AppConfig.dpToPx(10);
            loginOrNextButton.setLayoutParams(l);
        }

        // The same pattern as in login. A match means the username is the phone, so the phone row
        // is hidden and hasPhoneNumber routes every phone use to username.
        if (Pattern.matches("^1[0-9]{10}$", username)) {
            hasPhoneNumber = true;
            view.findViewById(R.id.layout_phone).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
        }

        // Gray is the button background during the countdown and orange when idle; the handler
        // switches between them.
        grayBackground = (GradientDrawable) getResources().getDrawable(R.drawable.bg_item_rank);
        grayBackground.setColor(Color.parseColor("#E1E1E1"));
        orangeBackground = (GradientDrawable) getResources().getDrawable(R.drawable.bg_item_rank);
        orangeBackground.setColor(getResources().getColor(R.color.orange));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks so no message touches the destroyed views, and resets the counter so
        // a recreated view starts a fresh 120-second countdown.
        handler.removeMessages(countdownMessage);
        handler.removeMessages(timeoutMessage);
        secondsLeft = 120;
    }


}
