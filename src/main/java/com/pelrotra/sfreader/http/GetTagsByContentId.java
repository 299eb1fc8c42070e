/*
 * Requests the tags of one content item and parses the TagList reply into TagsInfo objects, each
 * with an id and a name. The constructor stores the content id, sent as the ContentId parameter,
 * and sets a valid time of 14400000. TagList creates the list, and each Tag element starts a
 * TagsInfo that is added at its end tag. tagId and tagName text is buffered in sb while state is
 * STATE_CONTENT and copied into the object at the closing tag.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class GetTagsByContentId extends BasicInfo {
	private static final String CONTENT_ID = "ContentId";

	private static final String TAG_NAME = "tagName";
	private static final String TAG_ID = "tagId";
	private static final String TAG_TAG = "Tag";
	private static final String TAG_TAG_LIST = "TagList";
	
	public static class TagsInfo {
		public String tagId;
		public String tagName;
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// Object's own string is followed by the id and name joined with "&". For example,
			// tagId "7" and tagName "Poetry" append "7&Poetry".
			builder.append(super.toString()).append(tagId).append("&").append(
					tagName);
			return builder.toString();
		}
		
	}
	
	private String mContentId;

	/**
	 * Null until a TagList element arrives, so a reply without one leaves getTagsInfoList
	 * returning null.
	 */
	private ArrayList<TagsInfo> mTagsInfoList;
	
	public ArrayList<TagsInfo> getTagsInfoList() {
		return mTagsInfoList;
	}

	public GetTagsByContentId(String contentId) {
		setValidTime(14400000);
		this.mContentId = contentId;
	}

	@Override
	protected void onSuccess(BasicInfo res) {
	}

	@Override
	protected void onError(BasicInfo res) {
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getTagsByContentId");
	}

	@Override
	public void fillInParams(HashMap<String, String> params) {
		params.put(CONTENT_ID, mContentId);
	}

	private TagsInfo mTagsInfo;

	@Override
	protected void onStartElement(String tag, String localName, String qName,
			Attributes attributes) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_TAG_LIST)) {
			mTagsInfoList = new ArrayList<TagsInfo>();
		} else if (localName.equalsIgnoreCase(TAG_TAG)) {
			mTagsInfo = new TagsInfo();
		} else if (localName.equalsIgnoreCase(TAG_ID)
				|| localName.equalsIgnoreCase(TAG_NAME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}


	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		// Only text inside tagId or tagName is kept; text after any closed element is skipped
		// because every end tag resets state to STATE_NO.
		if (state == STATE_CONTENT) {
			sb.append(ch, start, length);
		}
	}


	@Override
	protected void onEndElement(String tag, String localName, String qName)
			throws NumberFormatException {
		if (mTagsInfoList == null) {
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_TAG)) {
			if (mTagsInfo != null && mTagsInfoList != null) {
				mTagsInfoList.add(mTagsInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_ID)) {
			// Empty text leaves the field null rather than storing an empty string.
			if (!TextUtils.isEmpty(sb) && mTagsInfo != null) {
				mTagsInfo.tagId = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_NAME)) {
			if (!TextUtils.isEmpty(sb) && mTagsInfo != null) {
				mTagsInfo.tagName = sb.toString();
			}
		}
		// The reset after every end tag stops text that follows a closed field from being
		// appended.
		state = STATE_NO;
	}
}
