/*
 * Share sheet offering Weibo, QQ, Qzone, WeChat and family targets for one video. newInstance
 * packs the description, link, video fields and type into arguments. onCreateView reads them, and
 * bindViews wires every target to one click listener and hides targets that are unavailable. A tap
 * goes through shareWhenReady, which either shares at once or loads shareBitmap on a pool thread
 * and posts dispatchShare back to the main thread. dispatchShare calls the matching helper or
 * activity and dismisses the sheet. shareBitmap is the state shared between the background load
 * and later shares.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.share.QqShareHelper;
import com.melsadex.join.homed.share.ShareContent;
import com.melsadex.join.homed.share.WeChatShareHelper;
import com.melsadex.join.homed.share.WeiboShareHelper;
import com.melsadex.join.homed.util.AppInstallChecker;
import com.melsadex.join.homed.shuliyun.MyHomeActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalShareDialog extends DialogFragment {

    public final String TAG = PortalShareDialog.class.getSimpleName();
    private String description = "";
    /**
     * Written by the background load and read by dispatchShare on the main thread. It stays null
     * until a load finishes and keeps the last image between taps.
     */
    private Bitmap shareBitmap;
    private String shareUrl = "";
    private String videoId = "";
    private String videoName = "";
    private String posterDir = "";

    /**
     * Any of the strings may be null; onCreateView turns null or empty values into "", except the
     * description.
     */
    public static PortalShareDialog newInstance(String des,String url,String videoId,String videoName,String posterDir,int type) {
        PortalShareDialog f = new PortalShareDialog();
            Bundle b = new Bundle();
            b.putString("des", des);
            b.putString("url",url);
            b.putString("videoid",videoId);
            b.putString("videoname",videoName);
            b.putString("posterdir",posterDir);
            b.putInt("type", type);
            f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE,android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    /**
     * A cached pool gives each pending image load its own thread. Loads started by repeated taps
     * run side by side, and each overwrites shareBitmap when it finishes.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_share_portal, container, false);
        description = getArguments().getString("des");
        shareUrl = TextUtils.isEmpty(getArguments().getString("url")) ? "" : getArguments().getString("url");
        videoId = TextUtils.isEmpty(getArguments().getString("videoid")) ? "" : getArguments().getString("videoid");
        videoName = TextUtils.isEmpty(getArguments().getString("videoname")) ? "" : getArguments().getString("videoname");
        posterDir = TextUtils.isEmpty(getArguments().getString("posterdir")) ? "" : getArguments().getString("posterdir");
        // getInt returns 0 when no type was passed, so such a sheet behaves as type 0; this
        // assignment always replaces the field's initial 2.
        shareType = getArguments().getInt("type");

        bindViews(rootView);
        return rootView;
    }

    // type 0 shares the bundled logo image and hides the family option
    int shareType = 2;

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        IconFontHelper.applyIconFont((TextView) rootView.findViewById(R.id.icon_weibo));
        IconFontHelper.applyIconFont((TextView) rootView.findViewById(R.id.icon_weibo_qq));
        IconFontHelper.applyIconFont((TextView) rootView.findViewById(R.id.icon_qq1));
        IconFontHelper.applyIconFont((TextView) rootView.findViewById(R.id.icon_qq2));
        IconFontHelper.applyIconFont((TextView) rootView.findViewById(R.id.icon_wx1));
        IconFontHelper.applyIconFont((TextView) rootView.findViewById(R.id.icon_wx2));
        IconFontHelper.applyIconFont((TextView) rootView.findViewById(R.id.icon_family));
        rootView.findViewById(R.id.linear_family).setOnClickListener(clickListener);
        rootView.findViewById(R.id.linear_weibo).setOnClickListener(clickListener);
        rootView.findViewById(R.id.icon_weibo_qq).setOnClickListener(clickListener);
        rootView.findViewById(R.id.linear_qq1).setOnClickListener(clickListener);
        rootView.findViewById(R.id.linear_qq2).setOnClickListener(clickListener);
        rootView.findViewById(R.id.linear_wx1).setOnClickListener(clickListener);
        rootView.findViewById(R.id.linear_wx2).setOnClickListener(clickListener);
        ((TextView) rootView.findViewById(R.id.cancle)).setOnClickListener(clickListener);
        // Visibility is settled only after the arguments are read, because it depends on
        // shareType.
        updateShareOptions(rootView);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Cancel closes the sheet without sharing; every other target goes through
            // shareWhenReady.
            if (v.getId() == R.id.cancle) {
                dismiss();
            } else {
                // Type 0 loads the bundled logo before every share. For other types, Weibo and
                // both WeChat targets always reload the image from shareUrl. QQ, Qzone and family
                // share at once only if an image was already loaded.
                if (shareType == 0) {
                    shareWhenReady(v.getId(), true);
                } else {
                    if (v.getId() == R.id.linear_weibo || v.getId() == R.id.linear_wx1 || v.getId() == R.id.linear_wx2) {
                        shareWhenReady(v.getId(), true);
                    } else {

                        shareWhenReady(v.getId(), false);
                    }
                }
            }
        }
    };
    /**
     * Each external target gets a fresh ShareContent built from the same fields. The image-based
     * targets attach shareBitmap, while QQ and Qzone attach shareUrl instead. Every branch
     * dismisses the sheet after starting its share.
     */
    private void dispatchShare(int id) {
        switch (id) {
            case R.id.icon_weibo_qq:
                ShareContent content = new ShareContent(description, videoId, videoName, posterDir, shareType);
                content.bitmap = shareBitmap;
                QqShareHelper.getInstance(getActivity()).shareToQqWeibo(getActivity(), content);
                dismiss();


                break;
            case R.id.linear_qq1:
                ShareContent content1 = new ShareContent(description, videoId, videoName, posterDir, shareType);
                content1.url = shareUrl;
                QqShareHelper.getInstance(getActivity()).shareToQq(getActivity(), content1);
                dismiss();
                break;
            case R.id.linear_qq2:
                ShareContent content2 = new ShareContent(description, videoId, videoName, posterDir, shareType);
                content2.url = shareUrl;
                QqShareHelper.getInstance(getActivity()).shareToQzone(getActivity(), content2);
                dismiss();
                break;
            case R.id.linear_family:
                // Family sharing opens MyHomeActivity with type 112 and the video fields in
                // extras, under keys such as "video_type" and "desc" that differ from this
                // dialog's own argument keys.
                Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                intent.putExtra("type", 112);
                Bundle bundle = new Bundle();
                bundle.putInt("video_type", shareType);
                bundle.putString("videoid",""+videoId);
                bundle.putString("url",shareUrl);
                bundle.putString("videoname",videoName);
                bundle.putString("posterdir",posterDir);
                bundle.putString("desc",description);
                intent.putExtras(bundle);
                startActivity(intent);
                dismiss();
                break;
            case R.id.linear_wx1:
                ShareContent content3 = new ShareContent(description, videoId, videoName, posterDir, shareType);
                content3.bitmap = shareBitmap;
                WeChatShareHelper.getInstance(getActivity()).share(false, content3);
                dismiss();
                break;
            case R.id.linear_wx2:
                ShareContent content4 = new ShareContent(description, videoId, videoName, posterDir, shareType);
                content4.bitmap = shareBitmap;
                WeChatShareHelper.getInstance(getActivity()).share(true, content4);
                dismiss();
                break;
            case R.id.linear_weibo:
                ShareContent content5 = new ShareContent(description, videoId, videoName, posterDir, shareType);
                content5.bitmap = shareBitmap;
                WeiboShareHelper.getInstance(getActivity()).share(getActivity(), content5);
                dismiss();
                break;
            case R.id.cancle:
                dismiss();
                break;
        }
    }
    private void shareWhenReady(final int id,boolean needBitmap) {
        // Shares directly only when an image exists and none is required. For example, a first QQ
        // tap with no image downloads from shareUrl and then shares, while a second QQ tap shares
        // at once.
        if (shareBitmap!=null&&!needBitmap) {
            dispatchShare(id);
        } else {
            // load the share image in the background, then share
            Toast.makeText(getActivity(),"请稍候",Toast.LENGTH_SHORT).show();
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Type 0 decodes the packaged logo instead of going to the network.
                        if (shareType==0) {
                            shareBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo_share);

                        } else {
                            shareBitmap = downloadBitmap(shareUrl);
                        }

                        // dispatchShare, including dismiss() and the share helpers, is posted
                        // back to the UI thread. An IOException means nothing is shared and the
                        // sheet stays open.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchShare(id);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                private Bitmap downloadBitmap(String url) throws IOException {
                    Log.i(TAG, "image source comes from network,url:\n" + url);
                    Bitmap bitmap;
                    URL url2 = new URL(url);
                    URLConnection conn = url2.openConnection();
                    // Only the connect wait is capped, at 3000 ms; no read timeout is set here.
                    // decodeStream returns null for data it cannot decode, and then shareBitmap
                    // becomes null and dispatchShare still runs.
                    conn.setConnectTimeout(3000);
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    return bitmap;

                }

            });
        }

    }

    /**
     * QQ and Qzone are hidden when the QQ package is not installed, and both WeChat rows when the
     * WeChat package is not installed. The QQ Weibo row is always hidden.
     */
    private void updateShareOptions(View rootView) {
        if (!AppInstallChecker.isInstalled(getActivity(), "com.tencent.mobileqq")) {
            rootView.findViewById(R.id.linear_qq1).setVisibility(View.GONE);
            rootView.findViewById(R.id.linear_qq2).setVisibility(View.GONE);
        }
        if (!AppInstallChecker.isInstalled(getActivity(), "com.tencent.mm")) {
            rootView.findViewById(R.id.linear_wx1).setVisibility(View.GONE);
            rootView.findViewById(R.id.linear_wx2).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.linear_weibo_qq).setVisibility(View.GONE);
        if (shareType==0) {
            rootView.findViewById(R.id.linear_family).setVisibility(View.GONE);
        }
        // When sharing is switched off and the type is not 0, every external target is hidden,
        // leaving family and cancel. Type 0 keeps whichever apps are installed.
        if (!NetworkUtil.isShareEnabled()&&shareType!=0) {
            rootView.findViewById(R.id.linear_weibo).setVisibility(View.GONE);
            rootView.findViewById(R.id.linear_qq1).setVisibility(View.GONE);
            rootView.findViewById(R.id.linear_qq2).setVisibility(View.GONE);
            rootView.findViewById(R.id.linear_wx1).setVisibility(View.GONE);
            rootView.findViewById(R.id.linear_wx2).setVisibility(View.GONE);
        }
    }


}
