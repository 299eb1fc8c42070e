package com.norsavik.android.sfreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.norsavik.android.sfreader.info.ZQBookInfoActivity;
import com.norsavik.android.sfreader.info.ZQBookInfoMusicActivity;
import com.norsavik.android.sfreader.book.*;
import com.norsavik.android.sfreader.search.SearchActivity;
import com.norsavik.android.sfreader.activity.*;
import com.norsavik.android.sfreader.register.ZQRegisterActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SweepP8b2ScratchTest {
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception { server = StandInServer.start(); }

    @AfterClass
    public static void stopServer() { server.close(); }

    static void login() {
        ZQLoginActivity login = Robolectric.buildActivity(ZQLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_accout_autotv)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_password_et)).setText("reader1");
        login.findViewById(R.id.login_tv).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        System.out.println("login -> " + shadowOf(login).peekNextStartedActivity());
    }

    static ZQBookInfo book(String id) { ZQBookInfo b = new ZQBookInfo(); b.bookId = id; return b; }

    @Test
    public void bookInfoCatalogComments() {
        login();
        Intent in = new Intent().putExtra("zq_bookinfo", book("100001")).putExtra("zq_frompage", "t");
        Activity info = start(ZQBookInfoActivity.class, in);
        waitUntil(() -> texts(info).contains("山间小站"), 15000);
        waitUntil(() -> false, 3000);
        print(info);
        info.findViewById(R.id.zqBookInfoCatalogLayout).performClick();
        Activity cat = next(info);
        waitUntil(() -> false, 4000);
        print(cat);
        info.findViewById(R.id.zqBookInfCommentMore).performClick();
        Activity com = next(info);
        waitUntil(() -> false, 4000);
        print(com);
    }

    @Test
    public void musicInfo() {
        login();
        Intent in = new Intent().putExtra("zq_bookinfo", book("200001")).putExtra("zq_frompage", "t");
        Activity info = start(ZQBookInfoMusicActivity.class, in);
        waitUntil(() -> texts(info).toString().contains("有声版"), 15000);
        waitUntil(() -> false, 3000);
        print(info);
    }

    @Test
    public void special() {
        login();
        Intent in = new Intent().putExtra("zq_frompage", "t").putExtra("zq_column_name", "冬日书单").putExtra("zq_web_url", "7001");
        Activity a = start(ZQBookSpecialActivity.class, in);
        waitUntil(() -> false, 5000);
        print(a);
    }

    @Test
    public void search() {
        login();
        Activity a = start(SearchActivity.class, new Intent());
        waitUntil(() -> false, 4000);
        print(a);
    }

    static Activity start(Class<? extends Activity> c, Intent in) {
        Activity a = Robolectric.buildActivity(c, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("started: " + intent);
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(c, intent);
        } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    static void waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) return;
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    static void print(Activity a) {
        System.out.println("SCREEN " + a.getClass().getSimpleName() + ": " + String.join(" | ", texts(a))
                + " / toast: " + ShadowToast.getTextOfLatestToast());
    }

    static List<String> texts(Activity a) { return texts(a.getWindow().getDecorView()); }

    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }
}
