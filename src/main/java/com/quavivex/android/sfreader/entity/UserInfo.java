/*
 * Holds result, userID, tel, nickName, sex, age and province as private strings, each stored by
 * its own setter. age is a String, so numeric use needs parsing, and any field that is never set
 * stays null.
 */
package com.quavivex.android.sfreader.entity;

public class UserInfo {
	private String result;
	private String userID;
	private String tel;
	private String nickName;
	private String sex;
	private String age;
	private String province;

	public void setResult(String result) {
		this.result = result;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
