/*
 * A serializable push-message record. formatContent prepares raw message text for display: it
 * turns "&nbsp;" and "<br/>" into a space and a newline. It also rewrites each <content
 * contentId="…" type="…">name</content> tag into 《name》. For every rewritten tag it records a
 * ClickMessage with the content ID, type and character range of the bracketed name in the final
 * text. ClickMessage start/end values are only valid against the content stored by that same call.
 */
package com.quavivex.android.sfreader.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息结构体
 */
public class Message  implements Serializable {
	private static final long serialVersionUID = 1L;

	// 推送消息全局ID
	public String messageID;
	// 推送消息来源用户号码
	public String fromUser;
	// 推送消息来源用户名称
	public String fromUserName;
	public int messageType;
	public boolean isExpend = false;
	// 推送消息内容：
	public String content;
	public String time;
	public boolean isRead;
	/**
	 * 消息类型：
	 * 1、系统推荐消息 2、用户推荐消息 3、内容更新通知消息 4、系统通知消息 5、用户留言评论等消息 6、系统根据所有用户
	 * 推荐
	 */
	/** 系统推荐消息 */
	public static final int MESSAGE_TYPE_SYSTEM_RECOMMED = 1;
	/** 朋友推荐消息 */
	public static final int MESSAGE_TYPE_RFIEND_RECOMMED = 2;
	/** 内容更新消息 */
	public static final int MESSAGE_TYPE_CONTENT_UPDATE = 3;
	/** 系统通知消息 */
	public static final int MESSAGE_TYPE_SYSTEM_NOTICE = 4;
	/** 用户留言评论等消息 */
	public static final int MESSAGE_TYPE_OTHER_MSG = 5;
	/** 根据所有用户推荐 */
	public static final int MESSAGE_TYPE_RECOMMED = 6;
	/** 自定义消息类型: 我的书籍更新 */
	public static final int MESSAGE_TYPE_MY_UPDATE = 7;
	/** 自定义消息类型: 公告消息 */
	public static final int MESSAGE_TYPE_NOTICE = 8;

	public ArrayList<ClickMessage> clickMessageList;
	public String title;
	/** 是否点击了书名 */
	public boolean isClickBookName = false;
	/** 标记是否上文消息 */
	public boolean isOverRead = false;
	public boolean isRecord = true;

	/**
	 * 将正文中的&lt;content contentId="..." type="..."&gt;书名&lt;/content&gt;标签替换为《书名》，
	 * 并记录可点击的书名信息
	 */
	public static final void formatContent(Message message, String content) {
		if (!TextUtils.isEmpty(content)) {
			// Entities and breaks are replaced before scanning, so the recorded offsets refer to
			// the text after these replacements.
			content = content.replaceAll("&nbsp;", " ");
			content = content.replaceAll("<br/>", "\n");

			// Replaced with a new list on every non-empty call; for null or empty content the list
			// is left untouched and message.content becomes that null or empty value.
			message.clickMessageList = new ArrayList<ClickMessage>();

			int index = 0;
			int contentEnd = "</content>".length();
			int contentInfoStart = "contentId=\"".length();
			int contentTypeStart = "type=\"".length();
			int contentEndInfo = ">".length();
			// Each pass finds the next opening "<content", its closing ">" and the following
			// "</content>". The loop ends at the first tag missing any of these, so later text is
			// left as is.
			while (true) {
				int postion1 = content.indexOf("<content", index);
				int posztion2 = content.indexOf(">", postion1);
				int posztion3 = content.indexOf("</content>", posztion2);
				if (postion1 <= -1 || posztion2 <= -1 || posztion3 <= -1
						|| !(postion1 < posztion2) || !(posztion2 < posztion3)) {
					break;
				}
				// contentId must sit inside the opening tag (before its ">"). If it does not, the
				// whole loop stops and this and all later tags stay unreplaced.
				int position1 = content.indexOf("contentId=\"", postion1);
				int position2 = content.indexOf("\"", position1
						+ contentInfoStart);
				if (position1 <= -1 || position2 <= -1
						|| position1 >= posztion2 || position2 >= posztion2) {
					break;
				}
				ClickMessage clickMessage = new ClickMessage();
				String temp = content.substring(position1 + contentInfoStart,
						position2);
				// An empty contentId still proceeds, but start then stays 0 and contentId stays
				// null.
				if (!TextUtils.isEmpty(temp)) {
					clickMessage.contentId = temp;
					clickMessage.start = postion1;
				}

				// type is optional; when absent or outside the opening tag, the ClickMessage keeps
				// TYPE_TEXT.
				position1 = content.indexOf("type=\"", postion1);
				position2 = content.indexOf("\"", position1 + contentTypeStart);

				if (position1 > -1 && position2 > -1
						&& position1 < posztion2 && position2 < posztion2) {
					temp = content.substring(position1 + contentTypeStart,
							position2);
					if (!TextUtils.isEmpty(temp)) {
						clickMessage.type = temp;
					}
				}

				temp = content.substring(posztion2 + contentEndInfo, posztion3);
				if (!TextUtils.isEmpty(temp)) {
					clickMessage.contentName = temp;
					// Length of 《 + name + 》 added to the tag's start offset, which is where the
					// bracketed name lands after the replacement below.
					clickMessage.end = postion1 + 1 + temp.length() + 1;

					content = content.replace(
							content.substring(postion1, posztion3 + contentEnd),
							"《" + clickMessage.contentName + "》");
					message.clickMessageList.add(clickMessage);
					// Resumes scanning just past the inserted 》, because the tag text before that
					// point no longer exists.
					index = clickMessage.end;
				} else {
					// A tag with an empty name is skipped without replacement, and it is not added
					// to the list.
					index = posztion3 + contentEnd;
				}
			}
		}
		message.content = content;
	}

	/**
	 * start and end index into Message.content after formatting; end is exclusive.
	 */
	public static class ClickMessage implements Serializable {
		public String contentId;
		public String contentName;
		/**
		 * 1为文字，2为点读款
		 */
		public String type = TYPE_TEXT;
		public int start;
		public int end;

		public static final String TYPE_TEXT = "1";
		public static final String TYPE_VOICE = "2";
	}
}
