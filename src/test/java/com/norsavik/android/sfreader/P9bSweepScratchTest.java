package com.norsavik.android.sfreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryAudioBookDetailByColumnIdAction;
import com.norsavik.android.sfreader.account.*;
import com.norsavik.android.sfreader.account.message.ZQUserMessageActivity;
import com.norsavik.android.sfreader.account.note.ZQModifyUserNoteActivity;
import com.norsavik.android.sfreader.account.userinfo.*;
import com.norsavik.android.sfreader.activity.MainActivity;
import com.norsavik.android.sfreader.guide.ZQPageGuideActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.nim.activity.*;
import com.norsavik.android.sfreader.play.ui.*;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.splash.ZQSplashActivity;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class P9bSweepScratchTest {
    private static StandInServer server;
    @BeforeClass public static void s() throws Exception { server = StandInServer.start(); }
    @AfterClass public static void e() { server.close(); }

    @Test
    public void sweep() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ZQSplashActivity splash = next(launcher, ZQSplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] allowed = new int[asked.requestedPermissions.length];
        Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ZQPageGuideActivity guide = next(splash, ZQPageGuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_vp);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tbn_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ZQLoginActivity login = next(guide, ZQLoginActivity.class);
        ((EditText) login.findViewById(R.id.user_accout_autotv)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_password_et)).setText("reader1");
        login.findViewById(R.id.login_tv).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        ZQMainActivity main = next(login, ZQMainActivity.class);
        waitUntil(() -> false, 3000);
        print("main", main);

        String only = System.getProperty("p9only", "");
        List<Class<? extends Activity>> list = Arrays.asList(ZQAboutActivity.class, ZQFeedBackActivity.class,
                ZQFindPasswordActivity.class, ZQModifyPwdActivity.class, ZQModifyNameActivity.class,
                ZQPushSetActivity.class, ZQQrcodeActivity.class, ZQUserExperienceActivity.class,
                ZQUserIntegralDetailActivity.class, ZQUserIntegralRuleActivity.class, ZQUserSignActivity.class,
                ZQUserTaskActivity.class, ZQUserMessageActivity.class, ZQModifyUserNoteActivity.class,
                ZQUserInfoActivity.class, ZQPlayerTimingActivity.class, ReadSoundBookDownloadList.class,
                ZQNimGroupActivity.class, ZQNimUserProfileActivity.class, VideoPlayActivity.class);
        for (Class<? extends Activity> c : list) {
            if (!only.isEmpty() && !only.contains(c.getSimpleName())) continue;
            open(main, new Intent(main, c));
        }
        if (only.isEmpty() || only.contains("Player")) {
            AtomicReference<Object> detail = new AtomicReference<>();
            ZQThreadDispatcher.dispatch(new QryAudioBookDetailByColumnIdAction(main, "200001", new ActionListener() {
                @Override public void OK(Object o) { detail.set(o); }
                @Override public void ERROR(int i, String s) { detail.set("ERR " + i + " " + s); }
                @Override public void HTTPERROR(int i) { detail.set("HTTP " + i); }
            }));
            waitUntil(() -> detail.get() != null, 10000);
            System.out.println("P9B detail " + detail.get());
            if (detail.get() instanceof logic.hzdracom.reader.bean.AudioBookDetail) {
                Intent i = PlayerActivity.getStartIntent(main, "200001",
                        (logic.hzdracom.reader.bean.AudioBookDetail) detail.get(), 1);
                Activity p = open(main, i);
                if (p != null) {
                    View play = p.findViewById(R.id.audio_seekbar);
                    System.out.println("P9B play view " + play);
                }
            }
        }
    }

    private Activity open(Activity from, Intent intent) {
        String name = intent.getComponent().getShortClassName();
        try {
            Activity a = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            waitUntil(() -> false, 3000);
            print(name, a);
            System.out.println("P9B toast " + name + ": " + ShadowToast.getTextOfLatestToast());
            return a;
        } catch (Throwable t) {
            System.out.println("P9B FAIL " + name + ": " + t);
            t.printStackTrace(System.out);
            return null;
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) return;
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private static void print(String name, Activity activity) {
        List<String> shown = texts(activity.getWindow().getDecorView());
        System.out.println("P9B screen " + name + ": "
                + String.join(" | ", shown.subList(0, Math.min(30, shown.size()))));
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }
}
