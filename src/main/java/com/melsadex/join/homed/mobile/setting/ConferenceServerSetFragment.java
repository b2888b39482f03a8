/*
 * Lets the user edit the host names of the video-conference servers, which are stored as full URLs
 * in the app's settings SharedPreferences. onCreateView opens the preferences and their editor
 * before initViews, which reads them. initViews fills the three inputs with the hosts parsed from
 * the saved URLs. On save, each host is checked, wrapped in a fixed scheme and path, and four URLs
 * are committed. A toast then asks for an app restart, and the host activity is finished.
 */
package com.melsadex.join.homed.mobile.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.melsadex.join.homed.utils.ToastUtil;

//设置视频会议服务器地址
public class ConferenceServerSetFragment extends BaseFragment {

    /**
     * Holds only a host; saveServers builds both the http conference URL and the websocket URL
     * from it.
     */
    private EditText serverDnsInput;//服务器的dns
    private EditText pushStreamInput;//服务器推流地址
    private EditText homedStreamInput;

    /**
     * Both are created in onCreateView; the single editor is reused for every save.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView saveButton;

    private void initViews(View view){
        TextView backButton = (TextView) view.findViewById(R.id.title_back);
        IconFont.applyToView(backButton);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("设置视频会议服务器");

        serverDnsInput = (EditText) view.findViewById(R.id.conference_server_dns);
        pushStreamInput = (EditText) view.findViewById(R.id.conference_push_stream_server);
        homedStreamInput = (EditText) view.findViewById(R.id.conference_homed_stream_server);

        // Missing keys read as "", so a fresh install leaves all three inputs empty.
        String serverConference = prefs.getString("server_conference","");
        String serverPush = prefs.getString("server_push","");
        String serverConferenceLive = prefs.getString("server_conference_live","");
        // Prefill happens only when a conference URL has been saved; the push and live URLs are
        // parsed in the same block.
        if (!TextUtils.isEmpty(serverConference)){
            try {
                Uri uri = Uri.parse(serverConference);
                serverDnsInput.setText(uri.getHost());
                Uri pushUri = Uri.parse(serverPush);
                pushStreamInput.setText(pushUri.getHost());
                Uri liveUri = Uri.parse(serverConferenceLive);
                homedStreamInput.setText(liveUri.getHost());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The toolbar's right-hand text view is reused as the save button and made visible here.
        saveButton = (TextView) view.findViewById(R.id.title_right);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveServers();
            }
        });
    }

    private void saveServers(){
        // All three hosts are required; if any is empty, a tip dialog is shown and nothing is
        // written.
        if (TextUtils.isEmpty(serverDnsInput.getText().toString())
                ||TextUtils.isEmpty(pushStreamInput.getText().toString())
                ||TextUtils.isEmpty(homedStreamInput.getText().toString())){
            showTipDialog("域名修改失败:域名不能为空");
            return;
        }
        String serverConference = "http://"+serverDnsInput.getText().toString()+"/";
        String serverPush = "rtmp://"+pushStreamInput.getText().toString()+"/myapp/";
        // The websocket URL has no input of its own, so it always follows the conference host.
        String serverConferenceWs=  "ws://"+serverDnsInput.getText().toString()+"/websocket";
        String serverConferenceLive = "http://"+homedStreamInput.getText().toString()+"/";

        prefsEditor.putString("server_conference",serverConference);
        prefsEditor.putString("server_push",serverPush);
        prefsEditor.putString("server_conference_ws"
                ,serverConferenceWs);
        prefsEditor.putString("server_conference_live",serverConferenceLive);
        // commit writes to storage synchronously, so the values are saved before the activity is
        // closed below.
        prefsEditor.commit();
        ToastUtil.showHomedToast(getActivity(),"修改成功，重启app登录视频会议系统");
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conference_server_set,container,false);
        // Must happen before initViews, which reads prefs to prefill the inputs.
        prefs = getActivity().getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        initViews(rootView);

        return rootView;
    }
}
