/*
 * Requests one chapter by GET under the action name "getChapterInfo" and caches what comes back.
 * On result code 0 the body is written to the per-content online file "<chapterId>.html" under
 * contentId, and the listener then gets the raw xml. For magazine books the file holds the body as
 * received. For other books the body first goes through Util.doBookChapterInfo, together with a
 * title that getTitle looks up in the content's cached toc.ncx.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpGet;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.SimpleXmlHelper;
import com.brarovan.httpsdk.util.Util;

import java.util.HashMap;
import java.util.List;

import logic.util.FileUtil;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class GetChapterInfoAction
 * @desc 获取章节内容
 *
 */
public class GetChapterInfoAction extends AbstractHttpGet {

	private String catalogId;
	private String contentId;
	private String chapterId;
	private int Start;
	private int count;
	private boolean isMagazineBook;

	public GetChapterInfoAction(Context context,boolean isMagazineBook,String catalogId,String contentId,String chapterId,int Start,int count,ActionListener listener) {
		super(context, "getChapterInfo", listener);
		this.catalogId=catalogId;
		this.contentId=contentId;
		this.chapterId=chapterId;
		this.Start=Start;
		this.count=count;
		this.isMagazineBook=isMagazineBook;
		this.cancelShowSysNetErrorToast();
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		// catalogId is left out when Util.isNotEmpty rejects it, while contentId and chapterId are
		// put in every case.
		if (Util.isNotEmpty(catalogId)) {
			param.put("catalogId", catalogId);
		}
		param.put("contentId", contentId);
		param.put("chapterId", chapterId);
		// Start and count go out only when greater than 0, so passing 0 or a negative value leaves
		// that parameter out of the query.
		if (Start > 0) {
			param.put("Start", String.valueOf(Start));
		}
		if (count > 0) {
			param.put("count", String.valueOf(count));
		}
	}

	@Override
	public void doResponseXml(int resultCode, String reqID, String xml) {
		println("GetChapterInfoAction===chapterId==="+chapterId+"resultCode:" + resultCode + " xml:" + xml);
		if (resultCode == 0) {
			if (isMagazineBook){
				FileUtil.writeOnlineXML(context, contentId, chapterId + ".html", xml);
			}else
			{
				// If no table-of-contents entry matches, the title is "", and doBookChapterInfo
				// still runs with it.
				String title = getTitle(chapterId);
				FileUtil.writeOnlineXML(context, contentId, chapterId+".html",Util.doBookChapterInfo(title,xml));
			}
			// The listener receives the unprocessed response, not the text that was just written
			// to the file.
			if (listener != null) {
				listener.OK(xml);
			}
		}else{
			if (listener != null) {
				listener.ERROR(resultCode, "");
			}
		}
	}
	/**
	 * Scans the navPoint elements of the toc.ncx stored under contentId and returns the text of
	 * the first one whose id attribute equals id. For example, with navPoints c1, c2 and c3, id
	 * "c3" returns the third one's text. It returns "" when the file is absent or nothing matches.
	 */
	private String getTitle(String id){
		if(FileUtil.FileExist(context, contentId, "toc.ncx")){
			String xml = FileUtil.readOnlineXML(context, contentId,"toc.ncx");
			List<String> list = SimpleXmlHelper.getTagList(xml,"navPoint"); // 得到第一级目录
			for(String s : list){
				String chapterId1 = SimpleXmlHelper.getPropValue(s, "id");
				String name = SimpleXmlHelper.getTagValue(s, "text");
				if(chapterId1.equals(id))return name;
			}
		}
		return "";
	}

	@Override
	public void dispose() {
	}
}
