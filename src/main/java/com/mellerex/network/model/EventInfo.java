/*
 * Carries one row of event_action_table.
 */
package com.mellerex.network.model;

/**
 * A counted event.
 */
public class EventInfo {
	/**
	 * Takes values such as "error" for crashes or the event name passed to NetStat.onEvent.
	 */
	public String eventId;
	public String subEvent;
	public String otherMsg;
	public String createTime;
}
