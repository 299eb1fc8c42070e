/*
 * One ranked entry. clickCount and price are Strings, while rankValue, searchCount,
 * popularityCount and favoriteCount are ints, so sorting by clickCount needs parsing first.
 */
package com.quavivex.android.sfreader.data;

public class RankContent {
	public String contentID;
	public String contentName;
	public String authorName;
	public String clickCount;
	public String price;
	public String readPointPrice;
	public String logoUrl;
	public String description;
	public int rankValue;
	public int searchCount;
	public int popularityCount;
	public int favoriteCount;
	public String authorId;
	public String announcer;
}
