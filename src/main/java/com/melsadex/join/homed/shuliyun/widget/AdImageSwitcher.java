/*
 * Shows a list of ad images, loading each with Picasso and opening the ad's link through
 * AdLinkHandler when the shown image is clicked. setImageUrls stores the list and the mode,
 * rebuilds the two child views with initFactory and, in mode 1, starts the rotation. slideHandler
 * drives the rotation on the main looper: each message loads the ad at index into the hidden child
 * with setNext, flips to it and schedules the next message after that ad's show_time seconds. The
 * field index is shared by the handler, the factory, setNext and stepBack. Attach, detach and, in
 * mode 2 only, visibility changes start and stop the message chain.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.AdLinkHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 广告栏 切换
 */

public class AdImageSwitcher extends ImageSwitcher implements View.OnClickListener {
    public static final String TAG = AdImageSwitcher.class.getSimpleName();
    /**
     * Null until setImageUrls gets a non-empty list; the handler does nothing while it is null.
     */
    List<AdListResp.AdItem> ads;
    public boolean clicked = false;
    /**
     * Position of the next ad the handler will show, so after a flip it is one past the ad on
     * screen.
     */
    int index = 0;
    /**
     * In mode 1 the chain is started by setImageUrls and onAttachedToWindow; in mode 2 it is
     * started by onVisibilityChanged.
     */
    int mode = 1;
    Handler slideHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Returning here schedules nothing more. The rotation stays stopped until setImageUrls,
            // onVisibilityChanged or onAttachedToWindow sends a new message.
            if (ads == null || getVisibility() != View.VISIBLE) {
                return;
            }
            // show the next ad and schedule the following one; wrap around at the end of the list
            if (index < ads.size()) {
                setNext();
                showNext();
                // show_time is parsed as whole seconds, so "5" schedules the next flip after 5000
                // ms; a value that is not an integer makes parseInt throw.
                sendEmptyMessageDelayed(0, Integer.parseInt(ads.get(index).show_time) * 1000);
                index++;
            } else if (index > 1) {
                index = 0;
                setNext();
                showNext();
                sendEmptyMessageDelayed(0, Integer.parseInt(ads.get(index).show_time) * 1000);
                index++;
            }
        }
    };

    public AdImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageSwitcher(Context context) {
        super(context);
    }

    /**
     * The switcher calls makeView for both of its children at once, so ads must already be set;
     * both children start on the ad at index.
     */
    private void initFactory() {
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                RatioImageView i = new RatioImageView(getContext());
                i.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                i.setScaleType(ImageView.ScaleType.FIT_XY);
                Picasso.with(getContext()).load(ads.get(index).ad_url).error(
                        R.drawable.ad_pause).into(i);
                // onClick reads this position back to find the ad; setNext rewrites it each time
                // the view is reused.
                i.setTag(Integer.valueOf(index));
                if (mode == 1) {
                    i.setRatio(0.1875f);
                }
                i.setOnClickListener(AdImageSwitcher.this);
                return i;
            }
        });
        if (mode == 1) {
        }

    }

    /**
     * Moves index back one place, never below 0, or to 0 when it is past the end. With three ads,
     * 2 becomes 1, 3 becomes 2 and 4 becomes 0.
     */
    public void stepBack() {
        if (index > ads.size()) {
            index = 0;
        } else {
            index = Math.max(0, index - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag names the ad this view shows; the field index has already moved past it.
        int index = (Integer) v.getTag();
        int ad_type = ads.get(index).link_type;
        String url = ads.get(index).url;
        AdLinkHandler.openLink(getContext(), ad_type, url);
        clicked = true;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services get the image view's class name rather than the switcher's; the
        // node info below reports the same name.
        event.setClassName(RatioImageView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(RatioImageView.class.getName());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mode == 1) {
            return;
        }
        // If the View constructor calls this method, the field initialisers have not run yet: mode
        // is 0, so the mode check passes, and slideHandler is still null.
        if (slideHandler != null) {
            if (View.VISIBLE == visibility) {
                slideHandler.sendEmptyMessage(0);
            } else {
                slideHandler.removeMessages(0);
                // index already points past the shown ad, so this skips one ad: on return the ad
                // after the next one comes up. An index that goes past the end wraps to 0 at the
                // next message.
                index++;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again the rotation that onDetachedFromWindow stopped; in mode 2
        // onVisibilityChanged does that.
        if (mode == 1) {
            // Removing the pending message first keeps a second attach from leaving two chains
            // running.
            slideHandler.removeMessages(0);
            slideHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        slideHandler.removeMessages(0);
    }

    /**
     * Each setImage override fills the hidden child and flips to it; this needs the children made
     * by initFactory.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        ((RatioImageView) getNextView()).setImageDrawable(drawable);
        showNext();
    }

    @Override
    public void setImageResource(int resid) {
        ((RatioImageView) getNextView()).setImageResource(resid);
        showNext();
    }

    @Override
    public void setImageURI(Uri uri) {
        ((RatioImageView) getNextView()).setImageURI(uri);
        showNext();
    }

    public void setImageUrls(List<AdListResp.AdItem> urls, int mode) {
        if (urls == null || urls.size() == 0)
            return;

        this.mode = mode;
        if (this.mode == 2) {
            index = 0;
            this.ads = urls;
        } else {
            index = 0;
            this.ads = urls;
            // The message is only queued here. When this runs on the main thread, the message is
            // handled after this method returns, so the views rebuilt below exist by then.
            slideHandler.sendEmptyMessage(0);
        }
        // setFactory adds two views, and a switcher takes no more than two, so a second list
        // replaces the views the first one made.
        removeAllViews();
        initFactory();
    }

    /**
     * Loads the ad at index into the hidden child, shows ad_pause if the load fails, and tags the
     * view for onClick. index must be below ads.size(); the handler checks that or resets index
     * first.
     */
    public void setNext() {
        RatioImageView i = (RatioImageView) getNextView();
        Picasso.with(getContext()).load(ads.get(index).ad_url).error(R.drawable.ad_pause).into(i);
        i.setTag(Integer.valueOf(index));
    }
}
