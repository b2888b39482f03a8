/*
 * Runs the phone-number step of password recovery: the user asks for an SMS code, types it in, and
 * when the server accepts it moves on to ResetPasswordActivity with the number as the "account"
 * extra. requestSmsCode checks the number locally and calls get_verify_code. On ret 0 it starts a
 * background thread whose messages to handler lock the request button and count it down.
 * verifySmsCode sends the typed code through ApiManager and branches on the reply's ret field.
 * Half a second after setup, a captcha image is fetched and decoded into codeImage. onClick routes
 * the two buttons to these paths.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseToolBarActivity implements View.OnClickListener {

    private String tag = getClass().getSimpleName();
    private EditText phoneField, smsCodeField, pictureCodeField;
    private TextView  nextButton, verifyCodeButton;
    private ImageView codeImage;
    /**
     * Filled by the delayed runnable in initData; they stay 0 until it runs, and loadCaptcha sizes
     * the overlay from them.
     */
    private int imageWidth, imageHeight;

    /**
     * Set in initData to the activity being initialised; nothing in this file clears it.
     */
    public static FindPasswordActivity instance;

    /**
     * Passes 2, the same number requestSmsCode sends as verifytype. A ret of 0 opens the reset
     * screen, and any other ret shows the wrong-code tip.
     */
    private void verifySmsCode(String smsCode) {
        ApiManager.getInstance().validateVerifyCode("", smsCode, 2, phoneField.getText().toString(), new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A null reply is reported as a connection problem rather than a wrong code.
                if (content != null) {

                    try {
                        JSONObject json = new JSONObject(content);
                        // getInt throws JSONException when ret is missing, which lands in the
                        // catch below.
                        int ret = json.getInt("ret");
                        Logger.log(tag, "content:" + content);
                        if (ret == 0) {
                            Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
                            // The number is read from the field again when the reply arrives, so
                            // an edit made while the request was in flight is what the next screen
                            // receives.
                            intent.putExtra("account", phoneField.getText().toString());
                            Logger.log(tag, intent.getStringExtra("account"));
                            startActivity(intent);
                        }else {
                            showTipDialog(getResources().getString(R.string.error_sms_code));

                        }
                    } catch (JSONException e) {
                        showTipDialog("验证失败,请重试");
                        e.printStackTrace();
                    }
                }else {
                    showTipDialog("无法连接服务器，请检查网络");
                }
            }
        });
    }

    /**
     * Checks the phone number locally before requesting a code. It must be 11 characters and start
     * with 1. On success the button is locked for a 120 second
     * countdown.
     */
    private void requestSmsCode() {
        String phoneNumber = phoneField.getText().toString();
        Logger.log(tag, "phone number:" + phoneNumber);
        // Spaces are stripped only for this emptiness test; the length check below uses the raw
        // text, so "138 0000 0000" fails there as 13 characters.
        if (phoneNumber.replaceAll(" ", "").equals("") || phoneNumber == null) {
            Logger.log(tag, "phone number empty");
            showTipDialog(getResources().getString(R.string.requere_phone_number));
            return;
        }
        // For example "13800000000" passes, while a 10-digit number or one starting with 2 is
        // rejected before any network call.
        if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            Logger.log(tag, "invalid phone number");
            showTipDialog(getResources().getString(R.string.invalid_phone_number));

            return;
        }

        // verifytype=2 and accounttype=1 are fixed, and the token is read from AppConfig each time
        // this runs.
        String urlStr = AppConfig.accessUrl + "account/user/get_verify_code?accesstoken=" + AppConfig.accessToken + "&verifytype=2&account=" + phoneField.getText() + "&accounttype=1" ;
        Logger.log(tag, urlStr);
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, urlStr, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {

                    try {
                        JSONObject json = new JSONObject(content);
                        int ret = json.getInt("ret");
                        Logger.log(tag, "sms_code:" + content);
                        if (ret == 0) {
                            Logger.log(tag, "get sms code success");
                            // The countdown runs on its own thread so the one-second sleeps never
                            // block the UI. It only posts messages, and handler makes every view
                            // change.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                    // Posts arg1 from 120 down to 1, one per second, then what=2
                                    // to restore the button, about 120 seconds in all.
                                    for (int i = 120; i > 0; i--) {

                                        try {
                                            Message timeMessage = Message.obtain();
                                            timeMessage.what = 1;
                                            timeMessage.arg1 = i;
                                            handler.sendMessage(timeMessage);
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Message resetMessage = Message.obtain();
                                    resetMessage.what = 2;
                                    handler.sendMessage(resetMessage);
                                }
                            }).start();
                        } else {
                            showTipDialog(getResources().getString(R.string.faild_get_sms_code));

                        }
                    } catch (JSONException e) {
                        showTipDialog("获取验证码失败，请重试");
                        e.printStackTrace();
                    }
                }else {

                    showTipDialog("无法连接服务器，请检查网络");
                }
            }
        });
    }

    // Decodes the Base64 image data and draws the given drawable onto it
    public Bitmap decodeCaptcha(Drawable drawable, int width, int height, String content) {
        byte[] bt = null;
        Bitmap bitmap = null;
        try {
            // Flag 0 is Base64.DEFAULT.
            bt = Base64.decode(content, 0);
            bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
            // The same object as bitmap, not a copy, so drawing on the canvas changes the decoded
            // image itself.
            Bitmap saveBitMap = bitmap;
            Canvas canvas = new Canvas(saveBitMap);
            // loadCaptcha passes scaled view sizes here, so the drawable is stretched to those
            // bounds, not to the bitmap's own size.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return saveBitMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        instance = this;
        setTitleText(getResources().getString(R.string.find_password));
        nextButton = (TextView) findViewById(R.id.login_or_next);
        nextButton.setText(getResources().getString(R.string.next_step));
        verifyCodeButton = (TextView) findViewById(R.id.request_verify_code);
        phoneField = (EditText) findViewById(R.id.register_phone);
        smsCodeField = (EditText) findViewById(R.id.sms_verification_code);
        pictureCodeField = (EditText) findViewById(R.id.picture_code);
        codeImage = (ImageView) findViewById(R.id.code_img);
        // Width and height are read inside the delayed run, not here, because a view reports 0 for
        // both before it has been laid out.
        codeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageWidth = codeImage.getWidth();
                imageHeight = codeImage.getHeight();

                loadCaptcha();
            }
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }



    @Override
    protected void initListener() {
        super.initListener();
        nextButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
    }

    // Drives the verify-code button through the 120 second countdown
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was built by a field initializer on the main thread, so these cases run
            // there. Example: arg1 45 shows "45" followed by the get_after_seconds string.
            switch (msg.what) {
                case 1:
                    verifyCodeButton.setText(msg.arg1 + getResources().getString(R.string.get_after_seconds));
                    break;
                case 0:
                    verifyCodeButton.setText(120 + getResources().getString(R.string.get_after_seconds));
                    verifyCodeButton.setBackgroundColor(Color.parseColor("#E1E1E1"));
                    verifyCodeButton.setTextColor(Color.parseColor("#686868"));
                    // Removing the listener is what blocks a second request during the countdown;
                    // case 2 must reattach it, or the button stays dead.
                    verifyCodeButton.setOnClickListener(null);
                    break;
                case 2:
                    verifyCodeButton.setText(getResources().getString(R.string.get_sms_code));
                    verifyCodeButton.setTextColor(getResources().getColor(R.color.white));
                    verifyCodeButton.setBackgroundColor(Color.parseColor("#F78200"));
                    verifyCodeButton.setOnClickListener(FindPasswordActivity.this);
                    break;
            }
        }
    };

    public void loadCaptcha() {
        ApiManager.getInstance().getCurrentPictureCode("246x138", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A missing reply leaves the current image in place and shows no tip.
                if (content == null) {
                    return;
                }
                try {
                    JSONObject pictureJSON = new JSONObject(content);
                    String imageUrl = pictureJSON.getString("image");
                    // Keeps the text after the first comma, so "abc,XYZ" becomes "XYZ". With no
                    // comma, indexOf gives -1 and the whole string is kept.
                    String s = (String) imageUrl.subSequence(imageUrl.indexOf(",") + 1, imageUrl.length());
                    System.err.println("--------------s:" + s);
                    // Width is scaled by 2.2 and height by 2, so a 100×50 view gives a 220×100
                    // overlay. The drawable is whatever codeImage currently shows.
                    Bitmap bitmap = decodeCaptcha(codeImage.getDrawable(), (int) (imageWidth * 2.2f), imageHeight * 2, s);
                    codeImage.setImageBitmap(bitmap);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // While the countdown runs, request_verify_code has no listener, so only the login_or_next
        // case can be reached.
        switch (view.getId()) {
            case R.id.login_or_next:
                String smsCode = smsCodeField.getText().toString();
                // Only empty input is rejected here; whether the code is right is left to the
                // server.
                if (smsCode == null || smsCode.equals("")) {

                    showTipDialog(getResources().getString(R.string.require_sms_code));
                    return;
                }

                verifySmsCode(smsCode);
                break;
            case R.id.request_verify_code:
                requestSmsCode();
                break;

        }
    }
}
