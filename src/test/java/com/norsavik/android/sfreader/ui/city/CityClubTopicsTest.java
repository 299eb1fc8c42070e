/*
 * Follows the book store tab on the main screen to the lists it opens, using AppScreens helpers
 * and a local server shared by the class. Before each test a new process is begun, the user logs
 * in, and the main activity is opened and waited on until the store shows its first book.
 * Navigation tests tap a row or text, take the started activity with next(), and check that the
 * list shows the target book but not a store-front book. Other tests build an intent or view
 * directly to check the tag popup, news sharing, an empty news column and the topic grid's
 * measuring.
 */
package com.norsavik.android.sfreader.ui.city;

import static com.norsavik.android.sfreader.AppScreens.inRow;
import static com.norsavik.android.sfreader.AppScreens.list;
import static com.norsavik.android.sfreader.AppScreens.login;
import static com.norsavik.android.sfreader.AppScreens.next;
import static com.norsavik.android.sfreader.AppScreens.open;
import static com.norsavik.android.sfreader.AppScreens.rows;
import static com.norsavik.android.sfreader.AppScreens.tap;
import static com.norsavik.android.sfreader.AppScreens.texts;
import static com.norsavik.android.sfreader.AppScreens.waitUntil;
import static com.norsavik.android.sfreader.AppScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;

import com.norsavik.android.sfreader.AppScreens;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.norsavik.android.sfreader.ui.bookstore.BookstoreClassifyActivity;
import com.norsavik.android.sfreader.ui.bookstore.BookstoreClassifyInfoActivity;
import com.norsavik.android.sfreader.ui.bookstore.BookstoreDynamicColumnContentView;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.ui.topic.TopicActivity;
import com.norsavik.android.sfreader.ui.topic.TopicDetailActivity;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The book store tab's ways to more books: a column's "more" list, a category's books, a topic's books. */
@RunWith(RobolectricTestRunner.class)
public class CityClubTopicsTest {
    /**
     * Started once for the class and closed after all tests.
     */
    private static StandInServer server;
    /**
     * Reopened before each test by storeTab.
     */
    private ZQMainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void storeTab() throws Exception {
        AppScreens.newProcess();
        main = open(ZQMainActivity.class, login("13800000001", "reader1"));
        // Waiting for a known store-front book means every test starts with the store loaded.
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("山间小站"));
    }

    /** Taps view id of the book store's first row that shows text. */
    private void tapInRow(String text, int id) {
        // inRow finds the first row of the store list that contains text, then the view with id
        // inside it.
        tap(inRow((RecyclerView) main.findViewById(R.id.recycler_view), text, id));
    }

    private static List<String> listed(Activity screen, String book) {
        RecyclerView list = list(screen);
        // Waits until the rows include book, then reads them again so the returned list reflects
        // the loaded state.
        waitUntil(() -> rows(list).contains(book));
        return rows(list);
    }

    @Test
    public void columnMoreListsTheColumnsBooks() {
        tapInRow("社科", R.id.column_more);
        ZQCityRecommendMoreActivity more = next(main, ZQCityRecommendMoreActivity.class);
        List<String> books = listed(more, "河流简史");
        // Excluding the store-front book checks that the list came from the column and not from
        // the front page.
        assertTrue(books.toString(), books.contains("河流简史") && !books.contains("山间小站"));
    }

    @Test
    public void categoryListsItsBooks() {
        tapInRow("小说", R.id.classify_layout1);
        BookstoreClassifyActivity categories = next(main, BookstoreClassifyActivity.class);
        // The categories load after the screen opens, so the child category is waited for before
        // it is tapped.
        waitUntil(() -> withText(categories.getWindow().getDecorView(), "古典小说") != null);
        tap(withText(categories.getWindow().getDecorView(), "古典小说"));
        BookstoreClassifyInfoActivity category = next(categories, BookstoreClassifyInfoActivity.class);
        List<String> books = listed(category, "旧城灯火");
        assertTrue(books.toString(), books.contains("旧城灯火") && !books.contains("山间小站"));
    }

    @Test
    public void topicListsItsBooks() {
        tap(withText(main.getWindow().getDecorView(), "杂志"));
        TopicActivity topics = next(main, TopicActivity.class);
        waitUntil(() -> rows(list(topics)).contains("了解河流与城市的历史。"));
        tap(inRow(list(topics), "了解河流与城市的历史。", R.id.topic_iv));
        TopicDetailActivity topic = next(topics, TopicDetailActivity.class);
        List<String> books = listed(topic, "河流简史");
        assertTrue(books.toString(), books.contains("河流简史") && !books.contains("山间小站"));
    }

    @Test
    public void categoryMoreTagShowsEveryTag() {
        ZQClassifyInfo category = new ZQClassifyInfo();
        category.childList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            ZQClassifyInfo child = new ZQClassifyInfo();
            child.name = "古典小说" + i;
            category.childList.add(child);
        }
        Intent intent = new Intent(main, ZQCityClassifyInfoActivity.class)
                .putExtra("name", "小说").putExtra("data", category);
        ZQCityClassifyInfoActivity screen = open(ZQCityClassifyInfoActivity.class, intent);
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.zqCityClassifyInfoTagViewLayout)).getChildAt(0);
        // The last child of the first tag row is tapped; with twelve tags, the popup it opens must
        // list the last one, 古典小说12.
        tap(row.getChildAt(row.getChildCount() - 1));
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        assertTrue(texts(popup.getContentView()).contains("古典小说12"));
    }

    @Test
    public void newsShareOffersTheArticleShown() {
        NewEnterpriseInfo.NewEnterpriseColumn earlier = new NewEnterpriseInfo.NewEnterpriseColumn();
        earlier.title = "系统维护通知";
        // A different article is stored first, so the wait below can tell when the screen has
        // replaced it with the article loaded for message 3001.
        ZQUtils.setClubEnterpriseColumnInfo(earlier);
        Intent intent = new Intent(main, ZQEnterpriseInformationInfoActivity.class).putExtra("message_id", "3001");
        ZQEnterpriseInformationInfoActivity news = open(ZQEnterpriseInformationInfoActivity.class, intent);
        waitUntil(() -> ZQUtils.getClubEnterpriseColumnInfo() != earlier);
        // Share is triggered through the options menu item; the popup must quote the loaded
        // article's title, not the earlier one.
        shadowOf(news).getOptionsMenu().performIdentifierAction(R.id.menu_share, 0);
        PopupWindow popup = shadowOf(news.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && texts(popup.getContentView()).contains("把《读书月活动启动》"));
    }

    @Test
    public void newsColumnWithoutNewsStopsLoading() {
        // column 5 holds no news
        View column = BookstoreDynamicColumnContentView.newBookstoreDynamicColumnContentView(main, "5");
        RefreshRecyclerView list = (RefreshRecyclerView) column.findViewById(R.id.recycler_view);
        // onRefresh asks for column 5; refreshing must stop even though no news comes back.
        list.onRefresh();
        waitUntil(() -> !list.isRefreshing());
        assertTrue(!list.isRefreshing());
    }

    @Test
    public void topicSubTopicGridMeasuresPlainSizes() {
        tap(withText(main.getWindow().getDecorView(), "杂志"));
        TopicActivity topics = next(main, TopicActivity.class);
        waitUntil(() -> rows(list(topics)).contains("了解河流与城市的历史。"));
        tap(inRow(list(topics), "了解河流与城市的历史。", R.id.topic_iv));
        TopicDetailActivity topic = next(topics, TopicDetailActivity.class);
        listed(topic, "河流简史");
        View grid = topic.findViewById(R.id.topic_sub_layout);
        assertTrue(grid.getMeasuredWidth() > 0);
        // Equal values mean the measured width carries no state bits such as
        // MEASURED_STATE_TOO_SMALL.
        assertEquals(grid.getMeasuredWidth(), grid.getMeasuredWidthAndState());
    }
}
