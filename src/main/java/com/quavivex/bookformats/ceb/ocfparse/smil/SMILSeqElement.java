/*
 * One screen of a SMIL page, built while parsing: the constructor takes the transition and region,
 * and each add method creates its list on first use.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

import java.util.ArrayList;

/**
 * A seq of a SMIL body: one screen of the page, with its transition and its elements. The lists
 * stay null until their first element.
 */
public class SMILSeqElement {
	public String transType;
	public String transSubType;
	public String regionId;
	public ArrayList<SMILImageElement> imgList;
	public ArrayList<SMILAudioElement> audioList;
	public ArrayList<SMILAreaElement> areaList;

	public SMILSeqElement(String transType, String transSubType, String regionId) {
		this.transType = transType;
		this.transSubType = transSubType;
		this.regionId = regionId;
	}

	/**
	 * Lazy creation spares sequences without images a list; callers reading imgList, audioList or
	 * areaList must handle null.
	 */
	public void addImageElement(SMILImageElement element) {
		if (imgList == null) {
			imgList = new ArrayList<SMILImageElement>();
		}
		imgList.add(element);
	}

	public void addAudioElement(SMILAudioElement element) {
		if (audioList == null) {
			audioList = new ArrayList<SMILAudioElement>();
		}
		audioList.add(element);
	}

	public void addAreaElement(SMILAreaElement element) {
		if (areaList == null) {
			areaList = new ArrayList<SMILAreaElement>();
		}
		areaList.add(element);
	}
}
