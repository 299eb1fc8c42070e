/*
 * Static helpers for Robolectric tests that drive the app's real screens. They reset the app's
 * static state as a new process would, sign in through the login screen, and follow started
 * intents to the next activity. They also wait for background replies while advancing the main
 * looper, and find, read and tap views by their shown text. The reading helpers walk the view tree
 * depth-first and skip any subtree that is not VISIBLE, so texts, withText and tap agree on what
 * counts as shown. RecyclerView rows are read only after scrollTo has made the list bind and lay
 * out that position.
 */
package com.norsavik.android.sfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests against the stand-in servers share: a new process, the login, the screens and their texts. */
public final class AppScreens {
    private AppScreens() {
    }

    /** A new process: the app keeps its main screen and its settings in static fields, never cleared. */
    public static void newProcess() throws Exception {
        for (Field kept : new Field[] {ZQUtils.class.getDeclaredField("mMainActivity"),
                SESharedPerferencesUtil.class.getDeclaredField("instance")}) {
            kept.setAccessible(true);
            // Both fields are static, so null is passed as the target. Clearing them makes the app
            // build its main screen reference and settings instance again instead of reusing
            // another test's.
            kept.set(null, null);
        }
        // Reports external storage as mounted, so code that checks it finds storage ready.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Signs in on the login screen with an account of stubs/server/data/users.tsv; the screen it opens next. */
    public static Intent login(String account, String password) {
        ZQLoginActivity login = Robolectric.buildActivity(ZQLoginActivity.class).setup().get();
        // Runs the tasks posted during setup before the fields are filled in.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.user_accout_autotv)).setText(account);
        ((EditText) login.findViewById(R.id.user_password_et)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        // peekNextStartedActivity leaves the intent in place so that getNextStartedActivity below
        // can still take it. If 20 s pass first, next is null and the assertion names the account.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("login of " + account + " failed", next);
        return next;
    }

    /** The screen that from started last, created and shown as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second call for the same screen sees
        // the intent started after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // open builds the activity through create, start and resume, then drains the main looper
        // so posted work has run before the caller looks at it.
        return open(expected, intent);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper while the app's threads answer, until condition holds or 20 s have passed. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time because the app's own threads run in real time, while
        // the looper's clock moves only through idleFor.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the paused main looper's clock by 100 ms and runs whatever became due, such
            // as delayed posts and layout frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                // On timeout this returns without failing, and the caller's next assertion reports
                // the problem.
                return;
            }
            try {
                // Gives background threads real time to answer before the next check.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A GONE or INVISIBLE view hides its whole subtree, and a null view gives an empty list.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Empty texts are skipped, so the list holds only words that are actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is text, or null. */
    public static View withText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, so styled or spanned text
        // still matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps view, or its nearest ancestor that takes taps, as a finger on it would. */
    public static void tap(View view) {
        View target = view;
        // Climbs while the view has no click listener. The climb stops at the root when its parent
        // is not a View, and then the root itself is clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every row of a list, each row scrolled into view and laid out. */
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder row = scrollTo(list, p);
            // A position that got no view holder adds nothing instead of failing.
            out.addAll(row == null ? new ArrayList<>() : texts(row.itemView));
        }
        return out;
    }

    /** Row p of list scrolled into view, once the list has laid it out (a frame later). */
    private static RecyclerView.ViewHolder scrollTo(RecyclerView list, int p) {
        list.scrollToPosition(p);
        // 50 ms of looper time lets the list run the layout pass that the scroll requested. Until
        // then, findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(p);
    }

    /** The view id of the first row of list that shows text, scrolled into view. */
    public static View inRow(RecyclerView list, String text, int id) {
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder row = scrollTo(list, p);
            // The row must both show text and contain a view with id; otherwise later rows are
            // tried.
            if (row != null && texts(row.itemView).contains(text) && row.itemView.findViewById(id) != null) {
                return row.itemView.findViewById(id);
            }
        }
        // Reached when no row matched, which includes an empty list or a list with no adapter.
        throw new AssertionError("no row shows " + text);
    }

    /** The first list of the screen. */
    public static RecyclerView list(Activity screen) {
        return first(screen.getWindow().getDecorView(), RecyclerView.class);
    }

    private static <V extends View> V first(View view, Class<V> type) {
        // The starting view itself counts first, then its children depth-first, so the first match
        // in layout order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        // Throws if id is not found on the screen or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
