/*
 * Drives older screens under Robolectric, each opened the way its caller opens it. Most tests
 * start from a plain host activity and call the screen's own static entry point. They then take
 * the Intent the host's shadow recorded and build the target screen from it. Each screen's data
 * comes from the device itself: a contacts provider registered in the test, bookmarks and notes
 * written to the local databases, saved preferences, or extras put in the Intent. Screens that
 * fill their lists off the main thread are polled with waitFor, and every test asserts the same
 * condition again afterwards.
 */
package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;
import com.quavivex.android.sfreader.dao.BookDigestsDB;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/** The older screens that work on this device's own data, each opened as its caller opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class OlderLocalScreensTest {

    /**
     * Builds a bare Activity through its whole setup lifecycle. It serves as a Context and as a
     * starter whose startActivity calls are recorded by its shadow, so getNextStartedActivity can
     * hand back the Intent a screen's entry point built.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs create, start, postCreate, resume and visible on the screen built from the given
     * Intent. It then drains the main looper once, so work posted while the screen was being
     * created has run before the test reads any view.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 100 times, 50 ms apart, which is about five seconds at most. Between polls it
     * drains the main looper, so results posted back from background threads reach the views. On
     * timeout it returns silently, which is why each caller repeats its check as an assertion.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The phone's contacts provider, which Robolectric lacks: the name and number of each person. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports the provider as ready; it holds no state, so there is nothing to
         * set up or to fail.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's own projection, so whatever columns the screen
            // asks for exist. Each row supplies exactly two values, so the projection must name
            // two columns or addRow throws. Selection, arguments and sort order are ignored, so
            // every query returns the same two rows.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"张三", "13800000003"});
            c.addRow(new Object[] {"李四", "13800000004"});
            return c;
        }

        /**
         * The provider is read-only here: it gives no MIME type, and insert, delete and update
         * change nothing and report null or zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsListThePhonesContacts() throws Exception {
        // The provider must be registered under the contacts authority before the screen opens, so
        // that the screen's contact queries resolve to it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Activity from = host();
        ContactActivity.openContactActivity(from);
        ContactActivity contacts = open(ContactActivity.class, shadowOf(from).getNextStartedActivity());
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        // The list fills asynchronously, so the test waits for both rows the provider returns.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void chapterSelectOffersTheChaptersLeftAfterTheStart() {
        // Three blank chapters with a start index of 1 leave two chapters after the start. The
        // limit of 5 is above that, so it cuts nothing and the grid has 3 - 1 = 2 cells.
        ChapterSelectActivity.ChapterInfoListData chapters = new ChapterSelectActivity.ChapterInfoListData();
        chapters.chapterList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            chapters.chapterList.add(new ChapterInfo());
        }
        Intent intent = new Intent(host(), ChapterSelectActivity.class);
        intent.putExtra(ChapterSelectActivity.EXTRA_CHAPTER_LIST, chapters);
        intent.putExtra(ChapterSelectActivity.EXTRA_CHAPTER_START_INDEX, 1);
        intent.putExtra(ChapterSelectActivity.EXTRA_MAX_SELECTABLE_CHAPTER_COUNT, 5);
        ChapterSelectActivity select = open(ChapterSelectActivity.class, intent);
        GridView grid = (GridView) select.findViewById(R.id.chapter_selecte_gridview);
        // The root layout must be visible once the screen has its chapter list.
        assertEquals(View.VISIBLE, select.findViewById(R.id.root_lay).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 0 is built straight from the adapter. Its label is chapter_select_count formatted
        // with 1, so the first cell offers a single chapter.
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.chapter_count_tv);
        assertEquals(select.getString(R.string.chapter_select_count, 1), first.getText().toString());
    }

    @Test
    public void specialShareSendsTheTextToTheSystemShare() {
        Intent intent = new Intent(host(), SpecialShareActivity.class).putExtra(Intent.EXTRA_TEXT, "推荐《山间小站》");
        SpecialShareActivity share = open(SpecialShareActivity.class, intent);
        assertEquals("推荐《山间小站》", ((EditText) share.findViewById(R.id.share_confirm_edit)).getText().toString());
        // Confirm must start a chooser. The real ACTION_SEND Intent sits in the chooser's
        // EXTRA_INTENT and carries the edited text, and the screen finishes itself after sending.
        share.findViewById(R.id.share_confirm_btn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("推荐《山间小站》", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }

    @Test
    public void aboutOtherRowsOpenTheirPages() {
        AboutOtherActivity about = open(AboutOtherActivity.class, new Intent());
        TextView guide = (TextView) about.findViewById(R.id.guide_lay);
        assertEquals(about.getString(R.string.about_other_guide), guide.getText().toString());
        // Each row starts a screen whose "url" extra is the matching page constant.
        // getNextStartedActivity removes the Intent it returns, so the second read sees the
        // cooperation row's start and not the guide row's.
        guide.performClick();
        assertEquals(EmbeddedWapConfigure.FAQ_URL, shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        about.findViewById(R.id.cooperation_lay).performClick();
        assertEquals(EmbeddedWapConfigure.COOPERATION_URL,
                shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void netHelpGoesBackToTheMainScreensShelf() {
        // Every one of the five address properties is set before the main screen is built. Any
        // request made during its setup therefore goes to the same port.
        for (String url : new String[] {"zqsw", "portal", "platform", "wap", "drm"}) {
            System.setProperty("sfreader." + url + ".url", "http://127.0.0.1:9/"); // a closed port: nothing answers
        }
        ActivityController<ZQMainActivity> main = Robolectric.buildActivity(ZQMainActivity.class);
        // The theme is set on the activity before setup inflates its layout, so the AppCompat
        // views are created under an AppCompat theme.
        main.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The pager is kept from before the round trip. The same pager must show tab 0 once the
        // main screen comes back.
        ViewPager tabs = (ViewPager) main.setup().get().findViewById(R.id.viewpager);
        NetHelpActivity.openNetHelpActivity(main.get());
        ActivityController<NetHelpActivity> help = Robolectric.buildActivity(NetHelpActivity.class,
                shadowOf(main.get()).getNextStartedActivity());
        // These calls follow the order Android uses when one screen covers another and then hands
        // back. Main pauses, help comes up, and main stops. After the click, help is torn down.
        // Main then gets the Intent that help started as a new Intent, and restarts and resumes.
        main.pause();
        help.setup();
        main.stop();
        help.get().findViewById(R.id.go_book_shelf_btn).performClick();
        help.pause().stop().destroy();
        main.newIntent(shadowOf(help.get()).getNextStartedActivity()).restart().start().resume();
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(help.get().isFinishing());
    }

    @Test
    public void bookmarkTimeIsShownAsADay() {
        Activity app = host();
        // Saves a local bookmark under the same content id that the Intent passes as ContentID;
        // the screen lists the bookmarks of that id.
        BookmarkDBHanlder.saveUserBookmark(app, BookmarkDBHanlder.newLocalUserBookmark("100001", "天还没亮",
                "第一章", "第一章", 0, "1", "山间小站", "", null));
        Intent intent = new Intent(app, BookMarkInfoActivity.class).putExtra("ContentID", "100001")
                .putExtra("ContentName", "山间小站");
        BookMarkInfoActivity marks = open(BookMarkInfoActivity.class, intent);
        ListView list = (ListView) marks.findViewById(R.id.bookMarkInfoList);
        View row = list.getAdapter().getView(0, null, list);
        String time = ((TextView) row.findViewById(R.id.bookmark_info_time)).getText().toString();
        // The row's time must begin with the word for today, so a mark saved moments ago is shown
        // by day rather than by full date.
        assertTrue(time, time.startsWith("今天"));
    }

    @Test
    public void notesShowTheirChapterTextAndRemark() {
        Activity app = host();
        BookDigests note = new BookDigests();
        note.contentId = "100001";
        note.contentName = "山间小站";
        note.chaptersName = "第二章 雨夜";
        note.content = "雨从半夜";
        note.msg = "开头很静";
        // The note is dated now.
        note.date = System.currentTimeMillis();
        // Saved under the content id the Intent passes. The row must show the chapter name as its
        // title and the remark (msg) as its message, not the quoted content.
        BookDigestsDB.getInstance(app).saveOrUpdateBookDigest(note);
        Intent intent = new Intent(app, MyNoteInfoActivity.class).putExtra("ContentID", "100001")
                .putExtra("ContentName", "山间小站");
        MyNoteInfoActivity notes = open(MyNoteInfoActivity.class, intent);
        ListView list = (ListView) notes.findViewById(R.id.myNoteInfoList);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("第二章 雨夜", ((TextView) row.findViewById(R.id.myNoteTitle)).getText().toString());
        assertEquals("开头很静", ((TextView) row.findViewById(R.id.myNoteMsg_tv)).getText().toString());
    }

    @Test
    public void bookOtherSetListsTheSetsBooks() {
        Activity from = host();
        ArrayList<ContentInfo> set = new ArrayList<>();
        for (String name : new String[] {"山间小站", "旧城灯火"}) {
            ContentInfo c = new ContentInfo();
            c.contentID = name;
            c.contentName = name;
            set.add(c);
        }
        // Opens through the static entry point with two books, a set id and a set name.
        BookOtherSetActivity.openBookOtherSetActivity(from, set, "s1", "冬日书单");
        BookOtherSetActivity other = open(BookOtherSetActivity.class, shadowOf(from).getNextStartedActivity());
        // A ListView with header or footer views returns an adapter that counts them, so a count
        // of exactly 2 means one row per book and no extra views.
        assertEquals(2, ((ListView) other.findViewById(R.id.more_boos_listview)).getAdapter().getCount());
    }

    @Test
    public void bookOtherSetLetsGoOfItsReceiverAndSubscriptionWhenClosed() {
        Intent intent = new Intent(host(), BookOtherSetActivity.class)
                .putExtra(BookOtherSetActivity.EXTRA_NAME_CONTENT_INFOS, new ArrayList<ContentInfo>());
        ActivityController<BookOtherSetActivity> other =
                Robolectric.buildActivity(BookOtherSetActivity.class, intent).setup();
        // After a full teardown, the broadcast receiver for the buy-success action and the
        // EventBus subscription must both be gone. A leftover registration would keep the
        // destroyed screen reachable and still getting events.
        other.pause().stop().destroy();
        Intent bought = new Intent("ACTION_CHAPTER_BUY_SUCCESS_MESSAGE");
        assertFalse(shadowOf(ZQReaderApp.getInstance()).hasReceiverForIntent(bought));
        assertFalse(EventBus.getDefault().isRegistered(other.get()));
    }

    @Test
    public void chapterSelectReturnsTheTappedCount() {
        ChapterSelectActivity.ChapterInfoListData chapters = new ChapterSelectActivity.ChapterInfoListData();
        chapters.chapterList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            chapters.chapterList.add(new ChapterInfo());
        }
        Intent intent = new Intent(host(), ChapterSelectActivity.class);
        intent.putExtra(ChapterSelectActivity.EXTRA_CHAPTER_LIST, chapters);
        intent.putExtra(ChapterSelectActivity.EXTRA_MAX_SELECTABLE_CHAPTER_COUNT, 5);
        ChapterSelectActivity select = open(ChapterSelectActivity.class, intent);
        GridView grid = (GridView) select.findViewById(R.id.chapter_selecte_gridview);
        // Tapping position 1, the second cell, must finish the screen with RESULT_OK and hand back
        // a count of 2, one more than the position.
        grid.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(2, shadowOf(select).getResultIntent()
                .getIntExtra(ChapterSelectActivity.EXTRA_RESULT_SELECTED_CHAPTER_COUNT, 0));
    }

    @Test
    public void helpTipToggleAfterAResetSavesTheHelpTipOnly() {
        SettingActivity settings = open(SettingActivity.class, new Intent(host(), SettingActivity.class));
        // Reset is confirmed through the dialog's OK button, and only the help-tip toggle is
        // clicked after it.
        settings.findViewById(R.id.reset_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        settings.findViewById(R.id.help_tip_btn).performClick();
        PreferencesUtil prefs = PreferencesUtil.getInstance(settings);
        // The help tip now reads off while the buy setting reads true, so the toggle wrote its own
        // preference and did not save the rest of the page's state.
        assertFalse(prefs.isHelpTip());
        assertTrue(prefs.getSettingBuy());
    }
}
