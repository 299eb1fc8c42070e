/*
 * Registers SharedPreferencesProvider under its own authority and obtains
 * EmbeddedWapPreferencesUtil. It then checks that the yuanchuang default channel reads 1 before
 * any write and reads back a value once it is set.
 */
package com.pelrotra.sfreader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norsavik.android.sfreader.SharedPreferencesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The embedded-wap setting is written and read back through the preferences provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmbeddedWapPreferencesUtilTest {

	@Test
	public void yuanchuangDefaultChannelRoundTrips() {
		// Registered before getInstance so the util's reads and writes reach a live provider; the
		// authority is taken from the provider's own getUri(0).
		Robolectric.setupContentProvider(SharedPreferencesProvider.class,
				SharedPreferencesProvider.getUri(0).getAuthority());
		EmbeddedWapPreferencesUtil prefs = EmbeddedWapPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

		assertEquals(1, prefs.getYuanchuangDefaultChannel());
		// The setter reports a successful write by returning true.
		assertTrue(prefs.setYuanchuangDefaultChannel(3));
		assertEquals(3, prefs.getYuanchuangDefaultChannel());
	}
}
