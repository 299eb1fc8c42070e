/*
 * Adds a note covering a span of one book chapter via addBookNoteDetail.do. getParameter takes the
 * account from ActionConstant and the enterprise from AppConfig, passes the book, chapter and
 * start and end locations as given, and URL-encodes the note name and remark as UTF-8.
 * doResponseXml prints the reply and passes the returnObject string to listener.OK when resultCode
 * is 1000. Otherwise it sends ERROR with the text ResultCode gives for that code, or a fixed
 * failure message when parsing fails.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class AddBookNoteDetailAction extends AbstractHttpPostNorsavik {
	
	private String bookId;
	private String noteName;
	private String remark;
	private String chapterId;
	private String startLocation;
	private String endLocation;

	public AddBookNoteDetailAction(Context context, String bookId, String noteName, String remark, String chapterId, String startLocation, String endLocation, ActionListener ol) {
		super(context, "addBookNoteDetail.do", ol);
		this.bookId = bookId;
		this.noteName = noteName;
		this.remark = remark;
		this.chapterId = chapterId;
		this.startLocation = startLocation;
		this.endLocation = endLocation;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("account", ActionConstant.phone_number);// 用户号码
		parameter.put("enterpriseId", AppConfig.getEnterpriseId());// 企业
		parameter.put("bookId", bookId);// 书的ID
		try {
			// URLEncoder turns spaces into '+' and non-ASCII characters into %XX bytes, so "my
			// note" is sent as "my+note". If UnsupportedEncodingException is caught, remark is
			// skipped too, because it is put after noteName in the same block.
			parameter.put("noteName", URLEncoder.encode(noteName, "UTF-8"));// 笔记名称
			parameter.put("remark", URLEncoder.encode(remark, "UTF-8"));//笔记备注
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		parameter.put("chapterId", chapterId);// 章节ID
		parameter.put("startLocation", startLocation);// 起始位置
		parameter.put("endLocation", endLocation);// 结束位置
		// The cid input joins the phone number, enterprise id and bookId, so every note on one
		// book uses the same cid input whatever its chapter or location.
		parameter.put("cid",cid(ActionConstant.phone_number+AppConfig.getEnterpriseId()+bookId));
	}

	@Override
	public void doResponseXml(String rs) {
		// 方法执行完毕调用 监听回调
		println("addBookNoteDetail return:"+rs);
		
		// Stays -1 if parsing fails before resultCode is read, and that value is what the failure
		// ERROR reports.
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject(rs);// 总JsonOject
			int resultCode = jsonObject.getInt("resultCode");
			result = resultCode;
			if (resultCode == 1000) {
				String returnObject = jsonObject.getString("returnObject");
				listener.OK(returnObject);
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
