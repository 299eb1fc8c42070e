/*
 * Posts a paged request for the news items of one column of the configured enterprise and turns
 * the JSON reply into a list of news beans for the listener. getParameter fills the form fields
 * plus a cid value derived from them, and doRequestHeader adds an optional source tag.
 * doResponseXml maps a 1000 result to a list, an empty reply to null, and any other code or parse
 * failure to ERROR with the raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZQQueryEnterpriseCityNewsListByColumnIdAction extends
		AbstractHttpPostNorsavik {
	String account;
	String pageNum;
	String length;
	String columnId;
	
    /**
     * Optional request source; when null, no from_tag header is sent.
     */
    From_tag_enum fromTag_enum; 

	public ZQQueryEnterpriseCityNewsListByColumnIdAction(Context context, String account,
			String pageNum, String length, String columnId, From_tag_enum fromTag_enum,ActionListener listener) {
		super(context, "qryEnterpriseNewsListByColumnId.do", listener);
		this.account = account;
		this.pageNum = pageNum;
		this.length = length;
		this.columnId = columnId;
		
		this.fromTag_enum = fromTag_enum;
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("account", account);
		param.put("enterpriseId", AppConfig.getEnterpriseId());
		param.put("pageNum", pageNum);
		param.put("length", length);
		param.put("columnId", columnId);
		// columnType is fixed at "4" and left out of the cid input, which joins the other five
		// values with no separator, so account "a1", enterprise "e2", page "1", length "10" and
		// column "5" give "a1e21105".
		param.put("columnType", "4");

		// cid 由各请求参数按顺序拼接后计算
		param.put("cid", cid(account + AppConfig.getEnterpriseId() + pageNum + length + columnId));
	}

	@Override
	public void doResponseXml(String content) {
		System.out.println("QryEnterpriseNewsListByColumnIdAction --> " + content);
		// Stays -1 when the reply is not JSON or has no resultCode, so ERROR then reports -1.
		int resultCode = -1;
		try {
			JSONObject json = new JSONObject(content);
			resultCode = json.getInt("resultCode");
			if (resultCode == 1000) {//成功
				JSONObject json2 = json.getJSONObject("returnObject");
				if (json2 == null) {
					listener.OK(null);
					return;
				}
				JSONArray array = json2.getJSONArray("newsList");
				// A reply with no news items gives OK(null) rather than an empty list, so
				// listeners must handle null.
				if (array == null || array.length() == 0) {
					listener.OK(null);
					return;
				}
				List<NewEnterpriseInfo.NewEnterpriseColumn> list = new ArrayList<NewEnterpriseInfo.NewEnterpriseColumn>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json3 = array.getJSONObject(i);
					// Each element is turned back into text and mapped onto NewEnterpriseColumn by
					// Gson, field name by field name.
					NewEnterpriseInfo.NewEnterpriseColumn item = new Gson().fromJson(json3.toString(), NewEnterpriseInfo.NewEnterpriseColumn.class);
					list.add(item);
				}
				listener.OK(list);
			} else {
				listener.ERROR(resultCode, content);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every parsing failure ends here, including a missing key, since the org.json getters
			// throw on one; the listener gets the raw reply.
			listener.ERROR(resultCode, content);
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
        //From_tag表示请求来源
		if(null != fromTag_enum)
			head.put("from_tag", fromTag_enum.getValue());
	}
}
