/*
 * Static wrappers around Glide that load resource ids or URLs into image views or view backgrounds
 * with a shared set of options. Most URL loads disable the fade animation and take their disk
 * cache from defaultDiskCacheStrategy, while the NoCache variants force DiskCacheStrategy.NONE.
 * Empty or null URLs are handled per method: some show the error or placeholder resource instead,
 * and loadImage and loadImageNoCache return without doing anything.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public final class ImageLoader {
    /**
     * Read only by defaultDiskCacheStrategy and never reassigned in this class, so default loads
     * use DiskCacheStrategy.SOURCE.
     */
    private static boolean useSourceCache = true;
    /**
     * Eager singleton reachable only through the deprecated getInstance; every loading method is
     * static and needs no instance.
     */
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    /**
     * 真正使用时，不建议直接获取实例
     * 建议直接使用此类提供的静态方法
     */
    @Deprecated
    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Takes the context from the view itself, so the caller passes only the resource id and
     * target.
     */
    public static void loadLocalImage(int resId, ImageView view) {
        Glide.with(view.getContext())
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(view);
    }

    public static void loadWithPlaceholder(Context context, String imageUrl, int placeholder, int errorResId, ImageView view) {
        // An empty or null URL shows errorResId directly, without placeholder, cache strategy or
        // dontAnimate.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(context)
                    .load(errorResId)
                    .into(view);
        } else {
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(placeholder)
                    .error(errorResId)
                    .diskCacheStrategy(defaultDiskCacheStrategy())
                    .dontAnimate()
                    .into(view);
        }
    }

    /**
     * Same empty-URL rule as loadWithPlaceholder, but the fallback error resource also goes
     * through the given bitmap transformations, so it looks like a transformed URL image would.
     */
    public static void loadWithTransform(Context context, String imageUrl, int placeholder, int errorResId, ImageView view, Transformation<Bitmap>... transformations) {
        DrawableRequestBuilder<?> builder = TextUtils.isEmpty(imageUrl) ?
                Glide.with(context).load(errorResId).diskCacheStrategy(DiskCacheStrategy.SOURCE) :
                Glide.with(context).load(imageUrl).placeholder(placeholder).error(errorResId).diskCacheStrategy(defaultDiskCacheStrategy());
        builder.bitmapTransform(transformations).dontAnimate().into(view);
    }

    public static void loadWithPlaceholderOnly(Context context, String imageUrl, int placeholder, ImageView view) {
        // With no URL the placeholder itself becomes the final image, since this variant has no
        // error resource.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(context)
                    .load(placeholder)
                    .into(view);
        } else {
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(placeholder)
                    .diskCacheStrategy(defaultDiskCacheStrategy())
                    .dontAnimate()
                    .into(view);
        }
    }

    /**
     * Loads the URL into the background of any View via ViewBackgroundTarget, always with SOURCE
     * caching regardless of useSourceCache.
     */
    public static void loadIntoView(Context context, String imgUrl, View view) {
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(new ViewBackgroundTarget(view));
    }

    /**
     * Raw SimpleTarget that sets each loaded drawable as the background of the wrapped view.
     */
    public static class ViewBackgroundTarget extends SimpleTarget {
        private View view;

        public ViewBackgroundTarget(View view) {
            super();
            this.view = view;
        }

        public void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            Drawable drawable = resource.getCurrent();
            // View.setBackground exists from API 16 (JELLY_BEAN); older releases only offer
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            // The raw target receives the resource as Object; the cast holds because the drawable
            // request built in loadIntoView delivers GlideDrawable results.
            applyDrawable((GlideDrawable) resource, glideAnimation);
        }
    }

    public static void loadImage(Context context, String imgUrl, ImageView view) {
        // An empty URL returns without touching the view, so whatever image it already shows
        // stays.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(defaultDiskCacheStrategy())
                .dontAnimate()
                .into(view);
    }

    /**
     * Shortcut that takes the context from the view itself.
     */
    public static void loadImageUrl(String imgUrl, ImageView view) {
        loadImage(view.getContext(), imgUrl, view);
    }

    /**
     * Maps the useSourceCache flag to SOURCE when true and NONE when false.
     */
    private static DiskCacheStrategy defaultDiskCacheStrategy() {
        return useSourceCache ? DiskCacheStrategy.SOURCE : DiskCacheStrategy.NONE;
    }

    public static void loadWithPlaceholderNoCache(Context context, String imageUrl, int placeholder, int errorResId, ImageView view) {
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(context)
                    .load(errorResId)
                    .into(view);
        } else {
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(placeholder)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(view);
        }
    }

    public static void loadImageNoCache(Context context, String imgUrl, ImageView view) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(view);
    }

    public static void loadFitCenter(Context context, String imageUrl, int placeholder, int errorResId, ImageView view) {
        // Same branching as loadWithTransform, but scales with fitCenter instead of custom
        // transformations.
        DrawableRequestBuilder<?> builder = TextUtils.isEmpty(imageUrl) ?
                Glide.with(context).load(errorResId).diskCacheStrategy(DiskCacheStrategy.SOURCE) :
                Glide.with(context).load(imageUrl).placeholder(placeholder).error(errorResId).diskCacheStrategy(defaultDiskCacheStrategy());
        builder.fitCenter().dontAnimate().into(view);
    }

    public static void loadTransformed(Context context, String url, int placeholder, int fallback, ImageView iv) {
        // Both branches apply a new BitmapTransform built from the context; the empty-URL branch
        // shows fallback with SOURCE caching, the other uses fallback as the error image.
        DrawableRequestBuilder<?> builder = TextUtils.isEmpty(url) ?
                Glide.with(context).load(fallback).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new BitmapTransform(context)) :
                Glide.with(context).load(url).placeholder(placeholder).error(fallback).diskCacheStrategy(defaultDiskCacheStrategy()).transform(new BitmapTransform(context));
        builder.dontAnimate().into(iv);
    }
}
