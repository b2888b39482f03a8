/*
 * Builds the vlayout layout helpers that place the home page sections, with all sizes given in dp
 * and turned into pixels by the application's display density. Gaps and margins depend on the
 * style version read from StyleConfig on each call. When a DelegateAdapter is passed, the poster
 * grid asks it for each item's view type and lets four types fill a whole row.
 */
package com.melsadex.join.homed.mobile.homepage;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.mobile.application.MobileApplication;

public class HomeLayoutFactory {

    /**
     * Multiplies by density and adds 0.5 before the int cast so the result rounds to the nearest
     * pixel: 10dp at density 1.5 gives 15.5, which becomes 15. MobileApplication.context must be
     * set before any helper here is built.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * MobileApplication.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static GridLayoutHelper createPosterLayout(final DelegateAdapter adapter, final int spanCount, boolean marginTop) {
        final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(spanCount);
        // Only "V2", in any letter case, takes this branch; every other value, null included, goes
        // to the else branch with wider gaps and side margins.
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            gridLayoutHelper.setVGap(dpToPx(1));
            gridLayoutHelper.setHGap(dpToPx(1));
        } else {
            // Three-column grids get a 6dp horizontal gap, and other column counts get 10dp.
            if (spanCount == 3) {
                gridLayoutHelper.setVGap(dpToPx(8));
                gridLayoutHelper.setHGap(dpToPx(6));
            } else {
                gridLayoutHelper.setVGap(dpToPx(8));
                gridLayoutHelper.setHGap(dpToPx(10));
            }
            gridLayoutHelper.setMarginLeft(dpToPx(10));
            gridLayoutHelper.setMarginRight(dpToPx(10));
            gridLayoutHelper.setMarginBottom(dpToPx(8));
        }
        if (marginTop) {
            gridLayoutHelper.setMarginTop(dpToPx(10));
        }

        // With auto-expand off, items in a short last row keep their span width rather than
        // stretching across the row.
        gridLayoutHelper.setAutoExpand(false);
        // Without an adapter no lookup is installed, so the helper's own span sizing applies.
        if (adapter != null) {
            gridLayoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    // 这些类型占满整行
                    if (viewType == 10013
                            || viewType == 10015
                            || viewType == 10021
                            || viewType == 10026) {
                        // A full-row item takes every column, so with spanCount 3 it fills its row
                        // alone, and all other items take one column each.
                        return spanCount;
                    } else {
                        return 1;
                    }

                }
            });
        }
        return gridLayoutHelper;
    }

    /**
     * @return 单独
     */
    public static LinearLayoutHelper createSingleLayout() {
        LinearLayoutHelper singleLayout = new LinearLayoutHelper();
        // Limits this helper to one item, so each section built on it holds a single view.
        singleLayout.setItemCount(1);
        return singleLayout;
    }

    /**
     * @return 单独
     */
    public static LinearLayoutHelper createSingleLayoutSpaced(boolean spaced) {
        LinearLayoutHelper singleLayout = new LinearLayoutHelper();
        singleLayout.setItemCount(1);
        if (spaced) {
            singleLayout.setMarginTop(dpToPx(10));
        }
        return singleLayout;
    }

    public static GridLayoutHelper createGridLayout() {
        final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setVGap(dpToPx(8));
        gridLayoutHelper.setHGap(dpToPx(8));
        gridLayoutHelper.setMargin(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    /**
     * Unlike createPosterLayout, only an exact "V1" (ignoring case) gets margins and a divider
     * here; "V2" or any other value gets none.
     */
    public static LinearLayoutHelper createLinearLayoutSpaced(boolean spaced) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setItemCount(1);
        if ("V1".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            linearLayoutHelper.setMarginLeft(dpToPx(10));
            linearLayoutHelper.setMarginRight(dpToPx(10));
            linearLayoutHelper.setMarginBottom(dpToPx(8));
            linearLayoutHelper.setDividerHeight(dpToPx(8));
        }

        if (spaced) {
            // The top margin is added in every style version whenever spaced is true.
            linearLayoutHelper.setMarginTop(dpToPx(10));

        }
        return linearLayoutHelper;
    }

}
