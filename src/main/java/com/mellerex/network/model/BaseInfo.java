/*
 * Carries the single base_info_table row that NetStat saves on the first init.
 */
package com.mellerex.network.model;

/**
 * The device and app the statistics are about, and when they were last reported.
 */
public class BaseInfo {
	public short appid;
	public String imsi;
	public String imei;
	public String model;
	public String clientOsVersion;
	public String pixel;
	public String appVersion;
	/**
	 * Milliseconds; the first init sets it to the start of that run.
	 */
	public long reportTime;
	public long callLogLastReportTime;
	/**
	 * Taken from the reportPeriod argument of the first init.
	 */
	public long reportPeroid;
	public long maxSendFlow;
	public String macAddress;
	public String systemId;
}
