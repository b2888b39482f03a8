package com.melsadex.join.homed.widget;

/**
 * Implemented by a pager adapter that styles its page's tab in a TabPageIndicator.
 */
public interface PageCallback {

    /**
     * A nonzero value puts a divider after the page's tab.
     */
    int getPageType(int position);

    /**
     * True gives the page's tab the highlighted tab background.
     */
    boolean isPageEnabled(int position);
}
