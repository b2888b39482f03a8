/*
 * Lists a star's related works of one content type, both passed in as arguments. createContentView
 * reads the arguments and chooses the layout. loadData then builds the matching adapter, requests
 * the works, and either fills the adapter or shows a failure page or an empty view. Every item tap
 * starts a player for the tapped work's id. Pull-to-refresh is wired up but turned off.
 */
package cn.melsadex.business.common.encyclopedia;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.entity.BaiKeRelatedWorksResponse;
import com.melsadex.join.homed.mobile.BaseHomePageFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.ToastUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrHTFrameLayout;

public class RelationContentListFragment extends BaseHomePageFragment {
	private RecyclerView recyclerView;
	private PtrHTFrameLayout refreshLayout;
	ContentAdapter adapter;

	private PageStateLayout pageState;
	private View noDataView;

	String contentType;
	String starId;

	/**
	 * The arguments are kept in the Bundle so they survive fragment re-creation; createContentView
	 * reads them back under the same keys.
	 */
	public static RelationContentListFragment newInstance(String starId,String contentType) {

		RelationContentListFragment fragment = new RelationContentListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_CONTENT_TYPE", contentType);
		bundle.putString("EXTRA_STAR_ID", starId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected View createContentView(LayoutInflater inflater) {

		contentType = getArguments().getString("EXTRA_CONTENT_TYPE");
		starId = getArguments().getString("EXTRA_STAR_ID");

		View view = inflater.inflate(R.layout.encyclopedia_fragment_relation_content_list,
		                             null, false);

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		refreshLayout = (PtrHTFrameLayout) view.findViewById(R.id.pull_to_fresh_view);

		pageState = (PageStateLayout) view.findViewById(R.id.page_state);
		noDataView = view.findViewById(R.id.ll_no_data);

		refreshLayout.setPullToRefresh(false);
		// checkCanDoRefresh always returns false, so a pull never starts a refresh.
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override public void onRefreshBegin(final PtrFrameLayout frame) {


			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return false;
			}
		});

		// The layout must match the adapter chosen in loadData. Types 1100, 1101 and 1102 get a
		// divided single-column list. Any other type, including null, gets a two-column grid.
		if("1101".equals(contentType) || "1100".equals(contentType) || "1102".equals(contentType)){

			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
			DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
			recyclerView.addItemDecoration(itemDecoration);
			recyclerView.setLayoutManager(linearLayoutManager);
		}else{
			GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
			recyclerView.setLayoutManager(gridLayoutManager);
		}
		return view;
	}

	@Override
	protected void bindListeners() {

	}

	@Override
	protected void initData() {
	}

	@Override
	public void loadData() {

		// A new adapter is built on each call, so a reload starts from an empty list. The casts
		// are there to reach each subtype's setOnItemClickListener.
		if("1101".equals(contentType) || "1100".equals(contentType)){

			adapter = new VideoAdapter();
			((VideoAdapter)adapter).setOnItemClickListener(itemListener);
		}else if("1102".equals(contentType)){

			adapter = new AlbumAdapter();
			((AlbumAdapter)adapter).setOnItemClickListener(itemListener);
		}else{

			adapter = new DefaultContentAdapter();
			((DefaultContentAdapter)adapter).setOnItemClickListener(itemListener);
		}

		recyclerView.setAdapter(adapter);
		pageState.showLoading();
		noDataView.setVisibility(View.GONE);
		// The starId and contentType arguments decide what is fetched. The other arguments are
		// fixed, and no further pages are requested.
		ApiManager.getInstance().getRelatedWorks(starId,1 ,100,null,contentType,
						new JSONApiHelper.StringResponseListener() {
				@Override
				public void onResponse(String response) {
					// The loading state is dropped before branching. A null reply then shows the
					// failure page and also a toast.
					pageState.hideAll();
					if (response == null) {
						pageState
								.setState(R.drawable.image_no_data, "获取失败", false)
								.show();
						ToastUtil.showToast(getContext(),"获取失败");
					} else {
						BaiKeRelatedWorksResponse baiKeRelatedWorksResponse = JsonUtils.fromJson(
								response, BaiKeRelatedWorksResponse.class);
						// A reply that is empty or not JSON (null here), a non-zero ret and an
						// empty or missing list all end in the same no-data view.
						if (baiKeRelatedWorksResponse != null && baiKeRelatedWorksResponse.ret == 0 && baiKeRelatedWorksResponse
								.relatedWorks != null && baiKeRelatedWorksResponse.relatedWorks
								.size() > 0) {

							// The fragment renders only replies with ret 0 and a non-empty list.
							adapter.setData(baiKeRelatedWorksResponse.relatedWorks);
						} else {
							Log.d("wo", "没有数据");
							noDataView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
	}

	/**
	 * One listener is shared by all three adapter types. It starts playback through
	 * ProgramLauncher with the fixed argument 2 and the tapped work's id.
	 */
	OnWorkClickListener itemListener = new OnWorkClickListener() {

		@Override public void onWorkClick(String id) {

			ProgramLauncher.createBuilder(getContext(), 2, id).build().startPlayer();
		}
	};
}
