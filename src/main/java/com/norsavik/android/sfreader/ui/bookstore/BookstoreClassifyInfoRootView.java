/*
 * A full-size frame that holds one BookstoreClassifyInfoContentView and passes every handleEvent
 * call to it unchanged. The content view decides which event numbers it acts on. Instances come
 * only from the static factory, because the constructor is private and builds the child at once.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class BookstoreClassifyInfoRootView extends FrameLayout {

    Context mContext;
    BookstoreClassifyInfoContentView mContentView;

    public static BookstoreClassifyInfoRootView newBookstoreClassifyInfoRootView(Context context) {
        return new BookstoreClassifyInfoRootView(context);
    }

    //分发事件
    public void handleEvent(int event, ZQBinder.BinderData binderData) {
        mContentView.handleEvent(event, binderData);
    }

    //创建视图树
    private void buildLayoutTree(Context context) {
        // The child is created before any event can arrive, so handleEvent never finds
        // mContentView null.
        mContentView = BookstoreClassifyInfoContentView.newBookstoreClassifyInfoContentView(context);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private BookstoreClassifyInfoRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

}
