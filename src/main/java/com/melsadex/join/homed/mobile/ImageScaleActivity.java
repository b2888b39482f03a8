/*
 * Shows one image, named by the "url" extra, full screen in a PhotoView. If the "home" extra is
 * false, back restarts MainActivity as a fresh task before closing.
 */
package com.melsadex.join.homed.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.melsadex.join.homed.utils.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览
 */
public class ImageScaleActivity extends Activity {

    PhotoView photoView;

    @Override
    public void onBackPressed() {
        // The extra defaults to true, so a caller that omits it gets a plain finish.
        boolean fromHome = getIntent().getBooleanExtra("home", true);
        if (!fromHome) {
            Intent intent = new Intent(ImageScaleActivity.this, MainActivity.class);
            // These flags start MainActivity as a new task and clear the existing task, so the
            // activity becomes the only screen left.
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
        // The view is sized to the full display. An empty url leaves it blank rather than loading
        // anything.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        photoView.setLayoutParams(lp);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(photoView.getContext(), url, photoView);
        }
        setContentView(photoView);
    }
}
