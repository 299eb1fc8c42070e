package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import com.quavivex.android.sfreader.data.AdvertisingInfo;
import com.quavivex.android.sfreader.data.BestBatchChaptersDiscountPolicyList;
import com.quavivex.android.sfreader.data.BoundInfo;
import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ClientInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.EntranceCatalogInfo;
import com.quavivex.android.sfreader.data.EntranceChannelInfo;
import com.quavivex.android.sfreader.data.HotSearchRank;
import com.quavivex.android.sfreader.data.PersonalizeRecommend;
import com.quavivex.android.sfreader.data.ReadPointRecord;
import com.quavivex.android.sfreader.data.ReadTag;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.AdvertisingListHandler;
import com.quavivex.android.sfreader.net.parser.CreateSubscribeOrderIdHandler;
import com.quavivex.android.sfreader.net.parser.EntranceCatalogInfoHandler;
import com.quavivex.android.sfreader.net.parser.EntranceChannelInfoHandler;
import com.quavivex.android.sfreader.net.parser.FaceUploadHandler;
import com.quavivex.android.sfreader.net.parser.GetBespokenInfoHandler;
import com.quavivex.android.sfreader.net.parser.GetBoundsByUserIdHandler;
import com.quavivex.android.sfreader.net.parser.GetContentContextHandler;
import com.quavivex.android.sfreader.net.parser.GetHotSearchRankHandler;
import com.quavivex.android.sfreader.net.parser.GetReadTagsHandler;
import com.quavivex.android.sfreader.net.parser.GetSecretKeyHandler;
import com.quavivex.android.sfreader.net.parser.GetSysGiftReadPointInfoHandler;
import com.quavivex.android.sfreader.net.parser.PersonalizeRecommendHandler;
import com.quavivex.android.sfreader.net.parser.QueryIsBespokenHandler;
import java.util.ArrayList;

/**
 * 联网整合实现类
 */
public abstract class DataProcess {
	protected Context context;
	/**
	 * Every request goes through connect.connection. Each method builds a fresh RequestData, so no
	 * request state carries over from one call to the next.
	 */
	private DataConnectInterface connect;
	
	protected abstract void setCtwapLogin(Context context, boolean isCtwapLogin);
	
	/**
	 * 获取个性推荐信息
	 * @param imageSize 推荐个数
	 * @throws ServerErrException 
	 * @throws ResultCodeException 
	 */
	public PersonalizeRecommend personalizeRecommend(int imageSize) throws ResultCodeException, ServerErrException{		
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.personalizeRecommend(imageSize);
		rd.action = "personalizeRecommend";
		rd.actionName = "获取个性化推荐接口";
		ResponseData rp = connect.connection(rd);
		// Pattern shared by most reads here. A null response becomes ServerErrException with the
		// getServerErrStr text. A response that fails isValid becomes ResultCodeException carrying
		// rp.resultCode. Only a valid response reaches the parser.
		if(rp==null) {
			throw new ServerErrException(getServerErrStr(context));
		}else if(!isValid(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		}else {
			PersonalizeRecommendHandler handler = new PersonalizeRecommendHandler();
			parserXml(handler, rp);
			return handler.getPersonalizeRecommend();
		}
	}
				
	/**
	 * 获取广告信息接口
	 * @param id 分类/榜单
	 * @param adType 广告类型
	 * @param start 起始位置
	 * @param maxCount 记录数限制
	 * @return
	 * @throws ResultCodeException 
	 * @throws ServerErrException 
	 */
	public ArrayList<AdvertisingInfo> getAdvertisingList(int id, String adType, int start, int maxCount) throws ResultCodeException, ServerErrException{
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		// start and maxCount are passed to RequestMessage unchanged. Any paging limits are left to
		// the server.
		rd.sendData = RequestMessage.getAdvertisingList(id, adType, start, maxCount);
		rd.action = "getAdvertisingList";
		rd.actionName = "获取广告信息接口";
		ResponseData rp = connect.connection(rd);
		if(rp==null) {
			throw new ServerErrException(getServerErrStr(context));
		}else if(!isValid(rp)){
			throw newResultCodeException(context, rp.resultCode);
		}else {
			AdvertisingListHandler handler = new AdvertisingListHandler();
			parserXml(handler, rp);
			return handler.getAdvertisingList(); 
		}
	}
	
	/**
	 * 查询书籍缺本
	 * @param bookName
	 * @return
	 */
	public boolean searchMissRecord(String bookName){
		RequestData rd = new RequestData();
		rd.requestMethod = "POST";
		rd.sendData = RequestMessage.searchMissRecord(bookName);
		rd.action = "searchMissRecord";
		rd.actionName = "搜索缺书登记接口";
		rd.pathRecord = getPathRecord();
		ResponseData rp = connect.connection(rd);
		// Registering a missing book never throws. No response gives false; otherwise the result
		// is whatever isStatusOK reports.
		if(rp==null) {
			return false;
		}else {
			return isStatusOK(rp);
		}
	}
	
	public boolean recordClientHead(){
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		// Nothing is sent in the body. Only the path record from getPathRecord() identifies this
		// request.
		rd.sendData = "";
		rd.action = "recordClientHead";
		rd.actionName = "记录客户端的路径信息";
		rd.pathRecord = getPathRecord();
		ResponseData rp = connect.connection(rd);
		// Like searchMissRecord, a missing response returns false instead of throwing.
		if(rp==null) {
			return false;
		}else {
			return isStatusOK(rp);
		}
	}
	
	/**
	 * 获取用户所有书籍阅读基因/标签接口
	 * @return
	 */
	public ArrayList<ReadTag> getUserTags() {
		return getReadTags("getUserTags");
	}
	
	/**
	 * 获取平台所有书籍阅读基因/标签接口
	 * @return
	 */
	public ArrayList<ReadTag> getAllTags() {
		return getReadTags("getAllTags");
	}
	
	private ArrayList<ReadTag> getReadTags(String action) {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = "";
		rd.action = action;
		// The action string is sent to the server and also picks the log label. Only "getAllTags"
		// gets the platform-wide label; any other value is labelled as the user's tags.
		if("getAllTags".equals(action)) {
			rd.actionName = "获取平台所有阅读基因/标签";
		} else {
			rd.actionName = "获取用户所有阅读基因/标签";
		}
		ResponseData rp = connect.connection(rd);
		// Failures are not thrown here. A null or invalid response yields a new empty list, so
		// callers cannot tell "no tags" apart from a failed request.
		if (rp != null && isValid(rp)) {
			GetReadTagsHandler handler = new GetReadTagsHandler();
			parserXml(handler, rp);
			return handler.getmReadTags();
		} else {
			return new ArrayList<ReadTag>();
		}
	}
	
	/**
	 * 用户更新阅读基因/标签接口
	 * @return
	 * @throws ServerErrException 
	 * @throws ResultCodeException 
	 */
	public boolean syncUserTags(ArrayList<ReadTag> list) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "POST";
		rd.sendData = RequestMessage.syncUserTags(list);
		rd.action = "syncUserTags";
		rd.actionName = "用户更新阅读基因/标签";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		}else if (!isStatusOK(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			return true;
		}
	}
	
	/**
	 * 用户定制连载书籍更新提醒
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean bespeakSerialNotice(String productId) throws ResultCodeException, ServerErrException {
		return serialNotice(productId, "bespeakSerialNotice");
	}
	
	/**
	 * 用户取消连载书籍更新提醒
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean cancelSerialNotice(String productId) throws ResultCodeException, ServerErrException {
		return serialNotice(productId, "cancelSerialNotice");
	}
	
	private boolean serialNotice(String productId, String action) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.serialNotice(productId);
		rd.action = action;
		// Only "bespeakSerialNotice" gets the subscribe label. Any other action, including a
		// mistyped one, is labelled as a cancel but still sent with that action name.
		if ("bespeakSerialNotice".equals(action)) {
			rd.actionName = "用户定制连载书籍更新提醒";
		} else {
			rd.actionName = "用户取消连载书籍更新提醒";
		}
		ResponseData rp = connect.connection(rd);
		// The same null → ServerErrException and bad status → ResultCodeException rule applies to
		// both subscribe and cancel. A true result is therefore the only non-exceptional outcome.
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isStatusOK(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			return true;
		}
	}
	
	/**
	 * 查询连载书籍是否定制更新提醒
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException 
	 */
	public boolean queryIsBespoken(String bookId) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.queryIsBespoken(bookId);
		rd.action = "queryIsBespoken";
		rd.actionName = "查询连载书籍是否定制更新提醒";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			QueryIsBespokenHandler handler = new QueryIsBespokenHandler();
			parserXml(handler, rp);
			return handler.isBespoken();
		}
	}
	
	/**
	 * 用户获取已定制连载书籍信息
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException 
	 */
	public CatalogContent getBespokenInfo(int start, int maxCount) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		// Paging values go to the server unchanged. The parsed CatalogContent is returned as the
		// handler built it.
		rd.sendData = RequestMessage.getBespokenInfo(start, maxCount);
		rd.action = "getBespokenInfo";
		rd.actionName = "用户获取已定制连载书籍信息";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			GetBespokenInfoHandler handler = new GetBespokenInfoHandler();
			parserXml(handler, rp);
			return handler.getCatalogContent();
		}
	}
	
	public ArrayList<ReadPointRecord> getSysGiftReadPointInfo()  {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.getSysGiftReadPointInfo();
		rd.action = "getSysGiftReadPointInfo";
		rd.actionName = "获取系统赠送阅点详情接口";
		ResponseData rp = connect.connection(rd);
		// Failures return a new empty list instead of throwing. An empty result can mean either no
		// gifted points or an unsuccessful request.
		if (rp == null || !isValid(rp)) {
			return new ArrayList<ReadPointRecord>();
		} else {
			GetSysGiftReadPointInfoHandler handler = new GetSysGiftReadPointInfoHandler();
			parserXml(handler, rp);
			return handler.getmReadPointRecords();
		}
	}	

	
	/**
	 * 获取运营位融合接口
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException 
	 */
	public ArrayList<BoundInfo> getBoundsByUserId() throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = "";
		rd.action = "getBoundsByUserId";
		rd.actionName = "首页推荐位融合接口";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(rp)){
			throw newResultCodeException(context, rp.resultCode);
		}else {
			GetBoundsByUserIdHandler handler = new GetBoundsByUserIdHandler();
			parserXml(handler, rp);
			return handler.getBoundInfos();
		}
	}


	/**
	 * 热门搜索点击榜接口
	 * @param start
	 * @param maxCount
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public HotSearchRank getHotSearchRank(int start, int maxCount) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.getHotSearchRank(start ,maxCount); 
		rd.action = "getHotSearchRank";
		rd.actionName = "获取热门搜索点击榜接口";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(rp)){
			throw newResultCodeException(context, rp.resultCode);
		}else {
			GetHotSearchRankHandler handler = new GetHotSearchRankHandler();
			parserXml(handler, rp);
			return handler.getHotSearchRank();
		}
	}

	/**
	 * 头像图片上传接口
	 * @param sendData
	 * @return
	 */
	public String faceUpload(String sendData) throws ResultCodeException, ServerErrException{
		RequestData rd = new RequestData();
		rd.requestMethod = "POST";
		rd.action = "faceUpload";
		// The caller's payload is sent exactly as given instead of being built by RequestMessage.
		// It is flagged as a file upload with contentType 2, unlike every other request here.
		rd.sendData = sendData;
		rd.isUpLoadFile = true;
		rd.contentType = 2;
		rd.actionName = "头像图片上传接口";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			FaceUploadHandler handler = new FaceUploadHandler();
			parserXml(handler, rp);
			return handler.getFaceUrl();
		}
	}
	
	/**
	 * 好友推荐注册接口
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean recommendRegister(String phoneNumber) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.recommendRegister(phoneNumber);
		rd.action = "recommendRegister";
		rd.actionName = "好友推荐注册接口";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isStatusOK(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			return true;
		}
	}
	
	/**
	 * 获取分类入口频道信息
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public ArrayList<EntranceChannelInfo> getEntranceChannelInfo() throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.getEntranceChannelInfo();
		rd.action = "getEntranceChannelInfo";
		rd.actionName = "获取分类入口频道信息";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			EntranceChannelInfoHandler handler = new EntranceChannelInfoHandler();
			parserXml(handler, rp);
			return handler.getEntranceChannelInfo();
		}
	}
	
	/**
	 * 获取分类入口频道栏目信息
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public ArrayList<EntranceCatalogInfo> getEntranceCatalogInfo(String channelId) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.getEntranceCatalogInfo(channelId);
		rd.action = "getEntranceCatalogInfo";
		rd.actionName = "获取分类入口频道栏目信息";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			EntranceCatalogInfoHandler handler = new EntranceCatalogInfoHandler();
			parserXml(handler, rp);
			return handler.getEntranceCatalogInfo();
		}
	}
	
	/**
	 * 获取书籍所属列表
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public ArrayList<ContentInfo> getContentContext(String contentId, int start, int maxCount, String type) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.getContentContext(contentId, start, maxCount, type);
		rd.action = "getContentContext";
		rd.actionName = "获取书籍所属列表";
		ResponseData rp = connect.connection(rd);
		if (rp == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(rp)) {
			throw newResultCodeException(context, rp.resultCode);
		} else {
			GetContentContextHandler handler = new GetContentContextHandler();
			parserXml(handler, rp);
			return handler.getContentInfos();
		}
	}
	
	/**
	 * 支付宝直购订单记录生成接口
	 * @return 订单号，失败时为null
	 */
	public String getCreateSubscribeOrderId(String s, String s1, String s2, String s3, String s4, String s5) {
		RequestData rd = new RequestData();
		rd.requestMethod = "POST";
		rd.sendData = RequestMessage.getCreateSubscribeOrderIdString(s, s1, s2, s3, s4, s5);
		rd.action = "createSubscribeOrderId";
		rd.actionName = "支付宝直购订单记录生成接口";
		// rd.path comes from getBuyPath(), which returns null in this class. This request gets its
		// own path only when a subclass overrides that hook. The record tag is looked up with the
		// fixed name "order_content_alipay".
		rd.path = getBuyPath();
		rd.pathRecord = getActionRecord("order_content_alipay");
		ResponseData rp = connect.connection(rd);
		// This call does not use the exception pattern of the other reads. A missing response and
		// an invalid one both return null, as the method's comment states.
		if (rp != null && isValid(rp)) {
			CreateSubscribeOrderIdHandler handler = new CreateSubscribeOrderIdHandler();
			parserXml(handler, rp);
			return handler.getOrderId();
		} else {
			return null;
		}
	}

	/**
	 * 获取秘钥
	 * @return
	 */
	public String getSecretKey(){
		String key = null;
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = "";
		rd.action = "getSecretKey";
		rd.actionName = "获取3DES加解密密钥";
		ResponseData rp = connect.connection(rd);
		// Returns null both when no response arrives and when the response is not valid. Otherwise
		// it returns whatever the handler parsed, so callers must check for null before using the
		// key.
		if(rp!=null && isValid(rp)){
			GetSecretKeyHandler handler = new GetSecretKeyHandler();
			parserXml(handler, rp);
			key = handler.getSecretKey();
		}
		return key;
	}
	
	/**
	 * 验证鉴权
	 */
	public void authentication(String userId, String loginPhoneNumber, String loginPsw) {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.getAuthentcation(userId,loginPhoneNumber,loginPsw);
		rd.action = "authentication";
		rd.actionName = "验证鉴权";
		// The response is not read at all. The caller learns nothing of the outcome: a null
		// response and a bad result code both pass without an exception or a return value.
		connect.connection(rd);
	}
	
	protected ResultCodeException newResultCodeException(Context context, String resultCode) {
		// The user-facing message is resolved from the result code by getResultString. Every
		// failing call in this class ends in the String overload below, so overriding it changes
		// the exception type or message for all of them at once.
		return newResultCodeException(getResultString(context, resultCode), resultCode);
	}
	
	protected ResultCodeException newResultCodeException(String message, String resultCode) {
		return new ResultCodeException(message, resultCode);
	}
	
	/***********************abstract*************************/
	
	protected abstract DataConnectInterface getHttpConnect(Context context);
	/**
	 * Subclasses must implement every hook below. They provide the message texts, cached user data
	 * and stored preferences that the request methods depend on.
	 */
	protected abstract void setUserID(String userId);
	protected abstract String getServerErrStr(Context context);
	protected abstract String getResultString(Context context, String resultCode);
	protected abstract String getPathRecord();
	protected abstract void setGuestID(String guestId);
	protected abstract void putMessageTimestamp(int orderType,String timestamp);
	protected abstract void setClientInfo(ClientInfo clientInfo);
	protected abstract String getCurrentClientVersion();
	protected abstract String getClientSecite();
	protected abstract String getClientAgent();
	protected abstract void setPhoneNumIMSIToPre(String phoneNumIMSI);
	protected abstract void setPhoneNumber(String phoneNumber);
	protected abstract String getActionRecord(String orderaction);
	protected abstract void setAccountAndIMSI(String accountAndIMSI);
	protected abstract void setPwdToCache(String psw);
	protected abstract void setPswIMSIToPre(String pswIMSI);
	protected abstract void setIsNewUser(boolean isNewUser);
	protected abstract void setUserIdIMSIToPre(String userIdIMSI);
	protected abstract void setCommentGuestID(String guestId);
	protected abstract void setCommentGuestName(String guestName);
	protected abstract String getAddFavoriteOverLimitTip(Context context);
	protected abstract String getBookContentBuyOrderedTip(Context context);
	protected abstract String getBookContentGiftNoEnoughReadPointTip(String giftName);
	protected abstract String getBookContentGiftUserNoExist(String giftName);
	protected abstract String getBookContentBuyResultFaultTip(Context context);
	protected abstract String getHaveBeenGiftedTip(Context context,String CTWAP);
	protected abstract String getPhoneNumberFromCache();
	protected abstract String getUserIDFromCache();
	/**
	 * 客户端退出
	 */
	@Deprecated
	public boolean quit() {
		// Deprecated: no request is made and the result is always true.
		return true;
	}
	
	/**
	 * The path hooks below all return null here. A subclass supplies a real value by overriding
	 * them.
	 */
	protected String searchContentPath() {
		return null;
	}
	
	protected String getChapterInfoPath() {
		return null;
	}
	
	protected String getBuyPath() {
		return null;
	}
	
	protected String getContentInfoPath() {
		return null;
	}
	protected String getCustomLoginPagePath() {
		return null;
	}
	
	public BestBatchChaptersDiscountPolicyList getBestBatchChaptersDiscountPolicyList(String bookId, int count) {
		// Always returns null in this class. A policy list is only available from a subclass
		// override.
		return null;
	};
	protected String getFreeContentPath() {
		return null;
	};
	
	protected String getRankListInfoPath() {
		return null;
	};
	
	protected String getSubjectListPath() {
		return null;
	};
	
	protected String getPackProductInfoPath() {
		return null;
	};
}
