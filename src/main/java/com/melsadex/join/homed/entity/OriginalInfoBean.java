/*
 * A plain serializable holder for a program's name, id and series id.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;

public class OriginalInfoBean implements Serializable {
	public String programname;
	public String programid;
	public String seriesid;
}
