/*
 * Exercises the reader's small util rules under Robolectric. It covers how DateCompareUtil places
 * a timestamp against the current date, how TimeUtil judges a clock time as passed, and where
 * OnlineReadUtil puts cached chapters. It also checks how FileUtil grades a book file by its size
 * and how ClearCacheUtil sizes and empties a folder. Finally it checks how Notice turns content
 * tags into clickable spans, and how PathRecordUtil records, trims, saves and restores the
 * navigation path.
 */
package com.quavivex.android.sfreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.quavivex.android.sfreader.data.Notice;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Date placing, storage paths, book file states and the navigation path sent with requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderUtilRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Uses the same pattern that dateCompare parses; with 0 days it is the current moment, so the
	 * TODAY case holds unless the run crosses midnight between this call and the check.
	 */
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
	}

	@Test
	public void datesArePlacedAgainstToday() {
		assertEquals(DateCompareUtil.TODAY, DateCompareUtil.dateCompare(daysAgo(0)));
		assertEquals(DateCompareUtil.YESTERDAY, DateCompareUtil.dateCompare(daysAgo(1)));
		assertEquals(DateCompareUtil.OTHER_YEAR, DateCompareUtil.dateCompare(daysAgo(800)));
		assertEquals(DateCompareUtil.INVALID, DateCompareUtil.dateCompare("not a date"));
		// Two years back keeps the year different from the current one whatever today's month and
		// day are.
		String y = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2);
		assertEquals(DateCompareUtil.OTHER_YEAR, DateCompareUtil.dateCompareWithChinese(y + "年01月02日 10:00:00"));
		String p = "yyyy-MM-dd HH:mm:ss";
		assertTrue(DateCompareUtil.compare("2020-01-02 11:00:00", "2020-01-02 10:00:00", p) > 0);
		// An empty second date still makes a valid first date compare greater than zero.
		assertTrue(DateCompareUtil.compare("2020-01-02 10:00:00", "", p) > 0);
		assertEquals(0, DateCompareUtil.compare("2020-01-02 10:00:00", "2020-01-02 10:00:00", p));
	}

	@Test
	public void aLateEveningNightTimeHasPassedAtHalfPastSix() {
		// The default zone is saved so the finally block can restore it for the tests that follow.
		TimeZone zone = TimeZone.getDefault();
		// The offset below is 6:30 in milliseconds (23,400,000) minus the milliseconds elapsed in
		// the current UTC day; at 10:00 UTC (36,000,000) it is -12,600,000, that is UTC-3:30,
		// which puts local time at 06:30.
		long now = System.currentTimeMillis();
		// a zone in which it is 06:30 now
		TimeZone.setDefault(new SimpleTimeZone((int) ((6 * 60 + 30) * 60000L - now % 86400000L), "at0630"));
		try {
			// With the clock at 06:30, a 23:00 value from getHourAndMinValue is reported as
			// already over, not as still ahead later in the day.
			assertTrue(TimeUtil.isOverTime(TimeUtil.getHourAndMinValue(23, 0)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void onlineCachePathsLieUnderTheOnlineFolder() {
		assertTrue(Constants.BOOKS_ONLINE.startsWith(Constants.bookStoredDiretory));
		assertTrue(Constants.BOOKS_TEMP_IMAGE.endsWith("/"));
		// Book and chapter ids are joined with a slash under BOOKS_ONLINE; an empty book id drops
		// both the id and the slash.
		assertEquals(Constants.BOOKS_ONLINE + "b1/c3", OnlineReadUtil.getCacheReadFilePath("b1", "c3"));
		assertEquals(Constants.BOOKS_ONLINE + "c3", OnlineReadUtil.getCacheReadFilePath("", "c3"));
	}

	@Test
	public void bookFileStatesAndFolders() throws Exception {
		// Files are graded by size: absent, zero bytes, a 10-byte file below MIN_BOOK_FILE_SIZE,
		// and one of exactly that size.
		String dir = tmp.getRoot().getPath();
		assertEquals(FileUtil.FILE_STATUS.NOT_EXSITS, FileUtil.getFileStatus(dir + "/none.ceb"));
		new File(dir + "/empty.ceb").createNewFile();
		assertEquals(FileUtil.FILE_STATUS.EXISTS_BUT_EMPTY, FileUtil.getFileStatus(dir + "/empty.ceb"));
		FileOutputStream out = new FileOutputStream(dir + "/small.ceb");
		out.write(new byte[10]);
		out.close();
		assertEquals(FileUtil.FILE_STATUS.EXISTS_BUT_SMALL, FileUtil.getFileStatus(dir + "/small.ceb"));
		out = new FileOutputStream(dir + "/book.ceb");
		// Exactly MIN_BOOK_FILE_SIZE bytes already counts as a full book, so the bound is
		// inclusive.
		out.write(new byte[(int) FileUtil.MIN_BOOK_FILE_SIZE]);
		out.close();
		assertEquals(FileUtil.FILE_STATUS.EXISTS, FileUtil.getFileStatus(dir + "/book.ceb"));
		// checkPathDir creates the missing folders above the file name, here x and y.
		assertTrue(FileUtil.checkPathDir(dir + "/x/y/z.txt"));
		assertTrue(new File(dir + "/x/y").isDirectory());
		// 1034 is the sum of the files written above: 0 + 10 + MIN_BOOK_FILE_SIZE, so that
		// constant is 1024 and the folders x and y add nothing to getFileSize.
		assertEquals(1034, ClearCacheUtil.getFileSize(dir));
		// clearCache empties the folder but leaves the root directory itself in place.
		assertTrue(ClearCacheUtil.clearCache(dir));
		assertTrue(tmp.getRoot().isDirectory());
	}

	@Test
	public void noticeJumpTagsBecomeContentMessages() {
		// formatContent drops the tag, keeps its inner text and puts a ClickableSpan over it; a
		// click hands the tag's attributes to the callback.
		ArrayList<Notice.ContentMessage> found = new ArrayList<Notice.ContentMessage>();
		Spanned text = Notice.formatContent(
				"Read <content contentId=\"7\" type=\"2\" sourceType=\"0\">Book</content> now", found::add);
		assertEquals("Read Book now", text.toString());
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		// The span starts at 5, the length of "Read " before the tag.
		assertEquals(5, text.getSpanStart(links[0]));
		links[0].onClick(null);
		assertEquals("7", found.get(0).contentId);
		assertEquals("2", found.get(0).type);
		assertEquals("0", found.get(0).sourceType);
		assertEquals("Book", found.get(0).contentName);
		// With no tag, the one-argument overload gives a result whose contentId is null.
		assertEquals(null, Notice.formatContent("plain").contentId);
	}

	@Test
	public void navigationPathGoesBackToAStepEnteredAgain() {
		// PathRecordUtil is a shared singleton, so destroying from the bookshelf first clears
		// whatever earlier tests left in it.
		PathRecordUtil path = PathRecordUtil.getInstance();
		path.destoryPath(PathRecordUtil.TAG_BOOK_SHELF);
		path.createPath(PathRecordUtil.TAG_BOOK_SHELF);
		// The recommend extra shows up in the path as a dotted suffix on the content-info step.
		path.createPath(PathRecordUtil.TAG_CONTENT_INFO).clearExtra().addExtra(PathRecordUtil.TAG_CONTENTINFO_RECOMMEND);
		path.createPath(PathRecordUtil.TAG_READ_BOOK);
		// Count 2 with no tag takes the last two steps; with TAG_CONTENT_INFO it takes the two
		// steps ending at that tag.
		assertEquals(PathRecordUtil.urlEncode("contentinfo.recommend/readbook"), path.getRearOfPathByCount(2, (String[]) null));
		assertEquals(PathRecordUtil.urlEncode("bookshelf/contentinfo.recommend"),
				path.getRearOfPathByCount(2, PathRecordUtil.TAG_CONTENT_INFO));
		Bundle saved = new Bundle();
		path.saveInstanceState(saved);
		// Entering content-info again cuts the path back to that step, dropping its extra and the
		// read-book step after it.
		path.createPath(PathRecordUtil.TAG_CONTENT_INFO);
		assertEquals(PathRecordUtil.urlEncode("bookshelf/contentinfo"), path.getWholePathString());
		// Restoring brings back the three steps saved before the cut.
		path.restoreInstanceState(saved);
		assertEquals(PathRecordUtil.urlEncode("bookshelf/contentinfo.recommend/readbook"), path.getWholePathString());
		// Destroying from the root tag empties the path to an empty string.
		path.destoryPath(PathRecordUtil.TAG_BOOK_SHELF);
		assertEquals("", path.getWholePathString());
	}
}
