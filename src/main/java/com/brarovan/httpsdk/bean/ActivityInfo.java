/*
 * Data holder for one activity: public fields, all filled through the constructor, and no
 * behaviour.
 */
package com.brarovan.httpsdk.bean;

/**
 * 活动
 */
public class ActivityInfo {
	public long activityCreateTime;
	public long activityId;
	public String activityImg;
	public String activityImg2;
	public String activityLongIntro;
	public String activityRemark;
	public String activityRuleDesc;
	public String activityShortIntro;
	public String activityTitle;
	public String activityUrl;
	public long enterpriseId;

	/**
	 * The arguments are positional: three longs and eight Strings, several of them adjacent.
	 * Swapping two String arguments compiles without complaint, so every call must keep this exact
	 * order.
	 */
	public ActivityInfo(long activityCreateTime, long activityId, String activityImg, String activityImg2,
			String activityLongIntro, String activityRemark, String activityRuleDesc, String activityShortIntro,
			String activityTitle, String activityUrl, long enterpriseId) {
		this.activityCreateTime = activityCreateTime;
		this.activityId = activityId;
		this.activityImg = activityImg;
		this.activityImg2 = activityImg2;
		this.activityLongIntro = activityLongIntro;
		this.activityRemark = activityRemark;
		this.activityRuleDesc = activityRuleDesc;
		this.activityShortIntro = activityShortIntro;
		this.activityTitle = activityTitle;
		this.activityUrl = activityUrl;
		this.enterpriseId = enterpriseId;
	}
}
