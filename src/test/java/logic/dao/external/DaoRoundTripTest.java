/*
 * Runs each DAO against the app's content provider under Robolectric and checks that what is
 * written comes back as written: shelf books, online bookmarks, download chapters, downloaded
 * books, reading-time records and saved users. setUp registers the provider and sets the static
 * user id and phone number that the DAOs read. It must therefore run before any DAO is built. Each
 * test builds its DAO on the application context and steps it through add, read, update and
 * delete, asserting after each step.
 */
package logic.dao.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;



import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.SurfingReaderProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import logic.bean.DlListBean;
import logic.bean.UserBean;
import logic.hzdracom.reader.bean.BookInfoBean;
import logic.hzdracom.reader.bean.DownloadInfo;
import logic.hzdracom.reader.bean.ReadRecordBean;
import logic.hzdracom.reader.data.OnlineBookMark;

/** The DAOs store and read back what their callers store, on the provider's SQLite tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoRoundTripTest {

	private Context context;

	@Before
	public void setUp() {
		// Registers SurfingReaderProvider under this authority so the DAOs' queries through the
		// content resolver reach the provider's tables.
		Robolectric.setupContentProvider(SurfingReaderProvider.class, "com.norsavik.android.sfreader10000186.PROVIDER_READER");
		context = RuntimeEnvironment.getApplication();
		// These static fields are set again before every test because the download test changes
		// phone_number; 42 is the user the shelf test looks books up by.
		ActionConstant.user_id = 42;
		ActionConstant.phone_number = "13800000000";
	}

	/**
	 * The shelf book's id is its file path; the type of 4 is read back below as the shelf status.
	 */
	private static BookInfoBean localBook(String path, String name) {
		BookInfoBean b = new BookInfoBean();
		b.setId(path);
		b.setName(name);
		b.setAuthor("a");
		b.setType(4);
		return b;
	}

	@Test
	public void shelfBooksAddListSkipDuplicateAndRemove() {
		BookMarks_Dao dao = new BookMarks_Dao(context);
		assertTrue(dao.addOneLockBookInfo_(localBook("/sd/one.txt", "one.txt")));
		// This is the same file name under another folder, and add still reports true. Yet the
		// shelf below must hold two books, not three, so a name already on the shelf is skipped.
		assertTrue(dao.addOneLockBookInfo_(localBook("/sd/other/one.txt", "one.txt")));
		assertTrue(dao.addOneLockBookInfo_(localBook("/sd/two.umd", "two.umd")));

		ArrayList<BookInfoBean> shelf = dao.getShelfBookList();
		assertEquals(2, shelf.size());
		// Shelf order is not asserted, so the book is picked by name; the copy kept must be the
		// first path added.
		BookInfoBean one = shelf.get(0).getName().equals("one.txt") ? shelf.get(0) : shelf.get(1);
		assertEquals("/sd/one.txt", one.getId());
		assertEquals("a", one.getAuthor());
		assertEquals(4, one.getStatus());
		// Lookups match both id and user: 42 is the user set in setUp, while user 7 owns nothing.
		assertNotNull(dao.getBookById("/sd/one.txt", 42));
		assertNull(dao.getBookById("/sd/one.txt", 7));

		// Removal returns the number of rows deleted, here 1, and leaves the other book.
		assertEquals(1, dao.removeBookById("/sd/one.txt"));
		assertEquals(1, dao.getShelfBookList().size());
		assertNull(dao.getBookById("/sd/one.txt", 42));
	}

	@Test
	public void onlineBookmarkSavedThenRestyledOntoShelf() {
		BookMarks_Dao dao = new BookMarks_Dao(context);
		OnlineBookMark net = BookMarks_Dao.NewNetSystemBookmark("900", 2, "1", "Book", "Au", "http://logo");
		// A saved online bookmark is found by hasOnlineBook but is not on the shelf until
		// updateBookStatus stores a local bookmark for the same book id.
		assertFalse(dao.hasOnlineBook(net));
		dao.saveOnlineBook(net);
		assertTrue(dao.hasOnlineBook(net));
		assertFalse(dao.checkWhetherThisBookIsOnShelf("900"));

		OnlineBookMark local = BookMarks_Dao.newLocalSystemBookmark("900", "c1", "Ch 1", 0, "1", "Book", "Au", "http://logo");
		dao.updateBookStatus(local);
		assertTrue(dao.checkWhetherThisBookIsOnShelf("900"));
		assertEquals("Book", dao.getShelfBookList().get(0).getName());
	}

	@Test
	public void downloadListSaveUpdateAndDelete() {
		DownLoadList_Dao dao = new DownLoadList_Dao(context);
		DlListBean bean = new DlListBean();
		bean.book_id = "77";
		bean.chapter_id = "3";
		bean.chapter_name = "Ch 3";
		bean.dl_url = "http://x/3.mp3";
		bean.total_size = 5000L;
		bean.duration = 61;
		bean.state = 3;
		// A state of 3 is left out of getDownLoadList(…, true); once updateDownloadStatus sets 1,
		// the same row appears there.
		assertTrue(dao.saveDownload(bean));

		DlListBean read = dao.getDownLoadBean("77", "3");
		assertNotNull(read);
		assertEquals("Ch 3", read.chapter_name);
		assertEquals(5000L, read.total_size);
		assertEquals(61, read.duration);
		assertEquals(1, dao.getDownLoadList("77", false).size());
		assertTrue(dao.getDownLoadList("77", true).isEmpty());

		// dl_id is taken from the row read back, so updates and the delete use that bean, not the
		// one first saved.
		dao.updateDownloadSize(read.dl_id, 2500L);
		dao.updateDownloadStatus(read.dl_id, 1);
		read = dao.getDownLoadBean("77", "3");
		assertEquals(2500L, read.current_size);
		assertEquals(1, dao.getDownLoadList("77", true).size());

		read.chapter_name = "Ch 3b";
		// Saving a bean whose dl_id exists updates that row: the list still holds one entry, now
		// with the new chapter name.
		dao.saveDownload(read);
		assertEquals(1, dao.getDownLoadListAll("77").size());
		assertEquals("Ch 3b", dao.getDownLoadBean("77", "3").chapter_name);

		dao.deleteDownload(read.dl_id);
		assertNull(dao.getDownLoadBean("77", "3"));

		// After the phone number changes, saving the first bean again must give exactly one row
		// for book 77 in both lists.
		ActionConstant.phone_number = "reader1";
		dao.saveDownload(bean);
		assertNotNull(dao.getDownLoadBean("77", "3"));
		assertEquals(1, dao.getDownLoadList("77", false).size());
		assertEquals(1, dao.getDownLoadListAll("77").size());
	}

	@Test
	public void downloadedBookSavedAndFound() {
		DLBooks_Dao dao = new DLBooks_Dao(context);
		// Book id "b1" is the lookup key; an id never saved gives null.
		dao.saveBook(new DownloadInfo(3, "http://logo", 10L, 10L, "Name", "b1", "/sd/b1.ceb", "Au", "http://dl", "http://ticket"));
		DownloadInfo info = dao.getDownloadInfo("b1");
		assertNotNull(info);
		assertEquals("/sd/b1.ceb", info.filePathLocation);
		assertEquals("Au", info.authorName);
		assertEquals("http://ticket", info.ticketURL);
		assertNull(dao.getDownloadInfo("b2"));
	}

	@Test
	public void readTimeNewestFirstAndDeleted() {
		ReadTime_Dao dao = new ReadTime_Dao(context);
		for (int i = 1; i <= 2; i++) {
			ReadRecordBean r = new ReadRecordBean();
			r.setContentId("c" + i);
			r.setChapterId(i);
			// Start times of 1000 and 2000 ms make c2 the newer record, which must come first.
			r.setStartTime(1000L * i);
			r.setTimeLength(30);
			r.setStatus("online");
			dao.addReadRecord(r);
		}
		List<ReadRecordBean> all = dao.getAllReadRecord();
		assertEquals(2, all.size());
		assertEquals("c2", all.get(0).getContentId());
		assertEquals(30, all.get(1).getTimeLength());

		// Deleting the first entry of the newest-first list removes c2 only.
		dao.deleteRecords(all.subList(0, 1));
		all = dao.getAllReadRecord();
		assertEquals(1, all.size());
		assertEquals("c1", all.get(0).getContentId());
	}

	@Test
	public void lastLoginUserSwitchesAndPasswordUpdates() {
		User_Dao dao = new User_Dao(context);
		dao.addUser(1, "13800000001", "imsi1", "pw1", "t1");
		dao.addUser(2, "13800000002", "imsi2", "pw2", "t2");
		// Adding user 2 again keeps two users and replaces the password, read back below as pw2b.
		dao.addUser(2, "13800000002", "imsi2", "pw2b", "t2");
		assertEquals(2, dao.getAllUser().size());
		assertTrue(dao.existsAccount("13800000002"));

		dao.setLastLoginUser(1);
		// Only the latest setLastLoginUser call counts, and it marks that user with loginStatus 1.
		dao.setLastLoginUser(2);
		UserBean last = dao.getLastLoginUserBean();
		assertEquals(2, last.user_id);
		assertEquals("pw2b", last.password);
		assertEquals(1, last.loginStatus);

		// Deleting the last login user leaves none, rather than falling back to user 1.
		dao.delUser(2);
		assertNull(dao.getLastLoginUserBean());
		assertFalse(dao.existsAccount("13800000002"));
	}
}
