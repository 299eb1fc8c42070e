/*
 * SAX handler that builds an AudioInfos from a ProductAudio listing. Page data comes from the
 * ProductAudio attributes, and each Audio child becomes an Audio whose ID, AudioName and Free come
 * from its child elements' text. startDocument creates the result, so getmAudioInfos returns null
 * until parsing begins. Field text is buffered between start and end tags, and endElement stores
 * values only while inside ProductAudio.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.Audio;
import com.quavivex.android.sfreader.entity.AudioInfos;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AllDownAudioHandler extends DefaultHandler{
	private static final String TAG_PRODUCT_AUDIO = "ProductAudio";
	private static final String TAG_AUDIO = "Audio";
	private static final String TAG_ID = "ID";
	private static final String TAG_AUDIO_NAME = "AudioName";
	private static final String TAG_FREE = "Free";
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	// 是否处于ProductAudio标签内
	boolean tag_Audio = false;

	private byte state;

	private StringBuilder sb;
	AudioInfos mAudioInfos;
	
	Audio mAudio;
	
	ArrayList<Audio> AudioList;
	
	public AudioInfos getmAudioInfos() {
		return mAudioInfos;
	}
	
	@Override
	public void startDocument() throws SAXException {
		mAudioInfos = new AudioInfos();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_PRODUCT_AUDIO)){
			tag_Audio = true;
			// A new list is made for each ProductAudio element. The attributes are read by
			// position 0, 1 and 2, not by name, so a different order on the wire swaps the values,
			// and an absent position gives null.
			AudioList = new ArrayList<Audio>();
			// 按属性顺序读取:总页数、当前页、总数
			mAudioInfos.setSumPage(attributes.getValue(0));
			mAudioInfos.setNowPage(attributes.getValue(1));
			mAudioInfos.setCount(attributes.getValue(2));
		} else if (localName.equalsIgnoreCase(TAG_AUDIO)) {
			// The Audio is created on its start tag but added to the list only at its end tag.
			mAudio = new Audio();
		}else if (localName.equalsIgnoreCase(TAG_ID) || localName.equalsIgnoreCase(TAG_AUDIO_NAME)
				|| localName.equalsIgnoreCase(TAG_FREE)) {
			// 开始读取标签内容
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT && sb != null)
			sb.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Elements outside ProductAudio store nothing, but the buffer and state are still reset
		// below.
		if (tag_Audio) {
			if (localName.equalsIgnoreCase(TAG_ID)) {
				if (mAudio != null && sb != null) {
					mAudio.setID(sb
							.toString());
				}
			} else if (localName.equalsIgnoreCase(TAG_AUDIO_NAME)) {
				if (mAudio != null && sb != null) {
					mAudio.setAudioName(sb
							.toString());
				}
			} else if (localName.equalsIgnoreCase(TAG_FREE)) {
				if (mAudio != null && sb != null) {
					mAudio.setFree(sb.toString());
				}
			} else if (localName.equalsIgnoreCase(TAG_AUDIO)) {
				if (AudioList != null && mAudio != null)
					AudioList.add(mAudio);
			} else if (localName.equalsIgnoreCase(TAG_PRODUCT_AUDIO)) {
				// The result gets its list only when ProductAudio closes; an empty ProductAudio
				// gives an empty list.
				if (AudioList != null && mAudioInfos != null)
					mAudioInfos.AudioList = AudioList;
				tag_Audio = false;
			}
		}
		sb = null;
		state = STATE_NO;
	}
}
