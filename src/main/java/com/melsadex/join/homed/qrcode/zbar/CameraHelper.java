package com.melsadex.join.homed.qrcode.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Camera set-up for the scanner: init picks, once, the preview size nearest to the screen (the
 * preview is shown turned by 90 degrees, so the screen's height is matched with the preview's
 * width); configure sets that size and auto focus on each opened camera.
 */
public class CameraHelper {
    private final Context context;
    private int previewWidth;
    private int previewHeight;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public void init(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int wantWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int wantHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        previewWidth = current == null ? 0 : current.width;
        previewHeight = current == null ? 0 : current.height;
        if (sizes == null) {
            return;
        }
        long best = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs(size.width - wantWidth) + (long) Math.abs(size.height - wantHeight);
            if (diff < best) {
                best = diff;
                previewWidth = size.width;
                previewHeight = size.height;
            }
        }
    }

    public void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (previewWidth > 0 && previewHeight > 0) {
            parameters.setPreviewSize(previewWidth, previewHeight);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
    }
}
