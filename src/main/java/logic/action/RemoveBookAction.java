/*
 * Deletes a book from the shelf in the background and then signals the caller's Handler. start
 * reads the book id from the Bundle key "bookid" and queues a RemoveBookTask on the activity's
 * mAService. The task calls BookMarks_Dao.removeBookById and commits a RemoveBookResult.
 * handleResult turns that result into an UPDATEUI_REMOVE_BOOK_FROMSHELF message on mH, while
 * exCaught only logs when the task fails.
 */
package logic.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import base.tina.core.log.LogPrinter;
import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun;

import com.norsavik.android.sfreader.BaseBusinessActivity;

import logic.dao.external.BookMarks_Dao;
import logic.external.base.AbstractAsyncUIData;
import logic.external.base.AsyncUIAction;
import logic.hzdracom.reader.data.DefaultConsts;

/**
 * 移除书的操作
 * 
 */
public class RemoveBookAction<T extends BaseBusinessActivity>extends AsyncUIAction<T> {

	/**
	 * Receives the completion message; this is the Handler given to the constructor, not the
	 * activity's updateUIHandler.
	 */
	protected Handler mH;

	public RemoveBookAction(T activity,Handler h){
		super(activity);
		this.mH = h;
	}

	@Override
	public <E> void start(E reqData) {
		// reqData must be a Bundle; if the "bookid" key is missing, the task gets a null id.
		Bundle data=(Bundle)reqData;
		String bookID = data.getString("bookid");
		((BaseBusinessActivity) bActivity).mAService.requestService(
						new RemoveBookTask(bActivity, bookID),
						this.getBindSerial());		

	}

	public class RemoveBookTask extends Task {

		public static final int SerialNum = -0x0002000F;

		BookMarks_Dao dao;
		String id ;

		public RemoveBookTask(Context context ,String id) {
			super(0);
			dao = new BookMarks_Dao(context);
			this.id = id;
		}

		@Override
		public void run() throws Exception {

			RemoveBookResult mRemoveBookResult=new RemoveBookResult();
			// The message that handleResult later sends carries only its what code, not this DAO
			// return value.
			mRemoveBookResult.result=dao.removeBookById(id);
			commitResult(mRemoveBookResult, ITaskRun.CommitAction.WAKE_UP);
		}



		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}

	public static class RemoveBookResult extends AbstractAsyncUIData {
		public static final int SerialNum = 0x0002000F;
		int result;
		
		public int getSerialNum() {
			return SerialNum;
		}

		public void dispose(){
			super.dispose();
		}
	}

	@Override
	public boolean exCaught(ITaskResult exResult, TaskService provider) {
		switch (exResult.getSerialNum()) {
		case RemoveBookTask.SerialNum:
			LogPrinter.d("", "RemoveBookTask error");
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean handleResult(ITaskResult result, TaskService provider) {
		switch (result.getSerialNum()) {
		case RemoveBookResult.SerialNum: {
			// obtainMessage makes mH the target, so the message is delivered on mH's looper.
			Message msg= mH.obtainMessage(DefaultConsts.UPDATEUI_REMOVE_BOOK_FROMSHELF);
			mH.sendMessage(msg);
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	public void create() {

	}

}
