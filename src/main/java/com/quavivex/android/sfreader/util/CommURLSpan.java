/*
 * Replaces the browser hand-off of URLSpan with CommonWebActivity.openActivity for the span's own
 * URL, using the context given at construction. The list of sibling links is the same list object
 * that was passed in, not a copy, and onClick does not read it.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.quavivex.android.sfreader.ui.CommonWebActivity;

import java.util.LinkedList;

/**
 * A link in a text that opens in the app's own web screen instead of the browser. It knows the
 * other links of the same text.
 */
public class CommURLSpan extends URLSpan {

	private final LinkedList<String> mUrls;
	private final Context mContext;

	public CommURLSpan(String url, LinkedList<String> urls, Context context) {
		super(url);
		mUrls = urls;
		mContext = context;
	}

	/** All http links of the text this link is part of. */
	public LinkedList<String> getUrls() {
		return mUrls;
	}

	@Override
	public void onClick(View widget) {
		CommonWebActivity.openActivity(mContext, getURL());
	}
}
