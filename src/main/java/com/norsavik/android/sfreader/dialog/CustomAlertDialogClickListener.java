/*
 * Callback pair that a two-button dialog calls with the button View that was clicked.
 */
package com.norsavik.android.sfreader.dialog;

import android.view.View;

/** Button callbacks of a two-button custom alert dialog (CancelLoadDialog). */
public interface CustomAlertDialogClickListener {
    void okListener(View v);

    void cancelListener(View v);
}
