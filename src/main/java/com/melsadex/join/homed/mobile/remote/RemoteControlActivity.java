/*
 * Remote-control screen: a frame hosts one of three control fragments, and a search bar above it
 * either accepts typed text or records speech while the user holds the search area. Typed text
 * from a bottom popup, or accumulated speech-recognizer text, replaces the control fragment with a
 * result fragment and hides the search bar; back then restores the current control fragment. The
 * fields keyMode, voiceState, currentIndex and results are shared between the click, key, touch
 * and recognizer callbacks. initData must run first, because it looks up the views, builds the
 * popup and creates the recognizer that all later handlers use. Volume keys are consumed here and
 * forwarded through MirrorControlManager.
 */
package com.melsadex.join.homed.mobile.remote;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.utils.TextCleaner;
import com.melsadex.join.homed.utils.VibrateHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遥控器
 */
public class RemoteControlActivity extends AbsBaseActivity {
    public final String tag = RemoteControlActivity.class.getSimpleName();

    private ImageView   searchIcon;
    private TextView searchText;
    private EditText    searchEdit;
    private PopupWindow searchPopup;
    private View        searchView;
    private ImageView voiceIcon;
    private TextView voiceText;
    private View        rootView;
    private View        voiceInfoView;
    /**
     * Index of the control fragment now shown, 0 to 2. switchListener advances it, onBackPressed
     * reuses it, and it is passed to the result fragment.
     */
    private int         currentIndex = 0;

    /**
     * When false, the editable search field is visible. When true, searchText is visible and acts
     * as the press-and-hold voice area. The search icon and the popup icon both toggle it.
     */
    private boolean keyMode    = false;
    /**
     * Only onTouchEvent changes it: a press in state 1 or 3 moves to 2, a drag upward in state 2
     * moves to 3, and a release in state 2 or 3 returns to 1.
     */
    private int     voiceState = 1;  // 按住说话有三个状态  1，按下说话， 2，松开搜索，3，松手停止录音

    @Override
    protected int getLayoutId() {

        return R.layout.activity_remotecontrol;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this);
        // Light status-bar icons over the remote's background colour, with the content laid out
        // below the status bar.
        immersionBar.statusBarDarkFont(false).statusBarColor(R.color.remote_bg_color)
                .fitsSystemWindows(true).init();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Runs before SpeechRecognizer.createRecognizer further down, so the speech SDK is set up
        // before a recognizer is requested.
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");

        searchIcon = (ImageView) findViewById(R.id.seach_icon);
        searchText = (TextView) findViewById(R.id.search_text);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        rootView = findViewById(R.id.remotecontrolView);
        voiceInfoView = findViewById(R.id.voiceinfo);
        searchView = findViewById(R.id.search_view);
        voiceIcon = (ImageView) findViewById(R.id.voice_icon);
        voiceText = (TextView) findViewById(R.id.voice_text);
        // Applies the initial keyMode of false, so the edit field shows and the voice text is
        // hidden.
        updateSearchViews();

        //初始化popwindow
        initSearchPopup();
        recognizer = SpeechRecognizer.createRecognizer(getApplicationContext(), null);
        configureRecognizer();

        // Each tap flips between typing and voice input and swaps the icon to match the new mode.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyMode = !keyMode;
                if (keyMode) {
                    searchIcon.setImageResource(R.drawable.ic_remote_control_key);
                } else {
                    searchIcon.setImageResource(R.drawable.ic_remote_control_speek);
                }
                updateSearchViews();
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        // Assigned before switchFragment, which sets this frame's background and replaces its
        // contents.
        fragmentHolder = (FrameLayout) findViewById(R.id.fragment_holder);
        switchFragment(currentIndex);
    }


    /**
     * Holds the last return value of startListening, where 0 means listening started.
     */
    int errorCode = 0;

    /**
     * Clears earlier parameters, then selects dictation in Mandarin Chinese. Setting asr_ptt to 0
     * leaves punctuation out of the results.
     */
    private void configureRecognizer() {
        recognizer.setParameter("params", null);
        // 设置听写引擎
        recognizer.setParameter("domain", "iat");
        // 设置语言
        recognizer.setParameter("language", "zh_cn");  //普通话
        //设置方言
        recognizer.setParameter("accent", "mandarin ");
        //设置返回值中的标点
        recognizer.setParameter("asr_ptt", "0");
    }

    /**
     * 语音识别回调
     */
    private        RecognizerListener recognizerListener = new RecognizerListener() {
        // Called repeatedly while recording, so the overlay text tracks the current volume.
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            voiceText.setText("\u5f53\u524d\u97f3\u91cf\uff1a " + volume);
            Logger.debug(tag, "\u8fd4\u56de\u97f3\u9891\u6570\u636e\uff1a" + bytes.length);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        // Every partial result goes to handleResult, so the result screen can update before the
        // final piece; isfinish is only logged.
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isfinish) {
            Logger.debug(tag, "islast: " + isfinish);
            Logger.debug(tag, recognizerResult.getResultString());
            handleResult(recognizerResult);
        }

        // A tip dialog appears only when the record permission is held. Without it, the permission
        // callbacks show their own tip instead.
        @Override
        public void onError(SpeechError speechError) {
            Logger.debug(tag, speechError.getPlainDescription(true));
            boolean handPermission = AndPermission.hasPermission(RemoteControlActivity.this, Manifest.permission.RECORD_AUDIO);
            if (handPermission) {
                Logger.info(tag, "\u6709\u5f55\u97f3\u7684\u6743\u9650");
                showAutoDismissTipDialog(speechError.getPlainDescription(true));
            } else {
                Logger.info(tag, "\u6ca1\u6709\u5f55\u97f3\u7684\u6743\u9650");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }
    };

    /**
     * 语音处理结果
     */
    private void handleResult(RecognizerResult recognizerResult) {
        String text = recognizerResult.getResultString();
        text = TextCleaner.extractText(text);
        // If the extracted text is empty, the method returns without changing results or the
        // screen.
        if (TextUtils.isEmpty(text)) {
            System.out.println("text is null");
            return;
        }
        JSONObject json = null;
        String sn = null;
        try {
            json = new JSONObject(recognizerResult.getResultString());
            // optString yields "" when "sn" is missing. If parsing throws, sn stays null, and the
            // LinkedHashMap stores the text under a null key.
            sn = json.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        results.put(sn, text);

        StringBuffer sb = new StringBuffer();
        for (String key : results.keySet()) {
            sb.append(results.get(key));
        }
        System.out.println("voice:\u3000" + sb.toString());

        if (TextUtils.isEmpty(sb.toString())) {
            System.out.println("\u5bf9\u4e0d\u8d77\uff0c\u672a\u8bc6\u522b\u5230\u60a8\u7684\u8bed\u97f3\uff0c\u8bf7\u91cd\u8bd5\uff01");
        } else {
            showResultFragment(sb.toString());
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showResultFragment(String resultString) {
        if (TextUtils.isEmpty(resultString)) {
            return;
        }
        if (searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
        //搜索输入框隐藏
        searchView.setVisibility(View.GONE);
        fragmentHolder.setBackgroundColor(getResources().getColor(R.color.white));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, RemoteResultFragment_2.newInstance(resultString, currentIndex))
                .commitAllowingStateLoss();
        searchView.setVisibility(View.GONE);
    }

    private void showPopup() {
        // Anchored to the bottom of rootView and centred; the popup itself is full width.
        searchPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void updateSearchViews() {
        if (keyMode) {
            searchEdit.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
        } else {
            searchEdit.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);
        }
    }

    private void showVoiceState() {
        // Resets the overlay to the microphone look and a "0" reading, undoing the red cancel
        // style that a previous upward drag may have left.
        voiceInfoView.setVisibility(View.VISIBLE);
        voiceIcon.setImageResource(R.drawable.ic_remote_control_huatong);
        voiceText.setText("0");
        voiceIcon.setColorFilter(getResources().getColor(R.color.color_c));
        voiceText.setTextColor(Color.WHITE);
    }

    FrameLayout fragmentHolder;  //fragment容器布局

    SwitchListener switchListener = new SwitchListener() {
        @Override
        public void onSwitch() {
            // Cycles 0→1→2→0. Any value outside 0 to 2 also restarts at 0; for example, 2 becomes
            // 0.
            currentIndex = currentIndex < 2 && currentIndex >= 0 ? currentIndex + 1 : 0;
            switchFragment(currentIndex);
        }
    };

    /**
     * 切换fragment
     *
     * @param index 索引
     */
    public void switchFragment(int index) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden, the search bar is shown again and the dark background is
        // restored, because a result screen may be what is being replaced. A new fragment instance
        // is built on each call and wired to switchListener so it can request the next one. An
        // index outside 0 to 2 changes these views but leaves the frame's content as it was.
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        //搜索输入框显示
        searchView.setVisibility(View.VISIBLE);
        fragmentHolder.setBackgroundColor(Color.parseColor("#1E2126"));
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new KeyControlFragment();
                ((KeyControlFragment) fragment).setCallback(switchListener);
                break;
            case 1:
                fragment = new DigitControlFragment();
                ((DigitControlFragment) fragment).setCallback(switchListener);
                break;
            case 2:
                fragment = new GestureControlFragment();
                ((GestureControlFragment) fragment).setCallback(switchListener);
                break;
            default:
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_holder, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 初始化popwindow
     */
    public void initSearchPopup() {
        // Builds the bottom input popup once; later calls to showPopup reuse it.
        View view = LayoutInflater.from(this).inflate(R.layout.remotecontrol_search, null);

        TextView mIcon = (TextView) view.findViewById(R.id.icon);
        IconFont.applyToView(mIcon);


        TextView text = (TextView) view.findViewById(R.id.text);
        final EditText editView = (EditText) view.findViewById(R.id.edit);
        editView.setFocusable(true);

        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup only opens from searchEdit, which is visible only while keyMode is
                // false, so this toggle sets keyMode to true, matching the key icon set next.
                keyMode = !keyMode;
                searchIcon.setImageResource(R.drawable.ic_remote_control_key);
                updateSearchViews();
                searchPopup.dismiss();
            }
        });

        searchPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the edit box can receive the keyboard. The transparent background drawable
        // and resize mode keep the popup sitting above the keyboard.
        searchPopup.setFocusable(true);
        searchPopup.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00);
        searchPopup.setBackgroundDrawable(dw);
        searchPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 软键盘搜索监听
        editView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter on key-down submits non-empty text and then clears the box. false is
                // always returned, so the key event is never marked as consumed here.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 按下enter键
                    if (TextUtils.isEmpty(editView.getText().toString())) {
                        return false;
                    }
                    showResultFragment(editView.getText().toString());
                    editView.setText(""); //输入框清空
                    return false;
                }
                return false;
            }
        });

        // 点击取消输入内容
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping outside keeps the typed text by copying it into searchEdit with the
                // cursor at the end. false lets the touch continue to onTouchEvent.
                if (searchPopup.isShowing()) {
                    String trim = editView.getText().toString();
                    if (!TextUtils.isEmpty(trim)) {
                        searchEdit.setText(trim);
                        searchEdit.setSelection(trim.length());
                    }
                    searchPopup.dismiss();
                }

                return false;
            }
        });
    }


    /**
     * 切换状态监听
     */
    public interface SwitchListener {
        void onSwitch();
    }


    @Override
    public void onBackPressed() {
        // A hidden search bar means a result screen is shown, so back restores the current control
        // fragment instead of leaving the activity.
        if (searchView.getVisibility() == View.GONE) {
            if (searchPopup != null && searchPopup.isShowing()) {
                searchPopup.dismiss();
            }
            switchFragment(currentIndex);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * LinkedHashMap keeps the arrival order of result segments, keyed by sn. It is cleared at the
     * start of each press-to-talk.
     */
    private HashMap<String, String> results = new LinkedHashMap<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys return true, so the phone's own volume does not change. Volume up sends
        // 595 and volume down sends 596, with a vibration, through MirrorControlManager.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int key = 0;
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    key = 595;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    key = 596;
                    break;
            }

            if (key != 0) {
                // 震动一下
                new VibrateHelper(this).vibrate();
                MirrorControlManager.getInstance(this).sendKey(10103L, key);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private enum VoiceType {
        search, switchchannel, key
    }

    VoiceType                voiceType = VoiceType.search;  // 语音的类型，（1，搜索，2，换台，3，键位控制）
    private SpeechRecognizer recognizer;

    /**
     * Request code 101 matches requestRecordPermission. A success while the permission is actually
     * held does nothing; in every other case a tip dialog is shown.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == 101) {
                boolean hasPermission = AndPermission.hasPermission(RemoteControlActivity.this, Manifest.permission.RECORD_AUDIO);
                if (hasPermission) {
                    return;
                } else {
                    showAutoDismissTipDialog("\u6ca1\u6709\u5f55\u97f3\u6743\u9650\uff0c\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f");
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            showAutoDismissTipDialog("\u6ca1\u6709\u5f55\u97f3\u6743\u9650\uff0c\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f");
        }
    };

    private void requestRecordPermission() {
        // Called at every press-to-talk, after startListening has already been invoked.
        AndPermission.with(RemoteControlActivity.this)
                .requestCode(101)
                .permission(Manifest.permission.RECORD_AUDIO)
                .callback(permissionListener)
                .start();
    }


    public void showAutoDismissTipDialog(String content) {
        MessageDialog messageDialog = MessageDialog.newInstance(106, content);
        messageDialog.show(getSupportFragmentManager(), "autotipDialog");
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] location = new int[2];
        searchText.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标
        int top = location[1];     // 控件的纵坐标
        int bottom = location[0];  // 控件的横坐标
        // 控件按下
        if (event.getAction() == MotionEvent.ACTION_DOWN && searchText.isShown() && (voiceState == 1 || voiceState == 3)) {
            // 控件区域
            if (event.getY() > top) {
                if (event.getX() > bottom) {
                    searchText.setText("\u677e\u5f00\u641c\u7d22");
                    voiceState = 2;
                    voiceText.setText(null);
                    // Clearing here stops text from the previous utterance from being joined onto
                    // the new one.
                    results.clear();
                    errorCode = recognizer.startListening(recognizerListener);
                    if (errorCode != 0) {
                        // 0代表成功，其它都失败
                        System.out.println("\u542c\u5199\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + errorCode);
                    } else {
                        System.out.println("\u8bf7\u5f00\u59cb\u8bf4\u8bdd");
                    }
                    requestRecordPermission(); //动态权限申请
                    showVoiceState();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && (voiceState == 2 || voiceState == 3)) {
            searchText.setText("\u6309\u4f4f\u8bf4\u8bdd");
            voiceState = 1;
            recognizer.stopListening();
            voiceInfoView.setVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && voiceState == 2) {
            // 移动的时候，判断
            if (event.getY() < top) { // 取消搜索
                recognizer.cancel();
                voiceIcon.setImageResource(R.drawable.ic_remote_control_voice_cancel);
                voiceIcon.setColorFilter(Color.parseColor("#B55151"));
                voiceText.setText("\u677e\u5f00\u624b\u6307\uff0c\u53d6\u6d88\u53d1\u9001");
                voiceText.setTextColor(Color.parseColor("#B55151"));
                searchText.setText("\u6309\u4f4f\u8bf4\u8bdd");
                voiceState = 3;
            }
        }
        return super.onTouchEvent(event);
    }

}
