/*
 * Pairs a total record count with a RuleInfoItem list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class PointRuleInfo {
	public int totalRecordCount;
	public ArrayList<RuleInfoItem> ruleInfoList;
}
