/*
 * Keeps third-party account bindings for three channels, stored per app user by appending the
 * current user id from DataCache to each preference key. Each setter puts the values into the
 * in-memory mCache at once. A TerminableThreadPool task then commits them to the
 * WEIBO_TOKEN_MANAGEMENT SharedPreferences and sends the binding through DataSaxParser. Getters go
 * through getStringValue, which reads mCache first and falls back to the preferences. syncToken
 * fetches bindings from DataSaxParser and fills in only channels that have nothing stored locally,
 * posting the cache updates to the main thread.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.data.BoundInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备记录微博登录数据的管理类
 */
public class WeiboTokenManagement {

	/**
	 * 微博分享渠道Type
	 */
	private static final String WEIBO_TYPE_SINA = "1";
	/**
	 * These channel codes are passed to uploadSever and matched against BoundInfo.channel in
	 * syncToken.
	 */
	private static final String WEIBO_TYPE_QQ = "2";
	private static final String WEIBO_TYPE_RENREN = "3";
	
	/**
	 * 微博登录Token 新浪
	 */
	private static final String TAG_WEIBO_SINA_TOKEN = "weibo_sina_token_";// secret
																			// 为空即可
	private static final String TAG_WEIBO_SINA_USER_ID = "weibo_sina_user_id_";
	private static final String TAG_WEIBO_SINA_NICK = "weibo_sina_nickname_";

	/**
	 * As with the other key constants, each one is a prefix completed by the app user id, e.g.
	 * prefix plus "42" for user 42.
	 */
	private static final String RENREN_SDK_CONFIG_PROP_SESSION_KEY = "renren_sdk_config_prop_session_key_";
	private static final String RENREN_SDK_CONFIG_PROP_SESSION_SECRET = "renren_sdk_config_prop_session_secret_";
	private static final String RENREN_SDK_CONFIG_PROP_USER_ID = "renren_sdk_config_prop_user_id_";
	private static final String RENREN_SDK_CONFIG_PROP_USERNAME = "renren_sdk_config_prop_username_";

	/**
	 * 微博登录Token 腾讯
	 */
	private static final String TAG_WEIBO_QQ_TOKEN = "weibo_qq_token_";
	private static final String TAG_WEIBO_QQ_TOKEN_SECRET = "weibo_qq_token_secret_";
	private static final String TAG_WEIBO_QQ_USER_ID = "weibo_qq_user_id_";
	private static final String TAG_WEIBO_QQ_NICK = "weibo_qq_nickname_";

	/**
	 * This is the name of the private preferences file that backs mCache.
	 */
	private static final String PREFS_MODULE_INFO = "WEIBO_TOKEN_MANAGEMENT";

	private Context mContext;
	private SharedPreferences mPreferences;

	/**
	 * Keys are full keys (prefix plus user id). An empty string marks a key already found missing
	 * in the preferences, so it is not read from disk again.
	 */
	private HashMap<String, String> mCache = new HashMap<String, String>();

	private static WeiboTokenManagement instance;

	/**
	 * The instance is created on the first call, and the same instance is returned afterwards.
	 */
	public static WeiboTokenManagement getInstance() {
		if (instance == null) {
			instance = new WeiboTokenManagement();
		}
		return instance;
	}

	private WeiboTokenManagement() {
		// The application context is used, so the singleton holds no activity.
		mContext = ZQReaderApp.getInstance();
		mPreferences = mContext.getSharedPreferences(PREFS_MODULE_INFO, Context.MODE_PRIVATE);
	}

	private String getUserId() {
		return DataCache.getInstance().getUserID();
	}

	/**
	 * This handler is bound to the main looper so runOnUiThread can post cache updates from
	 * whatever thread calls syncToken.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 请放在子线程工作，防止ANR
	 * 
	 * @param channel
	 * @param token
	 * @param secret
	 * @param nickname
	 * @param uid
	 */
	private void uploadSever(String channel, String token, String secret,
			String nickname, String uid) {
		// An empty or null token removes the binding for the channel instead of uploading it; e.g.
		// setQQWeibo("", ...) ends up in removeBound("2").
		if (TextUtils.isEmpty(token)) {
			DataSaxParser.getInstance(mContext).removeBound(channel);
		} else {
			DataSaxParser.getInstance(mContext).userBound(channel, token, secret, nickname, uid);
		}
	}

	/**
	 * @param token
	 * @param uid
	 * @param nickname
	 */

	public void setSinaWeibo(final String token, final String uid, final String nickname) {
		// The user id is read once, so the cache, the saved preferences and the background task
		// all use the same key even if the current user changes before the task runs.
		final String userId = getUserId();
		mCache.put(TAG_WEIBO_SINA_TOKEN + userId, token);
		mCache.put(TAG_WEIBO_SINA_USER_ID + userId, uid);
		mCache.put(TAG_WEIBO_SINA_NICK + userId, nickname);
		// Saving and uploading run off the calling thread, because commit writes to disk
		// synchronously and the upload may block.
		new TerminableThreadPool() {
			@Override
			public void run() {
				saveSinaWeibo(token, uid, nickname, userId);
				// This channel has no secret, so an empty string is sent in its place.
				uploadSever(WEIBO_TYPE_SINA, token, "", nickname, uid);
			}
		}.start();
	}

	private void saveSinaWeibo(final String token, final String uid, final String nickname, String userId) {
		// All three keys go into one edit, so a single commit writes them together.
		mPreferences.edit().putString(TAG_WEIBO_SINA_TOKEN + userId, token)
				.putString(TAG_WEIBO_SINA_USER_ID + userId, uid)
				.putString(TAG_WEIBO_SINA_NICK + userId, nickname).commit();
	}

	/**
	 * 是否本地已经存取新浪微博信息
	 * 
	 * @return
	 */
	public boolean hasSinaLocal() {
		// Only the token is checked here; uid and nickname may still be absent.
		return !TextUtils.isEmpty(getSinaWeiboToken());
	}

	public String getSinaWeiboToken() {
		return getStringValue(TAG_WEIBO_SINA_TOKEN);
	}

	public String getSinaWeiboUserId() {
		return getStringValue(TAG_WEIBO_SINA_USER_ID);
	}

	public String getSinaWeiboNickname() {
		return getStringValue(TAG_WEIBO_SINA_NICK);
	}

	/**
	 * @param sessionKey
	 * @param sessionSecret
	 * @param uid
	 * @param nickname
	 */
	public void setRenRenWeibo(final String sessionKey, final String sessionSecret, final String uid, final String nickname) {
		final String userId = getUserId();
		mCache.put(RENREN_SDK_CONFIG_PROP_SESSION_KEY + userId, sessionKey);
		mCache.put(RENREN_SDK_CONFIG_PROP_SESSION_SECRET + userId, sessionSecret);
		mCache.put(RENREN_SDK_CONFIG_PROP_USER_ID + userId, uid);
		mCache.put(RENREN_SDK_CONFIG_PROP_USERNAME + userId, nickname);

		new TerminableThreadPool() {
			@Override
			public void run() {
				saveRenRenWeibo(sessionKey, sessionSecret, uid, nickname, userId);
				// The session key fills the token slot and the session secret fills the secret
				// slot of the upload.
				uploadSever(WEIBO_TYPE_RENREN, sessionKey, sessionSecret, nickname, uid);
			}
		}.start();
	}

	private void saveRenRenWeibo(final String sessionKey, final String sessionSecret, final String uid, final String nickname, String userId) {
		mPreferences
				.edit()
				.putString(RENREN_SDK_CONFIG_PROP_SESSION_KEY + userId, sessionKey)
				.putString(RENREN_SDK_CONFIG_PROP_SESSION_SECRET + userId, sessionSecret)
				.putString(RENREN_SDK_CONFIG_PROP_USER_ID + userId, uid)
				.putString(RENREN_SDK_CONFIG_PROP_USERNAME + userId, nickname).commit();
	}

	public boolean hasRenrenLocal() {
		return !TextUtils.isEmpty(getRenrenSessionKey());
	}

	public String getRenrenSessionKey() {
		return getStringValue(RENREN_SDK_CONFIG_PROP_SESSION_KEY);
	}

	public String getRenrenSessionSecre() {
		return getStringValue(RENREN_SDK_CONFIG_PROP_SESSION_SECRET);
	}

	public String getRenrenUserId() {
		return getStringValue(RENREN_SDK_CONFIG_PROP_USER_ID);
	}

	public String getRenrenNickname() {
		return getStringValue(RENREN_SDK_CONFIG_PROP_USERNAME);
	}

	/**
	 * @param token
	 * @param tokenSecret
	 * @param uid
	 * @param nickname
	 */
	public void setQQWeibo(final String token, final String tokenSecret, final String uid, final String nickname) {
		final String userId = getUserId();
		mCache.put(TAG_WEIBO_QQ_TOKEN + userId, token);
		mCache.put(TAG_WEIBO_QQ_TOKEN_SECRET + userId, tokenSecret);
		mCache.put(TAG_WEIBO_QQ_USER_ID + userId, uid);
		mCache.put(TAG_WEIBO_QQ_NICK + userId, nickname);
		new TerminableThreadPool() {
			@Override
			public void run() {
				saveQQWeibo(token, tokenSecret, uid, nickname, userId);
				uploadSever(WEIBO_TYPE_QQ, token, tokenSecret, nickname, uid);
			}
		}.start();
	}
	
	private void saveQQWeibo(final String token, final String tokenSecret, final String uid, final String nickname, String userId) {
		mPreferences.edit()
				.putString(TAG_WEIBO_QQ_TOKEN + userId, token)
				.putString(TAG_WEIBO_QQ_TOKEN_SECRET + userId, tokenSecret)
				.putString(TAG_WEIBO_QQ_USER_ID + userId, uid)
				.putString(TAG_WEIBO_QQ_NICK + userId, nickname).commit();
	}
	
	public boolean hasQQLocal() {
		return !TextUtils.isEmpty(getQQWeiboToken());
	}
	
	public String getQQWeiboToken() {
		return getStringValue(TAG_WEIBO_QQ_TOKEN);
	}
	
	public String getQQWeiboTokenSecret() {
		return getStringValue(TAG_WEIBO_QQ_TOKEN_SECRET);
	}
	
	public String getQQWeiboUserId() {
		return getStringValue(TAG_WEIBO_QQ_USER_ID);
	}
	
	public String getQQWeiboNickname() {
		return getStringValue(TAG_WEIBO_QQ_NICK);
	}

	/**
	 * Lookup goes to mCache first and then to the preferences. A miss in both stores "" so later
	 * calls skip the disk read. Both "" and a missing value are returned as null; e.g. a token
	 * saved as "" makes hasSinaLocal false.
	 */
	private String getStringValue(String key) {
		String userId = getUserId();
		String value = mCache.get(key + userId);
		if (value == null) {
			value = mPreferences.getString(key + userId, null);
			mCache.put(key + userId, value == null ? "" : value);
		}
		return value != null && value.length() == 0 ? null : value;
	}
	
	/**
	 * Any exception from getBoundsByUserId is swallowed and leaves list null, so nothing is
	 * synced. The preferences are committed on the calling thread.
	 */
	public void syncToken() {
		final String userId = getUserId();
		ArrayList<BoundInfo> list = null;
		try {
			list = DataSaxParser.getInstance(mContext).getBoundsByUserId();
		} catch (Exception e) {
		}
		if (list != null) {
			for (final BoundInfo boundInfo : list) {
				// The loop stops at the first binding with an empty token, so entries after it are
				// not examined.
				if (TextUtils.isEmpty(boundInfo.token)) {
					break;
				}
				if (WEIBO_TYPE_SINA.equals(boundInfo.channel)) {
					// A local binding takes precedence, so server values are written only when
					// nothing is stored for this user and channel.
					if (!hasSinaLocal()) {
						// The cache update is posted to the main thread, while the preferences
						// commit below runs at once on the current thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCache.put(TAG_WEIBO_SINA_TOKEN + userId, boundInfo.token);
								mCache.put(TAG_WEIBO_SINA_USER_ID + userId, boundInfo.uid);
								mCache.put(TAG_WEIBO_SINA_NICK + userId, boundInfo.nickName);
							}
						});
						saveSinaWeibo(boundInfo.token, boundInfo.uid, boundInfo.nickName, userId);
					}
					continue;
				}
				if (WEIBO_TYPE_QQ.equals(boundInfo.channel)) {
					if (!hasQQLocal()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCache.put(TAG_WEIBO_QQ_TOKEN + userId, boundInfo.token);
								mCache.put(TAG_WEIBO_QQ_TOKEN_SECRET + userId, boundInfo.secret);
								mCache.put(TAG_WEIBO_QQ_USER_ID + userId, boundInfo.uid);
								mCache.put(TAG_WEIBO_QQ_NICK + userId, boundInfo.nickName);
							}
						});
						saveQQWeibo(boundInfo.token, boundInfo.secret, boundInfo.uid, boundInfo.nickName, userId);
					}
					continue;
				}
				if (WEIBO_TYPE_RENREN.equals(boundInfo.channel)) {
					if (!hasRenrenLocal()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCache.put(RENREN_SDK_CONFIG_PROP_SESSION_KEY + userId, boundInfo.token);
								mCache.put(RENREN_SDK_CONFIG_PROP_SESSION_SECRET + userId, boundInfo.secret);
								mCache.put(RENREN_SDK_CONFIG_PROP_USER_ID + userId, boundInfo.uid);
								mCache.put(RENREN_SDK_CONFIG_PROP_USERNAME + userId, boundInfo.nickName);
							}
						});
						saveRenRenWeibo(boundInfo.token, boundInfo.secret, boundInfo.uid, boundInfo.nickName, userId);
					}
					continue;
				}
			}
		}
	}
	
	/**
	 * The action runs immediately when already on the main thread. Otherwise it is posted to
	 * mHandler and runs later.
	 */
	private final void runOnUiThread(Runnable action) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mHandler.post(action);
		} else {
			action.run();
		}
	}
}
