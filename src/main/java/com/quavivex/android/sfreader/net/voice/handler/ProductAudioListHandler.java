/*
 * SAX handler that parses a product's audio list into an AudioInfos holding paging values and a
 * list of Audio entries. The ProductAudio start creates the result and the list and copies the
 * paging attributes by position; each Audio start creates an entry, leaf elements fill it, the
 * Audio end adds it to the list and the ProductAudio end attaches the list to the result. Unlike
 * PlayInfoHandler it also captures size, and it sets no absolute positions and no total.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.Audio;
import com.quavivex.android.sfreader.entity.AudioInfos;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductAudioListHandler extends DefaultHandler  {
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private StringBuilder sb;
	private byte state;
	
	ArrayList<Audio> AudioList;
	AudioInfos mAudioInfos;
	Audio mAudio;
	
	public AudioInfos getmAudioInfos() {
		return mAudioInfos;
	}

	private static final String TAG_ID = "ID";
	private static final String TAG_PRODUCT_AUDIO = "ProductAudio";
	private static final String TAG_AUDIO = "Audio";
	private static final String TAG_AUDIO_NAME = "audioname";
	private static final String TAG_SIZE = "size";
	private static final String TAG_LENGTH = "length";
	private static final String TAG_FREE = "Free";
	
    /**
     * True only between ProductAudio's start and end tags; endElement stores nothing outside that
     * span.
     */
    boolean tag_audio = false;
    
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_PRODUCT_AUDIO)){
			//Audio
			AudioList = new ArrayList<Audio>();
			//AudioInfos
			mAudioInfos = new AudioInfos();
			// Attributes are taken by position, so the response has to keep count, current page
			// and page count as its first three attributes in that order; an index past the last
			// attribute yields null.
			mAudioInfos.setSumPage(attributes.getValue(2));
			mAudioInfos.setNowPage(attributes.getValue(1));
			mAudioInfos.setCount(attributes.getValue(0));
			
			tag_audio = true;
		}else if(localName.equalsIgnoreCase(TAG_AUDIO)){
			//每个Audio
			mAudio = new Audio();
		}else if(localName.equalsIgnoreCase(TAG_ID) || 
				localName.equalsIgnoreCase(TAG_AUDIO_NAME) || 
				localName.equalsIgnoreCase(TAG_SIZE) || 
				localName.equalsIgnoreCase(TAG_LENGTH) || 
				localName.equalsIgnoreCase(TAG_FREE)){
			// Each leaf start gets a fresh buffer, so text from a previous field never carries
			// over.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		if(state == STATE_CONTENT){
			if(sb != null){
				sb.append(ch, start, length);
			}
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if(tag_audio == true){
			if(localName.equalsIgnoreCase(TAG_ID)){
				if(mAudio != null && sb != null){
					mAudio.setID(sb.toString());
				}
			} else if(localName.equalsIgnoreCase(TAG_AUDIO_NAME)){
				if(mAudio != null && sb != null){
					mAudio.setAudioName(sb.toString());
				}
			} else if(localName.equalsIgnoreCase(TAG_SIZE)){
				if(mAudio != null && sb != null){
					mAudio.setSize(sb.toString());
				}
			} else if(localName.equalsIgnoreCase(TAG_LENGTH)){
				if(mAudio != null && sb != null){
					mAudio.setLength(sb.toString());
				}
			} else if(localName.equalsIgnoreCase(TAG_FREE)){
				if(mAudio != null && sb != null){
					mAudio.setFree(sb.toString());
				}
			} 
			else if( localName.equalsIgnoreCase(TAG_AUDIO)){
				if(AudioList != null){
					if(mAudio!= null){
						AudioList.add(mAudio);
					}
				}
			}else if(localName.equalsIgnoreCase(TAG_PRODUCT_AUDIO)){
				if(mAudioInfos != null){
					if(AudioList != null){
						// The list reaches the result only when ProductAudio ends.
						mAudioInfos.AudioList = AudioList;
					}
				}
				tag_audio = false;
			}
		}
		// Reset after every end tag, so text between elements is never captured.
		sb = null;
		state = STATE_NO;
	}
}
