/*
 * One point rule in which convertPoint, convertState and readPointPrice are all kept as strings.
 */
package com.quavivex.android.sfreader.data;

public class RuleInfoItem {
	public String ruleId;
	public String ruleName;
	public String convertPoint;
	public String convertState;
	public String updateTime;
	public String readPointPrice;
}
