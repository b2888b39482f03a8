package com.melsadex.join.homed.mobile.videoviewfragment;

/**
 * What a player screen does for its controller (PlayerController) and its "more" menu
 * (MoreFragment): buffering, seeking, time shift, ads, next program, trial end, and the menu's
 * favourite, detail, recommend and play choices.
 */
public interface MoreCallback {
	public void onBufferingStart();

	public void onBufferingEnd();

	/** position: seconds from the current event's start */
	public void seekTimeshift(long position);

	public void exitFullScreen();

	public void playNext(boolean next);

	public void onLimitReached();

	public void playAd(String adId);

	public void onSeek(boolean forward);

	public void onPaused();

	public void onStarted();

	public void onFavoriteClick();

	public void onDetailClick();

	public void onRecommendClick();

	public void onPlay(String name, String id, String seriesId);
}
