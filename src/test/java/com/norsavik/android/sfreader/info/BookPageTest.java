/*
 * Covers a book's page opened from the book store tab, against one StandInServer shared by the
 * class. Before each test the process is reset, reader2 signs in and the main screen opens, and
 * the test waits until the store shows a known title. bookPage taps a title and returns the
 * details page once it is wired, and rows flattens a list's adapter rows into their texts for
 * assertions. The tests check details and catalogue, posting comments with an empty one refused,
 * and an audio book opened through ZQUtils as the store would.
 */
package com.norsavik.android.sfreader.info;

import static com.norsavik.android.sfreader.AppScreens.login;
import static com.norsavik.android.sfreader.AppScreens.next;
import static com.norsavik.android.sfreader.AppScreens.open;
import static com.norsavik.android.sfreader.AppScreens.tap;
import static com.norsavik.android.sfreader.AppScreens.text;
import static com.norsavik.android.sfreader.AppScreens.texts;
import static com.norsavik.android.sfreader.AppScreens.waitUntil;
import static com.norsavik.android.sfreader.AppScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.norsavik.android.sfreader.AppScreens;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.book.ZQBookCatalogActivity;
import com.norsavik.android.sfreader.book.ZQBookCommentActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.ui.ZQMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A book's page opened from the book store: its details, catalogue and comments; an audio book's page. */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {
    private static StandInServer server;
    /**
     * Rebuilt before every test, so each test taps from a freshly opened store.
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
        main = open(ZQMainActivity.class, login("13800000002", "reader2"));
        // bookPage finds titles by their visible text, so the store must have loaded before any
        // test taps one.
        waitUntil(() -> withText(main.getWindow().getDecorView(), "旧城灯火") != null);
    }

    /** The book page of a book the store shows, once the server's details arrived. */
    private ZQBookInfoActivity bookPage(String name) {
        tap(withText(main.getWindow().getDecorView(), name));
        ZQBookInfoActivity page = next(main, ZQBookInfoActivity.class);
        // Tests tap the catalogue row right after this returns, so the page is handed back only
        // once that row has a click listener.
        waitUntil(() -> page.findViewById(R.id.zqBookInfoCatalogLayout).hasOnClickListeners());
        return page;
    }

    /**
     * Each row is built fresh through getView with no recycled view, so rows scrolled off screen
     * still count; a list with no adapter yet gives an empty result, which keeps the waits that
     * use it from failing early.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            out.addAll(texts(rows.getView(i, null, list)));
        }
        return out;
    }

    @Test
    public void detailsAndCatalogue() {
        ZQBookInfoActivity page = bookPage("旧城灯火");
        assertEquals("旧城灯火", text(page, R.id.zqBookInfoBookName));
        assertEquals("周远", text(page, R.id.zqBookInfoBookAuthor));
        assertEquals("未完结", text(page, R.id.zqBookInfoBookStatus));

        tap(page.findViewById(R.id.zqBookInfoCatalogLayout));
        ZQBookCatalogActivity catalogue = next(page, ZQBookCatalogActivity.class);
        ListView chapters = (ListView) catalogue.findViewById(R.id.zqBookCatalogListView);
        // Waiting for the exact size keeps the assertions from reading a half-filled list.
        waitUntil(() -> rows(chapters).size() == 3);
        // endsWith lets the first row carry any prefix, such as a number, before the chapter
        // title.
        assertTrue(rows(chapters).toString(), rows(chapters).get(0).endsWith("第一章 第一盏灯"));
        assertEquals(3, rows(chapters).size());
    }

    @Test
    public void twoCommentsArePostedAndAnEmptyOneRefused() {
        ZQBookInfoActivity page = bookPage("河流简史");
        tap(page.findViewById(R.id.zqBookInfoComment));
        ZQBookCommentActivity comments = next(page, ZQBookCommentActivity.class);
        waitUntil(() -> text(comments, R.id.zqBookCommentCount).startsWith("本书共"));
        EditText input = (EditText) comments.findViewById(R.id.zqBookCommentInput);
        View send = comments.findViewById(R.id.zqBookCommentSubmit);

        // Only spaces: the test expects this to count as empty and be refused.
        input.setText("  ");
        tap(send);
        // No wait before this check: the refusal toast is expected straight from the tap, with
        // nothing sent.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        for (String comment : new String[] {"写得扎实", "值得再读"}) {
            input.setText(comment);
            tap(send);
            // The wait sits inside the loop so the second comment is sent only after the first
            // shows in the list.
            waitUntil(() -> rows((ListView) comments.findViewById(R.id.zqBookCommentListView)).contains(comment));
        }
        // The count label can update after the rows do, so it gets its own wait.
        waitUntil(() -> text(comments, R.id.zqBookCommentCount).equals("本书共2条评论"));
        assertEquals("本书共2条评论", text(comments, R.id.zqBookCommentCount));
        List<String> shown = rows((ListView) comments.findViewById(R.id.zqBookCommentListView));
        // Counts the shown texts equal to one of the two comments, so a result of 2 means both
        // appear, while other texts in the rows, such as names or times, are ignored.
        assertEquals(shown.toString(), 2, shown.stream().filter(Arrays.asList("写得扎实", "值得再读")::contains).count());
    }

    @Test
    public void audioBookPage() {
        // the audio book list hands its books on as the store does (ZQUtils.startZQBookInfoActivity)
        ZQBookInfo book = new ZQBookInfo();
        book.bookId = "200002";
        book.name = "河流简史（有声版）";
        // With bookType2 = 2, startZQBookInfoActivity is expected to open ZQBookInfoMusicActivity,
        // which next() below looks for.
        book.bookType2 = 2;
        ZQUtils.startZQBookInfoActivity(main, new ZQBinder.BinderData().setString("BOOKCITY;").setObject(book));
        Activity page = next(main, ZQBookInfoMusicActivity.class);
        // The info layout turns visible once the page has its data, so the texts are read only
        // after that.
        waitUntil(() -> page.findViewById(R.id.zqBookInfoLayout).getVisibility() == View.VISIBLE);
        assertEquals("河流简史（有声版）", text(page, R.id.zqBookInfoBookName));
        assertEquals("主播：李琴", text(page, R.id.zqBookInfoBookAnchor));
        assertEquals("5集", text(page, R.id.zqBookChapter));
    }
}
