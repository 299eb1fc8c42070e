/*
 * Image url and time stamp, both kept as public Strings.
 */
package com.brarovan.httpsdk.bean;

/**
 * 启动图
 */
public class SplashUpdateInfo {
	public String imageUrl;
	public String timeStamp;
}
