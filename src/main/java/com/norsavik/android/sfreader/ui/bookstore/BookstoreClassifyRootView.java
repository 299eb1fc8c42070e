/*
 * A full-size frame that holds one BookstoreClassifyContentView and forwards each handleEvent call
 * to it without filtering. The private constructor builds the child immediately, so the static
 * factory returns a view whose content already exists and can take events.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class BookstoreClassifyRootView extends FrameLayout {

    Context mContext;
    BookstoreClassifyContentView mContentView;

    public static BookstoreClassifyRootView newZQCityClassifyInfoRootView(Context context) {
        return new BookstoreClassifyRootView(context);
    }

    //分发事件
    public void handleEvent(int event, ZQBinder.BinderData binderData) {

        mContentView.handleEvent(event, binderData);
    }

    //创建视图树
    private void buildLayoutTree(Context context) {
        // The child fills the whole frame and is the only view added here.
        mContentView = BookstoreClassifyContentView.newBookstoreClassifyContentView(context);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private BookstoreClassifyRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

}
