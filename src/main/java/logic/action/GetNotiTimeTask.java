/*
 * Runs as a timer task that looks up new messages for the last logged-in user, posts a system
 * notification for each unread one, and opens the matching screen when one is tapped. Each tick
 * loads the user and dispatches QryBookMsgAction with the last saved notification time.
 * NotiMsgListener then shows unread messages on mH and stores a new time. A tap sends a
 * package-limited "NotifyClick" broadcast to the receiver registered in the constructor. That
 * receiver checks this instance's random token, builds the target intent with changeIntent and
 * starts it directly or through MainActivity.
 */
package logic.action;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import base.tina.core.task.timer.TimerTask;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.MainActivity;
import com.norsavik.android.sfreader.activity.NotiActivity;
import com.norsavik.android.sfreader.activity.WebActivity;
import com.norsavik.android.sfreader.info.ZQSystemNoticeActivity;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.bookstore.LookAsideDetailActivity;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.ui.topic.TopicDetailActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryBookMsgAction;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;
import java.util.UUID;

import logic.bean.UserBean;
import logic.dao.external.User_Dao;
import logic.hzdracom.reader.bean.MessageInfo;
import logic.util.Utils;

/**
 * 定时任务，查询登录用户的新消息并显示通知，点击通知后跳转到对应页面
 */

public class GetNotiTimeTask extends TimerTask {
	private Context context;
	private UserBean user;
	private Handler mH;
	private String UserID;

	/**
	 * Registers the NotifyClick receiver for the "NotifyClick" action on the given context. UserID
	 * takes the current ActionConstant.phone_number.
	 */
	public GetNotiTimeTask(int timeinterval, Context context, Handler h) {
		super(timeinterval);
		this.context = context;
		mH = h;
		// This broadcast is sent after every notification shown.
		Have_New_Message = new Intent("Have_New_Message_Flag");
		this.context.registerReceiver(new NotifyClick(), new IntentFilter(
				"NotifyClick"));
		UserID = ActionConstant.phone_number;
		
	}

	@Override
	protected boolean doTimeMethod() {
		// 获取登录用户信息
		User_Dao user_Dao = new User_Dao(context);
		user = user_Dao.getLastLoginUserBean();
		// No query is made unless the last login user has a non-empty account and a non-zero
		// user_id. On a query, the global ActionConstant.user_id and phone_number are overwritten
		// with that user.
		if (Utils.isNotEmpty(user.account) && user.user_id != 0) {
			ActionConstant.user_id = user.user_id;
			ActionConstant.phone_number = user.account;

			// The since-time comes from preferences keyed by the user_id just set, so each user
			// keeps a separate last-notified time.
			ZQThreadDispatcher.dispatch(new QryBookMsgAction(context,
					user.account, "3", "30", From_tag_enum.MSGNOTICE,
					SESharedPerferencesUtil.getInstance(context,
							ActionConstant.user_id).getLastNotiMsgtime(),
					new NotiMsgListener()));

		}
		return false;
	}

	/**
	 * Function ：消息通知中的回调类
	 * 
	 * 
	 */
	class NotiMsgListener implements ActionListener {

		@Override
		public void OK(final Object obj) {

			// All list handling and notification posting happen on mH's thread; a null result is
			// ignored there.
			mH.post(new Runnable() {
				public void run() {
					if (obj == null) {
						return;
					}
					ArrayList<MessageInfo> list = (ArrayList<MessageInfo>) obj;
					boolean isChanged = false;

					for (int i = 0; i < list.size(); i++) {
						MessageInfo Msginfo = list.get(i);
						// Only messages with read == 0 produce a notification.
						if (Msginfo.read == 0) {
							showNotification(Msginfo);
							// Only the first unread message in list order stores its lastMsgTime.
							// For example, with unread items at positions 2 and 5, the time of
							// position 2 is saved and position 5 does not overwrite it.
							if (!isChanged) {
								isChanged = true;
								SESharedPerferencesUtil.getInstance(
										GetNotiTimeTask.this.context,
										ActionConstant.user_id)
										.setLastNotiMsgtime(
												Msginfo.lastMsgTime);
							}

						}
					}
				}
			});

		}

		/**
		 * HTTP and server errors are ignored; the next tick queries again with the same saved
		 * time.
		 */
		@Override
		public void HTTPERROR(int ErrorCode) {
		}

		@Override
		public void ERROR(int ErrorCode, String Message) {
		}
	}

	public static final String MESSAGE_INFO_OBJECT = "messageinfoobject";
	private static final String CLICK_TOKEN = "notifyclicktoken";
	/**
	 * Random per instance, so this receiver ignores click broadcasts whose token came from another
	 * GetNotiTimeTask instance.
	 */
	private final String clickToken = UUID.randomUUID().toString();
	private Intent Have_New_Message;

	/**
	 * Function : 用来显示通知提示的方法
	 * 
	 * @param Msginfo
	 */
	@TargetApi(11)
	private void showNotification(MessageInfo Msginfo) {
		// UserID is filled in lazily when it was empty at construction.
		if (TextUtils.isEmpty(UserID)) {
			UserID = ActionConstant.phone_number;
		}
		NotificationManager notificationManger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent click = new Intent("NotifyClick");
		// setPackage keeps the click broadcast inside this app's package.
		click.setPackage(context.getPackageName());
		click.putExtra(CLICK_TOKEN, clickToken);
		click.putExtra(MESSAGE_INFO_OBJECT, Msginfo);
		// Msginfo.id is the request code, and FLAG_UPDATE_CURRENT refreshes the extras of an
		// existing PendingIntent with the same id. notify below uses the same id, so a repeat
		// message replaces its earlier notification.
		PendingIntent testIntent = PendingIntent.getBroadcast(context,
				Msginfo.id, click, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder b;
		b = new Notification.Builder(context);
		b.setContentIntent(testIntent).setSmallIcon(R.drawable.ic_noti_reader)
				.setWhen(System.currentTimeMillis())
				.setTicker(Msginfo.title)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
				.setContentTitle(Msginfo.title).setContentText(Msginfo.shortMsg);

		Notification notification = b.getNotification();
		// FLAG_AUTO_CANCEL is also set on the built notification, so a tap dismisses it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.noti_layout);
		// 修改自定通知的图标
		contentView.setImageViewResource(R.id.noti_image, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.noti_text,  Msginfo.shortMsg);
		// The custom RemoteViews replaces the standard layout, showing the launcher icon and
		// shortMsg.
		notification.contentView = contentView;

		// Add this notification to the notification manager
		notificationManger.notify(Msginfo.id, notification);
		context.sendBroadcast(Have_New_Message);

	}

	/**
	 * Builds the screen intent for a tapped message. A non-empty addressUrl always wins and opens
	 * WebActivity. Otherwise Msginfo.type picks the screen, and common extras are added for every
	 * case.
	 */
	Intent changeIntent(MessageInfo Msginfo) {
		// 设置和获取推送信息
		Intent mIntent = new Intent();
		// 判断是否由网址返回
		if (Util.isNotEmpty(Msginfo.addressUrl)) {
			mIntent.setClass(context, WebActivity.class);
			mIntent.putExtra("url", Msginfo.addressUrl);
			mIntent.putExtra("title", Msginfo.title);
			mIntent.putExtra("from_tag", From_tag_enum.MSGNOTICE.getValue());
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
		} else// 不由网址返回
		{

			switch (Msginfo.type) {
			case 0: // 资讯公告.
				mIntent.setClass(context,
						ZQEnterpriseInformationInfoActivity.class);
				mIntent.putExtra("message_id", Msginfo.contentId + "");
				mIntent.putExtra("message_title", Msginfo.contentId);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 1: // 新书推荐.
			// Types 1 and 8 share NotiActivity. The book extras come from the first booklist entry
			// only, and only when the list is non-empty.
			case 8:
				mIntent.setClass(context, NotiActivity.class);
				mIntent.putExtra("contentid", Msginfo.contentId);
				if (Msginfo.booklist.size() > 0) {
					mIntent.putExtra("firstSortId",
							Msginfo.booklist.get(0).firstSortId);
					mIntent.putExtra("secondSortId",
							Msginfo.booklist.get(0).secondSortId);
					mIntent.putExtra("columnId",
							Msginfo.booklist.get(0).columnId);
					mIntent.putExtra("editorRecommend",
							Msginfo.booklist.get(0).editorRecommend);
					mIntent.putExtra("logoUrl", Msginfo.booklist.get(0).logoUrl);
					mIntent.putExtra("name", Msginfo.booklist.get(0).name);
					mIntent.putExtra("booktype",
							Msginfo.booklist.get(0).bookType2);
					mIntent.putExtra("firstSortName",
							Msginfo.booklist.get(0).firstSortName);
				}
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 4: // 系统通知.
				mIntent.setClass(context, ZQSystemNoticeActivity.class);
				mIntent.putExtra("from", 4);
				mIntent.putExtra("notice", Msginfo.content);
				mIntent.putExtra("title", Msginfo.title);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 6: // 推荐视频.
				mIntent.setClass(context, VideoPlayActivity.class);
				mIntent.putExtra("message_id", Msginfo.contentId + "");
				mIntent.putExtra("message_title", Msginfo.title);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 7: // 专题消息
				mIntent.setClass(context, TopicDetailActivity.class);
				mIntent.putExtra("message_id", Msginfo.contentId + "");
				mIntent.putExtra("message_title", Msginfo.title);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);

				break;

			case 9: // 看一看广告消息
				mIntent.setClass(context,LookAsideDetailActivity.class);
				mIntent.putExtra("file_id", Msginfo.contentId);
				mIntent.putExtra("message_title", Msginfo.title);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				break;

			// Other type values leave the intent without a target class; the common extras below
			// are still added.
			default:

			}
		}

		// Whether the app is alive is recorded at tap time.
		mIntent.putExtra("Running",
				ZQUtils.checkWhetherAppIsAlive(context));
		mIntent.putExtra("MsgId", Msginfo.id);
		mIntent.putExtra("UserID", UserID);
		// Msginfo is the copy serialized when the notification was shown, so its read flag is the
		// value from that time. An unread message is also marked read on the server, and the
		// result is ignored.
		if (Msginfo.read == 0) {
			mIntent.putExtra("NoRead_MsgViewId", String.valueOf(Msginfo.msgViewId));
			ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(context,
					String.valueOf(Msginfo.msgViewId), From_tag_enum.MSGNEWS,
					new EmptyActionListener()));
		}
		return mIntent;
	}

	private void gotoNotifyUI(Intent intent) {
		// A missing or mismatched token ends handling before anything is read from the intent.
		if (!clickToken.equals(intent.getStringExtra(CLICK_TOKEN))) {
			return;
		}
		MessageInfo Msginfo = (MessageInfo) intent
				.getSerializableExtra(MESSAGE_INFO_OBJECT);
		if (Msginfo == null) {
			return;
		}
		// 设置和获取推送信息
		Intent mIntent = changeIntent(Msginfo);

		// When the app is alive the target screen starts directly. Otherwise MainActivity starts
		// with the target intent nested in "zq_intent_noti" and the "zq_from_noti_n" flag.
		if (ZQUtils.checkWhetherAppIsAlive(context)) {
			context.startActivity(mIntent);
		} else {
			Intent toIntent = new Intent();
			toIntent.setClass(context, MainActivity.class);
			toIntent.putExtra("zq_from_noti_n", true);
			toIntent.putExtra("zq_intent_noti", mIntent);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
			// non-activity context.
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toIntent);
		}

	}

	class NotifyClick extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			gotoNotifyUI(intent);

		}

	}

	@Override
	public int getSerialNum() {
		// This task reports serial number 0.
		return 0;
	}

}
