/*
 * Layout part of a SMIL document: the root layout plus regions keyed by id, with the region map
 * created on the first add.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

import java.util.Hashtable;

/**
 * SMIL文档的布局定义
 * 
 */
public class SMILLayout {
	/**
	 * 根布局
	 */
	public SMILRootLayoutElement rootLayoutElement;
	/**
	 * 区域列表
	 */
	public Hashtable<String, SMILRegionElement> regionMap;

	public SMILLayout() {
	}

	public SMILLayout(SMILRootLayoutElement rootLayoutElement) {
		this.rootLayoutElement = rootLayoutElement;
	}

	public void addRegionElement(SMILRegionElement elemment) {
		// Null regions are ignored, so the map stays null until a real region is added.
		if (elemment == null) {
			return;
		}
		if (regionMap == null) {
			regionMap = new Hashtable<String, SMILRegionElement>();
		}
		// Hashtable rejects null keys, so a region whose id is null throws NullPointerException; a
		// repeated id replaces the earlier region.
		regionMap.put(elemment.id, elemment);
	}
}
