/*
 * Callback receiving the TypeListObject.TypeChildren that was just selected.
 */
package com.melsadex.join.homed.mobile.homepage.listener;

import com.melsadex.join.homed.entity.TypeListObject;

public interface TypeSelectListener {
	void onTypeSelected(TypeListObject.TypeChildren typeChildren);
}
