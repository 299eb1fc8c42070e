/*
 * Owns a share-icon ImageView that onInit places over the page; onInit also records the handler
 * whose current digest a click shares. A click passes that digest to the OnViewShareListener and
 * then calls setSelect(false) on the handler. That call comes back to hide, which removes the
 * view.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivex.android.sfreader.entity.BookDigests;

/**
 * The control shown over the page at an open selection: a share button placed at the selection.
 * Sharing hands the selection's digest to the share listener and closes the selection.
 */
public class SelectorControlView {

	public interface OnViewShareListener {
		void OnViewShare(BookDigests bookDigests);
	}

	private final ViewGroup parent;
	private final ImageView shareView;
	private OnViewShareListener viewShareListener;
	/**
	 * Set by onInit; a click before any onInit does nothing.
	 */
	private AbsTextSelectHandler textSelectHandler;

	public SelectorControlView(ViewGroup parent, Context context) {
		this.parent = parent;
		shareView = new ImageView(context);
		shareView.setImageResource(android.R.drawable.ic_menu_share);
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read once into a local, so the whole click uses the same handler.
				AbsTextSelectHandler handler = textSelectHandler;
				if (handler == null) {
					return;
				}
				BookDigests digests = handler.getCurrentBookDigests();
				if (viewShareListener != null && digests != null) {
					viewShareListener.OnViewShare(digests);
				}
				// The selection is closed even when no listener or no digest was there to share.
				handler.setSelect(false);
			}
		});
	}

	public void setViewShareListener(OnViewShareListener viewShareListener) {
		this.viewShareListener = viewShareListener;
	}

	/** Shows the control at (left, top) of the page; colorBitmap, if any, is its background. */
	public void onInit(float left, float top, Bitmap colorBitmap, AbsTextSelectHandler textSelectHandler) {
		this.textSelectHandler = textSelectHandler;
		// A null bitmap keeps the previous background, so a background set once stays across later
		// calls.
		if (colorBitmap != null) {
			shareView.setBackgroundDrawable(new BitmapDrawable(shareView.getResources(), colorBitmap));
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) left;
		lp.topMargin = (int) top;
		// The same view is reused: it is added on the first call and moved on later ones.
		if (shareView.getParent() == null) {
			parent.addView(shareView, lp);
		} else {
			shareView.setLayoutParams(lp);
		}
		shareView.setVisibility(View.VISIBLE);
	}

	Context getContext() {
		return shareView.getContext();
	}

	/**
	 * Called from AbsTextSelectHandler.setSelect(false); does nothing when the control is not
	 * attached.
	 */
	void hide() {
		if (shareView.getParent() != null) {
			parent.removeView(shareView);
		}
	}
}
