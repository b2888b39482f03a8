/*
 * Shows a QR code that lets others join a home, above a list of pending join applications that the
 * user can accept or reject. onCreateView builds a HeaderListAdapter: its header holds the QR
 * image and its body is ApplyListAdapter. It also registers the fragment on the Otto bus.
 * onResume, and bus events of type 1101, call loadApplyList, which fetches the applications and
 * pushes the status-1 entries into the adapter. Each row's buttons call approveApply, which
 * reloads the list after a successful decision. The QR code is drawn only for a user who is both
 * main account and admin, and only after layout, so the image view has a size.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.bus.BusProvider;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.event.MessageEvent;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.util.DrawableUtils;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterCodeFragment extends BaseFragment {
    private HFreeListView applyListView;
    private ImageView codeImage;
    private TextView backButton;
    private TextView titleText;
    public final String TAG = EnterCodeFragment.class.getSimpleName();
    /**
     * JSON text encoded into the QR code; it stays empty unless addQrHeader builds it, and
     * createQrCode draws nothing for empty content.
     */
    private String codeContent = "";
    /**
     * Created in initViews before any load, so later loads normally refresh it through setItems
     * instead of building a new adapter.
     */
    ApplyListAdapter applyAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entercode, container, false);
        initViews(view);
        // Pairs with the unregister in onDestroy; between the two, getNewMessage receives bus
        // events.
        BusProvider.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than when the view goes away means the subscription spans the
        // whole fragment life, not just the view's.
        BusProvider.getInstance().unregister(this);
    }

    private void loadApplyList() {
        // pageidx=1 with pagenum=10000 asks for everything in a single page; no later page is ever
        // requested.
        String url = AppConfig.serverUrl + "account/home/get_relevance_apply_list?homeid=" + AppConfig.homeId + "&pageidx=1&pagenum=10000&accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Log.i(TAG, content);
                    // The reply can arrive after the fragment has detached; with no activity, the
                    // database write and adapter update below are skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    RelevanceApplyList applyList = new Gson().fromJson(content, RelevanceApplyList.class);
                    List<RelevanceApplyList.ApplyListItem> list = applyList.getApply_list();
                    if (list == null) {
                        return;
                    }
                    List<RelevanceApplyList.ApplyListItem> delList = new ArrayList<>();
                    for (RelevanceApplyList.ApplyListItem item : list) {
                        // Only status 1 entries are kept. The others are collected first and
                        // removed after the loop, because removing inside a for-each would throw
                        // ConcurrentModificationException.
                        if (item.getStatus() != 1) {
                            delList.add(item);
                        }
                    }
                    list.removeAll(delList);
                    if (list != null && list.size() >= 0) {
                        // Reversing puts the server's last entry first: server order [A, B, C]
                        // becomes [C, B, A], and C's relevance id is the one saved below.
                        Collections.reverse(list);

                        // Stores the first item's relevance id for the current user, with the
                        // current time in seconds (milliseconds divided by 1000); skipped when
                        // filtering left nothing.
                        if (list.size() > 0) {
                            //Save new applyid
                            dbHelper.getInstance(getActivity()).update(dbHelper.UpdateType.UpdateApplyRelevance, ""+AppConfig.userId, ""+list.get(0).getRelevance_id(), ""+(System.currentTimeMillis()/1000), 0);
                        }
                        // Because initViews already set applyAdapter, this normally takes the
                        // setItems branch, which keeps the adapter inside the header adapter under
                        // the QR code.
                        if (applyAdapter == null) {
                            applyAdapter = new ApplyListAdapter(list);
                            applyListView.setAdapter(applyAdapter);
                        } else {
                            applyAdapter.setItems(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * agree is sent as the result parameter: the rows pass 1 for accept and 0 for reject. The user
     * id and relevance id come from the tapped item.
     */
    private void approveApply(int agree, RelevanceApplyList.ApplyListItem item) {
        String url = AppConfig.serverUrl + "account/home/relevance_approve?homeid=" + AppConfig.homeId + "&userid=" + item.getUser_id() + "&accesstoken="
                + AppConfig.accessToken + "&result=" + agree + "&relevanceid=" + item.getRelevance_id();
        JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Log.i(TAG, content);
                    if (getActivity() == null) {
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(content);
                        // ret 0 counts as success, and the list is fetched again so the rows
                        // reflect the decision.
                        if (object.getInt("ret") == 0) {
                            loadApplyList();
                        } else {
                            // Any other ret shows the server's ret_msg in a toast; a reply lacking
                            // ret or ret_msg throws JSONException and is only printed.
                            Toast.makeText(getActivity(), "审批失败:" + object.getString("ret_msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so coming back to the screen picks up applications that arrived
        // in the meantime.
        loadApplyList();
        super.onResume();
    }

    private void initViews(View view) {
        backButton = (TextView) view.findViewById(R.id.title_back);
        IconFontHelper.setIconFont(backButton);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("扫码加入");

        applyListView = (HFreeListView) view.findViewById(R.id.applylist);
        // The header adapter combines the QR header with the application adapter, which starts
        // with an empty list, so both scroll as one list.
        HeaderListAdapter adapter = new HeaderListAdapter();
        applyAdapter = new ApplyListAdapter(new ArrayList<RelevanceApplyList.ApplyListItem>());
        adapter.addAdapter(applyAdapter);
        // addQrHeader uses applyListView as the inflation parent, so the list view must already be
        // found at this point.
        addQrHeader(adapter);
        applyListView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void addQrHeader(HeaderListAdapter adapter) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.entercode_item2, applyListView, false);
        codeImage = (ImageView) headerView.findViewById(R.id.image_code);
        adapter.addHeaderView(headerView);

        //Create qr image
        JSONObject object = null;
        try {
            // Only a user who is both main account and admin gets a code; anyone else leaves
            // codeContent empty and the header image untouched.
            if (AppConfig.mainAccountFlag == 1 && AppConfig.adminFlag == 1) {
                object = new JSONObject();
                object.put("homeid", AppConfig.homeId);
                // The accesstoken field is built from the user id with a fixed prefix, not from
                // AppConfig.accessToken.
                object.put("accesstoken", "TOKEN" + AppConfig.userId);
                object.put("devicetype", 3);
                codeContent = object.toString();
                // Posted to the view's message queue so it runs after layout, when getWidth and
                // getHeight return the measured size.
                codeImage.post(new Runnable() {
                    @Override
                    public void run() {
                        createQrCode(codeContent, codeImage.getWidth(), codeImage.getHeight());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the content as a UTF-8 QR matrix of the requested size and turns it into an ARGB
     * bitmap, with set bits black and clear bits white. It then crops the white border down to a
     * 20px margin and shows the result in codeImage. Empty content draws nothing.
     */
    private void createQrCode(String qrcodeContent, int outputWidth, int outputHeight) {
        try {
            if (!TextUtils.isEmpty(qrcodeContent)) {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix bitMatrix = writer.encode(qrcodeContent, BarcodeFormat.QR_CODE, outputWidth, outputHeight, hints);

                int[] pixels = new int[outputWidth * outputHeight];
                int min_x = 0, min_y = 0;

                // min_x and min_y record the first black pixel in row-major order, the top-left
                // corner of the code's upper-left finder pattern, which gives the width of the
                // white border.
                boolean find = false;
                for (int i = 0; i < outputHeight; i++) {
                    for (int j = 0; j < outputWidth; j++) {
                        if (bitMatrix.get(j, i)) {
                            if (!find) {
                                min_y = i;
                                min_x = j;
                                find = true;
                            }
                            // Pixel (j, i) goes to index i * outputWidth + j, matching the row
                            // stride passed to setPixels.
                            pixels[i * outputWidth + j] = 0xff000000;
                        } else {
                            pixels[i * outputWidth + j] = 0xffffffff;
                        }
                    }
                }
                Bitmap bmp = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                bmp.setPixels(pixels, 0, outputWidth, 0, 0, outputWidth, outputHeight);
                // Trim the white border, keeping a 20px margin around the code
                if (min_x <= 20) {
                    codeImage.setImageBitmap(bmp);
                } else {
                    // The crop is symmetric. A 600x600 bitmap whose code starts at (60, 60) gives
                    // x = y = 40 and a 520x520 crop, leaving 20px of white on each side. A left
                    // border of 20px or less is shown uncropped.
                    int x = min_x - 20;
                    int y = min_y - 20;
                    int width = outputWidth - x * 2;
                    int height = outputHeight - y * 2;
                    // A negative y, from a code within 20px of the top but more than 20px from the
                    // left, falls back to the full bitmap rather than giving createBitmap a
                    // negative origin.
                    if (x >= 0 && y >= 0) {
                        Bitmap zoomBitmap = Bitmap.createBitmap(bmp, x, y, width, height);
                        codeImage.setImageBitmap(zoomBitmap);
                    } else
                        codeImage.setImageBitmap(bmp);
                }
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Otto delivers MessageEvents here while the fragment is registered; only type 1101 triggers a
     * reload, and other types are just printed.
     */
    @Subscribe
    public void getNewMessage(MessageEvent messageEvent) {
        System.out.println("收到消息啦！ " + messageEvent.getContent());
        if (messageEvent.getType() == 1101) {
            loadApplyList();
        }
    }

    /**
     * Backs the body of the list. It keeps the very list object it is given, so the list built in
     * loadApplyList becomes the adapter's data.
     */
    class ApplyListAdapter extends BaseAdapter {
        List<RelevanceApplyList.ApplyListItem> items = new ArrayList<>();

        public ApplyListAdapter(List<RelevanceApplyList.ApplyListItem> list) {
            items = list;
        }

        /**
         * Swaps in the new data and notifies the list view so the rows are rebuilt.
         */
        public void setItems(List<RelevanceApplyList.ApplyListItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // fresh listeners bound to its own item.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_applyitem, parent, false);
            TextView usernameTx = (TextView) view.findViewById(R.id.username);
            // A single theme-colored drawable is set as the background of both buttons.
            GradientDrawable backgroundDrawable = DrawableUtils.createDrawable(getResources().getColor(AppConfig.themeColor));
            TextView ok = (TextView) view.findViewById(R.id.ok);
            TextView no = (TextView) view.findViewById(R.id.no);
            ok.setBackground(backgroundDrawable);
            no.setBackground(backgroundDrawable);
            // Final so the click listeners capture this row's entry; each button sends the
            // decision for exactly that application.
            final RelevanceApplyList.ApplyListItem item = items.get(position);
            usernameTx.setText(item.getUser_name());
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approveApply(1, item);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approveApply(0, item);
                }
            });
            return view;
        }
    }
}
