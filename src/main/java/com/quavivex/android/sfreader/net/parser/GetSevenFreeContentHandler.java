/*
 * Collects a SAX response into a free-content summary: a new-user flag, an end time, a special
 * description and cover URL, and a list of FreeContentInfo entries. startElement opens a fresh
 * StringBuilder for each leaf tag it knows and switches state to STATE_CONTENT, characters appends
 * text only in that state, and endElement copies the text into the matching field and then clears
 * both. A FreeContentInfo element creates the current entry when it opens and appends it to the
 * list when it closes, so the leaf tags inside it fill that entry. Tag names are matched on
 * localName, ignoring case.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 七天免费内容查询handler
 * */
public class GetSevenFreeContentHandler extends DefaultHandler {

	private static final String TAG_CONTENT_ID = "contentId";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_CONTENT_TYPE = "contentType";
	private static final String TAG_BIG_LOGO = "bigLogo";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_FREE_CONTENT_INFO = "FreeContentInfo";

	private static final String TAG_IS_NEW_USER = "isNewUser";
	private static final String TAG_FREE_END_TIME = "freeEndTime";

	private static final String TAG_SPEC_DESCRIPTION = "specDescription";
	private static final String TAG_SPEC_LOGO = "specLogo";

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	/**
	 * STATE_CONTENT holds only between the start and end of a known leaf tag; every endElement
	 * puts it back to STATE_NO, so text that follows a nested closing tag is dropped.
	 */
	private byte state;
	private StringBuilder sb;

	private boolean mIsNewUser;
	private String mEndTime;
	private List<FreeContentInfo> mContentList;
	private FreeContentInfo mFreeContentInfo;
	private String mCoverUrl;
	private String mDescription;

	public GetSevenFreeContentHandler() {
		mContentList = new ArrayList<FreeContentInfo>();
	}

	public boolean getIsNewUser() {
		return mIsNewUser;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public String getCoverUrl() {
		return mCoverUrl;
	}
	
	public String getDescription() {
		return mDescription;
	}

	public List<FreeContentInfo> getContentList() {
		return mContentList;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT) {
			if (sb != null) {
				sb.append(ch, start, length);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (TAG_IS_NEW_USER.equalsIgnoreCase(localName)) {
			if (sb != null) {
				// Boolean.valueOf yields true only for the text "true" in any letter case, so "1",
				// "yes" or text padded with whitespace all give false.
				mIsNewUser = Boolean.valueOf(sb.toString());
			}
		} else if (TAG_FREE_END_TIME.equalsIgnoreCase(localName)) {
			if (sb != null) {
				mEndTime = sb.toString();
			}
		} else if (TAG_CONTENT_ID.equalsIgnoreCase(localName)) {
			if (mFreeContentInfo != null) {
				mFreeContentInfo.contentId = sb.toString();
			}
		} else if (TAG_CONTENT_NAME.equalsIgnoreCase(localName)) {
			if (mFreeContentInfo != null) {
				mFreeContentInfo.contentName = sb.toString();
			}
		} else if (TAG_CONTENT_TYPE.equalsIgnoreCase(localName)) {
			if (mFreeContentInfo != null) {
				mFreeContentInfo.contentType = sb.toString();
			}
		} else if (TAG_BIG_LOGO.equalsIgnoreCase(localName)) {
			if (mFreeContentInfo != null) {
				// Whichever of bigLogo or smallLogo closes first with non-empty text wins; e.g.
				// smallLogo "s.png" then bigLogo "b.png" leaves logoUrl as "s.png", while an empty
				// first logo lets the second one fill it.
				if (TextUtils.isEmpty(mFreeContentInfo.logoUrl)) {
					mFreeContentInfo.logoUrl = sb.toString();
				}
			}
		} else if (TAG_SMALL_LOGO.equalsIgnoreCase(localName)) {
			if (mFreeContentInfo != null) {
				if (TextUtils.isEmpty(mFreeContentInfo.logoUrl)) {
					mFreeContentInfo.logoUrl = sb.toString();
				}
			}
		} else if (TAG_AUTHOR_NAME.equalsIgnoreCase(localName)) {
			if (mFreeContentInfo != null) {
				mFreeContentInfo.authorName = sb.toString();
			}
		} else if (TAG_FREE_CONTENT_INFO.equalsIgnoreCase(localName)) {
			// The entry is appended only when its closing tag arrives, so a response cut off
			// mid-entry leaves that entry out of the list.
			if (mFreeContentInfo != null) {
				mContentList.add(mFreeContentInfo);
			}
		} else if (TAG_SPEC_DESCRIPTION.equalsIgnoreCase(localName)) {
			if (sb != null) {
				mDescription = sb.toString();
			}
		} else if (TAG_SPEC_LOGO.equalsIgnoreCase(localName)) {
			if (sb != null) {
				mCoverUrl = sb.toString();
			}
		}
		// This runs for every closing tag, known or not, so the buffer never carries text from one
		// element into the next.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (TAG_IS_NEW_USER.equalsIgnoreCase(localName)
				|| TAG_FREE_END_TIME.equalsIgnoreCase(localName)
				|| TAG_CONTENT_ID.equalsIgnoreCase(localName)
				|| TAG_CONTENT_NAME.equalsIgnoreCase(localName)
				|| TAG_CONTENT_TYPE.equalsIgnoreCase(localName)
				|| TAG_BIG_LOGO.equalsIgnoreCase(localName)
				|| TAG_SMALL_LOGO.equalsIgnoreCase(localName)
				|| TAG_AUTHOR_NAME.equalsIgnoreCase(localName)
				|| TAG_SPEC_DESCRIPTION.equalsIgnoreCase(localName)
				|| TAG_SPEC_LOGO.equalsIgnoreCase(localName)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (TAG_FREE_CONTENT_INFO.equalsIgnoreCase(localName)) {
			// A fresh object per FreeContentInfo keeps the list elements separate; leaf tags seen
			// before the first one have their text ignored because mFreeContentInfo is still null.
			mFreeContentInfo = new FreeContentInfo();
		}
	}

	public static class FreeContentInfo {
		public String contentId;
		public String contentName;
		public String contentType;
		public String logoUrl;
		public String authorName;
	}
}
