package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

/** A subject (a themed collection of programs, media/subject/get_info). */
public class SubjectInfo extends BaseResponse {
    @Expose
    public String name;
    @Expose
    public String desc;
    /** The program type id of the collection's content. */
    @Expose
    public String contenttype;
    /** Background colour RRGGBB. */
    @Expose
    public String background;
    @Expose
    public int is_favorite;
    @Expose
    public int subject_num;
    @Expose
    public PosterList poster_list;
}
