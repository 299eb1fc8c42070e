/*
 * Sends the same title-or-author search as a form body through the search base class and returns
 * the matches together with their paging data. getParametersBody fills five NameValuePair slots
 * from the constructor values. doResponseXml builds the ZQBookInfo entries, wraps them in a
 * SearchBookResultColumninfos with the page counters and passes that to listener.OK. Failure codes
 * and parse errors both go to listener.ERROR with the raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostSearch;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.bean.SearchBookResultColumninfos;
import logic.util.AppConfig;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模糊搜索
 */
public class QryBooksForFuzzyAction2 extends AbstractHttpPostSearch {

	String sContent;
	int pageNum;
	int length;
	public QryBooksForFuzzyAction2(Context context, String content , int num , int len , ActionListener listener) {
		super(context,"qryBooksByNameOrAuthur.do", listener);
		sContent = content;
		pageNum=num;
		length=len;
	}

	@Override
	public void getParametersBody(NameValuePair[] params) {
		// The caller's array needs at least five slots, because indices 0 to 4 are written; a
		// shorter array throws ArrayIndexOutOfBoundsException. The search text is sent here
		// without URL encoding.
		params[0] = new NameValuePair("bookNameOrAuthor", sContent);
		params[1] = new NameValuePair("pageNum", String.valueOf(pageNum));
		params[2] = new NameValuePair("length", String.valueOf(length));
		params[3] = new NameValuePair("enterpriseId", AppConfig.getEnterpriseId());
		// The int fields are appended as decimal text: "abc", 2 and 10 give "abc210".
		params[4] = new NameValuePair("cid", cid(sContent+pageNum+length));

	}

	@Override
	public void doResponseXml(String jsonstring) {
		JSONObject jObject;
		int errorCode = -1;
		try {
			jObject = new JSONObject(jsonstring);
			errorCode = jObject.getInt("resultCode");
			if (errorCode == 1000) {

				JSONObject returnObject = jObject.getJSONObject("returnObject");
				List<ZQBookInfo> list = new ArrayList<ZQBookInfo>();
				JSONArray jarry = returnObject.getJSONArray("bookInfoList");
				for (int i = 0; i < jarry.length(); i++) {
					JSONObject jsonObject = jarry.getJSONObject(i);

					ZQBookInfo zQBookInfo = new ZQBookInfo();

					zQBookInfo.tagName = jsonObject.getString("tagName");
					zQBookInfo.recommend = jsonObject.getString("recommend");
					zQBookInfo.bookId = jsonObject.getString("bookId");
					zQBookInfo.logoUrl = jsonObject.getString("logoUrl");
					zQBookInfo.author = jsonObject.getString("author");
					// isNull is true both for a missing key and for a JSON null, so the guarded
					// fields keep ZQBookInfo's default instead of failing the parse. Unguarded
					// fields such as bookType2 still throw and turn the whole reply into ERROR.
					if(!jsonObject.isNull("shortIntro")){
						zQBookInfo.shortIntro = jsonObject.getString("shortIntro");
					}
					if(!jsonObject.isNull("longIntro")){
						zQBookInfo.longIntro = jsonObject.getString("longIntro");
					}
					zQBookInfo.type = jsonObject.getString("bookType2");
					zQBookInfo.name = jsonObject.getString("name");
					if(!jsonObject.isNull("editorRecommend")){
						zQBookInfo.editorRecommend = jsonObject.getString("editorRecommend");
					}
					zQBookInfo.columnId = jsonObject.getInt("columnId");
					zQBookInfo.firstSortId = jsonObject.getInt("firstSortId");
					zQBookInfo.secondSortId = jsonObject.getInt("secondSortId");
					if(!jsonObject.isNull("keyWords")){
					    zQBookInfo.keyWords = jsonObject.getString("keyWords");
					}
					if(!jsonObject.isNull("mark")){
					    zQBookInfo.mark = jsonObject.getString("mark");
					}
					if(!jsonObject.isNull("popularityCount")){
					    zQBookInfo.popularityCount = jsonObject.getString("popularityCount");
					}
					list.add(zQBookInfo);
				}
				
				SearchBookResultColumninfos searchResult = new SearchBookResultColumninfos();
				// This is the same returnObject as above. The page block is required, so a reply
				// without it reports ERROR even when the book list parsed.
				JSONObject page = jObject.getJSONObject("returnObject").getJSONObject("page");
				searchResult.setTotalPage(page.getInt("totalPage"));
				searchResult.setPage(page.getInt("page"));
				searchResult.setPageNum(page.getInt("pageNum"));
				searchResult.setTotalNum(page.getInt("totalNum"));
			    searchResult.setBookList(list);
			    
			    // The listener receives a SearchBookResultColumninfos here, not a bare list as in
			    // QryBooksForFuzzyAction.
			    listener.OK(searchResult);
			} else {
				listener.ERROR(errorCode, jsonstring);

			}

		} catch (JSONException e) {
			// No stack trace is printed; the failure is reported only through the listener.
			listener.ERROR(errorCode, jsonstring);
		}
	}

	@Override
	public void dispose() {
		
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> params) {
		
	}

}
