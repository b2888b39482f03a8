/*
 * No-argument callback signalling that a single action happened.
 */
package com.melsadex.join.homed.mobile.homepage.listener;

public interface ActionListener {
    void onAction();
}
