/*
 * Runs the book search screen. On start it requests hot words and fills the history tags. A search
 * from the text box, the search icon or a tapped tag goes through onSearchAction, which records
 * the keyword, swaps the tag layout for the result list and requests page one. Requests go through
 * ZQThreadDispatcher, and their listeners post back through searchHandler before touching views.
 * currentPage, totalPage and keyword are shared by the search, load-more and result callbacks:
 * page one replaces the results, later pages append, and a failed later page is rolled back.
 */
package com.norsavik.android.sfreader.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.TagGroup;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.ZQGetHotWordListAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBooksForFuzzyAction2;

import java.util.ArrayList;
import java.util.List;

import logic.action.AddViewPointAction;
import logic.bean.SearchBookResultColumninfos;

public class SearchActivity extends BaseBusinessActivity implements View.OnClickListener, SearchView.OnSearchActionListener, RefreshRecyclerView.RefreshListener, TagGroup.OnTagListener {

    /**
     * Page size sent with every fuzzy-search request, for the first page and for each load-more.
     */
    private static final int DEFAULT_RESULT_SIZE = 10;
    private Toolbar toolbar;
    private ImageView backIv;
    private ImageView searchIv;
    private SearchView searchView;
    private RefreshRecyclerView refreshRecyclerView;
    private SearchAdapter searchAdapter;
    private View hotTagLayout;
    private TagGroup tagGroup;
    private TagGroup historyGroup;
    private ImageView refreshIv;
    private ImageView clearIv;
    private View searchLayout;
    /**
     * Spins refreshIv while hot words reload; the hot word listener cancels it, and cancelling
     * resets the rotation.
     */
    private ValueAnimator updateAnimator;
    private Handler searchHandler;
    private Dialog confirmDialog;
    /**
     * Page count from the last result; load-more stays on only while currentPage is below it.
     */
    private int totalPage;
    /**
     * 1-based page of the last request; raised before a load-more request and lowered again if
     * that page fails.
     */
    private int currentPage;
    /**
     * Last searched keyword, which the requests read; it must be set to "" before the first
     * addHistory, whose keyword.equals would throw on null.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Listener callbacks post through this handler before they touch any view.
        searchHandler = getUIHandler();
        initView();
        totalPage = 1;
        currentPage = 1;
        keyword = "";
        // The hot tag layout stays hidden until this reply brings a non-empty list.
        ZQThreadDispatcher.dispatch(new ZQGetHotWordListAction(this, new HotTagListener()));
        loadHistoryKeyword();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // The toolbar holds the custom search row, so the default up button and title are turned
        // off.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        searchLayout = findViewById(R.id.search_layout);

        backIv = (ImageView) findViewById(R.id.search_back);
        backIv.setOnClickListener(this);

        searchIv = (ImageView) findViewById(R.id.search_icon);
        searchIv.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setStyle(false, false);
        searchView.setOnSearchActionListener(this);

        refreshIv = (ImageView) findViewById(R.id.search_tag_update);
        refreshIv.setOnClickListener(this);

        clearIv = (ImageView) findViewById(R.id.search_history_clear);
        clearIv.setOnClickListener(this);

        View emptyView = getLayoutInflater().inflate(R.layout.refresh_search_empty, null, false);

        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_view);
        refreshRecyclerView.setViewHolder(emptyView);
        refreshRecyclerView.setRefreshListener(this);
        // Swipe refresh stays off for good, and paging stays off until the first search turns it
        // on.
        refreshRecyclerView.enableSwipeRefresh(false);
        refreshRecyclerView.setLoadEnable(false);


        searchAdapter = new SearchAdapter(this);
        refreshRecyclerView.setAdapter(searchAdapter);

        hotTagLayout = findViewById(R.id.search_hottag_layout);
        // Hidden until the hot word reply brings at least one word.
        hotTagLayout.setVisibility(View.GONE);

        tagGroup = (TagGroup) findViewById(R.id.search_hotgroup);
        tagGroup.setOnTagListener(this);
        historyGroup = (TagGroup) findViewById(R.id.search_history);
        historyGroup.setOnTagListener(this);

    }

    /**
     * Starts the spin at once and sends the hot word request 1000 ms later, so the icon turns for
     * at least a second even when the answer comes fast.
     */
    private void updateHotTag() {
        startUpdateAnimation();
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ZQThreadDispatcher.dispatch(new ZQGetHotWordListAction(SearchActivity.this, new HotTagListener()));
            }
        }, 1000);
    }

    /**
     * Adds saved keywords as history tags, walking the stored list from its last entry to its
     * first, after capping historyGroup at 10 tags; a null or empty list adds nothing.
     */
    private void loadHistoryKeyword() {
        List<String> allHistroy = ZQSearchHistoryDb.getAllHistroy(this);
        historyGroup.setLimit(10);
        if (allHistroy != null && !allHistroy.isEmpty()) {
            for (int i = allHistroy.size() - 1; i >= 0; i--) {
                historyGroup.addHistoryTag(allHistroy.get(i));
            }
        }
    }

    /**
     * Hot and history tags both end here: the tag fills the search box, a view-point event is
     * logged with the URI-encoded tag, and the search runs with the box's current type.
     */
    @Override
    public void onTagClick(String tag) {
        searchView.setText(tag);
        AddViewPointAction.start("contentSearchHotWord_" + Uri.encode(tag));
        onSearchAction(tag, searchView.getSearchType());
    }

    /**
     * Handles the hot word reply, with each callback doing its view work through searchHandler.
     * Success with words shows and refills the hot tag group; an empty list or any error hides it.
     */
    class HotTagListener extends ActionListenerStub {
        @Override
        public void OK(Object data) {
            final List<String> tags = (ArrayList<String>) data;
            searchHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (tags == null || tags.isEmpty()) {
                        hotTagLayout.setVisibility(View.GONE);
                    } else {
                        hotTagLayout.setVisibility(View.VISIBLE);
                        tagGroup.clearTags();
                        for (int i = 0; i < tags.size(); i++) {
                            // Only the first two words get true as addTag's second argument; e.g.
                            // of five words, indexes 0 and 1.
                            tagGroup.addTag(tags.get(i), i == 0 || i == 1);
                        }
                        // Cancelling stops the spin, and onAnimationCancel puts the icon back to 0
                        // degrees.
                        if (updateAnimator != null) {
                            updateAnimator.cancel();
                        }
                    }
                }
            });

        }

        @Override
        public void ERROR(int errorCode, String msg) {
            searchHandler.post(new Runnable() {
                @Override
                public void run() {
                    hotTagLayout.setVisibility(View.GONE);
                    if (updateAnimator != null) {
                        updateAnimator.cancel();
                    }
                }
            });

        }

        @Override
        public void HTTPERROR(int httpCode) {
            searchHandler.post(new Runnable() {
                @Override
                public void run() {
                    hotTagLayout.setVisibility(View.GONE);
                    if (updateAnimator != null) {
                        updateAnimator.cancel();
                    }
                }
            });

        }
    }

    /**
     * Rotates refreshIv from 0 to 360 degrees every 500 ms; a repeat count of 20 gives 21 runs, so
     * left alone it spins for 10.5 s. Both a cancel and a natural end reset the rotation to 0.
     * Each call builds a new animator and replaces the field.
     */
    private void startUpdateAnimation() {
        updateAnimator = ValueAnimator.ofFloat(0, 360);
        updateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                refreshIv.setRotation(value);
            }
        });
        updateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                refreshIv.setRotation(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                refreshIv.setRotation(0);
            }
        });
        updateAnimator.setDuration(500);
        updateAnimator.setRepeatCount(20);
        updateAnimator.start();
    }

    /**
     * While results are showing, back clears them and the search box and brings the tag layout
     * back; only a press with the tag layout showing closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (refreshRecyclerView.getVisibility() == View.VISIBLE) {
            searchAdapter.clear();
            searchView.setText("");
            refreshRecyclerView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                onBackPressed();
                break;
            case R.id.search_icon:
                // Only a non-empty keyword is logged; an empty one still goes to onSearchAction,
                // which shows the empty-keyword toast.
                String searchKeyword = searchView.getSearchKeyword();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    AddViewPointAction.start("contentSearchKeyWord_" + Uri.encode(searchKeyword));
                }
                onSearchAction(searchKeyword, searchView.getSearchType());
                break;
            case R.id.search_tag_update:
                updateHotTag();
                break;
            case R.id.search_history_clear:
                // Clearing needs confirmation: confirm wipes the stored history and the history
                // tags, cancel only closes the dialog.
                confirmDialog = CommonUtil.createSpecialConfirmDialog2(SearchActivity.this, R.string.search_clearhistory_confirm, new CommonUtil.ConfirmListener() {
                    @Override
                    public void onClick(View view) {
                        ZQSearchHistoryDb.cleanAllHistory(SearchActivity.this);
                        historyGroup.clearTags();
                        confirmDialog.dismiss();
                    }
                }, new CommonUtil.CancelListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                }, R.string.sure, R.string.cancel);
                confirmDialog.show();
                break;
        }
    }

    /**
     * An empty keyword shows a toast and stops. Otherwise addHistory copies the keyword into the
     * field that the request reads, so it must run first. Resetting currentPage to 1 makes
     * FuzzyResultListener drop old results before adding the new page.
     */
    @Override
    public void onSearchAction(String keyword, int type) {
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(SearchActivity.this, getString(R.string.search_keyword_null), Toast.LENGTH_SHORT).show();
            return;
        }
        addHistory(keyword);
        refreshRecyclerView.startSwipeAfterViewCreate();
        refreshRecyclerView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        currentPage = 1;
        refreshRecyclerView.setLoadEnable(true);
        ZQThreadDispatcher.dispatch(new QryBooksForFuzzyAction2(SearchActivity.this, this.keyword, currentPage, DEFAULT_RESULT_SIZE, new FuzzyResultListener()));
    }

    /**
     * Saves and tags the keyword only when it differs from the last search; e.g. searching "x"
     * twice in a row stores it once.
     */
    public void addHistory(String newText) {
        if (!keyword.equals(newText)) {
            keyword = newText;
            ZQSearchHistoryDb.addHistroy(SearchActivity.this, keyword);
            historyGroup.addHistoryTag(keyword);
        }

    }

    /**
     * Swipe refresh is turned off in initView, so this has nothing to do.
     */
    @Override
    public void onSwipeRefresh() {

    }

    /**
     * Asks for the next page of the current keyword; the page is raised first and onFailed takes
     * it back if the request fails, e.g. 2 to 3, then back to 2.
     */
    @Override
    public void onLoadMore() {
        currentPage++;
        refreshRecyclerView.setLoadEnable(true);
        ZQThreadDispatcher.dispatch(new QryBooksForFuzzyAction2(SearchActivity.this, keyword, currentPage, DEFAULT_RESULT_SIZE, new FuzzyResultListener()));
    }

    /**
     * Applies a search reply through searchHandler, reading currentPage when the runnable runs to
     * choose between replacing and appending.
     */
    protected class FuzzyResultListener extends ActionListenerStub {
        @Override
        public void OK(Object obj) {
            final SearchBookResultColumninfos resultInfo = (SearchBookResultColumninfos) obj;
            searchHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Page 1 means a new search, so old results go before the new ones are added.
                    if (currentPage == 1) {
                        searchAdapter.clear();
                    }
                    if (resultInfo != null) {
                        totalPage = resultInfo.getTotalPage();
                        // A page with no books ends the loading indicators and turns load-more
                        // off.
                        if (resultInfo.getBookList() == null || resultInfo.getBookList() == null || resultInfo.getBookList().isEmpty()) {
                            refreshRecyclerView.notifySwipeFinish();
                            refreshRecyclerView.notifyLoadMoreFinish(false);
                            refreshRecyclerView.setLoadEnable(false);
                        } else {
                            searchAdapter.addBooks(resultInfo.getBookList());
                            refreshRecyclerView.notifySwipeFinish();
                            // More pages remain while currentPage is below totalPage; e.g. page 2
                            // of 3 keeps load-more on, page 3 of 3 turns it off.
                            if (currentPage < totalPage) {
                                refreshRecyclerView.notifyLoadMoreFinish(true);
                            } else {
                                refreshRecyclerView.notifyLoadMoreFinish(false);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void ERROR(int errorCode, String msg) {
            onFailed();
        }

        @Override
        public void HTTPERROR(int httpCode) {
            onFailed();
        }

        /**
         * Both error kinds end here. A failed later page rolls currentPage back so the next
         * load-more asks for the same page again, and load-more stays on; a failed first page
         * leaves it at 1 and turns load-more off.
         */
        private void onFailed() {
            searchHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean hasMore = currentPage > 1;
                    if (hasMore) {
                        currentPage--;
                    }
                    refreshRecyclerView.notifySwipeFinish();
                    refreshRecyclerView.notifyLoadMoreFinish(hasMore);
                }
            });
        }
    }
}
