/*
 * Checks the paging, tab and row-binding logic of the book store views by calling their
 * package-visible fields, listeners and adapters directly instead of driving whole screens. The
 * static block points the server URLs at a closed local port, so any real request fails. Tests
 * either feed answers by calling a listener's OK method themselves or wait for that failure to
 * play out. page() builds an answer with a total page count and empty books. Each view gets an
 * AppCompat-themed context so its layouts can inflate.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import static com.norsavik.android.sfreader.AppScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQCityColumnInfo;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import logic.bean.SearchBookResultColumninfos;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookstorePagingAndTabsTest {

    static {
        // Whatever the screens send goes to a closed port on this machine.
        System.setProperty("sfreader.zqsw.url", "http://127.0.0.1:9/zqswserver/");
        // The portal, platform and wap bases are redirected like the server base, so no screen
        // reaches a real host.
        System.setProperty("sfreader.portal.url", "http://127.0.0.1:9/portalapi/portalapi");
        System.setProperty("sfreader.platform.url", "http://127.0.0.1:9");
        System.setProperty("sfreader.wap.url", "http://127.0.0.1:9");
    }

    /**
     * Returns an answer with totalPages pages and books empty ZQBookInfo objects; only the count
     * matters to the list code checked here.
     */
    private static SearchBookResultColumninfos page(int totalPages, int books) {
        SearchBookResultColumninfos result = new SearchBookResultColumninfos();
        result.setTotalPage(totalPages);
        ArrayList<ZQBookInfo> list = new ArrayList<>();
        for (int i = 0; i < books; i++) {
            list.add(new ZQBookInfo());
        }
        result.setBookList(list);
        return result;
    }

    /** A classify list asks for the next page only while pages remain; each answer adds its
     *  books after the ones shown. */
    @Test
    public void classifyListLoadsMorePagesUntilTheLast() {
        // Wrapping the application in an AppCompat theme lets the view inflate AppCompat widgets,
        // which need such a theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        BookstoreClassifyInfoContentView view = BookstoreClassifyInfoContentView.newBookstoreClassifyInfoContentView(context);
        view.mClassifyInfo = new ZQClassifyInfo();

        // With no answer yet, the first load-more moves the current page to 1.
        view.onLoadMore();
        assertEquals(1, view.mCurrentClassifyInfoPage);

        // Calling OK directly delivers page 1 of 2 with three books, without any network.
        view.new QueryClassifyInfoListener().OK(page(2, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.mTotalClassifyInfoPages);
        assertEquals(3, view.mClassifyInfoListBooks.size());

        // Page 2 is requested because page 1 is below the 2 total pages.
        view.onLoadMore();
        assertEquals(2, view.mCurrentClassifyInfoPage);
        view.new QueryClassifyInfoListener().OK(page(2, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, view.mClassifyInfoListBooks.size());

        // The current page is already 2 of 2, so this call asks for nothing and the page stays at
        // 2.
        view.onLoadMore();
        assertEquals(2, view.mCurrentClassifyInfoPage);
    }

    /** The dynamic screen shows its tab strip once the columns arrive, one page per column, and
     *  event 36 switches to the column it names. */
    @Test
    public void dynamicTabsFollowTheColumnsAndSwitchOnEvent() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        BookstoreDynamicContentView view = BookstoreDynamicContentView.newBookstoreDynamicContentView(context);
        View tabs = view.findViewById(com.norsavik.android.sfreader.R.id.expanded_tablayout);
        assertEquals(View.GONE, tabs.getVisibility());

        NewEnterpriseInfo first = new NewEnterpriseInfo();
        first.columnId = 1;
        first.columnName = "One";
        NewEnterpriseInfo second = new NewEnterpriseInfo();
        second.columnId = 2;
        second.columnName = "Two";
        // Two columns give two pager pages, whose titles come from columnName.
        view.new QryEnterpirseNewsActionListener().OK(new ArrayList<>(Arrays.asList(first, second)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, view.mViewPager.getAdapter().getCount());
        assertEquals("Two", view.mViewPager.getAdapter().getPageTitle(1));

        // setInt(1) names page index 1, column Two; the pager moves without idling the looper, so
        // the switch happens within handleEvent.
        view.handleEvent(36, new ZQBinder.BinderData().setInt(1));
        assertEquals(1, view.mViewPager.getCurrentItem());
    }

    /** A load-more that fails leaves the list on the last page shown, so the next load-more asks
     *  for the page that failed instead of the one after it. */
    @Test
    public void classifyListAsksForAFailedPageAgain() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        BookstoreClassifyInfoContentView view = BookstoreClassifyInfoContentView.newBookstoreClassifyInfoContentView(context);
        view.mClassifyInfo = new ZQClassifyInfo();
        // Page 1 of 3 is shown first, so load-more is allowed.
        view.new QueryClassifyInfoListener().OK(page(3, 3));
        shadowOf(Looper.getMainLooper()).idle();

        // This request goes to the closed port and fails; the view then sets the current page back
        // to 1, which waitUntil waits for.
        view.onLoadMore();
        waitUntil(() -> view.mCurrentClassifyInfoPage == 1);
        // After the rollback, this load-more computes 1 + 1 = 2, the page that failed, instead of
        // 3.
        view.onLoadMore();
        assertEquals(2, view.mCurrentClassifyInfoPage);
        // That request fails too; waiting for it leaves nothing in flight for the next case.
        waitUntil(() -> view.mCurrentClassifyInfoPage == 1);
    }

    /** A column's news list that fails to load more asks for the failed page on the next
     *  load-more. */
    @Test
    public void newsColumnAsksForAFailedPageAgain() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        BookstoreDynamicColumnContentView view = BookstoreDynamicColumnContentView.newBookstoreDynamicColumnContentView(context, "3");
        // Removes any message with what 0 that creation queued on mH, so only the load-more calls
        // below act.
        view.mH.removeMessages(0);
        // Three total pages let load-more go on from page 1.
        view.mTotalDynamicColumnContentPages = 3;

        view.onLoadMore();
        // Waits for a message with what 3 on mH after the failed request; the second wait covers
        // the retry's failure, after which the page number must be 2 again.
        waitUntil(() -> view.mH.hasMessages(3));
        view.onLoadMore();
        waitUntil(() -> view.mH.hasMessages(3));
        assertEquals(2, view.mCurrentDynamicColumnContentPage);
    }

    /** A column's news list taken off the screen after a failed load stops asking again. */
    @Test
    public void newsColumnStopsRetryingOnceRemoved() {
        // A real activity gives the view a window, so removing it from its parent detaches it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookstoreDynamicColumnContentView view = BookstoreDynamicColumnContentView.newBookstoreDynamicColumnContentView(activity, "3");
        activity.setContentView(view);
        // Once attached, the view's request fails on the closed port and a message with what 3 is
        // queued on mH.
        waitUntil(() -> view.mH.hasMessages(3));

        ((ViewGroup) view.getParent()).removeView(view);
        // No idle runs between removal and this check, so detaching itself must drop the queued
        // message.
        assertFalse(view.mH.hasMessages(3));
    }

    /** A news row reused for an item with a source and a summary shows both, after an item
     *  without them. */
    @Test
    public void newsRowShowsSourceAndSummaryWhenReused() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        BookstoreDynamicColumnContentView view = BookstoreDynamicColumnContentView.newBookstoreDynamicColumnContentView(context, "3");
        NewEnterpriseInfo.NewEnterpriseColumn bare = new NewEnterpriseInfo.NewEnterpriseColumn();
        NewEnterpriseInfo.NewEnterpriseColumn full = new NewEnterpriseInfo.NewEnterpriseColumn();
        full.source = "Source";
        full.shortDesc = "Summary";
        // bare has no source or summary and full has both; binding one holder to each in turn
        // checks that whatever bare hid is shown again for full.
        view.mDynamicColumnDataList.add(bare);
        view.mDynamicColumnDataList.add(full);

        RecyclerView.Adapter adapter = view.mDynamicColumnDataAdapter;
        // A FrameLayout serves as the parent for inflation; view type 0 is used for both items.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.information_layout_rlay_type_tv).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.information_layout_rlay_introduce_tv).getVisibility());
    }

    /** A book without a mark is shown with a score of 0. */
    @Test
    public void classifyListShowsABookWithoutAMark() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        BookstoreClassifyInfoContentView view = BookstoreClassifyInfoContentView.newBookstoreClassifyInfoContentView(context);
        ZQBookInfo book = new ZQBookInfo();
        book.name = "Book";
        book.editorRecommend = "Intro";
        book.popularityCount = "1";
        // The book has a name, intro and popularity but no mark; the expected text is built with
        // ZQUtils.parseFloatWithFormat(0f), so it follows that method's format.
        view.mClassifyInfoListBooks.add(book);

        RecyclerView.Adapter adapter = view.mClassifyInfoRecyclerViewDataAdapter;
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(row, 0);
        TextView score = (TextView) row.itemView.findViewById(R.id.zqBookInfoBookRateScore);
        assertEquals(ZQUtils.parseFloatWithFormat(0f) + "分", score.getText().toString());
    }

    /** A column that arrives with no books still gets a row, so the book store list shows. */
    @Test
    public void bookstoreListTakesAColumnWithoutBooks() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        BookstoreAdapter adapter = new BookstoreAdapter(context);
        adapter.setColumns(new ArrayList<>(Arrays.asList(new ZQCityColumnInfo())));

        // With one column that has no books, getItemViewType(1) must still return a type the
        // adapter can build a holder for.
        assertNotNull(adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(1)));
    }
}
