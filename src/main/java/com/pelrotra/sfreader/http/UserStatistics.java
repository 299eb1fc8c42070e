/*
 * Fetches a user's read, order and comment counts by sending the user id as a parameter under the
 * userStatistics action, then parses the XML reply through the SAX callbacks. onStartElement
 * creates the result on the root element and opens a text buffer for each count tag. onCharacters
 * fills that buffer while in content state, and onEndElement copies the text into the matching
 * field and resets the state.
 */
package com.pelrotra.sfreader.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpConst;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 获取用户阅读、订购、评论的数量
 */
public class UserStatistics extends BasicInfo {
	private static final String TAG_USERSTATISTICSRSP = "userstatisticsrsp";
	private static final String TAG_READCOUNT = "readCount";
	private static final String TAG_ORDERCOUNT = "orderCount";
	private static final String TAG_COMMNETCOUNT = "commentCount";

	/**
	 * 阅读 、订购、评论的数量
	 */
	public static class UserStatisticsInfo implements Parcelable {
		public String readCount;
		public String orderCount;
		public String commentCount;

		public UserStatisticsInfo() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public UserStatisticsInfo(Parcel in) {
			readCount = in.readString();
			orderCount = in.readString();
			commentCount = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(readCount);
			dest.writeString(orderCount);
			dest.writeString(commentCount);
		}

		public static final Parcelable.Creator<UserStatisticsInfo> CREATOR =
				new Parcelable.Creator<UserStatisticsInfo>() {
					@Override
					public UserStatisticsInfo createFromParcel(Parcel in) {
						return new UserStatisticsInfo(in);
					}

					@Override
					public UserStatisticsInfo[] newArray(int size) {
						return new UserStatisticsInfo[size];
					}
				};
	}

	private String mUserId;
	/**
	 * This stays null until the reply's root element has been seen, so callers must check it
	 * before reading the counts, which are kept as the received strings.
	 */
	public UserStatisticsInfo mUserStatistics;

	public UserStatistics(String userId) {
		mUserId = userId;
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put(HttpConst.KEY_ACTION, HttpConst.VALUE_ACTION_USERSTATISTICS);
	}

	@Override
	public void fillInParams(HashMap<String, String> params) {
		super.fillInParams(params);

		// This sets the data valid time to zero every time parameters are filled, so this result
		// is given no validity period.
		setValidTime(0);
		params.put(HttpConst.KEY_USER_ID, mUserId);
	}

	@Override
	protected void onSuccess(BasicInfo basicInfo) {

	}

	@Override
	protected void onError(BasicInfo basicInfo) {

	}

	@Override
	protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_USERSTATISTICSRSP)) {
			mUserStatistics = new UserStatisticsInfo();
		} else if (localName.equalsIgnoreCase(TAG_READCOUNT)
				|| localName.equalsIgnoreCase(TAG_ORDERCOUNT)
				|| localName.equalsIgnoreCase(TAG_COMMNETCOUNT)) {
			// Only the three count tags switch to content state and get a fresh buffer. Text
			// inside any other element is ignored, and one count's text never runs into the next.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_READCOUNT)) {
			// TextUtils.isEmpty treats a null buffer as empty too. An empty element such as
			// <readCount></readCount> leaves the field null rather than "", and a count that
			// arrives before the root element is dropped.
			if (!TextUtils.isEmpty(sb) && null != mUserStatistics) {
				mUserStatistics.readCount = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ORDERCOUNT)) {
			if (!TextUtils.isEmpty(sb) && null != mUserStatistics) {
				mUserStatistics.orderCount = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COMMNETCOUNT)) {
			if (!TextUtils.isEmpty(sb) && null != mUserStatistics) {
				mUserStatistics.commentCount = sb.toString();
			}
		}
		// State is reset on every end tag, including unrelated ones, so whitespace between
		// elements is never appended.
		state = STATE_NO;
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws NumberFormatException {
		if (state == STATE_CONTENT) {
			sb.append(ch, start, length);
		}
	}
}
