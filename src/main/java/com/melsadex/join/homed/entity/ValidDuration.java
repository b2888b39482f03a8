/*
 * Gson-mapped start and end times of a validity window, boxed so that absent values stay null.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ValidDuration implements Serializable {
    @Expose
    private Integer start_time;
    @Expose
    private Integer end_time;
}
