/*
 * Holds one filter choice: a name, flags for whether it stands for all values and whether it is
 * selected, a parameter string, an integer type and an optional list of child type entries;
 * toString prints every field but children.
 */
package com.melsadex.join.homed.mobile.media;

import com.melsadex.join.homed.entity.TypeListObject;

import java.util.List;

public class FilterBean {

    public String name;
    public boolean all;
    public boolean select;
    public String params;
    public int type;
    public List<TypeListObject.TypeChildren> children;

    public FilterBean(){}
    public FilterBean(String name,boolean all,boolean select,String params,int type){
        this.name = name;
        this.all = all;
        this.select = select;
        this.params = params;
        this.type = type;
    }

    @Override
    public String toString() {
        return "FilterBean{" +
                "name='" + name + '\'' +
                ", all=" + all +
                ", select=" + select +
                ", params='" + params + '\'' +
                ", type=" + type +
                '}';
    }
}
