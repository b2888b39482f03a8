package cn.melsadex.dlna_android_phone;

import android.graphics.Typeface;
import android.widget.TextView;

/** Gives a text view the icon font (assets/icons.ttf), whose characters draw the module's icons. */
public class VideoPlayer {
    private static Typeface iconFont;

    public static void applyIconFont(TextView view) {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(view.getContext().getAssets(), "icons.ttf");
        }
        view.setTypeface(iconFont);
    }
}
