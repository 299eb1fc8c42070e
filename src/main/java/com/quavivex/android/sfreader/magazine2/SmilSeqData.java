/*
 * Builds the data for one seq: its own region bounds, its transition type and subtype, and lists
 * of image and area elements. Each element is resolved against the region named by its own
 * regionId, not the seq's region. getArea and getText return null for a missing area, and
 * releaseRes frees only the images.
 */
package com.quavivex.android.sfreader.magazine2;

import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILAreaElement;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILImageElement;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILRegionElement;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILSeqElement;
import com.quavivex.bookformats.ceb.ocfparse.smil.Smil;

import java.util.ArrayList;

/**
 * 序列元素
 */
public class SmilSeqData extends SmilElement{
	
	public String transType;
	public String transSubType;
	public ArrayList<SmilImgElement> imgList;
	public ArrayList<SmilImgElement> audioList;
	public ArrayList<SmilAreaElement> areaList;

	public SmilSeqData(Smil smil, SMILSeqElement seqElement, FormatPlugin plugin) {
		super(smil.getRegion(seqElement.regionId));
		transType = seqElement.transType;
		transSubType = seqElement.transSubType;
		// A missing transition type or subtype is normalised to an empty string, so callers can
		// compare the values without a null check.
		if(transType==null){
			transType = "";
		}
		if(transSubType==null){
			transSubType = "";
		}
		// The list stays null when the seq has no image list; areas follow the same rule below.
		if(seqElement.imgList!=null){
			imgList = new ArrayList<SmilImgElement>();
			SMILRegionElement smilRegionElement = null;
			for (SMILImageElement imgElement : seqElement.imgList) {
				smilRegionElement = smil.getRegion(imgElement.regionId);
				imgList.add(new SmilImgElement(imgElement, smilRegionElement, plugin));
			}
		}
		if(seqElement.areaList!=null){
			areaList = new ArrayList<SmilAreaElement>();
			SMILRegionElement smilRegionElement = null;
			for (SMILAreaElement areaElement : seqElement.areaList) {
				smilRegionElement = smil.getRegion(areaElement.regionId);
				areaList.add(new SmilAreaElement(areaElement, smilRegionElement, plugin));
			}
		}
	}
	
	public SmilAreaElement getArea(int index){
		// The check covers a null list, an empty list and an out-of-range index alike.
		if(areaList==null||areaList.size()==0||index<0||index>=areaList.size()){
			return null;
		}
		return areaList.get(index);
	}
	
	public String getText(int index){
		SmilAreaElement area = getArea(index);
		if(area==null){
			// Returns null either when the area is missing or when its text was never loaded.
			return null;
		}
		return area.text;
	}
	
	@Override
	public void releaseRes() {
		if(imgList!=null){
			for (SmilImgElement imgElement : imgList) {
				imgElement.releaseRes();
			}
		}
	}
}
