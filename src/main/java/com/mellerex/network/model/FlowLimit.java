/*
 * Carries one flow_limit row.
 */
package com.mellerex.network.model;

/**
 * The most traffic the statistics may use in a month.
 */
public class FlowLimit {
	/**
	 * Stored as text in the month column.
	 */
	public int month;
	public long limitFlow;
}
