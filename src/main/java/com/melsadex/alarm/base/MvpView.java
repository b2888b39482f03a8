/*
 * The least a presenter needs from its view: a way to show a message.
 */
package com.melsadex.alarm.base;

public interface MvpView {
    void showMessage(String message);

}
