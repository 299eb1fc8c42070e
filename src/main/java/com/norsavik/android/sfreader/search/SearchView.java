/*
 * A search box built from an inflated layout holds a text field, a search icon and a type label
 * that opens a drop-down menu. Picking a menu item changes the label text and the current type (0,
 * 1 or 2). Pressing the keyboard's search action sends the trimmed text and that type to the
 * registered listener. Callers can also read the keyword and type, set or clear the text, and hide
 * the icon or label. A new popup is created on each tap of the label, and this view itself handles
 * clicks on the popup's items.
 */
package com.norsavik.android.sfreader.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

/**
 * 搜索框
 */
public class SearchView extends FrameLayout implements View.OnClickListener{
    private ImageView searchIcon;
    private EditText searchEt;
    private TextView searchSpinner;

    private Context context;
    private PopupWindow popupWindow;

    /**
     * Starts at 0, is changed only by the popup menu handler in onClick, and is sent with every
     * search action.
     */
    private int type = 0; // type = 0 全部, 1 图书，2 音频
    private OnSearchActionListener onSearchActionListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the box is built the same way from XML or from code.
        initSearchView(context);
    }

    private void initSearchView(Context context) {
        this.context = context;
        // Because attachToRoot is true, the layout's views become children of this FrameLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.search_layout, this, true);

        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchEt = (EditText) findViewById(R.id.search_edittext);
        searchSpinner = (TextView) findViewById(R.id.search_spinner);
        searchSpinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(searchSpinner);
            }
        });

        searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The cursor shows only while the field has focus.
                searchEt.setCursorVisible(hasFocus);
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true. Other editor actions
                // return false so normal handling continues. With no listener set, the search
                // action is still consumed but nothing happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (onSearchActionListener!= null && v.getText()!= null)
                        onSearchActionListener.onSearchAction(v.getText().toString().trim(), type);
                    return true;
                }
                return false;
            }
        });
    }

    /** 设置样式显隐
     * @param showSearchIcon    搜索图标
     * @param showSearchSpinner 搜索类型
     */
    public void setStyle(boolean showSearchIcon, boolean showSearchSpinner) {
        // GONE rather than INVISIBLE, so a hidden icon or label takes up no space in the row.
        searchIcon.setVisibility(showSearchIcon? VISIBLE : GONE);
        searchSpinner.setVisibility(showSearchSpinner? VISIBLE : GONE);
    }

    private void showPopupWindow(View parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_search, null);
        view.findViewById(R.id.menu_all).setOnClickListener(this);
        view.findViewById(R.id.menu_book).setOnClickListener(this);
        view.findViewById(R.id.menu_audio).setOnClickListener(this);

        // The field keeps the newest popup so that onClick can dismiss the one that is currently
        // showing.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Anchored to the label, so the menu drops down directly under it.
        popupWindow.showAsDropDown(parent);
    }

    public void setText(String val) {
        searchEt.setText(val);
    }

    public String getSearchKeyword() {
        // Trimmed the same way as the keyword passed to the listener, so both paths give the same
        // value.
        return searchEt.getText().toString().trim();
    }

    public int getSearchType() {
        return type;
    }

    public void clearText() {
        searchEt.setText("");
    }

    @Override
    public void onClick(View view) {
        // Only the popup items register this view as their click listener. "All" sets type 0,
        // "book" sets 1 and "audio" sets 2. Each case updates the label and closes the popup. Any
        // other id is ignored.
        switch (view.getId()) {
            case R.id.menu_all:
                searchSpinner.setText(R.string.search_menu_all);
                popupWindow.dismiss();
                type = 0;
                break;
            case R.id.menu_audio:
                searchSpinner.setText(R.string.search_menu_audio);
                popupWindow.dismiss();
                type = 2;
                break;
            case R.id.menu_book:
                searchSpinner.setText(R.string.search_menu_book);
                popupWindow.dismiss();
                type = 1;
                break;
        }
    }


    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        this.onSearchActionListener = onSearchActionListener;
    }

    public interface OnSearchActionListener {
        /**
         * The keyword is already trimmed, and the type is 0, 1 or 2 as set from the menu.
         */
        void onSearchAction(String keyword, int type);
    }

}
