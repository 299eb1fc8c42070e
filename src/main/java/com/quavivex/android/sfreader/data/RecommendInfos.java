package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

/**
 * Holds the recommendation items for one platform. The list starts empty, so addRecommendInfo
 * works without calling the setter first.
 */
public class RecommendInfos {

	private ArrayList<RecommendInfoItem> recommendInfos = new ArrayList<RecommendInfoItem>();

	private String platformName;

	public ArrayList<RecommendInfoItem> getRecommendInfos() {
		return recommendInfos;
	}

	public void setRecommendInfos(ArrayList<RecommendInfoItem> recommendInfos) {
		// The old list, unless it is the one passed in, is cleared before the new one is swapped
		// in, so any caller still holding the previous reference will see it empty. After a null
		// is passed, addRecommendInfo throws.
		if (this.recommendInfos != null && this.recommendInfos != recommendInfos) {
			this.recommendInfos.clear();
			this.recommendInfos = null;
		}
		this.recommendInfos = recommendInfos;
	}

	public boolean addRecommendInfo(RecommendInfoItem item) {
		return recommendInfos.add(item);
	}

	/**
	 * get platformName
	 * 
	 * @return the platformName
	 */
	public String getPlatformName() {
		return platformName;
	}

	/**
	 * @param platformName
	 *            the platformName to set
	 */
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

}
