/*
 * Requests the second-level column list for an account and turns the JSON reply into a two-level
 * tree of ZQClassifyInfo objects for the listener. The base class drives the exchange:
 * getParameter fills the form fields and doResponseXml receives the reply body. Only top-level
 * entries with a non-null childList are kept, and their children become leaf nodes. Code 1000
 * sends the list to listener.OK; any other code or a parse failure goes to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class QrySecondColumnsListAction extends AbstractHttpPostNorsavik
{
	/**
	 * Sent as its own field and also used as the first part of the cid input, ahead of clientType
	 * and enterpriseId.
	 */
	private String account;

	public QrySecondColumnsListAction(Context context, String account, ActionListener listener) {
		super(context, "qrySecondColumnsList.do", listener);
		this.account = account;
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		req.put("account", account);
		req.put("clientType", AppConfig.getClientType(context));
		req.put("enterpriseId", AppConfig.getEnterpriseId());
		
		// 验证码
		req.put("cid", cid(account + AppConfig.getClientType(context) + AppConfig.getEnterpriseId()));
	}

	@Override
	public void doResponseXml(String xml) {
		System.out.println("qrySecondColumnsList.do --> " + xml);
		List<ZQClassifyInfo> list = new ArrayList<ZQClassifyInfo>();
		// Starts at -1, so a reply that fails before resultCode is read is reported to ERROR with
		// -1.
		int resultCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			resultCode = jsonObject.getInt("resultCode");
			// 1000 is the only success code; any other value is turned into a message by
			// ResultCode.getResultText.
			if (resultCode == 1000) {
				JSONArray jsonInfoArray = jsonObject.getJSONArray("returnObject");
				int arrayLength = jsonInfoArray.length();
				for (int i = 0; i < arrayLength; i++) {
					JSONObject obj = jsonInfoArray.getJSONObject(i);
					// 只保留含有 childList 的分类
					if (obj.has("childList")&&!obj.isNull("childList")) {
						// Every field is read with a throwing getter, so one missing key jumps to
						// the catch and drops the whole list, reporting the code already read
						// (1000).
						ZQClassifyInfo bean = new ZQClassifyInfo();
						
						bean.bookNum = obj.getInt("bookNum");
						bean.createTime = obj.getString("createTime");
						bean.isDelete = obj.getString("isDelete");
						bean.modifyTime = obj.getString("modifyTime");
						bean.name = obj.getString("name");
						bean.parentId = obj.getInt("parentId");
						bean.id = obj.getLong("id");
						bean.tagName = obj.getString("tagName");
						bean.imageUrl = obj.getString("imageUrl");
						
						// Created before the children are read, so a parent whose childList is an
						// empty array is still kept, with an empty list.
						bean.childList = new ArrayList<ZQClassifyInfo>();
						JSONArray childList = obj.getJSONArray("childList");
						int childListLength = childList.length();
						for (int j = 0; j < childListLength; j++) {
							JSONObject objChild = childList.getJSONObject(j);
							ZQClassifyInfo beanClild = new ZQClassifyInfo();
							// 子分类没有 childList
							beanClild.childList = null;
							
							// Children read the same fields as parents except imageUrl, which
							// keeps its default.
							beanClild.bookNum = objChild.getInt("bookNum");
							beanClild.createTime = objChild.getString("createTime");
							beanClild.isDelete = objChild.getString("isDelete");
							beanClild.modifyTime = objChild.getString("modifyTime");
							beanClild.name = objChild.getString("name");
							beanClild.parentId = objChild.getInt("parentId");
							beanClild.id = objChild.getLong("id");
							beanClild.tagName = objChild.getString("tagName");
							
							bean.childList.add(beanClild);
						}
						
						list.add(bean);
					}
				}
				// An empty returnObject, or one where no entry has a childList, still reaches OK
				// with an empty list rather than ERROR.
				listener.OK(list);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parse failures get a fixed text instead of a ResultCode message.
			listener.ERROR(resultCode, "json 解析出错");
		}

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
	}

	@Override
	public void dispose() {
	}

}
