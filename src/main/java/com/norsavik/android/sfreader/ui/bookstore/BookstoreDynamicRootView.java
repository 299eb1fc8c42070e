/*
 * Wraps BookstoreDynamicContentView in a full-size frame and forwards each event to it unchanged.
 * Building this root therefore builds the content view, which sends its column query straight from
 * construction.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class BookstoreDynamicRootView extends FrameLayout {
    Context mContext;
    BookstoreDynamicContentView mContentView;

    public static BookstoreDynamicRootView newBookstoreDynamicRootView(Context context){
        return new BookstoreDynamicRootView(context);
    }

    private BookstoreDynamicRootView(Context context){
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context){
        mContentView = BookstoreDynamicContentView.newBookstoreDynamicContentView(context);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void handleEvent(int eventId, ZQBinder.BinderData data){
        mContentView.handleEvent(eventId, data);
    }
}
