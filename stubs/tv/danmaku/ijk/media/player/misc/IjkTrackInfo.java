/*
 * Stand-in for ijkplayer's IjkTrackInfo (iPanel build, not served), whose stream metadata the iPanel
 * build makes public.
 */
package tv.danmaku.ijk.media.player.misc;

import tv.danmaku.ijk.media.player.IjkMediaMeta;

public class IjkTrackInfo {
    public IjkMediaMeta.IjkStreamMeta mStreamMeta;
}
