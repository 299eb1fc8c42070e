/*
 * Adds one local file to the bookshelf off the UI path and reports the change afterwards. start
 * turns a File into a BookInfoBean and queues an AddBookShelfBooksTask on the activity's
 * mAService. The task's run writes the bean through the shared bookList_Dao and commits an
 * AddBookShelfBooksResult with WAKE_UP. handleResult picks that result out by its serial number
 * and, on success, broadcasts a books-changed event. Result and task use the serial numbers 131074
 * and -131074; handleResult and exCaught tell them apart by these numbers.
 */
package logic.action;

import android.content.Context;
import android.text.TextUtils;

import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.brarovan.httpsdk.constant.ActionConstant;

import java.io.File;

import logic.dao.external.BookMarks_Dao;
import logic.external.base.AbstractAsyncUIData;
import logic.external.base.AsyncUIAction;
import logic.hzdracom.reader.bean.BookInfoBean;
import logic.hzdracom.reader.data.SharedStatic;
import logic.util.BroadcastUtil;

public class AddOneBookShelfBooksAction<T extends BaseBusinessActivity> extends AsyncUIAction<T> {

	public AddOneBookShelfBooksAction(T t){
		super(t);
		mContext=t;
		bookList_Dao=new BookMarks_Dao(mContext);
	}

	private Context mContext;
	private BookMarks_Dao bookList_Dao;

	@Override
	public boolean handleResult(ITaskResult result,TaskService provider){
		// Only results carrying serial 131074 are claimed; returning false lets other handlers see
		// anything else.
		if(AddBookShelfBooksResult.SerialNum==result.getSerialNum()){
			AddBookShelfBooksResult realResult =(AddBookShelfBooksResult)result;
			// On success the book is looked up by SharedStatic.bookId and the current
			// ActionConstant.user_id, not by the added file's path. Nothing is broadcast if that
			// lookup returns null.
			if(realResult.result){
				BookInfoBean bookInfo=bookList_Dao.getBookById(SharedStatic.bookId,ActionConstant.user_id);
				if(bookInfo!=null){
					BroadcastUtil.booksDataChange(mContext,3,bookInfo.getId());
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean exCaught(ITaskResult result,TaskService provider){
		// A failure of the task is recognised by its negative serial -131074 and consumed with no
		// callback or broadcast.
		if(AddBookShelfBooksTask.SerialNum==result.getSerialNum()){
			return true;
		}
		return false;
	}

	@Override
	public <E> void start(E info){
		
		// Any argument that is not a File is ignored, so nothing is queued.
		if(info instanceof File){
			File innerfile=(File)info;
			
			BookInfoBean bookInfo = new BookInfoBean();
			// The file's full path serves as the book id.
			bookInfo.setId(innerfile.getPath());
			String name=innerfile.getName();
			
			if(!TextUtils.isEmpty(name)){
				// Content type "0" is set only for names ending in ".txt" or ".umd". The check is
				// case-sensitive, so "A.TXT" leaves the content type unset.
				if(name.endsWith(".txt")||name.endsWith(".umd")){
					bookInfo.setContentType(String.valueOf(0));
				}
			}
			bookInfo.setName(name);
			bookInfo.setAuthor("佚名");
			bookInfo.setType(4);
			bookInfo.setCover(null);
			// The last-read time is stored as the negated current time in milliseconds.
			bookInfo.setLastTime(-System.currentTimeMillis());
			
			AddBookShelfBooksTask task = new AddBookShelfBooksTask(bookInfo);
			((BaseBusinessActivity)bActivity).mAService.requestService(task,true,getBindSerial());
		}
	}

	@Override
	public void create(){
		
	}

	public static class AddBookShelfBooksResult extends AbstractAsyncUIData {
		/**
		 * The task uses the negation of this value; handleResult and exCaught depend on both
		 * constants.
		 */
		public static final int SerialNum=131074;
		
		boolean result;

		@Override
		public void dispose(){
			super.dispose();
		}

		@Override
		public int getSerialNum(){
			
			return SerialNum;
		}
	}

	/**
	 * The class is inner rather than static, so run uses the enclosing action's bookList_Dao.
	 */
	final class AddBookShelfBooksTask extends Task {

		BookInfoBean bookInfoBean;
		public static final int SerialNum=-131074;

		public AddBookShelfBooksTask(BookInfoBean bookInfoBean){
			super(0);
			this.bookInfoBean=bookInfoBean;
		}

		@Override
		public void initTask(){
			
			// isBloker is set before super.initTask runs.
			isBloker=true;
			super.initTask();
		}

		@Override
		public void run() throws Exception{
			
			AddBookShelfBooksResult result=new AddBookShelfBooksResult();
			// The DAO's boolean return becomes the success flag that handleResult checks.
			result.result =bookList_Dao.addOneLockBookInfo_(bookInfoBean);
			commitResult(result,ITaskRun.CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum(){
			
			return AddBookShelfBooksTask.SerialNum;
		}

	}
}
