/*
 * Fetches the enterprise's most-read book list and converts each entry into a ZQBookInfo. The
 * request carries only enterpriseId and no cid. On 1000 a non-empty array becomes a list for
 * listener.OK, and an empty array gives OK(null). Other codes and parse failures pass the raw
 * reply text to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class QryUserReadBookTopListAction extends AbstractHttpPostNorsavik{

	
	public QryUserReadBookTopListAction(Context context,ActionListener listener) {
		super(context, "qryUserReadBookTopList.do", listener);
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		// 企业标示
		req.put("enterpriseId", AppConfig.getEnterpriseId());
	}

	@Override
	public void doResponseXml(String xml) {
		System.err.println("qryUserReadBookTopList.do --> " + xml);
		
		// Stays -1 if the reply cannot be parsed far enough to read resultCode.
		int resultCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				//获取 书籍详情
				JSONArray jsonInfoArray = jsonObject.getJSONArray("returnObject");
				// Callers must handle null: an empty array yields OK(null), not an empty list.
				if (jsonInfoArray == null || jsonInfoArray.length() <= 0) {
					listener.OK(null);
					return;
				}
				
				List<ZQBookInfo> bookList = new ArrayList<ZQBookInfo>();
				for (int i = 0; i < jsonInfoArray.length(); i++) {
					JSONObject oo = jsonInfoArray.getJSONObject(i);
					// Fields read with getString or getInt are required, and one missing key
					// aborts the whole list through the catch. Fields guarded by isNull are
					// optional and keep their defaults when absent or null.
					ZQBookInfo bookInfo = new ZQBookInfo(); 
					// 书籍标签
					bookInfo.tagName = oo.getString("tagName");
					// 推荐语
					bookInfo.recommend = oo.getString("recommend");
					// 是 书籍id 
					bookInfo.bookId = oo.getString("bookId");
					// 书logo
					bookInfo.logoUrl = oo.getString("logoUrl");
					// 书作者
					bookInfo.author = oo.getString("author");
					// 短简介
					if(!oo.isNull("shortIntro")){
						bookInfo.shortIntro = oo.getString("shortIntro");
					}
					// 长简介
					if(!oo.isNull("longIntro")){
						bookInfo.longIntro = oo.getString("longIntro");
					}
					// 书类型
					bookInfo.type = oo.getString("bookType2");
					// 是  书名字
					bookInfo.name = oo.getString("name");
					// 编辑寄语
					if (!oo.isNull("editorRecommend")) {
						bookInfo.editorRecommend = oo.getString("editorRecommend");
					}
					
					
					// The three sort ids are required numbers; a missing one throws like the
					// required strings.
					bookInfo.columnId = oo.getInt("columnId");
					bookInfo.firstSortId = oo.getInt("firstSortId");
					bookInfo.secondSortId = oo.getInt("secondSortId");
					if(!oo.isNull("keyWords")){
						bookInfo.keyWords = oo.getString("keyWords");
					}
					
					bookList.add(bookInfo);
				}
				
				listener.OK(bookList);
			} else {
				// The message passed here is the raw reply, not a ResultCode text.
				listener.ERROR(resultCode, xml);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(resultCode, xml);
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
	}

	@Override
	public void dispose() {
	}
}
