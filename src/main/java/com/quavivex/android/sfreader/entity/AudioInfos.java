package com.quavivex.android.sfreader.entity;

import java.util.ArrayList;

/**
 * One page of an audio listing. SumPage, NowPage and Count stay unparsed strings, and mTotal is a
 * separate int set on its own.
 */
public class AudioInfos {
	/**
	 * "SumPage":"42", "NowPage":"1", "Count":"621", "AudioList":[{}]
	 */
	private String SumPage;
	private String NowPage;
	private String Count;

	private int mTotal;

	/**
	 * Public field that is also reachable through getAudioList and setAudioList; both routes use
	 * the same list, and it starts null.
	 */
	public ArrayList<Audio> AudioList;

	/**
	 * @return the sumPage
	 */
	public String getSumPage() {
		return SumPage;
	}

	/**
	 * @param sumPage
	 *            the sumPage to set
	 */
	public void setSumPage(String sumPage) {
		this.SumPage = sumPage;
	}

	/**
	 * @return the nowPage
	 */
	public String getNowPage() {
		return NowPage;
	}

	/**
	 * @param nowPage
	 *            the nowPage to set
	 */
	public void setNowPage(String nowPage) {
		this.NowPage = nowPage;
	}

	/**
	 * @return the count
	 */
	public String getCount() {
		return Count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(String count) {
		this.Count = count;
	}

	/**
	 * @return the audioList
	 */
	public ArrayList<Audio> getAudioList() {
		return AudioList;
	}

	/**
	 * @param audioList
	 *            the audioList to set
	 */
	public void setAudioList(ArrayList<Audio> audioList) {
		this.AudioList = audioList;
	}

	/**
	 * get mTotal
	 *
	 * @return
	 */
	public int getTotal() {
		return mTotal;
	}

	/**
	 * set mTotal
	 *
	 * @param mTotal
	 */
	public void setTotal(int mTotal) {
		this.mTotal = mTotal;
	}

	/**
	 * Reads the first element, so it needs AudioList to be non-null and non-empty.
	 */
	@Override
	public String toString() {
		return "AudioInfos [SumPage=" + SumPage + ", NowPage=" + NowPage
				+ ", Count=" + Count + "AudioList_audioname=" + AudioList.get(0).getAudioName() + "]";
	}
	
	
}
