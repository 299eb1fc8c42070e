/*
 * Deletes one detail entry of a note via delBookNoteDetailByDetailId.do, naming it by both the
 * note id and the detail id, with the account and enterprise id taken from ActionConstant and
 * AppConfig. The reply is printed and then handled the same way as the note deletion action. A
 * fixed success text goes to OK on resultCode 1000, the ResultCode text goes to ERROR for other
 * codes, and a fixed failure text goes to ERROR when parsing fails.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class DelBookNoteDetailByDetailIdAction extends AbstractHttpPostNorsavik{
	
	private String noteId;// 笔记ID
	private String noteDetailId;// /笔记详情ID

	public DelBookNoteDetailByDetailIdAction(Context context, String noteId,String noteDetailId,ActionListener ol) {
		super(context, "delBookNoteDetailByDetailId.do", ol);
		this.noteId = noteId;
		this.noteDetailId=noteDetailId;
	}
	
	
	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("account", ActionConstant.phone_number);// 用户号码
		parameter.put("enterpriseId", AppConfig.getEnterpriseId());// 企业ID
		parameter.put("noteDetailId", noteDetailId);// /笔记详情ID
		parameter.put("noteId", noteId);// /笔记ID
		parameter.put("cid",
				cid(ActionConstant.phone_number+ AppConfig.getEnterpriseId()	+ noteDetailId + noteId));// /计算cid
	}

	@Override
	public void doResponseXml(String rs) {
		// 方法执行完毕调用 监听回调
		println("delBookNoteDetailByDetailId return:"+rs);
		
		// Stays -1 unless resultCode was read, so a malformed reply gives ERROR with -1.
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
