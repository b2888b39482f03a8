package cn.melsadex.business.common.annualsummary;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One page of a CurlView: the picture on its front and on its back, or a plain colour where a side
 * has no picture. The page provider fills it each time the page comes on screen.
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap frontTexture;
    private Bitmap backTexture;
    private int frontColor = Color.WHITE;
    private int backColor = Color.WHITE;

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontTexture = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            backTexture = texture;
        }
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontColor = color;
        }
        if ((side & SIDE_BACK) != 0) {
            backColor = color;
        }
    }

    public Bitmap getTexture(int side) {
        return side == SIDE_BACK ? backTexture : frontTexture;
    }

    public int getColor(int side) {
        return side == SIDE_BACK ? backColor : frontColor;
    }

    /** Forgets both pictures, so the provider draws the page again when it is next shown. */
    public void reset() {
        frontTexture = null;
        backTexture = null;
        frontColor = Color.WHITE;
        backColor = Color.WHITE;
    }
}
