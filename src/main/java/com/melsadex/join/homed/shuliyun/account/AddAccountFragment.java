/*
 * Collects a username, nickname, gender and birthday for a new member of a home and registers the
 * account on the server. Both text fields share one watcher that enables the apply button only
 * while both are non-empty. When the username loses focus, the server checks the name for display
 * only. Pressing apply validates the name locally and then runs the same server check with submit
 * set, so addAccount runs only after the server reports the name free. addAccount posts the form
 * together with the home id and access token that newInstance stored in the arguments. The
 * dateConfirmed flag links the date dialog's positive button to the date-set listener, and
 * infoView's visibility tells the focus listener whether a check result is already on screen.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.helper.ActivityHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.widget.DialogActionListener;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountFragment extends BaseFragment {

    /**
     * Used as the log tag prefix when addAccount logs the server response.
     */
    public final String tag = AddAccountFragment.class.getSimpleName();
    private TextView titleBack, titleText;
    private EditText usernameInput, nicknameInput;
    private TextView infoView, genderView, birthdayView;
    private Button applyButton;
    /**
     * homeId and accessToken are read from the arguments in onCreateView; 0 and the empty string
     * are the "missing" values that submitForm tests.
     */
    private int homeId = 0;
    private String accessToken = "";
    private View rootView;
    /**
     * Set to true by the positive button just before the dialog passes the date on.
     * dateSetListener reads it and resets it, so only a confirmed pick changes the birthday text.
     */
    public Boolean dateConfirmed = false;

    /**
     * The argument keys "homeid" and "accesstoken" must match the keys onCreateView reads back.
     */
    public static AddAccountFragment newInstance(String accesstoken, int homeid){
        AddAccountFragment fragment = new AddAccountFragment();
        Bundle args = new Bundle();
        args.putInt("homeid", homeid);
        args.putString("accesstoken", accesstoken);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks run in this order: empty username, empty nickname, then validateUsername's pattern
     * and length rules. Only a name that passes all of them reaches the server check. Each failure
     * shows one dialog and stops.
     */
    private void submitForm() {
        // A missing token or home id opens the message dialog, and any action on that dialog ends
        // the activity.
        if(TextUtils.isEmpty(accessToken) || homeId == 0){
            showMessageDialog("二维码获取信息不足！");
        }
        String username = usernameInput.getText().toString();
        String nickname = nicknameInput.getText().toString();

        if(TextUtils.isEmpty(username)){
            showAutoTip("用户名不能为空！");
        } else if(TextUtils.isEmpty(nickname)){
            showAutoTip("昵称不能为空！");
        } else if(validateUsername(username)){
           checkUsernameAvailable(username, true);
        }
    }

    private void initViews(View view){
        titleBack =(TextView) view.findViewById(R.id.title_back);
        // The back button is hidden, so this screen is left only through the dialogs' actions.
        titleBack.setVisibility(View.INVISIBLE);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("填写信息");

        usernameInput = (EditText) view.findViewById(R.id.input_username);
        nicknameInput = (EditText) view.findViewById(R.id.input_nickname);
        genderView = (TextView) view.findViewById(R.id.gender);
        birthdayView = (TextView) view.findViewById(R.id.birthday);
        applyButton = (Button) view.findViewById(R.id.apply_family);
        infoView = (TextView) view.findViewById(R.id.info);
        rootView = view.findViewById(R.id.addaccountView);

        usernameInput.addTextChangedListener(textWatcher);
        nicknameInput.addTextChangedListener(textWatcher);
        usernameInput.setOnFocusChangeListener(usernameFocusListener);
        genderView.setOnClickListener(clickListener);
        birthdayView.setOnClickListener(clickListener);
        applyButton.setOnClickListener(clickListener);
        // Taps on the root view are routed to clickListener, which hides the soft keyboard.
        rootView.setOnClickListener(clickListener);
    }
    /**
     * When the username field loses focus with text in it, the name is checked without submitting.
     * The check is skipped while infoView is visible, because the text watcher hides infoView
     * whenever the username text changes; a visible infoView therefore already holds the result
     * for the current text.
     */
    View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String username = usernameInput.getText().toString();
            if(!hasFocus && !TextUtils.isEmpty(username)){
                if(infoView.getVisibility() != View.VISIBLE){
                    checkUsernameAvailable(username, false);
                }
            }
        }
    };
    TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // One watcher serves both fields. Comparing s with the username text is how it tells
        // whether the username changed. If the nickname is edited to equal the username, for
        // example both "abcd", infoView is hidden as well.
        @Override
        public void afterTextChanged(Editable s) {
            String username = usernameInput.getText().toString();
            String nickname = nicknameInput.getText().toString();
            if(s.toString().equals(username)){
                infoView.setVisibility(View.INVISIBLE);
            }
            // The apply button is greyed out and disabled unless both fields have text. It is
            // re-enabled in the theme colour given by AppConfig.themeColorRes.
            if(TextUtils.isEmpty(username) || TextUtils.isEmpty(nickname)){
                applyButton.setTextColor(getResources().getColor(R.color.color_6));
                applyButton.setEnabled(false);
            } else{
                applyButton.setTextColor(getResources().getColor(AppConfig.themeColorRes));
                applyButton.setEnabled(true);
            }
        }
    };

    /**
     * A response whose "ret" is 0 means the name is available. In that case infoView says so and,
     * if submit is true, addAccount runs. Any other "ret" marks the name unavailable and moves
     * focus back to the username field. A null response opens the connection-error dialog, and
     * malformed JSON is only printed.
     */
    private void checkUsernameAvailable(String username, final Boolean submit){
        ApiClient.getInstance().checkUserName(username, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if(response != null){
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getInt("ret") == 0){
                            infoView.setVisibility(View.VISIBLE);
                            infoView.setText("用户名可用");

                            if(submit){
                                addAccount();
                            }
                        } else{
                            infoView.setVisibility(View.VISIBLE);
                            infoView.setText("用户名不可用");
                            usernameInput.requestFocus();
                        }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }

                } else{

                    showMessageDialog("无法连接服务器！");
                }
            }
        });
    }

    /**
     * The order matters: index 0 is "男" and index 1 is "女". The gender click handler and the OK
     * button of showGenderDialog both index into this array.
     */
    public String[] genders = new String[]{"男", "女"};
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.apply_family:
                    submitForm();
                    break;
                case R.id.birthday:
                    // calendar holds the current time and is used as the picker's maximum date, so
                    // no birthday later than today can be chosen.
                    Calendar calendar = Calendar.getInstance();
                    // The defaults of 1970-1-1 apply when the text is "0000-00-00" or has fewer
                    // than three dash-separated parts. For "1990-5-20", the parts give year 1990,
                    // month 5 and day 20. Integer.valueOf throws NumberFormatException if a part
                    // is not numeric.
                    int year = 1970, month = 1, day = 1;
                    String string = birthdayView.getText().toString();
                    if(!string.equals("0000-00-00") && string.split("-").length >= 3){
                        year = Integer.valueOf(string.split("-")[0]);
                        month = Integer.valueOf(string.split("-")[1]);
                        day = Integer.valueOf(string.split("-")[2]);

                    }
                    // --month passes 4 for May because DatePickerDialog counts months from zero.
                    final DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
                            dateSetListener, year, --month, day);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    DatePicker datePicker = dialog.getDatePicker();
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(0, 0, 0);
                    datePicker.setMinDate(calendar1.getTimeInMillis());
                    datePicker.setMaxDate(calendar.getTimeInMillis());
                    // the date is only taken over when confirmed with the positive button
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog1, int which) {
                            // The flag must be set before the click is forwarded. dialog.onClick
                            // lets the dialog run its own positive-button handling, which hands
                            // the date to dateSetListener.
                            dateConfirmed = true;
                            dialog.onClick(dialog1, which);
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling clears the flag, so a later call to dateSetListener does
                            // not overwrite the birthday.
                            dateConfirmed = false;
                        }
                    });
                    dialog.show();

                    break;
                case R.id.gender:
                    int index = 0;
                    // Any text other than "男", including an unset label, preselects index 1 in the
                    // wheel.
                    if(genderView.getText().toString().equals("男")){
                        index = 0;
                    } else{
                        index = 1;
                    }
                    showGenderDialog(genders, index);
                    break;
                case R.id.addaccountView:
                    // The keyboard is hidden only when the input method reports that it is active.
                    InputMethodManager imm = (InputMethodManager) getActivity().
                                                getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    }
                    break;

            }
        }
    };

    /**
     * The text is written as year-(month+1)-day without zero padding, for example 1990-5-7. This
     * is the same dash format the birthday click handler parses back when the picker reopens.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if(dateConfirmed){
                birthdayView.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                dateConfirmed = false;
            }

        }
    };
    /**
     * The dialog is shown first and its window content is then replaced with the wheel layout,
     * anchored at the bottom at full width. The wheel starts at index, and OK copies the selected
     * gender into genderView.
     */
    private void showGenderDialog(String[] genders, int index){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView btnOK = (TextView) window.findViewById(R.id.dialog_ok);
        TextView btnCancel = (TextView) window.findViewById(R.id.dialog_cancel);
        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(genders));
        wheelView.setSeletion(index);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                int index = wheelView.getSeletedIndex();
                // The bounds check keeps a wheel index outside the genders array from being used.
                if(index < AddAccountFragment.this.genders.length){
                    genderView.setText(AddAccountFragment.this.genders[index]);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * All values are read from the views at call time. The gender field is mapped "男" → "1" and
     * anything else → "2", and the birthday is sent as displayed, which may be the placeholder
     * "0000-00-00".
     */
    private void addAccount(){
        final String url = AppConfig.serverUrl + "account/user/add";
        RequestParams params = new RequestParams();
        params.put("username", usernameInput.getText().toString());
        params.put("homeid", ""+homeId);
        params.put("nickname", nicknameInput.getText().toString());
        params.put("iconid","1");
        if(genderView.getText().toString().equals("男")){
            params.put("gender","1");
        } else{
            params.put("gender","2");
        }
        params.put("birthday", birthdayView.getText().toString());
        // A fixed initial password is encoded with ActivityHelper.encodePassword. The same plain
        // value appears in the success dialog and is passed to LoginActivity.
        params.put("pwd", ActivityHelper.encodePassword("111111"));
        params.put("accesstoken", accessToken);

        // CallbackType.NoCache is used so that each submission goes to the server rather than to a
        // cache.
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if(response != null){
                    Log.i(tag+"addCount", response);
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getInt("ret") == 0){
                            Long userId = jsonObject.getLong("user_id");
                            MessageDialog dialog = MessageDialog.create(100);
                            dialog.show(getFragmentManager(), "clearcache");
                            // Running the pending transactions makes the dialog's show take effect
                            // at once, before setContent and setButtonVisibility are called on it.
                            getFragmentManager().executePendingTransactions();
                            dialog.setContent("新成员添加成功，初始密码为111111，是否立即登录？", "否", "", "是");
                            dialog.setButtonVisibility(0, 0, View.GONE, 0);
                            dialog.setOnActionListener(new DialogActionListener() {
                                @Override
                                public void onAction(int type) {
                                    // Action 102 finishes the activity. Action 104 opens
                                    // LoginActivity with the username and initial password
                                    // prefilled, then finishes the activity.
                                    if(type == 102){
                                        getActivity().finish();
                                    } else if(type == 104){
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        intent.putExtra("username", usernameInput.getText().toString());
                                        intent.putExtra("pwd", "111111");
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                }
                            });
                        } else{
                            showMessageDialog("添加失败:"+jsonObject.getString("ret_msg"));
                        }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                } else{
                    showMessageDialog("无法连接到服务器");
                }

            }
        });
    }

    /**
     * Any action on this dialog finishes the host activity. That covers every call in this
     * fragment, including the validation messages from validateUsername.
     */
    @Override
    public void showMessageDialog(String message){
        MessageDialog dialog = MessageDialog.createWithMessage(105, message);
        dialog.show(getFragmentManager(), "tipDialog");
        dialog.setOnActionListener(new DialogActionListener() {
            @Override
            public void onAction(int type) {
                getActivity().finish();
            }
        });
    }

    /**
     * A valid name starts with a letter, contains only letters, digits and underscores, and has 4
     * to 14 characters inclusive. For example, "a_12" passes, "1abc" fails the pattern, and "abc"
     * fails the length check.
     */
    boolean validateUsername(String username){
        String pattern = "^[a-zA-Z][a-zA-Z0-9_]*$";
        if(Pattern.matches(pattern, username)) {
            if (username.length() < 4) {
                showMessageDialog("用户名不能少于4个字符");
                return false;
            } else if (username.length() > 14){
                showMessageDialog("用户名不能超过14个字符");
                return false;
            } else return true;

        } else{
            showMessageDialog("用户名必须以字母开头且只能包含字母数字下划线");
            return false;
        }
    }
    /**
     * No action listener is set here, so unlike showMessageDialog this tip leaves the activity
     * open.
     */
    public void showAutoTip(String message){
        MessageDialog dialog = MessageDialog.createWithMessage(106, message);
        dialog.show(getFragmentManager(), "autotipDialog");
    }

    /**
     * getArguments() must be non-null, which is the case when the fragment is built through
     * newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accessToken = getArguments().getString("accesstoken");;
        homeId = getArguments().getInt("homeid");
        View view = inflater.inflate(R.layout.fragment_addaccount, container, false);
        initViews(view);
        return view;
    }


}
