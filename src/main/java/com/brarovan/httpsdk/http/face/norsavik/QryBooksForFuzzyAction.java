/*
 * Builds a search by book title or author for qryBooksByNameOrAuthur.do and turns the reply into a
 * list of ZQBookInfo. The base class calls getParameter to get the body fields and doRequestHeader
 * to get the headers; both read only the values the constructor stored. doResponseXml parses the
 * JSON reply and ends in either listener.OK with the list or listener.ERROR with the code and the
 * raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模糊搜索
 */
public class QryBooksForFuzzyAction extends AbstractHttpPostNorsavik {

	String sContent;
    String pageNum;
    String length;
	From_tag_enum fromTag_enum;
	public QryBooksForFuzzyAction(Context context, String content , String num , String len ,From_tag_enum fromTag_enum,ActionListener listener) {
		super(context,"qryBooksByNameOrAuthur.do", listener);
		sContent = content;
		pageNum=num;
		length=len;
		this.fromTag_enum = fromTag_enum;
	}

	@Override
	public void getParameter(HashMap<String, String> params) {
		try {
			// The search text is URL-encoded twice as UTF-8, so "a b" becomes "a+b" and then
			// "a%2Bb"; the cid below is built from the once-encoded form instead.
			params.put("bookNameOrAuthor", URLEncoder.encode(URLEncoder.encode(sContent, "UTF-8"),"UTF-8"));
			params.put("pageNum", pageNum);
			params.put("length", length);
			// The cid input joins the once-encoded text, page and length with no separators: "a
			// b", "1" and "20" give "a+b120".
			params.put("cid", cid(URLEncoder.encode(sContent, "UTF-8")+pageNum+length));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, only the params put before the failure would be kept.
			e.printStackTrace();
		}

	}

	@Override
	public void doResponseXml(String jsonstring) {
		JSONObject jObject;
		int errorCode = -1;
		try {
			jObject = new JSONObject(jsonstring);
			// getInt throws JSONException when resultCode is missing, so control goes to the catch
			// with errorCode still -1.
			errorCode = jObject.getInt("resultCode");
			// Only 1000 counts as success; any other code goes to ERROR with the raw reply.
			if (errorCode == 1000) {

				JSONObject returnObject = jObject.getJSONObject("returnObject");
				List<ZQBookInfo> list = new ArrayList<ZQBookInfo>();
				JSONArray jarry = returnObject.getJSONArray("bookInfoList");
				for (int i = 0; i < jarry.length(); i++) {
					JSONObject jsonObject = jarry.getJSONObject(i);

					ZQBookInfo zQBookInfo = new ZQBookInfo();

					// Every field here is required: a missing key throws JSONException, which
					// drops the whole list and reports ERROR instead.
					zQBookInfo.tagName = jsonObject.getString("tagName");
					zQBookInfo.recommend = jsonObject.getString("recommend");
					zQBookInfo.bookId = jsonObject.getString("bookId");
					zQBookInfo.logoUrl = jsonObject.getString("logoUrl");
					zQBookInfo.author = jsonObject.getString("author");
					zQBookInfo.shortIntro = jsonObject.getString("shortIntro");
					zQBookInfo.longIntro = jsonObject.getString("longIntro");
					zQBookInfo.name = jsonObject.getString("name");
					zQBookInfo.editorRecommend = jsonObject.getString("editorRecommend");
					zQBookInfo.columnId = jsonObject.getInt("columnId");
					zQBookInfo.firstSortId = jsonObject.getInt("firstSortId");
					zQBookInfo.secondSortId = jsonObject.getInt("secondSortId");
					list.add(zQBookInfo);
				}
				listener.OK(list);
			} else {
				listener.ERROR(errorCode, jsonstring);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			// errorCode is -1 if parsing failed before resultCode was read; otherwise it is the
			// code that was read.
			listener.ERROR(errorCode, jsonstring);
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> params) {
		// The from_tag header is added only when a tag was given.
		if(fromTag_enum!=null){
			params.put("from_tag", fromTag_enum.getValue());
		}
	}

	@Override
	public void dispose() {
		
	}

}
