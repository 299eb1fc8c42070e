package com.quavivex.android.sfreader.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Sw6ScreensTest {
    static StandInServer server;
    @BeforeClass public static void s() throws Exception { server = StandInServer.start(); }
    @AfterClass public static void e() { server.close(); }

    static Activity show(Class<? extends Activity> c, Intent in) {
        in.setClass(RuntimeEnvironment.getApplication(), c);
        try {
            Activity a = Robolectric.buildActivity(c, in).setup().get();
            for (int i = 0; i < 15; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(150);
            }
            View v = a.getWindow().getDecorView();
            System.out.println("SW6 screen " + c.getSimpleName() + " fin=" + a.isFinishing() + " toast=" + ShadowToast.getTextOfLatestToast() + " : " + Sw6ScratchTest.texts(v));
            return a;
        } catch (Throwable t) {
            System.out.println("SW6 screen " + c.getSimpleName() + " CRASH " + t);
            t.printStackTrace(System.out);
            return null;
        }
    }

    @Test
    public void screens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.brarovan.httpsdk.constant.ActionConstant.user_id = 501;
        com.brarovan.httpsdk.constant.ActionConstant.phone_number = "13800000001";
        String only = System.getProperty("sw6.only", "");
        if (only.isEmpty() || only.contains("BookInfo")) show(BookInfoActivity.class, new Intent().putExtra("EXTRA_CONTENT_ID", "100001").putExtra("EXTRA_CONTENT_NAME", "山间小站"));
        if (only.isEmpty() || only.contains("Author")) show(AuthorInfoActivity.class, new Intent().putExtra("author_id", "林青").putExtra("author_name", "林青"));
        if (only.isEmpty() || only.contains("BookMark")) show(BookMarkInfoActivity.class, new Intent().putExtra("ContentID", "100001").putExtra("ContentName", "山间小站"));
        if (only.isEmpty() || only.contains("Note")) show(MyNoteInfoActivity.class, new Intent().putExtra("ContentID", "100001").putExtra("ContentName", "山间小站"));
        if (only.isEmpty() || only.contains("Consume")) show(ConsumeRecordActivity.class, new Intent());
        if (only.isEmpty() || only.contains("ConsumePage")) show(ConsumeRecordPageActivity.class, new Intent());
        if (only.isEmpty() || only.contains("Font")) show(FontListviewActivity.class, new Intent());
        if (only.isEmpty() || only.contains("Setting")) show(SettingActivity.class, new Intent());
        if (only.isEmpty() || only.contains("NetSite")) show(NetSiteSettingActivity.class, new Intent());
        if (only.isEmpty() || only.contains("Eye")) show(EyeExerciseAcitivity.class, new Intent());
        if (only.isEmpty() || only.contains("Special")) show(SpecialSubjectActivity.class, new Intent().putExtra("special_subject_id", "7001").putExtra("special_subject_name", "冬日书单").putExtra("special_subject_type", "1"));
        if (only.isEmpty() || only.contains("SubjectCat")) show(SubjectCatalogActivity.class, new Intent());
        if (only.isEmpty() || only.contains("CommonCat")) {
            com.quavivex.android.sfreader.data.CatalogInfo ci = new com.quavivex.android.sfreader.data.CatalogInfo();
            ci.catalogID = "11"; ci.catalogName = "cat";
            show(CommonCatalogActivity.class, new Intent().putExtra(CommonCatalogActivity.EXTRA_NAME_CATALOG_INFO, ci).putExtra(CommonCatalogActivity.EXTRA_NAME_CHANNEL_ID, "1"));
        }
        if (only.isEmpty() || only.contains("Web")) show(CommonWebActivity.class, new Intent().putExtra("url", System.getProperty("sfreader.static.url") + "/files/page/help.html").putExtra("title", "web"));
        if (only.isEmpty() || only.contains("Update")) {
            Activity set = show(SettingActivity.class, new Intent());
            set.findViewById(R.id.check_version).performClick();
            for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); Thread.sleep(150); }
            Intent u = shadowOf(set).getNextStartedActivity();
            System.out.println("SW6 update started " + u + " toast=" + ShadowToast.getTextOfLatestToast());
            if (u != null) show(com.quavivex.android.sfreader.update.UpdateActivity.class, u);
        }
        if (only.isEmpty() || only.contains("Catalog")) {
            Activity bi = show(BookInfoActivity.class, new Intent().putExtra("EXTRA_CONTENT_ID", "100001").putExtra("EXTRA_CONTENT_NAME", "山间小站"));
            for (int id : new int[] {R.id.catalog_more, R.id.catalog_mulu_more, R.id.author_name}) {
                View b = bi.findViewById(id);
                System.out.println("SW6 click " + bi.getResources().getResourceEntryName(id) + " vis=" + (b == null ? null : b.getVisibility()));
                if (b == null) continue;
                b.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent n = shadowOf(bi).getNextStartedActivity();
                System.out.println("SW6 click -> " + n);
                if (n != null) try { show((Class<? extends Activity>) Class.forName(n.getComponent().getClassName()), n); } catch (Exception x) { System.out.println("SW6 " + x); }
            }
        }
    }
}
