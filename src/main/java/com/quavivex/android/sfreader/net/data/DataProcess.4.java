package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import android.text.TextUtils;
import com.quavivex.android.sfreader.data.AuthorInfoRsp;
import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.CatalogBlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.LoginPageRecommend;
import com.quavivex.android.sfreader.data.MyPackProduct;
import com.quavivex.android.sfreader.data.PackProductInfo;
import com.quavivex.android.sfreader.data.PeriodContentRsp;
import com.quavivex.android.sfreader.data.RecommendChannel;
import com.quavivex.android.sfreader.data.SpecialSubjectInfoRsp;
import com.quavivex.android.sfreader.data.SubjectListRsp;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.AuthorInfoHandler;
import com.quavivex.android.sfreader.net.parser.ChannelRecommendCatalogHandler;
import com.quavivex.android.sfreader.net.parser.CheckMessageUpdateHandler;
import com.quavivex.android.sfreader.net.parser.GetZhengQiPackHandler;
import com.quavivex.android.sfreader.net.parser.NewBooksHandler;
import com.quavivex.android.sfreader.net.parser.PackProductForVIPHandler;
import com.quavivex.android.sfreader.net.parser.PackProductInfoHandler;
import com.quavivex.android.sfreader.net.parser.PeriodContentHandler;
import com.quavivex.android.sfreader.net.parser.RecommendChannelHandler;
import com.quavivex.android.sfreader.net.parser.RegisterByUserPhoneCodeHandler;
import com.quavivex.android.sfreader.net.parser.SpecialSubjectInfoHandler;
import com.quavivex.android.sfreader.net.parser.SpecifiedRecommendHandler;
import com.quavivex.android.sfreader.net.parser.SubjectListHandler;
import com.quavivex.android.sfreader.net.parser.SubjectMoreHandler;
import com.pelrotra.sfreader.utils.Utils;
import java.util.ArrayList;

public abstract class DataProcess {
	protected Context context;
	/**
	 * 数据连接
	 */
	private DataConnectInterface connect;

	/**
	 * 检测站内消息更新
	 * 
	 * @param userId
	 * @param productId
	 * @param clientType
	 * @return
	 */
	public ArrayList<Integer> checkMessageUpdate(String userId, String productId, String clientType) {
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.checkMessageUpdate(userId, productId, clientType);
		requestData.action = "checkMessageUpdate";
		requestData.actionName = "检测站内消息";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null && isValid(responseData)) {
			CheckMessageUpdateHandler checkMessageUpdateHandler = new CheckMessageUpdateHandler();
			parserXml(checkMessageUpdateHandler, responseData);
			arrayList.add(checkMessageUpdateHandler.getNewRecommendCount());
			arrayList.add(checkMessageUpdateHandler.getNewMyUpdateCount());
			arrayList.add(checkMessageUpdateHandler.getNewSystemNoticeCount());			
		}
		return arrayList;
	}
	
	/**
	 * 消息阅读
	 * @param ids
	 * @return
	 */
	public boolean readMessage(ArrayList<String> ids) {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.readMessage(ids);
		requestData.action = "readMessage";
		requestData.actionName = "消息阅读";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null && isStatusOK(responseData)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 服务推荐
	 * @param productId
	 * @param serviceId
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean recommendedService(String productId, String serviceId) throws ResultCodeException, ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.recommendedService(productId, serviceId);
		requestData.action = "recommendedService";
		requestData.actionName = "推荐业务";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isStatusOK(responseData)){
				return true;			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 获取专题详情
	 * @param recommendId
	 * @param currPage
	 * @param pageCount
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public SpecialSubjectInfoRsp getSpecialSubjectInfo(String recommendId, int currPage, int pageCount)
			throws ResultCodeException, ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getSpecialSubjectInfo(recommendId,
				"0", currPage, pageCount);
		requestData.action = "getSpecialSubjectInfo";
		requestData.actionName = "获取专题详情";
		requestData.pathRecord = getPathRecord();
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				SpecialSubjectInfoHandler handler = new SpecialSubjectInfoHandler();
				parserXml(handler, responseData);
				return handler.getSpecialSubjectInfoRsp();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 获取精彩专题
	 * @param page
	 * @param row
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public SubjectListRsp getAllSubject(int page, int row) throws ResultCodeException, ServerErrException {
		return getSubjectList(3, page, row);
	}
	
	/**
	 * 获取专题列表
	 * @param page
	 * @param row
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public SubjectListRsp getSubjectList(int specialSubjectLabelID, int page, int row) throws ResultCodeException, ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";		
		requestData.sendData = RequestMessage.getSubjectList(specialSubjectLabelID, page, row);
		requestData.action = "getSubjectList";
		requestData.actionName = "获取专题列表";
		requestData.path = getSubjectListPath();
		requestData.pathRecord = getPathRecord();
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				SubjectListHandler handler = new SubjectListHandler();
				parserXml(handler, responseData);
				return handler.getSpecialSubjectInfoRsp();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 获取专题显示更多信息
	 * @param recommendId
	 * @param channelId
	 * @param currPage
	 * @param pageCount
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public CatalogBlockInfo getSubjectMore(String recommendId, String channelId, int currPage, int pageCount) throws ResultCodeException, ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getSpecialSubjectInfo(recommendId, channelId, currPage, pageCount);
		requestData.action = "getSpecialSubjectInfo";
		requestData.actionName = "获取专题详情";
		requestData.pathRecord = getPathRecord();
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				SubjectMoreHandler handler = new SubjectMoreHandler();
				parserXml(handler, responseData);
				return handler.getCatalogBlockInfo();		
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * TAG:进入客户端首页<br/>
	 * DES:连接服务器,成功返回首页信息
	 * @param channelId
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public RecommendChannel getRecommendChannel(String channelId)
			throws ServerErrException, ResultCodeException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getRecommendChannel(channelId);
		requestData.action = "getLoginPageInfo";
		requestData.actionName = "获取客户端首页信息";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				RecommendChannelHandler handler = new RecommendChannelHandler();
				parserXml(handler, responseData);
				return handler.getRecommendChannel();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * TAG:进入客户端首页<br/>
	 * DES:连接服务器,成功返回首页信息
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public LoginPageRecommend getNewBooks()
			throws ServerErrException, ResultCodeException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getNewBooks();
		requestData.action = "getLoginPageInfo";
		requestData.actionName = "获取客户端首页信息";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				NewBooksHandler handler = new NewBooksHandler();
				parserXml(handler, responseData);
				return handler.getLoginPageRecommend();
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}

	/**
	 * 获取指定的推荐信息
	 * @param recommendId
	 * @param channelId
	 * @param currPage
	 * @param pageCount
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public ArrayList<ContentInfo> getSpecifiedRecommend(String recommendId,
			String channelId, int currPage, int pageCount)
			throws ResultCodeException, ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getSpecifiedRecommend(recommendId,
				channelId, currPage, pageCount);
		requestData.action = "getSpecifiedRecommend";
		requestData.actionName = "获取指定的推荐信息";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				SpecifiedRecommendHandler handler = new SpecifiedRecommendHandler();
				parserXml(handler, responseData);
				return handler.getRecommendConInfoList();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(this.getServerErrStr(context));
		}
	}
	
	/**
	 * TAG:获取频道推荐信息<br/>
	 * DES:根据频道和目录的关系，来获取对应的信息
	 * @param channelId
	 * @param recommendId 
	 * @return BlockInfo
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public BlockInfo getChannelRecommendInfo(String channelId,String recommendId)throws ResultCodeException, ServerErrException{
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getChannelRecommendInfo(channelId,recommendId);
		requestData.action = "getChannelInfo";
		requestData.actionName = "获取频道信息";
		// 尝试连接
		responseData = connect.connection(requestData);	
		if (responseData != null) {
			if(isValid(responseData)){
				ChannelRecommendCatalogHandler handler = new ChannelRecommendCatalogHandler();
				parserXml(handler, responseData);
				return handler.getBlockInfo();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(this.getServerErrStr(context));
		}
	}
	
	/**
	 * 获取包月频道信息
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public MyPackProduct getPackProductInfo() throws ResultCodeException,
			ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getPackProductInfo();
		requestData.action = "getPackProductInfo";
		requestData.actionName = "获取包月频道信息";
		requestData.path = getPackProductInfoPath();
		requestData.pathRecord = getPathRecord();
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				PackProductInfoHandler handler = new PackProductInfoHandler();
				parserXml(handler, responseData);
				return handler.getMyPackProduct();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 获取成为VIP会员的包月产品
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public ArrayList<PackProductInfo> getPackProductForVIP() throws ResultCodeException,
			ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = "";
		requestData.action = "getPackProductForVIP";
		requestData.actionName = "获取成为VIP包月产品";
		requestData.path = getPackProductInfoPath();
		requestData.pathRecord = getPathRecord();
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				PackProductForVIPHandler handler = new PackProductForVIPHandler();
				parserXml(handler, responseData);
				return handler.getPackProductInfos();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 
	 * 获取政企包月信息的列表
	 * 
	 * @param pageNum 请求的页码
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public MyPackProduct getZhengQiPackList(int pageNum) throws ResultCodeException, ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getZhengQiPackList(pageNum);
		requestData.action = "getZhengQiPackList";
		requestData.actionName = "获取政企包月信息列表";
		requestData.pathRecord = getPathRecord();
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				GetZhengQiPackHandler handler = new GetZhengQiPackHandler();
				parserXml(handler, responseData);
				return handler.getMyPackProduct();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 获取杂志漫画往期书籍
	 * @param recommendId
	 * @param currentPage
	 * @param pageSize
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public PeriodContentRsp getPeriodContent(String recommendId, int currentPage, int pageSize)
			throws ResultCodeException, ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getPeriodContent(recommendId, currentPage, pageSize);
		requestData.action = "getPeriodContent";
		requestData.actionName = "获取杂志漫画往期书籍";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				PeriodContentHandler handler = new PeriodContentHandler();
				parserXml(handler, responseData);
				return handler.getPeriodContentRsp();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 获取书项作者信息
	 * 
	 * @param productId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public AuthorInfoRsp getAuthorInfo(String productId, int pageIndex, int pageSize) throws ResultCodeException,
			ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getAuthorInfo(productId, pageIndex, pageSize);
		requestData.action = "getAuthorInfo";
		requestData.actionName = "获取书项作者信息";
		requestData.pathRecord = getPathRecord();
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isValid(responseData)){
				AuthorInfoHandler handler = new AuthorInfoHandler();
				parserXml(handler, responseData);
				return handler.getAuthorInfoRsp();			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 客户端手机获取验证码
	 * @param deviceNumber
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean getUserPhoneCode(String deviceNumber) throws ResultCodeException,
			ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getUserPhoneCode(deviceNumber);
		requestData.action = "getUserPhoneCode";
		requestData.actionName = "用户手机获取验证码";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isStatusOK(responseData)){
				return true;			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 非ctwap用户登录鉴权<br/>
	 * 有产品ID或者手机验证码(2者取其一，但是portalIDOrphoneCode不能同时为空字符串)
	 * @param deviceNumber
	 *            手机号码
	 * @param portalIDOrphoneCode
	 *            CP代码对应的产品ID或者手机验证码
	 * @return 是否登录成功
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean authenticateByOtherWay(final String deviceNumber, final String portalIDOrphoneCode)throws ResultCodeException, ServerErrException {
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		boolean isFirstLoginToday = isFirstLoginToday();//今天是否第一次登陆
		requestData.sendData = RequestMessage.authenticateByOtherWay(deviceNumber, portalIDOrphoneCode, isFirstLoginToday);
		requestData.action = "authenticateByOtherWay";
		requestData.actionName = "非ctwap用户登陆鉴权";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			// 若HTTP返回非200则直接认为登录成功
			if (isHttpOK(responseData)) {
				// 如果返回了合法的数据，就继续解析，从中获取必要信息
				if (isValid(responseData)) {
					RegisterByUserPhoneCodeHandler handler = new RegisterByUserPhoneCodeHandler();
					parserXml(handler, responseData);
					String userID = handler.getUserID();
					// 保存客户端信息
					ClientInfo clientInfo = handler.getClientInfo();
					setClientInfo(clientInfo);
					if (isFirstLoginToday) {
						processPropertyChange(responseData, Utils.PROPERTY_CHANGE_ACTION.LOGIN);
					}
					if (!TextUtils.isEmpty(userID)) {
						setCtwapLogin(context, false);
						setUserID(userID);
						return true;
					}
				} else {
					// 返回码2006按2050处理
					if ("2006".equals(responseData.resultCode)) {
						responseData.resultCode = "2050";
					}
					throw newResultCodeException(context, responseData.resultCode);
				}
			} else {
				return true;
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
		return false;
	}
	
	/**
	 * 客户端手机用户注册
	 * @param phoneNumber 用户手机号码
	 * @param phoneCode 手机验证码
	 * @return 是否注册成功
	 * @throws ResultCodeException 
	 * @throws ServerErrException 
	 */
	public boolean registerFromWeb(String phoneNumber, String planId, String phoneCode) throws ResultCodeException, ServerErrException{
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.registerFromWeb(phoneNumber, planId, phoneCode);
		requestData.action = "registerFromWeb";
		requestData.actionName = "终端自注册";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if (isValid(responseData)) {
				RegisterByUserPhoneCodeHandler handler = new RegisterByUserPhoneCodeHandler();
				parserXml(handler, responseData);
				String userID = handler.getUserID();
				if (!TextUtils.isEmpty(userID)) {
					setCtwapLogin(context, false);
					setUserID(userID);
					return true;
				}
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
		return false;
	}
	
	public boolean registerFromWeb(String phoneNumber, String planId, String phoneCode, String carrierId) throws ResultCodeException, ServerErrException{
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.registerFromWeb(phoneNumber, planId, phoneCode, carrierId);
		requestData.action = "registerFromWeb";
		requestData.actionName = "终端自注册";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if (isValid(responseData)) {
				RegisterByUserPhoneCodeHandler handler = new RegisterByUserPhoneCodeHandler();
				parserXml(handler, responseData);
				String userID = handler.getUserID();
				if (!TextUtils.isEmpty(userID)) {
					setCtwapLogin(context, false);
					setUserID(userID);
					return true;
				}
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
		return false;
	}
	
	/**
	 * 有用户ID,获取手机用户ID，获取手机设置密码
	 * @param password 密码
	 * @return
	 * @throws ResultCodeException 
	 * @throws ServerErrException 
	 */
	public boolean setPassword(String password) throws ResultCodeException, ServerErrException{
		String userId = getUserIDFromCache();
		String phoneNumber = getPhoneNumberFromCache();
		String loginType;
		if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber) && phoneNumber.length() == 11) {
			loginType = "1";
		} else {
			loginType = "3";
		}
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.setPassword(userId, loginType, password);
		requestData.action = "setPassword";
		requestData.actionName = "用户设置密码";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isStatusOK(responseData)){
				return true;			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	public boolean setPassword(String phoneCode, String planId) throws ResultCodeException, ServerErrException{
		String userId = getUserIDFromCache();
		String phoneNumber = getPhoneNumberFromCache();
		String loginType;
		if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber) && phoneNumber.length() == 11) {
			loginType = "1";
		} else {
			loginType = "3";
		}
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.setPassword(userId, loginType, phoneCode, planId);
		requestData.action = "setPassword";
		requestData.actionName = "用户设置密码";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isStatusOK(responseData)){
				return true;			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
	
	/**
	 * 手机用户找回密码
	 * @param loginName 手机用户登录名
	 * @return 找回密码结果
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean forgetPassword(String loginName) throws ResultCodeException, ServerErrException{
		RequestData requestData = null;
		ResponseData responseData = null;
		// 组织请求数据
		requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.forgetPassword(loginName);
		requestData.action = "forgetPassword";
		requestData.actionName = "手机用户找回密码";
		// 尝试连接
		responseData = connect.connection(requestData);
		if (responseData != null) {
			if(isStatusOK(responseData)){
				return true;			
			}else{
				throw newResultCodeException(context, responseData.resultCode);	
			}
		} else {
			throw new ServerErrException(getServerErrStr(context));
		}
	}
}
