/*
 * Lets a dialog report either the EnterpriseInfo the user chose or a cancel.
 */
package com.norsavik.android.sfreader.dialog;

import com.brarovan.httpsdk.bean.EnterpriseInfo;

/** Result of the enterprise chooser dialog: the picked enterprise, or a cancel. */
public interface IDialogClickListener {
    void ok(EnterpriseInfo enterprise);

    void cancel();
}
