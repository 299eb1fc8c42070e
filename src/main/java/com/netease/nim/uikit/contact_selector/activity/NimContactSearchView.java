/*
 * A FrameLayout search bar for the contact selector. Tapping the collapsed bar animates the icon
 * and hint away, then shows the input field, the keyboard, a tappable background and a history
 * list. Submitting text or tapping a history entry launches NimContactSearchResultActivity with
 * the held option and selected ids, collapses the bar and finishes the activity that reflection
 * finds not paused. The isSearch flag is set when the opening animation ends and cleared when the
 * closing one ends, and onKeyDown reads it to turn a back press into closing the search. Until
 * setOption and setSelects are called, null and an empty set are passed on.
 */
package com.netease.nim.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.Context;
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
import com.norsavik.android.sfreader.search.SearchHistoryAdapter;
import com.norsavik.android.sfreader.search.SearchUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;

public class NimContactSearchView extends FrameLayout implements ContactSelectActivity.SearchBar {

    private Context context;

    private View searchOutsideLayout;
    private View searchInsideLayout;
    private ImageView searchIcon;
    private TextView searchHint;
    private EditText searchEt;
    private RecyclerView recentList;
    private SearchHistoryAdapter historyAdapter;
    private View searchBackground;

    /**
     * True from the end of the opening animation to the end of the closing one; onKeyDown reads it
     * to decide whether back closes the search.
     */
    private boolean isSearch;

    private ContactSelectActivity.Option option;
    /**
     * Starts empty, so a search made before setSelects passes an empty set; setSelects stores the
     * caller's set itself, so later changes by the caller show up here.
     */
    private HashSet<String> selects = new HashSet<>();

    public void setOption(ContactSelectActivity.Option option) {
        this.option = option;
    }

    public void setSelects(HashSet<String> selects) {
        this.selects = selects;
    }

    public NimContactSearchView(Context context) {
        this(context, null);
    }

    public NimContactSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NimContactSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSearchView(context);
    }

    private void initSearchView(final Context context) {
        this.context = context;
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout, which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.nim_search_view, this, true);

        searchOutsideLayout = findViewById(R.id.search_outside);
        searchInsideLayout = findViewById(R.id.search_inside);
        searchBackground = findViewById(R.id.transparent_view);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchHint = (TextView) findViewById(R.id.search_hint);
        searchEt = (EditText) findViewById(R.id.search_et);
        recentList = (RecyclerView) findViewById(R.id.recent_list);
        historyAdapter = new SearchHistoryAdapter(context);


        recentList.setLayoutManager(new LinearLayoutManager(context));
        recentList.setAdapter(historyAdapter);
        // A tapped history entry is searched as it is, and unlike typed text it is not written to
        // history again here.
        historyAdapter.setOnHistoryItemListener(new SearchHistoryAdapter.OnHistoryItemListener() {
            @Override
            public void onHistoryItemClick(int position, String historyItem, View view) {
                NimContactSearchResultActivity.open(context, option, selects, historyItem);
                NimContactSearchView.this.closeSearch();
                NimContactSearchView.this.finishActivity();
            }
        });

        searchOutsideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        // The background is visible only while searching, so a tap outside the field and list
        // collapses the bar.
        searchBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action carries no KeyEvent, the Enter key its down event.
                // Empty text or any other action id returns false and opens nothing.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!TextUtils.isEmpty(v.getText())) {
                            // The term is saved before the result screen opens, so the next
                            // openSearch shows it once historyAdapter.update() runs.
                            SearchUtils.setSearchHistory(context, v.getText().toString());

                            NimContactSearchResultActivity.open(context, option, selects, v.getText().toString());
                            NimContactSearchView.this.closeSearch();
                            NimContactSearchView.this.finishActivity();
                            return false;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        });
        isSearch = false;
    }

    public void openSearch() {
        // The layout swap waits for onAnimationEnd, so isSearch stays false and back is not
        // intercepted while the icon is still moving.
        SearchUtils.translateXAndDisappear(searchIcon, searchHint, new SearchUtils.AnimationListener() {
            @Override
            public boolean onAnimationStart(View... views) {
                return false;
            }

            @Override
            public boolean onAnimationEnd(View... views) {
                searchOutsideLayout.setVisibility(GONE);
                searchInsideLayout.setVisibility(VISIBLE);
                searchEt.requestFocus();
                showKeyboard(searchEt);
                searchBackground.setVisibility(VISIBLE);
                recentList.setVisibility(VISIBLE);
                // Reloads history on every open, picking up terms saved by earlier submissions.
                historyAdapter.update();

                isSearch = true;
                return false;
            }

            @Override
            public boolean onAnimationCancel(View... views) {
                return false;
            }
        });
    }

    public void closeSearch() {
        // The order is the reverse of openSearch: views swap and the keyboard hides when the
        // animation starts, but the text is cleared and isSearch reset only at its end, so a back
        // press during the animation still finds isSearch true.
        SearchUtils.translateXAndShow(searchIcon, searchHint,
                new SearchUtils.AnimationListener() {
                    @Override
                    public boolean onAnimationStart(View... views) {
                        searchOutsideLayout.setVisibility(VISIBLE);
                        searchInsideLayout.setVisibility(GONE);
                        searchBackground.setVisibility(GONE);
                        recentList.setVisibility(GONE);

                        hideKeyboard(searchEt);
                        return false;
                    }

                    @Override
                    public boolean onAnimationEnd(View... views) {
                        searchEt.setText("");
                        isSearch = false;
                        return false;
                    }

                    @Override
                    public boolean onAnimationCancel(View... views) {
                        return false;
                    }
                });
    }

    public void hideKeyboard(View searchEt) {
        ((InputMethodManager) searchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
    }

    public void showKeyboard(View v) {
        // On API level 10 and below a view that already has focus is cleared first, so the
        // requestFocus below acquires focus again before showSoftInput runs.
        if (Build.VERSION.SDK_INT <= 10) {
            if (v.hasFocus())
                v.clearFocus();
        }

        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while searching; otherwise FrameLayout's default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isSearch()) {
            this.closeSearch();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes whichever activity getGlobeActivity returns, which need not be the one holding this
     * view's context; a reflection exception is printed and no activity is finished.
     */
    private void finishActivity() {

        try {
            Activity mCurrentActivity = NimContactSearchView.getGlobeActivity();
            mCurrentActivity.finish();
        } catch (ClassNotFoundException
                | IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException
                | NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads ActivityThread's mActivities map through reflection and returns the activity of the
     * first record, in the map's iteration order, whose paused field is false. It returns null
     * when the map is empty or every record is paused.
     */
    public static Activity getGlobeActivity()
            throws ClassNotFoundException, IllegalArgumentException, SecurityException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException {

        Class activityThreadClass = Class.forName("android.app.ActivityThread");

        // currentActivityThread is static, so it is invoked with a null receiver.
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        // setAccessible(true) keeps access checks from rejecting a non-public field; the same is
        // done for paused and activity below.
        activitiesField.setAccessible(true);

        Map activities = (Map) activitiesField.get(activityThread);

        for (Object binder : activities.values()) {
            Class activityRecordClass = binder.getClass();
            // getDeclaredField looks only at the record's runtime class, so a field declared in a
            // superclass throws NoSuchFieldException.
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);

            if (!pausedField.getBoolean(binder)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(binder);
            }
        }
        return null;
    }


}
