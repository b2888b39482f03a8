/*
 * Holds one on-screen rectangle read from JSON: its position and size, the horizontal and vertical
 * spacing, and the screen width and height that these numbers belong to. Gson sets the private
 * fields by reflection, so the plain getters and setters are for app code only, and logic added to
 * a setter would not run during parsing.
 */
package com.melsadex.join.alarm.data.homed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    /**
     * height : 17
     * horizontal_space : 21
     * screenHeight : 1080
     * screenWidth : 1920
     * vertical_space : 42
     * width : 195
     * x : 54
     * y : 42
     */
    private long height;

    /**
     * The JSON names the two spacings in snake case (horizontal_space, vertical_space), unlike
     * the other keys.
     */
    @SerializedName("horizontal_space")
    private long horizontalSpace;

    /**
     * Unannotated fields bind to the JSON key equal to the field name, so renaming height,
     * screenHeight, screenWidth, width, x or y changes which key is read; the two annotated
     * spacing fields can be renamed freely.
     */
    private long screenHeight;

    private long screenWidth;

    @SerializedName("vertical_space")
    private long verticalSpace;

    private long width;

    private long x;

    private long y;

    public void setHeight(long height) {
        this.height = height;
    }

    public void setHorizontalSpace(long horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setScreenHeight(long screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(long screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setVerticalSpace(long verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setX(long x) {
        this.x = x;
    }

    public void setY(long y) {
        this.y = y;
    }

    public long getHeight() {
        return height;
    }

    public long getHorizontalSpace() {
        return horizontalSpace;
    }

    public long getScreenHeight() {
        return screenHeight;
    }

    public long getScreenWidth() {
        return screenWidth;
    }

    public long getVerticalSpace() {
        return verticalSpace;
    }

    public long getWidth() {
        return width;
    }

    public long getX() {
        return x;
    }

    public long getY() {
        return y;
    }
}
