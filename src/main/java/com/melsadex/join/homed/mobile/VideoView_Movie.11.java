package com.melsadex.join.homed.mobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.BaseListAdapter2;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.utils.IconHelper;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.mediaplayer.VideoSurface;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {

    public static String TAG = "VideoView_Movie";

    static VideoDetail videoDetail;

    VideoSurface videoSurface;

    PlayerController playerController;

    View rootView;
    BannerPagerAdapter pagerAdapter;
    ViewPager viewPager;
    int currentPage;
    /**
     * Passed to BannerPagerAdapter together with currentPage whenever an episode is picked.
     */
    List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
    private PageStateLayout pageState;
    private String pendingId;
    String seriesId;
    SeriesInfoListObject seriesInfo;
    TextView typeView;
    TextView scoreView;
    TextView collectView;
    TextView playcountView;
    TextView directorView;
    TextView titleView;
    int contentType = 2;
    int currentIndex = 0;
    public String videoId = null;
    EventDetail eventDetail = null;
    ArrayList<String> stringList = null;
    /**
     * -1 is the initial value. Both list click handlers set it to 9 before starting new playback.
     */
    long resumePosition = -1L;
    boolean autoPlay2 = true;
    String adId = "";
    boolean beforeAdFinished = false;
    boolean adFinished = false;

    /**
     * Callback for reporting a count.
     */
    public interface IndexListener {
        void onCount(int count);
    }

    private class RecommendListAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {


        public RecommendListAdapter(Context context, int resId, List<RecommendData.RecommendInfo> list) {
            super(context, resId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                final MusicItemHolder holder = new MusicItemHolder();
                convertView = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.list_item_music_program, parent, false);
                holder.poster = (RatioImageView) convertView.findViewById(R.id.poster);
                holder.vipText = convertView.findViewById(R.id.vip_text);
                holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
                holder.playbackCorner = (ImageView) convertView.findViewById(R.id.playback_corner);
                holder.iconMusic = (TextView) convertView.findViewById(R.id.icon_music);
                holder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.player = (TextView) convertView.findViewById(R.id.player);
                IconFont.applyToView(holder.iconMusic);
                convertView.setTag(holder);
            }

            final MusicItemHolder holder = (MusicItemHolder) convertView.getTag();

            System.err.println("-------call line 5230");
            final RecommendData.RecommendInfo item = getItem(position);
            holder.item = item;
            holder.name.setText(item.getName());
            holder.playTimes.setText("" + item.getShowTimes());
            if (TextUtils.isEmpty(item.singer_name)) {
                holder.player.setText("歌手:无");
            } else {
                holder.player.setText(item.singer_name);
            }
            if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {

                ImageLoader.loadImage(VideoView_Movie.this, item.getPoster_list().getPostUrl(), holder.poster);
            }
            if (item.getType() == 21) {
                holder.subjectFlag.setVisibility(View.VISIBLE);
            } else {
                holder.subjectFlag.setVisibility(View.GONE);
            }

            if (item.getIs_purchased() == 0) {
                holder.vipText.setVisibility(View.VISIBLE);
                holder.playbackCorner.setVisibility(View.GONE);
            } else {
                holder.vipText.setVisibility(View.GONE);
                if (item.getType() == 4
                        || item.isAddLookbackCorner()) {
                    holder.playbackCorner.setVisibility(View.VISIBLE);
                } else {
                    holder.playbackCorner.setVisibility(View.GONE);
                }
            }

            holder.poster.setOnClickListener(holder);
            holder.name.setOnClickListener(holder);
            holder.player.setOnClickListener(holder);

            return convertView;
        }

        private class MusicItemHolder implements View.OnClickListener {

            RatioImageView poster;
            View vipText;
            ImageView subjectFlag;
            ImageView playbackCorner;
            TextView iconMusic;
            TextView playTimes;
            TextView name;
            TextView player;
            RecommendData.RecommendInfo item;

            @Override
            public void onClick(View v) {

                // Clicking the item that is already playing does nothing, so playback is not
                // restarted and no exit or start events are reported.
                if (item.getId().equals(videoId))
                    return;
                // Exit and switch events are reported for the old content before any field is
                // overwritten, so they still describe what was playing.
                autoPlay2 = true;
                reportExit();
                reportPlayEvent(19,  null,7);

                // Type 21 opens its own screen and finishes this one, so none of the playback
                // state below is touched for it.
                if (item.getType() == 21) {
                    Intent intent1 = new Intent(VideoView_Movie.this, SubjectInfoActivity.class);
                    intent1.putExtra("id", item.getId());
                    startActivity(intent1);
                    finish();
                    return;
                }

                beforeAdFinished = false;

                // The ad id comes from the first label's top label only. An empty or missing label
                // list, or a null top label, leaves adId as "".
                adId = item.getLabel_list() != null && item.getLabel_list().size() > 0 && item.getLabel_list().get(0).getToplabel() != null ? "" + item.getLabel_list().get(0).getToplabel().getId() : "";

                // Types 4 and 99 play by series only. Clearing videoId lets the series load pick
                // the episode.
                if (item.getType() == 4 || item.getType() == 99) {
                    contentType = 3;
                    seriesId = item.getSeries_id();
                    videoId = null;
                }
                // For types 2 and 98, an id equal to the series id means the item is the series
                // itself, so videoId is cleared. Otherwise the item is a single episode inside the
                // series.
                if (item.getType() == 2||item.getType() == 98) {
                    contentType = 98;
                    seriesId = item.getSeries_id();
                    if (!item.getId().equals(item.getSeries_id())) {
                        videoId = item.getId();
                    } else {
                        videoId = null;
                    }
                }

                // The resume position is reset before startPlayback so the new content does not
                // start at the old offset. pendingId is cleared so a load still in flight for the
                // previous item is not picked up.
                resumePosition = 9;
                pendingId = null;

                findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
                pageState.showLoading();
                playerController.pauseAndShowAd();
                videoSurface.setVisibility(View.GONE);
                // With volumeLocked set, the play position is also forced back to 0.
                if(playerController.volumeLocked){
                    resetPlayPosition(0L);
                }
                // The start event is only reported when a specific video id is already known. A
                // series-level pick reports it later, once an episode is resolved.
                if (!TextUtils.isEmpty(videoId))
                    reportPlayEvent(1,  "9",0);
                startPlayback();
            }
        }

    }
    class ProgramListAdapter2 extends BaseListAdapter<RecommendData.RecommendInfo> {
        public ProgramListAdapter2(Context context, List<RecommendData.RecommendInfo> list) {
            super(context, 0, list);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProgramHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
                holder = new ProgramHolder();
                holder.poster = (ImageView) convertView.findViewById(R.id.poster);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.programSource = (TextView) convertView.findViewById(R.id.program_source);
                holder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
                holder.playbackCorner = (ImageView) convertView.findViewById(R.id.playback_corner);
                holder.vipText = (TextView) convertView.findViewById(R.id.vip_text);
                convertView.setTag(holder);
            } else {
                holder = (ProgramHolder) convertView.getTag();
            }
            final RecommendData.RecommendInfo info = getItem(position);
            holder.name.setText(info.getName());
            // Rounds to one decimal, then divides by 10 for display, so a raw score of 87.0 shows
            // as "8.7分"; this assumes the score arrives on a 0–100 scale.
            float score = Math.round(info.getScore() * 10) / 10.0f;
            holder.score.setText(score / 10 + "分");
            IconHelper.getInstance().setIcon(holder.programSource, info.getSource());
            // An empty description leaves the recycled view's previous text in place.
            if (!TextUtils.isEmpty(info.getDesc())) {
                holder.desc.setText(info.getDesc());
            }
            holder.playTimes.setText(info.getShowTimes()+"次");
            // Without a poster URL no load is issued, so a recycled row can keep an earlier
            // poster. The same applies in the music list.
            if (info.getPoster_list() != null && !TextUtils.isEmpty(info.getPoster_list().getPostUrl())) {
                ImageLoader.loadImage(holder.poster.getContext(), info.getPoster_list().getPostUrl(), holder.poster);
            }

            // The VIP and lookback tags are handed to ProgramDisplayHelper. MusicItemHolder
            // computes the same visibility inline from is_purchased and type 4.
            ProgramDisplayHelper.setTagVisibility(holder.vipText, info.getIs_purchased(), info.getType(), info.isAddLookbackCorner());

            convertView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   autoPlay2 = true;
                                                   reportExit();
                                                   reportPlayEvent(19,  null, 7);

                                                   // Same switching sequence as
                                                   // MusicItemHolder.onClick, but it skips the check
                                                   // for the item already playing, so clicking the
                                                   // current item reloads it.
                                                   if (info.getType() == 21) {
                                                       Intent intent1 = new Intent(VideoView_Movie.this, SubjectInfoActivity.class);
                                                       intent1.putExtra("id", info.getId());
                                                       startActivity(intent1);
                                                       finish();
                                                       return;
                                                   }

                                                   beforeAdFinished = false;

                                                   adId = info.getLabel_list() != null && info.getLabel_list().size() > 0 && info.getLabel_list().get(0).getToplabel() != null ? "" + info.getLabel_list().get(0).getToplabel().getId() : "";


                                                   if (info.getType() == 4 || info.getType() == 99) {
                                                       contentType = 3;
                                                       seriesId = info.getSeries_id();
                                                       videoId = null;

                                                   }
                                                   // Types 2 and 98 are treated like MusicItemHolder:
                                                   // an id equal to the series id clears videoId.
                                                   if (info.getType() == 2||info.getType() == 98) {
                                                       contentType = 98;
                                                       seriesId = info.getSeries_id();
                                                       if (!info.getId().equals(info.getSeries_id())) {
                                                           videoId = info.getId();
                                                       } else {
                                                           videoId = null;
                                                       }

                                                   }
                                                   resumePosition = 9;
                                                   pendingId = null;

                                                   findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
                                                   pageState.showLoading();

                                                   playerController.pauseAndShowAd();
                                                   videoSurface.setVisibility(View.GONE);
                                                   if(playerController.volumeLocked){
                                                       resetPlayPosition(0L);
                                                   }
                                                   if (!TextUtils.isEmpty(videoId))
                                                       reportPlayEvent(1,  "9",0);
                                                   startPlayback();
                                               }
                                           }
            );
            return convertView;
        }

        class ProgramHolder {
            ImageView poster;
            TextView name, score, desc, programSource;
            ImageView playIcon;
            TextView playTimes;
            ImageView subjectFlag, playbackCorner;
            TextView vipText;
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        List<String> imageUrls;

        public ImagePagerAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_poster, container, false);

            RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);

            if (!TextUtils.isEmpty(imageUrls.get(position))) {
                ImageLoader.loadImage(imageView.getContext(), imageUrls.get(position), imageView);
            }
            if (position == 0) {
                // Only the first page gets all-zero padding. Other pages keep the padding from the
                // layout.
                convertView.setPadding((int) AppConfig.dpToPx(0.0f), (int) AppConfig.dpToPx(0.0f), (int) AppConfig.dpToPx(0.0f), (int) AppConfig.dpToPx(0.0f));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent2.putExtra("type", 107);
                    Bundle data = new Bundle();
                    // Opening any thumbnail passes the same list of 60 URLs from
                    // buildThumbnailUrls, whatever the page's position.
                    data.putStringArrayList("urls", (ArrayList<String>) buildThumbnailUrls(60));
                    intent2.putExtra("datas", data);
                    startActivity(intent2);
                }
            });
            container.addView(convertView);
            return convertView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page is 40% of the pager width, so about two and a half thumbnails are visible at
         * once.
         */
        @Override
        public float getPageWidth(int position) {
            return 0.4f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    class SeriesGridAdapter extends BaseListAdapter2<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener{


        public SeriesGridAdapter(Activity activity, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            // The base adapter is built with 5, and each cell is one fifth of the display width,
            // so five episode numbers fill a row.
            super(activity, 5);
            setData(list);
        }

        @Override
        protected View getItemView(View convertView, int position, SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number, parent, false);
            }
            // The display width is read on every bind. On rotation, cells resize the next time
            // they are rebound.
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            int width = windowManager.getDefaultDisplay().getWidth();
            TextView textView = (TextView) convertView.findViewById(R.id.series_idx);
            textView.setWidth(width/5);
            FrameLayout newView = (FrameLayout) convertView.findViewById(R.id.layout);
            TextView new_viewText = (TextView)convertView.findViewById(R.id.new_icon);
            IconFont.applyToView(new_viewText);
            convertView.findViewById(R.id.newview);
            textView.setText(item.getPlayShowEvent_idx());
            textView.setTag(item);
            textView.setOnClickListener(this);



            // Selection follows videoId, so after a click changes videoId the grid only shows the
            // new selection once the views are rebound.
            textView.setSelected(item.getVideo_id().equals(videoId));

            long last_viewed_time = item.getLast_viewed_time();

            System.out.println("lastlast: "+last_viewed_time);
            if (item.getVideo_poster_list() != null && !TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl()))
                Log.i(TAG, "post 35" + item.getVideo_poster_list().getPostUrl());
            else if (!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id())))
                Log.i(TAG, "post 36" + seriesInfo.getPostUrl(item.getVideo_id()));
            // The item being played is marked as viewed (last_viewed_time set to 1) before it is
            // drawn. When it stops being current it keeps the viewed colour rather than the
            // unviewed one.
            if(item.getVideo_id().equals(videoId)){
                item.setLast_viewed_time(1);
                textView.setTextColor(getResources().getColor(AppConfig.themeColor));
                newView.setSelected(true);
            }else{
                newView.setSelected(false);
                // A last_viewed_time of 0 means never viewed and gets color_3; any other value
                // gets color_9.
                textView.setTextColor(last_viewed_time == 0 ? getResources().getColor(R.color.color_3) : getResources().getColor(R.color.color_9));
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {

            SeriesInfoListObject.SeriesInfoListItem item = (SeriesInfoListObject.SeriesInfoListItem) v.getTag();

            // Re-selecting the current episode is ignored.
            if (item.getVideo_id().equals(videoId))
                return;

            titleView.setText(item.getVideo_name());

            reportExit();
            reportPlayEvent(19,  null,7);
            // videoId is changed before the pager is rebuilt, so the new BannerPagerAdapter
            // renders with the new selection.
            videoId = item.getVideo_id();

            pendingId = null;
            // Replacing the adapter resets the pager, so the current item is saved first and
            // restored afterwards.
            if (viewPager != null) {
                int position = viewPager.getCurrentItem();
                pagerAdapter = new BannerPagerAdapter(seriesItems, currentPage);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(position);
            }

            findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
            pageState.showLoading();
            if(playerController.volumeLocked){
                resetPlayPosition(0L);
            }
            // contentType 3 (series types 4 and 99) reloads event details. Every other content
            // type reloads the play info.
            if (contentType == 3)
                loadEventDetail(true);
            else
                reloadPlayInfo(true);
            // This runs after the reload has been started, whereas the list click handlers pause
            // before calling startPlayback.
            playerController.pauseAndShowAd();
            reportPlayEvent(1,  "19",0);
        }
    }

    private enum STATE {
        movie,
        ad_before,
        ad_middle,
        ad_after
    }
}
