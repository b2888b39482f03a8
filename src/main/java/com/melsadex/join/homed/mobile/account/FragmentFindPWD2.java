/*
 * Runs the password-recovery screen. The user enters a phone or email account, types the text of a
 * picture captcha, requests an SMS code, then submits that code to open the reset screen.
 * refreshCaptcha first makes sure a guest access token exists, fetching one if it is missing.
 * loadCaptcha then downloads the Base64 image and its picid, which the SMS request sends back with
 * the typed captcha. A successful SMS request starts a 120-second countdown on timerHandler that
 * locks the request button and captcha image until it runs out. One click listener serves the
 * three tappable views, and the countdown is stopped when the reset screen opens or the fragment
 * detaches.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TouristGetToken;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindPWD2 extends BaseToolBarFragment {

    String TAG = "FragmentFindPWD2";
    EditText accountInput, pictureCodeInput;
    ImageView codeImage;
    EditText smsCodeInput;
    TextView getCodeButton;
    /**
     * picId is filled by each successful loadCaptcha and sent with the next SMS request, so it
     * always pairs with the image currently shown; username comes from the fragment arguments and
     * is the account both verify calls send.
     */
    String picId, username, pictureCode;
    ProgressBar loadingBar;
    /**
     * Cached guest token; refreshCaptcha treats null, "0" or empty as missing and fetches a new
     * one before loading a captcha.
     */
    private String accessToken;
    /**
     * Measured from codeImage 500 ms after initData, so they stay 0 if a captcha were loaded
     * before that delay fires.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Seconds left on the SMS countdown; it is decremented as it is shown and put back to 120 when
     * the countdown ends.
     */
    private int countdownSeconds = 120;
    /**
     * Message 1 starts the countdown, 2 is the one-second tick that re-posts itself, and 3 cancels
     * all queued messages of the three kinds.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getCodeButton.setBackgroundColor(Color.parseColor("#E1E1E1"));
                    getCodeButton.setTextColor(Color.parseColor("#686868"));
                    // Shows 120 and leaves 119 for the first tick; clearing both listeners keeps
                    // the user from requesting another code or changing the captcha while the
                    // timer runs.
                    getCodeButton.setText(String.format(getResources().getString(R.string.load_after_seconds), countdownSeconds--));
                    getCodeButton.setOnClickListener(null);
                    codeImage.setOnClickListener(null);
                    sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    getCodeButton.setText("" + String.format(getResources().getString(R.string.load_after_seconds), countdownSeconds--));
                    // Trace: the first tick shows 119, later ticks go down to 1, and the tick that
                    // shows 0 drops the counter to -1, so 120 seconds after the start the button
                    // is restored at once. A new captcha is loaded because the one just used has
                    // been consumed.
                    if (countdownSeconds == -1) {
                        countdownSeconds = 120;
                        refreshCaptcha();
                        getCodeButton.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
                        getCodeButton.setTextColor(getResources().getColor(R.color.white));
                        getCodeButton.setText(getResources().getString(R.string.get_sms_code));
                        getCodeButton.setOnClickListener(clickListener);
                        codeImage.setOnClickListener(clickListener);
                        return;
                    }
                    sendEmptyMessageDelayed(2, 1000);
                    break;
                case 3:
                    // Cancels every pending tick so no further text updates run after the screen
                    // is left or the flow moves on.
                    removeMessages(1);
                    removeMessages(2);
                    removeMessages(3);
                    break;
            }
        }
    };

    /**
     * Passes the account name through the arguments so it survives re-creation; initView reads it
     * back under the same "username" key.
     */
    public static FragmentFindPWD2 newInstance(String username) {
        FragmentFindPWD2 fragment = new FragmentFindPWD2();
        Bundle args = new Bundle();
        args.putString("username", username);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for a captcha image with the cached token; on ret 0 the image is drawn and its picid
     * kept for the SMS request.
     */
    private void loadCaptcha() {
        ApiManager.getInstance().getPictureCode(accessToken, "100*40", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    try {
                        JSONObject o = new JSONObject(content);
                        int ret = o.getInt("ret");
                        if (ret == 0) {
                            String picture = o.getString("image");
                            // Keeps only the text after the first comma, e.g. "abc,XYZ" gives
                            // "XYZ"; with no comma indexOf returns -1, so the start is 0 and the
                            // whole string is used.
                            String resourceContent = (String) picture.subSequence(picture.indexOf(",") + 1, picture.length());
                            showCaptchaImage(codeImage, (int)(imageWidth * 2.2F), imageHeight * 2, resourceContent);
                            picId = o.getString("picid");
                        } else {
                            showTipDialog("获取图片验证码失败, 点击刷新");
                            loadingBar.setVisibility(View.GONE);
                            codeImage.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showTipDialog("请检查网络");
                    loadingBar.setVisibility(View.GONE);
                    codeImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 显示验证码图片
     */
    public Bitmap showCaptchaImage(ImageView captchaImageView, int width, int height, final String content) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(content, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            captchaImageView.setImageBitmap(bitmap);
            loadingBar.setVisibility(View.GONE);
            codeImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setTitleText("密码找回");
        smsCodeInput = (EditText) rootView.findViewById(R.id.register_phone);
        smsCodeInput.setHint("输入您的短信验证码");
        getCodeButton = (TextView) rootView.findViewById(R.id.request_verify_code);
        getCodeButton.setOnClickListener(clickListener);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
        accountInput = (EditText) rootView.findViewById(R.id.sms_verification_code);
        accountInput.setHint("手机号/邮箱账号");
        pictureCodeInput = (EditText) rootView.findViewById(R.id.picture_code);
        pictureCodeInput.setHint("图片验证码");
        codeImage = (ImageView) rootView.findViewById(R.id.code_img);
        // The delay lets layout finish so getWidth and getHeight return measured sizes instead of
        // 0; the first captcha is requested only after that.
        codeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageWidth = codeImage.getWidth();
                imageHeight = codeImage.getHeight();
                refreshCaptcha();
            }
        }, 500);
        // Prefills the account field only when a non-empty username was passed in.
        if (!TextUtils.isEmpty(username)) {
            accountInput.setText(username);
        }

        TextView loginButton = (TextView) rootView.findViewById(R.id.login_or_next);
        loginButton.setText("下一步");
        codeImage.setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_or_next).setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView() {
        super.initView();

        username = getArguments().getString("username");
    }

    /**
     * Shows the spinner while it works. With no network it restores the image and stops; otherwise
     * it fetches a token first when needed, and only then loads the captcha.
     */
    public void refreshCaptcha() {
        loadingBar.setVisibility(View.VISIBLE);
        codeImage.setVisibility(View.GONE);
        // 判断网络状态
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            // The image comes back in place of the loading bar, so a tap on it tries again.
            loadingBar.setVisibility(View.GONE);
            codeImage.setVisibility(View.VISIBLE);
            return;
        }
        // The null check comes first so equals is never called on null.
        if (accessToken == null || accessToken.equals("0") || TextUtils.isEmpty(accessToken)) {
            // 重新获取AccessToken
            ServiceHelper.ResponseCallback<TouristGetToken> responseListener = new ServiceHelper.ResponseCallback<TouristGetToken>() {
                @Override
                public void onResponse(boolean isCache, TouristGetToken tourisrGetToken) {
                    if (tourisrGetToken == null) {
                        showTipDialog("获取三方token失败");
                        loadingBar.setVisibility(View.GONE);
                        codeImage.setVisibility(View.VISIBLE);
                    } else if (tourisrGetToken.getRet() != 0) {
                        showTipDialog("获取三方token失败");
                        loadingBar.setVisibility(View.GONE);
                        codeImage.setVisibility(View.VISIBLE);
                    } else {
                        // Stores the new token both here and in AppConfig before loading the
                        // captcha that needs it.
                        FragmentFindPWD2.this.accessToken = tourisrGetToken.accessToken;
                        AppConfig.accessToken = accessToken;
                        loadCaptcha();
                    }
                }
            };
            ApiManager.getInstance().requestTouristToken(getContext(), TouristGetToken.class, responseListener);
            return;
        }
        loadCaptcha();
    }

    @Override
    protected void setBackListener() {
        // Pops this fragment off the activity's back stack instead of closing the activity.
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Shared by the SMS button, the captcha image and the next button, and switched on the tapped
     * view's id; the timer detaches and reattaches it on the first two.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 获取验证码
                case R.id.request_verify_code:
                    // Accepts any text with "@" as an email, or exactly 11 digits starting with 1
                    // as a phone, e.g. "13000000000" passes while "23000000000" and "1300000000"
                    // fail.
                    if (!TextUtils.isEmpty(accountInput.getText()) && (accountInput.getText().toString().contains("@") || Pattern.matches("^1[0-9]{10}$", accountInput.getText().toString()))) {
                        if (!TextUtils.isEmpty(pictureCodeInput.getText())) {
                            pictureCode = pictureCodeInput.getText().toString();
                            // Sends the typed captcha with the picid of the image it was read
                            // from, so both must come from the same loadCaptcha.
                            ApiManager.getInstance().getVerifyCode(username, accountInput.getText().toString(), 1, 2, pictureCode, picId, new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String content) {
                                    if (content != null) {
                                        try {
                                            JSONObject o = new JSONObject(content);
                                            int ret = o.getInt("ret");
                                            if (ret == 0) {
                                                // 开始倒计时
                                                timerHandler.sendEmptyMessage(1);
                                            } else if (ret == 9102) {
                                                showTipDialog("用户没有绑定该手机号");
                                            } else if (ret == 9220) {
                                                showTipDialog(getResources().getString(R.string.error_picture_code));
                                            } else {
                                                showTipDialog(getResources().getString(R.string.faild_get_sms_code));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showTipDialog("请查看网络");
                                    }
                                }
                            });
                        } else {
                            showTipDialog("图片验证码不可为空");
                        }
                    } else {
                        showTipDialog("手机号/邮箱输入有误，请重新输入");
                    }
                    break;
                case R.id.login_or_next:
                    // Checks run in order: account, then captcha, then SMS code, and only the
                    // first empty field is reported.
                    if (TextUtils.isEmpty(accountInput.getText())) {
                        showTipDialog("手机号/邮箱号不可为空");
                    } else if (!TextUtils.isEmpty(pictureCodeInput.getText())) {
                        if (!TextUtils.isEmpty(smsCodeInput.getText())) {
                            // Only the SMS code is checked on the server here; the captcha field
                            // must just be non-empty.
                            ApiManager.getInstance().validateVerifyCode(username, smsCodeInput.getText().toString(), 2, "", new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String content) {
                                    // As in the other callbacks, a null content means the
                                    // request failed on the network.
                                    if (content == null) {
                                        showTipDialog("请查看网络");
                                        return;
                                    }
                                    try {
                                        JSONObject o = new JSONObject(content);
                                        int ret = o.getInt("ret");
                                        Logger.log(TAG, "content:" + content);
                                        if (ret == 0) {
                                            // The "code" returned by the server is handed to
                                            // ResetPasswordActivity together with the username,
                                            // and the countdown is cancelled because this step is
                                            // done.
                                            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                                            intent.putExtra("code", o.getString("code"));
                                            intent.putExtra("username", username);
                                            startActivity(intent);
                                            timerHandler.sendEmptyMessage(3);
                                        } else {
                                            showTipDialog(getResources().getString(R.string.error_sms_code));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            showTipDialog("短信验证码不可为空");
                        }
                    } else {
                        showTipDialog("图片验证码不可为空");
                    }
                    break;
                // Tapping the image loads a new captcha; this listener is removed during the
                // countdown.
                case R.id.code_img:
                    refreshCaptcha();
                    break;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Queues message 3 so that pending countdown ticks are removed.
        timerHandler.sendEmptyMessage(3);
    }

}
