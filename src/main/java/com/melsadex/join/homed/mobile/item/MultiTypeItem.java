/*
 * List entry for a multi-type adapter. It carries either a program item or a text, and the caller
 * supplies the view type.
 */
package com.melsadex.join.homed.mobile.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melsadex.join.homed.entity.ProgramListObject;

public class MultiTypeItem implements MultiItemEntity {
    private int itemType;

    public ProgramListObject.ProgramListItem programItem;
    public String text;

    public MultiTypeItem(int type, ProgramListObject.ProgramListItem item) {
        this.itemType = type;
        this.programItem = item;
    }

    /**
     * Only text is set here; programItem stays null for this constructor, and text stays null for
     * the other one.
     */
    public MultiTypeItem(int itemType, String text) {
        this.itemType = itemType;
        this.text = text;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
