/*
 * Reports a user action name to the server in the background through a single shared instance.
 * init creates the instance once. start stores the name in the static mActionName and posts
 * message 0 on mH. The handler then dispatches a ViewPointAction on ZQThreadDispatcher. The name
 * is read when the message is handled, not when start is called.
 */
package logic.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.ViewPointAction;

/**
 * 在后台调用“用户行为”接口，需要传递的时候，使用AddViewPointAction.start的方式传递，用于统计分析行为
 */
public class AddViewPointAction {
	/**
	 * Set once by init; start calls into it without a null check, so init must run first.
	 */
	static AddViewPointAction mAddViewPointAction;
	Context mContext;

	public static void init(Context context) {
		if (mAddViewPointAction == null) {
			mAddViewPointAction = new AddViewPointAction(context);
		}
	}

	private AddViewPointAction(Context context) {
		mContext = context;
	}

	/**
	 * Shared by all calls; a start made before an earlier message is handled replaces the name
	 * that message will send.
	 */
	static String mActionName = "";

	public static void start(String actionname) {
		mActionName = actionname;
		mAddViewPointAction.startSyncServer();
	}

	private Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				handleSyncServer();
				break;
			}
		};
	};

	protected void startSyncServer() {
		// No pending messages are removed, so each start call queues its own upload.
		mH.sendEmptyMessage(0);
	}

	protected void handleSyncServer() {
		ZQThreadDispatcher.dispatch(new ViewPointAction(mContext, mActionName,
				new ActionListenerStub() {
					@Override
					public void OK(Object data) {
						// A successful upload only prints a marker; failures get no handling
						// beyond ActionListenerStub.
						System.out.print("ADD_VIEW_POINT_ACTION_OK ");
					}
				}));
	}
}
