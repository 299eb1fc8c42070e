/*
 * Resolves an enterprise id to its name through qryEnterpriseInfoByEnterpriseId.do. The request
 * carries the id and a cid derived from it. On code 1000 the reply's returnObject.enterpriseName
 * is passed to listener.OK as a String.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通过企业id查询企业信息（名称）
 *
 */
public class QryEnterpriseInfoByEnterpriseIdAction extends AbstractHttpPostNorsavik {
	private String enterpriseId;

	public QryEnterpriseInfoByEnterpriseIdAction(Context context,String enterpriseId, ActionListener listener) {
		super(context,"qryEnterpriseInfoByEnterpriseId.do", listener);
		this.enterpriseId = enterpriseId;

	}

	@Override
	public void getParameter(HashMap<String, String> params) {

		params.put("enterpriseId", enterpriseId);
		params.put("cid", cid(enterpriseId));
	}

	@Override
	public void doResponseXml(String jsonstring) {
		// Prints the raw reply through the inherited println.
		println("qryEnterpriseInfoByEnterpriseId.do --->"+jsonstring);
		JSONObject jObject;
		int errorCode = -1;
		String enterpriseName = "";
		try {
			jObject = new JSONObject(jsonstring);
			errorCode = jObject.getInt("resultCode");
			if (errorCode == 1000) {
				JSONObject returnObject = jObject.getJSONObject("returnObject");
				enterpriseName = returnObject.getString("enterpriseName");
				listener.OK(enterpriseName);
			} else {
				// The error text comes from ResultCode's mapping of the code.
				listener.ERROR(errorCode, ResultCode.getResultText(errorCode));
			}

		}catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing enterpriseName, reports the fixed text 失败 with the
			// code read so far, or -1 if none was read.
			listener.ERROR(errorCode, "失败");
		}
	}
	
	@Override
	public void dispose() {
		
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> params) { }

}
