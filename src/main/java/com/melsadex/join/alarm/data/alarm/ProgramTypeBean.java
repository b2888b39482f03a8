/*
 * Node of a program-type tree: each node has id, name and parentId, plus a child list of the same
 * type, so nesting can go to any depth.
 */
package com.melsadex.join.alarm.data.alarm;

import java.io.Serializable;
import java.util.List;

public class ProgramTypeBean implements Serializable {
    public String id;
    public String name;
    public String parentId;
    public List<ProgramTypeBean> child;

    /**
     * Returns the child field itself, which is null when the JSON gave no children.
     */
    public List<ProgramTypeBean> getChildren() {
        return child;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
