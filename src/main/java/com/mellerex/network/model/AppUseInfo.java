/*
 * Carries the fields of one app_use_table row; only the times and network types are set by
 * NetStat.
 */
package com.mellerex.network.model;

/**
 * One run of the app: its times, network and traffic.
 */
public class AppUseInfo {
	public String runStartTime;
	public String runEndTime;
	public String accessType;
	public String subnetType;
	/**
	 * Stored as text in run_flag.
	 */
	public int runFlag;
	public long transmitBytes;
	public long receiveBytes;
	public long curTxBytes;
	public long curRxBytes;
	public String provice;
	public String city;
	public String area;
	public String address;
	public String dimension;
	public String longitude;
}
