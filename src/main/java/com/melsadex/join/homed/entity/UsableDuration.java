/*
 * Pairs an integer value with an integer unit code, both parsed from JSON and read through
 * getters, so callers must interpret them together.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UsableDuration implements Serializable {
    @Expose
    private int unit;
    @Expose
    private int value;

    public int getUnit() {
        return unit;
    }

    public int getValue() {
        return value;
    }
}
