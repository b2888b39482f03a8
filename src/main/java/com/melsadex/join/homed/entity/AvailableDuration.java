/*
 * A start and end time pair kept as two long values, serializable and without accessors.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AvailableDuration implements Serializable {
	// 开始时间
	@Expose
	private long start_time;
	// 截至时间
	@Expose
	private long end_time;
}
