/*
 * Callback through which the voice bar's adapter reports a tapped item, together with the item's
 * view and its label.
 */
package com.pelrotra.sfreader.soundreader;

import android.view.View;
import android.widget.TextView;

/**
 * Told when an item of the voice bar is picked: its position, its view and its label.
 */
public interface IconChooseListener {
	void chooseIcon(int position, View view, TextView textView);
}
