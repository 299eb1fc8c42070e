/*
 * Parses a feedback list response into FeedbackInfo records. FeedbackList creates the list, and
 * each FeedbackInfo start tag creates a record that its leaf children fill field by field. The
 * record is appended when FeedbackInfo closes. Leaf text goes into a buffer opened by the leaf's
 * start tag and dropped at every end tag. getFeedbackInfoList returns null until a FeedbackList
 * element has been seen.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.FeedbackInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeedbackInfoHandler extends DefaultHandler {

	private static final String TAG_FEEDBACKID = "feedbackId";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_TIME = "time";
	private static final String TAG_REPLY_CONTENT = "replyContent";
	private static final String TAG_REPLY_TIME = "replyTime";
	private static final String TAG_STATE = "state";
	private static final String TAG_ISREPLYREAD = "isreplyread";
	private static final String TAG_REPLYTIME1 = "replytime1";
	private static final String TAG_REPLYCONTENT1 = "replycontent1";
	private static final String TAG_REPLYUSER1 = "replyuser1";
	private static final String TAG_REPLYTIME2 = "replytime2";
	private static final String TAG_REPLYCONTENT2 = "replycontent2";
	private static final String TAG_REPLYUSER2 = "replyuser2";
	private static final String TAG_PARENTID = "parentid";
	private static final String TAG_FEEDBACK_LIST = "FeedbackList";
	private static final String TAG_FEEDBACK_INFO = "FeedbackInfo";

	/**
	 * Created only by the FeedbackList start tag, so FeedbackInfo records that close before that
	 * element starts are not kept.
	 */
	private ArrayList<FeedbackInfo> feedbackInfoList;
	/**
	 * Replaced at each FeedbackInfo start; the same object is the one appended at the matching end
	 * tag.
	 */
	private FeedbackInfo feedbackInfo;

	private StringBuilder sb;

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state;
	
	public ArrayList<FeedbackInfo> getFeedbackInfoList(){
		return feedbackInfoList;
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// A String is built for each chunk before the state check; SAX may deliver one value in
		// several chunks, which the buffer joins.
		String tmp = new String(ch,start,length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(tmp);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_TIME)){
			// Each leaf assignment is skipped when the buffer is null or empty, so an empty
			// element such as <time/> leaves the field at its prior value.
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.time = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.content = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REPLY_TIME)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.replyTime = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REPLY_CONTENT)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.replyContent = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_FEEDBACK_INFO)){
			// The record is appended as it stands; fields whose elements were absent or empty keep
			// their initial values.
			if(feedbackInfoList != null){
				feedbackInfoList.add(feedbackInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_STATE)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.state = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_ISREPLYREAD)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.isreplyread = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REPLYTIME1)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.replytime1 = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REPLYCONTENT1)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.replycontent1 = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REPLYUSER1)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.replyuser1 = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REPLYTIME2)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.replytime2 = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REPLYCONTENT2)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.replycontent2 = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REPLYUSER2)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.replyuser2 = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_PARENTID)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.parentid = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_FEEDBACKID)){
			if(!TextUtils.isEmpty(sb) && feedbackInfo != null){
				feedbackInfo.feedbackId = sb.toString();
			}
		}
		
		// Clearing here ends collection at each end tag, so text between two sibling elements is
		// never gathered.
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// equalsIgnoreCase on localName means "FeedbackId" and "feedbackid" both match. The
		// fourteen leaf names listed here must stay in step with the branches in endElement, or
		// their text is never buffered or never stored.
		if(localName.equalsIgnoreCase(TAG_TIME) || localName.equalsIgnoreCase(TAG_CONTENT) ||
				localName.equalsIgnoreCase(TAG_REPLY_TIME) || localName.equalsIgnoreCase(TAG_REPLY_CONTENT) 
				|| localName.equalsIgnoreCase(TAG_STATE) || localName.equalsIgnoreCase(TAG_ISREPLYREAD) 
				|| localName.equalsIgnoreCase(TAG_REPLYTIME1) || localName.equalsIgnoreCase(TAG_REPLYCONTENT1) 
				|| localName.equalsIgnoreCase(TAG_REPLYUSER1) || localName.equalsIgnoreCase(TAG_REPLYTIME2) 
				|| localName.equalsIgnoreCase(TAG_REPLYCONTENT2) || localName.equalsIgnoreCase(TAG_REPLYUSER2) 
				|| localName.equalsIgnoreCase(TAG_PARENTID) || localName.equalsIgnoreCase(TAG_FEEDBACKID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_FEEDBACK_LIST)){
			feedbackInfoList = new ArrayList<FeedbackInfo>();
		}else if(localName.equalsIgnoreCase(TAG_FEEDBACK_INFO)){
			feedbackInfo = new FeedbackInfo();
		}
	}

}
