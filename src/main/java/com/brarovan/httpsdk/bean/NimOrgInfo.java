/*
 * Read-only id and name; nothing in the class assigns them.
 */
package com.brarovan.httpsdk.bean;

/**
 * 通讯录组织（字段名与服务器返回的键相同）
 */
public class NimOrgInfo {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
