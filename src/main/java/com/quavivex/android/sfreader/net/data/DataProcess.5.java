package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import android.text.TextUtils;
import com.quavivex.android.sfreader.data.AlipayRechargeInfo;
import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ChannelInfoRsp;
import com.quavivex.android.sfreader.data.LoginPageInfo;
import com.quavivex.android.sfreader.data.PointRuleInfo;
import com.quavivex.android.sfreader.data.ReadPointCard;
import com.quavivex.android.sfreader.data.ReadPointCardConvert;
import com.quavivex.android.sfreader.data.RechargeHistory;
import com.quavivex.android.sfreader.data.SubscribeContent;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.AuthenticateByIsmiHandler;
import com.quavivex.android.sfreader.net.parser.CatalogContentHandler;
import com.quavivex.android.sfreader.net.parser.CatalogNameHandler;
import com.quavivex.android.sfreader.net.parser.ChannelInfoHandler;
import com.quavivex.android.sfreader.net.parser.GetLoginPageInfoHandler;
import com.quavivex.android.sfreader.net.parser.PointConvertHandler;
import com.quavivex.android.sfreader.net.parser.PointRuleInfoHandler;
import com.quavivex.android.sfreader.net.parser.ReadPointCardConvertHandler;
import com.quavivex.android.sfreader.net.parser.ReadPointCardHandler;
import com.quavivex.android.sfreader.net.parser.RechargeHistoryHandler;
import com.quavivex.android.sfreader.net.parser.RegisterByIsmiAndCodeHandler;
import com.quavivex.android.sfreader.net.parser.SubscribeContentHandler;
import com.pelrotra.sfreader.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Each request method follows the same steps. It builds a RequestData, sends it through connect,
 * and treats a null reply as a server error. A non-"0" result code becomes a ResultCodeException,
 * and methods returning boolean report both cases as false. Subclasses supply context, paths,
 * message text and user-state storage.
 */
public abstract class DataProcess {

    protected Context context;

	/**
	 * Every request method uses this without a null check, so it must be set before any of them is
	 * called.
	 */
	private DataConnectInterface connect;

	/**
	 * 阅点订购内容
	 * @param contentID
	 * @param chapterId
	 * @param orderType
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean subscribeContentByReadPoint(String contentID, String chapterId, String orderType) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribeContentByReadPoint(contentID, chapterId, orderType);
		requestData.action= "subscribeContentByReadPoint";
		requestData.actionName = "阅点订购内容";
		requestData.path = getBuyPath();
		requestData.pathRecord = getActionRecord("order_content_readpoint");
		ResponseData responseData = connect.connection(requestData);
		// A null reply means no usable answer came back. Purchases use their own fault tip, not
		// the generic server-error text.
		if (responseData == null) {
			throw new ServerErrException(getBookContentBuyResultFaultTip(context));
		}
		// Only the result code decides success here, because nothing is parsed from the body.
		if (!isStatusOK(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		return true;
	}

	/**
	 * 阅点订购包月产品
	 * @param productId 产品ID
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean subscribepackproductByReadpoint(String productId)throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribepackproductByReadpoint(productId);
		requestData.action= "subscribepackproductByReadpoint";
		requestData.actionName = "阅点订购包月产品";
		// No path is assigned here, unlike ordering single content.
		requestData.pathRecord = getActionRecord("subscribe_package_readpoint");
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getBookContentBuyResultFaultTip(context));
		}
		if (!isStatusOK(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		return true;
	}

	/**
	 * 包月续费
	 * @param productId 产品ID
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean renewalPackproduct(String productId)throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.renewalPackproduct(productId);
		requestData.action= "renewalPackproduct";
		requestData.actionName = "包月续费";
		// Renewal shares the record key used for subscribing to the package.
		requestData.pathRecord = getActionRecord("subscribe_package_readpoint");
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getBookContentBuyResultFaultTip(context));
		}
		if (!isStatusOK(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		return true;
	}

	/**
	 * 退订阅点包月产品
	 * @param productId 产品ID
	 * @return
	 */
	public boolean unsubscribepackproductByReadpoint(String productId) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		// The second argument is always null from this method.
		requestData.sendData = RequestMessage.unsubscribepackproductByReadpoint(productId, null);
		requestData.action= "unsubscribepackproductByReadpoint";
		requestData.actionName = "退订阅点包月产品";
		requestData.pathRecord = getActionRecord("unsubscribe_package_readpoint");
		ResponseData responseData = connect.connection(requestData);
		// Unsubscribing never throws. No reply and a rejected result code both give false, so
		// callers cannot tell them apart.
		if (responseData == null) {
			return false;
		}
		if (!isStatusOK(responseData)) {
			return false;
		}
		return true;
	}
	/**
	 * 获取频道名称 catalogType:
	 *  0：图书：1：书籍：2：漫画：3：杂志：4：连载：5：包月：6：有声阅读
	 * @param catalogType
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public ArrayList<String> getCatalogName(String catalogType) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		// catalogType must not be null, because equals is called on it. A value outside "0" to "6"
		// leaves the action name empty, but the request is still sent.
		String actionName = "";
		if (catalogType.equals("0")) {
			actionName = "获取图书频道";
		} else if (catalogType.equals("1")) {
			actionName = "获取书籍频道";
		} else if (catalogType.equals("4")) {
			actionName = "获取连载频道";
		}else if (catalogType.equals("3")) {
			actionName = "获取杂志频道";
		} else if (catalogType.equals("2")) {
			actionName = "获取漫画频道";
		} else if (catalogType.equals("5")) {
			actionName = "获取包月频道";
		} else if (catalogType.equals("6")) {
			actionName = "获取有声阅读频道";
		}

		// The catalog type goes to the server unchanged; the checks above only choose the action
		// name.
		requestData.sendData = RequestMessage.getCatalogName(catalogType);
		requestData.action= "getCatalogName";
		requestData.actionName = actionName;
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}

		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		CatalogNameHandler myHandler = new CatalogNameHandler();
		parserXml(myHandler, responseData);
		myHandler.getCatalogRecordCount();
		return myHandler.getCatalogNameList();
	}

	public CatalogContent getContentByCatalogName(String catalogName,String category, int startRow, int endRow) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.getContentByCatalogName(catalogName,category, startRow, endRow);
		requestData.action= "getContentByCatalogName";
		requestData.actionName = "根据分栏名称获取分栏内容";
		requestData.pathRecord = getPathRecord();

		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}

		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		CatalogContentHandler catalogContentHandler = new CatalogContentHandler();
		parserXml(catalogContentHandler, responseData);
		return catalogContentHandler.getCatalogContent();
	}

	/**
	 * C网用户UDB验证
	 * @param imsi
	 * @return
	 */
	public boolean checkImsiFromUDB(String imsi) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.checkImsiFromUDB(imsi);
		requestData.action = "checkImsiFromUDB";
		requestData.actionName = "C网用户UDB验证";
		ResponseData responseData = connect.connection(requestData);
		// Like the login methods, UDB verification reports every failure as false rather than
		// throwing.
		if (responseData == null) {
			return false;
		}
		if (!isStatusOK(responseData)) {
			return false;
		}
		return true;
	}

	/**
	 * C网用户验证注册
	 * @param imsi 手机标识
	 * @param regCode 注册码
	 */
	public boolean registerByIsmiAndCode(String imsi, String regCode) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.registerByIsmiAndCode(imsi, regCode);
		requestData.action = "registerByIsmiAndCode";
		requestData.actionName = "C网用户验证注册";
		//处理数据
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			return false;
		}
		if (!isValid(responseData)) {
			return false;
		}
		//判断数据
		RegisterByIsmiAndCodeHandler handler = new RegisterByIsmiAndCodeHandler();
		parserXml(handler, responseData);
		String userID = handler.getUserID();
		// Nothing is stored until a non-empty user ID is present. A reply without one returns
		// false and leaves the cached user and the preferences untouched.
		if (TextUtils.isEmpty(userID)) {
			return false;
		}
		//保存数据
		setUserID(userID);
		setUserIdIMSIToPre(userID);
		String userPwd = handler.getUserPwd();
		setPwdToCache(userPwd);
		setPswIMSIToPre(userPwd);
		String phoneNum = handler.getPhoneNum();
		setPhoneNumber(phoneNum);
		setPhoneNumIMSIToPre(phoneNum);
		boolean isNewUser = handler.isNewUser();
		setIsNewUser(isNewUser);
		setAccountAndIMSI(phoneNum);
		return true;
	}

	/**
	 * C网手机隐式登陆
	 * @param imsi
	 * @return
	 */
	public boolean authenticateByIsmi(String imsi) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		//今天是否进行过首次登录
		boolean isFirstLoginToday = isFirstLoginToday();
		requestData.sendData = RequestMessage.authenticateByIsmi(imsi, isFirstLoginToday);
		requestData.action = "authenticateByIsmi";
		requestData.actionName = "C网隐式登陆";
		//处理数据
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			return false;
		}
		if (!isValid(responseData)) {
			return false;
		}
		//标记为Ctwap登陆
		setCtwapLogin(context, true);
		//判断数据
		AuthenticateByIsmiHandler handler = new AuthenticateByIsmiHandler();
		parserXml(handler, responseData);
		setClientInfo(handler.getClientInfo());
		setUserID(handler.getUserId());
		String phoneNum = handler.getPhoneNum();
		setPhoneNumber(phoneNum);
		setPhoneNumIMSIToPre(phoneNum);
		setAccountAndIMSI(phoneNum);
		// The LOGIN property change is applied only when the request went out flagged as the first
		// login of the day.
		if (isFirstLoginToday) {
			processPropertyChange(responseData, Utils.PROPERTY_CHANGE_ACTION.LOGIN);
		}
		return true;
	}
	
	/**
	 * 天翼账号登陆接口
	 * @param account 登陆账号
	 * @param pwd 密码
	 * @param loginChannel 登陆来源渠道
	 * @return
	 */
	public boolean tyLogin(String account, String pwd, String loginChannel) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		//今天是否进行过首次登录
		boolean isFirstLoginToday = isFirstLoginToday();
		requestData.sendData = RequestMessage.tyLogin(account, pwd, loginChannel, isFirstLoginToday);
		requestData.action = "tyLogin";
		requestData.actionName = "天翼账号登陆接口";
		// 处理数据
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			return false;
		}
		if (!isValid(responseData)) {
			return false;
		}
		//标记为非Ctwap登陆
		setCtwapLogin(context, false);
		//判断数据
		AuthenticateByIsmiHandler handler = new AuthenticateByIsmiHandler();
		parserXml(handler, responseData);
		setClientInfo(handler.getClientInfo());
		setUserID(handler.getUserId());
		// The phone number stored here is the account exactly as the caller entered it; no number
		// is read from the reply.
		String phoneNum = account;
		setPhoneNumber(phoneNum);
		if (isFirstLoginToday) {
			processPropertyChange(responseData, Utils.PROPERTY_CHANGE_ACTION.LOGIN);
		}
		return true;
	}
	
	/**
	 * 第三方账号登陆接口
	 * @param openId 第三方账号唯一标识
	 * @param nickName 第三方昵称
	 * @param thirdPartyType 第三方类型标识
	 * @param accessToken 第三方返回的accessToken
	 * @param loginChannel 登陆来源渠道
	 * @return
	 */
	public boolean thirdPartyLogin(String openId, String nickName, String thirdPartyType, String accessToken, String loginChannel) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		boolean isFirstLoginToday = isFirstLoginToday();
		requestData.sendData = RequestMessage.thirdPartyLogin(openId, nickName, thirdPartyType, accessToken, loginChannel, isFirstLoginToday);
		requestData.action = "thirdPartyLogin";
		requestData.actionName = "第三方账号登陆";
		// 处理数据
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			return false;
		}
		if (!isValid(responseData)) {
			return false;
		}
		// 标记为非Ctwap登陆
		setCtwapLogin(context, false);
		// 判断数据
		AuthenticateByIsmiHandler handler = new AuthenticateByIsmiHandler();
		parserXml(handler, responseData);
		setUserID(handler.getUserId());
		// For third-party logins the account name from the reply is stored through setPhoneNumber.
		// No client info is saved, and no property change is applied.
		String userName = handler.getAccount();
		setPhoneNumber(userName);
		return true;
	}
	
	/**
	 * Static so that callers can check a reply without an instance. responseData must not be null.
	 */
	public static boolean isValid(ResponseData responseData) {
		// Stricter than isStatusOK because it also needs a body. Methods that parse the reply
		// check this first, so the handler is not given a missing body.
		return "0".equals(responseData.resultCode) && responseData.resultContent != null;
	}

	protected boolean isStatusOK(ResponseData responseData) {
		return "0".equals(responseData.resultCode);
	}
	
	protected boolean isHttpOK(ResponseData responseData) {
		// Only exactly 200 counts; other 2xx statuses do not.
		return 200 == responseData.statusCode;
	}

	public RechargeHistory getRechargeHistoryList(int startRow, int endRow) throws ServerErrException, ResultCodeException {
		//设置获取充值记录的日期范围(近半年)
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		//结束日期
		String endTime = format.format(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Going back five months and then pinning the day to 1 gives the current month plus the
		// five before it, six calendar months in all. Run on the 20th of month M, the range begins
		// on the 1st of month M-5. Calendar carries the year over, and pinning the day to 1 means
		// short months cannot clamp the start.
		calendar.add(Calendar.MONTH, -5);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		//起始日期
		String beginTime = format.format(calendar.getTime());

		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getRechargeHistoryList(beginTime, endTime, startRow, endRow);
		requestData.action ="getRechargeHistoryList";
		requestData.actionName = "获取充值记录信息接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		RechargeHistoryHandler historyHandler = new RechargeHistoryHandler();
		parserXml(historyHandler, responseData);
		return historyHandler.getRechargeHistory();
	}

	/**
	 * 获取积分兑换规则列表接口
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public PointRuleInfo getPointRuleList() throws ServerErrException, ResultCodeException {
		// No sendData is assigned for this request.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.action ="getPointRuleList";
		requestData.actionName = "获取积分规则列表接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		PointRuleInfoHandler handler = new PointRuleInfoHandler();
		parserXml(handler, responseData);
		return handler.getPointRuleInfo();
	}

	/**
	 * 积分兑换接口
	 * @param ruleId		规则id
	 * @param multiple		兑换倍数
	 * @return 有效期
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public String pointConvert(String ruleId, int multiple) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.pointConvert(ruleId, multiple);
		requestData.action ="pointConvert";
		requestData.actionName = "积分兑换接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		PointConvertHandler handler = new PointConvertHandler();
		parserXml(handler, responseData);
		return handler.getReadCurrencyPeriod();
	}

	/**
	 * 阅点卡兑换阅点币
	 * @param cardNo		阅点卡卡号
	 * @param cardPwd		阅点卡密码
	 * @param channelCode	计费渠道
	 * @param chargeType	阅点充值类型
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public ReadPointCardConvert readPointCardConvert(String cardNo, String cardPwd, String channelCode,  int chargeType) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.readPointCardConvert(cardNo, cardPwd, channelCode, chargeType);
		requestData.action ="readPointCardConvert";
		requestData.actionName = "阅点券兑换接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		// Only the result code is checked before parsing, so a reply with code "0" and no body
		// still reaches the handler.
		if (!isStatusOK(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		ReadPointCardConvertHandler handler = new ReadPointCardConvertHandler();
		parserXml(handler, responseData);
		return handler.getReadCurrency();
	}

	/**
	 * 获取未使用的阅点券列表接口
	 * @param startRow
	 * @param endRow
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public ReadPointCard unuseReadPointCardList(int startRow, int endRow) throws ServerErrException, ResultCodeException {
		//设置获取阅点券的日期范围(近一月)
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		//结束日期
		String endTime = format.format(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// This covers the 1st of the previous month up to today, so the range is between one and
		// two calendar months, not a rolling thirty days. Run on the 20th of month M, it begins on
		// the 1st of month M-1.
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		//起始日期
		String beginTime = format.format(calendar.getTime());
		
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.unuseReadPointCardList(beginTime, endTime, startRow, endRow);
		requestData.action ="unuseReadPointCardList";
		requestData.actionName = "获取未使用的阅点券接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		ReadPointCardHandler handler = new ReadPointCardHandler();
		parserXml(handler, responseData);
		return handler.getReadPointCard();
	}
	
	/**
	 * 客户端阅点券兑换接口
	 * @param cardPwd		阅点券密码
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public boolean rechargrCard(String cardPwd) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.rechargrCard(cardPwd);
		requestData.action ="rechargrCard";
		requestData.actionName = "客户端阅点券兑换接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		// A card recharge reports success as true and throws on every failure.
		if (!isStatusOK(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		return true;
	}

	/**
	 * 支付宝充值接口
	 * @param info
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public boolean AlipayRecharge(AlipayRechargeInfo info) throws ServerErrException, ResultCodeException {
		// A null info returns false without a request, while network and result-code failures
		// throw.
		if (info == null) {
			return false;
		}
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.AlipayRecharge(info);
		requestData.action ="AlipayRecharge";
		requestData.actionName = "支付宝充值接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isStatusOK(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		return true;
	}

	/**
	 * 客户端话费赠送接口
	 * @param contentID
	 * @param chapterId
	 * @param presentedUserId
	 * @param contentType
	 * @param appointedTime
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public SubscribeContent giftContentBySSO(String contentID, String chapterId, String presentedUserId, String contentType, String appointedTime) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.giftContentByReadPoint(contentID, chapterId, presentedUserId, contentType, appointedTime);
		requestData.action= "giftContentBySSO";
		requestData.actionName = "话费赠送内容接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		// Success is tested first. The two result codes below get messages naming the recipient,
		// and any other code falls through to the generic message.
		if (isValid(responseData)) {
			SubscribeContentHandler subscribeHandler = new SubscribeContentHandler();
			parserXml(subscribeHandler, responseData);
			return subscribeHandler.getSubscribeContent();
		}else if (responseData.resultCode.equals("2116")) {
			// 2116 uses a tip built around presentedUserId, not the generic text for the code.
			throw newResultCodeException(getHaveBeenGiftedTip(context,presentedUserId), responseData.resultCode);
		}else if("2050".equals(responseData.resultCode)){//不存在该用户的提示
			throw newResultCodeException(getBookContentGiftUserNoExist(presentedUserId),responseData.resultCode);
		}else {
			throw newResultCodeException(context,responseData.resultCode);
		}
	}

	/**
	 * 获取客户端登录首页信息接口
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public LoginPageInfo getAndriodLoginPageInfo(int startRow, int endRow) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		// The first two arguments are fixed at 0 and null; only the row range comes from the
		// caller.
		requestData.sendData = RequestMessage.getAndriodLoginPageInfo(0, null, startRow, endRow);
		requestData.action ="getAndriodLoginPageInfo";
		requestData.actionName = "获取客户端首页信息";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		GetLoginPageInfoHandler getLoginPageInfoHandler = new GetLoginPageInfoHandler();
		parserXml(getLoginPageInfoHandler, responseData);
		return getLoginPageInfoHandler.getLoginPageInfo();
	}
	/**
	 * 获取频道基本信息接口
	 * @param channelId 频道ID
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public ChannelInfoRsp getAndriodChannelInfo(String channelId, int startRow, int endRow) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getAndriodChannelInfo(channelId, startRow, endRow);
		requestData.action = "getAndriodChannelInfo";
		requestData.actionName = "获取频道信息接口";
		// Like getContentByCatalogName, this attaches the record from getPathRecord. The other
		// lookups attach none.
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(responseData)) {
			throw newResultCodeException(context, responseData.resultCode);
		}
		ChannelInfoHandler handler = new ChannelInfoHandler();
		parserXml(handler, responseData);
		return handler.getChannelInfoRsp();
	}

}
