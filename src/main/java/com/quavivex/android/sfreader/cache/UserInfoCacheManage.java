/*
 * Caches the current user's UserInfo through DataCacheManage, wrapped in a ValidPeriodCache that
 * carries a refresh flag and an expiry check. Each call builds its key from the user ID that is
 * current at that moment, so each account has its own entry.
 */
package com.quavivex.android.sfreader.cache;

import com.quavivex.android.sfreader.data.UserInfo;
import com.quavivex.android.sfreader.util.ClientInfoUtil;

/**
 * <p>
 * Title: 用户信息缓存管理
 * </p>
 */
public class UserInfoCacheManage {
	// 获取用户信息
	private static final String VIEW_DATA_CACHE_USERINFO = "view_data_cache_userinfo";

	private static UserInfoCacheManage instance;

	public static UserInfoCacheManage getInstance() {
		if (instance == null) {
			instance = new UserInfoCacheManage();
		}
		return instance;
	}

    /**
     * 保存用户信息
     * 
     * @param userInfo
     * @param needRefresh
     */
	public void saveUserInfo(UserInfo userInfo,boolean needRefresh) {
		// The same key, user ID plus a fixed suffix, is passed as both arguments.
		DataCacheManage.getInstance().setData(
				ClientInfoUtil.getUserID() + VIEW_DATA_CACHE_USERINFO,
				ClientInfoUtil.getUserID() + VIEW_DATA_CACHE_USERINFO,
				new ValidPeriodCache<UserInfo>(userInfo,needRefresh));
	}

    /**
     * 获取用户信息 注意:判断是否过期
     */
	public ValidPeriodCache<UserInfo> getUserInfo() {
		Object obj = DataCacheManage.getInstance().getData(
				ClientInfoUtil.getUserID() + VIEW_DATA_CACHE_USERINFO,
				ClientInfoUtil.getUserID() + VIEW_DATA_CACHE_USERINFO);
		// Returns null when nothing is stored or the stored object has another type. Callers must
		// still check isPastDue on the result.
		if (obj instanceof ValidPeriodCache) {
			return ((ValidPeriodCache<UserInfo>) obj);
		}
		return null;
	}

	/**
	 * 设置需要刷新
	 * @param need
	 */
	public void setCacheState(boolean need) {
		ValidPeriodCache<UserInfo> v = getUserInfo();
		// The refresh flag changes only on an existing entry that is not past due. Otherwise
		// nothing happens.
		if( v != null && !v.isPastDue()){
			v.setNeedRefresh(need);
		}
	}

    /**
     * 清除缓存
     */
	public void clearUserInfo() {
		DataCacheManage.getInstance().clearData(
				ClientInfoUtil.getUserID() + VIEW_DATA_CACHE_USERINFO);
	}

}
