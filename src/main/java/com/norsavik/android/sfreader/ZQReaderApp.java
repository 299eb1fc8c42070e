/*
 * Sets up the reader app's process-wide services when the Application is created: a background
 * task service, speech, crash logging, screen and battery info, image loading, build settings read
 * from an XML asset, reading trackers, and the NIM instant-messaging SDK. onCreate runs these
 * steps in a fixed order. The NIM UI kit, message filter, call observers and locale receiver are
 * set up only in the main process. The messaging SDK and UI kit get callbacks from anonymous
 * provider objects defined here, which read nicknames, avatars and friend lists from the NIM
 * caches. Static fields expose the instance, a shared Handler and the last battery level to the
 * rest of the app.
 */
package com.norsavik.android.sfreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsavik.android.sfreader.activity.MainActivity;
import com.norsavik.android.sfreader.main.ZQCrashCatchHandler;
import com.norsavik.android.sfreader.main.ZQReaderTrackDao;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.nim.contact.ZQNimContactHelper;
import com.norsavik.android.sfreader.nim.session.ZQNimSessionHelper;
import com.norsavik.android.sfreader.nim.session.extension.CustomAttachParser;
import com.norsavik.android.sfreader.nim.utils.ZQNimPreferences;
import com.norsavik.android.sfreader.nim.utils.ZQNimUtils;
import com.norsavik.android.sfreader.utils.ScreenUtil;
import com.iflytek.cloud.SpeechUtility;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.QASNetStat;
import com.quavivex.android.util.CrashCatchHandler;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.util.SimpleXmlHelper;
import com.pelnelor.tina.android.task.ATaskService;
import com.pelrotra.sfreader.utils.Encryption;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logic.action.AddReadTimeAction;
import logic.action.AddViewPointAction;
import logic.shared.local.data.NoFormateConsts;
import logic.util.ImageUtil;
import logic.util.SDcardUtil;

public class ZQReaderApp extends MultiDexApplication {

	/**
	 * Eye-comfort mode flag; only stored and returned here, while night() and day() show or remove
	 * the overlay on their own.
	 */
	private boolean mIsEyeMode;
	private WindowManager mWindowManager;
	/**
	 * Overlay view shown by night(); it is created once and reused, so repeated night/day calls
	 * add and remove the same view.
	 */
	private TextView mTextView;	
	private TelephonyManager mTelephonyManager;
	
	public ATaskService mAService;
	
	private boolean isForward=false;
	/**
	 * Raw "level" extra from the last battery broadcast, or 100 when that extra is absent; it is
	 * not divided by the broadcast's scale.
	 */
	public static int BatteryLevel;

	/**
	 * Null until onCreate assigns it, after the speech, crash, screen, battery and first
	 * image-loader steps; code those steps reach through getInstance() sees null.
	 */
	public static ZQReaderApp appInstance;
	
	public static ZQReaderApp getInstance(){
		return appInstance;
	}
	
	public boolean isEyeMode(){
		return this.mIsEyeMode;
	}
	
	public void setEyeMode(boolean mode){
		mIsEyeMode = mode;
	}
	
	/**
	 * Covers the screen with a full-size, translucent, non-focusable and non-touchable tinted
	 * TextView, so touches still reach the windows below.
	 */
	public void night(){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.BOTTOM;
		params.y = 10;
		// Overrides the TYPE_APPLICATION passed to the constructor; the view is added as a
		// phone-type window so it can sit above activities.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		if(mWindowManager == null){
			mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		if(mTextView == null){
			mTextView = new TextView(getApplicationContext());
			// ARGB tint with alpha 0x2A (about 16% opaque), so the screen shows through dimmed.
			mTextView.setBackgroundColor(0x2A7C5C00);
		}
		// A view may only be attached to one window, so it is added only when it has no parent;
		// calling night() twice does nothing more.
		if(mTextView.getParent() == null){
			mWindowManager.addView(mTextView, params);
		}
	}
	
	/**
	 * Removes the overlay only if night() has already attached it; before any night() call this
	 * does nothing.
	 */
	public void day(){
		if(mWindowManager != null
				&& mTextView != null
				&& mTextView.getParent() != null){
			mWindowManager.removeView(mTextView);
		}
	}	

	/**
	 * Created when the class loads, so it posts to the looper of the thread that loads this class.
	 */
	private static Handler mH = new Handler();
	
	public static Handler getHandler(){
		return mH;
	}

	public TelephonyManager getTelephonyManager(){
		return this.mTelephonyManager;
	}
	
	/**
	 * 返回应用在sd卡要存放路径
	 * */
	public String getAppSdcardDir() {
		return Constants.bookStoredDiretory;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mAService = new ATaskService();
		mAService.startAService(this);
		initMSC();
		tryToCatchCrashError();
		//获得设备的宽高像素
		ScreenUtil.GetInfo(this);
		ZQUtils.init(this);
		// ACTION_BATTERY_CHANGED is sticky, so the receiver is given the current battery state as
		// soon as it is registered, and BatteryLevel is filled right away.
		registerReceiver(myBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		ImageUtil.initImageLoader_normal(this);
		appInstance = this;			
		ClientInfoUtil.init(this);
		initImageLoader();
		ZQNimUtils.setContext(this);
		mTelephonyManager =  (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		loadDataFromXml();
		AddReadTimeAction.init(this);
		AddViewPointAction.init(this);
		ZQReaderTrackDao.getInstance(this).openConnection();
		SDcardUtil.getInstance(this);
		QASNetStat.getInstance().prepare(this);

		NIMClient.init(this, null, getNimOptions());
		if (inMainProcess()) {
			PinYin.init(this);
			PinYin.validate();
			initUIKit();
			registerIMMessageFilter();
			NIMClient.toggleNotification(true); // 开启通知栏消息提醒
			enableAVChat();
			enableRTS();
			registerLocaleReceiver(true);			
		}
		// Runs last so the crash directory is created, or replaces a plain file of that name,
		// before its handler is built.
		catchError();
	}
	
	// -------------------UIKIT--------------------------
	public boolean inMainProcess() {
		// The main process's name equals the package name; secondary processes have a suffix, so
		// they fail this test and skip UI setup.
		String packageName = getPackageName();
		String processName = ZQUtils.getProcessName(this);
		return packageName.equals(processName);
	}

	// -------------------Message Notify--------------------------
	private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
		@Override
		public String makeNotifyContent(String nick, IMMessage message) {
			return null; // 采用SDK默认文案
		}

		@Override
		public String makeTicker(String nick, IMMessage message) {
			return null; // 采用SDK默认文案
		}

		@Override
		public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
			// 消息撤回后通知栏上的提示内容，采用SDK默认文案
			return null;
		}
	};
	/**
	 * The UI kit is set up with this class's user and contact providers; the custom attachment
	 * parser is registered before the session and contact helpers start.
	 */
	protected void initUIKit() {
		NimUIKit.init(this, infoProvider, contactProvider);
		NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
		ZQNimSessionHelper.init();
		ZQNimContactHelper.init();
	}

	private SDKOptions getNimOptions() {
		// The same notification config object is given to the SDK options and stored in ZQNimUtils
		// and ZQNimPreferences, so all of them share it.
		SDKOptions options = new SDKOptions();
		StatusBarNotificationConfig config = new StatusBarNotificationConfig();

		config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
		config.notificationSmallIconId = R.drawable.ic_launcher;
		config.ledARGB = Color.GREEN;
		// The notification LED flashes green, on for 1000 ms and off for 1500 ms.
		config.ledOnMs = 1000;
		config.ledOffMs = 1500;
		options.statusBarNotificationConfig = config;
		ZQNimUtils.setNotificationConfig(config);
		ZQNimPreferences.setStatusConfig(config);
		// 配置保存图片，文件，log等数据的目录
		String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
		options.sdkStorageRootPath = sdkPath;

		options.databaseEncryptKey = "<database-encrypt-key>";// 配置数据库加密秘钥

		options.preloadAttach = true;// 配置是否需要预下载附件缩略图

		// The thumbnail size is taken from the message view holder's maximum image edge, so
		// preloaded thumbnails match the size the chat list shows.
		options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();// 配置附件缩略图的尺寸大小

		options.userInfoProvider = infoProvider;// 用户信息提供者

		options.messageNotifierCustomization = messageNotifierCustomization;

		return options;
	}

	private void initMSC() {
		StringBuffer param = new StringBuffer();
		// The speech utility is given a single "appid=" parameter whose value comes from
		// Encryption.decrypt.
		param.append("appid=" + Encryption.decrypt("3536323462636338"));
		SpeechUtility.createUtility(ZQReaderApp.this, param.toString());
	}

	private void initImageLoader() {

		// Images are not kept in memory by default but are cached on disk, and each target view is
		// cleared before its load starts.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(true).build();

		// Four low-priority threads load images in FIFO order; both the LRU memory cache and the
		// memory cache size are 25165824 bytes (24 × 1024 × 1024, i.e. 24 MiB).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(4).threadPriority(Thread.MIN_PRIORITY).tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(options).memoryCache(new LruMemoryCache(25165824)).memoryCacheSize(25165824).build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Installs the app's own crash handler only when the storage directory string is not empty.
	 */
	protected void tryToCatchCrashError() {
		String appSdcardDir = getAppSdcardDir();
		if (!TextUtils.isEmpty(appSdcardDir)) {
			new ZQCrashCatchHandler(appSdcardDir);
		}
	}

	/**
	 * Unregisters the battery receiver; unregisterReceiver throws IllegalArgumentException when
	 * the receiver is not registered, and that exception is swallowed so calling this twice is
	 * harmless.
	 */
	public void onDestory() {
		try {
			unregisterReceiver(myBatteryInfoReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	private BroadcastReceiver myBatteryInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int nLevel = intent.getIntExtra("level", 100);
			BatteryLevel = nLevel;
		}
	};
	
	private void loadDataFromXml(){
		try {
			// The asset's lines are joined without separators, so the tag parser sees the whole
			// XML as one line.
			InputStream in = getResources().getAssets().open("zq_build_config.xml");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String str = "";
			String list = "";
			while ((str = br.readLine()) != null) {
				list += str;
			}
			br.close();
			in.close();
			// Only the first <config> element is read. If there is none, xml.get(0) throws
			// IndexOutOfBoundsException, and a non-numeric versionCode makes parseInt throw
			// NumberFormatException; neither is caught here, so either one ends onCreate.
			List<String> xml = SimpleXmlHelper.getTagList(list, "config");
			
			String eId =SimpleXmlHelper.getTagValue(xml.get(0), "eId");
			String eName =SimpleXmlHelper.getTagValue(xml.get(0), "eName");
			String appName =SimpleXmlHelper.getTagValue(xml.get(0), "appName");
			String aboutadv = SimpleXmlHelper.getTagValue(xml.get(0), "aboutadv");
			String versionCode = SimpleXmlHelper.getTagValue(xml.get(0), "versionCode");
			String msg = SimpleXmlHelper.getTagValue(xml.get(0), "msg");
			String msg_notice = SimpleXmlHelper.getTagValue(xml.get(0), "msg_notice");
			String msg_system = SimpleXmlHelper.getTagValue(xml.get(0), "msg_system");
			String group = SimpleXmlHelper.getTagValue(xml.get(0), "group");
			String regist_show = SimpleXmlHelper.getTagValue(xml.get(0), "regist_show");
			String ecard_show = SimpleXmlHelper.getTagValue(xml.get(0), "ecard_show");
			String isMultiEnterprise = SimpleXmlHelper.getTagValue(xml.get(0), "isMultiEnterprise");
			
			ActionConstant.enterprise_name = eName;
			ActionConstant.appName = appName;
			ActionConstant.aboutadv = aboutadv;
			ActionConstant.versionCode = Integer.parseInt(versionCode);
			ActionConstant.msg = msg;
			ActionConstant.msg_notice = msg_notice;
			ActionConstant.msg_system = msg_system;
			ActionConstant.group = group;
			ActionConstant.regist_show = regist_show;
			ActionConstant.ecard_show = ecard_show;
			ActionConstant.isMultiEnterprise = isMultiEnterprise;
			// Last: its first touch reads ActionConstant.versionCode and group into NoFormateConsts.
			NoFormateConsts.enterprise_num = eId;
			
		} catch (IOException e) {
			// Only an I/O failure is caught; in that case ActionConstant and NoFormateConsts keep
			// their earlier values.
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives the UI kit its friend list, friend count and display names, all read from the NIM
	 * caches.
	 */
	private ContactProvider contactProvider = new ContactProvider() {
		@Override
		public List<UserInfo> getUserInfoOfMyFriends() {
			List<NimUserInfo> users = NimUserInfoCache.getInstance().getAllUsersOfMyFriend();

			// Returns a new list, empty when there are no friends, so callers never get the
			// cache's own list.
			List<UserInfo> infos = new ArrayList<>(users.size());

			if (!users.isEmpty()) {
				infos.addAll(users);
			}

			return infos;
		}

		@Override
		public int getMyFriendsCount() {
			return FriendDataCache.getInstance().getMyFriendCounts();
		}

		@Override
		public String getUserDisplayName(String account) {
			return NimUserInfoCache.getInstance().getUserDisplayName(account);
		}
	};

	private UserInfoProvider infoProvider = new UserInfoProvider() {
		@Override
		public UserInfo getUserInfo(String account) {
			// On a cache miss this returns null at once and starts a remote fetch with no
			// callback; a later call can find the user once the fetch has filled the cache.
			UserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
			if (user == null) {
				NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
			}

			return user;
		}

		@Override
		public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
			// P2P sessions use the account's alias. Team sessions use the team nickname and fall
			// back to the alias when that is empty. Any other session type keeps nick null.
			String nick = null;
			if (sessionType == SessionTypeEnum.P2P) {
				nick = NimUserInfoCache.getInstance().getAlias(account);
			} else if (sessionType == SessionTypeEnum.Team) {
				nick = TeamDataCache.getInstance().getTeamNick(sessionId, account);
				if (TextUtils.isEmpty(nick)) {
					nick = NimUserInfoCache.getInstance().getAlias(account);
				}
			}
			// 返回null，交给sdk处理
			if (TextUtils.isEmpty(nick)) {
				return null;
			}

			return nick;
		}

		@Override
		public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType,String account) {
			/**
			 * 注意：这里最好从缓存里拿，如果读取本地头像可能导致UI进程阻塞，导致通知栏提醒延时弹出。
			 */
			int iconResourceID;
			// Teams get the group icon and other non-P2P types the default avatar. P2P gets the
			// cached notification bitmap, or null when the user or cached image is missing.
			if (sessionType == SessionTypeEnum.Team) {
				iconResourceID = R.drawable.nim_avatar_group;
			} else if (sessionType == SessionTypeEnum.P2P) {
				UserInfo userInfo = getUserInfo(account);
				return userInfo != null ? ImageLoaderKit.getNotificationBitmapFromCache(userInfo) : null;
			} else {
				iconResourceID = R.drawable.zq_nim_avatar_default;
			}
			Drawable drawable = getApplicationContext().getResources().getDrawable(iconResourceID);
			// Only a BitmapDrawable can give a Bitmap; any other drawable type gives null, and the
			// SDK then uses its own icon.
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			return null;
		}
	};
	
	// -------------------Message Filter--------------------------
	private void registerIMMessageFilter() {
		NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
			@Override
			public boolean shouldIgnore(IMMessage message) {
				// Messages are dropped only when the ignore preference is on. Then a team update
				// is dropped if its changed fields include the team icon, and every audio/video
				// call attachment is dropped; all other messages pass.
				if (ZQNimPreferences.getMsgIgnore() && message.getAttachment() != null) {
					if (message.getAttachment() instanceof UpdateTeamAttachment) {
						UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
						for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
							if (field.getKey() == TeamFieldEnum.ICON) {
								return true;
							}
						}
					} else if (message.getAttachment() instanceof AVChatAttachment) {
						return true;
					}
				}

				return false;
			}
		});
	}

	// -------------------AVChat---------------------------
	private void enableAVChat() {
		// Registers the incoming-call observer; passing false to the same method would unregister
		// it.
		registerAVChatIncomingCallObserver(true);
	}

	private void registerAVChatIncomingCallObserver(boolean register) {
		AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
			@Override
			public void onEvent(AVChatData data) {
				data.getExtra();
			}
		}, register);
	}

	// -------------------RTS---------------------------
	private void enableRTS() {
		registerRTSIncomingObserver(true);
	}

	/**
	 * Registers an observer for incoming real-time sessions; its callback does nothing with the
	 * data it receives.
	 */
	private void registerRTSIncomingObserver(boolean register) {
		RTSManager.getInstance().observeIncomingSession(new Observer<RTSData>() {

			@Override
			public void onEvent(RTSData rtsData) {
			}
		}, register);
	}
	
	private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to locale changes and refreshes the SDK's language through ZQUtils.
			if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                ZQUtils.updateNimLocale(context);
			}
		}

	};
	private void registerLocaleReceiver(boolean register) {
		if (register) {
            // Updates the locale once at registration time, so the SDK starts in the current
            // language before any change broadcast arrives.
            ZQUtils.updateNimLocale(this);
			IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
			registerReceiver(localeReceiver, filter);
		} else {
			unregisterReceiver(localeReceiver);
		}
	}
	
	
	/**
	 * Makes sure the storage path is a directory: a plain file with that name is deleted, then any
	 * missing directories are created before the generic crash handler is built with the path.
	 */
	private void catchError() {
		String appSdcardDir = getAppSdcardDir();
		if (!TextUtils.isEmpty(appSdcardDir)) {
			File file = new File(appSdcardDir);
			if (file.isFile()) {
				file.delete();
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			new CrashCatchHandler(appSdcardDir);
		}
	}
	
	/**
	 * Flag set and read by other code; this class never changes it on its own.
	 */
	public boolean isForward(){
		return isForward;
	}
	
	public void setForward(boolean isForward){
		this.isForward=isForward;
	}
	
	/**
	 * Always returns false in this class.
	 */
	public boolean isDebug(){
		return false;
	}
}
