package com.melsadex.join.homed.widget.callback;

/**
 * Role of the VOD player screen; it declares no calls of its own.
 */
public interface ActionCallback {
}
