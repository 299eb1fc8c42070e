/*
 * Fetches the book list of a special subject by GET under "getSpecialSubjectInfo" and turns the
 * reply into ZQBookInfo objects. Each ContentInfo element in the xml gives one entry, filled from
 * its child tags. On result code 0 the list goes to listener.OK. Other codes go to ERROR with the
 * text ResultCode maps to that code, not the response body.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpGet;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.SimpleXmlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class GetSpecialSubjectInfoAction
 * @desc 获取专题下的书列表
 *
 */
public class GetSpecialSubjectInfoAction extends AbstractHttpGet {
	private String specialSubjectId;
	private String catalogBlockId;
	private int start;
	private int count;

	public GetSpecialSubjectInfoAction(Context context,String specialSubjectId,String catalogBlockId,int start,int count,ActionListener listener) {
		super(context, "getSpecialSubjectInfo", listener);
		this.specialSubjectId=specialSubjectId;
		this.catalogBlockId=catalogBlockId;
		this.start=start;
		this.count=count;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		// Both ids are put without a check, while start and count are added only when greater than
		// 0.
		param.put("specialSubjectId", specialSubjectId);
		param.put("catalogBlockId", catalogBlockId);
		if (start > 0) {
			param.put("start", String.valueOf(start));
		}
		if (count > 0) {
			param.put("count", String.valueOf(count));
		}
	}

	@Override
	public void doResponseXml(int resultCode, String reqID, String xml) {
		println("resultCode:" + resultCode + " xml:" + xml);
		if (resultCode == 0) {
			List<ZQBookInfo> ci =new ArrayList<ZQBookInfo>();
			// Each item is one ContentInfo fragment, and the fields below are read only within
			// that fragment, so tags from different books never mix.
			List<String> list = SimpleXmlHelper.getTagList(xml, "ContentInfo");
			for(String s : list){
				ZQBookInfo z = new ZQBookInfo();
				z.logoUrl = SimpleXmlHelper.getTagValue(s, "logoUrl");
				z.name = SimpleXmlHelper.getTagValue(s, "contentName");
		    	z.author = SimpleXmlHelper.getTagValue(s, "authorName");
		    	// The description tag is stored in the recommend field, and contentID goes into
		    	// bookId.
		    	z.recommend = SimpleXmlHelper.getTagValue(s, "description");
		    	z.bookId = SimpleXmlHelper.getTagValue(s, "contentID");
		    	ci.add(z);
			}
			listener.OK(ci);
		} else {
			listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
		}
	}
		


	@Override
	public void dispose() {
	}
}
