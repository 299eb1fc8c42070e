/*
 * Drives the app under Robolectric against a StandInServer: it logs in, opens a chat from the org
 * list, reads the chat tab's pages, builds a group session through the contact search, and shares
 * a book into the first chat. Robolectric starts no activity by itself, so each step takes the
 * intent the previous screen started, checks its class and builds the activity from it. Network
 * answers come on the app's own threads, so steps poll with waitUntil, which keeps the main looper
 * running. The three shorter tests open the search result screen directly and check its picking
 * and reopening rules, and the helpers walk view trees to find lists and collect shown texts.
 */
package com.norsavik.android.sfreader.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.contact_selector.activity.NimContactSearchResultActivity;
import com.netease.nim.uikit.session.activity.MessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.info.ZQBookInfoMusicActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.nim.activity.ZQNimGroupActivity;
import com.norsavik.android.sfreader.nim.activity.ZQNimUserProfileActivity;
import com.norsavik.android.sfreader.ui.ZQMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Chat on the NIM stand-in: a session with an org member, the chat tab's lists, a group, a book shared. */
@RunWith(RobolectricTestRunner.class)
public class NimChatTest {

    @Test
    public void chatWithAnOrgMemberAGroupAndASharedBook() throws Exception {
        // The server is closed when the block ends, whether the test passes or fails.
        try (StandInServer server = StandInServer.start()) {
            // setup() runs create, start and resume, so the login views exist and can be filled
            // before the click.
            ZQLoginActivity login = Robolectric.buildActivity(ZQLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.user_accout_autotv)).setText("13800000001");
            ((EditText) login.findViewById(R.id.user_password_et)).setText("reader1");
            login.findViewById(R.id.login_tv).performClick();
            // Login is answered off the main thread, and next needs the started intent to be
            // recorded first.
            waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            ZQMainActivity main = next(login, ZQMainActivity.class);
            // Later steps open NIM screens, which rely on the client reporting a logged-in
            // account.
            waitUntil(() -> NIMClient.getAccount() != null);

            // the org list, the member of 运维组, his profile's 发消息: two texts sent, an empty one not
            ZQNimGroupActivity group = Robolectric.buildActivity(ZQNimGroupActivity.class).setup().get();
            ListView orgs = (ListView) group.findViewById(R.id.zqNimListView);
            waitUntil(() -> texts(orgs).contains("运维组"));
            // Row 2 is taken to be "运维组"; the wait that follows passes only when the same list
            // then shows "读者乙".
            orgs.performItemClick(null, 2, 2);
            waitUntil(() -> texts(orgs).contains("读者乙"));
            // Row 0 of the reloaded list is the member whose profile opens next.
            orgs.performItemClick(null, 0, 0);
            ZQNimUserProfileActivity profile = next(group, ZQNimUserProfileActivity.class);
            profile.findViewById(R.id.nim_profile_chat).performClick();
            MessageActivity chat = next(profile, MessageActivity.class);
            // The empty string in the middle checks that sending nothing adds no message.
            for (String text : new String[] {"你好", "", "明天见"}) {
                send(chat, text);
            }
            // The first ListView found in the window is the message list, and only the two
            // non-empty texts appear, in sending order.
            assertEquals("[你好, 明天见]", texts(lists(chat).get(0)).toString());

            // the chat tab: the session under Messages, the member under Contacts
            ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
            View nimFn = main.findViewById(R.id.zqNimAdvancedFn);
            // The button's visibility serves as the sign that the chat tab is shown before its
            // pager is read.
            waitUntil(() -> nimFn.getVisibility() == View.VISIBLE);
            // lists walks the pager depth first, so pages come in child order: Messages first,
            // Contacts second.
            List<ListView> pages = lists((ViewPager) main.findViewById(R.id.nim_viewpager));
            assertEquals(2, pages.size());
            assertEquals("[acc13800000002]", texts(pages.get(0)).toString());
            assertEquals("[acc13800000002]", texts(pages.get(1)).toString());

            // a group of the two staff found by name opens its session
            nimFn.performClick();
            idle();
            // The picker is started for a result, so it is read from the for-result queue.
            Intent selector = shadowOf(main).getNextStartedActivityForResult().intent;
            ContactSelectActivity select = Robolectric.buildActivity(ContactSelectActivity.class, selector).setup().get();
            select.findViewById(R.id.search_outside).performClick();
            EditText search = (EditText) select.findViewById(R.id.search_et);
            search.setText("读者");
            // Both halves of an Enter press are dispatched, and next then expects them to have
            // started the search result screen.
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            NimContactSearchResultActivity found = next(select, NimContactSearchResultActivity.class);
            ListView staff = (ListView) found.findViewById(R.id.refresh_view);
            waitUntil(() -> texts(staff).contains("读者乙"));
            // getView builds a fresh row for positions 0 and 1, and clicking its user_item picks
            // that contact, giving the two staff for the group.
            for (int i = 0; i < 2; i++) {
                staff.getAdapter().getView(i, null, staff).findViewById(R.id.user_item).performClick();
            }
            found.findViewById(R.id.btnSelect).performClick();
            waitUntil(() -> shadowOf(found).peekNextStartedActivity() != null);
            MessageActivity team = next(found, MessageActivity.class);
            // The session type extra tells a team chat from a one-to-one chat.
            assertEquals("Team", team.getIntent().getSerializableExtra(MessageActivity.EXTRA_SESSION_TYPE).toString());

            // a book shared from its page with a typed text arrives in the chosen session
            ZQBookInfo info = new ZQBookInfo();
            info.bookId = "200001";
            info.type = "2";
            // The app's own launcher gets the info object and the source string "bookstore"; the
            // intent it starts is built without the class check that next makes.
            ZQUtils.startZQBookInfoActivity(main, new ZQBinder.BinderData().setObject(info).setString("bookstore"));
            ZQBookInfoMusicActivity book = Robolectric.buildActivity(ZQBookInfoMusicActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            waitUntil(() -> texts(book.getWindow().getDecorView()).contains("山间小站（有声版）"));
            // Fires the share item as if chosen from the menu, which opens a popup window rather
            // than an activity.
            shadowOf(book).getOptionsMenu().performIdentifierAction(R.id.menu_share, 0);
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) pop.findViewById(R.id.sharePopInput)).setText("推荐一本有声书");
            pop.findViewById(R.id.pop_nim_share_btn).performClick();
            // The share screen's intent is read from the application's queue, not the book
            // activity's.
            Intent toShare = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            NimShareActivity share = Robolectric.buildActivity(NimShareActivity.class, toShare).setup().get();
            ListView targets = lists(share).get(0);
            // Row 0 of the first list is the target, and the checks below expect it to be the
            // earlier one-to-one session.
            targets.performItemClick(null, 0, 0);
            idle();
            // A new MessageActivity built from the earlier intent reloads the session, so the
            // check does not rest on the old instance's list.
            chat = Robolectric.buildActivity(MessageActivity.class, chat.getIntent()).setup().get();
            List<String> shown = texts(lists(chat).get(0));
            // The first argument prints the shown texts when the check fails.
            assertEquals(shown.toString(), "推荐一本有声书", shown.get(shown.size() - 1));
            assertEquals(4, lists(chat).get(0).getAdapter().getCount());
        }
    }

    @Test
    public void aSinglePickFromTheSearchDoesNotReopenThePicker() throws Exception {
        try (StandInServer server = StandInServer.start()) {
            ContactSelectActivity.Option option = new ContactSelectActivity.Option();
            // With multi off, one click on a row is the whole choice.
            option.multi = false;
            option.teamId = "team1";
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            NimContactSearchResultActivity.open(from, option, new HashSet<String>(), "读者");
            ActivityController<NimContactSearchResultActivity> found = Robolectric.buildActivity(
                    NimContactSearchResultActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            ListView staff = (ListView) found.get().findViewById(R.id.refresh_view);
            waitUntil(() -> texts(staff).contains("读者乙"));
            staff.getAdapter().getView(0, null, staff).findViewById(R.id.user_item).performClick();
            assertTrue(found.get().isFinishing());
            // Stopping after finishing must not start the picker again.
            found.pause().stop();
            assertNull(shadowOf(found.get()).getNextStartedActivity());
        }
    }

    @Test
    public void accountsPickedBeforeTheSearchShowPickedInItsRows() throws Exception {
        try (StandInServer server = StandInServer.start()) {
            ContactSelectActivity.Option option = new ContactSelectActivity.Option();
            // This account is passed as already picked before any search runs.
            option.alreadySelectedAccounts = new ArrayList<>(Arrays.asList("acc13800000002"));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            NimContactSearchResultActivity.open(from, option, new HashSet<String>(), "读者");
            NimContactSearchResultActivity found = Robolectric.buildActivity(
                    NimContactSearchResultActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            ListView staff = (ListView) found.findViewById(R.id.refresh_view);
            waitUntil(() -> texts(staff).contains("读者乙"));
            NimContactSearchResultActivity.NimContactSearchResultAdapter rows =
                    (NimContactSearchResultActivity.NimContactSearchResultAdapter) ((HeaderViewListAdapter) staff.getAdapter()).getWrappedAdapter();
            List<String> picked = new ArrayList<>();
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.isSelected(i)) {
                    picked.add(rows.getItem(i).getAccid());
                }
            }
            assertEquals("[acc13800000002]", picked.toString());
        }
    }

    @Test
    public void theSearchReopensThePickerOnlyWhenClosed() throws Exception {
        try (StandInServer server = StandInServer.start()) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            NimContactSearchResultActivity.open(from, new ContactSelectActivity.Option(), new HashSet<String>(), "读者");
            ActivityController<NimContactSearchResultActivity> found = Robolectric.buildActivity(
                    NimContactSearchResultActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            ListView staff = (ListView) found.get().findViewById(R.id.refresh_view);
            waitUntil(() -> texts(staff).contains("读者乙"));
            // Stopping while the screen is still open starts nothing.
            found.pause().stop();
            assertNull(shadowOf(found.get()).getNextStartedActivity());
            found.restart().resume();
            // Back closes the screen, and the stop after it is when the picker is started again.
            found.get().onBackPressed();
            found.pause().stop();
            assertEquals(ContactSelectActivity.class.getName(),
                    shadowOf(found.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static void send(MessageActivity chat, String text) {
        // Every EditText gets the text and every Button is clicked in depth-first order, so the
        // input field must come before the send button in the tree.
        for (View v : all(chat.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
            } else if (v instanceof Button) {
                v.performClick();
            }
        }
        idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Queued starts and posted work run before the next started intent is read.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Lets work the new activity posted during setup run.
        idle();
        return activity;
    }

    private static List<View> all(View view) {
        List<View> found = new ArrayList<>();
        // The root comes first, then each subtree in child order.
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<ListView> lists(Activity activity) {
        return lists(activity.getWindow().getDecorView());
    }

    private static List<ListView> lists(View view) {
        List<ListView> found = new ArrayList<>();
        for (View v : all(view)) {
            if (v instanceof ListView) {
                found.add((ListView) v);
            }
        }
        return found;
    }

    /** The shown texts under view, or of a list's rows. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Each row comes from getView with no view to reuse, so it is built fresh; a list with
            // no adapter yields nothing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                found.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view.getVisibility() == View.VISIBLE) {
            // Empty texts are left out, and EditText counts as a TextView, so typed input is
            // collected too.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                found.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's own threads answer, until condition holds or 20 s have passed. */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // When time runs out it returns without failing, and the step after it then fails on the
        // missing state.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Moving the looper clock 100 ms lets delayed posts fire, and the sleep gives the
            // app's threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
