/*
 * Mutable holder of a string key and value; the two-argument constructor takes the key first.
 */
package com.melsadex.alarm.model;

public class Pair {

    public Pair() {
    }

    public Pair(String tag, String value) {
        this.value = value;
        key = tag;
    }

    public String value;
    public String key;
}
