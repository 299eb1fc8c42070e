/*
 * Carries one screen visit; the times are millisecond timestamps kept as text.
 */
package com.mellerex.network.model;

/**
 * A visit to one screen: its name and when it was shown and left.
 */
public class ActivityInfo2 {
	public String activityName;
	public String startTime;
	public String endTime;
}
