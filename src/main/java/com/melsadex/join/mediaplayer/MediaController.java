package com.melsadex.join.mediaplayer;

/**
 * The controls over a video view (MediaPlayerControl). The view calls setMediaPlayer, show, hide,
 * isShowing, setEnabled, onInfo (701/702 buffering start and end) and onBufferingUpdate; the other
 * names are those of the controllers' own generations, each led to the one it stands for or left to the
 * controller that has it.
 */
public interface MediaController {
    default void setMediaPlayer(MediaPlayerControl player) {
    }

    default void show() {
        show(3000);
    }

    default void show(int timeout) {
    }

    default void hide() {
    }

    default boolean isShowing() {
        return false;
    }

    default void setEnabled(boolean enabled) {
    }

    default void onInfo(int what, int extra) {
    }

    default void onBufferingUpdate(int percent) {
    }

    default void setBufferingProgress(int percent) {
        onBufferingUpdate(percent);
    }

    default void onBufferUpdate(int percent) {
    }

    default void onBuffering(int percent) {
    }

    default void release() {
    }

    default void onMediaStatus(int status) {
    }

    default void showControls() {
        show();
    }

    default void hideControls() {
        hide();
    }

    default boolean isControlsShowing() {
        return isShowing();
    }

    default void showWithTimeout(int timeout) {
    }

    default void showDefault() {
    }

    default void onProgressUpdate(int progress) {
    }

    default void updateProgress(int position) {
    }

    default void updateTime(int time) {
    }
}
