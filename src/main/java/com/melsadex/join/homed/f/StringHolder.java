/*
 * Wraps one string that is set at construction and only read afterwards, since there is no setter.
 */
package com.melsadex.join.homed.f;

public class StringHolder {
    private String value;

    public StringHolder(String content) {
        this.value = content;
    }

    public String getValue() {
        return value;
    }
}
