/*
 * A SAX handler that reads one Audio from a response. The Audio start tag creates the object, and
 * the text of ID, AudioName, Size and linkurl is buffered and set on it at each end tag. getmAudio
 * returns null if no Audio element appeared. The text of a later Audio element replaces the
 * earlier object.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.entity.Audio;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SingleDownHandler extends DefaultHandler{

	/**
	 * 标签
	 */
	private static final String TAG_AUDIO = "Audio"; 

	private static final String TAG_AUDIO_ID = "ID"; 
	private static final String TAG_AUDIO_NAME = "AudioName";
	private static final String TAG_SIZE = "Size";
	
	private static final String TAG_LINK_URL = "linkurl";
	
	private StringBuilder sb;
	
	private byte state;
	
	private static final byte STATE_NO = 0x00;
	
	private static final byte STATE_CONTENT = 0x01;

	Audio mAudio;
	
	public Audio getmAudio() {
		return mAudio;
	}

	/**
	 * Tag names match without regard to case, and each leaf element starts a fresh buffer.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_AUDIO)) {
			mAudio = new Audio();
		}else if(localName.equalsIgnoreCase(TAG_AUDIO_ID) ||
				localName.equalsIgnoreCase(TAG_AUDIO_NAME) ||
				localName.equalsIgnoreCase(TAG_SIZE)||
				localName.equalsIgnoreCase(TAG_LINK_URL)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
		
	}


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if(localName.equalsIgnoreCase(TAG_AUDIO_ID)){
			if(mAudio != null && sb != null){
				mAudio.setID(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_AUDIO_NAME)){
			if(mAudio != null && sb != null){
				mAudio.setAudioName(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_SIZE)){
			if(mAudio != null && sb != null){
				// Size drops everything from its last dot onward and becomes "0" when empty. For
				// example, "1024.50" gives "1024", "1.2.3" gives "1.2", and "" gives "0".
				String s = sb.toString();
				if(!TextUtils.isEmpty(s)){
					if(s.lastIndexOf(".") != -1){
						s = s.substring(0, s.lastIndexOf("."));
					}
				}else{
					s = "0";
				}
				mAudio.setSize(s);
			}
		}else if(localName.equalsIgnoreCase(TAG_LINK_URL)){
			if(mAudio != null && sb != null){
				mAudio.setLinkurl(sb.toString());
			}
		}
		// Clearing after every end tag stops text between elements from being collected.
		sb = null;
		state = STATE_NO;
	}
}
