/*
 * Shows an about screen with the app name and installed version, and opens a share dialog when the
 * QR code image is long-pressed. The base toolbar fragment supplies rootView, setTitleText and the
 * layout from getLayoutId; initData looks up the views and initListener then attaches the listener
 * to the image found there.
 */
package com.melsadex.join.homed.mobile.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareDialog;

public class AboutFragment extends BaseToolBarFragment {

    public static String TAG = "AboutFragment";

    private TextView versionView;

    private ImageView qrCodeView;




    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Both views come from rootView, so this must run after the base class has inflated the
        // layout from getLayoutId.
        versionView = (TextView) rootView.findViewById(R.id.about_version);
        qrCodeView=(ImageView) rootView.findViewById(R.id.qrcode_image);

        try {
            // Version label is the app_name string, " v" and the package versionName; with
            // versionName "2.1" it reads "<app name> v2.1". If the package lookup fails, the label
            // keeps its layout text.
            versionView.setText(getResources().getString(R.string.app_name)+" v" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setTitleText("关于"+getResources().getString(R.string.app_name));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }



    @Override
    protected void initListener(){
        super.initListener();
        // Uses qrCodeView assigned in initData; if this ran before initData, the field would still
        // be null.
        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both the share text and the share title are built from the app_name string; the
                // last argument is 0 and two others are empty strings.
                PortalShareDialog dialog = PortalShareDialog.newInstance(
                      getActivity().getString(R.string.app_name)+",超赞爽片看不停，快来嗨吧~~~",
                       "http://192.168.35.100/android/AppDownload/images/pop_01.png"
                       ,""
                       ,"分享"+getResources().getString(R.string.app_name)+"APP"
                       ,"",0
                );
                dialog.show(getActivity().getSupportFragmentManager(), "PortalShareDialog");
                // Returning true marks the long click as consumed.
                return true;
            }
        });
    }
}
