package com.melsadex.join.homed.media;

public final class R {
    public static final class drawable {
        public static final int cut=0x7f0800c0;
        public static final int ic_launcher=0x7f08013d;
        public static final int ic_pause=0x7f080158;
        public static final int ic_play=0x7f08015a;
        public static final int ic_seek_thumb=0x7f080174;
        public static final int progress_video=0x7f08022f;
        public static final int sl_button_bg=0x7f080279;
    }
    public static final class id {
        public static final int control_buffering=0x7f09010b;
        public static final int control_duration=0x7f09010d;
        public static final int control_ffwd=0x7f09010e;
        public static final int control_pause=0x7f090110;
        public static final int control_rew=0x7f090112;
        public static final int control_seek=0x7f090113;
        public static final int control_time=0x7f090114;
        public static final int info=0x7f090234;
        public static final int message=0x7f0902ec;
        public static final int ok=0x7f09036f;
        public static final int seek=0x7f09044d;
        public static final int surface=0x7f0904a8;
        public static final int video_controller=0x7f090587;
        public static final int video_cut=0x7f090588;
        public static final int video_title=0x7f090599;
        public static final int video_view_video=0x7f09059a;
    }
    public static final class layout {
        public static final int activity_main=0x7f0c0029;
        public static final int dialog_error=0x7f0c0077;
        public static final int video_control=0x7f0c0207;
        public static final int video_viewer=0x7f0c020b;
    }
    public static final class string {
        public static final int app_name=0x7f100032;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f110009;
        public static final int AppTheme=0x7f11000b;
        public static final int ThemeDialogFullscreen=0x7f11018f;
    }
}
