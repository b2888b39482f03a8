package com.melsadex.join.homed.widget.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Confirmation dialog of the movie player screen.
 */
public class ConfirmDialog extends DialogFragment {
}
