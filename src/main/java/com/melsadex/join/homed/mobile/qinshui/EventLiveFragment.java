/*
 * Shows a two-tab list of programs, with the tab type ids taken from the application's cached type
 * tree. On activity creation it pads the toolbar below the status bar, then runs a chain: a
 * tourist login if needed, the type list if it is not cached, then applyTypeList, which picks the
 * two tab ids and selects the left tab. Tab buttons, pull-to-refresh and retry buttons all go
 * through reloadPrograms. reloadPrograms resets pageIndex to 1 and calls requestPrograms, whose
 * callbacks update the adapter. The adapter is created in initData and used by every load
 * callback, so loads expect initData to have run.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.qinshui.adapter.EventListAdapter;
import com.melsadex.join.homed.mobile.search.SearchActivity_2;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.mobile.application.MobileApplication;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EventLiveFragment extends AbsBaseFragment {

	@BindView(R.id.ll_toolbar)
	View toolbar;
	@BindView(R.id.btn_left_tab)
	Button mLeftTabBtn;

	@BindView(R.id.btn_right_tab)
	Button mRightTabBtn;

	@BindView(R.id.multiStatusFrameLayout)
	MultiStatusFrameLayout mStatusFrameLayout;
	@BindView(R.id.ptrHTFrameLayout)
	PtrHTFrameLayout mPtrHTFrameLayout;
	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;

	@BindView(R.id.text_input)
	EditText mInputEt;

	EventListAdapter adapter;

	/**
	 * Remembered so that pull-to-refresh reloads the same tab the user is on.
	 */
	private boolean leftTabSelected = true;
	/**
	 * Both tab ids are filled by applyTypeList; secondTypeId stays at its previous value (0 at
	 * first) when only one child type exists.
	 */
	private int firstTypeId;
	private int secondTypeId;
	/**
	 * The type id sent with every page request; set only by loadLeftChannel and loadRightChannel.
	 */
	int currentTypeId;
	/**
	 * One-based index of the next page to request; reloadPrograms resets it and onProgramsLoaded
	 * advances it only after a full page.
	 */
	private int pageIndex = 1;

	/**
	 * Retries loadTypeList, so this is used for type-list failures, unlike showStatus, which
	 * retries the program list.
	 */
	private void showError(int icon, String tag) {
		mStatusFrameLayout.showError(icon, "", tag, "点击重试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTypeList();
			}
		});
	}

	/**
	 * pageSize counts returned items plus errorIdList entries, so ids the server failed on still
	 * count toward a full page of 18. For example, 15 items and 3 error ids give 18, so load-more
	 * stays open and pageIndex goes from 1 to 2. With 15 items and no error ids, loadMoreEnd stops
	 * further paging.
	 */
	private void onProgramsLoaded(ProgramListObject object) {
		if (mPtrHTFrameLayout.isRefreshing()) {
			mPtrHTFrameLayout.refreshComplete();
		}
		hideLoading();

		List<ProgramListObject.ProgramListItem> programList = object.getList();
		if (programList == null) {
			programList = new ArrayList<>();
		}

		int errorListSize = object.errorIdList != null ? object.errorIdList.size() : 0;

		Logger.debug("errorIdListSize:" + errorListSize);
		int pageSize = programList.size() + errorListSize;
		Logger.debug("pageSize:" + pageSize);

		if (pageIndex == 1) {
			adapter.setNewData(programList);
			mRecyclerView.scrollToPosition(0);

			if (pageSize == 0) {
				showStatus(0, getResources().getString(R.string.channel_no_data));
				return;
			}

			// A first page made only of error ids, for example 0 items and 5 error ids, shows the
			// empty state rather than an empty list with load-more ended.
			if (pageSize < 18) {
				/* 当前页数据少于设定施予，则不再执行加载更多 */
				if (programList.size() == 0) {
					showStatus(0, getResources().getString(R.string.channel_no_data));
				} else {
					adapter.loadMoreEnd();
				}
				return;
			}
		} else {
			adapter.addData(programList);

			if (pageSize < 18) {
				/* 当前页数据少于设定施予，则不再执行加载更多 */
				adapter.loadMoreEnd();
				return;
			}
		}

		// Reached only when the page was full, so another page may exist.
		adapter.loadMoreComplete();
		pageIndex++;
	}

	/**
	 * A first-page failure clears the list and shows a retry screen. A later failure only marks
	 * load-more failed and leaves pageIndex unchanged, so the adapter's retry asks for the same
	 * page again.
	 */
	private void onLoadError(Throwable e, int code, String message) {
		if (mPtrHTFrameLayout.isRefreshing()) {
			mPtrHTFrameLayout.refreshComplete();
		}

		if (pageIndex == 1) {
			adapter.setNewData(new ArrayList<>());
			showStatus(code, message);
		} else {
			onLoadMoreFailed();
		}
	}

	/**
	 * Code 0 means empty data and ignores msg. Any other code shows msg with a retry that reloads
	 * from the first page.
	 */
	private void showStatus(int code, String msg) {
		if (code == 0) {
			mStatusFrameLayout.showEmpty(R.drawable.image_no_data, "", "暂无相关数据");
		} else {
			mStatusFrameLayout.showError(R.drawable.image_service_exception, "", msg, getResources().getString(R.string.app_error_text_try_again), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reloadPrograms();
				}
			});
		}
	}

	/**
	 * From KitKat up, the toolbar grows by the status bar height on top of its 43dp base and is
	 * padded down by the same amount, so its content sits below the status bar.
	 */
	private void adjustToolbarPadding() {
		if (StatusBarUtils.isAtLeastKitKat()) {
			int padding = StatusBarUtils.getStatusBarHeight(getContext());
			ViewGroup.LayoutParams params = toolbar.getLayoutParams();
			params.height = DisplayUtil.dpToPx(43.0F) + padding;
			toolbar.setLayoutParams(params);
			toolbar.setPadding(0, padding, 0, 0);
		}
	}

	/**
	 * A negative loginState goes through the tourist login first. Otherwise the type tree cached
	 * on MobileApplication is reused when present, skipping the network.
	 */
	private void loginAndLoadTypes() {
		showLoading();
		if (AppConfig.loginState < 0) {
			loginAsTourist();
		} else if (MobileApplication.instance.currentType == null) {
			loadTypeList();
		} else {
			applyTypeList();
		}
	}

	/**
	 * Both outcomes post the launch action. A failure offers a retry that runs this method again.
	 */
	private void loginAsTourist() {
		showLoading();
		TouristTokenHelper.getInstance(getContext()).requestToken(new LoginManager.LoginCallback() {
			@Override
			public void onLoginSuccess() {
				Logger.debug("Tourist_V2 complete");
				UserActionPoster.getInstance(getContext()).postLaunchAction();
				if (MobileApplication.instance.currentType == null) {
					loadTypeList();
				} else {
					applyTypeList();
				}
			}

			@Override
			public void onLoginFailure() {
				Logger.debug("Tourist_V2 onFailure");
				UserActionPoster.getInstance(getContext()).postLaunchAction();
				mStatusFrameLayout.showError(R.drawable.image_service_exception, "", "数据异常【1003】", "点击重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginAsTourist();
					}
				});
			}
		});
	}

	/**
	 * Requests the type list without cache and stores only the first entry as the application's
	 * current type before applying it. A ret other than "0" shows an error carrying the ret value.
	 */
	private void loadTypeList() {
		showLoading();

		ApiManager.getInstance().getProgramTypesWithType("0", JSONApiHelper.CallbackType.NoCache, new ApiCallback<TypeListObject>(TypeListObject.class) {
			@Override
			public void onSuccess(TypeListObject typeListObject) {
				if (typeListObject.getRet().equals("0")) {
					if (typeListObject.getType_list() != null && typeListObject.getType_list().size() > 0) {
						MobileApplication.setCurrentType(typeListObject.getType_list().get(0));
						applyTypeList();
					} else {
						showNoData();
					}
				} else {
					Logger.error("获取栏目数据异常");
					showError(R.drawable.image_server_return_false, "数据异常【" + typeListObject.getRet() + "】");
				}
			}

			@Override
			public void onError(Throwable e, int code, String msg) {
				// The first three codes show the network icon and the next two the service icon,
				// both with the server message. Any other code gets a fixed message.
				if (code == -10000 || code == -10001 || code == -10002) {
					showError(R.drawable.image_network_disable, msg);
				} else if (code == -10003 || code == -10005) {
					showError(R.drawable.image_service_exception, msg);
				} else {
					showError(R.drawable.image_service_exception, "访问数据异常");
				}
			}
		});
	}

	private void applyTypeList() {
		/* 第三个子栏目下的前两个栏目分别对应左右两个标签 */
		TypeListObject.TypeChildren thirdLevelType = MobileApplication.findTypeByLabelPosition(1999);
		// At least three children are needed, because the third one is used. For example, exactly
		// two children shows no data.
		if (thirdLevelType == null || thirdLevelType.getChildren() == null || thirdLevelType.getChildren().size() <= 2) {
			showNoData();
			return;
		}

		TypeListObject.TypeChildren targetChildren = thirdLevelType.getChildren().get(2);
		if (targetChildren.getChildren() == null || targetChildren.getChildren().size() == 0) {
			showNoData();
			return;
		}

		firstTypeId = targetChildren.getChildren().get(0).getId();

		if (targetChildren.getChildren().size() > 1) {
			secondTypeId = targetChildren.getChildren().get(1).getId();
		}

		selectLeftTab();
	}

	private void showNoData() {
		mStatusFrameLayout.showEmpty(R.drawable.image_no_data, "", getResources().getString(R.string.channel_no_data));
	}

	/**
	 * Disabling the chosen tab's button marks it as current and ignores repeated taps on it. The
	 * other button is re-enabled.
	 */
	private void selectLeftTab() {
		leftTabSelected = true;
		mLeftTabBtn.setEnabled(false);
		mRightTabBtn.setEnabled(true);

		loadLeftChannel();
	}

	private void selectRightTab() {
		leftTabSelected = false;

		mLeftTabBtn.setEnabled(true);
		mRightTabBtn.setEnabled(false);
		loadRightChannel();
	}

	/**
	 * While the pull-to-refresh header is showing, the full-screen loading view is skipped so the
	 * two indicators do not overlap.
	 */
	private void showLoading() {
		if (!mPtrHTFrameLayout.isRefreshing()) {
			mStatusFrameLayout.showLoading();
		}
	}

	private void hideLoading() {
		if (mPtrHTFrameLayout.isRefreshing()) {
			mPtrHTFrameLayout.refreshComplete();
		}
		mStatusFrameLayout.showContent();
	}

	private void loadLeftChannel() {
		currentTypeId = firstTypeId;
		reloadPrograms();
	}

	private void loadRightChannel() {
		currentTypeId = secondTypeId;
		reloadPrograms();
	}

	private void reloadPrograms() {
		pageIndex = 1;
		requestPrograms();
	}

	/**
	 * Only a first page shows the loading view; later pages rely on the adapter's load-more
	 * footer. The page size of 18 must match the threshold in onProgramsLoaded.
	 */
	private void requestPrograms() {
		if (pageIndex == 1 && !mPtrHTFrameLayout.isRefreshing()) {
			showLoading();
		}

		ApiManager.getInstance().getHomedProgramList(currentTypeId + "", pageIndex, 18, null, null, new ApiCallback<ProgramListObject>(ProgramListObject.class) {
			@Override
			public void onSuccess(ProgramListObject object) {
				onProgramsLoaded(object);
			}

			@Override
			public void onError(Throwable ex, int code, String message) {
				onLoadError(ex, code, message);
			}
		});
	}

	private void onLoadMoreFailed() {
		adapter.loadMoreFail();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.addItemDecoration(new DividerDecoration(getContext()) {
			@Override
			public DividerDecoration.Divider getDivider(RecyclerView parent, int position) {
				int color = getResources().getColor(R.color.color_d);
				return new DividerDecoration.DividerBuilder().setBottomSideLine(true, color, 0.5f, 0.0f, 0.0f).create();
			}
		});

		adapter = new EventListAdapter(new ArrayList<ProgramListObject.ProgramListItem>());
		// Opens the player with the item's type, id and series id; a null item is ignored.
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ProgramListObject.ProgramListItem programListItem = (ProgramListObject.ProgramListItem) adapter.getItem(position);
				if (programListItem != null) {
					ProgramLauncher.createBuilder(getContext(), programListItem.getType(), programListItem.getId())
						.setSeriesId(programListItem.getSeries_id())
						.build()
						.startPlayer();
				}
			}
		});
		// Each load-more request fetches the page at the current pageIndex, which onProgramsLoaded
		// has already advanced.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				requestPrograms();
			}
		}, mRecyclerView);
		mRecyclerView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.qinshui_fragment_event_live;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initListener() {
		super.initListener();

		mLeftTabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLeftTab();
			}
		});

		mRightTabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectRightTab();
			}
		});

		// A refresh reloads the currently selected tab from page 1.
		mPtrHTFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (leftTabSelected) {
					loadLeftChannel();
				} else {
					loadRightChannel();
				}
			}
		});

		// Returning true consumes every touch, so the field never takes focus or opens the
		// keyboard. Lifting the finger opens the search screen with the field's hint.
		mInputEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(getContext(), SearchActivity_2.class);
					intent.putExtra("hint", mInputEt.getHint());
					startActivity(intent);
				}
				return true;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adjustToolbarPadding();
		// Starts the login and type-loading chain after the toolbar is sized.
		loginAndLoadTypes();
	}
}
