/*
 * Parses a points-rule response into a PointRuleInfo holding a list of RuleInfoItem entries.
 * RuleInfo creates the result, ParameterList gives it a list, and each Parameter starts a
 * RuleInfoItem. Leaf tags are buffered through characters. endElement copies the text into the
 * current item or into the record count, and appends the item to the list when Parameter closes.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.PointRuleInfo;
import com.quavivex.android.sfreader.data.RuleInfoItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
  * @file：PointRuleInfoHandler.java<br/>
  * @Description：积分规则信息解析器
 */
public class PointRuleInfoHandler extends DefaultHandler {
	
	private final static String TAG_GET_RULE_INFO_RSP = "GetRuleInfoRsp";
	private final static String TAG_TOTAL_RECORD_COUNT="totalRecordCount";
	private final static String TAG_PARAMETER_LIST = "ParameterList";
	private final static String TAG_PARAMETER = "Parameter";
	private final static String TAG_RULE_ID = "RuleID";
	private final static String TAG_RULE_NAME = "RuleName";
	private final static String TAG_CONVERT_POINT = "ConvertPoint";
	private final static String TAG_CONVERT_STATE = "ConvertState";
	private final static String TAG_UPDATE_TIME = "UpdateTime";
	private final static String TAG_READ_POINT_PRICE = "ReadPointPrice";
	private final static String TAG_RULE_INFO = "RuleInfo";
	
	private final static byte STATE_NO = 0;
	private final static byte STATE_CONTENT = 1;
	
	private StringBuilder sb;
	private byte state;
	/**
	 * Null until RuleInfo opens, which getPointRuleInfo then returns as is.
	 */
	private PointRuleInfo pointRuleInfo;
	private RuleInfoItem ruleInfoItem;
	
	/**
	 * 获取积分规则信息
	 */
	public PointRuleInfo getPointRuleInfo(){
		return pointRuleInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Closing tags seen before RuleInfo opens only clear the buffer, so leaf values that come
		// before it are discarded.
		if (pointRuleInfo == null){
			sb = null;
			state = STATE_NO;
			return;			
		}

		if (localName.equalsIgnoreCase(TAG_PARAMETER)){
			// The item is appended on close so all its fields are set. If ParameterList never
			// opened, the item is not kept.
			if (pointRuleInfo.ruleInfoList != null && ruleInfoItem != null){
				pointRuleInfo.ruleInfoList.add(ruleInfoItem);
			}
		} else if (localName.equalsIgnoreCase(TAG_RULE_ID)){
			if (ruleInfoItem != null && sb != null){
				ruleInfoItem.ruleId = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_RULE_NAME)){
			if (ruleInfoItem != null && sb != null){
				ruleInfoItem.ruleName = sb.toString();
			}			
		} else if (localName.equalsIgnoreCase(TAG_CONVERT_POINT)){
			if (ruleInfoItem != null && sb != null){
				ruleInfoItem.convertPoint = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONVERT_STATE)){
			if (ruleInfoItem != null && sb != null){
				ruleInfoItem.convertState = sb.toString();
			}		
		} else if (localName.equalsIgnoreCase(TAG_UPDATE_TIME)){
			if (ruleInfoItem != null && sb != null){
				ruleInfoItem.updateTime = sb.toString();
			}		
		} else if (localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)){
			if (ruleInfoItem != null && sb != null){
				ruleInfoItem.readPointPrice = sb.toString();
			}			
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			// Empty or non-numeric text leaves totalRecordCount as it was; "8" stores 8.
			if (!TextUtils.isEmpty(sb)) {
				try {
					if (pointRuleInfo != null){
						pointRuleInfo.totalRecordCount = Integer.valueOf(sb.toString());
					}
				} catch (Exception e) {
				}
			}
		}
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		 // Tags are matched case-insensitively, so "ruleid" and "RuleID" both fill ruleId.
		 if (localName.equalsIgnoreCase(TAG_PARAMETER)){
			ruleInfoItem = new RuleInfoItem();
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_RULE_ID)
				|| localName.equalsIgnoreCase(TAG_RULE_NAME)
				|| localName.equalsIgnoreCase(TAG_CONVERT_POINT)
				|| localName.equalsIgnoreCase(TAG_CONVERT_STATE)
				|| localName.equalsIgnoreCase(TAG_UPDATE_TIME)
				|| localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_RULE_INFO)){
			pointRuleInfo = new PointRuleInfo();
		}  else if (localName.equalsIgnoreCase(TAG_PARAMETER_LIST)){
			// Expects RuleInfo to have opened earlier, so that pointRuleInfo exists when
			// ParameterList starts.
			pointRuleInfo.ruleInfoList = new ArrayList<RuleInfoItem>();
		}
	}

}
