/*
 * Shows a QR code that carries the current home's id and a list of pending requests to join that
 * home, each of which can be approved or rejected. The list is fetched on every onResume, after
 * each successful approve or reject, and when a socket message with code 1101 arrives on the
 * EventBus, which initData registers for and onDestroy releases. initData puts the QR header and
 * the apply adapter into one ContentContainer set on the list view. The QR header is built only
 * for a logged-in superuser, and its image is drawn after layout so that the view's size is known.
 */
package com.melsadex.join.homed.mobile.account;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.event.EventBus;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;

import com.google.gson.Gson;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.entity.RelevanceApplyList.ApplyListItem;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.utils.ShapeDrawables;
import com.melsadex.join.homed.websocket.SocketMessage;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterCodeFragment extends BaseToolBarFragment {
	public final String TAG = EnterCodeFragment.class.getSimpleName();
    private ImageView qrImageView;
    /**
     * Stays empty unless addQrHeader builds the JSON content, and generateQrCode returns at once
     * on empty content.
     */
    private String qrContent = "";
    private HFreeListView applyListView;
    ApplyAdapter adapter = null;
	
	/**
	 * Inflates a new row on every getView call, and both buttons of a row share one stroke
	 * drawable in the theme colour.
	 */
	class ApplyAdapter extends BaseAdapter {
		
		List<ApplyListItem> applyList = new ArrayList<ApplyListItem>();

		public ApplyAdapter(List<ApplyListItem> data) {
			applyList = data;
		}
		
		/**
		 * Replaces the list reference rather than copying it, so the list passed in becomes the
		 * adapter's data.
		 */
		public void updateList(List<ApplyListItem> data) {
			applyList = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return applyList.size();
		}

		@Override
		public Object getItem(int position) {
			return applyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_applyitem, parent, false);
			TextView username = (TextView)v.findViewById(R.id.username);
			GradientDrawable exitBg = ShapeDrawables.createStrokeDrawable(getResources().getColor(AppConfig.themeColor));
			TextView oktext = (TextView)v.findViewById(R.id.ok);
			TextView notext = (TextView)v.findViewById(R.id.no);
			oktext.setBackground(exitBg);
			notext.setBackground(exitBg);
			final ApplyListItem apply = applyList.get(position);
			username.setText(apply.getUser_name());
			oktext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					reviewApply(1, apply);
				}
			});
			notext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					reviewApply(0, apply);
				}
			});
			return v;
		}
		
	}
	
	/**
	 * The result is 1 from the approve button and 0 from the reject button. A ret of 0 reloads the
	 * list so the handled request disappears; any other ret shows the server's ret_msg in a toast.
	 */
	private void reviewApply(int result, ApplyListItem applyItem) {
		String url = AppConfig.accessUrl +"account/home/relevance_approve?homeid=" + AppConfig.homeId 
				+ "&userid=" + applyItem.getUser_id()
				+ "&accesstoken=" + AppConfig.accessToken
				+ "&result=" + result
				+ "&relevanceid=" + applyItem.getRelevance_id();
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache,url, null,new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String jsonString) {
				if (jsonString != null) {
					// The response can arrive after the fragment has left its activity, and the
					// toast and reload both need it.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject obj = new JSONObject(jsonString);
						int ret = obj.getInt("ret");
						if (ret == 0)
						{
							loadApplyList();
						} else {
							Toast.makeText(getActivity(), "审批失败:" + obj.getString("ret_msg"), Toast.LENGTH_SHORT).show();						
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void addQrHeader(ContentContainer cc) {
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.entercode_item2, applyListView, false);
		qrImageView = (ImageView)header.findViewById(R.id.image_code);
        cc.addView(header);
        
        try {
			// Only a logged-in superuser gets QR content; for others the header is added with no
			// image.
			if (AppConfig.loginState == 1 && AppConfig.superUserFlag == 1) {
				JSONObject content = new JSONObject();
				content.put("homeid", AppConfig.homeId);
				content.put("accesstoken", "TOKEN" + AppConfig.userId);
				content.put("devicetype", 3);
				qrContent = content.toString();
				// Posting delays encoding until the view has been laid out, so getWidth and
				// getHeight give its real size.
				qrImageView.post(new Runnable() {
					
					@Override
					public void run() {
						generateQrCode(qrContent, qrImageView.getWidth(), qrImageView.getHeight());
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Encodes the content at the view's size, paints dark modules black and the rest white, then
	 * crops the quiet zone around the code down to a 20-pixel margin.
	 */
	private void generateQrCode(String content, int width, int height){

        try {
            if (TextUtils.isEmpty(content)) {
                return;
            }

            Hashtable<EncodeHintType, String> hint = new Hashtable<EncodeHintType, String>();
            hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix;
            bitMatrix = new QRCodeWriter().encode(content,
                    com.google.zxing.BarcodeFormat.QR_CODE, width, height, hint);
            int[] pixels = new int[width * height];
            int fi = 0;
            int fj = 0;
            boolean found = false;
            // Rows are scanned from top to bottom, so fi and fj record the first dark pixel found,
            // which is where the crop starts.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                    	if (!found) {
                    		fi = x;
                    		fj = y;
                    		found = true;
                    	}
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            int margin = 20;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // With the first dark pixel 20 px or less from the left edge there is nothing to trim,
            // so the whole bitmap is shown.
            if (fi <= margin) {
            	qrImageView.setImageBitmap(bitmap);
            	return;
            }
            
            int clipX = fi - margin;
            int clipY = fj - margin;
            if (clipX < 0 || clipY < 0) {
            	qrImageView.setImageBitmap(bitmap);
            	return;
            }
            // The same offset is trimmed from both sides of each axis. For a 400×400 code whose
            // first dark pixel is at (50, 50), the clip starts at (30, 30) and is 400 − 60 = 340
            // px on each side.
            Bitmap clipmap = Bitmap.createBitmap(bitmap, clipX, clipY, width - clipX * 2, height - clipY * 2);
            qrImageView.setImageBitmap(clipmap);
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        }
    }
	
	private void loadApplyList() {
		// Asks for up to 10000 requests on one page.
		String url = AppConfig.accessUrl +"account/home/get_relevance_apply_list?homeid=" + AppConfig.homeId 
				+ "&pageidx=1&pagenum=10000&accesstoken=" + AppConfig.accessToken;
		
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache,url, null,new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String jsonString) {
				if (jsonString != null) {
					if (getActivity() == null) {
						return;
					}
					Gson gson = new Gson();
					RelevanceApplyList res = gson.fromJson(jsonString, RelevanceApplyList.class);
					List<ApplyListItem> applyList = res.getApply_list();
					if (applyList == null) return;
					List<ApplyListItem> removeList = new ArrayList<ApplyListItem>();
					// Only requests whose status is 1 are kept; every other status is removed
					// before display.
					for (ApplyListItem apply : applyList) {
						if (apply.getStatus() != 1) {
							removeList.add(apply);
						}
					}
					applyList.removeAll(removeList);
					if (applyList == null || applyList.size() < 0) return;
					// The kept list is shown in the reverse of the server's order, and the
					// relevance id saved below is taken from the first item after this reversal.
					Collections.reverse(applyList);//逆序排列 
					if (applyList.size() > 0) {
						// Records that item's relevance id with the current time in seconds under
						// the user's id.
						dbHelper.getInstance(getActivity()).saveUpdate(dbHelper.UpdateType.UpdateApplyRelevance, AppConfig.userId+"", 
							applyList.get(0).getRelevance_id()+"", (System.currentTimeMillis()/1000)+"", 0);
					}					
					if (adapter == null) {
						adapter = new ApplyAdapter(applyList);
						applyListView.setAdapter(adapter);
					} else {
						adapter.updateList(applyList);
					}
					
				}
			}
		});
	}

	@Override
	protected void initData(Bundle bundle) {
		super.initData(bundle);
		setTitleText("扫码加入");
		applyListView = (HFreeListView)rootView.findViewById(R.id.applylist);
		// The adapter is created here, so later loads update it through updateList rather than
		// replacing the container.
		ContentContainer cc = new ContentContainer();
		adapter = new ApplyAdapter(new ArrayList<ApplyListItem>());
        cc.addAdapter(adapter);

        //获取二维码内容
		addQrHeader(cc);
		applyListView.setAdapter(cc);
		EventBus.getInstance().register(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_entercode;
	}
	
	@Subscribe
	public void getNewMessage(SocketMessage message) {
    	System.out.println("收到消息啦！ " + message.getExtra());
    	// Only code 1101 reloads the list; other socket messages are just printed.
    	if (message.getCode() == 1101) {
    		loadApplyList();
    	} 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData so the bus stops delivering messages to a
		// destroyed fragment.
		EventBus.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		loadApplyList();
		super.onResume();
	}

}
