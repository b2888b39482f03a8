/*
 * Contract with one no-argument callback for success and one for failure.
 */
package com.melsadex.join.homed.listener;

public interface ResultListener {
    void onSuccess();

    void onFailure();
}
