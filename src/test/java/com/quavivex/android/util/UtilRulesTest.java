/*
 * Plain JUnit checks of static helpers, run without Robolectric: price and read-point formatting,
 * query parsing, Chinese script conversion, file handling, date display and download names. File
 * cases run inside a TemporaryFolder that JUnit deletes after each test.
 */
package com.quavivex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivex.android.sfreader.util.CommonUtil;

import java.io.File;
import java.math.BigDecimal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Price formatting, URL parameters, simplified/traditional text, file moves, download names and shown dates the jobs rest on. */
public class UtilRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pricesInFenBecomeYuan() {
		// Whole fen are divided by 100 and shown with two decimals: 1205 gives 12.05 and 50 gives
		// 0.50. A string with a point is returned as written. A BigDecimal of 300 gives 3, with no
		// decimals. Read points drop trailing zeros, so 12.50 gives 12.5.
		assertEquals("12.05", PriceUtil.formatPrice(1205));
		assertEquals("0.50", PriceUtil.formatPrice(50));
		assertEquals("3.00", PriceUtil.formatPrice("300"));
		assertEquals("1.5", PriceUtil.formatPrice("1.5"));
		assertEquals("3", PriceUtil.formatPrice(new BigDecimal(300)));
		assertEquals("12.5", PriceUtil.formatReadPoint("12.50"));
		assertEquals("100", PriceUtil.formatReadPoint("100"));
		assertTrue(PriceUtil.isFree("0"));
		// isFree is true for "0" but false for "0.00".
		assertFalse(PriceUtil.isFree("0.00"));
	}

	@Test
	public void urlParametersKeepWellFormedPairsOfTheLastUrl() {
		URLAnalysis analysis = new URLAnalysis();
		// The last value of a repeated key wins. A part with no "=" or with two is dropped. A new
		// analysis discards the pairs of the earlier URL.
		analysis.analysis("http://h/p?contentId=12&bad&x=1=2&contentId=13");
		assertEquals("13", analysis.getParam("contentId"));
		assertNull(analysis.getParam("bad"));
		assertNull(analysis.getParam("x"));
		analysis.analysis("http://h/p");
		assertNull(analysis.getParam("contentId"));
	}

	@Test
	public void chineseTextSwitchesBetweenSimplifiedAndTraditional() {
		assertEquals("閱讀書籍", ChineseTranslate.sim2Tra("阅读书籍"));
		assertEquals("阅读书籍", ChineseTranslate.tra2Sim("閱讀書籍"));
		assertEquals("abc 12", ChineseTranslate.sim2Tra("abc 12"));
		assertNull(ChineseTranslate.sim2Tra(null));
	}

	@Test
	public void filesAreWrittenRenamedAndDeleted() throws Exception {
		String dir = tmp.getRoot() + "/a/b";
		String temp = dir + "/temp";
		// Writing creates the missing parent folders; renaming moves the bytes, and the temp name
		// stops existing.
		assertTrue(FileUtil.outPutToFile(new byte[]{1, 2, 3}, temp));
		assertTrue(FileUtil.RenameFileName(temp, dir + "/book.ceb"));
		assertFalse(FileUtil.isFileExists(temp));
		assertEquals(3, new File(dir + "/book.ceb").length());
		// Deleting the top folder removes everything below it, and renaming a file that no longer
		// exists returns false.
		assertTrue(FileUtil.DeleteFile(tmp.getRoot() + "/a"));
		assertFalse(FileUtil.isFileExists(dir));
		assertFalse(FileUtil.RenameFileName(temp, dir + "/x"));
	}

	@Test
	public void aChineseDateOfAnotherYearShowsAsDateAndMinutes() {
		// A date from outside the current year keeps its date and minutes and drops the seconds.
		assertEquals("2001-02-03 04:05", CommonUtil.getNowDayUseChinese("2001年02月03日 04:05:06"));
	}

	@Test
	public void aDownloadedImageTakesOnlyTheExtensionOfTheUrlsFile() {
		// The query is cut off before the extension is taken; a file part with no extension leaves
		// the given name alone.
		assertEquals("cover.jpg", DownLoadAndInstallUtil.getDownloadFileName("http://h/img/cover.jpg?w=120", "cover"));
		assertEquals("cover", DownLoadAndInstallUtil.getDownloadFileName("http://img.h.com/cover", "cover"));
	}
}
