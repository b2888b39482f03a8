package com.melsadex.alarm;

/**
 * The R.id constants that ButterKnife annotations of this module name through R2.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        public static final int recyclerView = R.id.recyclerView;
        public static final int switch_monitor_list_view = R.id.switch_monitor_list_view;
        public static final int switch_space = R.id.switch_space;

        private id() {
        }
    }
}
