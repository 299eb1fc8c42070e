/*
 * Reads and writes settings through PreferencesUtil on the Robolectric application. It checks each
 * type's default, round trips, clamping and refused inputs. A second test switches the signed-in
 * user through DataCache to show that the recommend-book flag is stored separately for each user
 * id. The @After step resets the user id so later tests run signed out.
 */
package com.quavivex.android.sfreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivex.android.sfreader.cache.DataCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings go through the app's preferences provider and come back as the reader and login use them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

	@After
	public void signOut() {
		// An empty user id is what the flag test uses for the signed-out state, so resetting to it
		// keeps one test's user from leaking into the next.
		DataCache.getInstance().setUserID("");
	}

	@Test
	public void settingsComeBackByTypeWithTheirDefaultsWhenUnset() {
		PreferencesUtil p = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		// The unset defaults are system brightness on, volume paging on, read style -1 and a
		// remind delay of "45".
		assertTrue(p.getUseSystemBrightness());
		assertTrue(p.hasVolumeBut());
		assertEquals(-1, p.getUserReadStyle());
		assertEquals("45", p.getLongTimeRemindDelayTime());
		// booleans are kept as 0 / -1 ints
		assertTrue(p.setUseSystemBrightness(false));
		assertFalse(p.getUseSystemBrightness());
		assertTrue(p.setVolumeBut(false));
		assertFalse(p.hasVolumeBut());
		assertTrue(p.setVolumeBut(true));
		assertTrue(p.hasVolumeBut());
		// a size below the smallest step reads as the default 18
		assertEquals(18, p.getReadTextSize());
		p.setReadTextSize(8);
		// 8 reads back as 18 because it is below the smallest step, while 22 is kept as written.
		assertEquals(18, p.getReadTextSize());
		p.setReadTextSize(22);
		assertEquals(22, p.getReadTextSize());
		assertTrue(p.setReadLineSpaceType(1.0f));
		// A delta of 0 demands an exact float match, which 1.0f gives.
		assertEquals(1.0f, p.getReadLineSpaceType(), 0f);
		assertTrue(p.setCartoonPlaySpeed(5000L));
		assertEquals(5000L, p.getCartoonPlaySpeed());
		assertTrue(p.setLongTimeRemindDelayTime("30"));
		assertEquals("30", p.getLongTimeRemindDelayTime());
		assertTrue(p.setAccountImsiMap("42", "46003"));
		assertEquals("46003", p.getAccountImsiMap("42"));
		// An account with no stored value reads back as an empty string.
		assertEquals("", p.getAccountImsiMap("43"));
		// An empty account id is refused with false, and so is a null key.
		assertFalse(p.setAccountImsiMap("", "46003"));
		assertFalse(p.set3DESKey(null));
	}

	@Test
	public void userFlagsAreKeptPerSignedInUser() {
		PreferencesUtil p = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		DataCache.getInstance().setUserID("");
		// Signed out, setRecommendBook returns false, yet the flag still reads true.
		assertFalse(p.setRecommendBook());
		assertTrue(p.getRecommendBook());
		DataCache.getInstance().setUserID("42");
		// Each user id starts with the flag false; setting it for "42" does not carry over to
		// "43".
		assertFalse(p.getRecommendBook());
		assertTrue(p.setRecommendBook());
		assertTrue(p.getRecommendBook());
		DataCache.getInstance().setUserID("43");
		assertFalse(p.getRecommendBook());
		// getUserId returns the id most recently set through DataCache.
		assertEquals("43", p.getUserId());
	}
}
