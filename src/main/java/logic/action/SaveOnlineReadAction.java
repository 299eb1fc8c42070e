/*
 * Records a book read online through BookMarks_Dao, posting the work to the given Handler so it
 * runs on that Handler's thread.
 */
package logic.action;

import android.content.Context;
import android.os.Handler;

import logic.dao.external.BookMarks_Dao;
import logic.hzdracom.reader.data.OnlineBookMark;

/**
 * 
 *保存在线阅读的书籍 
 */
public class SaveOnlineReadAction {
	Handler mH;
	BookMarks_Dao mBookMarks_Dao;
	public static SaveOnlineReadAction newSaveOnlineAction(Context context,Handler handler) {
		return new SaveOnlineReadAction(context,handler);
	}
	private SaveOnlineReadAction(Context context,Handler handler)
	{
		mH=handler;
		mBookMarks_Dao=new BookMarks_Dao(context);
	}
	public void start(final OnlineBookMark bookMark)
	{

		mH.post(new Runnable() {
			
			@Override
			public void run() {
				// Saves the book if the DAO does not hold it yet; a book it already holds only has
				// its status updated.
				if(!mBookMarks_Dao.hasOnlineBook(bookMark))
				{
					mBookMarks_Dao.saveOnlineBook(bookMark);
					
				}
				else
					mBookMarks_Dao.updateBookStatus(bookMark);
			}
		});
		
	}

}
