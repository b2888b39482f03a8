/*
 * Defines the callback that receives the list of program items once that list has been loaded.
 */
package com.melsadex.join.homed.widget.playlist;

import com.melsadex.join.homed.entity.ProgramListObject;

import java.util.List;


public abstract class ProgramListCallback {
	public abstract void onProgramListLoaded(List<ProgramListObject.ProgramListItem> list);
}
