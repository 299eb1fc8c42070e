package com.norsavik.android.sfreader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.service.UpdateApkService;
import com.norsavik.android.sfreader.widget.VersionDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import logic.shared.local.data.NoFormateConsts;

/** The About screen's version check against the stand-in, whose data set holds the app's version. */
@RunWith(RobolectricTestRunner.class)
public class ZQAboutActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Waits up to 20 s, giving 100 ms of looper time and a 50 ms sleep per round. On timeout
        // it returns without failing.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The installed version as the app reads it (NoFormateConsts.version, final once the build config is read). */
    private static void installedVersion(int version) throws Exception {
        Field f = NoFormateConsts.class.getField("version");
        // Unsafe writes the int straight into the static field's storage, which plain reflection
        // refuses for a static final field. For example, an installed 40 written as 39 makes the
        // data set's version the newer one.
        Field u = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        u.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) u.get(null);
        unsafe.putInt(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), version);
    }

    private static Dialog check() throws InterruptedException {
        // The dialog already showing is remembered so that a dialog left from an earlier check is
        // not taken as this one's. If no new dialog came, as when only a toast answered, null is
        // returned.
        Dialog before = ShadowDialog.getLatestDialog();
        ZQAboutActivity about = Robolectric.buildActivity(ZQAboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZQAboutActivity.class)).setup().get();
        about.findViewById(R.id.about_check_update_rl).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    /** The installed version is the data set's: the check says so and offers nothing. */
    @Test
    public void currentVersionIsTheLatest() throws Exception {
        // No dialog is expected, only the toast saying the installed version is already the
        // latest.
        assertNull(check());
        assertEquals("您使用的已是最新版本，谢谢使用", ShadowToast.getTextOfLatestToast());
    }

    /** An older one installed: the newer is offered and downloaded, and the next check installs it. */
    @Test
    public void olderInstalledVersionIsOfferedDownloadedAndInstalled() throws Exception {
        int installed = NoFormateConsts.version;
        installedVersion(installed - 1);
        try {
            Dialog offer = check();
            assertTrue(offer instanceof VersionDialog);
            // Confirming the offer starts UpdateApkService, but Robolectric only records the
            // start. The test therefore builds the service and calls onStart itself with the same
            // intent.
            offer.findViewById(R.id.version_dialog_ok).performClick();
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(UpdateApkService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(UpdateApkService.class, start).create().get().onStart(start, 1);
            // The download counts as finished once the service broadcasts UPDATE_APK.
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(i -> UpdateApkService.UPDATE_APK.equals(i.getAction())));

            // With the file downloaded, the next check's dialog is expected to offer installing
            // now instead of downloading.
            Dialog install = check();
            TextView ok = install.findViewById(R.id.version_dialog_ok);
            assertEquals("立即安装", ok.getText().toString());
            ok.performClick();
            // Installing is expected as an ACTION_VIEW with the APK MIME type on a downloaded file
            // that is not empty.
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/vnd.android.package-archive", view.getType());
            assertTrue(new File(view.getData().getPath()).length() > 0);
        } finally {
            // Restoring in finally keeps the lowered version from leaking into later tests, even
            // when an assertion fails.
            installedVersion(installed);
        }
    }
}
