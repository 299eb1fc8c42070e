/*
 * Classifies an account id as the phone type when it is all digits and as the registered type
 * otherwise; getUserType never returns the UDB type.
 */
package com.quavivex.android.sfreader.util;

import android.text.TextUtils;

/**
 * 用户账号类型判断工具类
 */
public class UserUtil {

	/** 手机号 */
	public static final String USER_TYPE_PHONE = "1";

	/** UDB */
	public static final String USER_TYPE_UDB = "2";

	/** 注册用户 */
	public static final String USER_TYPE_REGISTER = "3";

	public static String getUserType(String userId) {
		if (TextUtils.isDigitsOnly(userId)) {
			return USER_TYPE_PHONE;
		} else {
			return USER_TYPE_REGISTER;
		}
	}

}
