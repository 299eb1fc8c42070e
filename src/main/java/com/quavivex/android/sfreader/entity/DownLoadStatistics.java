/*
 * Holds two download counts, the unfinished and the finished books. Both are set by the
 * constructor and can be changed through setters, and nothing ties the two counts together or
 * keeps them non-negative.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 下载统计类
 *
 */
public class DownLoadStatistics {
	
	/** 未下载完的书籍数量 **/
	private int mUnDownFinishSize;
	/** 已下载完的书籍数量 **/
	private int mDownFinishSize;
	
	/**
	 * The unfinished count comes first and the finished count second.
	 */
	public DownLoadStatistics(int mUnDownFinishSize, int mDownFinishSize) {
		this.mUnDownFinishSize = mUnDownFinishSize;
		this.mDownFinishSize = mDownFinishSize;
	}
	
	public int getUnDownFinishSize() {
		return mUnDownFinishSize;
	}

	public void setUnDownFinishSize(int mUnDownFinishSize) {
		this.mUnDownFinishSize = mUnDownFinishSize;
	}

	public int getDownFinishSize() {
		return mDownFinishSize;
	}

	public void setDownFinishSize(int mDownFinishSize) {
		this.mDownFinishSize = mDownFinishSize;
	}

}
