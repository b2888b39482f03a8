package com.melsadex.join.homed.widget;

import android.widget.PopupWindow;

/**
 * Popup of the movie player screen that holds the program's details.
 */
public class DetailPopup extends PopupWindow {
}
