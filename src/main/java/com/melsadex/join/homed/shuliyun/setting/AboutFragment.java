/*
 * Shows the About page: a title built from the app name, the app name with its installed version,
 * and a QR image whose long press opens the share dialog. All wiring happens once in initViews,
 * which onCreateView calls right after inflating the layout.
 */
package com.melsadex.join.homed.shuliyun.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PortalShareDialog;

public class AboutFragment extends BaseFragment{
    public static String TAG = AboutFragment.class.getSimpleName();
    private TextView backButton;
    private TextView titleText;
    private TextView versionText;
    private ImageView qrcodeImage;


    private void initViews(View v){
        backButton = (TextView)v.findViewById(R.id.title_back);
        titleText = (TextView)v.findViewById(R.id.title_text);
        IconFontHelper.apply(backButton);
        versionText = (TextView)v.findViewById(R.id.about_version);
        qrcodeImage = (ImageView)v.findViewById(R.id.qrcode_image);
        try {
            // The label reads the app name, then " v", then the versionName from the installed
            // package info; if the lookup throws, the label keeps its layout text and only the
            // stack trace is printed.
            versionText.setText(getResources().getString(R.string.app_name)+" v"+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        titleText.setText("关于"+getResources().getString(R.string.app_name));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is delegated to the hosting activity, so its normal back handling decides
                // where the user goes.
                getActivity().onBackPressed();
            }
        });
        qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press builds the share arguments (a title with the app name, an icon
                // url, empty content and tag strings, and flag 0) and passes them unchanged to
                // PortalShareDialog.
                String shareTitle =  getActivity().getString(R.string.app_name)+",超赞爽片看不停，快来嗨吧~~~";
                String shareIconurl = "http://192.168.35.100/android/AppDownload/images/pop_01.png";
                String lineShareCotent= "";
                String shareurl = "分享"+getResources().getString(R.string.app_name)+"APP";
                String post_tag="";
                int Flag=0;
                PortalShareDialog.newInstance(shareTitle,shareIconurl,lineShareCotent,shareurl,
                        post_tag,Flag).show(getActivity().getSupportFragmentManager(),
                        "PortalShareDialog");
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about,container,false);
        initViews(v);
        return v;
    }
}
