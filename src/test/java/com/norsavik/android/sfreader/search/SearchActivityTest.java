/*
 * Checks SearchActivity's paging and search history without a network. Each search or load-more is
 * answered by calling the activity's FuzzyResultListener with a built result page and then idling
 * the main looper. rows() counts the items of the RecyclerView found among refresh_view's
 * children, so it depends on that layout. tearDown closes ZQSearchHistoryDb so the next test opens
 * it anew.
 */
package com.norsavik.android.sfreader.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import logic.bean.SearchBookResultColumninfos;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
        ZQSearchHistoryDb.uninit();
    }

    /**
     * Builds a result with the given total page count and that many books, named book0, book1 and
     * so on, each with mark "4.5".
     */
    private static SearchBookResultColumninfos page(int totalPage, int books) {
        SearchBookResultColumninfos info = new SearchBookResultColumninfos();
        info.setTotalPage(totalPage);
        List<ZQBookInfo> list = new ArrayList<ZQBookInfo>();
        for (int i = 0; i < books; i++) {
            ZQBookInfo b = new ZQBookInfo();
            b.name = "book" + i;
            b.mark = "4.5";
            list.add(b);
        }
        info.setBookList(list);
        return info;
    }

    private static int rows(SearchActivity a) {
        ViewGroup refresh = (ViewGroup) a.findViewById(R.id.refresh_view);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            View child = refresh.getChildAt(i);
            if (child instanceof RecyclerView) {
                return ((RecyclerView) child).getAdapter().getItemCount();
            }
        }
        // Fails the test when refresh_view holds no RecyclerView child.
        throw new AssertionError("no list");
    }

    private static void answer(SearchActivity a, SearchBookResultColumninfos result) {
        a.new FuzzyResultListener().OK(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchesAreRememberedAndLaterPagesAppend() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();

        a.onSearchAction("java", 0);
        answer(a, page(2, 10));
        assertEquals(10, rows(a));
        // totalPage 2 allows a second page, whose 5 books are appended to the 10 shown: 10 + 5 =
        // 15.
        a.onLoadMore();
        answer(a, page(2, 5));
        assertEquals(15, rows(a));

        // a new search starts again at page 1
        a.onSearchAction("kotlin", 0);
        answer(a, page(1, 3));
        assertEquals(3, rows(a));
        // Repeating "kotlin" still leaves two history entries, java and kotlin, with the latest
        // first. No result is given for this search because only history is checked.
        a.onSearchAction("kotlin", 0);
        List<String> history = ZQSearchHistoryDb.getAllHistroy(a);
        assertEquals(2, history.size());
        assertEquals("kotlin", history.get(0));
    }
}
