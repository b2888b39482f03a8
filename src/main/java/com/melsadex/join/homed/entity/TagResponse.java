/*
 * Carries a tag_time string that itself holds a JSON array of tag schedules; getEffectiveTag
 * parses it on each call and returns the ids of the tags whose time window covers the current
 * moment.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melsadex.join.homed.network.DateUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TagResponse implements Serializable {
    /**
     * One schedule entry from tag_time; a time the JSON leaves out reads as 0.
     */
    public class TagTime implements Serializable{
        public String tagid;
        public long effectivetime;
        public long expiretime;
    }

    @Expose
    @SerializedName("tag_time")
    public String tag_time;

    /**
     * Returns a new list each call, empty when tag_time is null or empty. A tag counts when
     * effectivetime <= now < expiretime, with now read from DateUtil.getCurrentSeconds separately
     * for each bound; with effectivetime 100 and expiretime 200, now 150 includes the tag and now
     * 200 does not.
     */
    public List<String> getEffectiveTag() {
        List<String> re = new ArrayList<>();
        if(TextUtils.isEmpty(tag_time)){
            return re;
        }

        try{
            // A plain Gson does not filter on @Expose, so TagTime's unannotated fields are read.
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<TagTime>>(){}.getType();

            List<TagTime> tags = gson.fromJson(tag_time,listType);
            if(tags!=null&&tags.size()>0){
                for (TagTime t:tags){
                    // A zero bound means the time is missing, so the entry is skipped instead of
                    // being treated as open-ended.
                    if(t.effectivetime==0||t.expiretime==0){
                        continue;
                    }
                    if(t.effectivetime<= DateUtil.getCurrentSeconds()){
                        if(DateUtil.getCurrentSeconds()<t.expiretime){
                            re.add(t.tagid);
                        }
                    }

                }
            }
        }catch (Exception e){
            // Any exception, such as a malformed array or a null element, ends the work and the
            // tags added before it are still returned.
            e.printStackTrace();
        }

        return re;
    }
}
