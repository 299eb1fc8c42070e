/*
 * Drives PagingLoadPresenter through Pages, a subclass whose getData takes the next queued reply
 * and records each requested page number, and through a Listener that runs each load runnable
 * inline and stores what the presenter reports. Each test calls loadData or loadNextPage, then
 * settle() drains the main looper so the presenter's posted results reach the listener before
 * anything is asserted. The last test does not run the load runnables inline; it holds them back
 * to show that a second load, issued before the first one runs, fetches nothing.
 */
package com.quavivex.android.sfreader.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The paging presenter's handling of a page reply: success, empty (code 2222) and error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagingLoadPresenterTest {

	/** Answers each page request with the next scripted reply (a DataInfo or an exception). */
	static class Pages extends PagingLoadPresenter<String> {
		/**
		 * Replies are used in constructor order, one per getData call; once the deque is empty,
		 * poll returns null and getData returns null.
		 */
		final Deque<Object> replies = new ArrayDeque<Object>();
		/**
		 * Page numbers passed to getData, in call order; for example [1, 2] after a first load and
		 * one loadNextPage.
		 */
		final List<Integer> requested = new ArrayList<Integer>();

		Pages(Listener listener, Object... replies) {
			// Page size 2: the first test expects a total of 3 records to give 2 pages.
			super(2, listener);
			this.replies.addAll(Arrays.asList(replies));
		}

		@Override
		protected String getGroupKey() {
			return "PagingLoadPresenterTest";
		}

		@Override
		protected String getKey() {
			// The identity hash makes the key differ between Pages instances, even though the
			// group key is fixed.
			return "pages" + System.identityHashCode(this);
		}

		@Override
		protected boolean isValidDataCacheEnabled() {
			return false;
		}

		@Override
		protected boolean isDataCacheEnabled() {
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected DataInfo<String> getData(int loadPage, int pageSize)
				throws ResultCodeException, ServerErrException {
			// Recorded before the reply is taken, so a page whose reply is an exception still
			// counts as requested.
			requested.add(loadPage);
			Object reply = replies.poll();
			// An exception reply is rethrown as its own checked type, so the presenter's handling
			// of a result code ("2222" or any other) and of a server error can each be tested.
			if (reply instanceof ResultCodeException) {
				throw (ResultCodeException) reply;
			}
			if (reply instanceof ServerErrException) {
				throw (ServerErrException) reply;
			}
			// Any other reply must be a DataInfo<String>; this unchecked cast is why the method
			// suppresses warnings.
			return (DataInfo<String>) reply;
		}
	}

	/** Runs the load at once and keeps what the presenter reports. */
	static class Listener extends PagingLoadPresenter.PagingLoadStateListener<String> {
		/**
		 * Boxed so that null means onPostLoadData has not been called yet.
		 */
		Boolean success;
		String error;
		List<String> items;
		boolean bottom;

		@Override
		public void onLoadData(boolean clearData, Runnable runnable) {
			// Running the runnable on the test thread makes getData happen inside the loadData
			// call, so only the presenter's posted result needs settle().
			runnable.run();
		}

		@Override
		public void onPostLoadData(boolean isSuccess, String errStr, boolean clearData, boolean isNext,
				ArrayList<String> tempContentInfos) {
			success = isSuccess;
			error = errStr;
			// The list the presenter passes for this load; the data gathered across pages is read
			// through getDatas instead.
			items = tempContentInfos;
		}

		@Override
		public void onOverScrollBottom(boolean isBottom) {
			bottom = isBottom;
		}
	}

	/** Posts of the presenter run on the main looper. */
	private static void settle() {
		// Runs the tasks queued on the main looper; without it the listener fields would still be
		// unset when they are asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PagingLoadPresenter.DataInfo<String> page(int total, String... items) {
		// total is the record count over all pages, not the size of items; page(3, "c") is the
		// last of 3 records.
		return new PagingLoadPresenter.DataInfo<String>(Arrays.asList(items), total);
	}

	@Test
	public void successRepliesFillThePagesUpToTheLast() {
		Listener listener = new Listener();
		// Pages 1 and 2: with 3 records and 2 records a page, page 1 holds a and b, and page 2
		// holds c.
		Pages pages = new Pages(listener, page(3, "a", "b"), page(3, "c"));
		// An array slot, because the anonymous callback can only capture an effectively final
		// local.
		final boolean[] posted = new boolean[1];

		pages.loadData(new BasePresenter.ILoadPostRunnable() {
			@Override
			public void run(boolean result) {
				posted[0] = result;
			}
		});
		settle();
		assertTrue(posted[0]);
		assertTrue(listener.success);
		assertEquals(Arrays.asList("a", "b"), listener.items);
		// 3 records of 2 a page
		assertEquals(2, pages.getPagesNum());
		assertEquals(3, pages.getMaxSize());
		// Page 1 of 2 is not the last page, so the bottom flag stays false.
		assertFalse(listener.bottom);

		// Returns true while a page after the loaded one exists; after page 2 of 2 it returns
		// false.
		assertTrue(pages.loadNextPage());
		settle();
		assertEquals(Arrays.asList(1, 2), pages.requested);
		assertEquals(Arrays.asList("a", "b", "c"), pages.getDatas());
		assertEquals(2, pages.getLastPage());
		assertTrue(listener.bottom);
		assertFalse(pages.loadNextPage());
	}

	@Test
	public void emptyReplyIsASuccessWithNoPages() {
		Listener listener = new Listener();
		// Code 2222 on the first page counts as a success with an empty list and zero pages, so
		// there is no next page.
		Pages pages = new Pages(listener, new ResultCodeException("no data", "2222"));

		pages.loadData();
		settle();
		assertTrue(listener.success);
		assertTrue(listener.items.isEmpty());
		assertEquals(0, pages.getPagesNum());
		assertTrue(pages.getDatas().isEmpty());
		assertFalse(pages.loadNextPage());
	}

	@Test
	public void errorRepliesFailWithTheirMessageAndKeepTheData() {
		Listener listener = new Listener();
		// Page 1 succeeds with 2 of 4 records; the two errors answer the next two loads.
		Pages pages = new Pages(listener, page(4, "a", "b"), new ServerErrException("server down"),
				new ResultCodeException("refused", "9001"));
		final List<Boolean> posted = new ArrayList<Boolean>();
		BasePresenter.ILoadPostRunnable post = new BasePresenter.ILoadPostRunnable() {
			@Override
			public void run(boolean result) {
				posted.add(result);
			}
		};
		pages.loadData(post);
		settle();

		// Asks for page 2 directly; the ServerErrException fails the load, and its message becomes
		// errStr.
		pages.loadData(2, post);
		settle();
		assertFalse(listener.success);
		assertEquals("server down", listener.error);

		pages.loadData(post);
		settle();
		assertFalse(listener.success);
		assertEquals("refused", listener.error);
		// One post per load, carrying its success flag: true for page 1, then false for each
		// error.
		assertEquals(Arrays.asList(true, false, false), posted);
		// Neither failed load clears the data from page 1, and isInit stays true after the first
		// success.
		assertEquals(Arrays.asList("a", "b"), pages.getDatas());
		assertTrue(pages.isInit());
	}

	@Test
	public void aSecondLoadBeforeTheWorkerStartsIsNotRequested() {
		final List<Runnable> workers = new ArrayList<Runnable>();
		// Stores the runnables instead of running them, so both loadData calls are made before any
		// getData.
		Listener listener = new Listener() {
			@Override
			public void onLoadData(boolean clearData, Runnable runnable) {
				workers.add(runnable);
			}
		};
		Pages pages = new Pages(listener, page(4, "a", "b"), page(4, "a", "b"));

		pages.loadData();
		pages.loadData();
		// Whatever runnables were handed over run now; afterwards requested holds a single 1, so
		// the second queued reply is never used.
		for (Runnable worker : workers) {
			worker.run();
		}
		settle();
		assertEquals(Arrays.asList(1), pages.requested);
		// a and b appear once, not twice.
		assertEquals(Arrays.asList("a", "b"), pages.getDatas());
	}
}
