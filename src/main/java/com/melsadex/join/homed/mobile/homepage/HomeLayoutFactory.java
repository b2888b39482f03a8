package com.melsadex.join.homed.mobile.homepage;

import com.alibaba.android.vlayout.a.e;
import com.alibaba.android.vlayout.a.g;
import com.alibaba.android.vlayout.b;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.mobile.application.MobileApplication;

public class HomeLayoutFactory {

    /**
     * Rounds to the nearest pixel. With density 3.0, 10 dp gives 30.5, stored as 30. With density
     * 1.5, 1 dp gives 1.5 + 0.5 = 2.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * MobileApplication.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static e createPosterLayout(final b adapter, final int spanCount, boolean marginTop) {
        final e gridLayoutHelper = new e(spanCount);
        // The V2 style keeps only the 1 dp settings. Every other style also gets the 10 dp and 8
        // dp settings that follow.
        if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            gridLayoutHelper.e(dpToPx(1));
            gridLayoutHelper.f(dpToPx(1));
        } else {
            // Three-column grids use 6 dp instead of 10 dp here. All other column counts get 10
            // dp.
            if (spanCount == 3) {
                gridLayoutHelper.e(dpToPx(8));
                gridLayoutHelper.f(dpToPx(6));
            } else {
                gridLayoutHelper.e(dpToPx(8));
                gridLayoutHelper.f(dpToPx(10));
            }
            gridLayoutHelper.g(dpToPx(10));
            gridLayoutHelper.h(dpToPx(10));
            gridLayoutHelper.j(dpToPx(8));
        }
        if (marginTop) {
            gridLayoutHelper.i(dpToPx(10));
        }

        gridLayoutHelper.a(false);
        if (adapter != null) {
            // Without an adapter, no span lookup is installed and every cell keeps the helper's
            // default span.
            gridLayoutHelper.a(new e.b() {
                @Override
                public int a(int position) {
                    int viewType = adapter.getItemViewType(position);
                    // 这些类型占满整行
                    if (viewType == 10013
                            || viewType == 10015
                            || viewType == 10021
                            || viewType == 10026) {
                        // Returning spanCount makes these view types take a full row. All other
                        // types take one column.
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
    public static g createSingleLayout() {
        g singleLayout = new g();
        singleLayout.b(1);
        return singleLayout;
    }

    /**
     * @return 单独
     */
    public static g createSingleLayoutSpaced(boolean spaced) {
        g singleLayout = new g();
        singleLayout.b(1);
        if (spaced) {
            singleLayout.i(dpToPx(10));
        }
        return singleLayout;
    }

    public static e createGridLayout() {
        final e gridLayoutHelper = new e(4);
        gridLayoutHelper.e(dpToPx(8));
        gridLayoutHelper.f(dpToPx(8));
        gridLayoutHelper.a(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        gridLayoutHelper.a(false);
        return gridLayoutHelper;
    }

    public static g createLinearLayoutSpaced(boolean spaced) {
        g linearLayoutHelper = new g();
        linearLayoutHelper.b(1);
        // Only the V1 style adds these extra dp values. Any other style version leaves them unset.
        if ("V1".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
            linearLayoutHelper.g(dpToPx(10));
            linearLayoutHelper.h(dpToPx(10));
            linearLayoutHelper.j(dpToPx(8));
            linearLayoutHelper.d(dpToPx(8));
        }

        if (spaced) {
            linearLayoutHelper.i(dpToPx(10));

        }
        return linearLayoutHelper;
    }

}
