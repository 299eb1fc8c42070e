/*
 * Loads the shelf book list from BookMarks_Dao and hands it to a GetBookShelfResult callback,
 * wrapped in a ZQBinder.BinderData. start posts the work with runOnUiThread, so the DAO query and
 * the Ok callback both run on the activity's UI thread.
 */
package logic.action;

import android.app.Activity;

import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.shelf.GetBookShelfResult;

import java.util.ArrayList;

import logic.dao.external.BookMarks_Dao;

/**
 * 获取书架上的书籍列表
 */
public class NewGetBookShelfBooksAction {

	private BookMarks_Dao bookList_Dao;
	private GetBookShelfResult mGetBookShelfResult;
	private Activity mActivity;
	public NewGetBookShelfBooksAction(Activity activity,GetBookShelfResult getBookShelfResult){
		mActivity=activity;
		mGetBookShelfResult=getBookShelfResult;
		bookList_Dao = new BookMarks_Dao(activity);
	}
	public void start()
	{
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The DAO list is copied into a new list before it is wrapped and passed on.
				ArrayList allBooks= new  ArrayList<>();
				allBooks.addAll(bookList_Dao.getShelfBookList());
				ZQBinder.BinderData data= new ZQBinder.BinderData();
				data.setObject(allBooks);
				mGetBookShelfResult.Ok(data);

			}
		});
	}
}
