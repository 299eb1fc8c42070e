/*
 * Shows a bottom-anchored bookshelf menu and forwards taps to a callback. It inflates a menu
 * layout and hides every direct child except the load-local-book entry. The constructor runs
 * findViews, which sets the content view and finds the four entries, then setListeners, then sizes
 * and anchors the window. A tap dismisses the dialog first and then calls the callback method that
 * matches the view id.
 */
package com.norsavik.android.sfreader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class BookShelfMenuDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives one call per tapped entry; onClick calls it without a null check.
     */
    private OnBookShelfMenuClickListener bookSelfMenuClickListener;
    private Context context;
    private TextView load_local_book;
    private TextView manager_book_self;
    private TextView check_book_update;
    private TextView more;

    public BookShelfMenuDialog(Context context, OnBookShelfMenuClickListener bookSelfMenuClickListener) {
        // Uses the app's common_dialog style; the window is later set to full width, wrapped
        // height, at the bottom.
        super(context, R.style.common_dialog);
        this.bookSelfMenuClickListener = bookSelfMenuClickListener;
        this.context = context;
        setCanceledOnTouchOutside(true);
        // Must run before setListeners, which dereferences the four views this assigns.
        findViews();
        setListeners();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    private void findViews() {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.book_self_menu, null);
        // Only direct children are checked, so views nested deeper are not hidden by this loop.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; childCount > i; i++) {
            View viewGroupChildAt = viewGroup.getChildAt(i);
            if (viewGroupChildAt.getId() != R.id.load_local_book) { //去掉所有控件，只显示上传本地文件。
                viewGroupChildAt.setVisibility(View.GONE);
            }
        }
        // Hidden entries are still found and wired, but a GONE view takes no taps.
        load_local_book = (TextView) viewGroup.findViewById(R.id.load_local_book);
        manager_book_self = (TextView) viewGroup.findViewById(R.id.manager_book_self);
        check_book_update = (TextView) viewGroup.findViewById(R.id.check_net_book_update);
        more = (TextView) viewGroup.findViewById(R.id.more_book_self);
        setContentView(viewGroup);
    }

    private void setListeners() {
        load_local_book.setOnClickListener(this);
        manager_book_self.setOnClickListener(this);
        check_book_update.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes the open menu, and the event is still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One method per menu entry id handled in onClick.
     */
    public interface OnBookShelfMenuClickListener {
        void loadLocalBook();

        void managerBookSelf();

        void checkNetBookUpdate();

        void getMore();
    }

    @Override
    public void onClick(View view) {
        // Dismisses before dispatching; ids not listed in the switch only close the dialog.
        dismiss();
        switch (view.getId()){
            case R.id.load_local_book:
                bookSelfMenuClickListener.loadLocalBook();
                break;
            case R.id.manager_book_self:
                bookSelfMenuClickListener.managerBookSelf();
                break;
            case R.id.check_net_book_update:
                bookSelfMenuClickListener.checkNetBookUpdate();
                break;
            case R.id.more_book_self:
                bookSelfMenuClickListener.getMore();
                break;
        }
    }
}
