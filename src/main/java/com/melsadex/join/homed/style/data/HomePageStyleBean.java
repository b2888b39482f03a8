package com.melsadex.join.homed.style.data;

/** The layout of a home page: banner on top, the entry row, today's news block. */
public class HomePageStyleBean {
    public boolean showBanner = true;
    /** "TOP" is a full-width banner. */
    public String bannerPosition = "TOP";
    public int bannerCount = 5;
    /** The recommendation panel the banner shows. */
    public int recommendId = 1;
    public boolean showEntry = true;
    /** "Icon" or "Folder". */
    public String entryModel = "Icon";
    public boolean showHotNews = false;
    public int hotNewsTextNumber = 3;
    public int hotNewsPosterNumber = 2;

    public boolean isShowBanner() {
        return showBanner;
    }

    public String getBannerPosition() {
        return bannerPosition;
    }

    public int getBannerCount() {
        return bannerCount;
    }

    public int getRecommendId() {
        return recommendId;
    }

    public boolean isShowEntry() {
        return showEntry;
    }

    public String getEntryModel() {
        return entryModel;
    }

    public boolean isShowHotNews() {
        return showHotNews;
    }

    public int getHotNewsTextNumber() {
        return hotNewsTextNumber;
    }

    public int getHotNewsPosterNumber() {
        return hotNewsPosterNumber;
    }
}
