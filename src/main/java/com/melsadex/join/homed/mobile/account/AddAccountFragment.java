/*
 * Collects a username, nickname, gender and birthday for a new member of a home and creates the
 * account on the server. The home id and access token come in as fragment arguments from
 * newInstance and are read in initView. initData finds the views, and initListener wires them, so
 * initListener must run after initData. Submitting runs local checks, then an asynchronous
 * uniqueness check, and only a passed check calls createAccount. Tips shown through showTipDialog
 * close the host activity whatever the user answers, while showAutoTip leaves the form open.
 */
package com.melsadex.join.homed.mobile.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountFragment extends BaseToolBarFragment {
    public final String TAG = AddAccountFragment.class.getSimpleName();
    private EditText usernameInput;
    private EditText nicknameInput;
    private TextView genderView;
    private TextView birthdayView;
    private TextView infoText;
    private Button applyButton;
    private View accountView;
    /**
     * These stay 0 and empty until initView copies the arguments, and submitForm shows a tip when
     * either still holds its default.
     */
    private int homeId = 0;
    private String accessToken = "";
    /**
     * Only the date dialog's own OK button sets this flag, and it is cleared after use, so
     * onDateSet writes the birthday only after the user confirmed.
     */
    public Boolean dateConfirmed = false;
    /**
     * The index order matters: the gender click maps the text 男 to 0 and anything else to 1, and
     * the wheel's chosen index is looked up in this array.
     */
    public String[] genderOptions = new String[]{"男", "女"};
    /**
     * Checks the username as soon as the field loses focus, without creating anything. The check
     * is skipped for empty text and while a result is still showing, so leaving the field again
     * sends no new request until the username is edited.
     */
    View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String input = usernameInput.getText().toString();
            if (!hasFocus && !TextUtils.isEmpty(input) && infoText.getVisibility() != View.VISIBLE) {
                checkUsername(input, false);
            }
        }
    };
    /**
     * Both inputs share this watcher. A username edit hides the last availability result so the
     * next focus loss checks again, and the apply button is enabled and given the theme colour
     * only while both fields are non-empty.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String username = usernameInput.getText().toString();
            String nickname = nicknameInput.getText().toString();
            if (s.toString().equals(username)) {
                infoText.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(nickname)) {
                applyButton.setTextColor(getResources().getColor(AppConfig.themeColor));
                applyButton.setEnabled(true);
            } else {
                applyButton.setTextColor(getResources().getColor(R.color.color_6));
                applyButton.setEnabled(false);
            }
        }
    };

    /**
     * Stores the token and home id under the keys that initView reads back.
     */
    public static AddAccountFragment newInstance(String token, int homeid) {
        AddAccountFragment fragment = new AddAccountFragment();
        Bundle b = new Bundle();
        b.putInt("homeid", homeid);
        b.putString("accesstoken", token);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Asks the server whether the username is free and shows the answer in infoText. ret 0 means
     * available; any other ret marks it unavailable and moves focus back to the field. doCreate is
     * true only from submitForm, so an account is created only after a passed check, never on a
     * plain focus change. A null response shows a tip that closes the activity, and malformed JSON
     * is only logged.
     */
    private void checkUsername(final String username, final Boolean doCreate) {

        ApiManager.getInstance().checkUsernameUnique(username, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObjectRoot = new JSONObject(response);
                        int ret = jsonObjectRoot.getInt("ret");
                        if (ret != 0) {
                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText("用户名不可用");
                            usernameInput.requestFocus();
                        } else {
                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText("用户名可用");
                            if (doCreate){
                                createAccount();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showTipDialog("无法连接服务器！");
                }
            }
        });
    }

    /**
     * Shows a bottom-aligned wheel of gender options starting at the given index. The window gets
     * the custom layout after show(). OK writes the chosen option into genderView, and Cancel
     * leaves it unchanged.
     */
    private void showGenderDialog(String[] genders, int selected) {
        AlertDialog dialog;
        final WheelView wheelView;
        TextView okView;
        TextView cancelView;
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okView = (TextView) window.findViewById(R.id.dialog_ok);
        cancelView = (TextView) window.findViewById(R.id.dialog_cancel);
        wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(genders));
        wheelView.setSeletion(selected);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                int pos = wheelView.getSeletedIndex();
                // An index beyond the options array leaves the current gender text untouched.
                if (pos < genderOptions.length) {
                    genderView.setText(genderOptions[pos]);
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gender:
                    // The wheel starts on the current gender: 男 selects index 0, and any other
                    // text, including an empty one, selects 1.
                    int selected;
                    String gender = genderView.getText().toString();
                    if (gender.equals("男")) {
                        selected = 0;
                    } else {
                        selected = 1;
                    }
                    showGenderDialog(genderOptions, selected);
                    break;
                case R.id.birthday:
                    int year;
                    int month;
                    int day;

                    final Calendar cal = Calendar.getInstance();
                    String birthday = birthdayView.getText().toString();
                    // Zeros, or text without three dash-separated parts, opens the picker on
                    // 1970-01-01. Otherwise the parts are parsed, so 1990-5-7 gives year 1990,
                    // month 5, day 7.
                    if (birthday.equals("0000-00-00") || birthday.split("-").length < 3) {
                        year = 1970;
                        month = 1;
                        day = 1;
                    } else {
                        year = Integer.valueOf(birthday.split("-")[0]);
                        month = Integer.valueOf(birthday.split("-")[1]);
                        day = Integer.valueOf(birthday.split("-")[2]);
                    }

                    // DatePickerDialog counts months from 0, so the 1-based month is lowered by
                    // one; May, 5, becomes 4.
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(
                            new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
                            dateSetListener,
                            year, month - 1, day);

                    datePickerDialog.setCancelable(true);
                    datePickerDialog.setCanceledOnTouchOutside(true);

                    DatePicker dp = datePickerDialog.getDatePicker();
                    Calendar minDateCal = Calendar.getInstance();
                    // The allowed range runs from the calendar set to year 0 up to the current
                    // moment held in cal, so no future birthday can be picked.
                    minDateCal.set(0, 0, 0);
                    dp.setMinDate(minDateCal.getTimeInMillis());
                    dp.setMaxDate(cal.getTimeInMillis());

                    // 自己做个按钮，完成对日期的任修改及做个按钮，用户自己决定取消不
                    datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The flag must be set before the click is forwarded, because
                                    // forwarding makes the dialog pass the picked date to
                                    // dateSetListener, which checks the flag.
                                    dateConfirmed = true;
                                    datePickerDialog.onClick(dialog, which);
                                }
                            });
                    datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only clears the flag; the birthday text keeps its old value.
                            dateConfirmed = false;
                        }
                    });
                    datePickerDialog.show();
                    break;
                case R.id.apply_family:
                    submitForm();
                    break;
                case R.id.addaccountView:
                    // Tapping the background hides the soft keyboard through accountView's window
                    // token.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        imm.hideSoftInputFromWindow(accountView.getWindowToken(), 0);
                    }
                    break;
            }
        }
    };

    /**
     * Writes the date as year-month-day, turning the month back to 1-based and adding no zero
     * padding. Picker values 1990, 4, 7 give 1990-5-7, which the birthday click can parse again.
     * The flag is reset, so a later date delivered without OK changes nothing.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (dateConfirmed) {
                birthdayView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                dateConfirmed = false;
            }
        }
    };

    /**
     * An empty username or nickname gets a tip from showAutoTip, which keeps the form open. A
     * filled-in pair whose username passes validateUsername goes to checkUsername with creation
     * enabled.
     */
    private void submitForm() {
        if (TextUtils.isEmpty(accessToken) || homeId == 0) {
            showTipDialog("二维码获取信息不足！");
        }
        String tip;
        String username = usernameInput.getText().toString();
        String nickname = nicknameInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            tip = "用户名不能为空！";
            showAutoTip(tip);
        } else if (TextUtils.isEmpty(nickname)) {
            tip = "昵称不能为空！";
            showAutoTip(tip);
        } else if (validateUsername(username)) {
            //检查用户名唯一性
            checkUsername(username, true);
        }
    }

    /**
     * Sends the form to the account add endpoint with a fixed icon id and the birthday text as
     * shown. Gender goes as 1 for 男 and 2 otherwise, and a fixed initial password is hashed with
     * MiscUtil.md5. The fields are read again here, so any edits made while the uniqueness check
     * was pending are what get sent.
     */
    private void createAccount() {
        String url = AppConfig.accessUrl + "account/user/add";
        RequestParams params = new RequestParams();
        String username = usernameInput.getText().toString();
        String nickname = nicknameInput.getText().toString();
        String gender = genderView.getText().toString();
        String birthday = birthdayView.getText().toString();
        params.put("username", username);
        params.put("homeid", homeId + "");
        params.put("nickname", nickname);
        params.put("iconid", "1");
        params.put("gender", gender.equals("男") ? "1" : "2");
        params.put("birthday", birthday);
        params.put("pwd", MiscUtil.md5("111111"));
        params.put("accesstoken", accessToken);
        JSONApiHelper.callJSONAPI(MobileApplication.context, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    JSONObject jsonObjectRoot;
                    try {
                        jsonObjectRoot = new JSONObject(response);
                        int ret = jsonObjectRoot.getInt("ret");
                        if (ret == 0) {
                            Long userid = jsonObjectRoot.getLong("user_id");
                            // executePendingTransactions runs the show transaction now, so the
                            // dialog is added before its texts, button visibility and callback are
                            // set.
                            MessageDialog dialog = MessageDialog.newInstance(100);
                            dialog.show(getFragmentManager(), "clearcache");
                            getFragmentManager().executePendingTransactions();
                            dialog.setButtonTexts("新成员添加成功，初始密码为111111，是否立即登录？", "否", "", "是");
                            dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                            dialog.setCallback(new DialogResultListener() {
                                @Override
                                public void onResult(int result) {
                                    // Result 102 finishes the activity without logging in. Result
                                    // 104 first opens LoginActivity with the new username and the
                                    // initial password, then finishes. Any other result returns
                                    // and leaves the screen open.
                                    switch (result) {
                                        case 102:
                                            break;
                                        case 104:
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            intent.putExtra("username", usernameInput.getText().toString());
                                            intent.putExtra("pwd", "111111");
                                            startActivity(intent);
                                            break;
                                        default:
                                            return;
                                    }
                                    getActivity().finish();
                                }
                            });
                        } else {
                            // A non-zero ret shows the server's ret_msg in a tip that closes the
                            // activity once answered.
                            showTipDialog("添加失败:" + jsonObjectRoot.getString("ret_msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showTipDialog("无法连接到服务器");

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_addaccount;
    }

    @Override
    protected void initView() {
        super.initView();
        // The fragment must be created through newInstance, since these reads need the arguments
        // it stores.
        accessToken = getArguments().getString("accesstoken");
        homeId = getArguments().getInt("homeid");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("填写信息");
        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        nicknameInput = (EditText) rootView.findViewById(R.id.input_nickname);
        genderView = (TextView) rootView.findViewById(R.id.gender);
        birthdayView = (TextView) rootView.findViewById(R.id.birthday);
        applyButton = (Button) rootView.findViewById(R.id.apply_family);
        infoText = (TextView) rootView.findViewById(R.id.info);
        accountView = rootView.findViewById(R.id.addaccountView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        usernameInput.addTextChangedListener(inputWatcher);
        nicknameInput.addTextChangedListener(inputWatcher);
        usernameInput.setOnFocusChangeListener(usernameFocusListener);
        genderView.setOnClickListener(clickListener);
        birthdayView.setOnClickListener(clickListener);
        applyButton.setOnClickListener(clickListener);
        accountView.setOnClickListener(clickListener);
    }

    /**
     * Shows a tip without a callback, so the form stays open for correction.
     */
    public void showAutoTip(String tip) {
        MessageDialog messageDialog = MessageDialog.newInstance(106, tip);
        messageDialog.show(getFragmentManager(), "autotipDialog");
    }

    /**
     * Accepts only a letter followed by letters, digits or underscores, 4 to 14 characters long.
     * The pattern is tested first, so 1abc gets the format tip although its length is fine, while
     * a_1 passes the pattern but gets the too-short tip. Any failure shows a tip and returns
     * false.
     */
    boolean validateUsername(String input) {
        String tip;
        if (Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]*$", input)) {
            if (input.length() >= 4) {
                if (input.length() <= 14) {
                    return true;
                } else {
                    tip = "用户名不能超过14个字符";
                }
            } else {
                tip = "用户名不能少于4个字符";
            }
        } else {
            tip = "用户名必须以字母开头且只能包含字母数字下划线";
        }
        showTipDialog(tip);
        return false;
    }

    @Override
    public void showTipDialog(String msg) {
        MessageDialog messageDialog = MessageDialog.newInstance(105, msg);
        messageDialog.show(getFragmentManager(), "tipDialog");
        messageDialog.setCallback(new DialogResultListener() {
            @Override
            public void onResult(int result) {
                getActivity().finish();
            }
        });
    }

}
