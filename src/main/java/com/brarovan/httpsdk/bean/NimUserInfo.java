/*
 * Read-only member record: five private fields with getters and no setters or constructor, so
 * every value comes from outside the class, by reflection.
 */
package com.brarovan.httpsdk.bean;

/**
 * 通讯录成员（字段名与服务器返回的键相同）
 */
public class NimUserInfo {
	private long staffId;
	private String staffName;
	private String accid;
	private String userHead;
	private String organizationStructurePath;

	public long getStaffId() {
		return staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public String getAccid() {
		return accid;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getOrganizationStructurePath() {
		return organizationStructurePath;
	}
}
