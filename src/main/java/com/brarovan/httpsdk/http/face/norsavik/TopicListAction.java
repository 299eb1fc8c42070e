/*
 * Requests one page of special topics, ten rows per page, and turns each row into a TopicInfo
 * handed to listener.OK. The reply's total page count is kept in a field that getTotalPage exposes
 * afterwards. That field stays 0 until a reply with code 1000 has been parsed.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.TopicInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表
 */
public class TopicListAction extends AbstractHttpPostNorsavik {
	/**
	 * pageNum is fixed by the constructor, and totalPage is written only by doResponseXml.
	 */
	private int pageNum, totalPage;
	/**
	 * Page size, sent as length and used as the first part of the cid input.
	 */
	private static final int LENGTH = 10;

	public TopicListAction(Context context, int pageNum, ActionListener listener) {
		super(context, "special/getSpecialDetailsList.do", listener);

		this.pageNum = pageNum;
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		// 企业标示
		req.put("enterpriseId", AppConfig.getEnterpriseId());

		req.put("length", String.valueOf(LENGTH));
		req.put("pageNum", String.valueOf(pageNum));

		// The cid input is the length followed by the page number; for page 3 it is "103".
		req.put("cid", cid(String.valueOf(LENGTH) + pageNum));

	}

	@Override
	public void doResponseXml(String xml) {
		List<TopicInfo> list = new ArrayList<TopicInfo>();

		try {
			JSONObject jsonObject = new JSONObject(xml);

			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				JSONObject obj = jsonObject.getJSONObject("returnObject");
				// Set before the rows are parsed, so a bad row still leaves totalPage updated
				// while the listener gets ERROR.
				totalPage = obj.getInt("totalPage");

				JSONArray jsonInfoArray = obj.getJSONArray("rows");

				for (int i = 0; i < jsonInfoArray.length(); i++) {
					JSONObject oo = jsonInfoArray.getJSONObject(i);
					TopicInfo info = new TopicInfo();
					// All five row fields are required, and one missing key sends the whole page
					// to the catch.
					info.setId(oo.getInt("id"));
					info.setSpecialName(oo.getString("specialName"));
					info.setSpecialCover(oo.getString("specialCover"));
					info.setSpecialIntroduction(oo.getString("specialIntroduction"));
					info.setSpecialType(oo.getInt("specialType"));
					list.add(info);
				}

				listener.OK(list);
			} else {
				listener.ERROR(resultCode, "返回数据错误");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Always reports -1 here, even when resultCode had already been read.
			listener.ERROR(-1, "返回数据错误");
		}
	}
	
	/**
	 * Returns the value from the last successful reply, or 0 if there has been none.
	 */
	public int getTotalPage() {
		
		return totalPage;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {

	}

	@Override
	public void dispose() {

	}

}
