/*
 * Requests a book's chapter list by GET under "getChapterList" and passes the response xml to the
 * listener unparsed. Result code 0 goes to OK, any other code goes to ERROR, and nothing is
 * stored.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpGet;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class GetChapterListAction
 * @desc 获得图书目录
 *
 */
public class GetChapterListAction extends AbstractHttpGet {
	
	private String contentId;
	private int Start;
	private int count;

	public GetChapterListAction(Context context,String contentId,int Start,int count, ActionListener listener) {
		super(context, "getChapterList", listener);
		this.contentId=contentId;
		this.Start=Start;
		this.count=count;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("contentId", contentId);
		// Start and count are sent only when greater than 0, so a caller passes 0 to leave either
		// one out.
		if (Start > 0) {
			param.put("Start", String.valueOf(Start));
		}
		if (count > 0) {
			param.put("count", String.valueOf(count));
		}
	}

	@Override
	public void doResponseXml(int resultCode, String reqID, String xml) {
		if (resultCode==0){
			// The listener is called directly, so it must be non-null when the response arrives.
			listener.OK(xml);
		}else{
			listener.ERROR(resultCode, xml);
		}
	}

	@Override
	public void dispose() {
	}
}
