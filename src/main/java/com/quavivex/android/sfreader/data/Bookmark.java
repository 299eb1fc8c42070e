/*
 * A serializable bookmark record with public fields for content identity, chapter position, sync
 * status and display details. toNewContentInfo copies it into a GetSystemBookmarkNew.ContentInfo
 * and derives currentChapter from chapterID by content kind. It also stamps the current time and
 * the cached user ID, so the result depends on when and under which login it is called.
 */
package com.quavivex.android.sfreader.data;

import android.text.TextUtils;

import com.quavivex.android.sfreader.cache.DataCache;
import com.pelrotra.sfreader.http.GetSystemBookmarkNew;
import com.pelrotra.sfreader.shelf.ShelfManager;
import com.pelrotra.sfreader.utils.Utils;

import java.io.Serializable;

public class Bookmark implements Serializable{
    private static final long serialVersionUID = -5597299963866827725L;
	public int id; // 唯一标识
    public String contentID; // 内容ID
    public String contentType; // 内容类型
	public String operationType; // 操作类型(1：删除 2:添加)
	public String bookmarkID; // 书签ID
	public String bookmarkName; // 书签名称
	public String addBookmarkTime; // 书签添加时间
	public String chapterID;//章节ID,对于VOICE,格式为"节,段"
	public String chapterName;// 书签的章节的名字
    public String contentName;// 内容名字
	public String logoUrl;// 书籍封面
	// 作者
	public String author;
	public int position;
	/** 1：用户书签 2：系统书签 3：所有书签 */
	public int bookmarkType;
	public static final int BOOKMARK_TYPE_USER = 1;
	public static final int BOOKMARK_TYPE_SYSTEM = 2;
	public static final int BOOKMARK_TYPE_ALL = 3;

	public String readRatio; // 阅读进度
	public String showTime;// 备份时间
	public String seriesId;
	public String seriesName;

	/**
	 * Builds a fresh ContentInfo on each call; currentChapter starts as chapterID and is
	 * overridden only when a voice or UMD rule parses successfully.
	 */
	public GetSystemBookmarkNew.ContentInfo toNewContentInfo(){
		GetSystemBookmarkNew.ContentInfo info = new GetSystemBookmarkNew.ContentInfo();
		// Uses the moment of conversion, not this bookmark's own addBookmarkTime.
		info.addBookmarkTime = Utils.getNowFormattedDateString();
		info.authorName = author;
		info.bookmarkID = bookmarkID;
		info.chapterID = chapterID;
		info.currentChapter = chapterID;
		info.chapterName = chapterName;
		info.contentID = contentID;
		info.contentName = contentName;
		info.contentType = contentType;
		info.position = position;
		info.logoUrl = logoUrl;
		// 有声内容：当前章节取"节,段"中的节序号加1
		if (ContentInfo.CONTENT_TYPE_VOICE.equals(info.contentType) && !TextUtils.isEmpty(info.chapterID)) {
			// Example: chapterID "3,7" gives currentChapter "4". "3" alone, "3,7,9" or "a,7" leave
			// currentChapter equal to chapterID, the last one after a logged
			// NumberFormatException.
			String[] ids = info.chapterID.split(",");
			if (ids != null && ids.length == 2) {
				int startId;
				try {
					startId = Integer.valueOf(ids[0]);
					info.currentChapter = String.valueOf(startId+1);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		// UMD书籍：当前章节为章节序号加1
		if (ShelfManager.isUMD(info.contentID, info.contentType)) {
			try {
				// A chapterID that is not a plain integer, such as "3,7", throws here and is
				// caught, so currentChapter keeps its earlier value.
				int chapterIndex = Integer.valueOf(info.chapterID);
				info.currentChapter = String.valueOf(chapterIndex + 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		info.userId = DataCache.getInstance().getUserID();
		// An empty cached user ID is replaced by "00000" so the copied record never carries an
		// empty userId.
		if(TextUtils.isEmpty(info.userId)){
			info.userId = "00000";
		}
		info.seriesId = seriesId;
		info.seriesName = seriesName;
		info.validateFields();
		return info;
	}

	public int status;

	public static final String BOOKMARK_OPERATION_DELETE = "1";
	public static final String BOOKMARK_OPERATION_ADD = "2";
	
	public static final int BOOKMARK_STATUS_NOSERVER = 0;//没有服务器上
	public static final int BOOKMARK_STATUS_COMMITED = 1;//已经提交到服务器
	public static final int BOOKMARK_STATUS_UNCOMMIT = 2;//未提交到服务器
	public static final int BOOKMARK_STATUS_VOICE_NOSERVER = 3;//有声书签没有服务器上
	public static final int BOOKMARK_STATUS_SOFT_DELETE = 4; // 软删除
	public static final int BOOKMARK_STATUS_DOWNLOADED_CEB = 5; //下载完成的CEB
	public static final int BOOKMARK_STATUS_HIDE = 6; //隐藏书签
}
