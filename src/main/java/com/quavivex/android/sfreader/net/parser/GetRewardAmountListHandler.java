/*
 * Parses a list of SelectedRewardAmount elements with SAX into RewardAmountData objects, each
 * holding an id, an amount, a memo, a picture address and an attribute. An item is created at its
 * start tag, filled as its child elements end, and appended to the result at its own end tag.
 * Child text is buffered only between a child's start and end tags.
 */
package com.quavivex.android.sfreader.net.parser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * 获取打赏奖品列表数据
 *
 */
public class GetRewardAmountListHandler extends DefaultHandler {
	
	private static final byte STATE_NO=0;
	private static final byte STATE_CONTENT=1;
	
	private StringBuilder sb;
	private byte state;
	
	/**
	 * Initialised here and never reassigned, so getResult never returns null and is empty when no
	 * items were found.
	 */
	private List<RewardAmountData> result = new ArrayList<RewardAmountData>();
	private RewardAmountData listItem;
	
	public List<RewardAmountData> getResult() {
		return result;
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_REWARD_ID)) {
			state=STATE_CONTENT;
			sb=new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_REWARD_AMOUNT)) {
			state=STATE_CONTENT;
			sb=new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_MEMO)) {
			state=STATE_CONTENT;
			sb=new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_PIC_URL)) {
			state=STATE_CONTENT;
			sb=new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_ATTRIBUTE)) {
			state=STATE_CONTENT;
			sb=new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_LIST_ITEM)) {
			listItem = new RewardAmountData();
			// Leaves no buffer open as the new item starts, so text directly inside the item
			// element is ignored.
			state = STATE_NO;
			sb = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(state==STATE_CONTENT&&sb!=null){
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		if (localName.equalsIgnoreCase(TAG_REWARD_ID)) {
			// Empty child elements are skipped, leaving the field at its default: null for the
			// strings, 0 for rewardAmount.
			if (sb!=null&&sb.length()>0 && listItem!=null) {
				 listItem.rewardId = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_REWARD_AMOUNT)) {
			if (sb!=null&&sb.length()>0 && listItem!=null) {
				try{
					// Non-numeric or whitespace-padded text makes Integer.valueOf throw; the stack
					// trace is printed and rewardAmount keeps 0 or its earlier value.
					listItem.rewardAmount = Integer.valueOf(sb.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_MEMO)) {
			if (sb!=null&&sb.length()>0 && listItem!=null) {
				listItem.memo = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_PIC_URL)) {
			if (sb!=null&&sb.length()>0 && listItem!=null) {
				listItem.picUrl = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_ATTRIBUTE)) {
			if (sb!=null&&sb.length()>0 && listItem!=null) {
					listItem.attribute = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_LIST_ITEM)) {
			if (result != null) {
				// Each start tag makes a new item, so an appended item is never refilled by a
				// later element.
				result.add(listItem);
			}
		}
		state=STATE_NO;
		sb=null;
	}
	
	
	private static final String TAG_LIST_ITEM = "SelectedRewardAmount";
	private static final String TAG_REWARD_ID = "rewardAmountId";
	private static final String TAG_REWARD_AMOUNT = "rewardAmount";
	private static final String TAG_MEMO = "rewardMemo";
	private static final String TAG_PIC_URL = "picUrl";
	private static final String TAG_ATTRIBUTE = "attribute";
	
	/**
	 * Holder with public fields; strings stay null and rewardAmount stays 0 when their elements
	 * are missing or empty.
	 */
	public static class RewardAmountData {
		public String rewardId;
		public int rewardAmount;
		public String memo;
		public String picUrl;
		public String attribute;
	}
}
