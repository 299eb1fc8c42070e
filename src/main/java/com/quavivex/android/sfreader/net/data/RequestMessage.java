/*
 * Every public method is a pure function from its arguments to the sendData string of one platform
 * action, with no shared state, so they may be called from any thread. Query-style methods build
 * through the private Query helper, which opens with '?' and joins with '&'; body-style methods
 * wrap element() calls in a fixed Request tag and a per-action tag. The result goes into a
 * RequestData and is sent by a DataConnectInterface. Nothing here sets the Action header or the
 * address, and getSign computes a token separately.
 */
package com.quavivex.android.sfreader.net.data;

import android.content.Context;

import com.pelrotra.sfreader.shelf.ShelfManager;
import com.quavivex.android.sfreader.data.AlipayRechargeInfo;
import com.quavivex.android.sfreader.data.BookExcerptInfo;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.ReadTag;
import com.quavivex.android.sfreader.data.ShoppingCartInfo;
import com.quavivex.android.sfreader.data.SmsSubscribeReq;
import com.quavivex.android.sfreader.data.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sendData of each reader-platform request. GET requests get a query string
 * ("?name=value&..." with URL-encoded values, appended to the platform address); POST requests get
 * an XML body "&lt;Request&gt;&lt;ActionReq&gt;...&lt;/ActionReq&gt;&lt;/Request&gt;" with one
 * element per value (XML-escaped). A null value is left out.
 */
public final class RequestMessage {

	/**
	 * A private constructor means no instance can be made; every builder is static.
	 */
	private RequestMessage() {
	}

	/** Query string of a GET request, in the order the values are added. */
	private static final class Query {
		/**
		 * Starts empty, so a Query with no values prints "" rather than a lone "?".
		 */
		private final StringBuilder sb = new StringBuilder();

		void add(String name, Object value) {
			if (value == null) {
				return;
			}
			// The first value opens with '?' and later ones with '&': add("a",1), add("b",null),
			// add("c","x y") gives "?a=1&c=x+y".
			sb.append(sb.length() == 0 ? '?' : '&');
			sb.append(name).append('=');
			try {
				// String.valueOf turns ints and booleans into "12" or "true". URLEncoder then
				// escapes reserved characters, so "a b&c" becomes "a+b%26c", and non-ASCII text
				// becomes UTF-8 percent bytes.
				sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// The JVM must support UTF-8, so this raw fallback is not expected to run.
				sb.append(value);
			}
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}

	/**
	 * Joins with commas and no spaces: ["a","b"] gives "a,b", an empty list gives "", null gives
	 * null, and a null item is written as "null".
	 */
	private static String join(List<String> values) {
		if (values == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		return sb.toString();
	}

	private static String element(String name, Object value) {
		// A null value yields "", so the element is left out entirely rather than sent empty.
		if (value == null) {
			return "";
		}
		// '&' is replaced first so that the '&' of the later entities is not escaped again: "a<b"
		// becomes "a&lt;b", not "a&amp;lt;b". Element names are not escaped.
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	public static String AlipayRecharge(AlipayRechargeInfo info) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><AlipayRechargeReq>");
		sb.append("</AlipayRechargeReq></Request>");
		return sb.toString();
	}

	/**
	 * The click URL is encoded as a value, so its ':' and '/' become %3A and %2F inside the query.
	 */
	public static String addAdvertisingHit(String clickUrl) {
		Query q = new Query();
		q.add("clickUrl", clickUrl);
		return q.toString();
	}

	public static String addExcerpt(BookExcerptInfo info) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><AddExcerptReq>");
		// A null info still yields the empty AddExcerptReq wrapper. Each field goes through
		// element, so a null field is left out and any other value is written with String.valueOf.
		if (info != null) {
			sb.append(element("chapterID", info.chapterID));
			sb.append(element("chapterName", info.chapterName));
			sb.append(element("startPosition", info.startPosition));
			sb.append(element("length", info.length));
			sb.append(element("type", info.type));
			sb.append(element("content", info.content));
			sb.append(element("addTime", info.addTime));
			sb.append(element("color", info.color));
			sb.append(element("note", info.note));
		}
		sb.append("</AddExcerptReq></Request>");
		return sb.toString();
	}

	/**
	 * A null contentID gives "" rather than "?", because Query adds nothing for it.
	 */
	public static String addFavorite(String contentID) {
		Query q = new Query();
		q.add("contentID", contentID);
		return q.toString();
	}

	public static String addMultiBookmark(ArrayList<Bookmark> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><AddMultiBookmarkReq>");
		sb.append("<BookmarkList>");
		if (list != null) {
			// Each bookmark becomes one Bookmark element, in list order; the list must not hold
			// null items, since item.contentID is read directly.
			for (Bookmark item : list) {
				sb.append("<Bookmark>");
				sb.append(element("contentID", item.contentID));
				sb.append(element("contentType", item.contentType));
				sb.append(element("chapterID", item.chapterID));
				sb.append(element("position", item.position));
				sb.append(element("bookmarkName", item.bookmarkName));
				sb.append(element("addBookmarkTime", item.addBookmarkTime));
				sb.append("</Bookmark>");
			}
		}
		sb.append("</BookmarkList>");
		sb.append("</AddMultiBookmarkReq></Request>");
		return sb.toString();
	}

	/**
	 * Overload for shelf items that sends only the four position fields of each item's
	 * contentInfo, with no name or time. Both item and contentInfo must be non-null.
	 */
	public static String addMultiBookmark(List<ShelfManager.ShelfItemInfo> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><AddMultiBookmarkReq>");
		sb.append("<BookmarkList>");
		if (list != null) {
			for (ShelfManager.ShelfItemInfo item : list) {
				sb.append("<Bookmark>");
				sb.append(element("contentID", item.contentInfo.contentID));
				sb.append(element("contentType", item.contentInfo.contentType));
				sb.append(element("chapterID", item.contentInfo.chapterID));
				sb.append(element("position", item.contentInfo.position));
				sb.append("</Bookmark>");
			}
		}
		sb.append("</BookmarkList>");
		sb.append("</AddMultiBookmarkReq></Request>");
		return sb.toString();
	}

	public static String addSystemBookmark(String bookId, String chapterId, int offset, String title, String overview) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><AddSystemBookmarkReq>");
		sb.append(element("bookId", bookId));
		sb.append(element("chapterId", chapterId));
		// offset is boxed to an Integer and is therefore always written, so 0 gives
		// <offset>0</offset>; only the string arguments can be left out.
		sb.append(element("offset", offset));
		sb.append(element("title", title));
		sb.append(element("overview", overview));
		sb.append("</AddSystemBookmarkReq></Request>");
		return sb.toString();
	}

	public static String addUserBookmark(String bookId, String chapterId, String contentId, int offset, String title, String overview) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><AddUserBookmarkReq>");
		sb.append(element("bookId", bookId));
		sb.append(element("chapterId", chapterId));
		// Same layout as addSystemBookmark, with contentId placed between chapterId and offset.
		sb.append(element("contentId", contentId));
		sb.append(element("offset", offset));
		sb.append(element("title", title));
		sb.append(element("overview", overview));
		sb.append("</AddUserBookmarkReq></Request>");
		return sb.toString();
	}

	public static String authenticate(String userIDFromCache, String currentClientVersion, String clientSecite, boolean isFirstLoginToday) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><AuthenticateReq>");
		sb.append(element("userIDFromCache", userIDFromCache));
		sb.append(element("currentClientVersion", currentClientVersion));
		sb.append(element("clientSecite", clientSecite));
		// A primitive boolean never becomes null, so isFirstLoginToday is always sent as "true" or
		// "false".
		sb.append(element("isFirstLoginToday", isFirstLoginToday));
		sb.append("</AuthenticateReq></Request>");
		return sb.toString();
	}

	/**
	 * With a null imsi the result is "?isFirstLoginToday=false", because the boolean then becomes
	 * the first value and takes the '?'.
	 */
	public static String authenticateByIsmi(String imsi, boolean isFirstLoginToday) {
		Query q = new Query();
		q.add("imsi", imsi);
		q.add("isFirstLoginToday", isFirstLoginToday);
		return q.toString();
	}

	/**
	 * The values keep their argument order, e.g.
	 * "?deviceNumber=d&portalIDOrphoneCode=p&isFirstLoginToday=true".
	 */
	public static String authenticateByOtherWay(String deviceNumber, String portalIDOrphoneCode, boolean isFirstLoginToday) {
		Query q = new Query();
		q.add("deviceNumber", deviceNumber);
		q.add("portalIDOrphoneCode", portalIDOrphoneCode);
		q.add("isFirstLoginToday", isFirstLoginToday);
		return q.toString();
	}

	/**
	 * A single optional value: a null sdkId yields the empty string.
	 */
	public static String boundClientSDKId(String sdkId) {
		Query q = new Query();
		q.add("sdkId", sdkId);
		return q.toString();
	}

	public static String checkImsiFromUDB(String imsi) {
		Query q = new Query();
		q.add("imsi", imsi);
		return q.toString();
	}

	/**
	 * Each of the three ids is dropped when null, so the server may receive fewer than three
	 * parameters.
	 */
	public static String checkMessageUpdate(String userId, String productId, String clientType) {
		Query q = new Query();
		q.add("userId", userId);
		q.add("productId", productId);
		q.add("clientType", clientType);
		return q.toString();
	}

	public static String checkRegisterInfo(String uniKey) {
		Query q = new Query();
		q.add("uniKey", uniKey);
		return q.toString();
	}

	/**
	 * price stays text, so "1.00" is sent exactly as given, with no numeric formatting.
	 */
	public static String checkSmsOrderResult(String orderId, String price, String mobile, String type) {
		Query q = new Query();
		q.add("orderId", orderId);
		q.add("price", price);
		q.add("mobile", mobile);
		q.add("type", type);
		return q.toString();
	}

	/**
	 * URLEncoder leaves dots alone, so a version like "2.1.0" passes unchanged.
	 */
	public static String checkUpdate(String currentClientVersion) {
		Query q = new Query();
		q.add("currentClientVersion", currentClientVersion);
		return q.toString();
	}

	/**
	 * Sent as an XML body, unlike most order calls here. Every argument is a string, so any of
	 * them can be omitted by passing null.
	 */
	public static String createThirdPayOrder(String sessionID, String amount, String channelNo, String accountType, String orderid, String faceValue, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><CreateThirdPayOrderReq>");
		sb.append(element("sessionID", sessionID));
		sb.append(element("amount", amount));
		sb.append(element("channelNo", channelNo));
		sb.append(element("accountType", accountType));
		sb.append(element("orderid", orderid));
		sb.append(element("faceValue", faceValue));
		sb.append(element("type", type));
		sb.append("</CreateThirdPayOrderReq></Request>");
		return sb.toString();
	}

	/**
	 * Takes no parameters, so the result is "", and nothing is appended to the address.
	 */
	public static String deleteAllFavorite() {
		Query q = new Query();
		return q.toString();
	}

	/**
	 * Returns the same empty string as deleteAllFavorite; only the action sent with it differs.
	 */
	public static String deleteAllSystemBookmark() {
		Query q = new Query();
		return q.toString();
	}

	public static String deleteAllUserBookmark() {
		Query q = new Query();
		return q.toString();
	}

	/**
	 * A null bookMarkId gives "", which means a request with no parameters.
	 */
	public static String deleteBookmark(String bookMarkId) {
		Query q = new Query();
		q.add("bookMarkId", bookMarkId);
		return q.toString();
	}

	public static String deleteContentBookmark(String contentId) {
		Query q = new Query();
		q.add("contentId", contentId);
		return q.toString();
	}

	/**
	 * A null or empty list still sends an empty contentIds wrapper, and a null id inside the list
	 * is skipped by element.
	 */
	public static String deleteExcerpt(ArrayList<String> contentIds) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><DeleteExcerptReq>");
		sb.append("<contentIds>");
		if (contentIds != null) {
			for (String item : contentIds) {
				sb.append(element("contentId", item));
			}
		}
		sb.append("</contentIds>");
		sb.append("</DeleteExcerptReq></Request>");
		return sb.toString();
	}

	public static String deleteFavorite(String contentID) {
		Query q = new Query();
		q.add("contentID", contentID);
		return q.toString();
	}

	/**
	 * Same wrapper pattern as deleteExcerpt: one message element per entry, in list order.
	 */
	public static String deleteMessage(ArrayList<String> messages) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><DeleteMessageReq>");
		sb.append("<messages>");
		if (messages != null) {
			for (String item : messages) {
				sb.append(element("message", item));
			}
		}
		sb.append("</messages>");
		sb.append("</DeleteMessageReq></Request>");
		return sb.toString();
	}

	/**
	 * Each id becomes a contentID element inside contentIDs; the order of the list is kept.
	 */
	public static String deleteMultiBookmark(ArrayList<String> contentIDs) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><DeleteMultiBookmarkReq>");
		sb.append("<contentIDs>");
		if (contentIDs != null) {
			for (String item : contentIDs) {
				sb.append(element("contentID", item));
			}
		}
		sb.append("</contentIDs>");
		sb.append("</DeleteMultiBookmarkReq></Request>");
		return sb.toString();
	}

	/**
	 * Only the contentID of each ContentInfo is sent, one ContentInfo element per entry; the list
	 * must not hold null items.
	 */
	public static String deleteMultiFavourite(ArrayList<ContentInfo> infoList) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><DeleteMultiFavouriteReq>");
		sb.append("<ContentInfoList>");
		if (infoList != null) {
			for (ContentInfo item : infoList) {
				sb.append("<ContentInfo>");
				sb.append(element("contentID", item.contentID));
				sb.append("</ContentInfo>");
			}
		}
		sb.append("</ContentInfoList>");
		sb.append("</DeleteMultiFavouriteReq></Request>");
		return sb.toString();
	}

	/**
	 * One systemBookmark element per string; null strings vanish, while the wrapper always stays.
	 */
	public static String deleteMultiSystemBookmark(ArrayList<String> systemBookmarks) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><DeleteMultiSystemBookmarkReq>");
		sb.append("<systemBookmarks>");
		if (systemBookmarks != null) {
			for (String item : systemBookmarks) {
				sb.append(element("systemBookmark", item));
			}
		}
		sb.append("</systemBookmarks>");
		sb.append("</DeleteMultiSystemBookmarkReq></Request>");
		return sb.toString();
	}

	public static String deleteMultiUserBookmark(ArrayList<String> userBookmarks) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><DeleteMultiUserBookmarkReq>");
		sb.append("<userBookmarks>");
		if (userBookmarks != null) {
			for (String item : userBookmarks) {
				sb.append(element("userBookmark", item));
			}
		}
		sb.append("</userBookmarks>");
		sb.append("</DeleteMultiUserBookmarkReq></Request>");
		return sb.toString();
	}

	/**
	 * Ids go out as contentProductID elements, and XML special characters in them are escaped.
	 */
	public static String deleteOrderedContentInfo(ArrayList<String> contentProductIDs) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><DeleteOrderedContentInfoReq>");
		sb.append("<contentProductIDs>");
		if (contentProductIDs != null) {
			for (String item : contentProductIDs) {
				sb.append(element("contentProductID", item));
			}
		}
		sb.append("</contentProductIDs>");
		sb.append("</DeleteOrderedContentInfoReq></Request>");
		return sb.toString();
	}

	/**
	 * sessionId comes before contentID; either one is dropped when null.
	 */
	public static String downloadContent(String sessionId, String contentID) {
		Query q = new Query();
		q.add("sessionId", sessionId);
		q.add("contentID", contentID);
		return q.toString();
	}

	/**
	 * loginName is encoded, so "a+b@x" goes out as "a%2Bb%40x".
	 */
	public static String forgetPassword(String loginName) {
		Query q = new Query();
		q.add("loginName", loginName);
		return q.toString();
	}

	/**
	 * An int is never null, so this always yields "?type=" followed by the number.
	 */
	public static String getActiveiteInfo(int type) {
		Query q = new Query();
		q.add("type", type);
		return q.toString();
	}

	public static String getAdvertisingInfo(String cardid, int maxNumberAD) {
		Query q = new Query();
		q.add("cardid", cardid);
		q.add("maxNumberAD", maxNumberAD);
		return q.toString();
	}

	/**
	 * adType is a String that is dropped when null, while the ints id, start and maxCount are
	 * always sent.
	 */
	public static String getAdvertisingList(int id, String adType, int start, int maxCount) {
		Query q = new Query();
		q.add("id", id);
		q.add("adType", adType);
		q.add("start", start);
		q.add("maxCount", maxCount);
		return q.toString();
	}

	public static String getAndriodChannelInfo(String channelId, int startRow, int endRow) {
		Query q = new Query();
		q.add("channelId", channelId);
		q.add("startRow", startRow);
		q.add("endRow", endRow);
		return q.toString();
	}

	/**
	 * custId can drop out, but type and both row bounds are always present.
	 */
	public static String getAndriodLoginPageInfo(int type, String custId, int startRow, int endRow) {
		Query q = new Query();
		q.add("type", type);
		q.add("custId", custId);
		q.add("startRow", startRow);
		q.add("endRow", endRow);
		return q.toString();
	}

	/**
	 * A null userId is dropped, so the request may carry only the phone number and password.
	 */
	public static String getAuthentcation(String userId, String loginPhoneNumber, String loginPsw) {
		Query q = new Query();
		q.add("userId", userId);
		q.add("loginPhoneNumber", loginPhoneNumber);
		q.add("loginPsw", loginPsw);
		return q.toString();
	}

	public static String getAuthorInfo(String productId, int pageIndex, int pageSize) {
		Query q = new Query();
		q.add("productId", productId);
		q.add("pageIndex", pageIndex);
		q.add("pageSize", pageSize);
		return q.toString();
	}

	/**
	 * Both paging ints are always written, after the phone number and phone type.
	 */
	public static String getBeGiftBookByUserPhoneno(String phoneNumber, String phoneType, int pageIndex, int pageSize) {
		Query q = new Query();
		q.add("phoneNumber", phoneNumber);
		q.add("phoneType", phoneType);
		q.add("pageIndex", pageIndex);
		q.add("pageSize", pageSize);
		return q.toString();
	}

	public static String getBespokenInfo(int start, int maxCount) {
		Query q = new Query();
		q.add("start", start);
		q.add("maxCount", maxCount);
		return q.toString();
	}

	/**
	 * The length is always sent, even when id is null, giving "?length=" followed by the number.
	 */
	public static String getBlockContent(String id, int length) {
		Query q = new Query();
		q.add("id", id);
		q.add("length", length);
		return q.toString();
	}

	/** DataProcess hands on its "profession" argument, which its callers fill with the catalogue id. */
	public static String getCatalogContent(String catalogID, int startID, int count) {
		// startID and count are always sent; with a null catalogID the query starts at
		// "?startID=".
		Query q = new Query();
		q.add("catalogID", catalogID);
		q.add("startID", startID);
		q.add("count", count);
		return q.toString();
	}

	/**
	 * channelID follows catalogID, and either one may be absent.
	 */
	public static String getCatalogList(String catalogID, String channelID) {
		Query q = new Query();
		q.add("catalogID", catalogID);
		q.add("channelID", channelID);
		return q.toString();
	}

	public static String getCatalogName(String catalogType) {
		Query q = new Query();
		q.add("catalogType", catalogType);
		return q.toString();
	}

	public static String getChannelRecommendInfo(String channelId, String recommendId) {
		Query q = new Query();
		q.add("channelId", channelId);
		q.add("recommendId", recommendId);
		return q.toString();
	}

	/**
	 * DataProcess.getChapterInfo hands on (bookId, chapterId, contentId), which its callers fill with
	 * ("", content id, chapter id): the ids go out under the names their values have, as
	 * GetChapterInfoAction sends them.
	 */
	public static String getChapterInfo(String catalogId, String contentId, String chapterId, String clientAgent, String userId) {
		Query q = new Query();
		// The five values keep this order; null ones drop out, while an empty string is still sent
		// as a name with no value.
		q.add("catalogId", catalogId);
		q.add("contentId", contentId);
		q.add("chapterId", chapterId);
		q.add("clientAgent", clientAgent);
		q.add("userId", userId);
		return q.toString();
	}

	public static String getChapterList(String bookId, int order) {
		Query q = new Query();
		// bookId is sent under the parameter name contentId; order is always present.
		q.add("contentId", bookId);
		q.add("order", order);
		return q.toString();
	}

	public static String getCheckInfo(String newMobile, String info) {
		Query q = new Query();
		q.add("newMobile", newMobile);
		q.add("info", info);
		return q.toString();
	}

	/**
	 * Takes no parameters and always returns "".
	 */
	public static String getClientStartImage() {
		Query q = new Query();
		return q.toString();
	}

	public static String getComment(String bookId, boolean orderByTime, int pageIndex, int pageSize) {
		Query q = new Query();
		q.add("bookId", bookId);
		// orderByTime is written as "true" or "false", e.g.
		// "?bookId=7&orderByTime=true&pageIndex=1&pageSize=20".
		q.add("orderByTime", orderByTime);
		q.add("pageIndex", pageIndex);
		q.add("pageSize", pageSize);
		return q.toString();
	}

	/**
	 * Paged rows requested through an XML body; startRow and endRow are always written as
	 * elements.
	 */
	public static String getContentByCatalogName(String catalogName, String category, int startRow, int endRow) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><GetContentByCatalogNameReq>");
		sb.append(element("catalogName", catalogName));
		sb.append(element("category", category));
		sb.append(element("startRow", startRow));
		sb.append(element("endRow", endRow));
		sb.append("</GetContentByCatalogNameReq></Request>");
		return sb.toString();
	}

	public static String getContentContext(String contentId, int start, int maxCount, String type) {
		Query q = new Query();
		q.add("contentId", contentId);
		q.add("start", start);
		q.add("maxCount", maxCount);
		q.add("type", type);
		return q.toString();
	}

	/**
	 * coverSize is always added after contentId.
	 */
	public static String getContentCover(String contentId, int coverSize) {
		Query q = new Query();
		q.add("contentId", contentId);
		q.add("coverSize", coverSize);
		return q.toString();
	}

	/**
	 * Six values in a fixed order: the five string values drop out when null, but
	 * sendPropertyChange never does.
	 */
	public static String getContentInfo(String type, String contentID, String chapterID, String startChapterID, String protocolType, boolean sendPropertyChange) {
		Query q = new Query();
		q.add("type", type);
		q.add("contentID", contentID);
		q.add("chapterID", chapterID);
		q.add("startChapterID", startChapterID);
		q.add("protocolType", protocolType);
		q.add("sendPropertyChange", sendPropertyChange);
		return q.toString();
	}

	public static String getContentProductInfo(String contentProductId, String productType) {
		Query q = new Query();
		q.add("contentProductId", contentProductId);
		q.add("productType", productType);
		return q.toString();
	}

	public static String getContentUserBookmark(String contentId, int start, int amount) {
		Query q = new Query();
		q.add("contentId", contentId);
		q.add("start", start);
		q.add("amount", amount);
		return q.toString();
	}

	/**
	 * The element names are s through s5, matching the argument names, and they appear in that
	 * order.
	 */
	public static String getCreateSubscribeOrderIdString(String s, String s1, String s2, String s3, String s4, String s5) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><GetCreateSubscribeOrderIdStringReq>");
		sb.append(element("s", s));
		sb.append(element("s1", s1));
		sb.append(element("s2", s2));
		sb.append(element("s3", s3));
		sb.append(element("s4", s4));
		sb.append(element("s5", s5));
		sb.append("</GetCreateSubscribeOrderIdStringReq></Request>");
		return sb.toString();
	}

	public static String getCustomCatalogList(int pageNum, int displayColumn) {
		Query q = new Query();
		q.add("pageNum", pageNum);
		q.add("displayColumn", displayColumn);
		return q.toString();
	}

	/**
	 * The int intval comes first and is always present.
	 */
	public static String getCustomLoginPage(int intval, String custId) {
		Query q = new Query();
		q.add("intval", intval);
		q.add("custId", custId);
		return q.toString();
	}

	/**
	 * Order creation goes out as an XML body; each of the six strings is left out when null.
	 */
	public static String getEmpOrderCreate(String sessionID, String contentID, String catalogID, String contentProductid, String contentProducttype, String channel) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><GetEmpOrderCreateReq>");
		sb.append(element("sessionID", sessionID));
		sb.append(element("contentID", contentID));
		sb.append(element("catalogID", catalogID));
		sb.append(element("contentProductid", contentProductid));
		sb.append(element("contentProducttype", contentProducttype));
		sb.append(element("channel", channel));
		sb.append("</GetEmpOrderCreateReq></Request>");
		return sb.toString();
	}

	/**
	 * The mobile number and code are escaped as XML text, not URL-encoded.
	 */
	public static String getEmpSecurityCodeValidate(String mobile, String empSecurityCode) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><GetEmpSecurityCodeValidateReq>");
		sb.append(element("mobile", mobile));
		sb.append(element("empSecurityCode", empSecurityCode));
		sb.append("</GetEmpSecurityCodeValidateReq></Request>");
		return sb.toString();
	}

	public static String getEntranceCatalogInfo(String channelId) {
		Query q = new Query();
		q.add("channelId", channelId);
		return q.toString();
	}

	public static String getEntranceChannelInfo() {
		Query q = new Query();
		return q.toString();
	}

	/**
	 * contentId may drop out, and the two paging ints always follow.
	 */
	public static String getExcerpt(String contentId, int pageIndex, int pageSize) {
		Query q = new Query();
		q.add("contentId", contentId);
		q.add("pageIndex", pageIndex);
		q.add("pageSize", pageSize);
		return q.toString();
	}

	public static String getFavorite(int startCount, int count) {
		Query q = new Query();
		q.add("startCount", startCount);
		q.add("count", count);
		return q.toString();
	}

	/**
	 * All three values are ints, so this query always has exactly three parameters.
	 */
	public static String getFreeContent(int methodType, int upRecommendCount, int columnRecommendCount) {
		Query q = new Query();
		q.add("methodType", methodType);
		q.add("upRecommendCount", upRecommendCount);
		q.add("columnRecommendCount", columnRecommendCount);
		return q.toString();
	}

	public static String getGuestIdentity(Context context) {
		Query q = new Query();
		return q.toString();
	}

	/**
	 * forComment is always added, so unlike the overload above this never returns an empty string.
	 */
	public static String getGuestIdentity(Context context, boolean forComment) {
		Query q = new Query();
		q.add("forComment", forComment);
		return q.toString();
	}

	public static String getHotSearchInfo(int start, int count) {
		Query q = new Query();
		q.add("start", start);
		q.add("count", count);
		return q.toString();
	}

	/**
	 * Same shape as getHotSearchInfo, except the second value is named maxCount.
	 */
	public static String getHotSearchRank(int start, int maxCount) {
		Query q = new Query();
		q.add("start", start);
		q.add("maxCount", maxCount);
		return q.toString();
	}

	/**
	 * Seven values: the two booleans and two ints always appear, while timestamp, type and tag
	 * drop out when null.
	 */
	public static String getMessage(boolean isRead, boolean isAll, int start, int count, String timestamp, String type, String tag) {
		Query q = new Query();
		q.add("isRead", isRead);
		q.add("isAll", isAll);
		q.add("start", start);
		q.add("count", count);
		q.add("timestamp", timestamp);
		q.add("type", type);
		q.add("tag", tag);
		return q.toString();
	}

	/**
	 * before_act and after_act keep their underscores as parameter names; type and num are always
	 * sent.
	 */
	public static String getMultiSpecifiedRank(String layout, int type, int num, String before_act, String after_act) {
		Query q = new Query();
		q.add("layout", layout);
		q.add("type", type);
		q.add("num", num);
		q.add("before_act", before_act);
		q.add("after_act", after_act);
		return q.toString();
	}

	public static String getNewBooks() {
		Query q = new Query();
		return q.toString();
	}

	public static String getNextFromSeries(String contentId) {
		Query q = new Query();
		q.add("contentId", contentId);
		return q.toString();
	}

	/**
	 * listSize is always sent, after whichever of the two ids is non-null.
	 */
	public static String getNoOrderChapterList(String bookId, String chapterId, int listSize) {
		Query q = new Query();
		q.add("bookId", bookId);
		q.add("chapterId", chapterId);
		q.add("listSize", listSize);
		return q.toString();
	}

	/**
	 * A null syncSign leaves an empty GetNoticeReq element pair.
	 */
	public static String getNotice(String syncSign) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><GetNoticeReq>");
		sb.append(element("syncSign", syncSign));
		sb.append("</GetNoticeReq></Request>");
		return sb.toString();
	}

	public static String getOrderedContentInfo(int nPageIndex, int pageSize) {
		Query q = new Query();
		q.add("nPageIndex", nPageIndex);
		q.add("pageSize", pageSize);
		return q.toString();
	}

	/**
	 * Adds catalogID after the two paging values used by getOrderedContentInfo.
	 */
	public static String getOrderedContentInfoNew(int nPageIndex, int pageSize, String catalogID) {
		Query q = new Query();
		q.add("nPageIndex", nPageIndex);
		q.add("pageSize", pageSize);
		q.add("catalogID", catalogID);
		return q.toString();
	}

	public static String getPackProductInfo() {
		Query q = new Query();
		return q.toString();
	}

	public static String getPeriodContent(String recommendId, int currentPage, int pageSize) {
		Query q = new Query();
		q.add("recommendId", recommendId);
		q.add("currentPage", currentPage);
		q.add("pageSize", pageSize);
		return q.toString();
	}

	public static String getRankChannels() {
		Query q = new Query();
		return q.toString();
	}

	/**
	 * start and len always follow the optional rankChannelsId.
	 */
	public static String getRankContentInfo(String rankChannelsId, int start, int len) {
		Query q = new Query();
		q.add("rankChannelsId", rankChannelsId);
		q.add("start", start);
		q.add("len", len);
		return q.toString();
	}

	public static String getRankListInfo(String rankChannelsId, String rankListId, int pageCount, int pageRange) {
		Query q = new Query();
		q.add("rankChannelsId", rankChannelsId);
		q.add("rankListId", rankListId);
		q.add("pageCount", pageCount);
		q.add("pageRange", pageRange);
		return q.toString();
	}

	public static String getRecWhileFavNull() {
		Query q = new Query();
		return q.toString();
	}

	/**
	 * The two times are strings and may be left out; the row bounds are always sent.
	 */
	public static String getRechargeHistoryList(String beginTime, String endTime, int startRow, int endRow) {
		Query q = new Query();
		q.add("beginTime", beginTime);
		q.add("endTime", endTime);
		q.add("startRow", startRow);
		q.add("endRow", endRow);
		return q.toString();
	}

	public static String getRecommendChannel(String channelId) {
		Query q = new Query();
		q.add("channelId", channelId);
		return q.toString();
	}

	/**
	 * positionId comes first, then channelId, and each is dropped when null.
	 */
	public static String getRecommendInfo(String positionId, String channelId) {
		Query q = new Query();
		q.add("positionId", positionId);
		q.add("channelId", channelId);
		return q.toString();
	}

	public static String getRecommendWithVoiceRead(int columnCount, int columnRecommendCount) {
		Query q = new Query();
		q.add("columnCount", columnCount);
		q.add("columnRecommendCount", columnRecommendCount);
		return q.toString();
	}

	public static String getSendPhoneNumber() {
		Query q = new Query();
		return q.toString();
	}

	/**
	 * Token of a request: MD5 (lower-case hex) of the values joined in order, followed by the key.
	 */
	public static String getSign(String tokenKey, List<String> tokenValues) {
		StringBuilder sb = new StringBuilder();
		if (tokenValues != null) {
			for (String value : tokenValues) {
				// A null entry counts as empty, so [null,"a"] hashes the same text as ["a"].
				sb.append(value == null ? "" : value);
			}
		}
		// The key goes last: values ["1","2"] with key "k" hash the text "12k".
		sb.append(tokenKey == null ? "" : tokenKey);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The UTF-8 bytes are hashed, so non-ASCII values give the same token whatever the
			// device charset is.
			byte[] digest = md.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned so that %02x prints two hex digits: -1 becomes
				// "ff" and 10 becomes "0a", giving 32 characters in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure yields an empty token rather than an exception.
			return "";
		}
	}

	public static String getSpecialSubjectInfo(String recommendId, String type, int currPage, int pageCount) {
		Query q = new Query();
		q.add("recommendId", recommendId);
		q.add("type", type);
		q.add("currPage", currPage);
		q.add("pageCount", pageCount);
		return q.toString();
	}

	/**
	 * Three strings and then two paging ints, in that order.
	 */
	public static String getSpecifiedRank(String layout, String before_act, String after_act, int pageIndex, int pageSize) {
		Query q = new Query();
		q.add("layout", layout);
		q.add("before_act", before_act);
		q.add("after_act", after_act);
		q.add("pageIndex", pageIndex);
		q.add("pageSize", pageSize);
		return q.toString();
	}

	public static String getSpecifiedRecommend(String recommendId, String channelId, int currPage, int pageCount) {
		Query q = new Query();
		q.add("recommendId", recommendId);
		q.add("channelId", channelId);
		q.add("currPage", currPage);
		q.add("pageCount", pageCount);
		return q.toString();
	}

	/**
	 * All three are ints, so the query always has three parameters.
	 */
	public static String getSubjectList(int specialSubjectLabelID, int page, int row) {
		Query q = new Query();
		q.add("specialSubjectLabelID", specialSubjectLabelID);
		q.add("page", page);
		q.add("row", row);
		return q.toString();
	}

	public static String getSysGiftReadPointInfo() {
		Query q = new Query();
		return q.toString();
	}

	public static String getUserBookmark(int start, int amount) {
		Query q = new Query();
		q.add("start", start);
		q.add("amount", amount);
		return q.toString();
	}

	/**
	 * reqCount is sent as "true" or "false" after the two ints.
	 */
	public static String getUserComment(int tag, int maxCount, boolean reqCount) {
		Query q = new Query();
		q.add("tag", tag);
		q.add("maxCount", maxCount);
		q.add("reqCount", reqCount);
		return q.toString();
	}

	public static String getUserInfo() {
		Query q = new Query();
		return q.toString();
	}

	public static String getUserPhoneCode(String deviceNumber) {
		Query q = new Query();
		q.add("deviceNumber", deviceNumber);
		return q.toString();
	}

	public static String getUserScore(String phoneNumber) {
		Query q = new Query();
		q.add("phoneNumber", phoneNumber);
		return q.toString();
	}

	public static String getZhengQiPackList(int pageNum) {
		Query q = new Query();
		q.add("pageNum", pageNum);
		return q.toString();
	}

	public static String getpackproductSubscriptionList() {
		Query q = new Query();
		return q.toString();
	}

	/**
	 * Five optional elements; appointedTime is passed on as text without any date handling.
	 */
	public static String giftContentByReadPoint(String contentID, String chapterId, String presentedUserId, String contentType, String appointedTime) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><GiftContentByReadPointReq>");
		sb.append(element("contentID", contentID));
		sb.append(element("chapterId", chapterId));
		sb.append(element("presentedUserId", presentedUserId));
		sb.append(element("contentType", contentType));
		sb.append(element("appointedTime", appointedTime));
		sb.append("</GiftContentByReadPointReq></Request>");
		return sb.toString();
	}

	public static String modifyUserInfo(UserInfo userInfo) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><ModifyUserInfoReq>");
		// A null userInfo sends only the empty ModifyUserInfoReq, and each null field is left out
		// of the body.
		if (userInfo != null) {
			sb.append(element("nickName", userInfo.nickName));
			sb.append(element("sex", userInfo.sex));
			sb.append(element("age", userInfo.age));
			sb.append(element("email", userInfo.email));
			sb.append(element("interest", userInfo.interest));
			sb.append(element("birthday", userInfo.birthday));
			sb.append(element("mobile", userInfo.mobile));
		}
		sb.append("</ModifyUserInfoReq></Request>");
		return sb.toString();
	}

	/**
	 * All four values are strings, so any of them can be omitted by passing null.
	 */
	public static String orderConfirm(String confirm, String orderID, String contentProductID, String contentID) {
		Query q = new Query();
		q.add("confirm", confirm);
		q.add("orderID", orderID);
		q.add("contentProductID", contentProductID);
		q.add("contentID", contentID);
		return q.toString();
	}

	public static String personalizeRecommend(int imageSize) {
		Query q = new Query();
		q.add("imageSize", imageSize);
		return q.toString();
	}

	/**
	 * multiple is always sent, after an optional ruleId.
	 */
	public static String pointConvert(String ruleId, int multiple) {
		Query q = new Query();
		q.add("ruleId", ruleId);
		q.add("multiple", multiple);
		return q.toString();
	}

	public static String queryIsBespoken(String bookId) {
		Query q = new Query();
		q.add("bookId", bookId);
		return q.toString();
	}

	public static String readMessage(ArrayList<String> ids) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><ReadMessageReq>");
		sb.append("<ids>");
		if (ids != null) {
			// One id element per entry, inside a single ids wrapper that is present even for a
			// null list.
			for (String item : ids) {
				sb.append(element("id", item));
			}
		}
		sb.append("</ids>");
		sb.append("</ReadMessageReq></Request>");
		return sb.toString();
	}

	/**
	 * chargeType is always sent; the card number, password and channel code drop out when null.
	 */
	public static String readPointCardConvert(String cardNo, String cardPwd, String channelCode, int chargeType) {
		Query q = new Query();
		q.add("cardNo", cardNo);
		q.add("cardPwd", cardPwd);
		q.add("channelCode", channelCode);
		q.add("chargeType", chargeType);
		return q.toString();
	}

	public static String rechargrCard(String cardPwd) {
		Query q = new Query();
		q.add("cardPwd", cardPwd);
		return q.toString();
	}

	public static String recommendRegister(String phoneNumber) {
		Query q = new Query();
		q.add("phoneNumber", phoneNumber);
		return q.toString();
	}

	/**
	 * The element names keep the underscores of the arguments, as in recommended_number and
	 * number_code.
	 */
	public static String recommendedContent(String appkey, String recommended_number, String number_code, String summary) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><RecommendedContentReq>");
		sb.append(element("appkey", appkey));
		sb.append(element("recommended_number", recommended_number));
		sb.append(element("number_code", number_code));
		sb.append(element("summary", summary));
		sb.append("</RecommendedContentReq></Request>");
		return sb.toString();
	}

	public static String recommendedService(String productId, String serviceId) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><RecommendedServiceReq>");
		sb.append(element("productId", productId));
		sb.append(element("serviceId", serviceId));
		sb.append("</RecommendedServiceReq></Request>");
		return sb.toString();
	}

	/**
	 * The same two version fields as authenticate, but without the login flags.
	 */
	public static String register(String currentClientVersion, String clientSecite) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><RegisterReq>");
		sb.append(element("currentClientVersion", currentClientVersion));
		sb.append(element("clientSecite", clientSecite));
		sb.append("</RegisterReq></Request>");
		return sb.toString();
	}

	public static String registerByIsmiAndCode(String imsi, String regCode) {
		Query q = new Query();
		q.add("imsi", imsi);
		q.add("regCode", regCode);
		return q.toString();
	}

	/**
	 * The four-argument overload below is identical apart from a carrierId element after
	 * phoneCode.
	 */
	public static String registerFromWeb(String phoneNumber, String planId, String phoneCode) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><RegisterFromWebReq>");
		sb.append(element("phoneNumber", phoneNumber));
		sb.append(element("planId", planId));
		sb.append(element("phoneCode", phoneCode));
		sb.append("</RegisterFromWebReq></Request>");
		return sb.toString();
	}

	public static String registerFromWeb(String phoneNumber, String planId, String phoneCode, String carrierId) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><RegisterFromWebReq>");
		sb.append(element("phoneNumber", phoneNumber));
		sb.append(element("planId", planId));
		sb.append(element("phoneCode", phoneCode));
		sb.append(element("carrierId", carrierId));
		sb.append("</RegisterFromWebReq></Request>");
		return sb.toString();
	}

	public static String removeBound(String bindType) {
		Query q = new Query();
		q.add("bindType", bindType);
		return q.toString();
	}

	public static String renewalPackproduct(String productId) {
		Query q = new Query();
		q.add("productId", productId);
		return q.toString();
	}

	/**
	 * Unlike the paging calls above, startRow and endRow are strings here, so they too drop out
	 * when null.
	 */
	public static String requestConsumeRecord(String startTime, String endTime, String startRow, String endRow) {
		Query q = new Query();
		q.add("startTime", startTime);
		q.add("endTime", endTime);
		q.add("startRow", startRow);
		q.add("endRow", endRow);
		return q.toString();
	}

	public static String searchMissRecord(String bookName) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SearchMissRecordReq>");
		// A title such as "A&B" is escaped to "A&amp;B" inside the element.
		sb.append(element("bookName", bookName));
		sb.append("</SearchMissRecordReq></Request>");
		return sb.toString();
	}

	public static String serialNotice(String productId) {
		Query q = new Query();
		q.add("productId", productId);
		return q.toString();
	}

	public static String setPassword(String userId, String loginType, String password) {
		Query q = new Query();
		q.add("userId", userId);
		q.add("loginType", loginType);
		q.add("password", password);
		return q.toString();
	}

	/**
	 * This overload sends phoneCode and planId in place of password.
	 */
	public static String setPassword(String userId, String loginType, String phoneCode, String planId) {
		Query q = new Query();
		q.add("userId", userId);
		q.add("loginType", loginType);
		q.add("phoneCode", phoneCode);
		q.add("planId", planId);
		return q.toString();
	}

	/**
	 * mobile and type are written as XML elements, in that order.
	 */
	public static String smsRecharge(String mobile, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SmsRechargeReq>");
		sb.append(element("mobile", mobile));
		sb.append(element("type", type));
		sb.append("</SmsRechargeReq></Request>");
		return sb.toString();
	}

	public static String smsSubscribe(String mobile, SmsSubscribeReq req) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SmsSubscribeReq>");
		sb.append(element("mobile", mobile));
		sb.append("</SmsSubscribeReq></Request>");
		return sb.toString();
	}

	public static String submitComment(String contentID, String chapterID, String value, boolean isFirstToday, String title, String catalogTitle) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SubmitCommentReq>");
		sb.append(element("contentID", contentID));
		sb.append(element("chapterID", chapterID));
		sb.append(element("value", value));
		// value is the comment text, escaped by element, and isFirstToday is always written.
		sb.append(element("isFirstToday", isFirstToday));
		sb.append(element("title", title));
		sb.append(element("catalogTitle", catalogTitle));
		sb.append("</SubmitCommentReq></Request>");
		return sb.toString();
	}

	public static String submitFeedback(String message) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SubmitFeedbackReq>");
		sb.append(element("message", message));
		sb.append("</SubmitFeedbackReq></Request>");
		return sb.toString();
	}

	/**
	 * Same layout as submitVote; only the action the caller attaches tells them apart.
	 */
	public static String submitMark(String contentID, String value) {
		Query q = new Query();
		q.add("contentID", contentID);
		q.add("value", value);
		return q.toString();
	}

	public static String submitVote(String contentID, String value) {
		Query q = new Query();
		q.add("contentID", contentID);
		q.add("value", value);
		return q.toString();
	}

	public static String subscribeBatchContentSSO(String pelrotraID, String chapterIDs, String operatorCode, String price) {
		Query q = new Query();
		q.add("pelrotraID", pelrotraID);
		// chapterIDs goes out as one encoded value, so "1,2" becomes "1%2C2".
		q.add("chapterIDs", chapterIDs);
		q.add("operatorCode", operatorCode);
		q.add("price", price);
		return q.toString();
	}

	public static String subscribeContent(String sessionID, String contentProductID, String chapterID) {
		Query q = new Query();
		q.add("sessionID", sessionID);
		q.add("contentProductID", contentProductID);
		q.add("chapterID", chapterID);
		return q.toString();
	}

	public static String subscribeContentByReadPoint(String contentID, String chapterId, String orderType) {
		Query q = new Query();
		q.add("contentID", contentID);
		q.add("chapterId", chapterId);
		q.add("orderType", orderType);
		return q.toString();
	}

	/**
	 * contentName may hold non-ASCII text, which is percent-encoded as UTF-8.
	 */
	public static String subscribeContentSSO(String sessionID, String operationBrand, String chapterID, String contentName) {
		Query q = new Query();
		q.add("sessionID", sessionID);
		q.add("operationBrand", operationBrand);
		q.add("chapterID", chapterID);
		q.add("contentName", contentName);
		return q.toString();
	}

	public static String subscribeMagazineSeries(String seriesId) {
		Query q = new Query();
		q.add("seriesId", seriesId);
		return q.toString();
	}

	public static String subscribeMultiProducts(String clientId, ShoppingCartInfo cartInfo) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SubscribeMultiProductsReq>");
		sb.append(element("clientId", clientId));
		sb.append("</SubscribeMultiProductsReq></Request>");
		return sb.toString();
	}

	/**
	 * The parameter is the lower-case "productid" here, but "productId" in the readpoint variant
	 * below.
	 */
	public static String subscribepackproduct(String productid) {
		Query q = new Query();
		q.add("productid", productid);
		return q.toString();
	}

	public static String subscribepackproductByReadpoint(String productId) {
		Query q = new Query();
		q.add("productId", productId);
		return q.toString();
	}

	public static String supportComment(String resourceId) {
		Query q = new Query();
		q.add("resourceId", resourceId);
		return q.toString();
	}

	/**
	 * Each CatalogInfo contributes its catalogID and state in list order; the list must not hold
	 * null items.
	 */
	public static String syncCatalogState(ArrayList<CatalogInfo> infos) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SyncCatalogStateReq>");
		sb.append("<CatalogInfoList>");
		if (infos != null) {
			for (CatalogInfo item : infos) {
				sb.append("<CatalogInfo>");
				sb.append(element("catalogID", item.catalogID));
				sb.append(element("state", item.state));
				sb.append("</CatalogInfo>");
			}
		}
		sb.append("</CatalogInfoList>");
		sb.append("</SyncCatalogStateReq></Request>");
		return sb.toString();
	}

	/**
	 * One ReadTag element per tag, carrying id, name and pconfigId.
	 */
	public static String syncUserTags(ArrayList<ReadTag> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SyncUserTagsReq>");
		sb.append("<ReadTagList>");
		if (list != null) {
			for (ReadTag item : list) {
				sb.append("<ReadTag>");
				sb.append(element("id", item.id));
				sb.append(element("name", item.name));
				sb.append(element("pconfigId", item.pconfigId));
				sb.append("</ReadTag>");
			}
		}
		sb.append("</ReadTagList>");
		sb.append("</SyncUserTagsReq></Request>");
		return sb.toString();
	}

	/**
	 * The same nine fields as addExcerpt, repeated for each excerpt inside BookExcerptInfoList.
	 */
	public static String synchronizeExcerpt(ArrayList<BookExcerptInfo> excerptInfos) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><SynchronizeExcerptReq>");
		sb.append("<BookExcerptInfoList>");
		if (excerptInfos != null) {
			for (BookExcerptInfo item : excerptInfos) {
				sb.append("<BookExcerptInfo>");
				sb.append(element("chapterID", item.chapterID));
				sb.append(element("chapterName", item.chapterName));
				sb.append(element("startPosition", item.startPosition));
				sb.append(element("length", item.length));
				sb.append(element("type", item.type));
				sb.append(element("content", item.content));
				sb.append(element("addTime", item.addTime));
				sb.append(element("color", item.color));
				sb.append(element("note", item.note));
				sb.append("</BookExcerptInfo>");
			}
		}
		sb.append("</BookExcerptInfoList>");
		sb.append("</SynchronizeExcerptReq></Request>");
		return sb.toString();
	}

	public static String thirdPartyLogin(String openId, String nickName, String thirdPartyType, String accessToken, String loginChannel, boolean isFirstLoginToday) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><ThirdPartyLoginReq>");
		sb.append(element("openId", openId));
		sb.append(element("nickName", nickName));
		sb.append(element("thirdPartyType", thirdPartyType));
		sb.append(element("accessToken", accessToken));
		sb.append(element("loginChannel", loginChannel));
		// isFirstLoginToday is always present as "true" or "false"; the other five can be omitted
		// by passing null.
		sb.append(element("isFirstLoginToday", isFirstLoginToday));
		sb.append("</ThirdPartyLoginReq></Request>");
		return sb.toString();
	}

	/**
	 * Five optional string elements, in bindType, bindValue, accessToken, nickName, channelId
	 * order.
	 */
	public static String thirdPartyLoginAndBound(String bindType, String bindValue, String accessToken, String nickName, String channelId) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><ThirdPartyLoginAndBoundReq>");
		sb.append(element("bindType", bindType));
		sb.append(element("bindValue", bindValue));
		sb.append(element("accessToken", accessToken));
		sb.append(element("nickName", nickName));
		sb.append(element("channelId", channelId));
		sb.append("</ThirdPartyLoginAndBoundReq></Request>");
		return sb.toString();
	}

	public static String tyLogin(String account, String pwd, String loginChannel, boolean isFirstLoginToday) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><TyLoginReq>");
		// The account and password go in the XML body, escaped like any other text.
		sb.append(element("account", account));
		sb.append(element("pwd", pwd));
		sb.append(element("loginChannel", loginChannel));
		sb.append(element("isFirstLoginToday", isFirstLoginToday));
		sb.append("</TyLoginReq></Request>");
		return sb.toString();
	}

	public static String unsubscribepackproduct(String productid) {
		Query q = new Query();
		q.add("productid", productid);
		return q.toString();
	}

	/**
	 * catalogId follows productId, and either one may be absent.
	 */
	public static String unsubscribepackproductByReadpoint(String productId, String catalogId) {
		Query q = new Query();
		q.add("productId", productId);
		q.add("catalogId", catalogId);
		return q.toString();
	}

	public static String unuseReadPointCardList(String beginTime, String endTime, int startRow, int endRow) {
		Query q = new Query();
		q.add("beginTime", beginTime);
		q.add("endTime", endTime);
		q.add("startRow", startRow);
		q.add("endRow", endRow);
		return q.toString();
	}

	/**
	 * The three values keep this order, each dropped when null.
	 */
	public static String updateUserInfo(String nickName, String tempcode, String mobile) {
		Query q = new Query();
		q.add("nickName", nickName);
		q.add("tempcode", tempcode);
		q.add("mobile", mobile);
		return q.toString();
	}

	/** An upload sends its data as the body: HttpConnect appends this to the URL, so it has no parameters. */
	public static String uploadLogsNew() {
		return "";
	}

	/**
	 * extendParam, like the other four, is left out of the body when null.
	 */
	public static String userBound(String loginId, String bindType, String bindValue, String channel, String extendParam) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request><UserBoundReq>");
		sb.append(element("loginId", loginId));
		sb.append(element("bindType", bindType));
		sb.append(element("bindValue", bindValue));
		sb.append(element("channel", channel));
		sb.append(element("extendParam", extendParam));
		sb.append("</UserBoundReq></Request>");
		return sb.toString();
	}
}
