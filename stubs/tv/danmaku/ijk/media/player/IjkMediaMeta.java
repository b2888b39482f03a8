/*
 * Stand-in for ijkplayer's IjkMediaMeta (iPanel build, not served): the stream metadata that a
 * track carries, with the pid the iPanel build adds.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaMeta {
    public static class IjkStreamMeta {
        public int pid;
    }
}
