/*
 * Callback for an item action at a position, a dismissal, or a plain action.
 */
package com.melsadex.join.homed.mobile.widget;

public interface ItemActionListener {
    void onItemAction(int action, long position);

    void onDismissed();

    void onAction();
}
