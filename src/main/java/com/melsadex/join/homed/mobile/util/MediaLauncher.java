/*
 * Opens the screen for a media item given a numeric type and one string parameter. Types 5, 4 and
 * 3 open a player and fall through to a shared tail that adds finish=false. Types 2, 1 and 7 start
 * their screen immediately without that extra, and any other type does nothing. launchByTypeArray
 * repeats the same mapping using only the first element of each array.
 */
package com.melsadex.join.homed.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melsadex.join.homed.mobile.ImageScaleActivity;
import com.melsadex.join.homed.mobile.VideoView_Movie;
import com.melsadex.join.homed.mobile.VideoView_TV;
import com.melsadex.join.homed.mobile.ad.AdWebViewActivity;
import com.melsadex.join.homed.mobile.media.SubjectInfoActivity;

public class MediaLauncher {
    public static void launchByType(Context context, int type, String param) {
        Intent intent = null;

        if(type == 5) {
            intent = new Intent(context, VideoView_TV.class);
            intent.putExtra("channelid", param);
            intent.putExtra("type", 1);

        }else if(type == 4) {

            intent =  new Intent(context, VideoView_Movie.class);
            intent.putExtra("series_id", param);
            intent.putExtra("type", 98);
            intent.putExtra("action_param", 10L);
        }else  if(type == 3) {

            // Type 3 passes the same id as both vodid and series_id, while type 4 sets series_id
            // alone.
            intent =  new Intent(context, VideoView_Movie.class);
            intent.putExtra("vodid", param);
            intent.putExtra("series_id", param);
            intent.putExtra("type", 98);
            intent.putExtra("action_param", 10L);
        }else  if(type == 2) {
            intent = new Intent(context, ImageScaleActivity.class);
            intent.putExtra("url", param);
            context.startActivity(intent);
            return;
        }  else  if(type == 1) {
            // An empty link opens nothing for type 1; the other types accept an empty param.
            if(TextUtils.isEmpty(param))
                return;
            intent = new Intent(context, AdWebViewActivity.class);
            intent.putExtra("ad_url", param);
            context.startActivity(intent);
            return;
        } else  if(type == 7) {
            intent = new Intent(context, SubjectInfoActivity.class);
            intent.putExtra("id", param);
            context.startActivity(intent);
            return;
        }else{
            return;
        }
        // Reached only by types 5, 4 and 3, since every other branch returned above, so intent is
        // non-null here.
        intent.putExtra("finish", false);
        context.startActivity(intent);
    }
    /**
     * Returns without opening anything if the type array is empty or param[0] is empty. This check
     * applies to every type, not only type 1 as in launchByType, and elements after the first are
     * ignored.
     */
    public static void launchByTypeArray(Context context, int[] type, String[] param) {
        Intent intent = null;
        if(type.length < 1)
            return;
        if(TextUtils.isEmpty(param[0]))
            return;
        if(type[0] == 5) {
            intent = new Intent(context, VideoView_TV.class);
            intent.putExtra("channelid", param[0]);
            intent.putExtra("type", 1);

        }else if(type[0] == 4) {

            intent =  new Intent(context, VideoView_Movie.class);
            intent.putExtra("series_id", param[0]);
            intent.putExtra("type", 98);
            intent.putExtra("action_param", 10L);
        }else  if(type[0] == 3) {

            intent =  new Intent(context, VideoView_Movie.class);
            intent.putExtra("vodid", param[0]);
            intent.putExtra("series_id", param[0]);
            intent.putExtra("type", 98);
            intent.putExtra("action_param", 10L);
        }else  if(type[0] == 2) {
            intent = new Intent(context, ImageScaleActivity.class);
            intent.putExtra("url", param[0]);
            context.startActivity(intent);
            return;
        }  else  if(type[0] == 1) {
            if(TextUtils.isEmpty(param[0]))
                return;
            intent = new Intent(context, AdWebViewActivity.class);
            intent.putExtra("ad_url", param[0]);
            context.startActivity(intent);
            return;
        } else  if(type[0] == 7) {
            intent = new Intent(context, SubjectInfoActivity.class);
            intent.putExtra("id", param[0]);
            context.startActivity(intent);
            return;
        }else{
            return;
        }
        intent.putExtra("finish", false);
        context.startActivity(intent);
    }
}
