/*
 * Holds one version-check reply as plain strings: a result code, the user's profile (ID, phone,
 * nickname, sex, age, province) and update data (current and newest version, prompt text, status
 * and file URL). No value is parsed or compared here, so deciding whether an update is needed is
 * left to the code that reads these fields.
 */
package com.quavivex.android.sfreader.entity;

// 版本检查更新记录
public class VersionCheckInfo {

	private String Result;// 返回结果(success,等).

	private String UserID;// 用户ID.

	private String TEL;// 电话号码.

	private String NickName;// 用户昵称.

	private String sex;// 性别( M:男，F：女).

	/**
	 * Age is kept as a string, so an empty or non-numeric value passes through without any check.
	 */
	private String age;// 年龄.

	private String Province;// 地区.

	/**
	 * Both versions stay strings, and a plain text comparison would order "10" before "9", so they
	 * must be parsed before they are compared numerically.
	 */
	private String NowVersion; // 当前版本号

	private String NewVersion; // 最新版本号
	
	private String UpdateVersionPrompt; //  更新提示

	private String UpdateStatus;  // 状态

	private String VersionFileUrl; // URL

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getTEL() {
		return TEL;
	}

	public void setTEL(String teL) {
		TEL = teL;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public void setNowVersion(String nowVersion) {
		NowVersion = nowVersion;
	}

	public String getNewVersion() {
		return NewVersion;
	}


	public String getNowVersion() {
		return NowVersion;
	}
	
	public void setNewVersion(String newVersion) {
		NewVersion = newVersion;
	}

	public String getUpdateVersionPrompt() {
		return UpdateVersionPrompt;
	}

	public void setUpdateVersionPrompt(String updateVersionPrompt) {
		UpdateVersionPrompt = updateVersionPrompt;
	}

	public String getUpdateStatus() {
		return UpdateStatus;
	}

	public void setUpdateStatus(String updateStatus) {
		UpdateStatus = updateStatus;
	}

	public String getVersionFileUrl() {
		return VersionFileUrl;
	}

	public void setVersionFileUrl(String versionFileUrl) {
		VersionFileUrl = versionFileUrl;
	}

	/**
	 * The output is labelled "UserInfo" rather than with this class's name, so a search through
	 * logs for this object must look for that prefix.
	 */
	public String toString() {
		return "UserInfo [Result=" + Result + ", UserID=" + UserID + ", TEL="
				+ TEL + ", NickName=" + NickName + ", sex=" + sex + ", age="
				+ age + ", Province=" + Province+ ", NowVersion=" +NowVersion+", NewVersion=" + NewVersion+", UpdateVersionPrompt=" + UpdateVersionPrompt+", UpdateStatus=" + UpdateStatus+
				", VersionFileUrl=" + VersionFileUrl +"]";
	}
}
