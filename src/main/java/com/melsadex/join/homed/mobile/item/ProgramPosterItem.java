/*
 * List entry whose adapter view type is derived from its program. It returns 3 for any program
 * type other than 8, and otherwise picks 1, 2 or 4 from the number of posters of size 246x138.
 */
package com.melsadex.join.homed.mobile.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melsadex.join.homed.entity.ProgramListObject;

public class ProgramPosterItem implements MultiItemEntity {
    public ProgramListObject.ProgramListItem programItem = null;

    public ProgramPosterItem(ProgramListObject.ProgramListItem item) {
        this.programItem = item;
    }

    @Override public int getItemType() {
        // programItem must be non-null, since it is read without a check.
        if (programItem.getType() != 8)
            return 3;

        if (programItem.getPoster_list() == null)
            return 1;
        // Example: no poster list gives 1; a count of 0 gives 1; a count of 1 gives 2; a count of
        // 2 or more gives 4.
        int count = programItem.getPoster_list().getSameSizePosterCount("246x138");
        if (count == 0)
            return 1;
        else if (count == 1)
            return 2;
        else
            return 4;
    }
}
