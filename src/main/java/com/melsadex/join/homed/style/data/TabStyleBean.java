package com.melsadex.join.homed.style.data;

/** How the tabs of a channel page look, normal and selected; colours #RRGGBB, sizes like "32px". */
public class TabStyleBean {
    /** The app's theme colour instead of the colours below. */
    public boolean useThemeColor;
    public TabStyle normalTabStyle = new TabStyle();
    public TabStyle selectTabStyle = new TabStyle();

    public static class TabStyle {
        public String color;
        public String size;
        public String headerBgColor;
        public String headerBgImg;
        public String itemBgColor;
        public String itemBgImg;
        public String navBgColor;
        public String navBgImg;
    }
}
