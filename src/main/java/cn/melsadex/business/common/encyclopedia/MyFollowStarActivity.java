/*
 * Shows the stars the signed-in user follows and lets them unfollow one after a confirmation. Each
 * onResume calls loadFollowedStars, which fills the adapter or picks one of three views through
 * updateEmptyState: a login prompt, an empty hint that links to a program category, or a retry
 * page. A row tap opens the star's detail page. The cancel action opens a dialog, and its confirm
 * button calls cancelFollow, which reloads the list on success. initViews must run in onCreate
 * before any load, because every load touches pageState, noDataView and adapter.
 */
package cn.melsadex.business.common.encyclopedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaiKeFavoriteStarListResponse;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.media.ProgramActivity;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.mobile.application.MobileApplication;

public class MyFollowStarActivity extends BaseActivity {

	private PageStateLayout pageState;
	private View noDataView;
	private TextView followHint;
	private RecyclerView recyclerView;

	/**
	 * Created once in initViews; each load then refills it or clears it.
	 */
	FavoriteStarAdapter adapter;

	private TextView backButton;
	private TextView titleText;

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("我关注的明星");
		backButton = (TextView) findViewById(R.id.title_back);
		IconFont.applyToView(backButton);

		pageState = (PageStateLayout) findViewById(R.id.page_state);
		noDataView = findViewById(R.id.fl_no_data);
		followHint = (TextView) findViewById(R.id.tv_to_follow);
		SpannableString spannableString = new SpannableString("现在去明星百科关注喜爱的明星吧");
		// The span runs from index 3 up to, but not including, 7, so four characters of the hint
		// become a tappable link. The highlight colour is cleared below so a tap leaves no tint.
		spannableString.setSpan(new ProgramLinkSpan(this), 3, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		followHint.setText(spannableString);
		followHint.setMovementMethod(LinkMovementMethod.getInstance());
		followHint.setHighlightColor(Color.TRANSPARENT);


		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setLayoutManager(linearLayoutManager);

		adapter = new FavoriteStarAdapter();
		adapter.setOnStarActionListener(new FavoriteStarAdapter.OnStarActionListener() {
			@Override
			public void onStarClick(String starId) {
				StarDetailActivity.launch(MyFollowStarActivity.this, starId);
			}

			@Override
			public void onCancelClick(String starId) {
				showCancelDialog(starId);
			}
		});
		recyclerView.setAdapter(adapter);
	}

	/**
	 * type selects the view: 0 shows the empty hint, 2 shows the login prompt, and any other value
	 * shows the server-error page, whose refresh reloads the list. Each branch sets noDataView
	 * itself, so the hint and pageState are never left showing together.
	 */
	private void updateEmptyState(int type) {
		if (type == 0) {
			pageState.hideAll();

			//show no data fl
			noDataView.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			//not login yet
			noDataView.setVisibility(View.GONE);
			pageState.setState(R.drawable.image_no_data, "马上登录获取关注的明星", "立即登录")
					.show();
			// Here a refresh opens the login screen rather than reloading; onResume reloads the
			// list when the user comes back.
			pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					Intent intent = new Intent(MyFollowStarActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		} else {
			noDataView.setVisibility(View.GONE);

			pageState
					.setState(R.drawable.image_server_return_false,
							getString(R.string.server_retrun_false), true)
					.show();
			pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadFollowedStars();
				}
			});
		}
	}

	/**
	 * No extras are needed, because the list is fetched for whoever is signed in.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, MyFollowStarActivity.class);
		context.startActivity(intent);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void cancelFollow(String starId) {
		// On reply, a null string or a non-zero ret shows a failure toast. ret 0 shows a success
		// toast and reloads the list, so the unfollowed star drops out.
		ApiManager.getInstance().setFavorite(true, starId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if(response==null){
					ToastUtil.showToast(MyFollowStarActivity.this,"取消失败");
				}else{
					Gson gson = new GsonBuilder().create();
					BaseResponse baseResponse = gson.fromJson(response,BaseResponse.class);
					if(baseResponse.ret==0){
						ToastUtil.showToast(MyFollowStarActivity.this,"取消成功");
						loadFollowedStars();
					}else{
						ToastUtil.showToast(MyFollowStarActivity.this,"取消失败");
					}
				}
			}
		});
	}

	private void loadFollowedStars() {
		// Checks login first, so no request is sent while signed out; the login prompt is shown
		// instead.
		if(!isLoggedIn()){
			updateEmptyState(2);
			return;
		}
		// Hides the empty hint and shows the loading state before the request is made.
		noDataView.setVisibility(View.GONE);
		pageState.showLoading();
		ApiManager.getInstance().getFavoriteList(1, 100, "13",
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response == null) {
							updateEmptyState(1);
						} else {
							Gson gson = new GsonBuilder().serializeNulls().create();
							BaiKeFavoriteStarListResponse baiKeStarListResponse = gson.fromJson(response,
									BaiKeFavoriteStarListResponse.class);
							// ret 0 with a non-empty list fills the adapter. ret 0 with a null or
							// empty list clears the rows and shows the empty hint. Any other ret,
							// like a null reply, goes to the retry page.
							if (baiKeStarListResponse.ret == 0) {
								if (baiKeStarListResponse.getFavoriteList() != null
										&& baiKeStarListResponse.getFavoriteList().size() > 0) {
									pageState.hideAll();
									adapter.setData(baiKeStarListResponse.getFavoriteList());
								} else {
									// Drops rows left from an earlier load, such as when the last
									// star has just been unfollowed.
									adapter.clear();
									updateEmptyState(0);
								}
							} else {
								updateEmptyState(1);
							}
						}

					}
				});
	}

	public void showCancelDialog(final String starId) {
		MessageDialog dlg = MessageDialog.newInstance(100);

		dlg.show(getSupportFragmentManager(), "RemindCancelDialog");
		// Runs the show transaction at once, so the dialog is attached before the setContent and
		// setButtonVisibility calls below.
		getSupportFragmentManager().executePendingTransactions();
		dlg.setContent("确定取消关注？", "取消",
				"", "确定");
		dlg.setCancelable(false);
		dlg.setButtonVisibility(View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE);
		dlg.setCallback(new DialogResultListener() {
			@Override
			public void onResult(int requestCode) {
				// Only result code 104 leads to the unfollow; any other code does nothing here.
				if (104 == requestCode) {
					cancelFollow(starId);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.encyclopedia_activity_my_follow_star);
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the list after returning from the login screen
		// or a detail page.
		loadFollowedStars();
	}

	/**
	 * The hint's link text is drawn in the theme colour with no underline. A tap opens
	 * ProgramActivity for the category with id 1112, passing that category's id as "label" and 2
	 * as "type".
	 */
	class ProgramLinkSpan extends ClickableSpan {
		private Context context;

		public ProgramLinkSpan(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			TypeListObject.TypeChildren typeChildren = MobileApplication.findTypeById(1112L);
			// findTypeById may return null; in that case the tap is ignored.
			if (typeChildren != null) {
				Intent intent = new Intent(MyFollowStarActivity.this, ProgramActivity.class);
				intent.putExtra("label", typeChildren.getId());
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(AppConfig.themeColor));
			ds.setUnderlineText(false);
		}
	}
}
