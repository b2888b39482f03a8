/*
 * Callback reporting whether an event list item was selected or deselected.
 */
package com.melsadex.join.homed.mobile.listener;

import com.melsadex.join.homed.entity.EventListObject;

public interface OnEventItemSelectListener {
    void onEventItemSelected(boolean isSelected, EventListObject.EventListItem eventItem);
}
