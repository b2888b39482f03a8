/*
 * Holder whose public items list starts empty and is filled in place.
 */
package cn.melsadex.libphotopicker.source;

import java.util.ArrayList;
import java.util.List;

/**
 * Result list
 */
public final class ResultList<T> {
    public List<T> items = new ArrayList<T>();
}
