/*
 * Checks UpdateInfo.hasUpdate through a helper that fixes every constructor argument except the
 * offered and the client version, so only the version comparison decides the result.
 */
package com.quavivex.android.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateInfoTest {

	private static boolean offers(String updateVersion, String clientVersion) {
		return new UpdateInfo(false, "", 1, "http://127.0.0.1/update.apk", updateVersion, clientVersion).hasUpdate();
	}

	/** Versions compare number by number: the same one written shorter, or an older one, is no update. */
	@Test
	public void onlyAHigherVersionIsAnUpdate() {
		assertFalse(offers("1", "1.0.0"));
		assertFalse(offers("1.0.9", "1.0.10"));
		assertTrue(offers("1.0.10", "1.0.9"));
		assertTrue(offers("2", "1.0.0"));
	}
}
