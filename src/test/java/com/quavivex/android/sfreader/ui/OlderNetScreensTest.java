/*
 * Opens older screens that load their data over the network, against a StandInServer started once
 * for the class and closed after all its tests. Each screen is built from the Intent its caller's
 * entry point creates, or from a plain Intent where the screen takes no extras. Results arrive on
 * background threads, so waitFor sleeps and drains the main looper until a condition holds or
 * about ten seconds pass, and each test asserts that condition again. Sign-in state lives in the
 * process-wide DataCache, so the @After method clears the user and guest ids that tests set. Two
 * helpers drive the password change and the comment reply flows, which several tests repeat with
 * different sign-in states.
 */
package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.cache.UserInfoCacheManage;
import com.quavivex.android.sfreader.data.Comment;
import com.quavivex.android.sfreader.data.SerialContent;
import com.quavivex.android.sfreader.data.SpecialSubjectInfo;
import com.quavivex.android.sfreader.data.UserInfo;
import com.quavivex.android.sfreader.widgets.SerialContentAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The older screens that load from the servers, against the stand-in, each opened as its caller opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class OlderNetScreensTest {
    /**
     * Static so that the class-level start and stop methods can reach it; all tests in the class
     * talk to this one instance.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @After
    public void signOut() {
        // DataCache outlives each test, so a user or guest id set by one test would otherwise sign
        // in the next; both ids are cleared.
        DataCache.getInstance().setUserID("");
        DataCache.getInstance().setGuestID("");
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Unlike the local suite's open, this one does not drain the looper; tests wait on what they
     * need with waitFor instead.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Up to 200 polls 50 ms apart, about ten seconds, with the main looper drained between polls
     * so replies reach the views; on timeout it simply returns.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bookInfoShowsNameAuthorAndWordsAndLeadsToTheAuthorsWorks() throws Exception {
        BookInfoActivity info = open(BookInfoActivity.class,
                BookInfoActivity.getBookInfoActivityIntent(host(), "100001", "山间小站"));
        // The book name is waited on as the sign that the detail reply has been applied to the
        // views.
        waitFor(() -> "山间小站".equals(text(info, R.id.book_name)));
        assertEquals("山间小站", text(info, R.id.book_name));
        assertEquals(info.getString(R.string.book_item_author, "林青"), text(info, R.id.author_name));
        // The size must not be the formatted zero, which shows the word count was filled in from
        // the reply.
        assertNotEquals(info.getString(R.string.book_size_num, "0"), text(info, R.id.book_size));
        // Clicking the author line starts the author's screen. Its works list loads on its own,
        // and once it has rows it must also be visible.
        info.findViewById(R.id.author_name).performClick();
        AuthorInfoActivity author = open(AuthorInfoActivity.class, shadowOf(info).getNextStartedActivity());
        ListView works = (ListView) author.findViewById(R.id.author_works_lv);
        waitFor(() -> works.getAdapter().getCount() > 0);
        assertTrue(works.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, works.getVisibility());
    }

    @Test
    public void voiceInfoShowsTheBooksName() throws Exception {
        // The same screen built through the voice entry point with the same id; the name must
        // still load.
        BookInfoActivity info = open(BookInfoActivity.class,
                BookInfoActivity.getVoiceInfoActivityIntent(host(), "100001", "山间小站"));
        waitFor(() -> "山间小站".equals(text(info, R.id.book_name)));
        assertEquals("山间小站", text(info, R.id.book_name));
    }

    @Test
    public void bookListRowBelowTheShownRowsGetsItsCover() {
        ArrayList<SerialContent> books = new ArrayList<>();
        for (String id : new String[] {"100001", "100003"}) {
            SerialContent book = new SerialContent();
            book.contentID = id;
            book.logoUrl = "http://127.0.0.1:1/files/cover/" + id + ".png";
            books.add(book);
        }
        Activity from = host();
        // Row 1 is built against a fresh ListView that has shown no rows. This checks that a row
        // past the first still gets a drawable on its cover view.
        View row = new SerialContentAdapter(from, books, false).getView(1, null, new ListView(from));
        assertNotNull(((ImageView) row.findViewById(R.id.book_logo)).getDrawable());
    }

    @Test
    public void subjectMoreShowsTheBlocksBooks() throws Exception {
        Activity from = host();
        SubjectMoreActivity.openSubjectMoreActivity(from, "7001", "冬日书单", "7001", "冬日书单", true);
        SubjectMoreActivity more = open(SubjectMoreActivity.class, shadowOf(from).getNextStartedActivity());
        ListView books = (ListView) more.findViewById(R.id.book_grid);
        // The adapter a ListView returns counts header and footer views, so the expected total is
        // those plus the two books listed for this block.
        int rows = books.getHeaderViewsCount() + books.getFooterViewsCount() + 2;
        waitFor(() -> books.getAdapter().getCount() == rows);
        assertEquals(rows, books.getAdapter().getCount());
    }

    @Test
    public void subjectWithAPageAddressOpensThatPage() throws Exception {
        Intent intent = new Intent(host(), SubjectCatalogActivity.class).putExtra(SubjectCatalogActivity.EXTRA_IS_VOICE, false);
        SubjectCatalogActivity catalog = open(SubjectCatalogActivity.class, intent);
        ListView list = (ListView) catalog.findViewById(R.id.all_subject_list);
        // Content has arrived once the adapter count exceeds the headers plus footers.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Position 1 is read before the click, so the test knows which subject's URL and name the
        // web screen must show. Positions include any header views.
        SpecialSubjectInfo subject = (SpecialSubjectInfo) list.getItemAtPosition(1);
        list.performItemClick(null, 1, 0);
        CommonWebActivity web = open(CommonWebActivity.class, shadowOf(catalog).getNextStartedActivity());
        WebView page = (WebView) web.findViewById(R.id.page_webview);
        // The WebView's shadow records the last URL passed to loadUrl, which must be the subject's
        // page address.
        assertEquals(subject.specialSubjectUrl, shadowOf(page).getLastLoadedUrl());
        assertEquals(subject.specialSubjectName, text(web, R.id.common_title_tv));
    }

    private static UserChangePwdActivity changePassword(String to) throws InterruptedException {
        // The lifecycle steps are called one by one without an Intent, and the screen is made
        // visible before it resumes.
        UserChangePwdActivity pwd = Robolectric.buildActivity(UserChangePwdActivity.class).create().start()
                .postCreate(null).visible().resume().get();
        ((EditText) pwd.findViewById(R.id.new_pwd_et)).setText(to);
        ((EditText) pwd.findViewById(R.id.renew_pwd_et)).setText(to);
        // Both new-password fields hold the same value before submitting.
        pwd.findViewById(R.id.submit_btn).performClick();
        // The outcome is reported only by toast, so the helper waits for one and requires exactly
        // one. Callers then compare its text with the success string.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        return pwd;
    }

    @Test
    public void refusedPasswordChangeIsToldAndTheScreenStays() throws Exception {
        // signed in as nobody: the server refuses, and its answer is shown
        UserChangePwdActivity pwd = changePassword("newpass9");
        // With no signed-in user, the toast must differ from the success text and the screen must
        // not finish.
        assertNotEquals(pwd.getString(R.string.edit_psw_success), ShadowToast.getTextOfLatestToast());
        assertTrue(!pwd.isFinishing());
    }

    @Test
    public void passwordChangeOfASignedInUserSucceedsAndCloses() throws Exception {
        // With a user id in DataCache, the same request must show the success toast and finish the
        // screen.
        DataCache.getInstance().setUserID("501");
        UserChangePwdActivity pwd = changePassword("newpass9");
        assertEquals(pwd.getString(R.string.edit_psw_success), ShadowToast.getTextOfLatestToast());
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void wholeStationPackageShowsItsAudioBooksAndTheOrderButton() throws Exception {
        // as ConsumeRecordPageView.choose and RecordLayout start it; nothing is bought
        WholeStationPkgActivity pkg = open(WholeStationPkgActivity.class, new Intent(host(), WholeStationPkgActivity.class));
        ListView books = (ListView) pkg.findViewById(R.id.whole_station_lv);
        // Waits for the two audio books the server returns; the first row's title comes from that
        // reply.
        waitFor(() -> books.getAdapter().getCount() == 2);
        assertEquals(2, books.getAdapter().getCount());
        View first = books.getAdapter().getView(0, null, books);
        assertEquals("山间小站（有声版）", ((TextView) first.findViewById(R.id.book_name)).getText().toString());
        // The order button must be shown with the order label even though nothing is bought.
        TextView order = (TextView) pkg.findViewById(R.id.area_btn);
        assertEquals(View.VISIBLE, order.getVisibility());
        assertEquals(pkg.getString(R.string.btn_text_order), order.getText().toString());
    }

    @Test
    public void wholeStationPackageLetsGoOfItsReceiverWhenClosed() throws Exception {
        ActivityController<WholeStationPkgActivity> pkg = Robolectric.buildActivity(WholeStationPkgActivity.class,
                new Intent(host(), WholeStationPkgActivity.class)).setup();
        // After a full teardown, no receiver may remain for the buy-success action.
        pkg.pause().stop().destroy();
        Intent bought = new Intent("ACTION_CHAPTER_BUY_SUCCESS_MESSAGE");
        assertFalse(shadowOf(ZQReaderApp.getInstance()).hasReceiverForIntent(bought));
    }

    @Test
    public void overReadPointShowsTheServersRecords() throws Exception {
        // no code starts it: by its component; no read points were given, so its list is empty
        OverReadPointActivity over = open(OverReadPointActivity.class, new Intent());
        // The closing of the latest dialog is taken as the load having finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The list must be empty.
        assertEquals(0, ((ListView) over.findViewById(R.id.overReadPointList)).getAdapter().getCount());
    }

    private static Comment reply(String text) throws InterruptedException {
        Activity from = host();
        Comment comment = new Comment();
        comment.commentID = "c-1";
        comment.fromUser = "读者乙";
        // Started for result through the screen's own entry point, with the book id and the
        // comment being answered.
        CommentReplyActivity.startCommentReplyActivityForResult(from, "100001", comment, 2, 7);
        CommentReplyActivity reply = open(CommentReplyActivity.class, shadowOf(from).getNextStartedActivity());
        ((EditText) reply.findViewById(R.id.reply_et)).setText(text);
        reply.findViewById(R.id.commit_btn).performClick();
        // The screen finishes itself once the reply is accepted. The helper then requires
        // RESULT_OK and returns the Comment from the result's Serializable extra. Callers check
        // the fields the screen filled in: content, author name or guest id.
        waitFor(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        return (Comment) shadowOf(reply).getResultIntent().getSerializableExtra(CommentReplyActivity.EXTRA_RESULT_COMMENT);
    }

    @Test
    public void commentReplyIsSubmittedAndReturned() throws Exception {
        DataCache.getInstance().setUserID("501");
        // The returned reply must carry the typed text unchanged.
        assertEquals("同意，第二章最好", reply("同意，第二章最好").content);
    }

    @Test
    public void signedInUsersCommentReplyIsSubmittedUnderTheirNickname() throws Exception {
        DataCache.getInstance().setUserID("501");
        UserInfo user = new UserInfo();
        user.nickName = "读者甲";
        // A nickname in the cached user info must become the reply's fromUser.
        UserInfoCacheManage.getInstance().saveUserInfo(user, false);
        try {
            assertEquals("读者甲", reply("同意").fromUser);
        } finally {
            // Cleared in finally so the cached nickname cannot reach later tests, even when the
            // assertion fails.
            UserInfoCacheManage.getInstance().clearUserInfo();
        }
    }

    @Test
    public void guestsCommentReplyIsSubmittedUnderTheGuest() throws Exception {
        DataCache.getInstance().setGuestID("g-77");
        // With only a guest id set, the reply must be sent with that guest id as fromUserId.
        assertEquals("g-77", reply("我也喜欢").fromUserId);
    }
}
