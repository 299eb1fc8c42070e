/*
 * Owns an edit-icon ImageView that onInit adds to the parent at a given spot, or moves if already
 * added, and that hide removes. A click reads the current digest from the handler passed to the
 * last onInit and shows its message in a long toast.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavivex.android.sfreader.entity.BookDigests;

/**
 * The tip shown over the page at a digest that carries a note; tapping it shows the note.
 */
public class CommentTipControlView {

	private final ViewGroup parent;
	private final ImageView tipView;
	/**
	 * Set by onInit; until then a click shows nothing.
	 */
	private AbsTextSelectHandler textSelectHandler;

	public CommentTipControlView(ViewGroup parent, final Context context) {
		this.parent = parent;
		tipView = new ImageView(context);
		tipView.setImageResource(android.R.drawable.ic_menu_edit);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookDigests digests = textSelectHandler == null ? null : textSelectHandler.getCurrentBookDigests();
				// Nothing is shown when there is no digest or its message is empty or null.
				if (digests != null && !TextUtils.isEmpty(digests.getMsg())) {
					Toast.makeText(context, digests.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/** Shows the tip at (left, top) of the page. */
	public void onInit(float left, float top, AbsTextSelectHandler textSelectHandler) {
		this.textSelectHandler = textSelectHandler;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) left;
		lp.topMargin = (int) top;
		// One view is reused: the first call adds it and later calls only move it.
		if (tipView.getParent() == null) {
			parent.addView(tipView, lp);
		} else {
			tipView.setLayoutParams(lp);
		}
	}

	/**
	 * Called by AbsTextSelectHandler.closeEdit; does nothing when the tip is not attached.
	 */
	void hide() {
		if (tipView.getParent() != null) {
			parent.removeView(tipView);
		}
	}
}
