/*
 * Serializable data holder for one advertisement entry, with public fields for its cover, title,
 * target content and subject, activity link, monthly product, and the software package and class
 * to run.
 */
package com.quavivex.android.sfreader.data;

import java.io.Serializable;

public class AdvertisingInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int coverType;
	public String cover;
	public int advertisingType;
	public String subjectName;
	public String contentName;
	public String adTitle;
	public String recContent;
	public String advertisingId;
	public String subjectId;
	public String activitiesType;
	public String activitiesUrl;
	public boolean isVoiceRead;
	public String contentId;
	public String softwareUrl;
	public String monthProductId;
	public String monthProductName;
	public String softwarePackName;
	public String runClassName;
	public String iconFile;
	public String pictureUrl;
}
