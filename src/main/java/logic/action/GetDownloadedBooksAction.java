/*
 * Reads the bookshelf list from BookMarks_Dao on the given Handler's thread. It then sends the
 * result to that same Handler as a message whose what is
 * DefaultConsts.UPDATEUI_GET_BOOK_SHELF_BOOKS and whose obj is a ZQBinder.BinderData.
 */
package logic.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norsavik.android.sfreader.main.ZQBinder;

import java.util.ArrayList;

import logic.dao.external.BookMarks_Dao;
import logic.hzdracom.reader.data.DefaultConsts;

/**
 * 从本地数据库读取书架书籍列表，通过Handler发送消息4097返回结果
 */
public class GetDownloadedBooksAction {
	private BookMarks_Dao bookList_Dao;
	private Handler mH;

	public static GetDownloadedBooksAction newGetDownloadedBooksAction(
			Context context, Handler h) {
		return new GetDownloadedBooksAction(context, h);
	}

	private GetDownloadedBooksAction(Context context, Handler h) {
		mH = h;
		bookList_Dao = new BookMarks_Dao(context);
	}

	public void start() {
		// The read runs when mH processes the posted Runnable, so start returns before any data is
		// loaded.
		mH.post(new Runnable() {
			@Override
			public void run() {
				ArrayList books = new ArrayList();
				// freebooks is never filled, so the second object in BinderData is always an empty
				// list.
				ArrayList freebooks = new ArrayList();

				books.clear();
				books.addAll(bookList_Dao.getAllBookList());
				freebooks.clear();
				ZQBinder.BinderData bData = new ZQBinder.BinderData();
				bData.setObject(books);
				bData.setObject2(freebooks);
				// The message goes to the same Handler that ran the read, so its handleMessage
				// must handle UPDATEUI_GET_BOOK_SHELF_BOOKS. getObject holds the shelf books and
				// getObject2 holds the empty list.
				Message msg = mH.obtainMessage(DefaultConsts.UPDATEUI_GET_BOOK_SHELF_BOOKS, bData);
				mH.sendMessage(msg);
			}
		});
	}
}
