package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.ContentProductInfo;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.android.sfreader.data.OrderedConentInfo;
import com.quavivex.android.sfreader.data.SSOMessage;
import com.quavivex.android.sfreader.data.SearchContent;
import com.quavivex.android.sfreader.data.SubscribeContent;
import com.quavivex.android.sfreader.data.SubscribepackproductBySSO;
import com.quavivex.android.sfreader.data.SupportPrice;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.parser.ContentProductInfoHandler;
import com.quavivex.android.sfreader.net.parser.DownloadCaontentHandler;
import com.quavivex.android.sfreader.net.parser.EmpOrderCreateHandler;
import com.quavivex.android.sfreader.net.parser.OrderedContentInfoHandler;
import com.quavivex.android.sfreader.net.parser.PackProductSubscriptionListHandler;
import com.quavivex.android.sfreader.net.parser.RedirectOrderHandler;
import com.quavivex.android.sfreader.net.parser.SSOMessageHandler;
import com.quavivex.android.sfreader.net.parser.SearchContentHandler;
import com.quavivex.android.sfreader.net.parser.SubscribeContentHandler;
import com.quavivex.android.sfreader.net.parser.SubscribepackproductHandler;
import com.quavivex.android.sfreader.net.parser.SupportPriceHandler;
import com.quavivex.android.sfreader.net.parser.UnsubscribepackproductHandler;
import com.quavivex.android.util.LogUtil;
import com.pelrotra.sfreader.shelf.ShelfManager;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据处理基类
 */
public abstract class DataProcess {

	/** 日志Tag */
	private static final String TAG;
	
	/**
	 * The error tips and result-code messages thrown below are built from this context.
	 */
	protected Context context;
	/**
	 * Every request goes through this connection. A null ResponseData from it means no reply was
	 * obtained.
	 */
	private DataConnectInterface connect;

	/***************         搜索相关        ******************/
	public SearchContent searchContent(String appkey, String searchWord, boolean isHot) {
		// This empty instance is returned when the request fails or the reply is invalid, so a
		// failed search gives an empty result, not null.
		SearchContent searchContent = new SearchContent();
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = appkey;
		requestData.action = "searchContent";
		requestData.actionName = "搜索内容";
		requestData.path = searchContentPath();
		requestData.pathRecord = getPathRecord();
		
		// The query string is added only for a non-empty word. For example, isHot true and "a b"
		// give "?ishot=1&searchword=a+b". If encoding throws, searchWord stays unset and the
		// request goes out without a query.
		if (!TextUtils.isEmpty(searchWord)) {
			try {
				requestData.searchWord = "?ishot=" + (isHot ? "1" : "0")
						+ "&searchword=" + URLEncoder.encode(searchWord, "utf-8");
			} catch (UnsupportedEncodingException e) {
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
			// The parsed info is filled in with the caller's ID, name and author. These fields are
			// set only when a parsed object exists; any failure returns null.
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
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.recommendedContent(appkey,
				recommended_number, number_code, summary);
		requestData.action = "recommendedContent";
		requestData.actionName = "推荐内容";
		ResponseData responseData = connect.connection(requestData);
		// No reply counts as failure, so the caller only sees false.
		return (responseData != null && isStatusOK(responseData));
	}

	/***************         包月订购相关        ******************/
	public String subscribepackproduct(String productid) {// productid
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribepackproduct(productid);
		requestData.action = "subscribepackproduct";
		requestData.actionName = "包月订购";
		ResponseData responseData = connect.connection(requestData);
		if (responseData != null && isValid(responseData)) {
			SubscribepackproductHandler subscribepackproductHandler = new SubscribepackproductHandler();
			parserXml(subscribepackproductHandler, responseData);
			// Only the SSO URL is returned. subscribepackproductBySSO sends the same message but
			// returns the whole parsed data and also records an action.
			return subscribepackproductHandler.getRespData().SSOURL;
		}

		return null;
	}

	/***************         包月订购SSO相关        ******************/
	public SubscribepackproductBySSO subscribepackproductBySSO(String productid) {// productid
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
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		// Null is returned whenever there is no reply or the reply is invalid.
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
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getContentProductInfo(
				contentProductId, productType);
		requestData.action = "getContentProductInfo";
		requestData.actionName = "获取内容产品信息";
		ResponseData responseData = connect.connection(requestData);
		ContentProductInfo contentProductInfo = null;
		// No reply or an invalid reply yields null.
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
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.getEmpOrderCreate(sessionID,
				contentID, catalogID, contentProductid, contentProducttype,
				channel);
		requestData.action = "empOrderCreate";
		requestData.actionName = "获取订单号";
		ResponseData responseData = connect.connection(requestData);
		EmpOrderCreateHandler.EmpOrderCreateInfo empOrderCreateInfo = null;
		// A missing or invalid reply yields null here rather than an exception.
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
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.subscribeContent(sessionID,
				contentProductID, chapterID);
		requestData.action = "subscribeContent";
		requestData.actionName = "订购内容";
		ResponseData responseData = connect.connection(requestData);
		// No response means a server error, shown with the purchase-fault tip.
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
				// An invalid reply must carry a non-null resultCode. Code "2029" gets the ordered
				// tip, and every other code gets the message mapped from that code.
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
				// Same mapping as subscribeContent: "2029" gets the ordered tip, and other codes
				// are mapped from context.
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
		// This variable holds the outgoing request; the reply is held in data.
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
			// This checks status via isStatusOK, not isValid, because the reply body is never
			// parsed.
			if (!isStatusOK(data)) {
				throw newResultCodeException(context, data.resultCode);
			}
			// The method either returns true or throws, so callers never see false.
			return true;
		}
	}
	
	/***************         获取批量订购所有计费点相关        ******************/
	public List<SupportPrice> getSupportPrice()
			throws ResultCodeException, ServerErrException {
		// No sendData is set; only the buy path and action record identify this request.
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
				// Same "2029" handling as the subscribe calls, so price lookup failures use the
				// purchase tips.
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
				// Same "2029" handling as the single-chapter subscribe calls.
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
		// isOrder with requestURL sends the request to the caller-supplied URL; action and path
		// are left unset.
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = "";
		requestData.isOrder = true;
		requestData.requestURL = orderSMSRequest;
		ResponseData responseData = connect.connection(requestData);
		// A response without content is handled like no response at all, because the body is read
		// and parsed below.
		if (responseData == null || responseData.resultContent == null) {
			// 处理服务器错误
			throw new ServerErrException(
					getBookContentBuyResultFaultTip(context));
		} else {
			try {
				// The decoded text is only logged; the parser below reads responseData itself, not
				// this string.
				String contentString = new String(responseData.resultContent
						.toByteArray(), "utf-8");
				Log.d("orderSSOMessage", "contentString =" + contentString);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			SSOMessageHandler mSSOMessageHandler = new SSOMessageHandler();
			parserXml(mSSOMessageHandler, responseData);
			SSOMessage mSSOMessage = mSSOMessageHandler.getSSOMessage();

			// A missing or empty result code returns false, not an exception. Only "0" counts as
			// success, and any other code throws ResultCodeException with its mapped message.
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
				// Only a body containing "<wml>" is treated as a redirect page. Any other body
				// falls through to return true without its content being checked.
				if (!TextUtils.isEmpty(contentString) && contentString.indexOf("<wml>") > -1){
					RedirectOrderHandler handler = new RedirectOrderHandler();
					parserXml(handler, contentString);
					String go = handler.getGo();
					if (!TextUtils.isEmpty(go)){
						// Each redirect page with a non-empty go target starts a new request to
						// that target, and this repeats for as long as pages keep redirecting. The
						// nested call's boolean is discarded, but its exceptions reach the caller.
						orderArea(go);
					}
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(TAG, "order area", e);
				// UTF-8 support is required of every Java runtime, so in practice this branch is
				// not reached.
				throw newResultCodeException(context, responseData.resultCode);
			}
        }
        // Reaching this point means a body arrived; the result code in it is not inspected.
        return true;
	}
	
	
	
	/***************      计费确认相关        ******************/
	/**
	 * 计费确认
	 */
	public boolean orderConfirm(String confirm, String orderID,
			String contentProductID, String contentID) {
		// A confirm value of exactly "1" succeeds at once with no request. Null, empty or any
		// other value sends the confirmation.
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
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getpackproductSubscriptionList();
		requestData.action = "getpackproductSubscriptionList";
		requestData.actionName = "获取已包月产品";
		ResponseData responseData = connect.connection(requestData);
		// No reply gives the generic server-error text; an invalid reply is mapped from its result
		// code.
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
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.deleteMultiBookmark(contentIDs);
		requestData.action = "deleteMultiBookmark";
		requestData.actionName = "删除多个书签";
		ResponseData responseData = connect.connection(requestData);
		// Success depends on isStatusOK alone; the reply body is not parsed.
		return (responseData != null && isStatusOK(responseData));
	}
	
	/***************         添加多个书签相关        ******************/
	/**
	 * 添加多个书签
	 */
	public boolean addMultiBookmark(ArrayList<Bookmark> list) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.addMultiBookmark(list);
		requestData.action = "addMultiBookmark";
		requestData.actionName = "添加多个书签";
		ResponseData responseData = connect.connection(requestData);

		// Success here means result code "0", so a non-null response must carry a non-null
		// resultCode. The ShelfItemInfo overload judges by HTTP status instead.
		return (responseData != null && responseData.resultCode.equals("0"));
	}

	/**
	 * 添加多个书签
	 * */
	public boolean addMultiBookmark(List<ShelfManager.ShelfItemInfo> list) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage.addMultiBookmark(list);
		requestData.action = "addMultiBookmark";
		requestData.actionName = "添加多个书签";
		ResponseData responseData = connect.connection(requestData);
		// Success here is judged by HTTP status 200 alone, not by the result code the other
		// overload checks.
		return (responseData != null && responseData.statusCode == 200);
	}
	
	/***************         获取已订购书籍相关        ******************/
	/**
	 * 获取已订购书籍
	 */
	public OrderedConentInfo getOrderedContentInfo(int nPageIndex, int pageSize) {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getOrderedContentInfo(
				nPageIndex, pageSize);
		requestData.action = "getOrderedConentInfo";
		requestData.actionName = "获取已订购书籍";
		ResponseData responseData = connect.connection(requestData);
		// This variant returns null on any failure. getOrderedContentInfoNew throws instead and
		// also records the path.
		OrderedConentInfo orderedContentInfo = null;
		if (responseData != null && isValid(responseData)) {
			OrderedContentInfoHandler orderedContentInfoHandler = new OrderedContentInfoHandler();
			parserXml(orderedContentInfoHandler, responseData);
			orderedContentInfo = orderedContentInfoHandler
					.getOrderedConentInfo();
		}
		return orderedContentInfo;
	}

	public OrderedConentInfo getOrderedContentInfoNew(int nPageIndex, int pageSize) throws ResultCodeException,ServerErrException {
		RequestData requestData = new RequestData();
		requestData.requestMethod = "GET";
		requestData.sendData = RequestMessage.getOrderedContentInfoNew(
				nPageIndex, pageSize, "00000000000000");
		requestData.action = "getOrderedConentInfoNew";
		requestData.actionName = "获取已订购书籍";
		requestData.pathRecord = getPathRecord();
		ResponseData responseData = connect.connection(requestData);
		// No reply throws with the generic server-error text, not the purchase-fault tip used by
		// the subscribe calls.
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
		RequestData requestData = new RequestData();
		requestData.requestMethod = "POST";
		requestData.sendData = RequestMessage
				.deleteOrderedContentInfo(contentProductIDs);
		requestData.action = "deleteOrderedContentInfo";
		requestData.actionName = "删除多个已订购书籍";
		ResponseData responseData = connect.connection(requestData);
		// No reply counts as failure.
		return (responseData != null && isStatusOK(responseData));
	}

}
