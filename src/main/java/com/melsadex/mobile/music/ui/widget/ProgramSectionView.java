/*
 * Renders one titled section of programs into a ContentContainer: a header with a more link, an
 * optional featured poster, and a ProgramItemAdapter for the other cards. bindAdapter builds these
 * pieces from the current featured flag and listener, so setFeatured and setListener must be
 * called before it. setColumnCount only needs to come before the next refresh. Items arrive
 * through the constructor or onProgramListLoaded. refresh trims them to even counts that fill
 * whole rows, choosing one of four layouts by featured and columnCount.
 */
package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.widget.ContentContainer;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.widget.playlist.ProgramListCallback;
import com.melsadex.mobile.music.R;

import java.util.List;

public class ProgramSectionView extends ProgramListCallback
{
	private Context context;
	private ViewGroup parent;
	/**
	 * Only 4 is tested, and any other value uses the six-card layouts.
	 */
	private int columnCount = 6; /*4,6*/
	private boolean featured = false;
	private TypeListObject.TypeChildren typeChildren;
	private List<ProgramListObject.ProgramListItem> items;
	private ProgramItemClickListener listener;
	private LinearLayout headerLayout;
	ProgramItemAdapter itemAdapter;
	ProgramItemView firstItemView;



	public ProgramSectionView(Context context, ViewGroup parent, TypeListObject.TypeChildren typeChildren, List<ProgramListObject.ProgramListItem> list)
	{
		this.context = context;
		this.parent = parent;
		this.typeChildren = typeChildren;
		this.items = list;
	}

	/**
	 * Each layout returns early until bindAdapter has created the adapter, so a list loaded
	 * earlier is laid out when bindAdapter runs.
	 */
	private void refresh()
	{
		if (featured)
		{
			if (columnCount == 4)
			{
				layoutFeaturedFour();
			}
			else
			{
				layoutFeaturedSix();
			}
		}
		else
		{
			if (columnCount == 4)
			{
				layoutFourColumns();
			}
			else
			{
				layoutSixColumns();
			}
		}

	}

	/**
	 * Fewer than two items shows nothing, two or three show the first two, and four or more show
	 * the first four.
	 */
	private void layoutFourColumns()
	{
		if (itemAdapter == null) return;
		if (items == null) return;
		int len = items.size();
		if (len < 2) return;
		//展示标题
		headerLayout.setVisibility(View.VISIBLE);
		if (len == 2 || len == 3)
		{
			itemAdapter.setItems(items.subList(0, 2));
		}
		else
		{
			if (items.size() < 4) return;
			List<ProgramListObject.ProgramListItem> newItems = items.subList(0, 4);
			itemAdapter.setItems(newItems);
		}

	}

	/**
	 * The item count rounds down to an even number, capped at six. Five items show four, and nine
	 * show six.
	 */
	private void layoutSixColumns()
	{
		if (itemAdapter == null) return;
		if (items == null) return;
		int len = items.size();
		if (len < 2) return;
		//展示标题
		headerLayout.setVisibility(View.VISIBLE);
		if (len == 2 || len == 3)
		{
			itemAdapter.setItems(items.subList(0, 2));
		}
		else if (len == 4 || len == 5)
		{
			itemAdapter.setItems(items.subList(0, 4));
		}
		else
		{
			if (items.size() < 6) return;
			List<ProgramListObject.ProgramListItem> newItems = items.subList(0, 6);
			itemAdapter.setItems(newItems);
		}

	}


	/**
	 * Item 0 goes to the featured poster, and the rest are trimmed to an even count of at most
	 * four. For example, four items give the poster plus items 1 and 2.
	 */
	private void layoutFeaturedFour()
	{
		if (firstItemView == null) return;
		if (itemAdapter == null) return;
		if (items == null) return;
		int len = items.size();
		if (len <= 0) return;
		//展示标题
		headerLayout.setVisibility(View.VISIBLE);

		if (len == 1 || len == 2)
		{
			firstItemView.setItem(items.get(0));
		}
		else if (len == 3 || len == 4)
		{
			firstItemView.setItem(items.get(0));
			itemAdapter.setItems(items.subList(1, 3));
		}
		else
		{
			if (items.size() < 5) return;
			firstItemView.setItem(items.get(0));
			List<ProgramListObject.ProgramListItem> newItems = items.subList(1, 5);
			itemAdapter.setItems(newItems);
		}
	}

	/**
	 * Works like layoutFeaturedFour but allows up to six cards below the poster. Six items give
	 * the poster plus items 1 to 4, and seven or more give items 1 to 6.
	 */
	private void layoutFeaturedSix()
	{
		if (firstItemView == null) return;
		if (itemAdapter == null) return;
		if (items == null) return;
		//展示标题
		int len = items.size();
		if (len <= 0) return;
		headerLayout.setVisibility(View.VISIBLE);

		if (len == 1 || len == 2)
		{
			firstItemView.setItem(items.get(0));
		}
		else if (len == 3 || len == 4)
		{
			firstItemView.setItem(items.get(0));
			itemAdapter.setItems(items.subList(1, 3));
		}
		else if (len == 5 || len == 6)
		{
			firstItemView.setItem(items.get(0));
			itemAdapter.setItems(items.subList(1, 5));
		}
		else
		{
			if (items.size() < 7) return;
			firstItemView.setItem(items.get(0));
			List<ProgramListObject.ProgramListItem> newItems = items.subList(1, 7);
			itemAdapter.setItems(newItems);
		}

	}


	/**
	 * Also assigns headerLayout, which every layout method makes visible. Tapping anywhere on the
	 * header reports the section to onMoreClick.
	 */
	private View createHeader()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.music_list_view_section_header, parent, false);
		headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
		headerLayout.setVisibility(View.VISIBLE);
		TextView titleText = (TextView) view.findViewById(R.id.name);
		titleText.setText(typeChildren.getName());
		TextView tvMore = (TextView) view.findViewById(R.id.more);
		tvMore.setText("更多");
		IconFont.applyToView((TextView) view.findViewById(R.id.icon_more));
		view.findViewById(R.id.line).setBackgroundColor(context.getResources().getColor(AppConfig.themeColor));
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (listener != null)
				{
					listener.onMoreClick(typeChildren);
				}
			}
		});
		return view;
	}


	public void setColumnCount(int columnCount)
	{
		this.columnCount = columnCount;
	}

	/**
	 * Adds nothing when typeChildren is null. Otherwise the header is added first, then the
	 * featured poster when featured is set.
	 */
	public void bindAdapter(ContentContainer recyclerView)
	{
		if (typeChildren == null) return;

		View headerView = createHeader();
		recyclerView.addView(headerView);
		if (featured)
		{
			// The featured view starts with no item, so it is added hidden and later filled by
			// refresh.
			firstItemView = new ProgramItemView(context, parent, null);
			firstItemView.setListener(listener);
			firstItemView.setTypeChildren(typeChildren);
			View firstPosterView = firstItemView.createView();
			recyclerView.addView(firstPosterView);
		}
		// The adapter is created empty, and refresh supplies its items.
		itemAdapter = new ProgramItemAdapter(context, null, typeChildren);
		itemAdapter.setListener(listener);
		itemAdapter.setTypeChildren(typeChildren);
		itemAdapter.setContainer(recyclerView);
		recyclerView.notifyDataSetChanged();


		//数据刷新
		if (items != null && items.size() > 0)
		{
			refresh();
		}
	}

	public void setListener(ProgramItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Replaces the stored list, but an empty or null list leaves the cards as they were.
	 */
	@Override
	public void onProgramListLoaded(List<ProgramListObject.ProgramListItem> items)
	{
		this.items = items;

		//数据刷新
		if (items != null && items.size() > 0)
		{
			refresh();
		}
	}

	public void setFeatured(boolean featured)
	{
		this.featured = featured;
	}
}
