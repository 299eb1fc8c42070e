package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import android.text.TextUtils;
import com.quavivex.android.sfreader.data.BookExcerptInfo;
import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ColumnInfo;
import com.quavivex.android.sfreader.data.ContentFromSeries;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.GiftBookByUserPhone;
import com.quavivex.android.sfreader.data.LoginPageInfo;
import com.quavivex.android.sfreader.data.RecommendInfos;
import com.quavivex.android.sfreader.data.ShoppingCartInfo;
import com.quavivex.android.sfreader.data.UserBookExcerpt;
import com.quavivex.android.sfreader.data.WelcomeImageInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.BeGiftBookByUserPhonenoHandler;
import com.quavivex.android.sfreader.net.parser.BookExcerptHandler;
import com.quavivex.android.sfreader.net.parser.CheckRegisterInfoHandler;
import com.quavivex.android.sfreader.net.parser.ContentCoverHandler;
import com.quavivex.android.sfreader.net.parser.ContentFromSeriesHandler;
import com.quavivex.android.sfreader.net.parser.CustomCatalogHandler;
import com.quavivex.android.sfreader.net.parser.GetFreeContentHandler;
import com.quavivex.android.sfreader.net.parser.GetLoginPageInfoHandler;
import com.quavivex.android.sfreader.net.parser.GetSendPhoneNumberHandler;
import com.quavivex.android.sfreader.net.parser.NextFromSeriesHandler;
import com.quavivex.android.sfreader.net.parser.RecommendInfoHandler;
import com.quavivex.android.sfreader.net.parser.StartImageHandler;
import com.quavivex.android.sfreader.net.parser.UserSignInHandler;
import com.quavivex.android.sfreader.util.UserUtil;
import java.util.ArrayList;

/**
 * 数据获取
 * 
 */
public abstract class DataProcess {
	/**
	 * This context is passed to the message builders and to the error-text lookups.
	 */
	protected Context context;
	private DataConnectInterface connect;

	public boolean getGuestIdentity() {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getGuestIdentity(context);
		data.action = "getGuestIdentity";
		data.actionName = "获取游客标识接口";
		ResponseData response = connect.connection(data);
		// The identity is parsed only from a valid response. A null or invalid response leaves the
		// cached identity untouched and returns false.
		if (response != null && isValid(response)) {
			paserAuthenticateHandler(response);
			return true;
		}
		return false;
	}
	public boolean getCommentGuestIdentity() {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		// This uses the same action name as getGuestIdentity, but the builder and the parser both
		// get the extra true flag, which keeps this identity apart from the plain guest one.
		data.sendData = RequestMessage.getGuestIdentity(context, true);
		data.action = "getGuestIdentity";
		data.actionName = "获取评论游客标识接口";
		ResponseData response = connect.connection(data);
		if (response != null && isValid(response)) {
			paserAuthenticateHandler(response, true);
			return true;
		}
		return false;
	}
	public boolean uploadReadRecord(String fileName) {
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.action = "uploadReadRecord";
		data.sendData = fileName;
		// For file uploads, sendData holds the file name rather than a message body, and
		// isUpLoadFile marks it that way.
		data.isUpLoadFile = true;
		data.contentType = 1;
		data.actionName = "客户端离线记录上传接口";
		ResponseData response = connect.connection(data);
		// A missing response and a non-OK status both give false, so callers cannot tell a network
		// failure from a server rejection.
		if (response != null && isStatusOK(response)) {
			return true;
		}
		return false;
	}
	public boolean uploadUserLog(String fileName) {
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.action = "uploadUserLog";
		data.sendData = fileName;
		data.isUpLoadFile = true;
		data.contentType = 1;
		data.actionName = "客户端用户行为日志上传接口";
		ResponseData response = connect.connection(data);
		if (response != null && isStatusOK(response)) {
			return true;
		}
		return false;
	}
	public boolean uploadLogsNew(byte[] uploadData) {
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.action = "uploadLogsNew";
		// The message from the builder goes in sendData, while the raw log bytes travel separately
		// in uploadData, flagged by isUploadData.
		data.sendData = RequestMessage.uploadLogsNew();
		data.uploadData = uploadData;
		data.isUploadData = true;
		data.actionName = "客户端用户行为日志上传新接口";
		ResponseData response = connect.connection(data);
		if (response != null && isStatusOK(response)) {
			return true;
		}
		return false;
	}
	public GiftBookByUserPhone getBeGiftBookByUserPhoneno(int pageIndex, int pageSize) throws ResultCodeException, ServerErrException{
		// A cached phone number is required. When it is null or empty, ResultCodeException "2008"
		// is thrown before any request is sent.
		String phoneNumber = getPhoneNumberFromCache();
		if (TextUtils.isEmpty(phoneNumber)) {
			throw newResultCodeException(context, "2008");
		}
		String phoneType = UserUtil.getUserType(phoneNumber);
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getBeGiftBookByUserPhoneno( phoneNumber , phoneType, pageIndex, pageSize);
		data.action = "getBeGiftBookByUserPhoneno";
		data.actionName = "获取用户被赠送的电子书接口";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		// Every non-valid response is raised as ResultCodeException with the server's code. A null
		// response has already been raised as ServerErrException.
		if (isValid(response)) {
			BeGiftBookByUserPhonenoHandler handler = new BeGiftBookByUserPhonenoHandler();
			parserXml(handler, response);
			return handler.getGiftBookByUserPhone();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}
	public GiftBookByUserPhone getGiftBookByUserPhoneno(int pageIndex, int pageSize) throws ResultCodeException, ServerErrException{
		String phoneNumber = getPhoneNumberFromCache();
		if (TextUtils.isEmpty(phoneNumber)) {
			throw newResultCodeException(context, "2008");
		}
		String phoneType = UserUtil.getUserType(phoneNumber);
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		// This shares the request builder, handler and actionName with getBeGiftBookByUserPhoneno.
		// Only data.action differs.
		data.sendData = RequestMessage.getBeGiftBookByUserPhoneno( phoneNumber, phoneType, pageIndex, pageSize);
		data.action = "getGiftBookByUserPhoneno";
		data.actionName = "获取用户被赠送的电子书接口";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (isValid(response)) {
			BeGiftBookByUserPhonenoHandler handler = new BeGiftBookByUserPhonenoHandler();
			parserXml(handler, response);
			return handler.getGiftBookByUserPhone();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}


	/**
	 * 获取短信发送手机号
	 * @return 短信发送手机号
	 */
	public String getSendPhoneNumber() {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getSendPhoneNumber();
		data.action = "getSendPhoneNumber";
		data.actionName = "获取短信发送手机号";
		ResponseData response = connect.connection(data);
		// A missing or invalid response gives null instead of an exception, so callers must check
		// for null.
		if (response != null && isValid(response)) {
			GetSendPhoneNumberHandler handler = new GetSendPhoneNumberHandler();
			parserXml(handler, response);
			return handler.getSendPhoneNumber();
		} else {
			return null;
		}
	}

	/**
	 * 检测注册结果
	 * @param uniKey
	 * @return is register success
	 */
	public boolean checkRegisterInfo(String uniKey) throws ResultCodeException, ServerErrException {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.checkRegisterInfo(uniKey);
		data.action = "checkRegisterInfo";
		data.actionName = "检测注册结果";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (isValid(response)) {
			CheckRegisterInfoHandler handler = new CheckRegisterInfoHandler();
			parserXml(handler, response);
			String userId = handler.getUserId();
			String userPwd = handler.getUserPwd();
			String phoneNumber = handler.getPhoneNumber();
			// The account is cached only when user id, password and phone number are all
			// non-empty. If any is missing, nothing is stored and false is returned, even though
			// the server answered validly. Callers therefore cannot tell "not yet registered" from
			// an incomplete reply.
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPwd) && !TextUtils.isEmpty(phoneNumber)) {
				// The cache writes all finish before true is returned. A caller that sees true can
				// read the new id, password and phone number right away.
				setUserID(userId);
				setPwdToCache(userPwd);
				setPhoneNumber(phoneNumber);
				setPswIMSIToPre(userPwd);
				setPhoneNumIMSIToPre(phoneNumber);

				setAccountAndIMSI(phoneNumber);
				return true;
			} else {
				return false;
			}
		} else {
			// Unlike the other calls, this builds the exception directly, so the raw result code
			// travels with the message.
			throw new ResultCodeException(getResultString(context, response.resultCode), response.resultCode);
		}
	}

	/**
	 * 退订阅点包月产品
	 */
	public boolean unsubscribePackproduct(String productId, String catalogId) {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.unsubscribepackproductByReadpoint(productId, catalogId);
		data.action = "unsubscribePackproduct";
		data.actionName = "退订阅点包月产品";
		ResponseData response = connect.connection(data);
		// False covers both a missing response and a non-OK status, so the reason is lost.
		if (response != null && isStatusOK(response)) {
			return true;
		}
		return false;
	}

	/**
	 * 推荐位接口
	 * @param positionId 推荐位ID
	 * @param channelId 渠道ID
	 * @return 推荐位信息
	 * */
	public RecommendInfos getRecommendInfo(String positionId, String channelId) throws ResultCodeException, ServerErrException {
		RequestData data = new RequestData();
		data.sendData = RequestMessage.getRecommendInfo(positionId, channelId);
		data.requestMethod = "GET";
		// This request goes through getHttpConnect(context) rather than the connect field, and no
		// action or actionName is set.
		ResponseData response = getHttpConnect(context).connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		// An invalid response becomes ResultCodeException; the handler runs only on valid data.
		if (!isValid(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		RecommendInfoHandler handler = new RecommendInfoHandler();
		parserXml(handler, response);
		RecommendInfos infos = handler.getRecommendInfos();
		return infos;
	}

	/**
	 * 用户签到
	 * @return 得到的积分
	 * */
	public String userSignIn() throws ResultCodeException, ServerErrException {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.action = "userSignIn";
		data.actionName = "用户签到";
		// No sendData is set; the request is identified by action alone. It is checked with
		// isStatusOK, not isValid, before the body is parsed for the points value.
		ResponseData response = getHttpConnect(context).connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isStatusOK(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		UserSignInHandler handler = new UserSignInHandler();
		parserXml(handler, response);
		String point = handler.getPoint();
		return point;
	}

	/**
	 * 取首页推荐位融合接口
	 * @param columnCount 栏目数量
	 * @param columnRecommendCount 栏目推荐内容数量
	 * @return 首页信息
	 */
	public LoginPageInfo getRecommendWithVoiceRead(int columnCount, int columnRecommendCount) throws ResultCodeException, ServerErrException {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getRecommendWithVoiceRead(columnCount,columnRecommendCount);
		data.action = "getRecommendWithVoiceRead";
		data.actionName = "首页推荐位融合接口";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		// The body is parsed only after isValid passes. Otherwise the server's result code is
		// turned into an exception.
		if (isValid(response)) {
			GetLoginPageInfoHandler handler = new GetLoginPageInfoHandler();
			parserXml(handler, response);
			return handler.getLoginPageInfo();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}
	/**
	 * 获取免费内容信息
	 * @return 免费内容
	 */
	public CatalogContent getFreeContent(int methodType, int upRecommendCount, int columnRecommendCount) throws ResultCodeException, ServerErrException {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getFreeContent(methodType, upRecommendCount,columnRecommendCount);
		data.action = "getFreeContent";
		data.actionName = "首页推荐位融合接口";
		// Unlike the other calls, this one also sends a path and path record taken from the
		// subclass.
		data.path = getFreeContentPath();
		data.pathRecord = getPathRecord();
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (isValid(response)) {
			GetFreeContentHandler handler = new GetFreeContentHandler();
			parserXml(handler, response);
			return handler.getCatalogContent();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}

	/**
	 * 积分兑换阅点
	 * @param productId 产品ID
	 * @return 是否兑换成功
	 * @throws ServerErrException 
	 * @throws ResultCodeException 
	 * */
	public boolean pointRechargeReadPoint(String productId) throws ServerErrException, ResultCodeException {
		RequestData data = new RequestData();
		data.sendData = RequestMessage.pointConvert(productId, 2);
		data.requestMethod = "GET";
		data.action = "pointRechargeReadPoint";
		data.actionName = "积分兑换阅点";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		// This never returns false. Any failure reaches the caller only as an exception.
		if (!isStatusOK(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		return true;
	}

	/**
	 * 获取内容封面信息
	 * @param contentId 内容ID
	 * @return 封面URL
	 * */
	public String getContentCover(String contentId, int screenWidth) throws ResultCodeException, ServerErrException {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		// 按屏幕宽度选择封面尺寸
		int coverSize;
		// Smaller screens get a larger size code, and each bound excludes its own value. For
		// example, width 239 gives 4, 240 gives 3, 320 gives 2, 1280 and above give 1. A zero or
		// negative width falls into the first branch and gives 4.
		if (screenWidth < 240) {
			coverSize = 4;
		} else if (screenWidth < 320) {
			coverSize = 3;
		} else if (screenWidth < 1280) {
			coverSize = 2;
		} else {
			coverSize = 1;
		}
		data.sendData = RequestMessage.getContentCover(contentId, coverSize);
		data.action = "getContentCover";
		data.actionName = "获取内容封面";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (isValid(response)) {
			ContentCoverHandler handler = new ContentCoverHandler();
			parserXml(handler, response);
			return handler.getCoverUrl();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}

	}

	public boolean subscribeMultiProducts(String clientId, ShoppingCartInfo cartInfo) throws ResultCodeException, ServerErrException{
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.sendData = RequestMessage.subscribeMultiProducts(clientId, cartInfo);
		data.action = "subscribeMultiProducts";
		data.actionName = "阅点批量订购内容";
		ResponseData response = connect.connection(data);
		if (response == null) {
			// A missing response here reports the purchase-failure tip instead of the generic
			// server error string.
			throw new ServerErrException(getBookContentBuyResultFaultTip(context));
		}
		// Only isStatusOK is checked and the body is not parsed. True means the order was
		// accepted, and there is no per-item result.
		if (isStatusOK(response)) {
			return true;
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}
	public boolean subscribeMagazineSeries(String seriesId) throws ResultCodeException, ServerErrException{
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.subscribeMagazineSeries(seriesId);
		data.action = "seriesOrderByReadPoint";
		data.actionName = "系列阅点订购";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getBookContentBuyResultFaultTip(context));
		}
		if (isStatusOK(response)) {
			return true;
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}

	public WelcomeImageInfo getClientStartImage() throws ResultCodeException, ServerErrException{
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getClientStartImage();
		data.action = "getClientStartImage";
		data.actionName = "获取启动界面图片";
		ResponseData response = connect.connection(data);
		if (response == null) {
			// A missing response reports the purchase-failure tip, the same text the ordering
			// calls use.
			throw new ServerErrException(getBookContentBuyResultFaultTip(context));
		}
		if (isValid(response)) {
			StartImageHandler handler = new StartImageHandler();
			parserXml(handler, response);
			return handler.getWelcomeImageInfo();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}

	public ContentInfo getNextFromSeries(String contentId) throws ResultCodeException, ServerErrException{
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getNextFromSeries(contentId);
		data.action = "getNextFromSeries";
		data.actionName = "获取成套书籍下期内容";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (isValid(response)) {
			NextFromSeriesHandler handler = new NextFromSeriesHandler();
			parserXml(handler, response);
			return handler.getContentInfo();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}

	public ContentFromSeries getContentFromSeries(String contentId) throws ResultCodeException, ServerErrException{
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		// This uses the same request builder as getNextFromSeries. Only action, actionName and the
		// handler differ.
		data.sendData = RequestMessage.getNextFromSeries(contentId);
		data.action = "getContentFromSeries";
		data.actionName = "获取成套书籍关联内容";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
 		} else if (isValid(response)) {
 			ContentFromSeriesHandler handler = new ContentFromSeriesHandler();
			parserXml(handler, response);
			return handler.getContentFromSeries();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}

	/**
	 * 添加书摘
	 * @param info
	 * @return
	 */
	public boolean addExcerpt(BookExcerptInfo info) {
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.sendData = RequestMessage.addExcerpt(info);
		data.action = "addExcerpt";
		data.actionName = "添加书摘";
		ResponseData response = connect.connection(data);
		// Success here depends only on the literal result code "0", not on isStatusOK or isValid
		// as in the other calls. A null response and any other code both return false.
		if (response == null || !response.resultCode.equals("0")) {//addExcerpt接口成功返回的code=0
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 删除书摘
	 */
	public boolean deleteExcerpt(ArrayList<String> contentIds) {
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.sendData = RequestMessage.deleteExcerpt(contentIds);
		data.action = "deleteExcerpt";
		data.actionName = "删除内容书摘";
		ResponseData response = connect.connection(data);
		// False covers both a missing response and a non-OK status.
		if(response != null && isStatusOK(response)){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取书摘
	 * @param contentId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public UserBookExcerpt getExcerpt(String contentId, int pageIndex, int pageSize) {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getExcerpt(contentId, pageIndex, pageSize);
		data.action = "getExcerpt";
		data.actionName = "获取指定内容摘要";
		ResponseData response = connect.connection(data);
		UserBookExcerpt params = null;
		// A missing or invalid response gives null, so null means failure, not "no excerpts".
		if (response == null || !isValid(response)) {
			return null;
		} else {
			BookExcerptHandler handler = new BookExcerptHandler();
			parserXml(handler, response);
			params = handler.getBookExcerpt();
			return params;
		}
	}
	
	/**
	 * 同步书摘
	 */
	public boolean synchronizeExcerpt(ArrayList<BookExcerptInfo> excerptInfos) {
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.sendData = RequestMessage.synchronizeExcerpt(excerptInfos);
		data.action = "synchronizeExcerpt";
		data.actionName = "同步书摘接口";
		ResponseData response = connect.connection(data);
		// False covers both a missing response and a non-OK status, with no result code passed
		// back.
		if(response != null && isStatusOK(response)){
			return true;
		}
		return false;
	}
	
	/**个人定制分栏获取
	 */
	public ColumnInfo getCustomCatalogList( int pageNum, int displayColumn) throws ResultCodeException, ServerErrException {
		RequestData data = new RequestData();
		data.requestMethod ="GET";
		data.sendData = RequestMessage.getCustomCatalogList(pageNum, displayColumn);
		data.action = "getCustomCatalogList";
		data.actionName = "用户获取定制分栏信息";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		// The body is parsed only when isValid passes. Otherwise the server's result code is
		// raised as ResultCodeException.
		if (isValid(response)) {
			CustomCatalogHandler handler = new CustomCatalogHandler();
			parserXml(handler, response);
			return handler.getCatalogInfos();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}
}
