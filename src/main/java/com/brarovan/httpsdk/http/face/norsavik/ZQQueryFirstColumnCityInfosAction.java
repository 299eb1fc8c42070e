/*
 * Fetches the home page's first-level columns for the configured enterprise, each with its news
 * items, and hands them to the listener as NewEnterpriseInfo objects. The parameters are account,
 * enterpriseId and the client version, plus a cid value over them; a source tag is added to the
 * header only when one was given. On a 1000 result returnObject is read as an array of columns,
 * and each column's newsList is mapped with Gson. Other codes and parse failures go to ERROR with
 * the raw reply.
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

/**
 * 获得首页一级目录下的栏目信息
 */

public class ZQQueryFirstColumnCityInfosAction extends AbstractHttpPostNorsavik {
	String account;
	
	/**
	 * Optional source tag; null leaves the from_tag header out.
	 */
	From_tag_enum fromTag_enum; 

	public ZQQueryFirstColumnCityInfosAction(Context context, String account, From_tag_enum fromTag_enum,ActionListener listener) {
		super(context, "qryFirstColumnInfos.do", listener);
		this.account = account;
		
		this.fromTag_enum = fromTag_enum; 
	}
	
	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("account", account);
		// columnType is fixed at "4" and is not part of the cid input.
		param.put("columnType", "4");
		// The cid input joins account, enterpriseId and the version string with no separator;
		// account "a1" and enterprise "e2" give "a1e2ZQSW_Android_2_2".
		param.put("enterpriseId", AppConfig.getEnterpriseId());
		// 客户端版本号
		param.put("clientType", "ZQSW_Android_2_2");

		// cid 由各请求参数按顺序拼接后计算
		param.put("cid", cid(account + AppConfig.getEnterpriseId() + "ZQSW_Android_2_2"));
	}

	@Override
	public void doResponseXml(String content) {
		int resultCode = -1;
		try {
			JSONObject json = new JSONObject(content);
			resultCode = json.getInt("resultCode");
			if (resultCode == 1000) {// 成功
				// Unlike the column news query, returnObject here is itself the array of columns.
				JSONArray array = json.getJSONArray("returnObject");
				// An empty column array yields OK(null), not an empty list.
				if (array == null || array.length() == 0) {
					listener.OK(null);
					return;
				}
				List<NewEnterpriseInfo> list = new ArrayList<NewEnterpriseInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json2 = array.getJSONObject(i);
					// Null entries are skipped, so the result can be shorter than the reply array.
					if (json2 != null) {
						NewEnterpriseInfo info = new NewEnterpriseInfo();
						// columnId must parse as an int, and columnName and newsList must be
						// present; a missing one throws and fails the whole reply through the
						// catch.
						info.columnId = json2.getInt("columnId");
						info.columnName = json2.getString("columnName");
						JSONArray array2 = json2.getJSONArray("newsList");
						if (array2 == null || array2.length() == 0) {
							// A column without news keeps list as null rather than an empty list.
							info.list = null;
						} else {
							ArrayList<NewEnterpriseInfo.NewEnterpriseColumn> list2 = new ArrayList<NewEnterpriseInfo.NewEnterpriseColumn>();
							for (int j = 0; j < array2.length(); j++) {
								JSONObject json3 = array2.getJSONObject(j);
								NewEnterpriseInfo.NewEnterpriseColumn col = new Gson()
										.fromJson(
												json3.toString(),
												NewEnterpriseInfo.NewEnterpriseColumn.class);
								list2.add(col);
							}
							info.list = list2;
						}
						list.add(info);
					}
				}
				listener.OK(list);
			} else {
				listener.ERROR(resultCode, content);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
