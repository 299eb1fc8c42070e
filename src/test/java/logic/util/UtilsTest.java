/*
 * Checks the string, date and folder helpers of Utils, MD5, DateUtil and SDcardUtil against fixed
 * inputs under Robolectric; the relative-time cases are measured back from the current clock.
 */
package logic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Calendar;

/** The rules callers rely on: empty checks, MD5 of passwords, server dates, relative times, app folders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

	@Test
	public void emptyAndNumberChecks() {
		assertTrue(Utils.isEmpty(null));
		// Whitespace alone counts as empty.
		assertTrue(Utils.isEmpty("  "));
		assertTrue(Utils.isNotEmpty("a"));
		assertTrue(Utils.isMobile("13800138000"));
		// Ten digits are one too few for a mobile number.
		assertFalse(Utils.isMobile("1380013800"));
		assertTrue(Utils.isNumeric("0123"));
		assertFalse(Utils.isNumeric(""));
		// The middle four digits are masked.
		assertEquals("138****8000", Utils.formatPhone("13800138000"));
		// 1 of 2 with a last argument of 1 gives "50.0"; a total of 0 gives "0" instead of
		// dividing.
		assertEquals("50.0", Utils.getPercent(1, 2, 1));
		assertEquals("0", Utils.getPercent(1, 0, 0));
	}

	@Test
	public void md5IsLowerHex() {
		// Digests are expected as 32 lowercase hex characters.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.MD5Encode("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.MD5Encode(""));
	}

	@Test
	public void serverDatesAndRelativeTimes() {
		Calendar c = Calendar.getInstance();
		c.setTime(Utils.getStringtoDate("2020-01-05 08:30:15"));
		assertEquals(2020, c.get(Calendar.YEAR));
		assertEquals(15, c.get(Calendar.SECOND));
		// Both the full date-time form and the date-only form parse; any other form gives null,
		// not an exception.
		c.setTime(Utils.getStringtoDate("2020-01-05"));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertNull(Utils.getStringtoDate("5 Jan"));

		long now = System.currentTimeMillis();
		assertEquals("", DateUtil.getShortTime(0));
		assertEquals("刚刚", Utils.getTimeByDuration(now - 30 * 1000L));
		// Five minutes and five seconds ago still reads as five minutes.
		assertEquals("5分钟前", Utils.getTimeByDuration(now - 5 * 60 * 1000L - 5000));
		assertEquals("昨天", DateUtil.getShortTime(now - 30 * 3600 * 1000L));
		// Even a time late in the day is formatted as its date alone.
		assertEquals("2020-01-05", Utils.getAccountFormatTime(Utils.getStringtoDate("2020-01-05 23:59:00").getTime()));
	}

	@Test
	public void appFoldersAreCreatedUnderTheCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SDcardUtil.isSDCARDMounted());
		File images = SDcardUtil.getImagePath(RuntimeEnvironment.getApplication());
		assertTrue(images.isDirectory());
		// The image folder is the "image" subfolder of the temp path and is created on request.
		assertEquals(new File(SDcardUtil.getTempPath(RuntimeEnvironment.getApplication()), "image"), images);
		// mkDir creates missing parent folders and returns the folder.
		File nested = SDcardUtil.mkDir(new File(SDcardUtil.getOnlinePath(), "b1").getPath());
		assertTrue(nested.isDirectory());
		assertTrue(Utils.getWritePathIgnoreError("x.jpg").endsWith("temp" + File.separator + "x.jpg"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SDcardUtil.isSDCARDMounted(RuntimeEnvironment.getApplication()));
	}
}
