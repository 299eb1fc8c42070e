/*
 * Wraps a parsed Smil and, at construction, builds one SmilSeqData per seq in the body, in order.
 * The accessors map a seq index to its data, images or areas, and return null for an index outside
 * 0..seqSize-1. The layout accessors pass straight through to smil.
 */
package com.quavivex.android.sfreader.magazine2;

import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILSeqElement;
import com.quavivex.bookformats.ceb.ocfparse.smil.Smil;

import java.util.ArrayList;

/**
 * SMIL页面对象
 */
public final class SmilPageData {
	
	private Smil smil;
	
	private ArrayList<SmilSeqData> seqDataList;
	
	private int seqSize;
	
	public SmilPageData(Smil smil, FormatPlugin plugin){
		this.smil = smil;
		init(plugin);
	}
	
	private void init(FormatPlugin plugin){
		// With a null smil or plugin, or no body or seq list, seqSize stays 0 and seqDataList
		// stays null, so every indexed getter returns null.
		if(smil==null||plugin==null){
			return;
		}
		if(smil.body!=null){
			if(smil.body.seqList!=null){
				seqSize = smil.body.seqList.size();
				seqDataList = new ArrayList<SmilSeqData>();
				for (SMILSeqElement seqElement : smil.body.seqList) {
					seqDataList.add(new SmilSeqData(smil, seqElement, plugin));
				}
			}
		}
	}
	
	public void releaseRes(){
		if(seqDataList!=null){
			seqDataList.clear();
		}
	}
	
	public int getSeqSize(){
		return seqSize;
	}
	
	public SmilSeqData getSeqData(int index){
		// For example, a seqSize of 3 accepts indexes 0, 1 and 2 only.
		if(index<0||index>seqSize-1){
			return null;
		}
		return seqDataList.get(index);
	}
	
	public ArrayList<SmilImgElement> getSeqImgList(int index){
		if(seqSize==0){
			return null;
		}
		if(index<0||index>seqSize-1){
			return null;
		}
		// A seq with no images, or no areas, yields a null list here even when the index is valid.
		SmilSeqData smilSeqData = this.getSeqData(index);
		if(smilSeqData==null){
			return null;
		}
		return smilSeqData.imgList;
	}
	
	public ArrayList<SmilAreaElement> getSeqAreaList(int index){
		if(index<0||index>seqSize-1){
			return null;
		}
		SmilSeqData smilSeqData = this.getSeqData(index);
		if(smilSeqData==null){
			return null;
		}
		return smilSeqData.areaList;
	}
	
	public int getLayoutBackgroundColor(){
		return smil.getLayoutBackgroundColor();
	}
	
	public int getLayoutWidth(){
		return smil.getLayoutWidth();
	}
	
	public int getLayoutHeight(){
		return smil.getLayoutHeight();
	}
}
