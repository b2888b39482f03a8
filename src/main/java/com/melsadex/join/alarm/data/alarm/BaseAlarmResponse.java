/*
 * Base for the alarm responses, which all inherit the code and msg fields.
 */
package com.melsadex.join.alarm.data.alarm;

import java.io.Serializable;

public class BaseAlarmResponse implements Serializable{
	public int code;
	public String msg;
}
