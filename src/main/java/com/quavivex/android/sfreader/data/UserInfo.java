/*
 * Holds one user's profile and account values as public, mutable fields, most of them strings, and
 * can be serialized. Two static helpers convert between the sex names shown to users and the sex
 * codes stored in the sex field. Both helpers fall back to the "secret" value for empty or
 * unrecognised input, so unknown data never causes an error. clone builds a new instance and
 * copies the fields one by one.
 */
package com.quavivex.android.sfreader.data;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = -3231499515615244224L;
	public static final String MEMBER_LEVEL_COMMON = "1";// 普通用户级别
	public static final String MEMBER_LEVEL_MEMBER = "2";// 会员用户级别
	public static final String MEMBER_LEVEL_VIP = "3";// VIP用户级别

	public static final String READ_POINT_CONVERT_YES = "1";// "宝石"转换为"积分"功能开启
	public static final String READ_POINT_CONVERT_NO = "2";// "宝石"转换为"积分"功能关闭
	public static final String SEX_TYPE_NAME_MALE = "男";
	public static final String SEX_TYPE_NAME_FEMALE = "女";
	public static final String SEX_TYPE_NAME_SECRET = "保密";
	private static final String SEX_TYPE_VALUE_MALE = "1";
	private static final String SEX_TYPE_VALUE_FEMALE = "2";
	private static final String SEX_TYPE_VALUE_SECRET = "-1";
	public String mobile;
	public String nickName;
	public String sex;
	public String age;
	public String score;		// 积分
	public String readPoint;	// 阅点
	public String email;
	public String interest;
	public String canConvert;		// 当前是否允许"宝石"转换为"积分" 1：允许   2：禁止
	public int experience;
	public UserLevel level;
	public UserLevel nextLevel;

	public String phoneNum;

	// 过期阅点
	public int overdueReadPoint;
	public String buyReadPoint;	// 充值阅点
	public String giftReadPoint;	// 赠送阅点
	public String birthday;
	public String faceUrl;

	// 判断是不是网页账号，在不是的情况下，改变会员认证的文字
	public boolean isZhengQiUser;
	
	public String vipLevel;

	/**
	 * get sexValue
	 *
	 * @param sexName
	 * @return
	 */
	public static String getSexValue(String sexName) {
		// Null and empty input both end up here and map to the secret code. Any name that matches
		// neither constant, such as "x", also returns "-1" at the end.
		if (TextUtils.isEmpty(sexName)) {
			return SEX_TYPE_VALUE_SECRET;
		} else if (sexName.equals(SEX_TYPE_NAME_MALE)) {
			return SEX_TYPE_VALUE_MALE;
		} else if (sexName.equals(SEX_TYPE_NAME_FEMALE)) {
			return SEX_TYPE_VALUE_FEMALE;
		}
		return SEX_TYPE_VALUE_SECRET;
	}

	/**
	 * get sexName
	 *
	 * @param sexValue
	 * @return
	 */
	public static String getSexName(String sexValue) {
		// This is the reverse of getSexValue. For example, "2" returns SEX_TYPE_NAME_FEMALE, while
		// null, "" or an unknown code like "9" returns SEX_TYPE_NAME_SECRET.
		if (TextUtils.isEmpty(sexValue)) {
			return SEX_TYPE_NAME_SECRET;
		} else if (sexValue.equals(SEX_TYPE_VALUE_MALE)) {
			return SEX_TYPE_NAME_MALE;
		} else if (sexValue.equals(SEX_TYPE_VALUE_FEMALE)) {
			return SEX_TYPE_NAME_FEMALE;
		}
		return SEX_TYPE_NAME_SECRET;
	}
	
	@Override
	public UserInfo clone(){
		// Every instance field is copied by hand, so a new field must be added here too or the
		// copy will hold its default. The copy is shallow: level and nextLevel point to the same
		// UserLevel objects as the original.
		UserInfo clone = new UserInfo();
		clone.mobile = this.mobile;
		clone.nickName = this.nickName;
		clone.sex = this.sex;
		clone.age = this.age;
		clone.score = this.score;
		clone.readPoint = this.readPoint;
		clone.email = this.email;
		clone.interest = this.interest;
		clone.canConvert = this.canConvert;
		clone.experience = this.experience;
		clone.level = this.level;
		clone.nextLevel = this.nextLevel;
		clone.phoneNum = this.phoneNum;
		clone.overdueReadPoint = this.overdueReadPoint;
		clone.buyReadPoint = this.buyReadPoint;
		clone.giftReadPoint = this.giftReadPoint;
		clone.birthday = this.birthday;
		clone.faceUrl = this.faceUrl;
		clone.isZhengQiUser = this.isZhengQiUser;
		clone.vipLevel = this.vipLevel;
		return clone;
	}
	
}
