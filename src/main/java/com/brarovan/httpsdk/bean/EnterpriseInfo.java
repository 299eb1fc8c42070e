/*
 * Read-only enterprise record; no constructor or setter assigns the fields, so they stay null
 * unless set by reflection.
 */
package com.brarovan.httpsdk.bean;

/**
 * 账号所属企业（字段名与服务器返回的键相同）
 */
public class EnterpriseInfo {
	private String enterpriseId;
	private String enterpriseName;
	private String logoUrl;

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}
}
