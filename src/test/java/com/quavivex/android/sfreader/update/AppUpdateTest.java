/*
 * Checks AppUpdate.checkUpdate against StandInServer, with ClientInfoUtil.CLIENT_VERSION set below
 * the served version and then equal to it. Before each test, the client info cached in DataCache
 * is cleared so every check starts with no stored answer. An older client gets an UpdateActivity
 * intent started from the calling activity, and the test checks that screen's size and message
 * fields. A current client ends with the info cached and no activity started.
 */
package com.quavivex.android.sfreader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.util.ClientInfoUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Checking for a new version against the stand-in, whose version (1) is the app's own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class AppUpdateTest {
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Before
	public void noCachedCheck() {
		DataCache.getInstance().setClientInfo(null);
	}

	/**
	 * Unlike the other helpers, this waitFor does not assert at the end. Each test asserts after
	 * it, so a timeout shows up as the specific check that failed.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	@Test
	public void anOlderClientIsOfferedTheDataSetsFile() throws Exception {
		// CLIENT_VERSION is a static field, so it stays changed for later tests in the same run;
		// each test sets its own value first.
		ClientInfoUtil.CLIENT_VERSION = "0.9.0";
		Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
		AppUpdate.checkUpdate(settings, true);
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
		// line can still take it.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent offer = shadowOf(settings).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		// The offered intent builds the screen. Its size field uses the check_client_update_size
		// resource with the file's 148 bytes shown as "148 B".
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
		// stubs/server/data/update/sfreader-1.apk: 148 bytes
		assertEquals(update.getString(R.string.check_client_update_size, "148 B"),
				((TextView) update.findViewById(R.id.update_size)).getText().toString());
		assertEquals("修正若干问题", ((TextView) update.findViewById(R.id.update_message)).getText().toString());
	}

	@Test
	public void aCurrentClientIsOfferedNothing() throws Exception {
		ClientInfoUtil.CLIENT_VERSION = "1.0.0";
		Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
		AppUpdate.checkUpdate(settings, true);
		// The cached client info appearing is the sign the check has finished. Only after that
		// does having no started activity mean nothing was offered.
		waitFor(() -> DataCache.getInstance().getClientInfo() != null);
		assertTrue(DataCache.getInstance().getClientInfo() != null);
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
