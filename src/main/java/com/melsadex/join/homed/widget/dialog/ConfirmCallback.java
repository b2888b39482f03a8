package com.melsadex.join.homed.widget.dialog;

/**
 * Answer of a ConfirmDialog.
 */
public interface ConfirmCallback {
}
