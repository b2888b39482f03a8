package com.melsadex.join.homed.listener;

/** The outcome of a step a screen asked for: it went through or it did not. */
public interface CallbackListener {
    void onSuccess();

    void onFailure();
}
