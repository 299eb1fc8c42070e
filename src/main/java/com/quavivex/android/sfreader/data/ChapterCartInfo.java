/*
 * Carries one chapter purchase: a product ID, a content ID and the list of chapter IDs bought,
 * with a helper that joins those IDs into one comma-separated string.
 */
package com.quavivex.android.sfreader.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ChapterCartInfo implements Serializable {

	private static final long serialVersionUID = 2401541731971777609L;

	// 大用户中心产品ID
	public String productId;

	// 内容ID
	public String contentId;

	// 本次购买章节ID
	public ArrayList<String> chapterIds;
	
	/**
	 * 获取用逗号分隔的章节ID
	 * 
	 * @return
	 */
	public String getChapterIdsString(){
		// A null or empty list yields ""; ["a","b","c"] yields "a,b,c", with no leading or
		// trailing comma.
		StringBuilder sb = new StringBuilder();
		if(chapterIds != null && chapterIds.size()>0){
			sb.append(chapterIds.get(0));
			if(chapterIds.size()>1){
				for(int i = 1 ; i<chapterIds.size();i++){
					String chapterId = chapterIds.get(i);
					sb.append(",").append(chapterId);
				}
			}
		}
		return sb.toString();
	}
}
