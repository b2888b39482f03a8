/*
 * Lets the user replace the server base domain and the style resource address, each saved by its
 * own button into the app's settings SharedPreferences. The domain button trims the typed text
 * into the domain field, then calls saveDomain, which reads that field. Each save reports its
 * result in a tip dialog. Nothing is reloaded here; the success messages say a restart is needed.
 */
package com.melsadex.join.homed.mobile.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.style.StyleConfig;

public class DomainSetFragment extends BaseFragment {
    private EditText domainInput;
    private TextView checkButton;
    private EditText stylePathInput;//样式地址输入框
    /**
     * Null until the check button is first pressed; set only by that button's listener.
     */
    private String domain = null;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private void initViews(View view) {
        TextView backButton = (TextView) view.findViewById(R.id.title_back);
        IconFont.applyToView(backButton);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("设置域名");

        TextView domainIcon = (TextView) view.findViewById(R.id.icon_domain);
        IconFont.applyToView(domainIcon);
        domainInput = (EditText) view.findViewById(R.id.input_domain);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        checkButton = (TextView) view.findViewById(R.id.check_domain);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before saving, so "  example.com " is stored as "example.com".
                domain = domainInput.getText().toString().trim();
                saveDomain();
            }
        });

        stylePathInput = (EditText) view.findViewById(R.id.input_style_path);
        TextView styleIcon = (TextView) view.findViewById(R.id.icon_style);
        IconFont.applyToView(styleIcon);
        View saveStyleButton = view.findViewById(R.id.save_style_path);
        saveStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStylePath();
            }
        });
    }

    private void saveDomain() {
        String tip = "";
        if (TextUtils.isEmpty(domain)) {
            tip = "域名修改失败:域名不能为空";
        } else {
            String slaveUrl = "http://slave." + domain + "/";
            String accessUrl = "http://access." + domain + "/";
            String wsUrl = "ws://access." + domain + ":12698/chat";
            // If the built slave URL ends with the slave URL now in AppConfig, the domain counts
            // as unchanged and nothing is written.
            if (slaveUrl.endsWith(AppConfig.slaveUrl)) {
                tip = "域名修改失败:新域名不能跟以前的相同";
            } else {
                prefsEditor.putString("server_slave", slaveUrl);
                prefsEditor.putString("server_access", accessUrl);
                prefsEditor.putString("ws_url", wsUrl);
                // All three keys go into one commit, so they are stored together.
                prefsEditor.commit();
                tip = "域名修改成功,重启app生效";
            }
        }
        showTipDialog(tip);
    }


    //保存样式资源地址
    private void saveStylePath() {
        // Used as typed, without trimming.
        String stylePath = stylePathInput.getText().toString();
        String tip = null;
        if (TextUtils.isEmpty(stylePath)) {
            tip = "样式地址修改失败:地址不能为空";
        } else if (TextUtils.equals(StyleConfig.stylePath, stylePath)) {
            tip = "样式地址修改失败:地址不能跟以前的相同";
        } else {
            // Saved under its own key; the domain keys are left unchanged.
            prefsEditor.putString("style_path", stylePath);
            prefsEditor.commit();
            tip = "样式地址修改成功，重启app生效";
        }
        showTipDialog(tip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_domain_set, container, false);
        // Opens the same settings file that the conference server screen writes to; the editor is
        // used later by both save handlers.
        prefs = getActivity().getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        initViews(rootView);
        return rootView;
    }
}
