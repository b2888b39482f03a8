/*
 * Drives a phone SMS-code screen that either registers a new account or, when the checkLogin
 * argument is true, logs in with an SMS code. onCreateView reads the arguments and binds the
 * views; if the username is itself 1 followed by ten digits, the phone field is hidden and the
 * username is used as the phone number throughout. A picture captcha is loaded first, fetching and
 * storing a tourist token if none is held; its answer and picId go with the SMS code request,
 * which on success starts a 120-second countdown on the handler. The next button validates the
 * typed SMS code on the server and passes the server-returned code to login or registration. A
 * successful registration shows a dialog and, three seconds later, hands the credentials to
 * LoginActivity.loginInstance and finishes the activity.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.callback.ResponseCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ActivityHelper;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TouristGetToken;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.NetworkUtil;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment extends BaseFragment implements OnClickListener {
    private String[] phonePrefixes = new String[] { "134", "135", "136", "137", "138", "139", "150", "151", "152", "157", "158",
            "159", "182", "183", "187", "188", "130", "131", "132", "152", "155", "156", "185", "186", "133", "153",
            "180", "189" };
    private TextView phonePicButton;
    private TextView clearPhoneButton;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView clearCodeButton;
    private TextView requestCodeButton;
    private TextView loginOrNextButton;
    private TextView clearPictureCodeButton;
    private TextView agreeProtocolIcon;

    private TextView agreeProtocolText;

    private String logTag = this.getClass().getSimpleName();
    /**
     * Message "what" values for the handler: countdownMessage drives one tick per second, and
     * finishCountdownMessage resets the request button to its clickable state.
     */
    private final int countdownMessage = 4;
    private final int finishCountdownMessage = 5;
    // 绘制图片需要
    private TextView pictureCodeInput;
    private ImageView codeImage;
    private ProgressBar loadingView;
    /**
     * Read from codeImage's measured size in the delayed runnable posted by bindPictureCodeViews,
     * then scaled when passed to showCaptcha.
     */
    private int imageWidth, imageHeight;
    /**
     * Id returned with the captcha image in fetchPictureCaptcha; requestSmsCode sends it together
     * with the typed captcha answer.
     */
    private String picId;
    //三方获取token,使用后要存起来
    private String touristToken = "";

    private boolean initialized = true;
    /**
     * Seconds still shown on the request button; decremented by each countdown tick and reset to
     * 120 by the finish message and by onDestroyView.
     */
    private int countdownSeconds = 120;
    /**
     * True selects the login flow: onCreateView hides R.id.layout, the protocol check is skipped,
     * verify type 5 is sent, and loginAfterRegister runs instead of registerAccount.
     */
    private boolean checkLogin = false;

    /**
     * Both username and pwd come from the fragment arguments and default to empty strings.
     */
    private String username;
    private String pwd;
    /**
     * When true, the username stands in for phoneInput wherever a phone number is sent, and the
     * empty and format checks on the phone field are skipped.
     */
    private boolean hasPhoneNumber = false; // 判断传进来的参数名是不是电话号码

    /**
     * Grey and theme-coloured backgrounds that the handler swaps onto requestCodeButton as the
     * countdown starts and ends.
     */
    private GradientDrawable disabledBackground, enabledBackground;

    /**
     * Creates the fragment with its arguments; onCreateView reads them after the views are
     * inflated and bound.
     */
    public static PhoneRegisterFragment newInstance(String username, String pwd, boolean checkLogin) {
        PhoneRegisterFragment f = new PhoneRegisterFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("pwd", pwd);
        args.putBoolean("checkLogin", checkLogin);
        f.setArguments(args);
        return f;
    }

    /**
     * Both branches send the raw response string to onRegisterResult with the same username and
     * pwd, so the result handling is shared. The third-party branch sends the username as the
     * phone when hasPhoneNumber is set and passes 2 instead of 1 in that case.
     */
    private void registerAccount(String username, String pwd, String code) {
        if (NetworkUtil.isNetworkAvailable()) {
            if (AppConfig.isThirdParty) { //三方
                ApiClient.getInstance().register(getActivity(),
                        username,
                        hasPhoneNumber ? username : phoneInput.getText().toString(),
                        pwd, "yuj",
                        code,
                        hasPhoneNumber ? 2 : 1,
                        1, new ResponseCallback() {
                    @Override
                    public void onResponse(String content) {
                        onRegisterResult(username, pwd, content);
                    }
                });
            } else {
                // The non-third-party branch builds a GET URL carrying the password through
                // ActivityHelper.encodePassword and fixed iconid, birthday and type values.
                String url = AppConfig.accessUrl + "account/user/register?username=" + username
                        + "&iconid=1&birthday=1970-1-1&pwd=" + ActivityHelper.encodePassword(pwd) + "&type=1";
                JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
						onRegisterResult(username, pwd, content);
                    }
                });
            }
        } else {
            // Without a network, only a toast is shown and no request is sent.
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
        }
    }

    /**
     * Runs the countdown on the looper of the thread that creates the fragment, so the button
     * updates happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Trace: the first tick shows 120 and leaves 119 for the next; the tick that shows
                // 1 drops the count to 0 and schedules the finish message one second later, so 120
                // values are shown. The click listener is cleared on every tick, so taps are
                // ignored while counting.
                case countdownMessage:
                    requestCodeButton.setOnClickListener(null);
                    requestCodeButton.setText(countdownSeconds + getResources().getString(R.string.get_after_seconds));
                    requestCodeButton.setBackground(disabledBackground);
                    requestCodeButton.setTextColor(Color.parseColor("#686868"));
                    // Dropping any pending tick before posting the next keeps only one chain
                    // alive. If countdownMessage is sent again mid-count, the count still falls by
                    // one per second rather than two.
                    this.removeMessages(countdownMessage);
                    if (--countdownSeconds == 0)
                        sendEmptyMessageDelayed(finishCountdownMessage, 1000L);
                    else
                        sendEmptyMessageDelayed(countdownMessage, 1000L);
                    break;
                // Sent either when the count runs out or directly by validateVerifyCode to stop a
                // running countdown. It clears both pending messages and restores the text,
                // background, colour and listener.
                case finishCountdownMessage:
                    countdownSeconds = 120;
                    this.removeMessages(countdownMessage);
                    this.removeMessages(finishCountdownMessage);
                    requestCodeButton.setText(getResources().getString(R.string.get_sms_code));
                    requestCodeButton.setBackground(enabledBackground);
                    requestCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
                    requestCodeButton.setOnClickListener(PhoneRegisterFragment.this);
                    break;
            }
        }
    };

    /**
     * Used in the checkLogin flow once the SMS code is validated. It passes 3 when the username is
     * 1 plus ten digits and 2 otherwise. Any non-null info goes to LoginActivity.loginInstance and
     * the screen is popped; a null info only shows a timeout toast.
     */
    private void loginAfterRegister(final String username, final String pwd, String code) {
        ApiClient.getInstance().login(getActivity(), "yuj", Pattern.matches("^1[0-9]{10}$", username) ? 3 : 2,
                username, pwd, code, Logininfo.class, new ServiceHelper.AdListCallback<Logininfo>() {
            @Override
            public void onResult(boolean success, Logininfo info) {
                if (info != null) {
                    LoginActivity.loginInstance.handleLoginResult(info, username, pwd);
                    getActivity().onBackPressed();
                } else {
                    ToastUtil.showToast(Gravity.CENTER,PhoneRegisterFragment.this.getActivity(),"登录超时，请检查网络");
                }
            }
        });
    }

    /**
     * Decodes the Base64 payload into a bitmap and swaps the spinner for the image. A Base64 error
     * is caught and printed, which leaves the spinner showing and returns null. Undecodable image
     * bytes give a null bitmap, which is still set and shown.
     */
    public Bitmap showCaptcha(ImageView imageView, int w, int h, String imgData) {
        Bitmap bm = null;
        try {
            byte[] bytes = Base64.decode(imgData, Base64.DEFAULT);
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(bm);
            loadingView.setVisibility(View.GONE);
            codeImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Shows the spinner before any request, so a failure path that never reaches showCaptcha
     * leaves the spinner visible. The captcha is fetched directly when a token is held; otherwise
     * a tourist token is fetched and stored first.
     */
    public void loadPictureCode() {
        loadingView.setVisibility(View.VISIBLE);
        codeImage.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable()) {
            // TextUtils.isEmpty covers both the initial empty string and the null that
            // fetchPictureCaptcha sets after a failed captcha request.
            if (TextUtils.isEmpty(touristToken)) {
                //获取三方token
                ApiClient.getInstance().getTouristToken(getContext(), TouristGetToken.class,
                        new ServiceHelper.AdListCallback<TouristGetToken>() {
                            @Override
                            public void onResult(boolean success, TouristGetToken touristGetToken) {
                                if (touristGetToken == null)
                                    ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取三方token失败");
                                else {
                                    // A null result and a nonzero ret both only toast, leaving
                                    // touristToken empty so the next load tries again.
                                    if (touristGetToken.getRet() != 0)
                                        ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取三方token失败");
                                    else {
                                        touristToken = touristGetToken.accessToken;
                                        AppConfig.accessToken = touristToken;
                                        // The token is stored in the field, in
                                        // AppConfig.accessToken and in preferences under
                                        // "access_token". commit writes synchronously before the
                                        // captcha is fetched.
                                        getActivity().getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE).edit()
                                                .putString("access_token",touristToken)
                                                .commit();
                                        fetchPictureCaptcha();
                                    }
                                }
                            }
                        });
            } else
                fetchPictureCaptcha();
        } else {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
        }
    }

    /**
     * Clear buttons start hidden; the text watchers in bindPhoneInputs and bindPictureCodeViews
     * show them while their fields have text. clearCodeButton has its own listener, whereas the
     * other buttons share onClick.
     */
    public void bindTopViews(View view) {
        phonePicButton = (TextView) view.findViewById(R.id.register_by_phone_phonePic); // 手机图标
        IconFontHelper.setIconFont((TextView) view.findViewById(R.id.icon_picturecode));
        IconFontHelper.setIconFont(phonePicButton);

        // 输入手机号码框清除按钮
        clearPhoneButton = (TextView) view.findViewById(R.id.register_clear);
        IconFontHelper.setIconFont(clearPhoneButton);
        clearPhoneButton.setVisibility(View.GONE);
        clearPhoneButton.setOnClickListener(this);

        // 同意协议按钮
        agreeProtocolIcon = (TextView) view.findViewById(R.id.icon_agree_protocal);
        IconFontHelper.setIconFont(agreeProtocolIcon);
        agreeProtocolIcon.setOnClickListener(this);

        // 验证码框清除按钮
        clearCodeButton = (TextView) view.findViewById(R.id.clear_code);
        IconFontHelper.setIconFont(clearCodeButton);
        clearCodeButton.setVisibility(View.GONE);
        clearCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and hides only when there is text to clear.
                if (!TextUtils.isEmpty(smsCodeInput.getText())) {
                    smsCodeInput.setText("");
                    clearCodeButton.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Handles both register response formats. An empty result only shows a toast. A failure
     * response needs no user_id; its reason is shown.
     */
    public void onRegisterResult(final String username, final String pwd, String result) {
        // An empty or null response toasts and stops; anything else is logged before parsing.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), "注册失败");
            return;
        } else
            Log.i(logTag, result);

        try {
            JSONObject object = new JSONObject(result);
            Log.d(logTag, "registerSuccess:" + result);
            // getInt throws JSONException when "ret" is missing or not numeric; the catch only
            // prints it, so the user sees no message. user_id read with optString becomes an empty
            // string when absent.
            int ret = object.getInt("ret");
            final String userId = object.optString("user_id");
            // A failed registration shows register_failed followed by the server's ret_msg; a
            // missing ret_msg throws and ends in the same catch.
            if (ret != 0) { // 创建不成功
                ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.register_failed) + object.getString("ret_msg"));
            } else {
                //提示注册成功，3s后自动跳回登陆页
                final DialogFragment dialog = new RegisterSuccessDialogFragment();
                dialog.show(getActivity().getSupportFragmentManager(), "register_success_dialog");

                // The dialog stays up for 3000 ms before the follow-up runs on the current
                // thread's looper.
                new Handler()
                        .postDelayed(new Runnable() {
                            public void run() {
                                // Nothing is done once the user has left the screen.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The pending fields on LoginActivity.loginInstance are set before
                                // login is called, so they are in place when that login runs.
                                dialog.dismiss();
                                LoginActivity.loginInstance.locationPending = true;
                                LoginActivity.loginInstance.pendingUsername = userId;
                                // The telephone is the username when it is a number, otherwise the
                                // phone field's text at this moment.
                                LoginActivity.loginInstance.telephone = hasPhoneNumber ? username : phoneInput.getText().toString();
                                LoginActivity.loginInstance.login(username, pwd);

                                getActivity().finish();
                            }

                        }, 3000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 初始化手机号输入页面
    public void bindPhoneInputs(View view) {

        // 同意协议
        agreeProtocolText = (TextView) view.findViewById(R.id.agree_protocol);
        // Tapping the protocol text opens ChangeInfoActivity through onClick; the two watchers
        // below only toggle the clear buttons.
        agreeProtocolText.setOnClickListener(this);

        // 输入手机号码框
        phoneInput = (EditText) view.findViewById(R.id.register_phone);
        // Shows the clear button only while the phone field has text.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) { // 内容为空时不显示清除按钮
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
            }
        });



        // 输入验证码框
        smsCodeInput = (EditText) view.findViewById(R.id.sms_verification_code);
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) { // 内容不为空时显示清除按钮
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the typed code with the account, which is the username when it is a number and the
     * phone field's text otherwise. checkLogin adds verifytype=5 and the username; registration
     * sends verifytype=3. JSON parse errors are only printed.
     */
    public void validateVerifyCode(final String code) {
        if (NetworkUtil.isNetworkAvailable()) {
            String url = AppConfig.accessUrl + "account/user/validate_verify_code?verifycode=" + code + "&account="
                    + (hasPhoneNumber ? username : phoneInput.getText()) + (checkLogin ? "&verifytype=5&username="+username : "&verifytype=3");
            JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    try {
                        JSONObject jObject = new JSONObject(content);
                        int ret = jObject.getInt("ret");
                        Log.d(logTag, "validate_verify_code, content::" + content);
                        if (ret != 0) {
                            // ret 9102 gets its own toast; any other nonzero ret shows the generic
                            // SMS-code error.
                            if (ret == 9102) {// 该号码还未绑定用户
                                ToastUtil.showToast(Gravity.CENTER, getActivity(), "未绑定手机号，请联系人工客服");
                            } else {
                                ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.error_sms_code));
                            }
                        } else {
                            Log.d(logTag, " get verify_code success!");
                            // Stops any running countdown so the request button is usable again.
                            handler.sendEmptyMessage(finishCountdownMessage); // 清除上次倒计时
                            if (checkLogin) {//登录
                                // The "code" from this response, not the text typed into
                                // smsCodeInput, is what login or registration receives; a missing
                                // "code" throws into the catch.
                                loginAfterRegister(username, pwd, jObject.getString("code"));
                            } else {//注册
                                registerAccount(username, pwd, jObject.getString("code"));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
        }
    }

    // 请求图片验证码
    public void bindPictureCodeViews(View view) {
        // Wires the next button, the picture-captcha views and the SMS request button. It then
        // waits 500 ms before measuring codeImage, letting layout run first; if layout has not
        // happened yet, both sizes read as 0.
        loginOrNextButton = (TextView) view.findViewById(R.id.login_or_next); // 下一步
        loginOrNextButton.setOnClickListener(this);

        pictureCodeInput = (TextView) view.findViewById(R.id.picture_code); // 图片验证码输入框
        codeImage = (ImageView) view.findViewById(R.id.code_img); // 图片验证码显示图标
        loadingView = (ProgressBar) view.findViewById(R.id.loading); // 图片验证码加载效果

        clearPictureCodeButton = (TextView) view.findViewById(R.id.clear_picture_code);
        clearPictureCodeButton.setOnClickListener(this);
        IconFontHelper.setIconFont(clearPictureCodeButton);

        // Shows the picture-code clear button only while that field has text.
        pictureCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearPictureCodeButton.setVisibility(View.GONE);
                } else {
                    clearPictureCodeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        requestCodeButton = (TextView) view.findViewById(R.id.request_verify_code); // 获取验证码按钮
        if (requestCodeButton != null)
            Log.d("TAG", "true");
        requestCodeButton.setOnClickListener(this);

        // Tapping the image or the spinner reaches onClick, which clears the answer and loads a
        // new captcha.
        codeImage.setOnClickListener(this);
        loadingView.setOnClickListener(this);

        codeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageWidth = codeImage.getWidth();
                imageHeight = codeImage.getHeight();
                loadPictureCode();
            }
        }, 500);
    }

    // 网络请求获取图片验证码
    public void fetchPictureCaptcha() {
        // Asks for a "100*40" captcha with touristToken. A nonzero ret nulls the token so the next
        // loadPictureCode fetches a new one first; a null response only toasts.
        ApiClient.getInstance().getPictureVerifyCode(touristToken, "100*40", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    try {
                        JSONObject jObject = new JSONObject(content);
                        if (jObject.getInt("ret") != 0) {
                            touristToken = null;
                            ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取图片验证码失败");
                        } else {
                            String image = jObject.getString("image");
                            // Keeps the text after the first comma: "prefix,ABC" becomes "ABC".
                            // With no comma, indexOf gives -1, so the start is 0 and the whole
                            // string is kept.
                            String imageData = image.subSequence(image.indexOf(",") + 1, image.length()).toString();
                            showCaptcha(codeImage, (int) ((imageWidth * 2.2f)), imageHeight * 2, imageData);
                            // picId is read after the image is shown, so a missing picid throws
                            // after the captcha is already visible and leaves the old picId in
                            // place.
                            picId = jObject.getString("picid");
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

    /**
     * Sends a request only when AppConfig.isThirdParty is set. It passes the username only in the
     * checkLogin flow (otherwise an empty string), the phone, 5 or 3 for checkLogin or
     * registration, and the captcha answer with its picId.
     */
    public void requestSmsCode() {
        if (NetworkUtil.isNetworkAvailable()) {
            if (AppConfig.isThirdParty) {
                System.err.println("-------hasPhoneNumber:" + hasPhoneNumber);
                ApiClient.getInstance().getVerifyCode(
                        checkLogin?username:"",
                        hasPhoneNumber ? username : phoneInput.getText().toString(),
                        1, (checkLogin ? 5 : 3),
                        pictureCodeInput.getText().toString(),
                        picId, new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String content) {
                                System.err.println("-----get_verify_code:" + content);
                                try {
                                    if (content != null) {
                                        JSONObject jsonObject = new JSONObject(content);
                                        int ret = jsonObject.getInt("ret");
                                        // ret 9220, 9102 and 9104 each get their own toast. Focus
                                        // returns to the phone field for 9220 and for any unlisted
                                        // code.
                                        if (ret != 0) {
                                            if (ret == 9220) {
                                                ToastUtil.showToast(Gravity.CENTER, getActivity(), "图片验证码不正确");
                                                phoneInput.requestFocus();
                                            } else if (ret == 9102) {
                                                ToastUtil.showToast(Gravity.CENTER, getActivity(), "未绑定手机号");
                                            } else if (ret == 9104) {
                                                ToastUtil.showToast(Gravity.CENTER, getActivity(), "输入手机号错误");
                                            } else {
                                                ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.faild_get_sms_code));
                                                phoneInput.requestFocus();
                                            }
                                            Log.d(logTag, phoneInput.getText() + " get verify_code error!!");
                                        } else {
                                            // The first tick runs at once, so the button
                                            // immediately shows 120 and stops accepting taps.
                                            handler.sendEmptyMessage(countdownMessage);
                                            Log.d(logTag, phoneInput.getText() + " get verify_code success!!");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
        }
    }

    /**
     * Dispatches every click wired to this fragment by view id; ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_clear: // 点击清除按钮
                phoneInput.setText("");
                break;
            case R.id.icon_agree_protocal:
                // The tag string tracks agreement, "1" for agreed and "0" for not, with matching
                // icon and colour. login_or_next reads it and blocks registration while it is "0".
                if (agreeProtocolIcon.getTag().equals("1")) {
                    agreeProtocolIcon.setTag("0");
                    agreeProtocolIcon.setText(getResources().getString(R.string.icon_unselected));
                    agreeProtocolIcon.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    agreeProtocolIcon.setTag("1");
                    agreeProtocolIcon.setText(getResources().getString(R.string.icon_selected));
                    agreeProtocolIcon.setTextColor(getResources().getColor(R.color.homed_theme0));
                }
                break;
            case R.id.clear_picture_code: // 清除图片验证码
                pictureCodeInput.setText("");
                break;
            case R.id.code_img: //点击刷新图片验证码
            case R.id.loading:
                pictureCodeInput.setText("");
                loadPictureCode();
                break;
            // When the username is not a phone number, the phone field must be non-blank and
            // exactly 11 characters long before requestSmsCode runs. Only the length is checked
            // here; the full digit pattern is checked at login_or_next.
            case R.id.request_verify_code:// 请求短信验证码
                String phone = phoneInput.getText().toString();
                Arrays.asList(phonePrefixes);
                // Spaces are stripped first, so a field holding only spaces counts as empty.
                if (!hasPhoneNumber && (phone.replaceAll(" ", "").equals("") || phone == null)) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.requere_phone_number));
                    return;
                } else if (!hasPhoneNumber && phone.length() != 11) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.invalid_phone_number));
                    return;
                } else {
                    requestSmsCode();
                }
                break;
            case R.id.agree_protocol:
                Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 6); // 6是跳转到协议
                startActivity(intent);
                break;
            // Checks run in order and stop at the first failure: picture answer present, phone
            // (unless hasPhoneNumber) non-blank and matching 1 plus ten digits, SMS code
            // non-blank, protocol agreed when registering, then validateVerifyCode.
            case R.id.login_or_next:
                String code = smsCodeInput.getText().toString();
                phone = phoneInput.getText().toString();
                Arrays.asList(phonePrefixes);
                if (TextUtils.isEmpty(pictureCodeInput.getText().toString())) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.empty_pic_code));
                    return;
                }
                if (!hasPhoneNumber && (phone.replaceAll(" ", "").equals("") || phone == null)) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.requere_phone_number));
                    return;
                } else if (!hasPhoneNumber && !Pattern.matches("1[0-9]{10}",phone)) {// 电话号码
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.invalid_phone_number));
                    return;
                }
                if (code.replaceAll(" ", "").equals("") || code == null) {
                    ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.require_sms_code));
                    return;
                } else {
                    if (!checkLogin) {
                        if (agreeProtocolIcon.getTag().equals("0")) {
                            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.protocal_agreement2));
                            return;
                        }
                    }
                    validateVerifyCode(code);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The three bind methods must run before loginOrNextButton's layout params are read below.
     * hasPhoneNumber is set before onCreateView returns, so it is fixed before any click or
     * network callback reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            checkLogin = getArguments().getBoolean("checkLogin", false);
        }
        View view = inflater.inflate(R.layout.activity_register_by_phone2, container, false);
        bindTopViews(view);
        bindPhoneInputs(view);
        bindPictureCodeViews(view);
        username = getArguments().getString("username", "");
        pwd = getArguments().getString("pwd", "");
        Log.d(logTag, "-------username:" + username);
        // In the login flow, R.id.layout is hidden and the next button gets a 10 dp top margin.
        if (checkLogin) {
            view.findViewById(R.id.layout).setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) loginOrNextButton.getLayoutParams();
            linearParams.topMargin = (int) AppConfig.dpToPx(10);
            loginOrNextButton.setLayoutParams(linearParams);
        }
        //先判断用户名
        if (Pattern.matches("^1[0-9]{10}$", username)) {
            hasPhoneNumber = true;
            view.findViewById(R.id.layout_phone).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
        }
        // Both backgrounds come from the same drawable resource and are coloured grey and theme
        // colour for the disabled and enabled states of the request button.
        disabledBackground = (GradientDrawable) getResources().getDrawable(R.drawable.bg_item_rank);
        disabledBackground.setColor(Color.parseColor("#E1E1E1"));
        enabledBackground = (GradientDrawable) getResources().getDrawable(R.drawable.bg_item_rank);
        enabledBackground.setColor(getResources().getColor(R.color.homed_theme0));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending countdown and finish messages so the handler does not touch
        // requestCodeButton after the view is destroyed; the count is reset as the finish message
        // would have done.
        handler.removeMessages(countdownMessage);
        handler.removeMessages(finishCountdownMessage);
        countdownSeconds = 120;
    }
}
