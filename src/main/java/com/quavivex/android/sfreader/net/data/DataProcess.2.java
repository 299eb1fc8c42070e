package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.ChapterListData;
import com.quavivex.android.sfreader.data.CommentRsp;
import com.quavivex.android.sfreader.data.ConsumeHistory;
import com.quavivex.android.sfreader.data.ContentBookmark;
import com.quavivex.android.sfreader.data.HotSearchItem;
import com.quavivex.android.sfreader.data.MessageRecordCount;
import com.quavivex.android.sfreader.data.RankInfo;
import com.quavivex.android.sfreader.data.ScoreEnquireItem;
import com.quavivex.android.sfreader.data.UserBookmark;
import com.quavivex.android.sfreader.data.UserComment;
import com.quavivex.android.sfreader.data.UserInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.AddBookmarkHandler;
import com.quavivex.android.sfreader.net.parser.ChapterInfoHandler;
import com.quavivex.android.sfreader.net.parser.ChapterListHandler;
import com.quavivex.android.sfreader.net.parser.CommentHandle;
import com.quavivex.android.sfreader.net.parser.CommentHandler;
import com.quavivex.android.sfreader.net.parser.ConsumeRecordHandler;
import com.quavivex.android.sfreader.net.parser.ContentUserBookmarkHandler;
import com.quavivex.android.sfreader.net.parser.GetMessageHandler;
import com.quavivex.android.sfreader.net.parser.HotSearchInfoHandler;
import com.quavivex.android.sfreader.net.parser.MultiSpecifiedRankHandler;
import com.quavivex.android.sfreader.net.parser.SecurityCodeValidateHandler;
import com.quavivex.android.sfreader.net.parser.SpecifiedRankHandler;
import com.quavivex.android.sfreader.net.parser.UserBookmarkHandler;
import com.quavivex.android.sfreader.net.parser.UserInfoHandle;
import com.quavivex.android.sfreader.net.parser.UserScoreHandle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every request method here follows the same steps: fill a RequestData, send it through connect,
 * check the ResponseData, then parse it with a handler. Most methods report failure by returning
 * null or false. getChapterInfo, addUserBookmark and getConsumeHistoryList throw instead, so
 * callers can tell a missing response from a bad result code.
 */
public abstract class DataProcess {

	private DataConnectInterface connect;
	protected Context context;

	public CommentRsp getComment(String bookId, boolean orderByTime,
			int pageIndex, int pageSize) {
		// null is returned when there is no response or it fails isValid. Otherwise the result
		// comes from CommentHandler.
		CommentRsp result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getComment(bookId, orderByTime,
				pageIndex, pageSize);
		request.action = "getComment";
		request.actionName = "获取评论数据";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			CommentHandler ch = new CommentHandler();
			parserXml(ch, response);
			result = ch.getCommentRsp();
		}
		return result;
	}

	@Deprecated
	public ArrayList<RankInfo> getMultiSpecifiedRank(String layout, int type,
			int num, String before_act, String after_act) {
		// The list is created before the request and filled by the handler, so the result is never
		// null. A failed request gives an empty list.
		ArrayList<RankInfo> list = new ArrayList<RankInfo>();
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getMultiSpecifiedRank(layout, type,
				num, before_act, after_act);
		request.action = "getMultiSpecifiedRank";
		request.actionName = "获取排行榜数据";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			MultiSpecifiedRankHandler ch = new MultiSpecifiedRankHandler(list);
			parserXml(ch, response);
		}
		return list;
	}

	public RankInfo getSpecifiedRank(String layout, String before_act,
			String after_act, int pageIndex, int pageSize) {
		RankInfo result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getSpecifiedRank(layout, before_act,
				after_act, pageIndex, pageSize);
		request.action = "getSpecifiedRank";
		request.actionName = "获取排行榜数据";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			SpecifiedRankHandler ch = new SpecifiedRankHandler();
			parserXml(ch, response);
			result = ch.getRankInfo();
		}
		return result;
	}

	public ChapterListData getChapterList(String bookId, int order) {
		ChapterListData result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getChapterList(bookId, order);
		request.action = "getChapterList";
		request.actionName = "获取书籍内容目录";
		// Chapter lists are requested with gzip, as in getNoOrderChapterList. No other request
		// here sets useGzip.
		request.useGzip = true;
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			ChapterListHandler ch = new ChapterListHandler();
			parserXml(ch, response);
			result = ch.getChapterListData();
		}
		return result;
	}

	public ChapterListData getNoOrderChapterList(String bookId,
			String chapterId, int listSize) {
		ChapterListData result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getNoOrderChapterList(bookId,
				chapterId, listSize);
		request.action = "getNoOrderChapterList";
		request.actionName = "获取书籍内容目录";
		request.useGzip = true;
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			ChapterListHandler ch = new ChapterListHandler();
			parserXml(ch, response);
			result = ch.getChapterListData();
		}
		return result;
	}

	/**
	 * 获取内容章节内容
	 * 
	 * @return ChapterInfo
	 * @throws ServerErrException
	 *             服务器错误
	 * @throws ResultCodeException
	 *             返回码错误
	 */
	public ChapterInfo getChapterInfo(String bookId, String chapterId,
			String contentId) throws ResultCodeException, ServerErrException {
		return getChapterInfo(bookId, chapterId, contentId, false);
	}

	/**
	 * 获取内容章节内容
	 * 
	 * @return ChapterInfo
	 * @throws ServerErrException
	 *             服务器错误
	 * @throws ResultCodeException
	 *             返回码错误
	 */
	public ChapterInfo getChapterInfo(String bookId, String chapterId,
			String contentId, boolean canBuy) throws ResultCodeException,
			ServerErrException {
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		String clientAgent = null;
		String userId = null;
		// The client agent and user id are sent only when canBuy is true. Otherwise both go to the
		// message builder as null.
		if (canBuy) {
			clientAgent = getClientAgent();
			userId = getUserIDFromCache();
		}
		request.sendData = RequestMessage.getChapterInfo(bookId, chapterId,
				contentId, clientAgent, userId);
		request.action = "getChapterInfo";
		request.actionName = "获取内容章节内容";
		// This is the only request that sets its own path.
		request.path = getChapterInfoPath();
		ResponseData response = connect.connection(request);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		ChapterInfoHandler mh = new ChapterInfoHandler();
		// Only the raw resultContent goes to a language-aware parser here, while the other methods
		// hand the whole response to parserXml.
		parserXmlWithLanguage(mh, response.resultContent);
		return mh.getChapterInfo();
	}

	/**
	 * 添加用户书签/断点
	 * 
	 * @return 书签ID
	 * @throws ServerErrException
	 *             服务器错误信息
	 * @throws ResultCodeException
	 *             返回码错误信息
	 */
	public String addUserBookmark(String bookId, String chapterId,
			String contentId, int offset, String title, String overview)
			throws ResultCodeException, ServerErrException {
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.addUserBookmark(bookId, chapterId,
				contentId, offset, title, overview);
		request.action = "addUserBookmark";
		request.actionName = "添加用户书签";
		// pathRecord is keyed by action name, here "add_user_bookmark". addSystemBookmark uses
		// "add_system_bookmark".
		request.pathRecord = getActionRecord("add_user_bookmark");
		ResponseData response = connect.connection(request);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		// The returned id is whatever AddBookmarkHandler found. Reaching this line only means the
		// response passed isValid.
		AddBookmarkHandler ch = new AddBookmarkHandler();
		parserXml(ch, response);
		return ch.getBookMarkId();
	}

	/**
	 * 添加系统断点
	 * 
	 * @return 断点ID
	 */
	public String addSystemBookmark(String bookId, String chapterId,
			int offset, String title, String overview) {
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.addSystemBookmark(bookId, chapterId,
				offset, title, overview);
		request.action = "addSystemBookmark";
		request.actionName = "添加系统书签";
		request.pathRecord = getActionRecord("add_system_bookmark");
		ResponseData response = connect.connection(request);
		// Unlike addUserBookmark, failures are not thrown. Both a missing and an invalid response
		// give null.
		if (response != null && isValid(response)) {
			AddBookmarkHandler ch = new AddBookmarkHandler();
			parserXml(ch, response);
			return ch.getBookMarkId();
		} else {
			return null;
		}
	}

	/**
	 * 删除书签
	 */
	public boolean deleteBookmark(String bookMarkId) {
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.deleteBookmark(bookMarkId);
		request.action = "deleteBookmark";
		request.actionName = "删除书签";
		ResponseData response = connect.connection(request);
		// false covers both a missing response and a non-OK status, so callers cannot tell them
		// apart.
		return response != null && isStatusOK(response);
	}

	/**
	 * 删除全部系统书签
	 */
	public boolean deleteAllSystemBookmark() {
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.deleteAllSystemBookmark();
		request.action = "deleteAllSystemBookmark";
		request.actionName = "删除全部系统书签";
		ResponseData response = connect.connection(request);
		return response != null && isStatusOK(response);
	}

	/**
	 * 删除全部用户书签
	 */
	public boolean deleteAllUserBookmark() {
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.deleteAllUserBookmark();
		request.action = "deleteAllUserBookmark";
		request.actionName = "删除全部用户书签";
		ResponseData response = connect.connection(request);
		return response != null && isStatusOK(response);
	}

	/**
	 * 删除内容对应全部用户书签
	 */
	public boolean deleteContentBookmark(String contentId) {
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.deleteContentBookmark(contentId);
		request.action = "deleteContentBookmark";
		request.actionName = "删除内容全部书签";
		ResponseData response = connect.connection(request);
		return response != null && isStatusOK(response);
	}

	/**
	 * 获取用户断点信息
	 * 
	 * @param start
	 *            规定从哪个位置开始读取
	 * @param amount
	 *            规定需要读取的数量
	 */
	public UserBookmark getUserBookmark(int start, int amount) {
		UserBookmark result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getUserBookmark(start, amount);
		request.action = "getUserBookmark";
		request.actionName = "获取用户书签";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			UserBookmarkHandler userBookmarkHandler = new UserBookmarkHandler();
			parserXml(userBookmarkHandler, response);
			result = userBookmarkHandler.getUserBookmark();
		}
		return result;
	}

	/**
	 * 获取内容对应全部书签
	 */
	public ContentBookmark getContentUserBookmark(String contentId, int start,
			int amount) {
		ContentBookmark result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getContentUserBookmark(contentId,
				start, amount);
		request.action = "getContentUserBookmark";
		request.actionName = "获取内容全部用户书签";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			// The handler gets contentId so the parsed ContentBookmark is tied to the content
			// asked for.
			ContentUserBookmarkHandler contentUserBookmarkHandler = new ContentUserBookmarkHandler(
					contentId);
			parserXml(contentUserBookmarkHandler, response);
			result = contentUserBookmarkHandler.getContentBookmark();
		}
		return result;
	}

	/**
	 * 删除多个用户书签
	 */
	public boolean deleteMultiUserBookmark(ArrayList<String> userBookmarks) {
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.deleteMultiUserBookmark(userBookmarks);
		request.action = "deleteMultiUserBookmark";
		request.actionName = "删除多个用户书签";
		ResponseData response = connect.connection(request);
		return response != null && isStatusOK(response);
	}

	/**
	 * 删除多个系统断点
	 */
	public boolean deleteMultiSystemBookmark(ArrayList<String> systemBookmarks) {
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage
				.deleteMultiSystemBookmark(systemBookmarks);
		request.action = "deleteMultiSystemBookmark";
		request.actionName = "删除多个系统书签";
		ResponseData response = connect.connection(request);
		// Unlike the other delete calls, success here is judged by isHttpOK, not isStatusOK.
		return response != null && isHttpOK(response);
	}

	/**
	 * 发送反馈意见
	 * 
	 * @param message
	 *            反馈信息
	 * @return:true代表成功、false代表失败
	 */
	public boolean submitFeedback(String message) {
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.submitFeedback(message);
		request.action = "submitFeedback";
		request.actionName = "提交反馈意见";
		ResponseData response = connect.connection(request);
		// A missing response counts as failure. Otherwise the result is isStatusOK alone.
		return response != null ? isStatusOK(response) : false;
	}

	/**
	 * emp安全码验证
	 * 
	 * @param mobile
	 *            手机号
	 * @param empSecurityCode
	 *            emp生成的安全码
	 * @return resultCode
	 */
	public String getEmpSecurityCodeValidate(String mobile,
			String empSecurityCode) {
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.getEmpSecurityCodeValidate(mobile,
				empSecurityCode);
		request.action = "empSecurityCodeValidate";
		request.actionName = "emp安全码验证";
		ResponseData response = connect.connection(request);
		// The returned string is the result code parsed from the body. null means no valid
		// response.
		if (response != null && isValid(response)) {
			SecurityCodeValidateHandler scvh = new SecurityCodeValidateHandler();
			parserXml(scvh, response);
			return scvh.getResultCode();
		} else {
			return null;
		}
	}

	/**
	 * 获取用户详细信息
	 */
	public UserInfo getUserInfo() {
		UserInfo result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getUserInfo();
		request.action = "getUserInfo";
		request.actionName = "获取用户信息";
		ResponseData r = connect.connection(request);
		// null means the request failed or the response did not pass isValid.
		if (r != null && isValid(r)) {
			UserInfoHandle uh = new UserInfoHandle();
			parserXml(uh, r);
			result = uh.getUserInfo();
		}
		return result;
	}

	/**
	 * 修改用户信息
	 * 
	 * @return 返回bool类型
	 */
	public boolean modifyUserInfo(UserInfo userInfo) {
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.modifyUserInfo(userInfo);
		request.action = "modifyUserInfo";
		request.actionName = "修改用户信息";
		ResponseData r = connect.connection(request);
		return r != null ? isStatusOK(r) : false;
	}

	/**
	 * 获取消费记录,服务器错误或者返回码错误会抛出异常信息
	 * 
	 * @return 消费记录
	 */
	public ConsumeHistory getConsumeHistoryList() throws ServerErrException,
			ResultCodeException {
		// The query window runs from day 1 of the month five months back up to today, both as
		// yyyyMMdd. If today is in month M, the start is the 1st of month M-5, so six calendar
		// months are covered, counting the current partial one.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// 结束时间:系统当前时间
		Date endDate = new Date();
		String endTime = dateFormat.format(endDate);
		// 开始时间:往前5个月那个月的1号
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endDate);
		// Calendar rolls the year back when needed, so in the second month of a year, going back 5
		// gives month 9 of the previous year.
		calendar.add(Calendar.MONTH, -5);
		calendar.set(Calendar.DATE, 1);
		String startTime = dateFormat.format(calendar.getTime());

		RequestData request = new RequestData();
		request.requestMethod = "GET";
		// Page "1" with size "10000" asks for the whole window in one page. Records beyond that
		// size are not fetched.
		request.sendData = RequestMessage.requestConsumeRecord(startTime,
				endTime, "1", "10000");
		request.action = "getConsumeHistoryList";
		request.actionName = "获取消费记录";
		// Like the bookmark adds, this request sets pathRecord, and it is the only one that gets
		// it from getPathRecord().
		request.pathRecord = getPathRecord();
		ResponseData response = connect.connection(request);
		// A null response means no reply at all and becomes ServerErrException. A reply that fails
		// isValid becomes ResultCodeException built from the server's own resultCode.
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		ConsumeRecordHandler crh = new ConsumeRecordHandler();
		parserXml(crh, response);
		return crh.getConsumeHistory();

	}

	/**
	 * 查询用户积分
	 */
	public ScoreEnquireItem getUserScore() {
		ScoreEnquireItem item = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getUserScore("13000000000");
		request.action = "getUserScore";
		request.actionName = "获取用户积分";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			UserScoreHandle usH = new UserScoreHandle();
			parserXml(usH, response);
			item = usH.getScoreEnquireItem();
		}
		return item;
	}

	/**
	 * 获取评论
	 */
	public UserComment getUserComment(int tag, int maxCount, boolean reqCount) {
		UserComment userComment = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getUserComment(tag, maxCount,
				reqCount);
		request.action = "getUserComment";
		request.actionName = "获取评论";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			CommentHandle ch = new CommentHandle();
			parserXml(ch, response);
			userComment = ch.getUserComment();
		}
		return userComment;
	}

	/**
	 * 获取站内消息
	 */
	public MessageRecordCount getMessage(String type) {
		// A null tag is passed straight to the message builder. getMessageWithTag passes "2"
		// instead.
		return getMessage(type, null);
	}

	public MessageRecordCount getMessageWithTag(String type) {
		return getMessage(type, "2");
	}

	public MessageRecordCount getMessage(String type, String tag) {
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		// The request asks for page 1 with up to 1000 messages, so larger inboxes are cut at that
		// count.
		request.sendData = RequestMessage.getMessage(false, false,
				1,
				1000, "0", type, tag);
		request.action = "getMessage";
		request.actionName = "获取站内消息";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			// The handler reports each message's timestamp through this callback, and each call
			// writes it through putMessageTimestamp.
			GetMessageHandler.CacheMessageTimestampInterface callback = new GetMessageHandler.CacheMessageTimestampInterface() {

				@Override
				public void messageType(int messageType, String timestamp) {
					putMessageTimestamp(messageType, timestamp);
				}

				@Override
				public void unkonwMessageType(String timestamp) {
					// 未知类型时同时记录到类型6、7、8
					putMessageTimestamp(6, timestamp);
					putMessageTimestamp(7, timestamp);
					putMessageTimestamp(8, timestamp);
				}
			};
			GetMessageHandler messageHandler = new GetMessageHandler(
					-1, callback);
			parserXml(messageHandler, response);
			// This is null only when the request fails. The callback's timestamp writes happen
			// while the XML is parsed, before this returns.
			return messageHandler.getMessageRecordCount();
		}
		return null;
	}

	/**
	 * 删除站内消息
	 */

	public boolean deleteMessage(ArrayList<String> messages) {
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.deleteMessage(messages);
		request.action = "deleteMessage";
		request.actionName = "删除站内消息";
		ResponseData response = connect.connection(request);
		return response != null ? isStatusOK(response) : false;
	}

	public ArrayList<HotSearchItem> getHotSearchInfo(int start, int count) {
		// On failure this returns null, not an empty list, unlike getMultiSpecifiedRank.
		ArrayList<HotSearchItem> list = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getHotSearchInfo(start, count);
		request.action = "getHotSearchInfo";
		request.actionName = "获取搜索关键词";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			HotSearchInfoHandler ch = new HotSearchInfoHandler();
			parserXml(ch, response);
			list = ch.getList();
		}
		return list;
	}
}
