/*
 * Builds and binds one large program card inflated from a grid-item layout, used alone or as a
 * section's featured first poster. createView inflates the card hidden and calls bindView, which
 * returns at once while the item is null. setItem stores an item and binds again, so createView
 * must run before setItem. bindView picks a poster URL by size, toggles the paid, lookback and
 * subject badges by type and purchase flag, and takes the subtitle from buildSubtitle, whose
 * wording depends on the TypeChildren given to setTypeChildren. A click passes that TypeChildren
 * and the item to the ProgramItemClickListener.
 */
package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.widget.RatioImageView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.IconHelper;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ProgramUtils;
import com.melsadex.mobile.music.R;

public class ProgramItemView implements View.OnClickListener
{
	private static String TAG = "ProgramItemView";
	private Context context;
	private View itemView;
	private ViewGroup parent;
	private TextView titleText;
	private TextView nameText;
	private TextView posterText;
	private TextView tv_source_text, tv_vip_text;
	private TextView iconText;
	private ImageView subjectFlag;

	private RatioImageView posterImage;
	/**
	 * Null until setItem in the featured path, and bindView does nothing while it is null, so the
	 * card stays hidden.
	 */
	private ProgramListObject.ProgramListItem item;
	private ProgramItemClickListener listener;
	private ProgressBar progressBar;
	private ImageView lookbackCorner;
	private TypeListObject.TypeChildren typeChildren;

	public ProgramItemView(Context context, ViewGroup parent, ProgramListObject.ProgramListItem item)
	{
		this.context = context;
		this.item = item;
		this.parent = parent;
	}


	/**
	 * Views are looked up again on every call, so binding a new item overwrites each view's text
	 * and visibility from the current item.
	 */
	private void bindView()
	{
		if (item == null)
			return;
		
		itemView.setVisibility(View.VISIBLE);
		posterImage = (RatioImageView)itemView.findViewById(R.id.img);
		posterImage.setVisibility(View.VISIBLE);	
		tv_source_text = (TextView) itemView.findViewById(R.id.program_source);
		tv_vip_text = (TextView) itemView.findViewById(R.id.vip_text);
		lookbackCorner = (ImageView) itemView.findViewById(R.id.playback_corner);
		// An is_purchased of 0 shows the paid badge and hides the lookback corner, and for type 1
		// it also gives the badge a 2 dp bottom margin. Any other value hides the badge and shows
		// the corner only when the item asks for it or is of type 4.
		if(item.getIs_purchased()==0) {//付费
			if(item.getType() == 1) {
                FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) tv_vip_text.getLayoutParams();
                mLayoutParams.bottomMargin = (int) AppConfig.dpToPx(2);
                tv_vip_text.setLayoutParams(mLayoutParams);
            }
            tv_vip_text.setVisibility(View.VISIBLE);
			lookbackCorner.setVisibility(View.GONE);
		}else{//免费
            tv_vip_text.setVisibility(View.GONE);
			if(item.isAddLookbackCorner() || item.getType() == 4) {
                lookbackCorner.setVisibility(View.VISIBLE);
            } else {
                lookbackCorner.setVisibility(View.GONE);
            }
		}
		// Type 1 items use real-time poster URLs loaded without the cache, while other types use
		// ordinary poster URLs through the cached loader. Both paths prefer
		// AppConfig.bigImageSize, then 500x280, then the poster list's default URL.
		if (item.getType() == 1) {
            String url;
		    if(item.getPoster_list().containsRealTimePostUrlBySize(AppConfig.bigImageSize)) {
                url = item.getPoster_list().getRealtimePostUrlBySize(AppConfig.bigImageSize);
            } else if(!item.getPoster_list().containsRealTimePostUrlBySize(AppConfig.bigImageSize)
                    && item.getPoster_list().containsRealTimePostUrlBySize("500x280")) {
                url = item.getPoster_list().getRealtimePostUrlBySize("500x280");
            } else {
                url = item.getPoster_list().getRealtimePostUrl();
            }
            ImageLoader.getInstance().loadImageNoCache(context, url, posterImage);
        } else {
            String url;
            if(item.getPoster_list().containsPostUrlBySize(AppConfig.bigImageSize)) {
                url = item.getPoster_list().getPostUrlBySize(AppConfig.bigImageSize);
            } else if(!item.getPoster_list().containsPostUrlBySize(AppConfig.bigImageSize)
                    && item.getPoster_list().containsPostUrlBySize("500x280")) {
                url = item.getPoster_list().getPostUrlBySize("500x280");
            } else {
                url = item.getPoster_list().getPostUrl();
            }
            ImageLoader.getInstance().loadImage(context, url, posterImage);
        }

		posterText = (TextView) itemView.findViewById(R.id.textview_poster);
		nameText = (TextView) itemView.findViewById(R.id.name);
		titleText = (TextView) itemView.findViewById(R.id.title);
		iconText = (TextView) itemView.findViewById(R.id.icon);
		posterText.setText(this.buildSubtitle(item));
		posterText.setVisibility(View.VISIBLE);
		subjectFlag = (ImageView) itemView.findViewById(R.id.subject_flag);
		progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
		iconText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// The icon view gets the icon font and the theme colour but stays hidden.
		IconFont.applyToView(iconText);
		iconText.setTextColor(context.getResources().getColor(AppConfig.themeColor));

		tv_source_text.setVisibility(View.VISIBLE);
		// The source icon is filled in here, but the type check below hides it again for every
		// type except 1.
		IconHelper.getInstance().setIcon(tv_source_text, item.getSource());

		nameText.setText(item.getName());
		nameText.setVisibility(View.VISIBLE);

		if (item.getType() == 2
                || item.getType() == 4
                || item.getType() == 5) {
		    posterText.setText(this.buildSubtitle(item));
			posterText.setVisibility(View.VISIBLE);
		}
		
		// Types other than 1 show a description line, with a fixed placeholder when the
		// description is empty. Type 1 clears the line instead.
		if(item.getType()!=1 ){
			iconText.setVisibility(View.GONE);
			tv_source_text.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(item.getDesc())){
				titleText.setText("暂无节目描述");
			}else{
				titleText.setText(item.getDesc());
			}
		}else{
			titleText.setText("");
		}
		
		// Type 21 swaps the subtitle for the subject flag, and buildSubtitle also returns an empty
		// string for this type.
		if(item.getType()== 21) {			
				posterText.setVisibility(View.GONE);			
				subjectFlag.setVisibility(View.VISIBLE);
			
		}else {
			subjectFlag.setVisibility(View.GONE);
		}
		
		//空水印消失
		if (posterText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(posterText.getText().toString())) {
			posterText.setVisibility(View.GONE);
		}
		// The tag carries the item on the view, while onClick reads the field instead.
		itemView.setTag(item);
		itemView.setOnClickListener(this);
	}

	/**
	 * Inflating against the parent with attachToRoot false gives the card the parent's layout
	 * params and leaves adding it to the caller. The card and its poster start hidden until
	 * bindView finds an item.
	 */
	public View createView()
	{
		itemView = LayoutInflater.from(context).inflate(R.layout.music_grid_item_recommend_big, parent, false);
		View img = itemView.findViewById(R.id.img);
		img.setVisibility(View.GONE);
		itemView.setVisibility(View.GONE);
		bindView();
		return itemView;
	}
	public void setItem(ProgramListObject.ProgramListItem item)
	{
		this.item = item;
		bindView();
	}

	public void setTypeChildren(TypeListObject.TypeChildren typeChildren)
	{
		this.typeChildren = typeChildren;
	}

	public void setListener(ProgramItemClickListener listener)
	{
		this.listener = listener;
	}


	/**
	 * Returns an empty string when no branch applies, including when typeChildren matches none of
	 * the listed categories.
	 */
	public String buildSubtitle(ProgramListObject.ProgramListItem item)
	{
		if (item.getType() == 21) return "";
		if (ProgramUtils.matchesType(typeChildren, AppConfig.typeVod))
		{
			// A score of 85 gives 85 / 10f = 8.5, shown as "8.5".
			String score = "" + item.getScore() / 10f;
			return score;
		}
		else if (ProgramUtils.matchesType(typeChildren, AppConfig.typeRecord))
		{
			if (item.getCurrent_idx() == null) return "";
			// The index is compared as a string with the series total. With 12 episodes, an index
			// of "12" takes the finished wording and "11" takes the updated-to wording.
			if (item.getCurrent_idx().equals(item.getSeries_total() + ""))
			{
				return String.format("%s全", item.getShowCurrent_idx());
			}
			else
			{
				return String.format("更新至%s", item.getShowCurrent_idx());
			}
		}
		else if (ProgramUtils.matchesType(typeChildren, AppConfig.typeNotice) || ProgramUtils.matchesType(typeChildren, AppConfig.typeAlarm))
		{
			if (item.getCurrent_idx() == null) return "";
			// Indexes shorter than eight characters are treated as episode numbers. Longer ones go
			// through ProgramUtils.formatIssueDate and get the issue suffix.
			if (item.getCurrent_idx().length() < 8)
			{
				return String.format("更新至第%s", item.getShowCurrent_idx());
			}
			else
			{
				String day = ProgramUtils.formatIssueDate(item.getCurrent_idx());
				return day + "期";
			}

		}
		else if (ProgramUtils.matchesType(typeChildren, AppConfig.typeSetting))
		{
			// Durations under 3600 use the minute-second format, so 3599 stays in minutes while
			// 3600 switches to hours, minutes and seconds.
			if (item.getDuration() < 3600)
			{
				return DateUtil.formatMinuteSecondWrapped(item.getDuration());
			}
			else
			{
				return DateUtil.formatHourMinuteSecond(item.getDuration());
			}
		}
		else if (ProgramUtils.matchesType(typeChildren, AppConfig.typeUpdate))
		{
			if (item.getCurrent_idx() == null) return "";

			// Type 4, and type 2 with more than one episode and a non-empty index, show the
			// episode index. Every other case falls into the bare block and uses the duration
			// format.
			if (item.getType() == 4)
			{
				return "更新至第" + item.getShowCurrent_idx();
			}
			else if (item.getType() == 2 && item.getSeries_total() > 1 && !TextUtils.isEmpty(item.getCurrent_idx()))
			{
				return "更新至第" + item.getShowCurrent_idx();
			}
			{
				if (item.getDuration() < 3600)
				{
					return DateUtil.formatMinuteSecondWrapped(item.getDuration());
				}
				else
				{
					return DateUtil.formatHourMinuteSecond(item.getDuration());
				}
			}

		}
		return "";

	}


	@Override
	public void onClick(View view)
	{
		if (listener != null)
		{
			// typeChildren is still null here if setTypeChildren was never called.
			listener.onItemClick(typeChildren, item);
		}
	}
}
