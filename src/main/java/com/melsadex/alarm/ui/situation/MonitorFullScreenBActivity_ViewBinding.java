/*
 * Binds MonitorFullScreenBActivity's video surface and media controller from the inflated layout
 * and clears them on unbind. Both views are required, so a layout missing either id fails at bind
 * time.
 */
package com.melsadex.alarm.ui.situation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.alarm.R;
import com.melsadex.alarm.weight.MediaControllerB;
import com.melsadex.alarm.weight.VideoTextureSurface;

public class MonitorFullScreenBActivity_ViewBinding<T extends MonitorFullScreenBActivity> implements Unbinder {
    protected T target;

    public MonitorFullScreenBActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoTextureSurface.class);
        target.mediaControllerB = Utils.findRequiredViewAsType(source, R.id.media_controller_b, "field 'mediaControllerB'", MediaControllerB.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVideoView = null;
        target.mediaControllerB = null;

        this.target = null;
    }
}
