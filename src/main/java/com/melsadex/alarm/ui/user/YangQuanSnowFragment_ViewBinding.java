/*
 * Binds each YangQuanSnowFragment view field to its view by id, and clears the fields again. The
 * constructor looks up every id in source, cast to the field's type where one is given.
 * ButterKnife's findRequired calls throw if a view is missing or of the wrong type. unbind sets
 * all ten fields and then target to null, so a second unbind throws IllegalStateException.
 */
package com.melsadex.alarm.ui.user;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.flyco.tablayout.IPanelSlidingTabLayout;
import com.melsadex.alarm.R;
import com.melsadex.alarm.weight.MediaControllerA;
import com.melsadex.alarm.weight.VideoTextureSurface;

public class YangQuanSnowFragment_ViewBinding<T extends YangQuanSnowFragment> implements Unbinder {
    protected T target;

    public YangQuanSnowFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The description strings name the field in the error raised when a required view is
        // missing.
        target.mTitleBar = Utils.findRequiredView(source, R.id.titleView, "field 'mTitleBar'");
        target.container = Utils.findRequiredView(source, R.id.ll_container, "field 'container'");
        target.mMediaControl = Utils.findRequiredViewAsType(source, R.id.monitor_player_controller, "field 'mMediaControl'", MediaControllerA.class);
        target.wrap_videoView = Utils.findRequiredView(source, R.id.wrap_videoView, "field 'wrap_videoView'");
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoTextureSurface.class);
        target.alarmTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_alarm_type, "field 'alarmTypeRecyclerView'", RecyclerView.class);
        target.newsTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_news_type, "field 'newsTypeRecyclerView'", RecyclerView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", IPanelSlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'stateLayout'", MultiStatusFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.container = null;
        target.mMediaControl = null;
        target.wrap_videoView = null;
        target.mVideoView = null;
        target.alarmTypeRecyclerView = null;
        target.newsTypeRecyclerView = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.stateLayout = null;

        // Clearing target drops the reference to the fragment and marks this binding as used.
        this.target = null;
    }
}
