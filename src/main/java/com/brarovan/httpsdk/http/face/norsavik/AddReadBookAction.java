/*
 * Records a reading session for a book through addReadBook.do. getParameter turns the stored
 * account, book, online flag, start and end times, source type and bookmark type into strings, and
 * adds the chapter fields only when they are present. doResponseXml sends listener.OK(true) when
 * resultCode is 1000, or ERROR with the ResultCode text otherwise. A reply that cannot be parsed
 * is only printed, and the listener receives no call.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;
import android.text.TextUtils;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class AddReadBookAction extends AbstractHttpPostNorsavik {

	private String account;// 手机号码
	private String bookId;// 书籍ID
	private int isOnline;// 是否在线阅读
	private long startTime;// 开始时间
	private long endTime;// 结束时间
	private String fromType;
	/**
	 * A boxed Long, so null can mean no chapter. The field then stays null and getParameter leaves
	 * chapterId out.
	 */
	private Long chapterId;// 章节ID
	private String chapterName;// 章节名称
	private int bookMarkType;

	public AddReadBookAction(Context context, String account, String bookId,
			int isOnline, long startTime, long endTime, String fromType,
			Long chapterId, String chapterName,int bookMarkType,ActionListener ol) {
		super(context, "addReadBook.do", ol);
		this.account = account;
		this.bookId = bookId;
		this.isOnline = isOnline;
		this.startTime = startTime;
		this.endTime = endTime;
		this.fromType = fromType;
		this.bookMarkType = bookMarkType;
		if (chapterId != null) {
			this.chapterId = chapterId;
		}
		if (chapterName != null) {
			this.chapterName = chapterName;
		}

	}

	@Override
	public void doResponseXml(String rs) {
		try {
			JSONObject jsonObject = new JSONObject(rs);// 总JsonOject
			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				listener.OK(true);
			} else {
				listener.ERROR(resultCode,
						ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("account", account);
		parameter.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter.put("bookId", String.valueOf(bookId));
		parameter.put("isOnline", String.valueOf(isOnline));
		parameter.put("startTime", String.valueOf(startTime));
		parameter.put("endTime", String.valueOf(endTime));
		parameter.put("fromType", fromType);
		parameter.put("bookMarkType", String.valueOf(bookMarkType));
		if (chapterId != null) {
			parameter.put("chapterId", String.valueOf(chapterId));
		}
		// chapterName is sent only when TextUtils finds it non-empty. If UTF-8 encoding is
		// unsupported, the placeholder "--" is sent in its place.
		if (!TextUtils.isEmpty(chapterName)) {
			try {
				parameter.put("chapterName",
						URLEncoder.encode(chapterName, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				parameter.put("chapterName", "--");
				e.printStackTrace();
			}
		}
		// The values are concatenated in this order, with numbers as decimal text. For example,
		// isOnline 1, startTime 100 and endTime 200 add "1100200". bookMarkType and the chapter
		// fields are not included.
		parameter.put("cid", cid(account + AppConfig.getEnterpriseId() + bookId
				+ isOnline +startTime + endTime + fromType));
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {

	}
}
