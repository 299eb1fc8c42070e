/*
 * Saves a MessageInfo record in the background and then tells the activity's UI handler. start
 * casts the request data to MessageInfo and queues an InsertMessageTask on the activity's
 * mAService. The task inserts the record through Message_Dao and commits an AddBookAnnotionResult.
 * The service calls handleResult with that result's serial, or exCaught with the task's serial,
 * and both paths post UPDATEUI_INSETT_MESSAGE_SUCCESS to updateUIHandler.
 */
package logic.action;

import android.content.Context;
import android.os.Message;

import base.tina.core.log.LogPrinter;
import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun;

import com.norsavik.android.sfreader.BaseBusinessActivity;

import logic.dao.external.Message_Dao;
import logic.external.base.AbstractAsyncUIData;
import logic.external.base.AsyncUIAction;
import logic.hzdracom.reader.bean.MessageInfo;
import logic.hzdracom.reader.data.DefaultConsts;

/**
 * 插入最近阅读信息的操作
 */
public class InsertReadingMessageAction<T extends BaseBusinessActivity > extends AsyncUIAction<T>{

    public InsertReadingMessageAction(T activity) {
        super(activity);
    }

    @Override
    public boolean handleResult(ITaskResult result, TaskService provider) {
        // Only the result serial 0x00020013 is claimed here; for any other serial this returns
        // false, meaning the result was not handled by this action.
        switch (result.getSerialNum()) {
        case AddBookAnnotionResult.SerialNum:
            Message message = Message.obtain();
            message.what = DefaultConsts.UPDATEUI_INSETT_MESSAGE_SUCCESS;
            bActivity.updateUIHandler.sendMessage(message);
            return true;

        default:
            return false;
        }
    }
    @Override
    public <E> void start(E reqData)
    {
    	// reqData must be a MessageInfo, otherwise the cast throws ClassCastException before any
    	// task is queued.
    	MessageInfo messageInfo = (MessageInfo) reqData;
    	((BaseBusinessActivity)bActivity).mAService.requestService(new InsertMessageTask(bActivity,messageInfo), false, this.getBindSerial());
    }


    public static class AddBookAnnotionResult extends AbstractAsyncUIData{
        public static final int SerialNum=0x00020013;
        @Override
        public int getSerialNum() {
            return SerialNum;
        }
    }
    
    public class InsertMessageTask extends Task{

		/**
		 * This is the negative of the result serial, so the case in exCaught (task serial) and the
		 * case in handleResult (result serial) never match each other's value.
		 */
		public static final int SerialNum =-0x00020013; 
		Message_Dao message_Dao;
		private MessageInfo messageInfo;
		public InsertMessageTask(Context context, MessageInfo messageInfo){
			super(0);
			this.messageInfo = messageInfo;
			message_Dao  = Message_Dao.Instance(context);
		}
		@Override
		public void run() throws Exception {
            AddBookAnnotionResult result=new AddBookAnnotionResult();
            
			message_Dao.insertMessage(messageInfo);
			// The result is committed only after insertMessage returns; if the insert throws,
			// commitResult is not reached.
			commitResult(result, ITaskRun.CommitAction.WAKE_UP);
			
		}

		@Override
		public int getSerialNum() {
			
			return SerialNum;
		}
		
	}
    
    @Override
    public boolean exCaught(ITaskResult exResult, TaskService service) {
        switch (exResult.getSerialNum()) {
        // The failure branch logs and then sends the same what code as the success branch, so the
        // UI handler receives one message either way.
        case InsertMessageTask.SerialNum:
        	LogPrinter.d(null, "InsertMessageTask error!");
            Message message = Message.obtain();
            message.what = DefaultConsts.UPDATEUI_INSETT_MESSAGE_SUCCESS;
            bActivity.updateUIHandler.sendMessage(message);
            return true;
        default:
            return false;
        }
    
    }
	@Override
	public void dispose() {
		super.dispose();
		
	}
	@Override
	public void create() {
		
		
	}

}
