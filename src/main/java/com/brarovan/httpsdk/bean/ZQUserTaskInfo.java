/*
 * A user task: its id, name, start time and end time, all kept as strings.
 */
package com.brarovan.httpsdk.bean;

/**
 * 用户任务
 */
public class ZQUserTaskInfo {
	public String id;
	public String name;
	public String startTime;
	public String endTime;
}
