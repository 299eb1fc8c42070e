/*
 * SAX handler that parses one page of a product's audio list into an AudioInfos with paging data
 * and a list of Audio entries, giving each entry its absolute position across all pages. The
 * ProductAudio start reads the paging attributes and opens the list, each Audio start creates an
 * entry and computes its position from those attributes, leaf elements fill the current entry, and
 * the ProductAudio end attaches the list to the result. tag_audio limits all storing in endElement
 * to the span of a ProductAudio element, and audioIndex counts entries within it.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.entity.Audio;
import com.quavivex.android.sfreader.entity.AudioInfos;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlayInfoHandler extends DefaultHandler  {
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private StringBuilder sb;
	private byte state;
	
	/**
	 * Entries collected for the current ProductAudio; handed to mAudioInfos only when that element
	 * ends.
	 */
	ArrayList<Audio> AudioList;
	AudioInfos mAudioInfos;
	Audio mAudio;
	
	/**
	 * Zero-based order of the next Audio inside the current ProductAudio; reset when ProductAudio
	 * starts.
	 */
	private int audioIndex;
	public AudioInfos getmAudioInfos() {
		return mAudioInfos;
	}

	/**
	 * Lets a caller supply the result object, but a ProductAudio start replaces it with a new one.
	 */
	public void setmAudioInfos(AudioInfos mAudioInfos) {
		this.mAudioInfos = mAudioInfos;
	}

	private static final String TAG_ID = "ID";
	private static final String TAG_PRODUCT_AUDIO = "ProductAudio";
	private static final String TAG_AUDIO = "Audio";
	private static final String TAG_AUDIO_NAME = "audioname";
	private static final String TAG_LENGTH = "length";
	private static final String TAG_FREE = "Free";
	
	private static final String TAG_TOTAL = "Total";
	
    /**
     * True between ProductAudio's start and end tags; end tags outside that span store nothing.
     */
    boolean tag_audio = false;
    
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase(TAG_PRODUCT_AUDIO)){
			//Audio
			AudioList = new ArrayList<Audio>();
			//AudioInfos
			mAudioInfos = new AudioInfos();
			// Attributes are read by position, not by name: 0 is count, 1 is the current page, 2
			// is the page count and 3 is the total. The attribute order in the response must stay
			// fixed. Total falls back to 0 when it is empty or not all digits.
			if(!TextUtils.isEmpty(attributes.getValue(3)) && TextUtils.isDigitsOnly(attributes.getValue(3))){
				mAudioInfos.setTotal(Integer.valueOf(attributes.getValue(3)));
			}else{
				mAudioInfos.setTotal(0);
			}
			mAudioInfos.setSumPage(attributes.getValue(2));
			mAudioInfos.setNowPage(attributes.getValue(1));
			mAudioInfos.setCount(attributes.getValue(0));
			audioIndex = 0;
			tag_audio = true;
		}else if(localName.equalsIgnoreCase(TAG_AUDIO)){
			//每个Audio
			mAudio = new Audio();

			// Page numbers are made zero-based below; any missing or non-numeric paging value
			// stays 0.
			int nowPage = 0;
			int sumPage = 0;
			int rowCount = 0;
			
			if(!TextUtils.isEmpty(mAudioInfos.getNowPage()) && TextUtils.isDigitsOnly(mAudioInfos.getNowPage())){
				nowPage =Integer.valueOf(mAudioInfos.getNowPage()) - 1;
			}
			
			if(!TextUtils.isEmpty(mAudioInfos.getSumPage()) && TextUtils.isDigitsOnly(mAudioInfos.getSumPage())){
				sumPage =Integer.valueOf(mAudioInfos.getSumPage()) - 1;
			}
			
			if(!TextUtils.isEmpty(mAudioInfos.getCount()) && TextUtils.isDigitsOnly(mAudioInfos.getCount())){
				rowCount =Integer.valueOf(mAudioInfos.getCount());
			}
			
			int index = 0;
			// On the last page, positions count back from the total; on other pages they follow
			// the full pages before it. Example: count 10, total 23, page 2 of 3 gives index 10
			// and positions 10 to 19; page 3 of 3 gives index 13 and positions 13, 14 and so on.
			// With no paging attributes both page values are 0, so the last-page rule applies.
			if(sumPage == nowPage){
				index = mAudioInfos.getTotal() - rowCount;
			}else{
				index = nowPage * rowCount;
			}
			// audioIndex is incremented after use, so the first Audio of a page gets exactly
			// index.
			mAudio.setAbsolutePosition(index+ audioIndex);
			audioIndex ++;
		}else if(localName.equalsIgnoreCase(TAG_ID) || 
				localName.equalsIgnoreCase(TAG_AUDIO_NAME) || 
				localName.equalsIgnoreCase(TAG_LENGTH) || 
				localName.equalsIgnoreCase(TAG_FREE)){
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
			} else if(localName.equalsIgnoreCase(TAG_LENGTH)){
				if(mAudio != null && sb != null){
					mAudio.setLength(sb.toString());
				}
			} else if(localName.equalsIgnoreCase(TAG_FREE)){
				if(mAudio != null && sb != null){
					mAudio.setFree(sb.toString());
				}
			} else if( localName.equalsIgnoreCase(TAG_AUDIO)){
				if(AudioList != null){
					if(mAudio!= null){
						AudioList.add(mAudio);
					}
				}
			}else if(localName.equalsIgnoreCase(TAG_PRODUCT_AUDIO)){
				if(mAudioInfos != null){
					if(AudioList != null){
						// The list is attached only here, so until ProductAudio ends the result
						// does not hold this list.
						mAudioInfos.AudioList = AudioList;
					}
				}
				tag_audio = false;
			}
		}
		
		sb = null;
		state = STATE_NO;
	}
	
}
