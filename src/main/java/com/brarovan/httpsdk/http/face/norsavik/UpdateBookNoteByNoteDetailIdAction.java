/*
 * Replaces the remark text of one book note on the server. It sends the logged-in phone number,
 * the enterprise, the note id and the new remark. Code 1000 sends a fixed success text to
 * listener.OK, other codes send a ResultCode text, and exceptions send a fixed failure text with
 * the code read so far.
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

/*
 * 修改笔记内容
 */
public class UpdateBookNoteByNoteDetailIdAction extends AbstractHttpPostNorsavik{
	private String noteDetailId;
	private String remark;
	
	public UpdateBookNoteByNoteDetailIdAction(Context context,
			String noteDetailId,String remark, ActionListener listener) {
		super(context, "updateBookNoteByNoteDetailId.do", listener);
		this.noteDetailId=noteDetailId;
		this.remark=remark;
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		req.put("account",ActionConstant.phone_number);
		req.put("enterpriseId", AppConfig.getEnterpriseId());
		req.put("noteDetailId" ,noteDetailId);//笔记id
		req.put("remark", remark);//笔记内容
		// The remark is not part of the cid input, so every edit of the same note by the same
		// account produces the same cid.
		req.put("cid", cid(ActionConstant.phone_number + AppConfig.getEnterpriseId()+noteDetailId));
	}

	@Override
	public void doResponseXml(String xml) {
		println("updateBookNoteByNoteDetailId return:"+xml);
		// Stays -1 if the reply cannot be parsed far enough to read resultCode.
		int resultCode=-1;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				listener.OK("修改成功");
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(resultCode, "失败");
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
		
	}

	@Override
	public void dispose() {
		
	}

}
