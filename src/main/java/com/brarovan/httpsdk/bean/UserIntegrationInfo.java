/*
 * Holds a user's consumed and remaining points as read-only ints, which stay 0 when the response
 * never sets them.
 */
package com.brarovan.httpsdk.bean;

/**
 * 用户积分（字段名与服务器返回的键相同）
 */
public class UserIntegrationInfo {
	private int consumeIntegration;
	private int remainIntegration;

	public int getConsumeIntegration() {
		return consumeIntegration;
	}

	public int getRemainIntegration() {
		return remainIntegration;
	}
}
