/*
 * Shows one image full screen in a zoomable PhotoView, loading it through ImageLoader from the
 * "url" extra when that extra is not empty. On back, if the "home" extra is false, it first starts
 * MainActivity as a fresh task with a fade, so the user lands on the main screen.
 */
package com.melsadex.join.homed.shuliyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.melsadex.android.net.imgcache.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class ImageScaleActivity extends Activity {
    PhotoView photoView;

    @Override
    public void onBackPressed() {
        // The extra defaults to true, so without it back simply finishes this activity.
        if (! getIntent().getBooleanExtra("home", true)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photoView = new PhotoView(this);
        String url = getIntent().getStringExtra("url");
        // The view is sized to the display's width and height as they are when the activity is
        // created.
        FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(
                getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight());
        photoView.setLayoutParams(lytp);
        if (! TextUtils.isEmpty(url)) {
            ImageLoader.getInstance(photoView.getContext()).display(url, photoView);
        }
        setContentView(photoView);
    }
}
