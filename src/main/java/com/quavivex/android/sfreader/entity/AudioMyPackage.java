/*
 * Collects package items into a list together with a count that is set separately and never
 * derived from the list size. The list is created lazily by whichever add method runs first, so
 * getMyPackageItems returns null until then.
 */
package com.quavivex.android.sfreader.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书包月包信息
 */
public class AudioMyPackage {

	/** 包月总数量 */
	private int mCount;
	/** 包月包信息列表 */
	private List<AudioMyPackageItem> myPackageItems;

	/**
	 * 构造包月包对象
	 */
	public AudioMyPackage() {
	}

	/** set mCount */
	public void setCount(int count) {
		this.mCount = count;
	}

	/** get mCount */
	public int getCount() {
		return mCount;
	}

	/**
	 * 添加包月包
	 * 
	 * @param item
	 *            添加包月包信息
	 */
	public boolean addMyPackageItems(AudioMyPackageItem item) {
		if (myPackageItems == null) {
			myPackageItems = new ArrayList<AudioMyPackageItem>();
			myPackageItems.clear();
		}
		return myPackageItems.add(item);
	}
	
	/**
	 * 添加包月包
	 */
	public void addMyPackageItems(int index, AudioMyPackageItem item) {
		if (myPackageItems == null) {
			myPackageItems = new ArrayList<AudioMyPackageItem>();
			myPackageItems.clear();
		}
		// The index must be between 0 and the current size, or ArrayList throws. On a newly
		// created list only 0 is valid.
		myPackageItems.add(index, item);
	}

	/**
	 * 添加包月包
	 * 
	 * @param list
	 */
	public boolean setMyPackageItems(List<AudioMyPackageItem> list) {
		if (myPackageItems == null) {
			myPackageItems = new ArrayList<AudioMyPackageItem>();
			myPackageItems.clear();
		}
		// This appends to any existing items instead of replacing them, and a null list makes
		// addAll throw.
		return this.myPackageItems.addAll(list);
	}

	/**
	 * get myPackageItems
	 * 
	 * @return the myPackageItems
	 */
	public List<AudioMyPackageItem> getMyPackageItems() {
		return myPackageItems;
	}
}
