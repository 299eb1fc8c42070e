/*
 * Uploads one locally stored reading-time record and, once the server accepts it, removes it from
 * local storage through ReadTime_Dao. Every request field comes from the ReadRecordBean passed in,
 * and the cid input concatenates the same six values in the same order. Deletion runs only after
 * code 1000, so a rejected or unparsable reply leaves the record stored.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.dao.external.ReadTime_Dao;
import logic.hzdracom.reader.bean.ReadRecordBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAction extends AbstractHttpPostNorsavik
{
	/**
	 * Source of every request field and also the record handed to deleteRecord after success.
	 */
	ReadRecordBean recoedBean;

	public RecordAction(Context context, ReadRecordBean recoedBean, ActionListener listener) {
		super(context, "record.do", listener);
		this.recoedBean = recoedBean;
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		req.put("enterpriseId", String.valueOf(recoedBean.getEnterpriseId()));
		req.put("account", recoedBean.getAccount());
		req.put("contendId", String.valueOf(recoedBean.getContentId()));
		req.put("bookName", recoedBean.getBookName());
		req.put("startTime", String.valueOf(recoedBean.getStartTime()));
		req.put("timeLength", String.valueOf(recoedBean.getTimeLength()));
		
		// cid = cid(enterpriseId + account + contendId + bookName + startTime + timeLength)
		req.put("cid", cid(String.valueOf(recoedBean.getEnterpriseId()) + recoedBean.getAccount() 
				+ recoedBean.getContentId() + recoedBean.getBookName() + recoedBean.getStartTime() + recoedBean.getTimeLength()));
	}

	@Override
	public void doResponseXml(String xml) {
		// Stays -1 when the reply is not valid JSON.
		int resultCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				System.out.println("提交阅读记录成功");
				
				// 提交成功后删除本地记录
				new ReadTime_Dao(context).deleteRecord(recoedBean);
				// Success carries no payload; OK receives null.
				listener.OK(null);
			} else {
				listener.ERROR(resultCode, xml);
			}
		} catch (JSONException e) {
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
