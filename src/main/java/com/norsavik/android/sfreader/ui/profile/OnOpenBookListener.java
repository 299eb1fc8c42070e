/*
 * Callback interface that hands the tapped ReadBook to whoever opens it.
 */
package com.norsavik.android.sfreader.ui.profile;

import logic.bean.ReadBook;

/**
 * Told when a stored read is tapped in the recent-read or earlier-read list.
 */
public interface OnOpenBookListener {
    void openBook(ReadBook readBook);
}
