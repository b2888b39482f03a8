package com.melsadex.join.homed.style.data;

/** The layout of one section (one program type) of a home page. */
public class HomePageModelStyleBean {
    public boolean showTitle = true;
    public boolean showTitleMore = true;
    /** A horizontally scrolling row instead of a grid or list. */
    public boolean scrollStyle = false;
    /** "Grid", "List", "Vertical" or "Circle". */
    public String layoutStyle = "Grid";
    public int headerNumber = 0;
    public int itemNumber = 4;
    /** Text-only rows of a news list, after its poster rows. */
    public int newsOnlyTextNumber = 0;
    public int pageCount = 3;
    public boolean showHeadPoster = false;
    public boolean showFooter = true;
    public boolean showChangeBatch = true;
    public boolean showReadMore = true;

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowTitleMore() {
        return showTitleMore;
    }

    public boolean isScrollStyle() {
        return scrollStyle;
    }

    public String getLayoutStyle() {
        return layoutStyle;
    }

    public int getHeaderNumber() {
        return headerNumber;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isShowHeadPoster() {
        return showHeadPoster;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public boolean isShowChangeBatch() {
        return showChangeBatch;
    }

    public boolean isShowReadMore() {
        return showReadMore;
    }
}
