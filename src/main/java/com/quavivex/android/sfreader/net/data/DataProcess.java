package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.Channel;
import com.quavivex.android.sfreader.data.ClientInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.Favorite;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.AuthenticateHandler;
import com.quavivex.android.sfreader.net.parser.CatalogContentHandler;
import com.quavivex.android.sfreader.net.parser.CatalogListHandler;
import com.quavivex.android.sfreader.net.parser.CheckUpdateHandler;
import com.quavivex.android.sfreader.net.parser.ContentInfoHandler;
import com.quavivex.android.sfreader.net.parser.FavoriteHandler;
import com.quavivex.android.sfreader.net.parser.PropertyChangeHandler;
import com.quavivex.android.sfreader.net.parser.SubmitCommentHandler;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.util.LogUtil;
import com.pelrotra.sfreader.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DataProcess {
	private final static String TAG = "DataProcess";
	
	private DataConnectInterface connect;
	
	/** 上下文 */
	protected Context context;
	
	public DataProcess(Context context){
		// getHttpConnect runs before this.context is set and before any subclass field
		// initializers run, so it has to work from its argument alone.
		connect = getHttpConnect(context);
		this.context = context;
	}
	
	/**
	 * Parse errors are logged and swallowed, so the handler keeps whatever it collected before the
	 * failure and the caller cannot tell. A null xmlData throws NullPointerException from
	 * getBytes, and none of these catches handles it.
	 */
	protected void parserXml(DefaultHandler handler, String xmlData){
		SAXParserFactory factory;
		SAXParser parser;
		InputStream is;
		try {
			is = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
			factory = SAXParserFactory.newInstance();
			// With external general and parameter entities turned off, entity references in
			// response XML are not resolved to outside files or URLs. The other two parse methods
			// repeat the same two settings.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			parser.parse(is, handler);
			is.close();
			// The log line is written only after a successful parse, and print(String) does not
			// check LogUtil.DEBUG.
			print(xmlData);
		} catch (ParserConfigurationException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (SAXException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "parserXml", e);
		}
	}
	
	protected void parserXml(DefaultHandler handler, ResponseData data){
		parserXml(handler, data.resultContent);
	}
	
	public void parserXml(DefaultHandler handler, ByteArrayBuffer bab){
		// A null or empty buffer returns without touching the handler, so the handler's results
		// stay at their initial state.
		if(null == bab || bab.length() == 0){
			return;
		}
		SAXParserFactory factory;
		SAXParser parser;
		InputStream is;
		try {
			print(bab);
			is = getByteArrayInputStream(bab.toByteArray());
			factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			parser.parse(is, handler);
			is.close();
		} catch (ParserConfigurationException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (SAXException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "parserXml", e);
		}
	}

	/**
	 * Same as parserXml, except the bytes go through ChangeLanguageUtil.changeNetworkString first,
	 * so the handler sees the converted text. The debug log shows the raw bytes, because print
	 * runs before the conversion.
	 */
	public void parserXmlWithLanguage(DefaultHandler handler,
			ByteArrayBuffer bab) {
		if (null == bab || bab.length() == 0) {
			return;
		}
		SAXParserFactory factory;
		SAXParser parser;
		InputStream is;
		try {
			print(bab);
			is = ChangeLanguageUtil.changeNetworkString(bab.toByteArray());
			factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			parser.parse(is, handler);
			is.close();
			// Requests a collection after a successful parse only. The error paths skip it.
			System.gc();
		} catch (ParserConfigurationException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (SAXException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "parserXml", e);
		}
	}
	
	protected ByteArrayInputStream getByteArrayInputStream(byte[] data){
		return new ByteArrayInputStream(data);
	}
	
	/**
	 * Skipped unless LogUtil.DEBUG, so the buffer is decoded only for debug logging.
	 */
	protected void print(ByteArrayBuffer bab){
		if(!LogUtil.DEBUG){
			return;
		}
		try {
			String xmlData = new String(bab.toByteArray(), "UTF-8");
			print(xmlData);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "print", e);
		}
	}
	
	protected void print(String xmlData){
		try{
			LogUtil.i(TAG, "result xml " + xmlData);
		} catch (Exception e){
			LogUtil.e(TAG, "print", e);
		}
	}
	
	/**
	 * Returns null for a null buffer, or when UTF-8 decoding is unsupported.
	 */
	protected String getString(ByteArrayBuffer bab){
		if(bab == null){
			return null;
		}
		try {
			return new String(bab.toByteArray(), "UTF-8"); 
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "getString", e);
		}
		return null;
	}
	
	/**
	 * Returns true only for a non-null response with OK status. The ctwap login flag is set before
	 * the auth data is parsed.
	 */
	public boolean register(){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.register(getCurrentClientVersion(), getClientSecite());
		requestData.action = "register";
		requestData.actionName = "登陆";
		ResponseData responseData = connect.connection(requestData);
		if(responseData != null 
				&& isStatusOK(responseData)){
			setCtwapLogin(context, true);
			paserAuthenticateHandler(responseData);
			return true;
		}
		return false;
	}
	
	/**
	 * Stores the login data from the response. A null or unparsable response leaves the handler's
	 * defaults, and those get stored anyway.
	 */
	private void paserAuthenticateHandler(ResponseData responseData){
		AuthenticateHandler handler = new AuthenticateHandler();
		parserXml(handler, responseData);
		setClientInfo(handler.getClientInfo());
		setUserID(handler.getUserId());
		setPhoneNumber(handler.getPhoneNumber());
		setGuestID(handler.getGuestId());
		setIsNewUser(handler.isNewUser());
	}
	
	/**
	 * With forComment, the guest id and guest name go to the comment-specific slots and the main
	 * guest id is left unchanged.
	 */
	private void paserAuthenticateHandler(ResponseData responseData, boolean forComment){
		AuthenticateHandler handler = new AuthenticateHandler();
		parserXml(handler, responseData);
		setClientInfo(handler.getClientInfo());
		setUserID(handler.getUserId());
		setPhoneNumber(handler.getPhoneNumber());
		if (forComment) {
			setCommentGuestID(handler.getGuestId());
			setCommentGuestName(handler.getGuestName());
		} else {
			setGuestID(handler.getGuestId());
		}
		setIsNewUser(handler.isNewUser());
	}
	
	/**
	 * The response is parsed a second time with a separate handler, just to pull out the property
	 * change.
	 */
	private void processPropertyChange(ResponseData responseData, Utils.PROPERTY_CHANGE_ACTION action){
		PropertyChangeHandler handler = new PropertyChangeHandler();
		parserXml(handler, responseData);
		Utils.notifyPropertyChange(action, handler.getProptertyChange());
	}
	
	/**
	 * Guests are never treated as first-today, so no property change is requested for them. This
	 * check calls isGuest(false), while the comment and read checks below call isGuest().
	 */
	private boolean isFirstLoginToday(){
		if(ClientInfoUtil.isGuest(false)){
			return false;
		}
		return !Utils.isToday(PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getLastLoginTime());
	}
	
	private boolean isFirstCommentToday(){
		if (ClientInfoUtil.isGuest()) {
			return false;
		}
		return !Utils.isToday(PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getLastCommentTime());
	}
	
	private boolean isFirstReadToday(){
		if (ClientInfoUtil.isGuest()) {
			return false;
		}
		return !Utils.isToday(PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getLastReadTime());
	}

	/**
	 * A response that arrives but is not HTTP OK returns true without storing any login data.
	 * False comes only from a missing response, or from an HTTP OK response whose status is not
	 * OK.
	 */
	public boolean authenticate() {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		// The flag is read once, before the request, so the same value decides what the request
		// asks for and whether the property change is handled afterwards.
		boolean isFirstLoginToday = isFirstLoginToday();
		requestData.sendData = RequestMessage.authenticate(getUserIDFromCache(),
				getCurrentClientVersion(), getClientSecite(), isFirstLoginToday);
		requestData.action = "authenticate";
		requestData.actionName = "登陆";
		ResponseData responseData = connect.connection(requestData);
		if (responseData != null) {
			if (!isHttpOK(responseData)) {
				return true;
			}
			if (isStatusOK(responseData)) {
				setCtwapLogin(context, true);
				paserAuthenticateHandler(responseData);
				if(isFirstLoginToday){
					processPropertyChange(responseData, Utils.PROPERTY_CHANGE_ACTION.LOGIN);
				}
				return true;
			}
		}
		return false;
	}

	public boolean authenticate(String userID) throws ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		boolean isFirstLoginToday = isFirstLoginToday();
		requestData.sendData = RequestMessage.authenticate(userID,
				getCurrentClientVersion(), getClientSecite(), isFirstLoginToday);
		requestData.action = "authenticate";
		requestData.actionName = "登陆";
		ResponseData responseData = connect.connection(requestData);
		if (responseData != null && isStatusOK(responseData)) {
			setCtwapLogin(context, true);
			paserAuthenticateHandler(responseData);
			if(isFirstLoginToday){
				processPropertyChange(responseData, Utils.PROPERTY_CHANGE_ACTION.LOGIN);
			}
			return true;
		}
		// A missing response or one of these five result codes is raised as ServerErrException.
		// Any other failing code returns false. The message reads "result code:3001", for example,
		// or "result code:Network Error" when there was no response.
		if (responseData == null || "3999".equals(responseData.resultCode)
				|| "3010".equals(responseData.resultCode)
				|| "3004".equals(responseData.resultCode)
				|| "3002".equals(responseData.resultCode)
				|| "3001".equals(responseData.resultCode)) {
			throw new ServerErrException("result code:"
					+ (responseData != null ? responseData.resultCode
							: "Network Error"));
		} else {
			return false;
		}
	}
	
	public ClientInfo checkUpdate(){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.checkUpdate(getCurrentClientVersion());
		requestData.action = "checkUpdate";
		requestData.actionName = "获取客户端更新信息";
		ResponseData responseData = connect.connection(requestData);
		// Returns null when there is no response or it is not valid.
		if(responseData != null && isValid(responseData)){
			CheckUpdateHandler handler = new CheckUpdateHandler();
			parserXml(handler, responseData);
			return handler.getClientInfo();
		}
		return null;
	}
	
	public ContentInfo getContentInfo(String contentID) throws ResultCodeException, ServerErrException{
		return getContentInfo(contentID, null, null, false, false);
	}
	
	public ContentInfo getContentInfo(String contentID, boolean isStatisticChapter, boolean isReading) throws ResultCodeException, ServerErrException {
		return getContentInfo(contentID, null, null, isStatisticChapter, isReading);
	}
	
	/**
	 * The NoCatalog variants differ from the others only in passing protocolType "2" instead of
	 * null.
	 */
	public ContentInfo getContentInfoNoCatalog(String contentID, boolean isStatisticChapter, boolean isReading) throws ResultCodeException, ServerErrException {
		return getContentInfo(contentID, null, "2", isStatisticChapter, isReading);
	}
	
	public ContentInfo getContentInfoNoCatalog(String contentID) throws ResultCodeException, ServerErrException{
		return getContentInfo(contentID, null, "2", false, false);
	}
	
	/**
	 * Returns the raw response, possibly null, without parsing it and without actionName, path or
	 * pathRecord. The start chapter is "0".
	 */
	public ResponseData getContentInfoResponseData(String contentID) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getContentInfo("1", contentID, null, "0", null, false);
		requestData.action = "getContentInfo";
		requestData.useGzip = true;
		return connect.connection(requestData);
	}
	
	public ResponseData getContentInfoResponseDataNoCatalog(String contentID) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getContentInfo("1", contentID, null, "0", "2", false);
		requestData.action = "getContentInfo";
		requestData.useGzip = true;
		return connect.connection(requestData);
	}
	
	/**
	 * The first-read-today check applies only when isStatisticChapter is set. The same flag tells
	 * the handler to return a property change and triggers the notification: READ when isReading,
	 * BOOK_INFO otherwise.
	 */
	private ContentInfo getContentInfo(String contentID, String startChapterID, String protocolType, boolean isStatisticChapter, boolean isReading) throws ResultCodeException, ServerErrException{
		boolean sendPropertyChangeInfo;
		if(isStatisticChapter) {
			sendPropertyChangeInfo = isFirstReadToday();
		} else {
			sendPropertyChangeInfo = false;
		}
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getContentInfo("1", contentID, null, startChapterID, protocolType, sendPropertyChangeInfo);
		requestData.action = "getContentInfo";
		requestData.actionName = "获取内容详情";
		requestData.path = getContentInfoPath();
		requestData.pathRecord = getPathRecord();
		requestData.useGzip = true;
		ResponseData responseData = connect.connection(requestData);
		// No response raises ServerErrException. An invalid response raises ResultCodeException
		// carrying the server's code.
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isValid(responseData)){
			throw newResultCodeException(context, responseData.resultCode);
		}
		ContentInfoHandler handler = new ContentInfoHandler();
		if(sendPropertyChangeInfo){
			handler.setNeedReturnPropertyChange();
		}
		parserXml(handler, responseData);
		ContentInfo contentInfo = handler.getContentInfo();
		if (contentInfo != null && "3".equals(contentInfo.contentType) && contentInfo.magazineType == 2) {
			// 内容类型为 3 且 magazineType 为 2 时，内容类型改为 6
			contentInfo.contentType = "6";
		}
		if(sendPropertyChangeInfo){
			Utils.PROPERTY_CHANGE_ACTION action = isReading ? Utils.PROPERTY_CHANGE_ACTION.READ : Utils.PROPERTY_CHANGE_ACTION.BOOK_INFO;
			Utils.notifyPropertyChange(action, handler.getPropertyChange());
		}
		return contentInfo;
	}
	
	public Channel getCatalogList(String channelID) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCatalogList("00000000000000", channelID);
		requestData.action = "getCatalogList";
		requestData.actionName = "获取频道";
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isValid(responseData)){
			throw newResultCodeException(context, responseData.resultCode);
		}
		CatalogListHandler handler = new CatalogListHandler();
		parserXml(handler, responseData);
		return handler.getChannel();
	}
	
	public CatalogContent getCatalogContent(String channelID, String profession, int startID, int count) throws ServerErrException, ResultCodeException{
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCatalogContent(profession, startID, count);
		// Channels "2" and "3" use getSeriesListContent. An empty or null channelID, and every
		// other value, uses getCatalogContent. channelID itself is not put in the request data.
		if(TextUtils.isEmpty(channelID)){
			requestData.action = "getCatalogContent";
		} else if(channelID.equals("2") || channelID.equals("3")){
			requestData.action = "getSeriesListContent";
		} else {
			requestData.action = "getCatalogContent";
		}
		requestData.actionName = "获取频道内容列表";
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isValid(responseData)){
			throw newResultCodeException(context, responseData.resultCode);
		}
		CatalogContentHandler handler = new CatalogContentHandler();
		parserXml(handler, responseData);
		return handler.getCatalogContent();
	}

	/**
	 * This succeeds on status OK alone and parses no body. It either returns true or throws.
	 */
	public boolean submitVote(String contentID, String value) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.submitVote(contentID, value);
		requestData.action = "submitVote";
		requestData.actionName = "用户投票";
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isStatusOK(responseData)){
			throw newResultCodeException(context, responseData.resultCode);
		}
		return true;
	}
	
	public boolean submitMark(String contentID, String value) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.submitMark(contentID, value);
		requestData.action = "submitMark";
		requestData.actionName = "用户评分";
		requestData.pathRecord = getActionRecord("submit_mark");
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isStatusOK(responseData)){
			throw newResultCodeException(context, responseData.resultCode);
		}
		return true;
	}
	
	public String submitComment(String contentID, String chapterID, String value, String title, String catalogTitle) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		// The flag is taken before the request, and a property change is processed only when this
		// is the first comment of the day.
		boolean isFirstToday = isFirstCommentToday();
		requestData.sendData = RequestMessage.submitComment(contentID, chapterID, value, isFirstToday, title, catalogTitle);
		requestData.action = "submitComment";
		requestData.actionName = "用户评论";
		requestData.pathRecord = getActionRecord("submit_comment");
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isValid(responseData)){
			throw newResultCodeException(context, responseData.resultCode);
		}
		SubmitCommentHandler handler = new SubmitCommentHandler();
		parserXml(handler, responseData);
		String commentID = handler.getCommentId();
		if(isFirstToday){
			processPropertyChange(responseData, Utils.PROPERTY_CHANGE_ACTION.COMMENT);
		}
		return commentID;
	}
	
	public boolean addFavorite(String contentID) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.addFavorite(contentID);
		requestData.action = "addFavorite";
		requestData.actionName = "收藏书籍";
		requestData.pathRecord = getActionRecord("add_favorite");
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(isStatusOK(responseData)){
			return true;
		} else {
			// Code 2028 gets the over-limit tip as its message. Every other failing code goes
			// through newResultCodeException.
			if(responseData.resultCode.equals("2028")){
				throw new ResultCodeException(getAddFavoriteOverLimitTip(context), responseData.resultCode);
			}
			throw newResultCodeException(context, responseData.resultCode);
		}
	}
	
	/**
	 * The delete methods never throw. A missing response or a non-OK status returns false.
	 */
	public boolean deleteFavorite(String contentID){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.deleteFavorite(contentID);
		requestData.action = "deleteFavorite";
		requestData.actionName = "删除收藏";
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			return false;
		}
		if(!isStatusOK(responseData)){
			return false;
		}
		return true;
	}
	
	public boolean deleteMultiFavourite(ArrayList<ContentInfo> infoList){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.deleteMultiFavourite(infoList);
		requestData.action = "deleteMultiFavourite";
		requestData.actionName = "删除多本收藏书籍";
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			return false;
		}
		if(!isStatusOK(responseData)){
			return false;
		}
		return true;
	}
	
	public boolean deleteAllFavorite(){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.deleteAllFavorite();
		requestData.action = "deleteAllFavorite";
		requestData.actionName = "删除全部收藏";
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			return false;
		}
		if(!isStatusOK(responseData)){
			return false;
		}
		return true;
	}
	
	/**
	 * This differs from getFavoriteNew only in using the action "getFavorite" and sending no
	 * pathRecord.
	 */
	@Deprecated
	public Favorite getFavorite(int startCount, int count) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getFavorite(startCount, count);
		requestData.action = "getFavorite";
		requestData.actionName = "获取收藏内容";
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isValid(responseData)){
			throw newResultCodeException(context, responseData.resultCode);
		}
		FavoriteHandler handler = new FavoriteHandler();
		parserXml(handler, responseData);
		return handler.getFavorite();
	}
	
	public Favorite getFavoriteNew(int startCount, int count) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getFavorite(startCount, count);
		requestData.action = "getFavoriteNew";
		requestData.actionName = "获取收藏内容";
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		if(null == responseData){
			throw new ServerErrException(getServerErrStr(context));
		}
		if(!isValid(responseData)){
			throw newResultCodeException(context, responseData.resultCode);
		}
		FavoriteHandler handler = new FavoriteHandler();
		parserXml(handler, responseData);
		return handler.getFavorite();
	}
	
}
