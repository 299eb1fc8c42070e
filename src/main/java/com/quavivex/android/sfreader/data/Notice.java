/*
 * Notice model plus helpers that turn its tagged content into display text. Every helper first
 * maps "<<" and ">>" to 《 and 》, wraps the text in a body element and parses it with the project's
 * Html.fromHtml. A ContentTagHandler collects ContentMessage jump targets during that parse. The
 * variants differ in what they return: plain text with the first ContentMessage, the full
 * ContentMessage list cached on the notice, or a Spanned that forwards clicks to a listener.
 */
package com.quavivex.android.sfreader.data;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.quavivex.android.sfreader.util.ContentTagHandler;
import com.quavivex.android.sfreader.util.Html;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公告消息对象
 */
public class Notice implements Serializable {

	/** 系统消息: 个人默认消息 */
	public static final String TYPE_SYSTEM_RECOMMEND = "1";
	/** 系统消息: 普通系统消息 */
	public static final String TYPE_SYSTEM_MESSAGE = "2";
	public static final String TYPE_READ_TODAY = "3";
	/** 版本更新消息 */
	public static final String TYPE_SOFTWAVE = "5";
    /** 用户消息 */
    public static final String TYPE_USER_MESSAGE = "0";

	/** 营销类型：新用户 */
	public static final String TYPE_NEW_USER = "4";

	public String id;
	public String title;
	public String timestamp;

	/** 营销ID */
	public String marketingId;

	/** 标记是否是上文消息 */
	public boolean isOverRead = false;
	/** 标记是否点击了书名 */
	public boolean isClickBookName = false;
	/** 标记是否已经阅读 */
	public boolean isRead;
	/** 标记是否展开 */
	public boolean isExpend = false;
	/** 标记消息的展示类型 */
	public String showType = Notice.SHOW_TYPE_COMMON;
	/** 消息类型，例如公告 */
	public String type;
	/** 正常列表中展示的类型 */
	public static final String SHOW_TYPE_COMMON = "1";
	/** 直接打开对应的内容详情页面 */
	public static final String SHOW_TYPE_DIRCT = "2";
	/** 弹窗 */
	public static final String SHOW_TYPE_POP = "3";

	/** 消息正文 */
	public String content;
	/** 消息正文中用于跳转的跳转信息 */
	public ContentMessage mContentMessage;
	/** 存在多条跳转信息 */
	public ArrayList<ContentMessage> mContentMessageList;

	/** 内容跳转信息 */
	public static class ContentMessage implements Serializable {
		/** 来源类型：专题 */
		public static final String SOURCE_TYPE_SUBJECT = "1";
		/** 来源类型：丛书 */
		public static final String SOURCE_TYPE_PACKAGE = "2";
		/** 来源类型：文字 */
		public static final String SOURCE_TYPE_TEXT = "3";
		/** 来源类型：URL */
		public static final String SOURCE_TYPE_URL = "4";
		/** 来源类型：IMG */
		public static final String SOURCE_TYPE_IMG = "5";
		/** 来源类型：个人中心 */
		public static final String SOURCE_TYPE_PERSONAL_CENTER = "6";
		/** 来源类型：成为VIP */
		public static final String SOURCE_TYPE_BE_VIP = "7";
		/** 来源类型: 电子书 */
		public static final String SOURCE_TYPE_BOOK = "0";
		/** 文字 */
		public static final String TYPE_TEXT = "1";
		/** 点读 */
		public static final String TYPE_VOICE = "2";
		/** 以上都不 */
		public static final String TYPE_OTHER = "0";
		/** 消息正文 */
		public String content;
		/** 文字or点读 */
		public String type = TYPE_TEXT;
		/** 跳转方式的来源类型 */
		public String sourceType;
		/** 内容ID */
		public String contentId;
		/** 内容名称 */
		public String contentName;
		/** 图片 */
		public String img;
		/** URL标签时对应的URL */
		public String url;
	}

	/**
	 * 解析并重新组合message
	 *
	 * @param content
	 */
	public static final ContentMessage formatContent(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		// Double angle brackets become book-title brackets before parsing, so the HTML parser sees
		// them as text rather than the start or end of tags.
		content = content.replaceAll("<<", "《");
		content = content.replaceAll(">>", "》");
		ContentTagHandler contentTagHandler = new ContentTagHandler(null);
		Spanned spanned = Html.fromHtml("<body>" + content + "</body>", null, contentTagHandler);
		ContentMessage contentMessage = contentTagHandler.getContentMessage();
		if (contentMessage == null) {
			contentMessage = new ContentMessage();
		}
		if (spanned != null) {
			contentMessage.content = spanned.toString();
		} else {
			// Falls back to the bracket-replaced text, with any tags still raw, when parsing
			// yields nothing.
			contentMessage.content = content;
		}
		return contentMessage;
	}

	/**
	 * 格式化多条消息组件并获取组件集合
	 *
	 * @param notice
	 * @return
	 */
	public static final ArrayList<ContentMessage> formatContentList(Notice notice) {
		if (notice == null || TextUtils.isEmpty(notice.content)) {
			return null;
		}
		// A non-empty cached list is returned as is, so later edits to notice.content are not
		// reflected until the list is cleared.
		if (notice.mContentMessageList != null && notice.mContentMessageList.size() > 0) {
			return notice.mContentMessageList;
		}
		String content = notice.content;
		content = content.replaceAll("<<", "《");
		content = content.replaceAll(">>", "》");
		ContentTagHandler contentTagHandler = new ContentTagHandler(null);
		Html.fromHtml("<body>" + content + "</body>", null, contentTagHandler);
		ArrayList<ContentMessage> list = contentTagHandler.getContentMessages();
		// Only a non-empty result is cached; a notice with no jump targets is parsed again on
		// every call.
		if (list != null && list.size() > 0) {
			notice.mContentMessageList = list;
		}
		return list;
	}

	/**
	 * 解析并重新组合message
	 *
	 * @param content
	 * @param listener
	 * @return
	 */
	public static final Spanned formatContent(String content,
			ContentTagHandler.ContentTagClickListener listener) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		content = content.replaceAll("<<", "《");
		content = content.replaceAll(">>", "》");
		// The listener goes to the tag handler, which makes the clickable parts of the returned
		// text report to it.
		ContentTagHandler contentTagHandler = new ContentTagHandler(listener);
		Spanned spanned = Html.fromHtml("<body>" + content + "</body>", null, contentTagHandler);
		if (spanned == null) {
			// Fallback keeps the bracket-replaced text but none of the click handling.
			spanned = new SpannableString(content);
		}
		return spanned;
	}


	/**
	 * 解析并重新组合message，解析出的跳转信息保存到notice中
	 * 
	 */
	public static final Spanned formatContent(Notice notice,
			ContentTagHandler.ContentTagClickListener listener) {
		if (notice == null || TextUtils.isEmpty(notice.content)) {
			return null;
		}
		String content = notice.content;
		content = content.replaceAll("<<", "《");
		content = content.replaceAll(">>", "》");
		ContentTagHandler contentTagHandler = new ContentTagHandler(listener);
		Spanned spanned = Html.fromHtml("<body>" + content + "</body>", null, contentTagHandler);
		// Overwrites any earlier value, including with null when the text has no content tag.
		notice.mContentMessage = contentTagHandler.getContentMessage();
		if (spanned == null) {
			spanned = new SpannableString(content);
		}
		return spanned;
	}
}
