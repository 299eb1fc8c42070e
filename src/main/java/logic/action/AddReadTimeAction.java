/*
 * Keeps one process-wide instance that uploads stored reading-time and audio-listening records
 * every minute and deletes each record locally once its upload succeeds. init builds the instance,
 * which starts the loop at once. The loop is a self-rescheduling message 0 on mH. Each pass reads
 * every record from the two DAOs and dispatches one upload per record on ZQThreadDispatcher; the
 * OK callback posts that record's deletion back to mH. start only restarts the loop, so init must
 * have run first.
 */
package logic.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.OfflineAction;
import com.brarovan.httpsdk.http.face.norsavik.OfflineAction2;

import java.util.ArrayList;

import logic.dao.external.ReadTime_Dao;
import logic.dao.external.SoundRead_Dao;

/**
 * 定时从本地数据库中读取阅读时长记录，然后同步到服务器端
 */
public class AddReadTimeAction {
	/**
	 * Set once by init; start reads it without a null check.
	 */
	static AddReadTimeAction mAddReadTimeAction;
	Context mContext;
	ReadTime_Dao mReadTime_Dao;
	SoundRead_Dao mSoundRead_Dao;

	public static void init(Context context) {
		// Later init calls are ignored, so the first context and DAOs are kept.
		if (mAddReadTimeAction == null) {
			mAddReadTimeAction = new AddReadTimeAction(context);
		}
	}

	private AddReadTimeAction(Context context) {
		mContext = context;
		mReadTime_Dao = new ReadTime_Dao(context);
		mSoundRead_Dao = new SoundRead_Dao(context);
		// The first sync runs as soon as construction finishes.
		startSyncServer();
	}

	public static void start() {
		mAddReadTimeAction.startSyncServer();
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that built the
	 * instance; the DAO reads in handleSyncServer run there too.
	 */
	private Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				handleSyncServer();
				// Each pass schedules the next one 60000 ms later, so once started the loop
				// repeats indefinitely.
				sendEmptyMessageDelayed(0, 1 * 60000);
				break;
			}
		};
	};

	protected void startSyncServer() {
		// Clearing pending message 0 first keeps a single loop; without it every start call would
		// add another parallel periodic chain.
		mH.removeMessages(0);
		mH.sendEmptyMessage(0);
	}

	protected void handleSyncServer() {
		ArrayList list = mReadTime_Dao.getAllReadRecord();
		for (int i = 0; i < list.size(); i++) {
			// One list per record makes each upload succeed or fail on its own. Only OK is
			// overridden, so a record is deleted only after its own upload reports OK and
			// otherwise is read again next pass.
			final ArrayList toList = new ArrayList();
			toList.add(list.get(i));
			ZQThreadDispatcher.dispatch(new OfflineAction(mContext, toList,
					new ActionListenerStub() {
						@Override
						public void OK(Object data) {
							// Deletion is posted back to mH.
							mH.post(new Runnable() {

								@Override
								public void run() {
									mReadTime_Dao.deleteRecords(toList);
								}
							});
						}
					}));
		}
		// Audio-listening records follow the same per-record upload and delete-on-OK path through
		// OfflineAction2.
		ArrayList list2 = mSoundRead_Dao.getAllSoundReadRecord();
		for (int i = 0; i < list2.size(); i++) {
			final ArrayList toList2 = new ArrayList();
			toList2.add(list2.get(i));
			ZQThreadDispatcher.dispatch(new OfflineAction2(mContext, toList2,
					new ActionListenerStub() {
						@Override
						public void OK(Object data) {
							mH.post(new Runnable() {
								@Override
								public void run() {
									mSoundRead_Dao.deleteSoundRecords(toList2);
								}
							});
						}
					}));
		}
	}
}
