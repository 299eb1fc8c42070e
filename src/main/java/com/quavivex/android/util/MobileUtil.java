/*
 * Classifies a phone number string into one of four integer operator codes by testing it against
 * three regular expressions in a fixed order, mobile first and telecom last.
 */
package com.quavivex.android.util;

public class MobileUtil {
	
	/**
	 * 未知运营商
	 */
	public static final int UNKNOWN = 0;
	/**
	 * 中国移动
	 */
	public static final int CHINA_MOBILE = 1;
	/**
	 * 中国联通
	 */
	public static final int CHINA_UNICOM = 2;
	/**
	 * 中国电信
	 */
	public static final int CHINA_TELECOM = 3;
	/**
	 * 中国移动手机号
	 */
	public static String PATTERN_CMCMOBILENUM = "^1(3[4-9]|47|5[012789]|8[2378])\\d{8}$";
	/**
	 * 中国联通手机号
	 */
	public static String PATTERN_CTCMOBILENUM = "^1(3[0-2]|5[56]|8[56])\\d{8}$";
	/**
	 * 中国电信手机号
	 */
	public static String PATTERN_CDMAMOBILENUM = "^(133|153|180|181|189|170|177|184)[0-9]{8}$";
	
	/**
	 * 根据手机号码 判断运营商
	 */
	public final static int getMobileOperator(String mobileNumber) {
		if (mobileNumber == null || mobileNumber.length() == 0) {
			return UNKNOWN;
		}
		// The first full match wins. For example, 13312345678 fails 3[4-9] and 3[0-2], then
		// matches the 133 prefix of the telecom pattern.
		if (mobileNumber.matches(PATTERN_CMCMOBILENUM)) {
			return CHINA_MOBILE;
		}
		if (mobileNumber.matches(PATTERN_CTCMOBILENUM)) {
			return CHINA_UNICOM;
		}
		if (mobileNumber.matches(PATTERN_CDMAMOBILENUM)) {
			return CHINA_TELECOM;
		}
		return UNKNOWN;
	}
}
