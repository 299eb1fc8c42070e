/*
 * Wraps one BookstoreInternalPublishContentView, sized to fill it, and passes every event from
 * handleEvent straight to that view.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class BookstoreInternalPublishRootView extends FrameLayout {

	Context mContext;
	BookstoreInternalPublishContentView mContentView;
	
	public static BookstoreInternalPublishRootView newBookstoreInternalPublishRootView(Context context){
		return new BookstoreInternalPublishRootView(context);
	}
	
	private BookstoreInternalPublishRootView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}
	
	private void buildLayoutTree(Context context){
		mContentView = BookstoreInternalPublishContentView.newBookstoreInternalPublishContentView(context);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Only the content view acts on events; event 14 there sets the toolbar title.
	 */
	public void handleEvent(int event, ZQBinder.BinderData binderData){
		mContentView.handleEvent(event, binderData);
	}
}
