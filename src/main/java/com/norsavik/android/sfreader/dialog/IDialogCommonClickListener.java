/*
 * Plain ok and cancel callbacks without arguments, for simple dialogs.
 */
package com.norsavik.android.sfreader.dialog;

/** Ok / cancel callbacks of a common two-button dialog. */
public interface IDialogCommonClickListener {
    void ok();

    void cancel();
}
