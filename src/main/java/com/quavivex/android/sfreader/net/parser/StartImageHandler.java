/*
 * Reads the client start-image response into a WelcomeImageInfo holding a current and a future
 * StartImageInfo. startElement creates the wrapper at the root tag and a StartImageInfo at each
 * block tag, raising a flag for that block, while the url, startTime, endTime and state leaf tags
 * open a text buffer. endElement routes buffered text into the block whose flag is raised,
 * converting the two time tags to epoch milliseconds. When a block closes, endElement clears its
 * flag and attaches the block to the wrapper.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.StartImageInfo;
import com.quavivex.android.sfreader.data.WelcomeImageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StartImageHandler extends DefaultHandler {
	
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	//当前节点状态
	private byte state = STATE_NO;
	
	private static final String TAG_CLIENT_START_IMAGE_RSP = "GetClientStartImageRsp";
	private static final String TAG_CURRENT_IMAGE_INFO = "CurrentImageInfo";
	private static final String TAG_FUTURE_IMAGE_INFO = "FutureImageInfo";
	private static final String TAG_IMAGE_URL = "url";
	private static final String TAG_START_TIME = "startTime";
	private static final String TAG_END_TIME = "endTime";
	private static final String TAG_IMAGE_STATE = "state";
	
	/**
	 * Parses times in "yyyy-MM-dd" form to midnight of that day in the default time zone; this one
	 * instance is shared by every handler.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	
	WelcomeImageInfo mWelcomeImageInfo = null;
	StartImageInfo mCurrentImageInfo = null;
	StartImageInfo mFutureImageInfo = null;
	
	private StringBuilder sb;
	
	/**
	 * These flags route leaf values: each is raised when its block opens and cleared when it
	 * closes. Leaf tags outside both blocks are therefore dropped, and if both flags were raised
	 * the current block would win because it is tested first.
	 */
	private boolean isCurrentInfo = false;
	private boolean isFutureInfo = false;

	/**
	 * Returns only the current block, which is set even when no root tag opened to attach it to a
	 * wrapper.
	 */
	public StartImageInfo getStartImageInfo() {
		return mCurrentImageInfo;
	}
	
	public WelcomeImageInfo getWelcomeImageInfo(){
		return mWelcomeImageInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if(state == STATE_CONTENT && null != sb){
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_IMAGE_URL)) {
			if (!TextUtils.isEmpty(sb)) {
				if(isCurrentInfo && null != mCurrentImageInfo){
					mCurrentImageInfo.imageUrl = sb.toString();	
				}else if(isFutureInfo && null != mFutureImageInfo){
					mFutureImageInfo.imageUrl = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_START_TIME)) {
			if (!TextUtils.isEmpty(sb)) {
				try {
					if(isCurrentInfo && null != mCurrentImageInfo){
						// The text becomes the epoch milliseconds of that day's midnight. Text not
						// in the format throws ParseException, which is caught below, so the time
						// keeps its previous value.
						mCurrentImageInfo.startTime = sdf.parse(sb.toString()).getTime();
					}else if(isFutureInfo && null != mFutureImageInfo){
						mFutureImageInfo.startTime = sdf.parse(sb.toString()).getTime();
					}
				} catch (ParseException e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_END_TIME)) {
			if (!TextUtils.isEmpty(sb)) {
				try {
					if(isCurrentInfo && null != mCurrentImageInfo){
						mCurrentImageInfo.endTime = sdf.parse(sb.toString()).getTime();
					}else if(isFutureInfo && null != mFutureImageInfo){
						mFutureImageInfo.endTime = sdf.parse(sb.toString()).getTime();
					}
				} catch (ParseException e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_IMAGE_STATE)) {
			if (!TextUtils.isEmpty(sb)) {
				if(isCurrentInfo && null != mCurrentImageInfo){
					mCurrentImageInfo.state = sb.toString();
				}else if(isFutureInfo && null != mFutureImageInfo){
					mFutureImageInfo.state = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CURRENT_IMAGE_INFO)) {
			// The flag is cleared so leaf tags after this block stop writing into it; the block is
			// attached only if the root tag opened.
			isCurrentInfo = false;
			if (null != mWelcomeImageInfo && null != mCurrentImageInfo) {
				mWelcomeImageInfo.currentImageInfo = mCurrentImageInfo;
			}
		} else if (localName.equalsIgnoreCase(TAG_FUTURE_IMAGE_INFO)) {
			isFutureInfo = false;
			if (null != mWelcomeImageInfo && null != mFutureImageInfo) {
				mWelcomeImageInfo.futureImageInfo = mFutureImageInfo;
			}
		}
		// Runs after every closing tag, so text is buffered only between a leaf's start and end.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CLIENT_START_IMAGE_RSP)) {
			mWelcomeImageInfo = new WelcomeImageInfo();
			// Both slots start null, so a response missing a block leaves that slot null for the
			// caller.
			mWelcomeImageInfo.currentImageInfo = null;
			mWelcomeImageInfo.futureImageInfo = null;
		} else if (localName.equalsIgnoreCase(TAG_CURRENT_IMAGE_INFO)) {
			mCurrentImageInfo = new StartImageInfo();
			isCurrentInfo = true;
		} else if (localName.equalsIgnoreCase(TAG_FUTURE_IMAGE_INFO)) {
			mFutureImageInfo = new StartImageInfo();
			isFutureInfo = true;
		}else if (localName.equalsIgnoreCase(TAG_IMAGE_URL) || localName.equalsIgnoreCase(TAG_START_TIME) || 
				localName.equalsIgnoreCase(TAG_END_TIME) || localName.equalsIgnoreCase(TAG_IMAGE_STATE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
