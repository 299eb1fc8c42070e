/*
 * A clickable text span that passes clicks to the given listener and draws its text underlined, in
 * the color looked up from the given resource id each time the span is drawn.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalClickableSpan extends ClickableSpan {

	private View.OnClickListener mClickListener;
	private int mColorResId;
	private Context mContext;

	/**
	 * The listener must not be null, since onClick calls it without checking.
	 */
	public InternalClickableSpan(Context context, int colorResId, View.OnClickListener listener) {
		mContext = context;
		mColorResId = colorResId;
		mClickListener = listener;
	}

	@Override
	public void onClick(View widget) {
		mClickListener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(mContext.getResources().getColor(mColorResId));
		ds.setUnderlineText(true);
	}

}
