/*
 * Runs phone-based password recovery: the user enters a phone number, requests an SMS code, types
 * the code, and once the server confirms it moves on to ResetPasswordActivity with the number as
 * the account extra. requestVerifyCode checks the number and calls the server. On success it
 * starts a background countdown thread that posts to handler, which disables the send button for
 * 120 seconds and then enables it again. onCreate wires the buttons to onClick and, after a delay,
 * measures the captcha ImageView and loads a captcha image into it. Errors are shown through
 * showTip dialogs.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Context;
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView backButton, titleText, nextButton, sendCodeButton;
    private EditText phoneEdit, codeEdit, pictureCodeEdit;
    /**
     * Points to the most recently created activity; set in onCreate and not cleared anywhere here.
     */
    public static FindPasswordActivity instance = null;
    private String TAG = getClass().getSimpleName();
    private Context context = null;
    /**
     * Created on the main thread, so the countdown thread changes the button only through
     * messages. what 0 disables and greys the button, 1 shows arg1 seconds remaining, and 2
     * restores the orange enabled look and reattaches this activity as the listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendCodeButton.setText("120" + getResources().getString(R.string.get_after_seconds));
                    sendCodeButton.setBackgroundColor(Color.parseColor("#E1E1E1"));
                    sendCodeButton.setTextColor(Color.parseColor("#686868"));
                    // Removing the listener blocks further requests while the countdown runs; case
                    // 2 puts it back.
                    sendCodeButton.setOnClickListener(null);
                    break;

                case 1:
                    sendCodeButton.setText(msg.arg1 + getResources().getString(R.string.get_after_seconds));
                    break;

                case 2:
                    sendCodeButton.setText(getResources().getString(R.string.get_sms_code));
                    sendCodeButton.setTextColor(getResources().getColor(R.color.white));
                    sendCodeButton.setBackgroundColor(Color.parseColor("#F78200"));
                    sendCodeButton.setOnClickListener(FindPasswordActivity.this);
                    break;
            }
        }
    };

    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString();
        Log.d(TAG, "phone number:" + phone);
        // Input made only of spaces counts as empty and gets the phone-required tip.
        if (phone.replaceAll(" ", "").equals("") || phone == null) {
            Log.d(TAG, "phone number empty");
            showTip(getResources().getString(R.string.requere_phone_number));
            return;
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            Log.d(TAG, "invalid phone number");
            showTip(getResources().getString(R.string.invalid_phone_number));
            return;
        }

        // verifytype=2 matches the type validateVerifyCode sends, so the code requested here is
        // the one checked there.
        String url = AppConfig.serverUrl + "account/user/get_verify_code?accesstoken=" + AppConfig.accessToken + "&verifytype=2" + "&account=" + phoneEdit.getText() + "&accounttype=1";
        Log.d(TAG, url);
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    try {
                        JSONObject object = new JSONObject(content);
                        int ret = object.getInt("ret");
                        Log.d(TAG, "sms_code:" + content);
                        if (ret != 0) {
                            showTip(getResources().getString(R.string.faild_get_sms_code));
                            return;
                        } else {
                            Log.d(TAG, "get sms code success");
                            // The countdown runs off the main thread. It sends what=0 once, then
                            // 120 what=1 messages one second apart (120, 119, … 1), then what=2,
                            // so the button stays disabled for about two minutes.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message mesage = Message.obtain();
                                    mesage.what = 0;
                                    handler.sendMessage(mesage);
                                    int seconds = 120;
                                    while (seconds > 0) {
                                        try {
                                            Message message = Message.obtain();
                                            message.what = 1;
                                            message.arg1 = seconds;
                                            handler.sendMessage(message);
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        seconds--;
                                    }
                                    Message message = Message.obtain();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            }).start();
                        }
                    } catch (JSONException e) {
                        // A reply that isn't JSON, or has no ret field, ends up here.
                        showTip("获取验证码失败，请重试");
                        e.printStackTrace();
                    }
                } else {
                    showTip("无法连接服务器，请检查网络");
                }
            }
        });
    }

    private void validateVerifyCode(String code) {
        String url = AppConfig.serverUrl + "account/user/validate_verify_code?account=" + phoneEdit.getText() + "&verifycode=" + code + "&verifytype=2";
        // Sends an empty first argument, verifytype 2 and the phone text through ApiClient; only
        // ret in the reply decides the outcome.
        ApiClient.getInstance().validateVerifyCode("", code, 2, phoneEdit.getText().toString(), new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    try {
                        JSONObject object = new JSONObject(content);
                        int ret = object.getInt("ret");
                        Log.d(TAG, "content:" + content);
                        if (ret != 0) {
                            showTip(getResources().getString(R.string.error_sms_code));
                            return;
                        }
                        // On ret 0 the phone number becomes the account extra, so
                        // ResetPasswordActivity knows which account to reset; this activity stays
                        // on the back stack.
                        Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
                        intent.putExtra("account", phoneEdit.getText().toString());
                        Log.d(TAG, intent.getStringExtra("account"));
                        startActivity(intent);

                    } catch (JSONException e) {
                        showTip("验证失败,请重试");
                        e.printStackTrace();
                    }
                } else {
                    showTip("无法连接服务器，请检查网络");
                }
            }
        });
    }
    private int imageWidth, imageHeight;
    /**
     * Decodes base64 into a bitmap and draws oldDrawable over it at width x height. Any exception
     * is printed, and the bitmap decoded so far, or null, is returned.
     */
    public Bitmap drawBase64Image(Drawable oldDrawable, int width, int height, String base64) {
        Bitmap bmp = null;
        try {

            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            Canvas canvas = new Canvas(bmp);
            oldDrawable.setBounds(0, 0, width, height);
            oldDrawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    private ImageView codeImage;
    /**
     * Requests a 246x138 captcha and shows it in codeImage; a null reply leaves the image as it
     * was.
     */
    public void loadCaptcha() {
        ApiClient.getInstance().getCaptchaImage("246x138", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                System.err.println("---------register:" + content);
                if (content == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(content);
                    String base64 = object.getString("image");
                    // Keeps what follows the first comma, so "prefix,payload" yields "payload";
                    // with no comma, indexOf returns -1 and the whole string is used.
                    String s = (String) base64.subSequence(base64.indexOf(",") + 1, base64.length());
                    System.err.println("--------------s:" + s);
                    // The old drawable is drawn at 2.2 times the measured width and twice the
                    // height: a 100x50 view gives 220x100.
                    Bitmap bmp = drawBase64Image(codeImage.getDrawable(), (int)(imageWidth * 2.2F), imageHeight * 2, s);
                    codeImage.setImageBitmap(bmp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showTip(String tip) {
        MessageDialog dialog = MessageDialog.createWithMessage(105, tip);
        dialog.show(getSupportFragmentManager(), "tipDialog");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back, next and send-code buttons. Next refuses an empty SMS code
        // before any request is sent.
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.login_or_next:
                String code = codeEdit.getText().toString();
                if (code == null || code.equals("")) {
                    showTip(getResources().getString(R.string.require_sms_code));
                    return;
                }
                validateVerifyCode(code);
                break;
            case R.id.request_verify_code:
                requestVerifyCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        instance = this;
        context = getApplicationContext();
        backButton = (TextView) findViewById(R.id.title_back);
        IconFontHelper.setIconFont(backButton);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.find_password));
        nextButton = (TextView) findViewById(R.id.login_or_next);
        nextButton.setText(getResources().getString(R.string.next_step));
        nextButton.setOnClickListener(this);
        sendCodeButton = (TextView) findViewById(R.id.request_verify_code);
        sendCodeButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        codeEdit = (EditText) findViewById(R.id.sms_verification_code);
        pictureCodeEdit = (EditText) findViewById(R.id.picture_code);
        codeImage = (ImageView) findViewById(R.id.code_img);
        // Delayed 500 ms so the image view has been laid out; its size is stored in imageWidth and
        // imageHeight before loadCaptcha reads them.
        codeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageWidth = codeImage.getWidth();
                imageHeight = codeImage.getHeight();
                loadCaptcha();
            }
        }, 500);
    }
}
