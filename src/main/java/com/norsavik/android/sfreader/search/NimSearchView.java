/*
 * Search bar that switches between a closed state, showing only an icon and a hint, and an open
 * state with a text field, a transparent backdrop and a recent-search list. openSearch and
 * closeSearch run SearchUtils animations and switch visibility in their callbacks; isSearch
 * records which state was last reached. Submitting text saves it to history and opens
 * NimSearchResultActivity, and choosing a history item opens it too; each passes the optional
 * share Intent and then closes the bar. Back closes an open bar.
 */
package com.norsavik.android.sfreader.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

/**
 * 搜索栏
 *
 */
public class NimSearchView extends FrameLayout
{

    // 关闭搜索
    private View searchOutsideLayout;

    // 打开关闭搜索切换
    private View searchInsideLayout;

    // 透明区域
    private View searchBackground;

    // 外部搜索icon
    private ImageView searchIcon;

    // 搜索hint
    private TextView searchHint;

    // 搜索输入框
    private EditText searchEt;

    // 最近搜索列表
    private RecyclerView recentList;

    // 最近搜索适配器
    private SearchHistoryAdapter historyAdapter;

    private Context context;

    /**
     * True only after openSearch's animation ends and false after closeSearch's ends; onKeyDown
     * relies on it.
     */
    private boolean isSearch;

    /**
     * Optional share Intent forwarded to NimSearchResultActivity.open; while it is null, open
     * makes a fresh one.
     */
    private Intent intent;

    public NimSearchView(Context context)
    {
        this(context, null);
    }

    public NimSearchView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NimSearchView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initSearchView(context);
    }

    private void initSearchView(final Context context)
    {
        this.context = context;

        // Inflates straight into this FrameLayout, so the findViewById calls below search its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.nim_search_view, this, true);
        searchOutsideLayout = findViewById(R.id.search_outside);
        searchInsideLayout = findViewById(R.id.search_inside);
        searchBackground = findViewById(R.id.transparent_view);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchHint = (TextView) findViewById(R.id.search_hint);
        searchEt = (EditText) findViewById(R.id.search_et);
        recentList = (RecyclerView) findViewById(R.id.recent_list);

        /**
         * init recent search list
         */
        historyAdapter = new SearchHistoryAdapter(context);
        // RecyclerView lays nothing out without a layout manager, so a vertical
        // LinearLayoutManager is set before the adapter.
        recentList.setLayoutManager(new LinearLayoutManager(context));
        recentList.setAdapter(historyAdapter);

        historyAdapter.setOnHistoryItemListener(new SearchHistoryAdapter.OnHistoryItemListener()
        {

            @Override
            public void onHistoryItemClick(int position, String data, View itemView)
            {
                // The chosen history text is searched as it is, without being saved to history
                // again.
                NimSearchResultActivity.open(context, data, intent);
                closeSearch();
            }

        });

        searchOutsideLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openSearch();

            }
        });

        searchBackground.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                closeSearch();
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                // Only the Enter key (IME_NULL) and the keyboard's search action are handled, and
                // false is returned on every path, so the EditText still does its default action
                // handling.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // The keyboard's search action carries no KeyEvent, the Enter key its down event.
                    // Empty text never saves history or opens results.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        if (TextUtils.isEmpty(textView.getText()))
                        {
                            return false;
                        }
                        // History is saved before the result screen opens; text made only of
                        // spaces is not empty and still passes.
                        SearchUtils.setSearchHistory(context, textView.getText().toString());

                        NimSearchResultActivity.open(context, textView.getText().toString(), intent);
                        closeSearch();
                    }
                }
                return false;
            }
        });

        // 初始化搜索关闭状态
        isSearch = false;
    }

    public void setShareIntent(Intent intent)
    {
        this.intent = intent;
    }

    /**
     * Visibility and keyboard change only in onAnimationEnd, so until the animation finishes the
     * bar still counts as closed for Back.
     */
    public void openSearch()
    {
        SearchUtils.translateXAndDisappear(searchIcon, searchHint, new SearchUtils.AnimationListener()
        {
            @Override
            public boolean onAnimationStart(View... views)
            {
                // do nothing
                return false;
            }

            @Override
            public boolean onAnimationEnd(View... views)
            {
                searchOutsideLayout.setVisibility(GONE);
                searchInsideLayout.setVisibility(VISIBLE);
                searchEt.requestFocus();
                showKeyboard(searchEt);
                searchBackground.setVisibility(VISIBLE);
                recentList.setVisibility(VISIBLE);
                historyAdapter.update();
                isSearch = true;
                return false;
            }

            @Override
            public boolean onAnimationCancel(View... views)
            {
                // do nothing
                return false;
            }

        });

    }

    /**
     * Views switch to the closed layout at animation start, while the text is cleared and isSearch
     * is reset only at its end.
     */
    public void closeSearch()
    {
        SearchUtils.translateXAndShow(searchIcon, searchHint, new SearchUtils.AnimationListener()
        {
            @Override
            public boolean onAnimationStart(View... views)
            {
                searchOutsideLayout.setVisibility(VISIBLE);
                searchInsideLayout.setVisibility(GONE);
                searchBackground.setVisibility(GONE);
                recentList.setVisibility(GONE);
                hideKeyboard(searchEt);
                return false;
            }

            @Override
            public boolean onAnimationEnd(View... views)
            {
                searchEt.setText("");
                isSearch = false;
                return false;
            }

            @Override
            public boolean onAnimationCancel(View... views)
            {
                // do nothing
                return false;
            }

        });
    }

    public void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view)
    {
        // On API level 10 and below, a focused view first loses focus so the requestFocus that
        // follows gains it again.
        if (Build.VERSION.SDK_INT <= 10)
        {
            if (view.hasFocus())
                view.clearFocus();
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public boolean isSearch()
    {
        return isSearch;
    }

    /**
     * Changes only the flag; no views or animations are touched, so the flag can disagree with
     * what is shown.
     */
    public void setSearch(boolean isSearch)
    {
        this.isSearch = isSearch;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes an open bar and is consumed; any other key, or Back while the bar is closed,
        // goes to FrameLayout's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch())
        {
            closeSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
