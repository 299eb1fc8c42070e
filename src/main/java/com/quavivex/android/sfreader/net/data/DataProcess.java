/*
 * Abstract client for the reader's XML-over-HTTP service. Each public method fills a RequestData
 * with an action name, an HTTP method and a payload, mostly built by RequestMessage, and hands it
 * to the single DataConnectInterface that the subclass supplies at construction. The ResponseData
 * that comes back is judged by its result code; isValid also requires a body. A valid body is
 * parsed by a SAX handler that is specific to the call. Login and registration calls write the
 * parsed identity into subclass storage through abstract setters, and later calls read it back
 * through getUserIDFromCache and getPhoneNumberFromCache, so a login call must run before calls
 * that rely on those values. Login, comment and reading calls also check whether they are the
 * first of the day and, if so, forward a property-change result to Utils.notifyPropertyChange.
 */
package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.pelrotra.sfreader.shelf.ShelfManager;
import com.pelrotra.sfreader.utils.Utils;
import com.quavivex.android.sfreader.data.AdvertisingInfo;
import com.quavivex.android.sfreader.data.AlipayRechargeInfo;
import com.quavivex.android.sfreader.data.AuthorInfoRsp;
import com.quavivex.android.sfreader.data.BestBatchChaptersDiscountPolicyList;
import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.BookExcerptInfo;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.BoundInfo;
import com.quavivex.android.sfreader.data.BusinessState;
import com.quavivex.android.sfreader.data.CatalogBlockInfo;
import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.Channel;
import com.quavivex.android.sfreader.data.ChannelInfoRsp;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.ChapterListData;
import com.quavivex.android.sfreader.data.ClientInfo;
import com.quavivex.android.sfreader.data.ColumnInfo;
import com.quavivex.android.sfreader.data.CommentRsp;
import com.quavivex.android.sfreader.data.ConsumeHistory;
import com.quavivex.android.sfreader.data.ContentBookmark;
import com.quavivex.android.sfreader.data.ContentFromSeries;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.ContentProductInfo;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.android.sfreader.data.EntranceCatalogInfo;
import com.quavivex.android.sfreader.data.EntranceChannelInfo;
import com.quavivex.android.sfreader.data.Favorite;
import com.quavivex.android.sfreader.data.GiftBookByUserPhone;
import com.quavivex.android.sfreader.data.HotSearchItem;
import com.quavivex.android.sfreader.data.HotSearchRank;
import com.quavivex.android.sfreader.data.LoginPageInfo;
import com.quavivex.android.sfreader.data.LoginPageRecommend;
import com.quavivex.android.sfreader.data.Message;
import com.quavivex.android.sfreader.data.MessageRecordCount;
import com.quavivex.android.sfreader.data.MyPackProduct;
import com.quavivex.android.sfreader.data.NoticeRsp;
import com.quavivex.android.sfreader.data.OrderedConentInfo;
import com.quavivex.android.sfreader.data.PackProductInfo;
import com.quavivex.android.sfreader.data.PeriodContentRsp;
import com.quavivex.android.sfreader.data.PersonalizeRecommend;
import com.quavivex.android.sfreader.data.PointRuleInfo;
import com.quavivex.android.sfreader.data.RankInfo;
import com.quavivex.android.sfreader.data.RankListInfo;
import com.quavivex.android.sfreader.data.ReadPointCard;
import com.quavivex.android.sfreader.data.ReadPointCardConvert;
import com.quavivex.android.sfreader.data.ReadPointRecord;
import com.quavivex.android.sfreader.data.ReadTag;
import com.quavivex.android.sfreader.data.RechargeHistory;
import com.quavivex.android.sfreader.data.RecommendChannel;
import com.quavivex.android.sfreader.data.RecommendInfos;
import com.quavivex.android.sfreader.data.SSOMessage;
import com.quavivex.android.sfreader.data.ScoreEnquireItem;
import com.quavivex.android.sfreader.data.SearchContent;
import com.quavivex.android.sfreader.data.ShoppingCartInfo;
import com.quavivex.android.sfreader.data.SmsRecharge;
import com.quavivex.android.sfreader.data.SmsSubscribeReq;
import com.quavivex.android.sfreader.data.SmsSubscribeRsp;
import com.quavivex.android.sfreader.data.SpecialSubjectInfoRsp;
import com.quavivex.android.sfreader.data.SubjectListRsp;
import com.quavivex.android.sfreader.data.SubscribeContent;
import com.quavivex.android.sfreader.data.SubscribepackproductBySSO;
import com.quavivex.android.sfreader.data.SupportComment;
import com.quavivex.android.sfreader.data.SupportPrice;
import com.quavivex.android.sfreader.data.SystemBookmark;
import com.quavivex.android.sfreader.data.UserBookExcerpt;
import com.quavivex.android.sfreader.data.UserBookmark;
import com.quavivex.android.sfreader.data.UserComment;
import com.quavivex.android.sfreader.data.UserInfo;
import com.quavivex.android.sfreader.data.WelcomeImageInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.AddBookmarkHandler;
import com.quavivex.android.sfreader.net.parser.AdvertisingInfoHandler;
import com.quavivex.android.sfreader.net.parser.AdvertisingListHandler;
import com.quavivex.android.sfreader.net.parser.AuthenticateByIsmiHandler;
import com.quavivex.android.sfreader.net.parser.AuthenticateHandler;
import com.quavivex.android.sfreader.net.parser.AuthorInfoHandler;
import com.quavivex.android.sfreader.net.parser.BeGiftBookByUserPhonenoHandler;
import com.quavivex.android.sfreader.net.parser.BlockContentHandler;
import com.quavivex.android.sfreader.net.parser.BookExcerptHandler;
import com.quavivex.android.sfreader.net.parser.CatalogContentHandler;
import com.quavivex.android.sfreader.net.parser.CatalogListHandler;
import com.quavivex.android.sfreader.net.parser.CatalogNameHandler;
import com.quavivex.android.sfreader.net.parser.ChannelInfoHandler;
import com.quavivex.android.sfreader.net.parser.ChannelRecommendCatalogHandler;
import com.quavivex.android.sfreader.net.parser.ChapterInfoHandler;
import com.quavivex.android.sfreader.net.parser.ChapterListHandler;
import com.quavivex.android.sfreader.net.parser.CheckBusinessStateHandler;
import com.quavivex.android.sfreader.net.parser.CheckMessageUpdateHandler;
import com.quavivex.android.sfreader.net.parser.CheckRegisterInfoHandler;
import com.quavivex.android.sfreader.net.parser.CheckUpdateHandler;
import com.quavivex.android.sfreader.net.parser.CommentHandle;
import com.quavivex.android.sfreader.net.parser.CommentHandler;
import com.quavivex.android.sfreader.net.parser.ConsumeRecordHandler;
import com.quavivex.android.sfreader.net.parser.ContentCoverHandler;
import com.quavivex.android.sfreader.net.parser.ContentFromSeriesHandler;
import com.quavivex.android.sfreader.net.parser.ContentInfoHandler;
import com.quavivex.android.sfreader.net.parser.ContentProductInfoHandler;
import com.quavivex.android.sfreader.net.parser.ContentUserBookmarkHandler;
import com.quavivex.android.sfreader.net.parser.CreateSubscribeOrderIdHandler;
import com.quavivex.android.sfreader.net.parser.CustomCatalogHandler;
import com.quavivex.android.sfreader.net.parser.CustomLoginPageHandler;
import com.quavivex.android.sfreader.net.parser.DownloadCaontentHandler;
import com.quavivex.android.sfreader.net.parser.EmpOrderCreateHandler;
import com.quavivex.android.sfreader.net.parser.EntranceCatalogInfoHandler;
import com.quavivex.android.sfreader.net.parser.EntranceChannelInfoHandler;
import com.quavivex.android.sfreader.net.parser.FaceUploadHandler;
import com.quavivex.android.sfreader.net.parser.FavoriteHandler;
import com.quavivex.android.sfreader.net.parser.GetActiveiteInfoHandler;
import com.quavivex.android.sfreader.net.parser.GetBespokenInfoHandler;
import com.quavivex.android.sfreader.net.parser.GetBoundsByUserIdHandler;
import com.quavivex.android.sfreader.net.parser.GetContentContextHandler;
import com.quavivex.android.sfreader.net.parser.GetFreeContentHandler;
import com.quavivex.android.sfreader.net.parser.GetHotSearchRankHandler;
import com.quavivex.android.sfreader.net.parser.GetLoginPageInfoHandler;
import com.quavivex.android.sfreader.net.parser.GetMessageHandler;
import com.quavivex.android.sfreader.net.parser.GetNoticeHandler;
import com.quavivex.android.sfreader.net.parser.GetReadTagsHandler;
import com.quavivex.android.sfreader.net.parser.GetSecretKeyHandler;
import com.quavivex.android.sfreader.net.parser.GetSendPhoneNumberHandler;
import com.quavivex.android.sfreader.net.parser.GetSysGiftReadPointInfoHandler;
import com.quavivex.android.sfreader.net.parser.GetZhengQiPackHandler;
import com.quavivex.android.sfreader.net.parser.HotSearchInfoHandler;
import com.quavivex.android.sfreader.net.parser.MdnFromIMSIHandler;
import com.quavivex.android.sfreader.net.parser.MultiSpecifiedRankHandler;
import com.quavivex.android.sfreader.net.parser.NewBooksHandler;
import com.quavivex.android.sfreader.net.parser.NextFromSeriesHandler;
import com.quavivex.android.sfreader.net.parser.OrderedContentInfoHandler;
import com.quavivex.android.sfreader.net.parser.PackProductForVIPHandler;
import com.quavivex.android.sfreader.net.parser.PackProductInfoHandler;
import com.quavivex.android.sfreader.net.parser.PackProductSubscriptionListHandler;
import com.quavivex.android.sfreader.net.parser.PeriodContentHandler;
import com.quavivex.android.sfreader.net.parser.PersonalizeRecommendHandler;
import com.quavivex.android.sfreader.net.parser.PointConvertHandler;
import com.quavivex.android.sfreader.net.parser.PointRuleInfoHandler;
import com.quavivex.android.sfreader.net.parser.PropertyChangeHandler;
import com.quavivex.android.sfreader.net.parser.QueryIsBespokenHandler;
import com.quavivex.android.sfreader.net.parser.RankChannelsHandler;
import com.quavivex.android.sfreader.net.parser.RankContentInfoHandler;
import com.quavivex.android.sfreader.net.parser.RankListInfoHandler;
import com.quavivex.android.sfreader.net.parser.ReadPointCardConvertHandler;
import com.quavivex.android.sfreader.net.parser.ReadPointCardHandler;
import com.quavivex.android.sfreader.net.parser.RechargeHistoryHandler;
import com.quavivex.android.sfreader.net.parser.RecommendChannelHandler;
import com.quavivex.android.sfreader.net.parser.RecommendInfoHandler;
import com.quavivex.android.sfreader.net.parser.RedirectOrderHandler;
import com.quavivex.android.sfreader.net.parser.RegisterByIsmiAndCodeHandler;
import com.quavivex.android.sfreader.net.parser.RegisterByUserPhoneCodeHandler;
import com.quavivex.android.sfreader.net.parser.SSOMessageHandler;
import com.quavivex.android.sfreader.net.parser.SearchContentHandler;
import com.quavivex.android.sfreader.net.parser.SecurityCodeValidateHandler;
import com.quavivex.android.sfreader.net.parser.SmsRechargeHandler;
import com.quavivex.android.sfreader.net.parser.SmsSubscribeHandler;
import com.quavivex.android.sfreader.net.parser.SpecialSubjectInfoHandler;
import com.quavivex.android.sfreader.net.parser.SpecifiedRankHandler;
import com.quavivex.android.sfreader.net.parser.SpecifiedRecommendHandler;
import com.quavivex.android.sfreader.net.parser.StartImageHandler;
import com.quavivex.android.sfreader.net.parser.SubjectListHandler;
import com.quavivex.android.sfreader.net.parser.SubjectMoreHandler;
import com.quavivex.android.sfreader.net.parser.SubmitCommentHandler;
import com.quavivex.android.sfreader.net.parser.SubscribeContentHandler;
import com.quavivex.android.sfreader.net.parser.SubscribepackproductHandler;
import com.quavivex.android.sfreader.net.parser.SupportCommentHandler;
import com.quavivex.android.sfreader.net.parser.SupportPriceHandler;
import com.quavivex.android.sfreader.net.parser.UnsubscribepackproductHandler;
import com.quavivex.android.sfreader.net.parser.UserBookmarkHandler;
import com.quavivex.android.sfreader.net.parser.UserInfoHandle;
import com.quavivex.android.sfreader.net.parser.UserScoreHandle;
import com.quavivex.android.sfreader.net.parser.UserSignInHandler;
import com.quavivex.android.sfreader.net.parser.WapRecommendContentHandler;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.UserUtil;
import com.quavivex.android.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpStatus;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


/**
 * Every request method here follows the same steps: fill a RequestData, send it through connect,
 * check the ResponseData, then parse it with a handler. Most methods report failure by returning
 * null or false. getChapterInfo, addUserBookmark and getConsumeHistoryList throw instead, so
 * callers can tell a missing response from a bad result code.
 * <p>
 * 数据处理基类
 * <p>
 * Each request method follows the same steps. It builds a RequestData, sends it through connect,
 * and treats a null reply as a server error. A non-"0" result code becomes a ResultCodeException,
 * and methods returning boolean report both cases as false. Subclasses supply context, paths,
 * message text and user-state storage.
 * <p>
 * 数据获取
 *
 * <p>
 * Base for the network endpoints. Each method fills a RequestData, sends it through connect and
 * then handles failure in one of two ways. Methods that declare exceptions throw
 * ServerErrException when there is no response and ResultCodeException when the result is bad. The
 * other methods hide every failure behind false, null or an empty list.
 * <p>
 * 联网整合实现类
 */
public abstract class DataProcess {
	private static final String TAG = DataProcess.class.getSimpleName();
	/**
	 * Set once in the constructor from getHttpConnect. Nearly every request method sends through
	 * this connector; getRecommendInfo and userSignIn instead ask getHttpConnect for a connector
	 * on each call.
	 */
	private DataConnectInterface connect;
	
	protected Context context;
	
	/**
	 * getHttpConnect is called from this super constructor before this.context is assigned, and
	 * before any subclass instance fields are initialised. An override must therefore rely on its
	 * Context parameter and not on the context field or its own fields, which are still unset at
	 * that point.
	 */
	public DataProcess(Context context){
		connect = getHttpConnect(context);
		this.context = context;
	}
	
	/**
	 * Encodes the string as UTF-8 and runs a namespace-aware SAX parse into the handler. Parser
	 * setup, SAX and IO exceptions are all logged and swallowed, so the caller then reads whatever
	 * the handler had gathered before the failure, which may be nothing. The result XML is printed
	 * only after a parse completes.
	 */
	protected void parserXml(DefaultHandler handler, String xmlData){
		SAXParserFactory factory;
		SAXParser parser;
		InputStream is;
		try {
			is = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
			factory = SAXParserFactory.newInstance();
			// Handlers match tags on localName, which the parser reports only when namespace aware.
			factory.setNamespaceAware(true);
			// Turning off external general and parameter entities stops the parser from resolving
			// entity declarations that point outside the response text. Both features must be set
			// before newSAXParser, because the factory applies them only to parsers it creates
			// afterwards.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			parser.parse(is, handler);
			is.close();
			// This overload logs after parsing, so a document that fails to parse is never printed
			// here. The ByteArrayBuffer overload logs first instead.
			print(xmlData);
		} catch (ParserConfigurationException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (SAXException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "parserXml", e);
		}
	}
	
	/**
	 * resultContent is a ByteArrayBuffer, so this call goes to the buffer overload. That overload
	 * returns at once when the body is null or empty. Methods that accept a response on isStatusOK
	 * alone can therefore reach a parse that never feeds the handler.
	 */
	protected void parserXml(DefaultHandler handler, ResponseData data){
		parserXml(handler, data.resultContent);
	}
	
	/**
	 * A null or zero-length buffer returns before any parser is built, and the handler receives no
	 * SAX events. The raw bytes come from getByteArrayInputStream, which lets a subclass wrap or
	 * transform them before parsing. Errors are logged and swallowed, as in the String overload.
	 */
	public void parserXml(DefaultHandler handler, ByteArrayBuffer bab){
		if(null == bab || bab.length() == 0){
			return;
		}
		SAXParserFactory factory;
		SAXParser parser;
		InputStream is;
		try {
			// Printing before the parse means a body that later fails to parse is still visible in
			// debug logs.
			print(bab);
			is = getByteArrayInputStream(bab.toByteArray());
			factory = SAXParserFactory.newInstance();
			// Handlers match tags on localName, which the parser reports only when namespace aware.
			factory.setNamespaceAware(true);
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
	 * Same flow as the buffer overload, except that the bytes pass through
	 * ChangeLanguageUtil.changeNetworkString, which returns the stream the parser reads.
	 * getChapterInfo is the only method here that uses this overload.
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
			// Handlers match tags on localName, which the parser reports only when namespace aware.
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			parser.parse(is, handler);
			is.close();
			// Requests a collection once the parse ends and the byte copy is no longer reachable.
			// The runtime may ignore the hint, and nothing afterwards depends on it.
			System.gc();
		} catch (ParserConfigurationException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (SAXException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "parserXml", e);
		}
	}
	
	/**
	 * Hook used only by the ByteArrayBuffer overload of parserXml. The default wraps the array
	 * directly, with no copy or decoding.
	 */
	protected ByteArrayInputStream getByteArrayInputStream(byte[] data){
		return new ByteArrayInputStream(data);
	}
	
	/**
	 * Returns at once when LogUtil.DEBUG is false, so release builds skip decoding the whole body
	 * into a String. When DEBUG is true, the bytes are decoded as UTF-8 and passed to
	 * print(String).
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
	
	/**
	 * Takes no DEBUG check of its own, so callers that pass a String, such as the String overload
	 * of parserXml, rely on LogUtil.i's own filtering. Any exception thrown while logging is
	 * caught, so logging can never abort a parse.
	 */
	protected void print(String xmlData){
		try{
			LogUtil.i(TAG, "result xml " + xmlData);
		} catch (Exception e){
			LogUtil.e(TAG, "print", e);
		}
	}
	
	/**
	 * Decodes the whole buffer as UTF-8. It returns null for a null buffer and also when decoding
	 * throws, so callers cannot tell those two cases apart.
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
	 * A result code of "0" is enough here; the body is not required, as it is with isValid. The
	 * connector is marked as a ctwap login first, and then the authentication fields are parsed
	 * and stored. Any other outcome, including a null response, returns false and writes nothing.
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
	 * Parses the authentication reply and pushes client info, user ID, phone number, guest ID and
	 * the new-user flag into subclass storage, in that order. It is shared by register, both
	 * authenticate overloads and getGuestIdentity.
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
	 * When forComment is true, the guest ID and guest name go to the comment-guest setters and the
	 * regular guest ID is left as it was. When it is false, this behaves like the single-argument
	 * version. Client info, user ID, phone number and the new-user flag are written in both cases.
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
	 * Parses the same response a second time, now with PropertyChangeHandler, and passes the
	 * parsed change together with the caller's action to Utils.notifyPropertyChange. Callers
	 * invoke it only when their first-today flag was true when the request was built, so the
	 * server was asked to include that data.
	 */
	private void processPropertyChange(ResponseData responseData, Utils.PROPERTY_CHANGE_ACTION action){
		PropertyChangeHandler handler = new PropertyChangeHandler();
		parserXml(handler, responseData);
		Utils.notifyPropertyChange(action, handler.getProptertyChange());
	}
	
	/**
	 * Guests, as reported by ClientInfoUtil.isGuest(false), never count as a first login. Any
	 * other user counts when the stored last-login time is not today according to Utils.isToday.
	 * Nothing in this class updates that time; it is only read here.
	 */
	private boolean isFirstLoginToday(){
		if(ClientInfoUtil.isGuest(false)){
			return false;
		}
		return !Utils.isToday(PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getLastLoginTime());
	}
	
	/**
	 * Same rule as isFirstLoginToday, but it uses ClientInfoUtil.isGuest() with no argument and
	 * the stored last-comment time. submitComment sends the result in its request and later uses
	 * it to decide whether to process a property change.
	 */
	private boolean isFirstCommentToday(){
		if (ClientInfoUtil.isGuest()) {
			return false;
		}
		return !Utils.isToday(PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getLastCommentTime());
	}
	
	/**
	 * Same rule, using the last-read time. getContentInfo consults it only when the caller asks
	 * for chapter statistics.
	 */
	private boolean isFirstReadToday(){
		if (ClientInfoUtil.isGuest()) {
			return false;
		}
		return !Utils.isToday(PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getLastReadTime());
	}

	/**
	 * The outcomes, in order: a null response returns false. A response whose HTTP status is not
	 * 200 returns true without touching any stored state. Status 200 with result code "0" stores
	 * the login and, on the first login of the day, sends the LOGIN property change. Any other
	 * code returns false. For example, HTTP 503 yields true while HTTP 200 with code "2050" yields
	 * false.
	 */
	public boolean authenticate() {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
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

	/**
	 * Sends the given user ID instead of the cached one, and unlike the no-argument version it has
	 * no shortcut for a non-200 status. Success follows the same storage steps. A null response,
	 * or one of the five codes checked below, throws ServerErrException; every other code returns
	 * false.
	 */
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
		// Only these codes become a ServerErrException, with the message "result code:" plus the
		// code. A null response produces "result code:Network Error". For example, "3010" throws,
		// while "2001" falls through to the false return.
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
	
	/**
	 * Sends the current client version and returns the parsed ClientInfo. A null response, a
	 * non-zero code or a missing body all return null.
	 */
	public ClientInfo checkUpdate(){
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.checkUpdate(getCurrentClientVersion());
		requestData.action = "checkUpdate";
		requestData.actionName = "获取客户端更新信息";
		ResponseData responseData = connect.connection(requestData);
		if(responseData != null && isValid(responseData)){
			CheckUpdateHandler handler = new CheckUpdateHandler();
			parserXml(handler, responseData);
			return handler.getClientInfo();
		}
		return null;
	}
	
	public ContentInfo getContentInfo(String contentID) throws ResultCodeException, ServerErrException{
		// Convenience overload with no start chapter, no protocol type and no statistics. It never
		// notifies a property change.
		return getContentInfo(contentID, null, null, false, false);
	}
	
	public ContentInfo getContentInfo(String contentID, boolean isStatisticChapter, boolean isReading) throws ResultCodeException, ServerErrException {
		// Passes a null protocol type. isStatisticChapter decides whether the first-read-today
		// check runs at all, and isReading picks which property-change action is reported.
		return getContentInfo(contentID, null, null, isStatisticChapter, isReading);
	}
	
	public ContentInfo getContentInfoNoCatalog(String contentID, boolean isStatisticChapter, boolean isReading) throws ResultCodeException, ServerErrException {
		// The "NoCatalog" variants differ from the plain ones only by sending protocol type "2".
		// startChapterID stays null.
		return getContentInfo(contentID, null, "2", isStatisticChapter, isReading);
	}
	
	public ContentInfo getContentInfoNoCatalog(String contentID) throws ResultCodeException, ServerErrException{
		return getContentInfo(contentID, null, "2", false, false);
	}
	
	/**
	 * Returns the raw response with no null, code or body checks and no parsing. The caller must
	 * do all of that. It sends start chapter "0" and never asks for property-change data, and it
	 * sets no actionName, path or pathRecord, unlike the parsing variants.
	 */
	public ResponseData getContentInfoResponseData(String contentID) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getContentInfo("1", contentID, null, "0", null, false);
		requestData.action = "getContentInfo";
		requestData.useGzip = true;
		return connect.connection(requestData);
	}
	
	/**
	 * Same as getContentInfoResponseData, but with protocol type "2". The response still comes
	 * back unchecked.
	 */
	public ResponseData getContentInfoResponseDataNoCatalog(String contentID) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getContentInfo("1", contentID, null, "0", "2", false);
		requestData.action = "getContentInfo";
		requestData.useGzip = true;
		return connect.connection(requestData);
	}
	
	/**
	 * Shared body of the public getContentInfo variants. Property-change data is requested only
	 * when isStatisticChapter is true and it is the first read today. When it is, the handler is
	 * told before the parse to collect that data, and afterwards it is reported as READ or
	 * BOOK_INFO. A null response throws ServerErrException; a missing body or non-zero code throws
	 * ResultCodeException.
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
		// getContentInfoPath and getPathRecord are subclass hooks. The default path hook returns
		// null, so the request carries a null path unless the subclass overrides it.
		requestData.path = getContentInfoPath();
		requestData.pathRecord = getPathRecord();
		requestData.useGzip = true;
		ResponseData responseData = connect.connection(requestData);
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
		// The rewrite happens before the object is returned, so callers never see a magazine whose
		// magazineType is streaming; they see the stream content type instead. The null check
		// covers a handler that parsed no content element.
		if (contentInfo != null && ContentInfo.CONTENT_TYPE_MAGAZINE.equals(contentInfo.contentType) && contentInfo.magazineType == ContentInfo.TYPE_MAGAZINE_STREAMING) {
			// 内容类型为 3 且 magazineType 为 2 时，内容类型改为 6
			contentInfo.contentType = ContentInfo.CONTENT_TYPE_MAGAZINE_STREAM;
		}
		if(sendPropertyChangeInfo){
			// For example, opening a book from the reader with isReading true reports READ.
			// Opening the detail page with isReading false reports BOOK_INFO. Both happen only on
			// the first read of the day.
			Utils.PROPERTY_CHANGE_ACTION action = isReading ? Utils.PROPERTY_CHANGE_ACTION.READ : Utils.PROPERTY_CHANGE_ACTION.BOOK_INFO;
			Utils.notifyPropertyChange(action, handler.getPropertyChange());
		}
		return contentInfo;
	}
	
	/**
	 * Passes a fixed all-zero string as the first argument to RequestMessage.getCatalogList. It
	 * throws ServerErrException for a null response and ResultCodeException for a bad code or a
	 * missing body.
	 */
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
	
	/**
	 * channelID is used only to pick the action and is never put into the payload. An empty or
	 * null ID, or any value other than "2" or "3", uses getCatalogContent. For example, "2" and
	 * "3" go to getSeriesListContent, and "5" goes to getCatalogContent. startID and count are
	 * sent as given.
	 */
	public CatalogContent getCatalogContent(String channelID, String profession, int startID, int count) throws ServerErrException, ResultCodeException{
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCatalogContent(profession, startID, count);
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
	 * Needs only result code "0", with no body, and parses nothing. It either returns true or
	 * throws, so a false return never happens.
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
	
	/**
	 * Same contract as submitVote, plus an action record from getActionRecord("submit_mark")
	 * attached as pathRecord.
	 */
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
	
	/**
	 * The first-comment-today flag is computed once, sent inside the request, and reused
	 * afterwards. The comment ID is read from the first parse. The property-change parse runs only
	 * when the flag was true, so the server's reply is interpreted the way the request asked for.
	 * Returns the server-assigned comment ID, which may be null if the handler found none.
	 */
	public String submitComment(String contentID, String chapterID, String value, String title, String catalogTitle) throws ServerErrException, ResultCodeException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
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
	
	/**
	 * Returns true on code "0". Code "2028" gets its own message from getAddFavoriteOverLimitTip;
	 * every other code uses the generic result string. A null response throws ServerErrException
	 * rather than returning false.
	 */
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
			if(responseData.resultCode.equals("2028")){
				throw new ResultCodeException(getAddFavoriteOverLimitTip(context), responseData.resultCode);
			}
			throw newResultCodeException(context, responseData.resultCode);
		}
	}
	
	/**
	 * Never throws. A null response and a non-zero code both return false, so callers cannot tell
	 * a network failure from a server refusal.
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
	
	/**
	 * Sends all IDs in one POST, and success is all or nothing from the caller's view: one "0"
	 * code means true. Failure returns false, never throws.
	 */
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
	
	/**
	 * Same contract as deleteFavorite, with no arguments; RequestMessage.deleteAllFavorite builds
	 * the payload.
	 */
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
	
	/**
	 * Pages through favorites from startCount for count items. Throws ServerErrException on a null
	 * response and ResultCodeException on a bad code or missing body.
	 */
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

	/**
	 * Returns null for any failure, including a null response, a non-zero code or a missing body.
	 * Otherwise it returns the CommentRsp the handler built for the requested page.
	 */
	public CommentRsp getComment(String bookId, boolean orderByTime,
			int pageIndex, int pageSize) {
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

	/**
	 * Returns null on any failure. Otherwise it returns the single RankInfo parsed for the given
	 * layout and page.
	 */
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

	/**
	 * Requests a gzip-compressed reply. Returns null on any failure, or the parsed chapter list in
	 * the given order.
	 */
	public ChapterListData getChapterList(String bookId, int order) {
		ChapterListData result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getChapterList(bookId, order);
		request.action = "getChapterList";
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
	 * Starts at chapterId and asks for listSize entries, with gzip. Returns null on any failure.
	 */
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
		// canBuy false means the request carries a null client agent and a null user ID.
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
		// When canBuy is true, the request also carries the client agent and the cached user ID;
		// otherwise both stay null. getChapterInfoPath can redirect the path. Failures throw:
		// ServerErrException for no response, ResultCodeException for a bad code or missing body.
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		String clientAgent = null;
		String userId = null;
		if (canBuy) {
			clientAgent = getClientAgent();
			userId = getUserIDFromCache();
		}
		request.sendData = RequestMessage.getChapterInfo(bookId, chapterId,
				contentId, clientAgent, userId);
		request.action = "getChapterInfo";
		request.actionName = "获取内容章节内容";
		request.path = getChapterInfoPath();
		ResponseData response = connect.connection(request);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		ChapterInfoHandler mh = new ChapterInfoHandler();
		// This is the only parse in the class that goes through parserXmlWithLanguage, so chapter
		// text passes through ChangeLanguageUtil before the handler sees it. The raw buffer is
		// passed directly, which skips the ResponseData overload.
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
		// POSTs position and excerpt fields and returns the new bookmark ID. Errors throw instead
		// of returning null, so a null return can only come from a handler that found no ID.
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.addUserBookmark(bookId, chapterId,
				contentId, offset, title, overview);
		request.action = "addUserBookmark";
		request.actionName = "添加用户书签";
		request.pathRecord = getActionRecord("add_user_bookmark");
		ResponseData response = connect.connection(request);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		} else if (!isValid(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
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
		// Same request as addUserBookmark under the system-bookmark action, but without a content
		// ID. Every failure returns null, so callers cannot distinguish a network error from a
		// rejected code.
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.addSystemBookmark(bookId, chapterId,
				offset, title, overview);
		request.action = "addSystemBookmark";
		request.actionName = "添加系统书签";
		request.pathRecord = getActionRecord("add_system_bookmark");
		ResponseData response = connect.connection(request);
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
		// True only for a non-null response with code "0"; no body is needed. The same
		// single-expression contract applies to every delete method down to
		// deleteMultiUserBookmark.
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.deleteBookmark(bookMarkId);
		request.action = "deleteBookmark";
		request.actionName = "删除书签";
		ResponseData response = connect.connection(request);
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
		// The content ID is given to the handler's constructor as well as sent in the request, so
		// the parsed ContentBookmark is tied to the requested content. Returns null on any
		// failure.
		ContentBookmark result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getContentUserBookmark(contentId,
				start, amount);
		request.action = "getContentUserBookmark";
		request.actionName = "获取内容全部用户书签";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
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
		// Unlike the user-bookmark version, success here is judged only by HTTP status 200. The
		// result code is not consulted, so a 200 reply with a non-zero code still returns true.
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage
				.deleteMultiSystemBookmark(systemBookmarks);
		request.action = "deleteMultiSystemBookmark";
		request.actionName = "删除多个系统书签";
		ResponseData response = connect.connection(request);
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
		// Returns false for a null response or a non-zero code, and true only for code "0". It
		// never throws.
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.submitFeedback(message);
		request.action = "submitFeedback";
		request.actionName = "提交反馈意见";
		ResponseData response = connect.connection(request);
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
		// Two result codes are involved. The transport code must be "0" with a body, and the
		// method then returns the result code parsed from inside that body. Any transport failure
		// returns null.
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.getEmpSecurityCodeValidate(mobile,
				empSecurityCode);
		request.action = "empSecurityCodeValidate";
		request.actionName = "emp安全码验证";
		ResponseData response = connect.connection(request);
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
		// Returns null on any failure. Otherwise it returns the parsed UserInfo.
		UserInfo result = null;
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getUserInfo();
		request.action = "getUserInfo";
		request.actionName = "获取用户信息";
		ResponseData r = connect.connection(request);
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
		// POSTs the whole UserInfo. Returns true only for result code "0"; a null response gives
		// false.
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
		// Builds a six-calendar-month window. If run on the 20th of month M, the end is that day
		// and the start is the 1st of month M-5. Both are formatted as yyyyMMdd in the device's
		// default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// 结束时间:系统当前时间
		Date endDate = new Date();
		String endTime = dateFormat.format(endDate);
		// 开始时间:往前5个月那个月的1号
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endDate);
		calendar.add(Calendar.MONTH, -5);
		calendar.set(Calendar.DATE, 1);
		String startTime = dateFormat.format(calendar.getTime());

		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.requestConsumeRecord(startTime,
				endTime, "1", "10000");
		request.action = "getConsumeHistoryList";
		request.actionName = "获取消费记录";
		request.pathRecord = getPathRecord();
		ResponseData response = connect.connection(request);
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
		// Returns null on any failure. Otherwise it returns the parsed score item.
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
		// tag, maxCount and reqCount pass straight into the request. Returns null on any failure.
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
		// A null tag leaves tag selection to RequestMessage. getMessageWithTag passes "2" instead.
		return getMessage(type, null);
	}

	public MessageRecordCount getMessageWithTag(String type) {
		return getMessage(type, "2");
	}

	/**
	 * Fetches one fixed page of up to 1000 messages. While the handler parses, the callback stores
	 * each message's timestamp under its type through putMessageTimestamp. Those writes happen
	 * during the parse, even if the caller later discards the returned count. Returns null on any
	 * failure, in which case no timestamps are written.
	 */
	public MessageRecordCount getMessage(String type, String tag) {
		RequestData request = new RequestData();
		request.requestMethod = "GET";
		request.sendData = RequestMessage.getMessage(false, false,
				1,
				1000, "0", type, tag);
		request.action = "getMessage";
		request.actionName = "获取站内消息";
		ResponseData response = connect.connection(request);
		if (response != null && isValid(response)) {
			GetMessageHandler.CacheMessageTimestampInterface callback = new GetMessageHandler.CacheMessageTimestampInterface() {

				@Override
				public void messageType(int messageType, String timestamp) {
					putMessageTimestamp(messageType, timestamp);
				}

				@Override
				public void unkonwMessageType(String timestamp) {
					// 未知类型时同时记录到类型6、7、8
					putMessageTimestamp(Message.MESSAGE_TYPE_RECOMMED, timestamp);
					putMessageTimestamp(Message.MESSAGE_TYPE_MY_UPDATE, timestamp);
					putMessageTimestamp(Message.MESSAGE_TYPE_NOTICE, timestamp);
				}
			};
			// The handler starts with MESSAGE_TYPE_UNKONE as its initial type, and the anonymous
			// callback above decides where each timestamp is stored.
			GetMessageHandler messageHandler = new GetMessageHandler(
					GetMessageHandler.MESSAGE_TYPE_UNKONE, callback);
			parserXml(messageHandler, response);
			return messageHandler.getMessageRecordCount();
		}
		return null;
	}

	/**
	 * 删除站内消息
	 */

	public boolean deleteMessage(ArrayList<String> messages) {
		// POSTs all IDs together. Returns true only for result code "0".
		RequestData request = new RequestData();
		request.requestMethod = "POST";
		request.sendData = RequestMessage.deleteMessage(messages);
		request.action = "deleteMessage";
		request.actionName = "删除站内消息";
		ResponseData response = connect.connection(request);
		return response != null ? isStatusOK(response) : false;
	}

	/**
	 * Returns null on failure rather than an empty list.
	 */
	public ArrayList<HotSearchItem> getHotSearchInfo(int start, int count) {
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

	/***************         搜索相关        ******************/
	public SearchContent searchContent(String appkey, String searchWord, boolean isHot) {
		SearchContent searchContent = new SearchContent();
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = appkey;
		requestData.action = "searchContent";
		requestData.actionName = "搜索内容";
		requestData.path = searchContentPath();
		requestData.pathRecord = getPathRecord();
		
		if (!TextUtils.isEmpty(searchWord)) {
			try {
				requestData.searchWord = "?ishot=" + (isHot ? "1" : "0")
						+ "&searchword=" + URLEncoder.encode(searchWord, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// If encoding throws, searchWord stays unset and the request is still sent without
				// the query string.
				e.printStackTrace();
			}
		}
		requestData.useGzip = true;
		ResponseData responseData = connect.connection(requestData);
		if (responseData != null && isValid(responseData)) {
			SearchContentHandler searchContentHandler = new SearchContentHandler();
			parserXml(searchContentHandler, responseData);
			searchContent = searchContentHandler.getSearchContent();
		}
		return searchContent;
	}
	
	/***************         下载相关        ******************/
	public DownloadInfo downloadContent(String sessionId, String contentID,
			String contentName, String authorName) {
		// Only the session and content IDs are sent. The content name and author name come from
		// the caller and are copied onto the parsed DownloadInfo afterwards, so they reflect what
		// the caller passed, not what the server returned. Returns null on any failure.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.downloadContent(sessionId,
				contentID);
		requestData.action = "downloadContent";
		requestData.actionName = "获取下载内容信息";
		ResponseData responseData = connect.connection(requestData);
		DownloadInfo downloadInfo = null;
		if (responseData != null && isValid(responseData)) {
			DownloadCaontentHandler downloadCaontentHandler = new DownloadCaontentHandler();
			parserXml(downloadCaontentHandler, responseData);
			downloadInfo = downloadCaontentHandler.getDownloadInfo();
			if (downloadInfo != null) {
				downloadInfo.contentID = contentID;
				downloadInfo.contentName = contentName;
				downloadInfo.authorName = authorName;
			}
		}
		return downloadInfo;
	}

	/***************         推荐相关        ******************/
	public boolean recommendedContent(String appkey, String recommended_number,
			String number_code, String summary) {
		// Returns true only for a non-null response with code "0".
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.recommendedContent(appkey,
				recommended_number, number_code, summary);
		requestData.action = "recommendedContent";
		requestData.actionName = "推荐内容";
		ResponseData responseData = connect.connection(requestData);
		return (responseData != null && isStatusOK(responseData));
	}

	/***************         包月订购相关        ******************/
	public String subscribepackproduct(String productid) {// productid
		// Returns only the SSOURL field of the parsed subscription data. Returns null for a null
		// response, a non-zero code or a missing body.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribepackproduct(productid);
		requestData.action = "subscribepackproduct";
		requestData.actionName = "包月订购";
		ResponseData responseData = connect.connection(requestData);
		if (responseData != null && isValid(responseData)) {
			SubscribepackproductHandler subscribepackproductHandler = new SubscribepackproductHandler();
			parserXml(subscribepackproductHandler, responseData);
			return subscribepackproductHandler.getRespData().SSOURL;
		}

		return null;
	}

	/***************         包月订购SSO相关        ******************/
	public SubscribepackproductBySSO subscribepackproductBySSO(String productid) {// productid
		// Same request payload as subscribepackproduct, but under the SSO action and with the
		// "subscribe_package_sso" action record. It returns the whole parsed object instead of
		// just its URL.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribepackproduct(productid);
		requestData.action = "subscribepackproductBySSO";
		requestData.actionName = "包月订购SSO";
		requestData.pathRecord = getActionRecord("subscribe_package_sso");
		ResponseData responseData = connect.connection(requestData);
		if (responseData != null && isValid(responseData)) {
			SubscribepackproductHandler subscribepackproductHandler = new SubscribepackproductHandler();
			parserXml(subscribepackproductHandler, responseData);
			return subscribepackproductHandler.getRespData();
		}
		return null;
	}

	/***************         包月退订相关        ******************/
	public String unsubscribepackproduct(String productid) {// productid
		// Returns the request URL parsed from a valid reply, or null on any failure.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.unsubscribepackproduct(productid);
		requestData.action = "unsubscribepackproduct";
		requestData.actionName = "包月退订";
		requestData.pathRecord = getActionRecord("unsubscribe_package_sso");
		ResponseData responseData = connect.connection(requestData);
		if (responseData != null && isValid(responseData)) {
			UnsubscribepackproductHandler unsubscribepackproductHandler = new UnsubscribepackproductHandler();
			parserXml(unsubscribepackproductHandler, responseData);
			return unsubscribepackproductHandler.getRequestURL();
		}
		return null;
	}

	/***************         获取内容产品详情相关        ******************/

	public ContentProductInfo getContentProductInfo(String contentProductId,
			String productType) {
		// Returns null on any failure. Otherwise it returns the parsed ContentProductInfo.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getContentProductInfo(
				contentProductId, productType);
		requestData.action = "getContentProductInfo";
		requestData.actionName = "获取内容产品信息";
		ResponseData responseData = connect.connection(requestData);
		ContentProductInfo contentProductInfo = null;
		if (responseData != null && isValid(responseData)) {
			ContentProductInfoHandler contentProductInfoHandler = new ContentProductInfoHandler();
			parserXml(contentProductInfoHandler, responseData);
			contentProductInfo = contentProductInfoHandler
					.getContentProductInfo();
		}
		return contentProductInfo;
	}

	/***************         获得总部订单号相关        ******************/
	public EmpOrderCreateHandler.EmpOrderCreateInfo getEmpCreateInfo(String sessionID,
			String contentID, String catalogID, String contentProductid,
			String contentProducttype, String channel)
			throws ResultCodeException {
		// Although it declares ResultCodeException, no branch here throws it. Every failure,
		// including a null response or a bad code, returns null.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.getEmpOrderCreate(sessionID,
				contentID, catalogID, contentProductid, contentProducttype,
				channel);
		requestData.action = "empOrderCreate";
		requestData.actionName = "获取订单号";
		ResponseData responseData = connect.connection(requestData);
		EmpOrderCreateHandler.EmpOrderCreateInfo empOrderCreateInfo = null;
		if (responseData != null && isValid(responseData)) {
			EmpOrderCreateHandler empOrderCreateHandler = new EmpOrderCreateHandler();
			parserXml(empOrderCreateHandler, responseData);
			empOrderCreateInfo = empOrderCreateHandler.getEmpOrderCreateInfo();
		}
		return empOrderCreateInfo;
	}

	/***************         订购内容相关        ******************/

	public SubscribeContent subscribeContent(String sessionID,
			String contentProductID, String chapterID)
			throws ResultCodeException, ServerErrException {
		// A null response throws ServerErrException with the purchase-failure tip. Code "2029"
		// throws with the already-ordered tip. Any other bad code, or a missing body, throws with
		// the generic result string. On success it returns the parsed SubscribeContent.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribeContent(sessionID,
				contentProductID, chapterID);
		requestData.action = "subscribeContent";
		requestData.actionName = "订购内容";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			// 处理服务器错误
			throw new ServerErrException(
					getBookContentBuyResultFaultTip(context));
		} else {
			if (isValid(responseData)) {
				SubscribeContentHandler subscribeContentHandler = new SubscribeContentHandler();
				parserXml(subscribeContentHandler, responseData);
				return subscribeContentHandler.getSubscribeContent();
			} else {
				if (responseData.resultCode.equals("2029")) {
					throw newResultCodeException(
							getBookContentBuyOrderedTip(context),
							responseData.resultCode);
				} else {
					throw newResultCodeException(context,
							responseData.resultCode);
				}
			}
		}
	}

	/**
	 * Same error mapping as subscribeContent, including the special handling of "2029". It uses
	 * the SSO payload, the getBuyPath hook and the "order_content_sso" action record.
	 */
	public SubscribeContent subscribeContentSSO(String sessionID,
			String operationBrand, String chapterID, String contentName)
			throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribeContentSSO(sessionID,
				operationBrand, chapterID, contentName);
		requestData.action = "subscribeContentSSO";
		requestData.actionName = "订购内容 SSO";
		requestData.path = getBuyPath();
		requestData.pathRecord = getActionRecord("order_content_sso");
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			// 处理服务器错误
			throw new ServerErrException(
					getBookContentBuyResultFaultTip(context));
		} else {
			if (isValid(responseData)) {
				SubscribeContentHandler subscribeContentHandler = new SubscribeContentHandler();
				parserXml(subscribeContentHandler, responseData);
				return subscribeContentHandler.getSubscribeContent();
			} else {
				if (responseData.resultCode.equals("2029")) {
					throw newResultCodeException(
							getBookContentBuyOrderedTip(context),
							responseData.resultCode);
				} else {
					throw newResultCodeException(context,
							responseData.resultCode);
				}
			}
		}
	}
	
	/***************         第三方充值订单记录生成相关        ******************/
	/**
	 * 第三方充值订单记录生成
	 * @return 请求成功时返回true
	 * @throws ServerErrException ResultCodeException
	 */
	public boolean createThirdPayOrder(String sessionID,
			String amount, String channelNo, String accountType,
			String orderid, String faceValue, String type
			) throws ServerErrException, ResultCodeException {
		// The RequestData is named responseData here, but it is the outgoing request. Only code
		// "0" is needed, and the result is either true or an exception.
		RequestData responseData = new RequestData();
		responseData.requestMethod = "POST";
		responseData.sendData = RequestMessage.createThirdPayOrder(sessionID, amount, channelNo, accountType, orderid
				, faceValue, type);
		responseData.action = "createThirdPayOrder";
		responseData.actionName = "第三方充值订单记录生成";
		responseData.pathRecord = getActionRecord("createThirdPayOrder");
		ResponseData data = connect.connection(responseData);
		if (data == null) {
			// 服务器异常，稍后请重试
			throw new ServerErrException(getServerErrStr(context));
		} else {
			if (!isStatusOK(data)) {
				throw newResultCodeException(context, data.resultCode);
			}
			return true;
		}
	}
	
	/***************         获取批量订购所有计费点相关        ******************/
	public List<SupportPrice> getSupportPrice()
			throws ResultCodeException, ServerErrException {
		// Sends no payload, only the action, the buy path and the action record. The error mapping
		// matches the purchase methods, including the "2029" tip.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.action = "getSupportPrice";
		requestData.actionName = "获取批量订购所有计费点";
		requestData.path = getBuyPath();
		requestData.pathRecord = getActionRecord("get_support_price");
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			// 处理服务器错误
			throw new ServerErrException(
					getBookContentBuyResultFaultTip(context));
		} else {
			if (isValid(responseData)) {
				SupportPriceHandler subscribeContentHandler = new SupportPriceHandler();
				parserXml(subscribeContentHandler, responseData);
				return subscribeContentHandler.getSupportPriceList();
			} else {
				if (responseData.resultCode.equals("2029")) {
					throw newResultCodeException(
							getBookContentBuyOrderedTip(context),
							responseData.resultCode);
				} else {
					throw newResultCodeException(context,
							responseData.resultCode);
				}
			}
		}
	}
	
	/***************         批量订购内容SSO相关        ******************/
	/**
	 * 批量订购内容SSO
	 * @return SubscribeContent
	 * @throws ResultCodeException ServerErrException
	 * */
	public SubscribeContent subscribeBatchContentSSO(String pelrotraID,
			String chapterIDs, String operatorCode, String price) throws ResultCodeException, ServerErrException {
		// The chapter IDs arrive as one string and are passed through as is. Errors are mapped the
		// same way as in subscribeContentSSO.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribeBatchContentSSO(
				pelrotraID, chapterIDs, operatorCode, price);
		requestData.action = "subscribeBatchContentSSO";
		requestData.actionName = "批量订购内容 SSO";
		requestData.path = getBuyPath();
		requestData.pathRecord = getActionRecord("batch_order_content_sso");
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			// 处理服务器错误
			throw new ServerErrException(
					getBookContentBuyResultFaultTip(context));
		} else {
			if (isValid(responseData)) {
				SubscribeContentHandler subscribeContentHandler = new SubscribeContentHandler();
				parserXml(subscribeContentHandler, responseData);
				return subscribeContentHandler.getSubscribeContent();
			} else {
				if (responseData.resultCode.equals("2029")) {
					throw newResultCodeException(
							getBookContentBuyOrderedTip(context),
							responseData.resultCode);
				} else {
					throw newResultCodeException(context,
							responseData.resultCode);
				}
			}
		}
	}
	
	
	/***************      返回来计费SSO验证定制相关        ******************/
	/**
	 * 返回来计费SSO验证定制
	 * @param orderSMSRequest
	 * @return 结果码为0时返回true，无结果码时返回false
	 * @throws ResultCodeException ServerErrException
	 */
	public boolean orderSSOMessage(String orderSMSRequest)
			throws ResultCodeException, ServerErrException {
		// Calls the caller's full URL with isOrder set and an empty payload. The outcome comes
		// from the result code inside the parsed SSO message, not from the transport code. An
		// empty or missing inner code returns false, "0" returns true, and anything else throws
		// with getResultString for that code. A null response or null body throws
		// ServerErrException.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = "";
		requestData.isOrder = true;
		requestData.requestURL = orderSMSRequest;
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null || responseData.resultContent == null) {
			// 处理服务器错误
			throw new ServerErrException(
					getBookContentBuyResultFaultTip(context));
		} else {
			// Decodes the body only to log it with Log.d, which is not gated on LogUtil.DEBUG. A
			// decoding failure is printed and otherwise ignored.
			try {
				String contentString = new String(responseData.resultContent
						.toByteArray(), "utf-8");
				Log.d("orderSSOMessage", "contentString =" + contentString);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			SSOMessageHandler mSSOMessageHandler = new SSOMessageHandler();
			parserXml(mSSOMessageHandler, responseData);
			SSOMessage mSSOMessage = mSSOMessageHandler.getSSOMessage();

			if (mSSOMessage.resultCode != null
					&& mSSOMessage.resultCode.length() > 0) {
				if (mSSOMessage.resultCode.equals("0")) {
					return true;
				} else {
					// 资费计算失败
					throw new ResultCodeException(
							getResultString(context, mSSOMessage.resultCode),
							mSSOMessage.resultCode);
				}
			} else {
				return false;
			}
		}

	}
	
	/**
	 * Fetches the given URL. If the body contains "<wml>" and RedirectOrderHandler finds a
	 * non-empty go target, it calls itself on that target, and any exception from the nested call
	 * propagates out. For example, page A redirects to B, and B has no "<wml>", so the chain ends
	 * and true is returned. The transport result code is never checked on success.
	 */
	public boolean orderArea(String orderSMSRequest) throws ServerErrException, ResultCodeException
	{
        RequestData requestData = new RequestData();
        requestData.requestMethod = "GET";
        requestData.sendData = "";
        requestData.isOrder = true;
        requestData.requestURL = orderSMSRequest;
        ResponseData responseData = connect.connection(requestData);
        if (responseData == null || responseData.resultContent == null) {
        	// 处理服务器错误
        	throw new ServerErrException(getBookContentBuyResultFaultTip(context));
        } else {
        	try {
				String contentString = new String(responseData.resultContent.toByteArray(), "UTF-8");
				LogUtil.v(TAG, "result xml " + contentString);
				if (!TextUtils.isEmpty(contentString) && contentString.indexOf("<wml>") > -1){
					RedirectOrderHandler handler = new RedirectOrderHandler();
					parserXml(handler, contentString);
					String go = handler.getGo();
					if (!TextUtils.isEmpty(go)){
						orderArea(go);
					}
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(TAG, "order area", e);
				// The only path that turns a response into ResultCodeException here. It uses the
				// transport code, and only when UTF-8 decoding itself fails.
				throw newResultCodeException(context, responseData.resultCode);
			}
        }
        return true;
	}
	
	
	
	/***************      计费确认相关        ******************/
	/**
	 * 计费确认
	 */
	public boolean orderConfirm(String confirm, String orderID,
			String contentProductID, String contentID) {
		// A confirm value of "1" returns true immediately, with no request sent. Any other value,
		// including null or "0", sends the confirmation and returns true only for code "0".
		if(!TextUtils.isEmpty(confirm) && confirm.equals("1")){
			return true;
		}
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.orderConfirm(confirm, orderID,
				contentProductID, contentID);
		requestData.action = "orderConfirm";
		requestData.actionName = "计费确认";
		ResponseData responseData = connect.connection(requestData);
		return (responseData != null && isStatusOK(responseData));
	}

	/***************         获取已包月产品相关        ******************/
	/**
	 * 获取已包月产品
	 * */
	public ArrayList<CatalogInfo> getpackproductSubscriptionList()
			throws ServerErrException, ResultCodeException {
		// Returns the parsed list of subscribed catalogs. Throws ServerErrException on a null
		// response and ResultCodeException on a bad code or missing body.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getpackproductSubscriptionList();
		requestData.action = "getpackproductSubscriptionList";
		requestData.actionName = "获取已包月产品";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			// 服务器异常，稍后请重试
			throw new ServerErrException(getServerErrStr(context));
		} else {
			if (isValid(responseData)) {
				PackProductSubscriptionListHandler packProductSubscriptionListHandler = new PackProductSubscriptionListHandler();
				parserXml(packProductSubscriptionListHandler, responseData);
				return packProductSubscriptionListHandler.getCatalogInfoList();
			} else {
				// 获取已包月产品失败
				throw newResultCodeException(context, responseData.resultCode);
			}
		}
	}

	/***************         删除多个书签相关        ******************/
	/**
	 * 删除多个书签 
	 * @param contentIDs
	 *            : 需要删除多个书签的图书ID序列列表
	 */
	public boolean deleteMultiBookmark(ArrayList<String> contentIDs) {
		// Returns true only for a non-null response with code "0".
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.deleteMultiBookmark(contentIDs);
		requestData.action = "deleteMultiBookmark";
		requestData.actionName = "删除多个书签";
		ResponseData responseData = connect.connection(requestData);
		return (responseData != null && isStatusOK(responseData));
	}
	
	/***************         添加多个书签相关        ******************/
	/**
	 * 添加多个书签
	 */
	public boolean addMultiBookmark(ArrayList<Bookmark> list) {
		// Compares resultCode to "0" directly, so no body is needed. Returns false for a null
		// response.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.addMultiBookmark(list);
		requestData.action = "addMultiBookmark";
		requestData.actionName = "添加多个书签";
		ResponseData responseData = connect.connection(requestData);

		return (responseData != null && responseData.resultCode.equals("0"));
	}

	/**
	 * 添加多个书签
	 * */
	public boolean addMultiBookmark(List<ShelfManager.ShelfItemInfo> list) {
		// This overload succeeds on HTTP 200 alone and ignores the result code, unlike the
		// Bookmark list overload, which requires code "0".
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.addMultiBookmark(list);
		requestData.action = "addMultiBookmark";
		requestData.actionName = "添加多个书签";
		ResponseData responseData = connect.connection(requestData);
		return (responseData != null && responseData.statusCode == HttpStatus.SC_OK);
	}
	
	/***************         获取已订购书籍相关        ******************/
	/**
	 * 获取已订购书籍
	 */
	public OrderedConentInfo getOrderedContentInfo(int nPageIndex, int pageSize) {
		// Returns null on any failure. getOrderedContentInfoNew is the throwing variant.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getOrderedContentInfo(
				nPageIndex, pageSize);
		requestData.action = "getOrderedConentInfo";
		requestData.actionName = "获取已订购书籍";
		ResponseData responseData = connect.connection(requestData);
		OrderedConentInfo orderedContentInfo = null;
		if (responseData != null && isValid(responseData)) {
			OrderedContentInfoHandler orderedContentInfoHandler = new OrderedContentInfoHandler();
			parserXml(orderedContentInfoHandler, responseData);
			orderedContentInfo = orderedContentInfoHandler
					.getOrderedConentInfo();
		}
		return orderedContentInfo;
	}

	/**
	 * Sends a fixed all-zero string as the third argument and records the path. Throws
	 * ServerErrException on a null response and ResultCodeException on a bad code or missing body.
	 */
	public OrderedConentInfo getOrderedContentInfoNew(int nPageIndex, int pageSize) throws ResultCodeException,ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getOrderedContentInfoNew(
				nPageIndex, pageSize, "00000000000000");
		requestData.action = "getOrderedConentInfoNew";
		requestData.actionName = "获取已订购书籍";
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			// 服务器异常，稍后请重试
			throw new ServerErrException(getServerErrStr(context));
		} else {
			if (isValid(responseData)) {
				OrderedContentInfoHandler orderedContentInfoHandler = new OrderedContentInfoHandler();
				parserXml(orderedContentInfoHandler, responseData);
				return orderedContentInfoHandler.getOrderedConentInfo();
			} else {
				// 获取已订购图书失败
				throw newResultCodeException(context, responseData.resultCode);
			}
		}
	}
	/***************         删除多个已订购书籍相关        ******************/

	/**
	 * 删除多个已订购书籍
	 * @param contentProductIDs
	 *            ：需要删除的图书 ID
	 */
	public boolean deleteOrderedContentInfo(ArrayList<String> contentProductIDs) {
		// POSTs all product IDs together. Returns true only for result code "0".
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage
				.deleteOrderedContentInfo(contentProductIDs);
		requestData.action = "deleteOrderedContentInfo";
		requestData.actionName = "删除多个已订购书籍";
		ResponseData responseData = connect.connection(requestData);
		return (responseData != null && isStatusOK(responseData));
	}

	/**
	 * 检测站内消息更新
	 * 
	 * @param userId
	 * @param productId
	 * @param clientType
	 * @return
	 */
	public ArrayList<Integer> checkMessageUpdate(String userId, String productId, String clientType) {
		// On success the list holds exactly three counts in a fixed order: new recommendations,
		// new my-updates and new system notices. On any failure it is empty, so callers must check
		// the size before reading index 2.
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
		// Returns true only for result code "0"; a null response gives false.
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
		// Succeeds only on code "0". Anything else throws, either ServerErrException for no
		// response or ResultCodeException for a bad code.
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
		// Always sends channel "0". getSubjectMore uses the same action with the caller's channel
		// and a different handler.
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
		// Delegates to getSubjectList with label ID 3.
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
		// getSubjectListPath can redirect the request path, and getPathRecord is attached. Throws
		// ServerErrException on a null response and ResultCodeException on a bad code or missing
		// body.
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
		// Reuses the special-subject request and action, with the caller's channel, but parses the
		// reply with SubjectMoreHandler into a CatalogBlockInfo.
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
		// Shares the "getLoginPageInfo" action with getNewBooks. Only the payload and the handler
		// differ, so both calls reach the same server action with different arguments.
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
		// Same action as getRecommendChannel, but with a payload from RequestMessage.getNewBooks.
		// The reply is parsed by NewBooksHandler.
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
		// Returns the parsed recommendation list. Throws ServerErrException on a null response and
		// ResultCodeException on a bad code or missing body.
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
		// Uses the "getChannelInfo" action, and the result is parsed into a BlockInfo by
		// ChannelRecommendCatalogHandler.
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
		// getPackProductInfoPath can redirect this request, and getPackProductForVIP uses the same
		// hook.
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
		// Sends an empty payload; only the action, the path hook and the path record identify the
		// request.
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
		// Requests one page by number and parses it into a MyPackProduct with
		// GetZhengQiPackHandler.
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
		// Returns the past-issues page parsed by PeriodContentHandler. Throws on a null response
		// or a bad code.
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
		// Returns the parsed author information for the requested page. Throws on a null response
		// or a bad code.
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
		// Needs only code "0". Returns true or throws, never false.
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
		// The first-login-today flag is sent in the request and reused after parsing. Code "0"
		// with a body stores client info, sends LOGIN on the first login of the day, and then
		// requires a non-empty user ID to return true. Other codes throw. A null response throws
		// ServerErrException.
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
					// Client info and the property change are applied before the user ID is
					// checked. A reply with code "0" but no user ID therefore still changes them,
					// and then the method returns false.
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
		// Reached only when the reply was valid but carried an empty user ID.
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
		// On a valid reply with a non-empty user ID, it marks a non-ctwap login, stores the ID and
		// returns true. A valid reply without an ID returns false. A bad code or null response
		// throws.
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
	
	/**
	 * Same flow as the three-argument overload, with carrierId added to the request.
	 */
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
		// loginType is "1" when the cached phone number is non-empty, digits only and exactly 11
		// characters long; otherwise it is "3". For example, an 11-digit string gives "1", while
		// 10 digits, or a value with a leading "+", gives "3". The cached user ID and the password
		// go into the request.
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
	
	/**
	 * Same loginType rule as the password overload, but it sends a phone code and a plan ID
	 * instead of a password.
	 */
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
		// Needs only code "0". Returns true or throws.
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
		// A null response throws with the purchase-failure tip rather than the generic server
		// error. Only code "0" is required; the body is never parsed.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribeContentByReadPoint(contentID, chapterId, orderType);
		requestData.action= "subscribeContentByReadPoint";
		requestData.actionName = "阅点订购内容";
		requestData.path = getBuyPath();
		requestData.pathRecord = getActionRecord("order_content_readpoint");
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
	 * 阅点订购包月产品
	 * @param productId 产品ID
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	public boolean subscribepackproductByReadpoint(String productId)throws ResultCodeException, ServerErrException {
		// Same contract as subscribeContentByReadPoint, using the "subscribe_package_readpoint"
		// action record.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribepackproductByReadpoint(productId);
		requestData.action= "subscribepackproductByReadpoint";
		requestData.actionName = "阅点订购包月产品";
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
		// Uses the same action record key as subscribepackproductByReadpoint; only the action and
		// payload differ.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.renewalPackproduct(productId);
		requestData.action= "renewalPackproduct";
		requestData.actionName = "包月续费";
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
		// Passes a null catalog ID. unsubscribePackproduct sends a caller-supplied one under a
		// different action. Every failure returns false.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.unsubscribepackproductByReadpoint(productId, null);
		requestData.action= "unsubscribepackproductByReadpoint";
		requestData.actionName = "退订阅点包月产品";
		requestData.pathRecord = getActionRecord("unsubscribe_package_readpoint");
		ResponseData responseData = connect.connection(requestData);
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
		// Only the human-readable action name depends on the type. Types "0" to "6" each get a
		// label, and any other value keeps an empty name but is still sent. The reply is parsed
		// into a list of catalog names, and the record count the handler holds is not returned.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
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

	/**
	 * POSTs the catalog name, category and row range, and records the path. Throws
	 * ServerErrException on a null response and ResultCodeException on a bad code or missing body.
	 */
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
		// Needs only code "0". Every failure returns false.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.checkImsiFromUDB(imsi);
		requestData.action = "checkImsiFromUDB";
		requestData.actionName = "C网用户UDB验证";
		ResponseData responseData = connect.connection(requestData);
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
		// Writes nothing unless the reply is valid and carries a non-empty user ID. On success it
		// stores the user ID, password and phone number, each in two places: the ordinary setter
		// and the matching IMSI-suffixed preference setter. It then stores the new-user flag and
		// the account pairing keyed by the phone number.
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
		// Marks a ctwap login before parsing, then stores client info, user ID and phone number.
		// Unlike registerByIsmiAndCode, it does not check the user ID for emptiness. LOGIN is sent
		// only on the first login of the day.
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
		// Parses with AuthenticateByIsmiHandler. The phone number stored is the account argument
		// the caller passed in, not a value from the reply.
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
		setPhoneNumber(account);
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
		// Sends the first-login-today flag, but unlike tyLogin it neither processes a property
		// change nor stores client info. Only the user ID and the parsed account are written.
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
		setPhoneNumber(handler.getAccount());
		return true;
	}
	
	/**
	 * Static, so callers outside the class can reuse it. For example, code "0" with a null body
	 * gives false here, although isStatusOK would give true for the same response.
	 */
	public static boolean isValid(ResponseData responseData) {
		return "0".equals(responseData.resultCode) && responseData.resultContent != null;
	}

	/**
	 * No body check. Methods that accept a response on this test and then parse may hand the
	 * parser a null body, in which case the handler is never fed.
	 */
	protected boolean isStatusOK(ResponseData responseData) {
		return "0".equals(responseData.resultCode);
	}
	
	/**
	 * Looks only at the HTTP status and ignores the service result code.
	 */
	protected boolean isHttpOK(ResponseData responseData) {
		return HttpStatus.SC_OK == responseData.statusCode;
	}

	/**
	 * Same six-calendar-month window as getConsumeHistoryList, from the 1st of the month five
	 * months back to today. The row range is the caller's instead of a fixed page.
	 */
	public RechargeHistory getRechargeHistoryList(int startRow, int endRow) throws ServerErrException, ResultCodeException {
		//设置获取充值记录的日期范围(近半年)
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		//结束日期
		String endTime = format.format(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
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
		// Sends no payload. Throws ServerErrException on a null response and ResultCodeException
		// on a bad code or missing body.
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
		// Returns the validity period parsed from the reply. Throws on a null response or a bad
		// code.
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
		// Accepts the reply on code "0" alone and then parses it. A reply without a body reaches a
		// parse that returns early, leaving the handler unfed.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.readPointCardConvert(cardNo, cardPwd, channelCode, chargeType);
		requestData.action ="readPointCardConvert";
		requestData.actionName = "阅点券兑换接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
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
		// Needs only code "0". Returns true or throws.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.rechargrCard(cardPwd);
		requestData.action ="rechargrCard";
		requestData.actionName = "客户端阅点券兑换接口";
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
	 * 支付宝充值接口
	 * @param info
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException
	 */
	public boolean AlipayRecharge(AlipayRechargeInfo info) throws ServerErrException, ResultCodeException {
		// A null info returns false before any request is made. After that, the method returns
		// true or throws.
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
		// Builds its payload with RequestMessage.giftContentByReadPoint but sends it under the
		// "giftContentBySSO" action. Code "2116" throws with a tip naming the recipient, and
		// "2050" with a user-not-found tip. Other bad codes throw with the generic result string.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.giftContentByReadPoint(contentID, chapterId, presentedUserId, contentType, appointedTime);
		requestData.action= "giftContentBySSO";
		requestData.actionName = "话费赠送内容接口";
		ResponseData responseData = connect.connection(requestData);
		if (responseData == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (isValid(responseData)) {
			SubscribeContentHandler subscribeHandler = new SubscribeContentHandler();
			parserXml(subscribeHandler, responseData);
			return subscribeHandler.getSubscribeContent();
		}else if (responseData.resultCode.equals("2116")) {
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
		// Always sends 0 and null as the first two arguments, and passes on only the caller's row
		// range.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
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
		// Returns the parsed channel information for the given rows, and records the path. Throws
		// on a null response or a bad code.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getAndriodChannelInfo(channelId, startRow, endRow);
		requestData.action = "getAndriodChannelInfo";
		requestData.actionName = "获取频道信息接口";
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

	/**
	 * On a valid reply it runs the full authentication parse. Besides the guest ID, it therefore
	 * also overwrites the stored client info, user ID, phone number and new-user flag with
	 * whatever the reply holds.
	 */
	public boolean getGuestIdentity() {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getGuestIdentity(context);
		data.action = "getGuestIdentity";
		data.actionName = "获取游客标识接口";
		ResponseData response = connect.connection(data);
		if (response != null && isValid(response)) {
			paserAuthenticateHandler(response);
			return true;
		}
		return false;
	}
	/**
	 * Stores the result under the comment-guest ID and name, leaving the ordinary guest ID
	 * unchanged. It shares the "getGuestIdentity" action with getGuestIdentity.
	 */
	public boolean getCommentGuestIdentity() {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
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
	/**
	 * sendData holds a file name rather than a message body. isUpLoadFile and contentType 1 tell
	 * the connector how to send it. Success needs code "0".
	 */
	public boolean uploadReadRecord(String fileName) {
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.action = "uploadReadRecord";
		data.sendData = fileName;
		data.isUpLoadFile = true;
		data.contentType = 1;
		data.actionName = "客户端离线记录上传接口";
		ResponseData response = connect.connection(data);
		if (response != null && isStatusOK(response)) {
			return true;
		}
		return false;
	}
	/**
	 * Same upload settings as uploadReadRecord, but under the user-log action.
	 */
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
	/**
	 * Sends raw bytes through uploadData with isUploadData set. The regular payload from
	 * RequestMessage.uploadLogsNew travels alongside them.
	 */
	public boolean uploadLogsNew(byte[] uploadData) {
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.action = "uploadLogsNew";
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
	/**
	 * An empty cached phone number throws ResultCodeException with code "2008" before any request
	 * is made. UserUtil.getUserType derives the phone type from the number.
	 */
	public GiftBookByUserPhone getBeGiftBookByUserPhoneno(int pageIndex, int pageSize) throws ResultCodeException, ServerErrException{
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
		if (isValid(response)) {
			BeGiftBookByUserPhonenoHandler handler = new BeGiftBookByUserPhonenoHandler();
			parserXml(handler, response);
			return handler.getGiftBookByUserPhone();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}
	/**
	 * Same payload builder and checks as getBeGiftBookByUserPhoneno; only the action differs.
	 */
	public GiftBookByUserPhone getGiftBookByUserPhoneno(int pageIndex, int pageSize) throws ResultCodeException, ServerErrException{
		String phoneNumber = getPhoneNumberFromCache();
		if (TextUtils.isEmpty(phoneNumber)) {
			throw newResultCodeException(context, "2008");
		}
		String phoneType = UserUtil.getUserType(phoneNumber);
		RequestData data = new RequestData();
		data.requestMethod = "GET";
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
		// Returns null on any failure. Otherwise it returns the parsed phone number.
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getSendPhoneNumber();
		data.action = "getSendPhoneNumber";
		data.actionName = "获取短信发送手机号";
		ResponseData response = connect.connection(data);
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
		// Writes only when user ID, password and phone number are all non-empty. It then stores
		// them in cache, IMSI preferences and the account pairing, and returns true. A partial
		// reply returns false and writes nothing. A bad code builds ResultCodeException directly,
		// bypassing newResultCodeException and any subclass override of it.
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
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPwd) && !TextUtils.isEmpty(phoneNumber)) {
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
			throw new ResultCodeException(getResultString(context, response.resultCode), response.resultCode);
		}
	}

	/**
	 * 退订阅点包月产品
	 */
	public boolean unsubscribePackproduct(String productId, String catalogId) {
		// Passes the caller's catalog ID. Returns true only for code "0".
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.unsubscribepackproductByReadpoint(productId, catalogId);
		data.action = "unsubscribePackproduct";
		data.actionName = "退订阅点包月产品";
		ResponseData response = connect.connection(data);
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
		// Sets no action or actionName, and takes a connector from getHttpConnect on each call
		// rather than using the shared field.
		RequestData data = new RequestData();
		data.sendData = RequestMessage.getRecommendInfo(positionId, channelId);
		data.requestMethod = "GET";
		ResponseData response = getHttpConnect(context).connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isValid(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		RecommendInfoHandler handler = new RecommendInfoHandler();
		parserXml(handler, response);
		return handler.getRecommendInfos();
	}

	/**
	 * 用户签到
	 * @return 得到的积分
	 * */
	public String userSignIn() throws ResultCodeException, ServerErrException {
		// Sends no payload and uses a connector from getHttpConnect on each call. It accepts code
		// "0" without a body and then parses the points earned.
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.action = "userSignIn";
		data.actionName = "用户签到";
		ResponseData response = getHttpConnect(context).connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (!isStatusOK(response)) {
			throw newResultCodeException(context, response.resultCode);
		}
		UserSignInHandler handler = new UserSignInHandler();
		parserXml(handler, response);
		return handler.getPoint();
	}

	/**
	 * 取首页推荐位融合接口
	 * @param columnCount 栏目数量
	 * @param columnRecommendCount 栏目推荐内容数量
	 * @return 首页信息
	 */
	public LoginPageInfo getRecommendWithVoiceRead(int columnCount, int columnRecommendCount) throws ResultCodeException, ServerErrException {
		// Returns the page info parsed by GetLoginPageInfoHandler, the same handler that
		// getAndriodLoginPageInfo uses.
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getRecommendWithVoiceRead(columnCount,columnRecommendCount);
		data.action = "getRecommendWithVoiceRead";
		data.actionName = "首页推荐位融合接口";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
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
		// getFreeContentPath can redirect the path, and getPathRecord is attached. Throws on a
		// null response or a bad code.
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getFreeContent(methodType, upRecommendCount,columnRecommendCount);
		data.action = "getFreeContent";
		data.actionName = "首页推荐位融合接口";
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
		// Reuses the pointConvert payload with multiple fixed at 2 and the product ID in place of
		// a rule ID, under its own action. The reply body is not parsed.
		RequestData data = new RequestData();
		data.sendData = RequestMessage.pointConvert(productId, 2);
		data.requestMethod = "GET";
		data.action = "pointRechargeReadPoint";
		data.actionName = "积分兑换阅点";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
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
		// Narrower screens ask for larger size codes. Below 240 gives 4, 240 to 319 gives 3, 320
		// to 1279 gives 2, and 1280 or more gives 1. For example, a width of 720 sends 2.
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

	/**
	 * A null response throws with the purchase-failure tip. Only code "0" is needed.
	 */
	public boolean subscribeMultiProducts(String clientId, ShoppingCartInfo cartInfo) throws ResultCodeException, ServerErrException{
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.sendData = RequestMessage.subscribeMultiProducts(clientId, cartInfo);
		data.action = "subscribeMultiProducts";
		data.actionName = "阅点批量订购内容";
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
	/**
	 * Sent under the "seriesOrderByReadPoint" action. Same contract as subscribeMultiProducts.
	 */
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

	/**
	 * A null response throws with the purchase-failure tip, as the purchase methods do, rather
	 * than with getServerErrStr.
	 */
	public WelcomeImageInfo getClientStartImage() throws ResultCodeException, ServerErrException{
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getClientStartImage();
		data.action = "getClientStartImage";
		data.actionName = "获取启动界面图片";
		ResponseData response = connect.connection(data);
		if (response == null) {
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

	/**
	 * Returns the next item in the series parsed into a ContentInfo. Throws on a null response or
	 * a bad code.
	 */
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

	/**
	 * Uses the same payload builder as getNextFromSeries, but with its own action and
	 * ContentFromSeriesHandler, which parses a broader ContentFromSeries result.
	 */
	public ContentFromSeries getContentFromSeries(String contentId) throws ResultCodeException, ServerErrException{
		RequestData data = new RequestData();
		data.requestMethod = "GET";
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
		// Only a non-null response with code "0" counts; no body is needed.
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.sendData = RequestMessage.addExcerpt(info);
		data.action = "addExcerpt";
		data.actionName = "添加书摘";
		ResponseData response = connect.connection(data);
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
		// POSTs all content IDs together. Returns true only for code "0".
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.sendData = RequestMessage.deleteExcerpt(contentIds);
		data.action = "deleteExcerpt";
		data.actionName = "删除内容书摘";
		ResponseData response = connect.connection(data);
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
		// Returns null on any failure. Otherwise it returns the parsed excerpt page.
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		data.sendData = RequestMessage.getExcerpt(contentId, pageIndex, pageSize);
		data.action = "getExcerpt";
		data.actionName = "获取指定内容摘要";
		ResponseData response = connect.connection(data);
		UserBookExcerpt params = null;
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
		// POSTs all excerpts in one request. Returns true only for code "0".
		RequestData data = new RequestData();
		data.requestMethod = "POST";
		data.sendData = RequestMessage.synchronizeExcerpt(excerptInfos);
		data.action = "synchronizeExcerpt";
		data.actionName = "同步书摘接口";
		ResponseData response = connect.connection(data);
		if(response != null && isStatusOK(response)){
			return true;
		}
		return false;
	}
	
	/**个人定制分栏获取
	 */
	public ColumnInfo getCustomCatalogList( int pageNum, int displayColumn) throws ResultCodeException, ServerErrException {
		// Returns the parsed ColumnInfo. Throws on a null response or a bad code.
		RequestData data = new RequestData();
		data.requestMethod ="GET";
		data.sendData = RequestMessage.getCustomCatalogList(pageNum, displayColumn);
		data.action = "getCustomCatalogList";
		data.actionName = "用户获取定制分栏信息";
		ResponseData response = connect.connection(data);
		if (response == null) {
			throw new ServerErrException(getServerErrStr(context));
		}
		if (isValid(response)) {
			CustomCatalogHandler handler = new CustomCatalogHandler();
			parserXml(handler, response);
			return handler.getCatalogInfos();
		} else {
			throw newResultCodeException(context, response.resultCode);
		}
	}

	/**
	 * 同步用户定制分栏状态接口
	 * @param infos
	 */
	public boolean syncCatalogState(ArrayList<CatalogInfo> infos) {
		// POSTs the states of all catalogs together. Returns true only for code "0".
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.syncCatalogState(infos);
		requestData.action = "syncCatalogState";
		requestData.actionName = "用户定制分栏状态同步接口";
		ResponseData responseData = connect.connection(requestData);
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
		// The path hook and path record are attached. The reply is parsed by
		// CustomLoginPageHandler.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCustomLoginPage(intval, custId);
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
		parserXml(handler, responseData);
		return handler.getLoginPageInfo();
	}

	/**
	 * Always sends custId "2". setNoVoiceData must be called before the parse, because the handler
	 * reads the flag while it consumes the XML.
	 */
	public LoginPageInfo getCustomLoginPageNoVoiceData(int intval) throws ResultCodeException, ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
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
		// Returns the block parsed for the given ID and length. Throws on a null response or a bad
		// code.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getBlockContent(id, length);
		requestData.action = "getBlockContent";
		requestData.actionName = "获取首页推荐模块内容接口";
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
		// An empty cached phone number throws code "2008" before any request is sent. Otherwise
		// the phone number and type are POSTed and the parsed SmsRecharge is returned.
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
		// Same phone precondition as smsRecharge, throwing code "2008" before any request when it
		// is missing.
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
		// Same phone precondition. Needs only code "0" and returns true or throws.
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
		// Returns the parsed support result for the comment. Throws on a null response or a bad
		// code.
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
		// Returns the parsed advertising information. Throws on a null response or a bad code.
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
		// Returns true only for code "0"; a null response gives false.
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
		// Returns the parsed list of rank channels. Throws on a null response or a bad code.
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
		// Returns true only for code "0". It does not parse the reply or store any login state.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.thirdPartyLoginAndBound(bindType,bindValue, accessToken, nickName,channelId);
		requestData.action="thirdPartyLoginAndBound";
		requestData.actionName = "第三方登陆并绑定接口";
		ResponseData responseData = connect.connection(requestData);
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
		// Returns true only for code "0", and false on any failure.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.userBound(loginId, bindType, bindValue, channel,extendParam);
		requestData.action = "userBound";
		requestData.actionName = "账号绑定接口";
		ResponseData responseData = connect.connection(requestData);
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
		// Returns true only for code "0".
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.removeBound(bindType);
		requestData.action = "removeBound";
		requestData.actionName = "解除绑定接口";
		ResponseData responseData = connect.connection(requestData);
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
		// getRankListInfoPath can redirect the path, and getPathRecord is attached. Throws on a
		// null response or a bad code.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getRankListInfo(rankChannelsId, rankListId, pageCount, pageRange);
		requestData.action = "getRankListInfo";
		requestData.actionName = "获取分频详情接口";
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
		// Records the path. Returns the rank details parsed by RankContentInfoHandler.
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
		// Sends an empty payload. Returns null on any failure.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = "";
		requestData.action = "checkBusinessState";
		requestData.actionName = "平台业务开放开放查询接口";
		ResponseData responseData = connect.connection(requestData);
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
		// The path and the IMSI query are written straight into sendData, and no action is set.
		// Returns null on any failure.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = "/getMdnFromIMSI?IMSI=" + imsi;
		requestData.actionName = "IMSI查询Mdn(手机号码)接口";
		ResponseData responseData = connect.connection(requestData);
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
		// Returns the parsed SystemBookmark, or null on any failure.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getRecWhileFavNull();
		requestData.action = "getRecWhileFavNull";
		requestData.actionName = "用户书架推荐内容接口";
		ResponseData responseData = connect.connection(requestData);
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
		// Needs only code "0". Returns true or throws.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCheckInfo(newMobile, info);
		requestData.action = "getCheckInfo";
		requestData.actionName = "用户信息完善获取验证信息接口";
		ResponseData responseData = connect.connection(requestData);
		if(responseData == null){
			throw new ServerErrException(getServerErrStr(context));
		}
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
		// Sends the same payload as getCheckInfo under the "getTempCode" action. A valid reply is
		// parsed, but the result is not returned, and all failures pass silently.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getCheckInfo(newMobile, info);
		requestData.action = "getTempCode";
		requestData.actionName = "用户信息完善获取验证信息接口";
		ResponseData responseData = connect.connection(requestData);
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
		// Needs only code "0". Returns true or throws.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.updateUserInfo(nickName, tempcode, mobile);
		requestData.action = "updateUserInfo";
		requestData.actionName = "用户信息完善获取验证信息接口";
		ResponseData responseData = connect.connection(requestData);
		if(responseData == null){
			throw new ServerErrException(getServerErrStr(context));
		}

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
		// Needs only code "0". Returns true or throws.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.boundClientSDKId(sdkId);
		requestData.action = "boundClientSDKId";
		requestData.actionName = "客户端集团插件信息绑定";
		ResponseData responseData = connect.connection(requestData);
		if(responseData == null){
			throw new ServerErrException(getServerErrStr(context));
		}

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
		// POSTs the sync sign. Returns null on any failure.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.getNotice(syncSign);
		requestData.action = "getNotice";
		requestData.actionName = "获取站内消息";
		ResponseData responseData = connect.connection(requestData);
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
		// Returns an empty list on any failure, so callers can iterate without a null check.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getActiveiteInfo(type);
		requestData.action = "getActiviteInfo";
		requestData.actionName = "获取升级登录送平台的配置信息接口";
		ResponseData responseData = connect.connection(requestData);
		if(responseData != null && isValid(responseData)){
			GetActiveiteInfoHandler handler = new GetActiveiteInfoHandler();
			parserXml(handler, responseData);
			return handler.getActiveInfoList();
		}
		return new ArrayList<GetActiveiteInfoHandler.ActiveInfo>();
	}
	
	/**
	 * Called with true by register, both authenticate overloads and authenticateByIsmi. Called
	 * with false by authenticateByOtherWay, both registerFromWeb overloads, tyLogin and
	 * thirdPartyLogin.
	 */
	protected abstract void setCtwapLogin(Context context, boolean isCtwapLogin);
	
	/**
	 * 获取个性推荐信息
	 * @param imageSize 推荐个数
	 * @throws ServerErrException 
	 * @throws ResultCodeException 
	 */
	public PersonalizeRecommend personalizeRecommend(int imageSize) throws ResultCodeException, ServerErrException{		
		// Returns the parsed PersonalizeRecommend. Throws on a null response or a bad code.
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.personalizeRecommend(imageSize);
		rd.action = "personalizeRecommend";
		rd.actionName = "获取个性化推荐接口";
		ResponseData rp = connect.connection(rd);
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
		// Returns the parsed advertising list. Throws on a null response or a bad code.
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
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
		// Records the path. Returns the status check directly, so a null response gives false.
		RequestData rd = new RequestData();
		rd.requestMethod = "POST";
		rd.sendData = RequestMessage.searchMissRecord(bookName);
		rd.action = "searchMissRecord";
		rd.actionName = "搜索缺书登记接口";
		rd.pathRecord = getPathRecord();
		ResponseData rp = connect.connection(rd);
		if(rp==null) {
			return false;
		}else {
			return isStatusOK(rp);
		}
	}
	
	/**
	 * Sends an empty payload. The request exists to carry the pathRecord; success needs code "0".
	 */
	public boolean recordClientHead(){
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = "";
		rd.action = "recordClientHead";
		rd.actionName = "记录客户端的路径信息";
		rd.pathRecord = getPathRecord();
		ResponseData rp = connect.connection(rd);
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
		// Delegates to getReadTags, whose action string also selects the label.
		return getReadTags("getUserTags");
	}
	
	/**
	 * 获取平台所有书籍阅读基因/标签接口
	 * @return
	 */
	public ArrayList<ReadTag> getAllTags() {
		return getReadTags("getAllTags");
	}
	
	/**
	 * The action decides the label: "getAllTags" gets the platform label and anything else gets
	 * the user label. Failure returns an empty list instead of null.
	 */
	private ArrayList<ReadTag> getReadTags(String action) {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = "";
		rd.action = action;
		if("getAllTags".equals(action)) {
			rd.actionName = "获取平台所有阅读基因/标签";
		} else {
			rd.actionName = "获取用户所有阅读基因/标签";
		}
		ResponseData rp = connect.connection(rd);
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
		// Needs only code "0". Returns true or throws.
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
	
	/**
	 * Both public callers send the same payload; only the action and label differ. Needs only code
	 * "0".
	 */
	private boolean serialNotice(String productId, String action) throws ResultCodeException, ServerErrException {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.serialNotice(productId);
		rd.action = action;
		if ("bespeakSerialNotice".equals(action)) {
			rd.actionName = "用户定制连载书籍更新提醒";
		} else {
			rd.actionName = "用户取消连载书籍更新提醒";
		}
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
	 * 查询连载书籍是否定制更新提醒
	 * @return
	 * @throws ServerErrException
	 * @throws ResultCodeException 
	 */
	public boolean queryIsBespoken(String bookId) throws ResultCodeException, ServerErrException {
		// Returns the parsed bespoken flag. Throws on a null response or a bad code.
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
		// Returns the bespoken books as a CatalogContent. Throws on a null response or a bad code.
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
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
	
	/**
	 * Returns an empty list on any failure.
	 */
	public ArrayList<ReadPointRecord> getSysGiftReadPointInfo()  {
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.getSysGiftReadPointInfo();
		rd.action = "getSysGiftReadPointInfo";
		rd.actionName = "获取系统赠送阅点详情接口";
		ResponseData rp = connect.connection(rd);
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
		// Sends an empty payload. Throws on a null response or a bad code.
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
		// Returns the parsed hot-search rank for the requested range. Throws on a null response or
		// a bad code.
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
		// Uses the file-upload path with contentType 2; the log uploads use 1. Returns the face
		// URL parsed from a valid reply.
		RequestData rd = new RequestData();
		rd.requestMethod = "POST";
		rd.action = "faceUpload";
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
		// Needs only code "0". Returns true or throws.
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
		// Returns the parsed entrance channels. Throws on a null response or a bad code.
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
		// Returns the entrance catalogs for the channel. Throws on a null response or a bad code.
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
		// Returns the content list parsed for the given range and type. Throws on a null response
		// or a bad code.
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
		// The six arguments pass through in order to
		// RequestMessage.getCreateSubscribeOrderIdString. The request uses the buy path and the
		// "order_content_alipay" action record. Returns null on any failure.
		RequestData rd = new RequestData();
		rd.requestMethod = "POST";
		rd.sendData = RequestMessage.getCreateSubscribeOrderIdString(s, s1, s2, s3, s4, s5);
		rd.action = "createSubscribeOrderId";
		rd.actionName = "支付宝直购订单记录生成接口";
		rd.path = getBuyPath();
		rd.pathRecord = getActionRecord("order_content_alipay");
		ResponseData rp = connect.connection(rd);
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
		// Returns null on any failure. Otherwise it returns the key parsed from the reply.
		String key = null;
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = "";
		rd.action = "getSecretKey";
		rd.actionName = "获取3DES加解密密钥";
		ResponseData rp = connect.connection(rd);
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
		// The response is ignored entirely. Nothing is checked, parsed or stored, and callers get
		// no signal of success.
		RequestData rd = new RequestData();
		rd.requestMethod = "GET";
		rd.sendData = RequestMessage.getAuthentcation(userId,loginPhoneNumber,loginPsw);
		rd.action = "authentication";
		rd.actionName = "验证鉴权";
		connect.connection(rd);
	}
	
	/**
	 * Builds the message with getResultString and then goes through the String overload, so
	 * overriding that overload changes every exception built this way.
	 */
	protected ResultCodeException newResultCodeException(Context context, String resultCode) {
		return newResultCodeException(getResultString(context, resultCode), resultCode);
	}
	
	protected ResultCodeException newResultCodeException(String message, String resultCode) {
		return new ResultCodeException(message, resultCode);
	}
	
	/***********************abstract*************************/
	
	protected abstract DataConnectInterface getHttpConnect(Context context);
	protected abstract void setUserID(String userId);
	/**
	 * Supplies the message for ServerErrException when the connector returns no response.
	 */
	protected abstract String getServerErrStr(Context context);
	protected abstract String getResultString(Context context, String resultCode);
	/**
	 * Its value is attached as pathRecord on listing and detail requests.
	 */
	protected abstract String getPathRecord();
	protected abstract void setGuestID(String guestId);
	/**
	 * Called during getMessage parsing, once per timestamp, with the message type it belongs to.
	 */
	protected abstract void putMessageTimestamp(int messageType,String timestamp);
	protected abstract void setClientInfo(ClientInfo clientInfo);
	protected abstract String getCurrentClientVersion();
	protected abstract String getClientSecite();
	protected abstract String getClientAgent();
	protected abstract void setPhoneNumIMSIToPre(String phoneNumIMSI);
	protected abstract void setPhoneNumber(String phoneNumber);
	/**
	 * Receives fixed keys such as "add_favorite" or "order_content_sso" and returns the record
	 * attached as pathRecord.
	 */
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
	protected abstract String getHaveBeenGiftedTip(Context context,String userName);
	/**
	 * Read by setPassword, the SMS billing calls and the gift-book queries. The SMS and gift-book
	 * calls throw code "2008" when it is empty.
	 */
	protected abstract String getPhoneNumberFromCache();
	/**
	 * Read by the no-argument authenticate, getChapterInfo when canBuy is true, and setPassword.
	 */
	protected abstract String getUserIDFromCache();
	/**
	 * 客户端退出
	 */
	@Deprecated
	public boolean quit() {
		// Sends no request and always reports success.
		return true;
	}
	
	/**
	 * Default path hooks all return null, and each request method copies the result into
	 * RequestData.path. searchContentPath feeds searchContent, and getChapterInfoPath feeds
	 * getChapterInfo.
	 */
	protected String searchContentPath() {
		return null;
	}
	
	protected String getChapterInfoPath() {
		return null;
	}
	
	/**
	 * Feeds subscribeContentSSO, getSupportPrice, subscribeBatchContentSSO,
	 * subscribeContentByReadPoint and getCreateSubscribeOrderId.
	 */
	protected String getBuyPath() {
		return null;
	}
	
	protected String getContentInfoPath() {
		return null;
	}
	protected String getCustomLoginPagePath() {
		return null;
	}
	
	/**
	 * Sends no request and returns null unless a subclass overrides it.
	 */
	public BestBatchChaptersDiscountPolicyList getBestBatchChaptersDiscountPolicyList(String bookId, int count) {
		return null;
	}
	protected String getFreeContentPath() {
		return null;
	}
	
	protected String getRankListInfoPath() {
		return null;
	}
	
	protected String getSubjectListPath() {
		return null;
	}
	
	/**
	 * Feeds both getPackProductInfo and getPackProductForVIP.
	 */
	protected String getPackProductInfoPath() {
		return null;
	}
}
