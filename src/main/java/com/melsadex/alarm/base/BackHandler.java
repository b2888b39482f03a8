/*
 * Contract for screens that may consume a back press; the result says whether they did.
 */
package com.melsadex.alarm.base;

public interface BackHandler {
    boolean handleBackPressed();
}
