/*
 * Deletes a whole note by its id via delBookNoteById.do, using the account and enterprise id
 * passed to the constructor rather than values from AppConfig or ActionConstant. doResponseXml
 * prints the reply and sends listener.OK with a fixed success text when resultCode is 1000. Other
 * codes get the ResultCode text, and parse failures get a fixed failure text with -1 or the code
 * already read.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class DelBookNoteByIdAction extends AbstractHttpPostNorsavik {

	private String account;// 手机号码
	private String enterpriseId;// 企业ID
	private String noteId;// 笔记ID

	public DelBookNoteByIdAction(Context context, String account,
			String enterpriseId, String noteId, ActionListener ol) {
		super(context, "delBookNoteById.do", ol);
		this.account = account;
		this.enterpriseId=enterpriseId;
		this.noteId = noteId;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("account", account);// 用户号码
		parameter.put("enterpriseId", enterpriseId);// 企业ID
		parameter.put("noteId", noteId);// /笔记ID
		// The cid input is the account, enterprise id and note id concatenated in that order, the
		// same order as the form fields.
		parameter.put("cid",
				cid(account+ enterpriseId + noteId));
	}

	@Override
	public void doResponseXml(String rs) {
		// 方法执行完毕调用 监听回调
		println("delBookNoteById return:"+rs);
		
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject(rs);// 总JsonOject
			int resultCode = jsonObject.getInt("resultCode");
			result = resultCode;
			if (resultCode == 1000) {
				listener.OK("成功");
			}else{
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(result, "失败");
		}
		
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		
	}
}
