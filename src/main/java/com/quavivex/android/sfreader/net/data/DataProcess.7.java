package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import android.text.TextUtils;
import com.quavivex.android.sfreader.data.AdvertisingInfo;
import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.BusinessState;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.Channel;
import com.quavivex.android.sfreader.data.LoginPageInfo;
import com.quavivex.android.sfreader.data.NoticeRsp;
import com.quavivex.android.sfreader.data.RankInfo;
import com.quavivex.android.sfreader.data.RankListInfo;
import com.quavivex.android.sfreader.data.SmsRecharge;
import com.quavivex.android.sfreader.data.SmsSubscribeReq;
import com.quavivex.android.sfreader.data.SmsSubscribeRsp;
import com.quavivex.android.sfreader.data.SupportComment;
import com.quavivex.android.sfreader.data.SystemBookmark;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.AdvertisingInfoHandler;
import com.quavivex.android.sfreader.net.parser.BlockContentHandler;
import com.quavivex.android.sfreader.net.parser.CheckBusinessStateHandler;
import com.quavivex.android.sfreader.net.parser.CustomLoginPageHandler;
import com.quavivex.android.sfreader.net.parser.GetActiveiteInfoHandler;
import com.quavivex.android.sfreader.net.parser.GetNoticeHandler;
import com.quavivex.android.sfreader.net.parser.MdnFromIMSIHandler;
import com.quavivex.android.sfreader.net.parser.RankChannelsHandler;
import com.quavivex.android.sfreader.net.parser.RankContentInfoHandler;
import com.quavivex.android.sfreader.net.parser.RankListInfoHandler;
import com.quavivex.android.sfreader.net.parser.SmsRechargeHandler;
import com.quavivex.android.sfreader.net.parser.SmsSubscribeHandler;
import com.quavivex.android.sfreader.net.parser.SupportCommentHandler;
import com.quavivex.android.sfreader.net.parser.WapRecommendContentHandler;
import com.quavivex.android.util.LogUtil;
import java.util.ArrayList;

/**
 * Base for the network endpoints. Each method fills a RequestData, sends it through connect and
 * then handles failure in one of two ways. Methods that declare exceptions throw
 * ServerErrException when there is no response and ResultCodeException when the result is bad. The
 * other methods hide every failure behind false, null or an empty list.
 */
public abstract class DataProcess {
	private static final String TAG = DataProcess.class.getSimpleName();
	/**
	 * Every request method dereferences this field, so it must be set before any endpoint is
	 * called.
	 */
	private DataConnectInterface connect;
	/**
	 * Used only to build the messages carried by the thrown exceptions.
	 */
	protected Context context;

	/**
	 * 同步用户定制分栏状态接口
	 * @param infos
	 */
	public boolean syncCatalogState(ArrayList<CatalogInfo> infos) {
		// Returns false both when no response arrives and when the status is not OK, so callers
		// cannot tell the two apart.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.syncCatalogState(infos);
		requestData.action = "syncCatalogState";
		requestData.actionName = "用户定制分栏状态同步接口";
		ResponseData responseData = connect.connection(requestData);
		// The null check must come first because isStatusOK is given the response object itself.
		if (responseData != null && isStatusOK(responseData)) {
			return true;
		}
		return false;
	}
	/**
	 * 获取用户定制栏目数据 接口
	 * @param intval
	 * @param custId
	 * @throws ResultCodeException
	 */
	public LoginPageInfo getCustomLoginPage(int intval, String custId) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCustomLoginPage(intval, custId);
		requestData.action = "getCustomLoginPage";
		requestData.actionName = "获取定制首页接口";
		// Only some endpoints set path. The rank list and custom login page requests set both path
		// and pathRecord.
		requestData.path = getCustomLoginPagePath();
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		// A null response means nothing usable came back. It is checked before isValid so that
		// resultCode is never read from a null response.
		if(responseData == null){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isValid(responseData)){
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		// Parsing happens only after the response passed isValid. An invalid body never reaches
		// the handler.
		CustomLoginPageHandler handler = new CustomLoginPageHandler();
		parserXml(handler, responseData);
		return handler.getLoginPageInfo();
	}

	public LoginPageInfo getCustomLoginPageNoVoiceData(int intval) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		// Sends the fixed custId "2" in place of a caller-supplied value. Apart from the handler
		// flag below, it matches getCustomLoginPage.
		requestData.sendData = RequestMessage.getCustomLoginPage(intval, "2");
		requestData.action = "getCustomLoginPage";
		requestData.actionName = "获取定制首页接口";
		requestData.path = getCustomLoginPagePath();
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		if(responseData == null){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isValid(responseData)){
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		CustomLoginPageHandler handler = new CustomLoginPageHandler();
		// Set before parserXml so the flag is already in place while the response is parsed.
		handler.setNoVoiceData(true);
		parserXml(handler, responseData);
		return handler.getLoginPageInfo();
	}



	/**
	 * 获取首页推荐模块内容接口
	 *
	 * @param id 模块id
	 * @param length
	 * @throws ResultCodeException
	 */
	public BlockInfo getBlockContent(String id, int length) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getBlockContent(id, length);
		requestData.action = "getBlockContent";
		requestData.actionName = "获取首页推荐模块内容接口";
		// Sets pathRecord but not path, unlike getCustomLoginPage.
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		BlockContentHandler handler = new BlockContentHandler();
		parserXml(handler, responseData);
		return handler.getBlockInfo();
	}

	/**
	 * 短代充值接口
	 *
	 * @param type
	 * @throws ResultCodeException
	 */
	public SmsRecharge smsRecharge(String type) throws ResultCodeException, ServerErrException {
		// A cached phone number is required. TextUtils.isEmpty treats null and "" alike, and
		// either one throws result code "2008" before any request is sent.
		String mobile = getPhoneNumberFromCache();
		if (TextUtils.isEmpty(mobile)) {
			throw newResultCodeException(context, "2008");
		}
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.smsRecharge(mobile, type);
		requestData.action = "smsRecharge";
		requestData.actionName = "短代充值接口";
		LogUtil.i(TAG, "smsRecharge start");
		ResponseData responseData = connect.connection(requestData);
		// The call is bracketed by log lines so the time spent in connect.connection shows in the
		// log.
		LogUtil.i(TAG, "smsRecharge start");
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		SmsRechargeHandler handler = new SmsRechargeHandler();
		parserXml(handler, responseData);
		return handler.getSmsRecharge();
	}

	/**
	 * 短代订购及包月的接口
	 *
	 * @param req
	 * @throws ResultCodeException
	 */
	public SmsSubscribeRsp smsSubscribe(SmsSubscribeReq req) throws ResultCodeException, ServerErrException {
		// Same rule as smsRecharge: with no cached phone number, code "2008" is thrown and nothing
		// is sent.
		String mobile = getPhoneNumberFromCache();
		if (TextUtils.isEmpty(mobile)) {
			throw newResultCodeException(context, "2008");
		}
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.smsSubscribe(mobile, req);
		requestData.action = "smsSubscribe";
		requestData.actionName = "短代订购及包月接口";
		LogUtil.i(TAG, "smsSubscribe start");
		ResponseData responseData = connect.connection(requestData);
		LogUtil.i(TAG, "smsSubscribe end");
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		SmsSubscribeHandler handler = new SmsSubscribeHandler();
		parserXml(handler, responseData);
		return handler.getSmsSubscribe();
	}

	/**
	 * 短代结果查询接口
	 *
	 * @param orderId
	 * @param price
	 * @param type
	 * @throws ResultCodeException
	 */
	public boolean checkSmsOrderResult(String orderId, String price, String type) throws ResultCodeException, ServerErrException {
		// Same phone number precondition as the other SMS endpoints. The request carries orderId,
		// price, the cached mobile and type, in that order.
		String mobile = getPhoneNumberFromCache();
		if (TextUtils.isEmpty(mobile)) {
			throw newResultCodeException(context, "2008");
		}
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.checkSmsOrderResult(orderId, price, mobile, type);
		requestData.action = "checkSmsOrderResult";
		requestData.actionName = "短代结果查询接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}

		// Only the status is checked and no body is parsed. This method returns true or throws,
		// never false.
		if (!isStatusOK(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}
		return true;
	}

	/**
	 * 评论支持接口
	 *
	 * @param resourceId
	 * @throws ResultCodeException
	 */
	public SupportComment supportComment(String resourceId) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.supportComment(resourceId);
		requestData.action = "supportComment";
		requestData.actionName = "评论支持接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		SupportCommentHandler handler = new SupportCommentHandler();
		parserXml(handler, responseData);
		return handler.getSupportComment();
	}

	/**
	 * 获取广告信息
	 *
	 * @param cardid
	 * @param maxNumberAD
	 * @throws ResultCodeException
	 */
	public AdvertisingInfo getAdvertisingInfo(String cardid, int maxNumberAD) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getAdvertisingInfo(cardid, maxNumberAD);
		requestData.action = "getAdvertisingInfo";
		requestData.actionName = "获取广告信息接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		AdvertisingInfoHandler handler = new AdvertisingInfoHandler();
		parserXml(handler, responseData);
		return handler.getAdvertisingInfo();
	}

	/**
	 * 增加广告位点击量
	 *
	 * @param clickUrl
	 */
	public boolean addAdvertisingHit(String clickUrl) {
		// Failures are reported only through the false return, so a lost hit is never surfaced as
		// an exception.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.addAdvertisingHit(clickUrl);
		requestData.action = "addAdvertisingHit";
		requestData.actionName = "增加广告位点击量";
		ResponseData responseData = connect.connection(requestData);
		if (responseData != null && isStatusOK(responseData)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取排行分频道列表
	 *
	 * @throws ResultCodeException
	 */
	public ArrayList<Channel> getRankChannels() throws ResultCodeException, ServerErrException {
		// Unlike the rank list and rank content requests, this one sets neither path nor
		// pathRecord.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getRankChannels();
		requestData.action = "getRankChannels";
		requestData.actionName = "获取排行分频入口信息接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}

		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		RankChannelsHandler handler = new RankChannelsHandler();
		parserXml(handler, responseData);
		return handler.getRankChannels();
	}

	/**
	 * 第三方登陆并绑定接口
	 * @param bindType      类型
	 * @param nickName		第三方昵称
	 * @param accessToken	令牌号
	 * @param channelId		渠道
	 */
	public boolean thirdPartyLoginAndBound(String bindType, String bindValue, String accessToken, String nickName, String channelId){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		// Arguments are forwarded in signature order: bindType, bindValue, accessToken, nickName,
		// channelId. That order differs from the order in the doc comment above.
		requestData.sendData = RequestMessage.thirdPartyLoginAndBound(bindType,bindValue, accessToken, nickName,channelId);
		requestData.action="thirdPartyLoginAndBound";
		requestData.actionName = "第三方登陆并绑定接口";
		ResponseData responseData = connect.connection(requestData);
		// Returns false both when no response arrives and when the status is not OK.
		if(responseData != null && isStatusOK(responseData)){
			return true;
		}
		return false;
	}

	/**
	 * 账号绑定接口
	 * @param loginId
	 * @param bindType
	 * @param bindValue
	 * @param channel
	 * @param extendParam
	 */
	public boolean userBound(String loginId, String bindType, String bindValue, String channel, String extendParam){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.userBound(loginId, bindType, bindValue, channel,extendParam);
		requestData.action = "userBound";
		requestData.actionName = "账号绑定接口";
		ResponseData responseData = connect.connection(requestData);
		// Returns false both when no response arrives and when the status is not OK.
		if(responseData != null && isStatusOK(responseData)){
			return true;
		}
		return false;
	}

	/**
	 * 解除绑定
	 * @param bindType 绑定方式
	 */
	public boolean removeBound(String bindType){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.removeBound(bindType);
		requestData.action = "removeBound";
		requestData.actionName = "解除绑定接口";
		ResponseData responseData = connect.connection(requestData);
		// Returns false both when no response arrives and when the status is not OK.
		if(responseData != null && isStatusOK(responseData)){
			return true;
		}
		return false;
	}

	/**
	 * 获取分频详情信息
	 *
	 * @param rankChannelsId
	 * @param rankListId
	 * @param pageCount
	 * @param pageRange
	 * @throws ResultCodeException
	 */
	public RankListInfo getRankListInfo(String rankChannelsId, String rankListId, int pageCount, int pageRange) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getRankListInfo(rankChannelsId, rankListId, pageCount, pageRange);
		requestData.action = "getRankListInfo";
		requestData.actionName = "获取分频详情接口";
		// This endpoint uses its own path from getRankListInfoPath together with the shared
		// pathRecord.
		requestData.path = getRankListInfoPath();
		requestData.pathRecord = getPathRecord();

		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}

		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		RankListInfoHandler handler = new RankListInfoHandler();
		parserXml(handler, responseData);
		return handler.getRankListInfo();
	}

	/**
	 * 获取排行详情信息
	 *
	 * @param rankChannelsId
	 * @param start
	 * @param len
	 * @throws ResultCodeException
	 */
	public RankInfo getRankContentInfo(String rankChannelsId, int start, int len) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getRankContentInfo(rankChannelsId, start, len);
		requestData.action = "getRankContentInfo";
		requestData.actionName = "获取排行详情接口";
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}

		RankContentInfoHandler handler = new RankContentInfoHandler();
		parserXml(handler, responseData);
		return handler.getRankInfo();
	}



	/**
	 * 检查平台业务开放状态
	 */
	public BusinessState checkBusinessState(){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = "";
		requestData.action = "checkBusinessState";
		requestData.actionName = "平台业务开放开放查询接口";
		ResponseData responseData = connect.connection(requestData);
		// Returns null when no response arrives or the response is invalid, so callers must
		// null-check the result.
		if(responseData != null && isValid(responseData)){
			CheckBusinessStateHandler handler = new CheckBusinessStateHandler();
			parserXml(handler, responseData);
			return handler.getBusinessState();
		}
		return null;
	}

	/**
	 * 通过IMSI码查询mdn(手机号码)
	 * @param imsi
	 */
	public String getMdnFromIMSI(String imsi){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		// sendData holds the path and IMSI query directly instead of coming from RequestMessage.
		// The imsi is appended exactly as passed in.
		requestData.sendData = "/getMdnFromIMSI?IMSI=" + imsi;
		// action is the only field left unset here. Every other request in this class sets it.
		requestData.actionName = "IMSI查询Mdn(手机号码)接口";
		ResponseData responseData = connect.connection(requestData);
		// Returns null for no response or an invalid one. A valid response yields whatever number
		// the handler parsed.
		if(responseData != null && isValid(responseData)){
			MdnFromIMSIHandler handler = new MdnFromIMSIHandler();
			parserXml(handler, responseData);
			return handler.getPhoneNum();
		}

		return null;
	}

	/**
	 * 无推荐内容时，书架推荐内容接口
	 */
	public SystemBookmark getRecWhileFavNull(){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getRecWhileFavNull();
		requestData.action = "getRecWhileFavNull";
		requestData.actionName = "用户书架推荐内容接口";
		ResponseData responseData = connect.connection(requestData);
		// Returns null for no response or an invalid one, so callers must null-check the result.
		if(responseData != null && isValid(responseData)){
			WapRecommendContentHandler handler = new WapRecommendContentHandler();
			parserXml(handler, responseData);
			return handler.getSystemBookmark();
		}
		return null;
	}

	/**
	 * 用户信息完善获取验证信息接口
	 * @param newMobile	新手机号
	 * @param info
     */
	public boolean getCheckInfo(String newMobile, String info) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCheckInfo(newMobile, info);
		requestData.action = "getCheckInfo";
		requestData.actionName = "用户信息完善获取验证信息接口";
		ResponseData responseData = connect.connection(requestData);
		if(responseData == null){
			throw new ServerErrException(getServerErrStr(context));
		}
		// Only the status is checked and no body is parsed. This method returns true or throws,
		// never false.
		if(!isStatusOK(responseData)){
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}
		return true;
	}

	/**
	 * 获取临时验证码
	 * @param newMobile	新手机号
	 * @param info
     */
	public void getTempCode(String newMobile, String info){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCheckInfo(newMobile, info);
		requestData.action = "getTempCode";
		requestData.actionName = "用户信息完善获取验证信息接口";
		ResponseData responseData = connect.connection(requestData);
		// Nothing is returned or thrown, so the caller gets no signal of success or failure.
		if(responseData != null && isValid(responseData)){
			WapRecommendContentHandler handler = new WapRecommendContentHandler();
			parserXml(handler, responseData);
		}
	}

	/**
	 * 更新用户信息
	 * @param tempcode	验证码
	 */
	public boolean updateUserIndfo(String nickName, String tempcode, String mobile) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.updateUserInfo(nickName, tempcode, mobile);
		requestData.action = "updateUserInfo";
		requestData.actionName = "用户信息完善获取验证信息接口";
		ResponseData responseData = connect.connection(requestData);
		if(responseData == null){
			throw new ServerErrException(getServerErrStr(context));
		}

		// Only the status is checked and no body is parsed. This method returns true or throws,
		// never false.
		if(!isStatusOK(responseData)){
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}
		return true;
	}

	/**
	 * 客户端集团插件信息绑定接口
	 * @param sdkId
     */
	public boolean boundClientSDKId(String sdkId) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.boundClientSDKId(sdkId);
		requestData.action = "boundClientSDKId";
		requestData.actionName = "客户端集团插件信息绑定";
		ResponseData responseData = connect.connection(requestData);
		if(responseData == null){
			throw new ServerErrException(getServerErrStr(context));
		}

		// Only the status is checked and no body is parsed. This method returns true or throws,
		// never false.
		if(!isStatusOK(responseData)){
			throw newResultCodeException(context, responseData.resultCode);//抛出服务器业务错误
		}
		return true;

	}

	/**
	 * 获取站内消息
	 * @param syncSign 消息同步标记
     */
	public NoticeRsp getNotice(String syncSign) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.getNotice(syncSign);
		requestData.action = "getNotice";
		requestData.actionName = "获取站内消息";
		ResponseData responseData = connect.connection(requestData);
		// Returns null for no response or an invalid one, so callers must null-check the result.
		if(responseData != null && isValid(responseData)){
			GetNoticeHandler handler = new GetNoticeHandler();
			parserXml(handler, responseData);
			return handler.getNoticeRsp();
		}
		return null;
	}

	/**
	 * 获取激活信息
	 * @param type	流程类型
     */
	public ArrayList<GetActiveiteInfoHandler.ActiveInfo> getActiveiteInfo(int type) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getActiveiteInfo(type);
		// The action string is spelled differently from the method name. It is kept as written
		// here.
		requestData.action = "getActiviteInfo";
		requestData.actionName = "获取升级登录送平台的配置信息接口";
		ResponseData responseData = connect.connection(requestData);
		if(responseData != null && isValid(responseData)){
			GetActiveiteInfoHandler handler = new GetActiveiteInfoHandler();
			parserXml(handler, responseData);
			return handler.getActiveInfoList();
		}
		// On failure this returns a fresh empty list rather than null, so callers can iterate
		// without a null check. An empty list can therefore mean either a failure or no entries.
		return new ArrayList<GetActiveiteInfoHandler.ActiveInfo>();
	}
}
