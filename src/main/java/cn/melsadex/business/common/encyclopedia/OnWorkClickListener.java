package cn.melsadex.business.common.encyclopedia;

/**
 * Receives the id of the related work that was tapped.
 */
public interface OnWorkClickListener {
    void onWorkClick(String id);
}
