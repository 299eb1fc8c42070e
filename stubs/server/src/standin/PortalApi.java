/*
 * Part of the stand-in servers (see Server.java): stands in for the portal API (the SDK's
 * AbstractHttpGet / AbstractHttpURLPost actions, property sfreader.portal.url) and the reader
 * platform (com.quavivex.android.sfreader.net.HttpConnect, property sfreader.platform.url), which
 * share one protocol: /portalapi/... with the action in the "Action" header, GET query parameters or
 * a POST body <Request><ActionReq>...</ActionReq></Request>; the reply is XML
 * <Response><ActionRsp>...</ActionRsp></Response> with the header result-code (0 = success).
 * Also stands in for the DRM licence server (/ReadPlatform_Drm/authenticate and /ticket): a licence
 * check, so it always refuses. Ordering and paying actions answer unpaid (user not subscribed).
 */
package standin;

import static standin.Out.el;
import static standin.Out.raw;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PortalApi {

	static final int NOT_SUBSCRIBED = 2016;
	static final int BAD_CONTENT = 2013;
	static final int NO_RIGHTS = 2025;
	static final int NOT_SUPPORTED = 3010;
	static final int IMSI_UNKNOWN = 2220;
	static final int NO_USER = 2022;
	static final int BAD_CODE = 2040;
	static final int ADS_OFF = 2225;
	/** Ordering, paying, read points, packages, gifts of paid books, prices: answered unpaid. */
	static final Pattern BILLING = Pattern.compile("(?i).*(order|subscri|recharge|readpoint|packproduct|consume|pay|gift|price|seriesproduct).*");

	private final Store s;
	private final ZqswApi zqsw;

	PortalApi(Store store, ZqswApi zqsw) {
		this.s = store;
		this.zqsw = zqsw;
	}

	/** The DRM licence server: every authenticate and ticket request is refused. */
	Server.Reply drm(Server.Req r) {
		Server.Reply reply = Server.Reply.status(403);
		return reply.header("result-code", String.valueOf(NO_RIGHTS));
	}

	Server.Reply handle(Server.Req r) {
		String action = r.header("Action");
		if (action == null) {
			action = "";
		}
		Map<String, String> p = r.params;
		if ("POST".equals(r.method) && r.body.length > 0) {
			// <Request><XReq><name>value</name>...</XReq></Request>: leaf elements as parameters
			Matcher m = Pattern.compile("<([A-Za-z0-9_]+)>([^<]*)</\\1>").matcher(new String(r.body, StandardCharsets.UTF_8));
			while (m.find()) {
				p.put(m.group(1), unescape(m.group(2)));
			}
		}
		switch (action) {
		case "getContentInfo":
			return content(r, action);
		case "getChapterList":
		case "getNoOrderChapterList":
			return chapterList(r, action);
		case "getChapterInfo":
			return chapterInfo(r);
		case "downloadContent":
			return download(r);
		case "checkRegisterInfo":
		case "authenticateByIsmi":
			return byImsi(r, action);
		case "registerByIsmiAndCode":
			return registerByImsi(r);
		case "authenticate":
			return authenticate(r);
		case "setPassword":
			return setPassword(r);
		case "getSpecialSubjectInfo":
			return specialSubject(r);
		case "modifyUserInfo":
			return modifyUser(r);
		case "submitFeedback":
			return submitFeedback(r);
		case "recommendedService":
			return store(r, action);
		case "getCatalogList":
			return catalogList(r);
		case "getCatalogContent":
			return catalogContent(r);
		case "searchContent":
			return search(r);
		case "checkUpdate":
			return checkUpdate(r);
		case "getComment":
			return comments(r);
		case "submitComment":
			return submitComment(r);
		case "getFavorite":
		case "getFavoriteNew":
			return favorites(r, action);
		case "addFavorite":
		case "deleteFavorite":
			return changeFavorite(r, action);
		case "addUserBookmark":
		case "addSystemBookmark":
			return addBookmark(r, action);
		case "getUserBookmark":
			return userBookmarks(r);
		case "getContentUserBookmark":
			return contentBookmarks(r);
		case "deleteBookmark":
		case "deleteContentBookmark":
			return deleteBookmark(r, action);
		case "userSignIn":
			return signIn(r);
		case "getUserInfo":
			return userInfo(r);
		case "updateUserInfo":
			return updateUserInfo(r);
		case "getMessage":
			return messages(r);
		case "readMessage":
		case "deleteMessage":
			return markMessage(r, action);
		case "getClientStartImage":
			return startImage(r);
		case "supportComment":
			return supportComment(r);
		case "getHotSearchInfo":
			return hotSearch(r);
		case "getUserComment":
			return userComments(r);
		case "getAuthorInfo":
			return authorInfo(r);
		case "getRankChannels":
			return rankChannels(r);
		case "getRankListInfo":
			return rankList(r);
		case "getRankContentInfo":
			return rankContent(r);
		case "getBlockContent":
			return blockContent(r);
		case "register":
			return registerGuest(r);
		case "getUserPhoneCode":
			return phoneCode(r);
		case "authenticateByOtherWay":
		case "registerFromWeb":
			return byPhoneCode(r, action);
		case "getAdvertisingInfo":
		case "getAdvertisingList":
			return xml(ADS_OFF, action, "");
		case "addMultiBookmark":
			return addMultiBookmark(r);
		case "deleteMultiBookmark":
		case "deleteMultiUserBookmark":
		case "deleteMultiSystemBookmark":
		case "deleteAllUserBookmark":
		case "deleteAllSystemBookmark":
			return deleteBookmarks(r, action);
		case "deleteMultiFavourite":
		case "deleteAllFavorite":
			return deleteFavorites(r, action);
		case "addExcerpt":
		case "synchronizeExcerpt":
			return addExcerpts(r, action);
		case "getExcerpt":
			return excerpts(r);
		case "deleteExcerpt":
			return deleteExcerpts(r);
		case "getNotice":
			return notices(r);
		case "checkMessageUpdate":
			return messageUpdate(r);
		case "getUserScore":
			return userScore(r);
		case "submitMark":
		case "uploadReadRecord":
		case "uploadUserLog":
		case "uploadLogsNew":
		case "addAdvertisingHit":
			return store(r, action);
		case "getGuestIdentity":
			return registerGuest(r);
		case "forgetPassword":
			return forgetPassword(r);
		case "getChannelInfo":
			return channelInfo(r);
		case "getSubjectList":
			return subjects(r);
		case "getSpecifiedRecommend":
		case "personalizeRecommend":
		case "getRecWhileFavNull":
			return recommend(r, action);
		case "getContentCover":
			return xml(s.book(r.p("contentId")) == null ? BAD_CONTENT : 0, action,
					el("coverUrl", r.base() + "files/cover/" + r.p("contentId") + ".png"));
		// portal client (com.pelrotra.sfreader.http tasks)
		case "getTagsByContentId":
			return tags(r);
		case "querySearchResultNum":
			return searchResultNum(r);
		case "getSearchSuggestions":
			return suggestions(r);
		case "userStatistics":
			return userStatistics(r);
		case "submitOpinionReplyStatus":
		case "recordClientHead":
		case "submitUserCorrect":
			return store(r, action);
		case "getSystemBookmarkNew":
			return systemBookmarks(r);
		case "recommendedContent":
			return recommendedContent(r);
		case "appConfig":
			return appConfig(r);
		case "getFeedbackInfo":
			return feedbackInfo(r);
		case "getFontInfoList":
			return fonts(r);
		case "getSeriesInfo":
			return seriesInfo(r);
		case "getSevenFreeContent":
			return sevenFreeContent(r);
		case "limitFree":
			// no limited-free promotion in the data set: switched off
			return xml(0, action, raw("limitFree", el("isEnable", "false")));
		// reader platform: magazine series and periods, free content, votes, tags
		case "getSeriesListContent":
			return seriesListContent(r);
		case "getContentFromSeries":
			return contentFromSeries(r);
		case "getNextFromSeries":
			return nextFromSeries(r);
		case "getPeriodContent":
			return periodContent(r);
		case "getFreeContent":
			// the data set makes nothing free
			return xml(0, action, el("recordCount", "0") + "<ContentInfoList></ContentInfoList>");
		case "submitVote":
			return store(r, action);
		case "getCustomCatalogList":
			return customCatalogs(r);
		case "syncCatalogState":
			return syncCatalogState(r);
		case "getEntranceChannelInfo":
			return entrance(r, action, "0");
		case "getEntranceCatalogInfo":
			return entrance(r, action, r.p("channelId"));
		case "getAllTags":
		case "getUserTags":
			return readTags(r, action);
		case "syncUserTags":
			return syncUserTags(r);
		case "getHotSearchRank":
			return hotSearchRank(r);
		case "bespeakSerialNotice":
		case "cancelSerialNotice":
			return serialNotice(r, action);
		case "queryIsBespoken":
			return xml(0, action, el("isBespoken", bespoken(r).contains(r.p("bookId"))));
		case "getBespokenInfo":
			return bespokenInfo(r);
		case "getContentByCatalogName":
			return contentByCatalogName(r);
		case "faceUpload":
			return faceUpload(r);
		case "recommendRegister":
			return store(r, action);
		case "pointConvert":
		case "rechargrCard":
			// points into reading currency, recharge cards: billing, nothing is credited
			return xml(NOT_SUBSCRIBED, action, "");
		case "getConsumeHistoryList":
			// nothing was bought: an empty history
			return xml(0, action, el("totalRecordCount", 0) + el("totalPrice", 0) + el("totalReadPoint", 0)
					+ "<ConsumeRecordList></ConsumeRecordList>");
		case "getSysGiftReadPointInfo":
			// no read points were given
			return xml(0, action, "<RecordList></RecordList>");
		case "achieveReward":
			// the data set holds no reward activities: nothing is credited
			return xml(BAD_CONTENT, action, "");
		default:
		}
		if (BILLING.matcher(action).matches()) {
			return xml(NOT_SUBSCRIBED, action, "");
		}
		return xml(NOT_SUPPORTED, action, "");
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	private static Server.Reply xml(int code, String action, String body) {
		String rsp = (action.isEmpty() ? "Unknown" : Character.toUpperCase(action.charAt(0)) + action.substring(1)) + "Rsp";
		return Server.Reply.text("application/xml; charset=UTF-8",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + raw(rsp, body) + "</Response>")
				.header("result-code", String.valueOf(code));
	}

	private String contentId(Server.Req r) {
		String id = r.p("contentId");
		return id.isEmpty() ? r.p("contentID") : id;
	}

	/**
	 * The book info XML both clients read: ContentInfo with the SDK's and the platform's element
	 * names, then Copyright and secondSortId. Also the returnObject of qryBookContentServiceById.do.
	 */
	static String contentInfo(Store s, Map<String, String> b, String base) {
		List<Map<String, String>> chapters = s.chapters.get(b.get("bookId"));
		Map<String, String> col = s.column(b.get("columnId"));
		String logo = base + "files/cover/" + b.get("bookId") + ".png";
		int words = s.bookText(b.get("bookId")).length();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><GetContentInfoRsp><ContentInfo>");
		sb.append(el("contentID", b.get("bookId"))).append(el("contentName", b.get("name")))
				.append(el("contentType", b.get("contentType"))).append(el("type", b.get("bookType2")))
				.append(el("catalogID", b.get("columnId"))).append(el("catalogName", col == null ? "" : col.get("name")))
				.append(el("authorID", b.get("author"))).append(el("authorName", b.get("author")))
				.append(el("description", b.get("longIntro"))).append(el("bigLogo", logo)).append(el("smallLogo", logo))
				.append(el("logoUrl", logo)).append(el("mark", b.get("mark"))).append(el("keyWords", b.get("keyWords")))
				.append(el("clickValue", s.clicks("1", b.get("bookId")))).append(el("count", words))
				.append(el("totalChapterCount", chapters.size())).append(el("isFinish", b.get("isFinish")))
				.append(el("isFinished", b.get("isFinish"))).append(el("isSerial", "false"))
				.append(el("canDownLoad", "true")).append(el("canDownload", "true"))
				.append(el("fileSize", cebSize(s, b)))
				.append(el("chargeMode", b.get("chargeMode"))).append(el("price", b.get("price"))).append(el("chargePrice", b.get("price")))
				.append(el("readPointPrice", "0")).append(el("offersPrice", "0"))
				.append(el("isOrdered", "false")).append(el("isFavorite", "false")).append(el("status", "1"))
				.append(el("updateTime", s.enterprise.getProperty("created")));
		if (!chapters.isEmpty()) {
			sb.append(el("chapterID", chapters.get(0).get("id"))).append(el("chapterName", chapters.get(0).get("title")));
		}
		sb.append("</ContentInfo><Copyright>").append(el("publisher", b.get("publisher"))).append(el("copyrightMark", b.get("publisher")))
				.append("</Copyright>").append(el("secondSortId", b.get("columnId")))
				.append("</GetContentInfoRsp></Response>");
		return sb.toString();
	}

	/** The size of the book's CEB download. */
	private static int cebSize(Store s, Map<String, String> b) {
		try {
			return s.ceb(b).length;
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** getContentInfo: the book; with protocolType 2, the periods of its series too (PeriodContentList). */
	private Server.Reply content(Server.Req r, String action) {
		Map<String, String> b = s.book(contentId(r));
		if (b == null) {
			return xml(BAD_CONTENT, action, "");
		}
		synchronized (s) {
			s.clicks.merge("1|" + b.get("bookId"), 1, Integer::sum);
		}
		String xml = contentInfo(s, b, r.base());
		if ("2".equals(r.p("protocolType")) && !b.get("period").isEmpty()) {
			// the periods of the book's series
			StringBuilder periods = new StringBuilder();
			for (Map<String, String> p : series(b.get("columnId"))) {
				periods.append("<ContentInfo>").append(el("contentID", p.get("bookId"))).append(el("contentName", p.get("period")))
						.append(el("contentType", p.get("contentType"))).append(el("smallLogo", r.base() + "files/cover/" + p.get("bookId") + ".png"))
						.append("</ContentInfo>");
			}
			xml = xml.replace("</GetContentInfoRsp>", raw("PeriodContentList", periods.toString()) + "</GetContentInfoRsp>");
		}
		return Server.Reply.text("application/xml; charset=UTF-8", xml).header("result-code", "0");
	}

	/** A cartoon (content type 2) or magazine (3): read page by page, each chapter a SMIL page. */
	private static boolean smil(Map<String, String> b) {
		return "2".equals(b.get("contentType")) || "3".equals(b.get("contentType"));
	}

	/**
	 * One volume holding the chapters from Start (from 1) on, at most count of them (a volume per
	 * chapter for a cartoon or magazine, whose readers take each volume as a page). The reader
	 * platform's getChapterList names the book contentId; getNoOrderChapterList names it bookId
	 * and asks for listSize chapters from chapterId on.
	 */
	private Server.Reply chapterList(Server.Req r, String action) {
		Map<String, String> b = s.book(contentId(r).isEmpty() ? r.p("bookId") : contentId(r));
		if (b == null) {
			return xml(BAD_CONTENT, action, "");
		}
		List<Map<String, String>> chapters = s.chapters.get(b.get("bookId"));
		int start = Math.max(1, r.i("Start", r.i("start", 1)));
		int count = r.i("count", r.i("listSize", 0));
		for (Map<String, String> ch : chapters) {
			if (ch.get("id").equals(r.p("chapterId"))) {
				start = Integer.parseInt(ch.get("order"));
			}
		}
		StringBuilder list = new StringBuilder();
		for (Map<String, String> ch : chapters) {
			int order = Integer.parseInt(ch.get("order"));
			if (order >= start && (count <= 0 || order < start + count)) {
				String info = "<ChapterInfo>" + el("chapterID", ch.get("id")) + el("chapterName", ch.get("title"))
						+ el("order", order) + el("type", "0") + "</ChapterInfo>";
				list.append(smil(b) ? "<VolumnInfo>" + el("volumnID", ch.get("id")) + el("volumnName", ch.get("title"))
						+ el("order", order) + raw("ChapterInfoList", info) + "</VolumnInfo>" : info);
			}
		}
		String body = el("contentID", b.get("bookId")) + el("totalChapterCount", chapters.size()) + raw("VolumnInfoList", smil(b)
				? list.toString() : "<VolumnInfo>" + el("volumnID", b.get("bookId") + "000") + el("volumnName", b.get("name"))
				+ el("order", 1) + raw("ChapterInfoList", list.toString()) + "</VolumnInfo>");
		return xml(0, action, body);
	}

	/**
	 * A chapter's text as HTML in CDATA (a cartoon's or magazine's page as SMIL: the page's picture,
	 * made from the data set's cover, full page), with the previous and next chapter ids.
	 */
	private Server.Reply chapterInfo(Server.Req r) {
		Map<String, String> b = s.book(contentId(r));
		String chapterId = r.p("chapterId").isEmpty() ? r.p("chapterID") : r.p("chapterId");
		List<Map<String, String>> chapters = b == null ? null : s.chapters.get(b.get("bookId"));
		int index = -1;
		for (int i = 0; chapters != null && i < chapters.size(); i++) {
			if (chapters.get(i).get("id").equals(chapterId)) {
				index = i;
			}
		}
		if (index < 0) {
			return xml(BAD_CONTENT, "getChapterInfo", "");
		}
		Map<String, String> ch = chapters.get(index);
		StringBuilder html = new StringBuilder("<html><head><title>").append(Out.esc(ch.get("title"))).append("</title></head><body>");
		for (String para : ch.get("text").split("\n")) {
			if (!para.trim().isEmpty()) {
				html.append("<p>").append(Out.esc(para.trim())).append("</p>");
			}
		}
		html.append("</body></html>\r\n");
		if (smil(b)) {
			String size = "width=\"600\" height=\"800\"";
			html = new StringBuilder("<smil><head><layout><root-layout " + size + "/><region id=\"page\" left=\"0\" top=\"0\" "
					+ size + "/></layout></head><body><seq region=\"page\"><img src=\"" + r.base() + "files/cover/" + ch.get("id")
					+ ".png\" region=\"page\"/></seq></body></smil>");
		}
		StringBuilder body = new StringBuilder("<ChapterInfo>").append(el("chapterID", ch.get("id")))
				.append(el("chapterName", ch.get("title"))).append(el("type", "0")).append(el("isBespoken", "false"))
				.append(el("isEnough", "true"));
		if (index > 0) {
			body.append(raw("PrevChapter", el("chapterID", chapters.get(index - 1).get("id"))
					+ el("chapterName", chapters.get(index - 1).get("title"))));
		}
		if (index + 1 < chapters.size()) {
			body.append(raw("NextChapter", el("chapterID", chapters.get(index + 1).get("id"))
					+ el("chapterName", chapters.get(index + 1).get("title"))));
		}
		body.append("<content><![CDATA[").append(html).append("]]></content></ChapterInfo>");
		return xml(0, "getChapterInfo", body.toString());
	}

	/** The address and size of the book's CEB file; its ticket comes from the DRM stand-in, which refuses. */
	private Server.Reply download(Server.Req r) {
		Map<String, String> b = s.book(contentId(r));
		if (b == null) {
			return xml(BAD_CONTENT, "downloadContent", "");
		}
		return xml(0, "downloadContent", raw("DownloadInfo", el("contentID", b.get("bookId"))
				+ el("url", r.base() + "files/book/" + b.get("bookId") + ".ceb")
				+ el("tickerURL", r.base() + "ReadPlatform_Drm/ticket") + el("size", cebSize(s, b))));
	}

	private String userXml(Map<String, String> u) {
		return "<UserInfo phoneNumber=\"" + Out.esc(u.get("account")) + "\">" + el("userID", u.get("userId"))
				+ el("phoneNumber", u.get("account")) + el("MDN", u.get("account")) + el("password", u.get("password"))
				+ el("PWD", u.get("password")) + el("nickName", u.get("nickName")) + "</UserInfo>";
	}

	private Map<String, String> byField(String field, String value) {
		synchronized (s) {
			for (Map<String, String> u : s.accounts.values()) {
				if (value != null && !value.isEmpty() && value.equals(u.get(field))) {
					return u;
				}
			}
		}
		return null;
	}

	/** The account bound to the IMSI. */
	private Server.Reply byImsi(Server.Req r, String action) {
		Map<String, String> u = byField("imsi", r.p("imsi"));
		return u == null ? xml(IMSI_UNKNOWN, action, "") : xml(0, action, userXml(u));
	}

	/** registerByIsmiAndCode: a new account bound to the IMSI (an account already bound is returned). */
	private Server.Reply registerByImsi(Server.Req r) {
		String imsi = r.p("imsi");
		if (imsi.isEmpty()) {
			return xml(2005, "registerByIsmiAndCode", "");
		}
		Map<String, String> u = byField("imsi", imsi);
		if (u == null) {
			u = new java.util.LinkedHashMap<>();
			String digits = imsi.replaceAll("[^0-9]", "");
			String account = "1" + (digits + "0000000000").substring(0, 10);
			u.put("account", account);
			u.put("password", String.format("%06d", s.newId() % 1000000));
			u.put("nickName", account);
			u.put("sex", "0");
			u.put("birthday", "");
			u.put("userId", String.valueOf(s.newId()));
			u.put("imsi", imsi);
			u.put("orgId", "");
			synchronized (s) {
				s.accounts.put(account, u);
			}
		}
		return xml(0, "registerByIsmiAndCode", userXml(u));
	}

	/** authenticate: the user named by the user-id header, else by phone-number. */
	private Server.Reply authenticate(Server.Req r) {
		Map<String, String> u = byField("userId", r.header("user-id"));
		if (u == null) {
			u = byField("account", r.header("phone-number"));
		}
		if (u == null) {
			return xml(NO_USER, "authenticate", "");
		}
		return xml(0, "authenticate", el("userID", u.get("userId")) + el("phoneNumber", u.get("account"))
				+ el("password", u.get("password")) + el("isNewUser", "false") + clientInfo(r));
	}

	/**
	 * The update offered to the client currentClientVersion (compared by its leading number, "1.0.0"
	 * is 1): the data set's version, file and size when it is newer, else nothing.
	 */
	private String clientInfo(Server.Req r) {
		Matcher m = Pattern.compile("^\\d+").matcher(r.p("currentClientVersion").trim());
		String latest = s.enterprise.getProperty("versionCode");
		boolean newer = Integer.parseInt(latest) > (m.find() ? Integer.parseInt(m.group()) : 0);
		String file = s.enterprise.getProperty("versionFile");
		return raw("ClientInfo", el("updateVersion", newer ? latest : "") + el("updateURL", newer ? r.base() + "files/" + file : "")
				+ el("mustUpdate", "false") + el("updateMessage", newer ? s.enterprise.getProperty("versionDesc") : "")
				+ el("updateSize", newer ? new java.io.File(s.dir, file).length() : 0) + el("silenceUpdate", "false"));
	}

	/** setPassword: the portal client sends the new password as pwd, the reader platform as password. */
	private Server.Reply setPassword(Server.Req r) {
		Map<String, String> u = byField("userId", r.p("userId"));
		String pwd = r.p("pwd").isEmpty() ? r.p("password") : r.p("pwd");
		if (u == null || pwd.isEmpty()) {
			return xml(NO_USER, "setPassword", "");
		}
		synchronized (s) {
			u.put("password", pwd);
		}
		return xml(0, "setPassword", "");
	}

	/**
	 * A special's books, from start (from 1), at most count. The reader platform's form asks by
	 * recommendId, currPage and pageCount, and reads the books in one catalogue block.
	 */
	private Server.Reply specialSubject(Server.Req r) {
		boolean platform = r.p("specialSubjectId").isEmpty() && !r.p("recommendId").isEmpty();
		Map<String, String> sp = Store.find(s.specials, "id", platform ? r.p("recommendId") : r.p("specialSubjectId"));
		if (sp == null) {
			return xml(BAD_CONTENT, "getSpecialSubjectInfo", "");
		}
		StringBuilder sb = new StringBuilder();
		int n = 0;
		int count = platform ? r.i("pageCount", 0) : r.i("count", 0);
		int start = platform ? (Math.max(1, r.i("currPage", 1)) - 1) * Math.max(count, 0) + 1 : Math.max(1, r.i("start", 1));
		for (String id : sp.get("bookIds").split(",")) {
			Map<String, String> b = s.book(id.trim());
			if (b == null) {
				continue;
			}
			n++;
			if (n >= start && (count <= 0 || n < start + count)) {
				sb.append("<ContentInfo>").append(el("contentID", b.get("bookId"))).append(el("contentName", b.get("name")))
						.append(el("authorName", b.get("author"))).append(el("description", b.get("shortIntro")))
						.append(el("logoUrl", r.base() + "files/cover/" + b.get("bookId") + ".png")).append("</ContentInfo>");
			}
		}
		if (platform) {
			return xml(0, "getSpecialSubjectInfo", el("name", sp.get("specialName")) + el("description", sp.get("specialIntroduction"))
					+ el("type", r.p("type").isEmpty() ? "1" : r.p("type")) + raw("CatalogBlockList", "<CatalogBlockInfo>"
					+ el("catalogBlockId", sp.get("id")) + el("catalogBlockName", sp.get("specialName"))
					+ raw("ContentList", sb.toString()) + "</CatalogBlockInfo>"));
		}
		return xml(0, "getSpecialSubjectInfo", el("specialSubjectName", sp.get("specialName")) + raw("ContentList", sb.toString()));
	}

	/** modifyUserInfo: <Parameter><name>N</name><value>V</value></Parameter> pairs set on the caller. */
	private Server.Reply modifyUser(Server.Req r) {
		Map<String, String> u = byField("userId", r.header("user-id"));
		if (u == null) {
			u = byField("account", r.header("x-up-calling-line-id"));
		}
		if (u == null) {
			return xml(NO_USER, "modifyUserInfo", "");
		}
		Matcher m = Pattern.compile("<name>([^<]*)</name>\\s*<value>([^<]*)</value>").matcher(new String(r.body, StandardCharsets.UTF_8));
		synchronized (s) {
			while (m.find()) {
				u.put(unescape(m.group(1)), unescape(m.group(2)));
			}
		}
		return xml(0, "modifyUserInfo", "");
	}

	private Server.Reply store(Server.Req r, String action) {
		synchronized (s) {
			s.feedback.add(Out.obj("action", action, "caller", r.header("x-up-calling-line-id"),
					"body", new String(r.body, StandardCharsets.UTF_8), "time", System.currentTimeMillis()));
		}
		return xml(0, action, "");
	}

	// ------------------------------------------------------------ portal client: config, feedback, series, free content

	/** The calling user's key: user-id, else phone-number, else guest-id header. */
	private static String callerKey(Server.Req r) {
		for (String h : new String[] {"user-id", "phone-number", "guest-id"}) {
			String v = r.header(h);
			if (v != null && !v.isEmpty()) {
				return h + ":" + v;
			}
		}
		return "";
	}

	/** submitFeedback: kept with an id, the caller and its fields, for getFeedbackInfo. */
	private Server.Reply submitFeedback(Server.Req r) {
		synchronized (s) {
			s.feedback.add(Out.obj("action", "submitFeedback", "caller", r.header("x-up-calling-line-id"),
					"body", new String(r.body, StandardCharsets.UTF_8), "time", System.currentTimeMillis(),
					"feedbackId", String.valueOf(s.newId()), "user", callerKey(r), "content", r.p("feedbackContent"),
					"parentId", r.p("parentId")));
		}
		return xml(0, "submitFeedback", "");
	}

	/** getFeedbackInfo: the caller's feedback, newest first, count of them from start (from 1); none is replied to. */
	private Server.Reply feedbackInfo(Server.Req r) {
		String user = callerKey(r);
		List<Map<String, Object>> mine = new java.util.ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> f : s.feedback) {
				if ("submitFeedback".equals(f.get("action")) && f.get("feedbackId") != null && !user.isEmpty()
						&& user.equals(f.get("user"))) {
					mine.add(0, f);
				}
			}
		}
		int start = Math.max(1, r.i("start", 1));
		int count = r.i("count", mine.size());
		StringBuilder sb = new StringBuilder();
		for (int i = start - 1; i < mine.size() && i < start - 1 + count; i++) {
			Map<String, Object> f = mine.get(i);
			sb.append("<FeedbackInfo>").append(el("feedbackId", f.get("feedbackId"))).append(el("content", f.get("content")))
					.append(el("time", ZqswApi.TIME.format(java.time.LocalDateTime.ofInstant(
							java.time.Instant.ofEpochMilli((Long) f.get("time")), java.time.ZoneId.systemDefault()))))
					.append(el("state", "0")).append(el("isreplyread", "0")).append(el("parentid", f.get("parentId")))
					.append("</FeedbackInfo>");
		}
		return xml(0, "getFeedbackInfo", el("totalRecordCount", mine.size()) + raw("FeedbackList", sb.toString()));
	}

	/**
	 * appConfig: needUploadLogs (log uploads are accepted), the SSO access mode and the reward amounts,
	 * from enterprise.properties (defaults: false, 0 = old SSO, no reward amounts).
	 */
	private Server.Reply appConfig(Server.Req r) {
		return xml(0, "appConfig", el("needUploadLogs", s.enterprise.getProperty("needUploadLogs", "false"))
				+ el("accessMode", s.enterprise.getProperty("accessMode", "0"))
				+ el("rewardAmountList", s.enterprise.getProperty("rewardAmountList", "")));
	}

	/** A series (magazine): the books with a period in one column; its id is the column id. */
	private List<Map<String, String>> series(String columnId) {
		List<Map<String, String>> list = new java.util.ArrayList<>();
		for (Map<String, String> b : s.books) {
			if (!b.get("period").isEmpty() && b.get("columnId").equals(columnId)) {
				list.add(b);
			}
		}
		return list;
	}

	/** The series id named by seriesId, else the series of the book contentId; null if there is none. */
	private String seriesId(Server.Req r) {
		String id = r.p("seriesId");
		if (id.isEmpty()) {
			Map<String, String> b = s.book(contentId(r));
			id = b == null || b.get("period").isEmpty() ? "" : b.get("columnId");
		}
		return series(id).isEmpty() ? null : id;
	}

	private String seriesBook(Map<String, String> b, int index, String base) {
		String logo = base + "files/cover/" + b.get("bookId") + ".png";
		return "<Book>" + el("id", b.get("bookId")) + el("name", b.get("name")) + el("authorName", b.get("author"))
				+ el("index", index) + el("updateTime", s.enterprise.getProperty("created")) + el("bigLogo", logo)
				+ el("smallLogo", logo) + "</Book>";
	}

	/** getSeriesInfo: the series, its first book and count of its books from start (from 1). */
	private Server.Reply seriesInfo(Server.Req r) {
		String id = seriesId(r);
		if (id == null) {
			return xml(BAD_CONTENT, "getSeriesInfo", "");
		}
		List<Map<String, String>> books = series(id);
		Map<String, String> col = s.column(id);
		Map<String, String> first = books.get(0);
		int start = Math.max(1, r.i("start", 1));
		int count = r.i("count", books.size());
		StringBuilder list = new StringBuilder();
		for (int i = start - 1; i < books.size() && i < start - 1 + count; i++) {
			list.append(seriesBook(books.get(i), i + 1, r.base()));
		}
		return xml(0, "getSeriesInfo", el("name", col == null ? "" : col.get("name")) + el("description", first.get("shortIntro"))
				+ el("column", id) + el("logo", r.base() + "files/cover/column" + id + ".png") + el("totalRecordCount", books.size())
				+ raw("FirstContent", el("firstContentId", first.get("bookId")) + el("firstContentName", first.get("name"))
						+ el("firstContentLogUrl", r.base() + "files/cover/" + first.get("bookId") + ".png")
						+ el("firstContentAuthor", first.get("author")) + el("firstContentType", first.get("contentType")))
				+ raw("BookList", list.toString()));
	}

	/** getSeriesListContent (the magazine channels' getCatalogContent): the series books of a column. */
	private Server.Reply seriesListContent(Server.Req r) {
		List<Map<String, String>> books = new java.util.ArrayList<>();
		for (Map<String, String> b : s.books) {
			if (!b.get("period").isEmpty()
					&& (r.p("catalogID").equals(b.get("columnId")) || r.p("catalogID").equals(s.firstSortId(b)))) {
				books.add(b);
			}
		}
		return xml(0, "getSeriesListContent", contentList(books, Math.max(1, r.i("startID", 1)), r.i("count", 0), r.base()));
	}

	/** The series books around contentId: [previous or null, the book, next or null]; null if it is in no series. */
	private List<Map<String, String>> neighbours(Server.Req r) {
		Map<String, String> b = s.book(contentId(r));
		if (b == null || b.get("period").isEmpty()) {
			return null;
		}
		List<Map<String, String>> books = series(b.get("columnId"));
		int i = books.indexOf(b);
		return java.util.Arrays.asList(i > 0 ? books.get(i - 1) : null, b, i + 1 < books.size() ? books.get(i + 1) : null);
	}

	private String seriesContent(Map<String, String> b, String base) {
		return el("contentId", b.get("bookId")) + el("contentName", b.get("name")) + el("authorID", b.get("author"))
				+ el("authorName", b.get("author")) + el("logoUrl", base + "files/cover/" + b.get("bookId") + ".png")
				+ el("contentType", b.get("contentType")) + el("price", "0") + el("readPointPrice", "0") + el("offersPrice", "0");
	}

	/** getContentFromSeries: the previous (relationship 1) and next (2) book of contentId's series. */
	private Server.Reply contentFromSeries(Server.Req r) {
		List<Map<String, String>> n = neighbours(r);
		StringBuilder sb = new StringBuilder();
		for (int k = 0; n != null && k < 3; k += 2) {
			if (n.get(k) != null) {
				sb.append("<ContentInfo>").append(seriesContent(n.get(k), r.base())).append(el("relationship", k == 0 ? 1 : 2))
						.append("</ContentInfo>");
			}
		}
		return xml(0, "getContentFromSeries", raw("ConentList", sb.toString()));
	}

	/** getNextFromSeries: the next book of contentId's series (2013 when there is none). */
	private Server.Reply nextFromSeries(Server.Req r) {
		List<Map<String, String>> n = neighbours(r);
		if (n == null || n.get(2) == null) {
			return xml(BAD_CONTENT, "getNextFromSeries", "");
		}
		return xml(0, "getNextFromSeries", seriesContent(n.get(2), r.base()));
	}

	/** getPeriodContent: the periods of the series recommendId (a series id or one of its books), pageSize from currentPage (from 1). */
	private Server.Reply periodContent(Server.Req r) {
		String id = r.p("recommendId");
		Map<String, String> b = s.book(id);
		List<Map<String, String>> books = series(b != null && !b.get("period").isEmpty() ? b.get("columnId") : id);
		int size = r.i("pageSize", books.size());
		int from = (Math.max(1, r.i("currentPage", 1)) - 1) * size;
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < books.size() && i < from + size; i++) {
			Map<String, String> p = books.get(i);
			sb.append("<ContentInfo>").append(el("contentID", p.get("bookId"))).append(el("contentName", p.get("name") + " " + p.get("period")))
					.append(el("description", p.get("shortIntro"))).append(el("smallLogo", r.base() + "files/cover/" + p.get("bookId") + ".png"))
					.append(el("copyrightMark", p.get("publisher"))).append("</ContentInfo>");
		}
		return xml(0, "getPeriodContent", el("totalRecordCount", books.size()) + raw("ContentList", sb.toString()));
	}

	/** The state ("1" shown, "0" hidden) each user gave a column (syncCatalogState), by callerKey + "|" + column id. */
	private final Map<String, String> catalogStates = new java.util.HashMap<>();

	/** getCustomCatalogList: the first-level book columns with the caller's states (shown unless hidden), page pageNum (from 1) of displayColumn. */
	private Server.Reply customCatalogs(Server.Req r) {
		List<Map<String, String>> cols = new java.util.ArrayList<>();
		for (Map<String, String> c : Store.where(s.columns, "parentId", "0")) {
			if ("book".equals(c.get("type"))) {
				cols.add(c);
			}
		}
		int size = r.i("displayColumn", 0) > 0 ? r.i("displayColumn", 0) : cols.size();
		int from = (Math.max(1, r.i("pageNum", 1)) - 1) * size;
		String key = callerKey(r);
		StringBuilder sb = new StringBuilder();
		synchronized (s) {
			for (int i = from; i < cols.size() && i < from + size; i++) {
				Map<String, String> c = cols.get(i);
				sb.append("<CatalogInfo>").append(el("catalogId", c.get("id"))).append(el("catalogName", c.get("name")))
						.append(el("catalogType", "1")).append(el("state", catalogStates.getOrDefault(key + "|" + c.get("id"), "1")))
						.append("</CatalogInfo>");
			}
		}
		return xml(0, "getCustomCatalogList", raw("CatalogList", sb.toString()) + el("totalRecordCount", cols.size())
				+ el("customState", "true"));
	}

	/** syncCatalogState: the caller's column states from the body's CatalogInfo list. */
	private Server.Reply syncCatalogState(Server.Req r) {
		String key = callerKey(r);
		if (key.isEmpty()) {
			return xml(NO_USER, "syncCatalogState", "");
		}
		Matcher m = Pattern.compile("<CatalogInfo>(.*?)</CatalogInfo>", Pattern.DOTALL).matcher(new String(r.body, StandardCharsets.UTF_8));
		synchronized (s) {
			while (m.find()) {
				catalogStates.put(key + "|" + leaf(m.group(1), "catalogID"), leaf(m.group(1), "state"));
			}
		}
		return xml(0, "syncCatalogState", "");
	}

	/** getEntranceChannelInfo: the first-level channels; getEntranceCatalogInfo: the channels under channelId. */
	private Server.Reply entrance(Server.Req r, String action, String parent) {
		String tag = "getEntranceChannelInfo".equals(action) ? "Channel" : "Catalog";
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> c : Store.where(s.channels, "parentId", parent)) {
			if (c.get("modeType").isEmpty()) {
				sb.append("<" + tag + ">").append(el("id", c.get("id"))).append(el("name", c.get("name"))).append("</" + tag + ">");
			}
		}
		return xml(0, action, sb.toString());
	}

	/** The books each user asked to be told of updates (bespeakSerialNotice), by callerKey. */
	private final Map<String, java.util.Set<String>> bespoken = new java.util.HashMap<>();

	private java.util.Set<String> bespoken(Server.Req r) {
		synchronized (s) {
			return new java.util.LinkedHashSet<>(bespoken.getOrDefault(callerKey(r), java.util.Collections.emptySet()));
		}
	}

	/** bespeakSerialNotice / cancelSerialNotice: adds / drops the book productId from the caller's update reminders. */
	private Server.Reply serialNotice(Server.Req r, String action) {
		String key = callerKey(r);
		if (key.isEmpty()) {
			return xml(NO_USER, action, "");
		}
		if (s.book(r.p("productId")) == null) {
			return xml(BAD_CONTENT, action, "");
		}
		synchronized (s) {
			java.util.Set<String> set = bespoken.computeIfAbsent(key, k -> new java.util.LinkedHashSet<>());
			if ("bespeakSerialNotice".equals(action)) {
				set.add(r.p("productId"));
			} else {
				set.remove(r.p("productId"));
			}
		}
		return xml(0, action, "");
	}

	/** getBespokenInfo: the caller's reminded books with their latest chapter, maxCount from start (from 1). */
	private Server.Reply bespokenInfo(Server.Req r) {
		List<String> ids = new java.util.ArrayList<>(bespoken(r));
		int start = Math.max(1, r.i("start", 1));
		int count = r.i("maxCount", ids.size());
		StringBuilder sb = new StringBuilder();
		for (int i = start - 1; i < ids.size() && i < start - 1 + count; i++) {
			Map<String, String> b = s.book(ids.get(i));
			List<Map<String, String>> chapters = s.chapters.get(b.get("bookId"));
			Map<String, String> last = chapters.isEmpty() ? null : chapters.get(chapters.size() - 1);
			sb.append("<Content>").append(el("contentId", b.get("bookId"))).append(el("contentName", b.get("name")))
					.append(el("authorName", b.get("author"))).append(el("logo", r.base() + "files/cover/" + b.get("bookId") + ".png"))
					.append(el("description", b.get("shortIntro"))).append(el("latestChapterId", last == null ? "" : last.get("id")))
					.append(el("latestChapterName", last == null ? "" : last.get("title"))).append("</Content>");
		}
		return xml(0, "getBespokenInfo", el("totalRecordCount", ids.size()) + raw("ContentList", sb.toString()));
	}

	/** getContentByCatalogName: the books of the column named catalogName, page startRow (from 1) of endRow. */
	private Server.Reply contentByCatalogName(Server.Req r) {
		List<Map<String, String>> books = new java.util.ArrayList<>();
		for (Map<String, String> b : s.books) {
			Map<String, String> col = s.column(b.get("columnId"));
			Map<String, String> top = s.column(s.firstSortId(b));
			if ((col != null && r.p("catalogName").equals(col.get("name"))) || (top != null && r.p("catalogName").equals(top.get("name")))) {
				books.add(b);
			}
		}
		int size = r.i("endRow", 0);
		int start = size <= 0 ? 1 : (Math.max(1, r.i("startRow", 1)) - 1) * size + 1;
		return xml(0, "getContentByCatalogName", contentList(books, start, size, r.base()));
	}

	/** faceUpload: the multipart part "file" becomes the caller's head picture; its address is answered. */
	private Server.Reply faceUpload(Server.Req r) {
		Map<String, String> u = caller(r);
		byte[] image = r.files.get("file");
		if (u == null) {
			return xml(NO_USER, "faceUpload", "");
		}
		if (image == null) {
			return xml(2005, "faceUpload", "");
		}
		synchronized (s) {
			s.heads.put(u.get("account"), image);
		}
		return xml(0, "faceUpload", el("url", r.base() + "files/head/" + u.get("account") + ".jpeg"));
	}

	/** getHotSearchRank: the books by clicks, maxCount from start (from 1). */
	private Server.Reply hotSearchRank(Server.Req r) {
		List<Map<String, String>> books = byClicks(s.books);
		int start = Math.max(1, r.i("start", 1));
		int count = r.i("maxCount", books.size());
		StringBuilder sb = new StringBuilder();
		for (int i = start - 1; i < books.size() && i < start - 1 + count; i++) {
			Map<String, String> b = books.get(i);
			sb.append("<ContentInfo>").append(el("contentId", b.get("bookId"))).append(el("contentName", b.get("name")))
					.append(el("authorId", b.get("author"))).append(el("authorName", b.get("author")))
					.append(el("logoUrl", r.base() + "files/cover/" + b.get("bookId") + ".png")).append(el("desc", b.get("shortIntro")))
					.append("</ContentInfo>");
		}
		return xml(0, "getHotSearchRank", el("recordCount", books.size()) + raw("ContentList", sb.toString()));
	}

	/** Reading tags each user chose (syncUserTags), by callerKey. */
	private final Map<String, String> userTags = new java.util.HashMap<>();

	/** getAllTags: the book columns' tags (tagId the column id, pconfigId its parent); getUserTags: the caller's. */
	private Server.Reply readTags(Server.Req r, String action) {
		String mine;
		synchronized (s) {
			mine = userTags.get(callerKey(r));
		}
		if ("getUserTags".equals(action)) {
			return xml(0, action, raw("TagList", mine == null ? "" : mine));
		}
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> c : s.columns) {
			if ("book".equals(c.get("type"))) {
				sb.append("<Tag>").append(el("tagId", c.get("id"))).append(el("tagName", c.get("tagName")))
						.append(el("pconfigId", c.get("parentId"))).append("</Tag>");
			}
		}
		return xml(0, action, raw("TagList", sb.toString()));
	}

	/** syncUserTags: the ReadTag list of the body replaces the caller's tags. */
	private Server.Reply syncUserTags(Server.Req r) {
		String key = callerKey(r);
		if (key.isEmpty()) {
			return xml(NO_USER, "syncUserTags", "");
		}
		StringBuilder sb = new StringBuilder();
		Matcher m = Pattern.compile("<ReadTag>(.*?)</ReadTag>", Pattern.DOTALL).matcher(new String(r.body, StandardCharsets.UTF_8));
		while (m.find()) {
			sb.append("<Tag>").append(el("tagId", leaf(m.group(1), "id"))).append(el("tagName", leaf(m.group(1), "name")))
					.append(el("pconfigId", leaf(m.group(1), "pconfigId"))).append("</Tag>");
		}
		synchronized (s) {
			userTags.put(key, sb.toString());
		}
		return xml(0, "syncUserTags", "");
	}

	private static String leaf(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		return m.find() ? unescape(m.group(1)) : "";
	}

	/** getSevenFreeContent: the data set makes nothing free and marks no user new. */
	private Server.Reply sevenFreeContent(Server.Req r) {
		return xml(0, "getSevenFreeContent", el("isNewUser", "false") + "<FreeContentList></FreeContentList>");
	}

	// ------------------------------------------------------------ reader platform: catalogs, search, comments, favorites

	private Map<String, String> caller(Server.Req r) {
		Map<String, String> u = byField("userId", r.header("user-id"));
		return u != null ? u : byField("account", r.header("phone-number"));
	}

	/** getCatalogList: the book columns under catalogID (the first level when it is absent). */
	private Server.Reply catalogList(Server.Req r) {
		String parent = r.p("catalogID").isEmpty() ? "0" : r.p("catalogID");
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> c : Store.where(s.columns, "parentId", parent)) {
			if (!"book".equals(c.get("type"))) {
				continue;
			}
			int count = 0;
			for (Map<String, String> b : s.books) {
				if (c.get("id").equals(b.get("columnId")) || c.get("id").equals(s.firstSortId(b))) {
					count++;
				}
			}
			sb.append("<CatalogInfo>").append(el("catalogID", c.get("id"))).append(el("catalogName", c.get("name")))
					.append(el("catalogType", "1")).append(el("image", r.base() + "files/cover/column" + c.get("id") + ".png"))
					.append(el("contenCount", count)).append(el("hasChildCatalog", !Store.where(s.columns, "parentId", c.get("id")).isEmpty()))
					.append(el("isRecommend", "false")).append("</CatalogInfo>");
		}
		return xml(0, "getCatalogList", "<Channel>" + el("ChannelID", r.p("channelID")) + el("ChannelName", s.enterprise.getProperty("enterpriseName"))
				+ el("contentCount", s.books.size()) + raw("CatalogList", sb.toString()) + "</Channel>");
	}

	private String contentXml(Map<String, String> b, String base) {
		String logo = base + "files/cover/" + b.get("bookId") + ".png";
		return "<ContentInfo>" + el("contentID", b.get("bookId")) + el("contentName", b.get("name")) + el("name", b.get("name"))
				+ el("authorID", b.get("author")) + el("authorName", b.get("author")) + el("description", b.get("shortIntro"))
				+ el("recommend", b.get("recommend")) + el("mark", b.get("mark")) + el("image", logo) + el("smallLogo", logo)
				+ el("bigLogo", logo) + el("smallImage", logo) + el("bigImage", logo) + el("copyrightMark", b.get("publisher"))
				+ el("onlineDate", s.enterprise.getProperty("created")) + el("updateTime", s.enterprise.getProperty("created"))
				+ el("clickCount", s.clicks("1", b.get("bookId"))) + el("popularityCount", s.clicks("1", b.get("bookId")))
				+ el("price", "0") + el("readPointPrice", "0") + el("isSerial", "false") + "</ContentInfo>";
	}

	private String contentList(List<Map<String, String>> books, int start, int count, String base) {
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(0, start - 1); i < books.size() && (count <= 0 || i < start - 1 + count); i++) {
			sb.append(contentXml(books.get(i), base));
		}
		return el("totalRecordCount", books.size()) + raw("ContentInfoList", sb.toString());
	}

	/** getCatalogContent: the books of a column, from startID (from 1), at most count. */
	private Server.Reply catalogContent(Server.Req r) {
		List<Map<String, String>> books = new java.util.ArrayList<>();
		for (Map<String, String> b : s.books) {
			if (r.p("catalogID").equals(b.get("columnId")) || r.p("catalogID").equals(s.firstSortId(b))) {
				books.add(b);
			}
		}
		return xml(0, "getCatalogContent", contentList(books, Math.max(1, r.i("startID", 1)), r.i("count", 0), r.base()));
	}

	/** searchContent: books whose name or author holds searchword. */
	private Server.Reply search(Server.Req r) {
		String word = r.p("searchword").trim();
		List<Map<String, String>> books = new java.util.ArrayList<>();
		for (Map<String, String> b : s.books) {
			if (!word.isEmpty() && (b.get("name").contains(word) || b.get("author").contains(word))) {
				books.add(b);
			}
		}
		if (!word.isEmpty()) {
			synchronized (s) {
				s.searchWords.merge(word, 1, Integer::sum);
			}
		}
		return xml(0, "searchContent", contentList(books, 1, 0, r.base()));
	}

	private Server.Reply checkUpdate(Server.Req r) {
		return xml(0, "checkUpdate", clientInfo(r));
	}

	/** getComment: the comments on a book (shared with qryCommentList.do), pageIndex from 1. */
	private Server.Reply comments(Server.Req r) {
		List<Map<String, Object>> all = new java.util.ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> c : s.comments) {
				if ("1".equals(c.get("targetType")) && r.p("bookId").equals(c.get("targetValue"))) {
					all.add(c);
				}
			}
		}
		all.sort((a, b) -> Long.compare((Long) b.get("timestamp"), (Long) a.get("timestamp")));
		int size = Math.max(1, r.i("pageSize", 10));
		int from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < all.size() && i < from + size; i++) {
			Map<String, Object> c = all.get(i);
			Map<String, String> u = byField("account", (String) c.get("commentUserAccount"));
			sb.append("<Comment>").append(el("commentID", c.get("id"))).append(el("fromUser", u == null ? c.get("commentUserAccount") : u.get("nickName")))
					.append(el("fromUserId", u == null ? c.get("commentUserAccount") : u.get("userId"))).append(el("time", ZqswApi.TIME.format(
							java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli((Long) c.get("timestamp")), java.time.ZoneId.systemDefault()))))
					.append(el("content", c.get("commentContent"))).append(el("supportValue", 0)).append(el("floor", all.size() - i))
					.append(el("isDeleted", "false")).append(el("isHidden", "false")).append("</Comment>");
		}
		return xml(0, "getComment", el("totalRecordCount", all.size()) + raw("commentList", sb.toString()));
	}

	/** submitComment: a comment by the caller (a user, else a guest by its guest-id) on contentID (value is the text). */
	private Server.Reply submitComment(Server.Req r) {
		Map<String, String> u = caller(r);
		String guest = u == null && r.header("guest-id") != null ? r.header("guest-id") : "";
		String text = r.p("value").trim();
		if (u == null && guest.isEmpty() || text.isEmpty() || s.book(r.p("contentID")) == null) {
			return xml(u == null && guest.isEmpty() ? NO_USER : 2005, "submitComment", "");
		}
		long id;
		synchronized (s) {
			id = s.newId();
			s.comments.add(Out.obj("id", id, "targetType", "1", "targetValue", r.p("contentID"),
					"commentUserAccount", u == null ? guest : u.get("account"), "commentContent", text, "timestamp", System.currentTimeMillis()));
		}
		return xml(0, "submitComment", el("commentID", id));
	}

	private Server.Reply favorites(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, action, "");
		}
		List<Map<String, String>> books = new java.util.ArrayList<>();
		synchronized (s) {
			for (String id : s.favorites.getOrDefault(u.get("account"), new java.util.LinkedHashSet<>())) {
				books.add(s.book(id));
			}
		}
		return xml(0, action, contentList(books, Math.max(1, r.i("startCount", 1)), r.i("count", 0), r.base()));
	}

	private Server.Reply changeFavorite(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, action, "");
		}
		boolean changed;
		synchronized (s) {
			java.util.Set<String> mine = s.favorites.computeIfAbsent(u.get("account"), k -> new java.util.LinkedHashSet<>());
			if ("addFavorite".equals(action)) {
				changed = s.book(r.p("contentID")) != null && mine.add(r.p("contentID"));
			} else {
				changed = false;
				for (String id : r.p("contentID").split(",")) {
					changed |= mine.remove(id.trim());
				}
			}
		}
		return xml(changed ? 0 : ("addFavorite".equals(action) ? 2019 : BAD_CONTENT), action, "");
	}

	// ------------------------------------------------------------ portal client

	/** getTagsByContentId: the book's key words as tags. */
	private Server.Reply tags(Server.Req r) {
		Map<String, String> b = s.book(r.p("ContentId"));
		if (b == null) {
			return xml(BAD_CONTENT, "getTagsByContentId", "");
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (String w : b.get("keyWords").split(",")) {
			if (!w.trim().isEmpty()) {
				sb.append("<Tag>").append(el("tagId", b.get("bookId") + "-" + (++i))).append(el("tagName", w.trim())).append("</Tag>");
			}
		}
		return xml(0, "getTagsByContentId", raw("TagList", sb.toString()));
	}

	/** querySearchResultNum: "name(N),author(M)", the kinds that match searchContent. */
	private Server.Reply searchResultNum(Server.Req r) {
		String word = r.p("searchContent").trim();
		int byName = 0;
		int byAuthor = 0;
		for (Map<String, String> b : s.books) {
			if (!word.isEmpty() && b.get("name").contains(word)) {
				byName++;
			}
			if (!word.isEmpty() && b.get("author").contains(word)) {
				byAuthor++;
			}
		}
		StringBuilder result = new StringBuilder();
		if (byName > 0) {
			result.append("name(").append(byName).append(")");
		}
		if (byAuthor > 0) {
			result.append(result.length() > 0 ? "," : "").append("author(").append(byAuthor).append(")");
		}
		return xml(0, "querySearchResultNum", el("result", result));
	}

	/** getSearchSuggestions: book names and authors that hold the content typed. */
	private Server.Reply suggestions(Server.Req r) {
		String word = r.p("content").trim();
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> b : s.books) {
			if (!word.isEmpty() && b.get("name").contains(word)) {
				sb.append(el("result", b.get("name")));
			}
			if (!word.isEmpty() && b.get("author").contains(word)) {
				sb.append(el("result", b.get("author")));
			}
		}
		return xml(0, "getSearchSuggestions", sb.toString());
	}

	/** userStatistics: the user's books read and comments; nothing ordered (billing). */
	private Server.Reply userStatistics(Server.Req r) {
		Map<String, String> u = byField("userId", r.p("user-id"));
		if (u == null) {
			u = caller(r);
		}
		if (u == null) {
			return xml(NO_USER, "userStatistics", "");
		}
		java.util.Set<Object> read = new java.util.HashSet<>();
		int comments = 0;
		synchronized (s) {
			for (Map<String, Object> x : s.readRecords) {
				if (u.get("account").equals(x.get("account"))) {
					read.add(x.get("bookId"));
				}
			}
			for (Map<String, Object> c : s.comments) {
				if (u.get("account").equals(c.get("commentUserAccount"))) {
					comments++;
				}
			}
		}
		return Server.Reply.text("application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><userstatisticsrsp>"
				+ el("readCount", read.size()) + el("orderCount", 0) + el("commentCount", comments)
				+ "</userstatisticsrsp></Response>").header("result-code", "0");
	}

	// ------------------------------------------------------------ reader platform: bookmarks, sign-in, user, messages

	/** addUserBookmark / addSystemBookmark: a system bookmark replaces the book's earlier one. */
	private Server.Reply addBookmark(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		String content = r.p("contentId").isEmpty() ? r.p("bookId") : r.p("contentId");
		if (u == null || s.book(content) == null) {
			return xml(u == null ? NO_USER : BAD_CONTENT, action, "");
		}
		boolean system = "addSystemBookmark".equals(action);
		long id;
		synchronized (s) {
			List<Map<String, Object>> mine = s.bookmarks.computeIfAbsent(u.get("account"), k -> new java.util.ArrayList<>());
			if (system) {
				mine.removeIf(m -> Boolean.TRUE.equals(m.get("system")) && content.equals(m.get("contentId")));
			}
			id = s.newId();
			mine.add(Out.obj("bookmarkID", id, "contentId", content, "chapterId", r.p("chapterId"), "position", r.p("offset"),
					"bookmarkName", r.p("title"), "overview", r.p("overview"), "system", system,
					"addBookmarkTime", ZqswApi.TIME.format(java.time.LocalDateTime.now())));
		}
		return xml(0, action, el("bookmarkId", id));
	}

	private List<Map<String, Object>> userMarks(Map<String, String> u, String contentId) {
		List<Map<String, Object>> out = new java.util.ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> m : s.bookmarks.getOrDefault(u.get("account"), new java.util.ArrayList<>())) {
				if (!Boolean.TRUE.equals(m.get("system")) && (contentId == null || contentId.equals(m.get("contentId")))) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private String markXml(Map<String, Object> m) {
		String chapterName = "";
		for (Map<String, String> ch : s.chapters.getOrDefault((String) m.get("contentId"), new java.util.ArrayList<>())) {
			if (ch.get("id").equals(m.get("chapterId"))) {
				chapterName = ch.get("title");
			}
		}
		return "<Bookmark>" + el("bookmarkID", m.get("bookmarkID")) + el("bookmarkName", m.get("bookmarkName"))
				+ el("chapterID", m.get("chapterId")) + el("chapterName", chapterName) + el("position", m.get("position"))
				+ el("addBookmarkTime", m.get("addBookmarkTime")) + "</Bookmark>";
	}

	/** getUserBookmark: the caller's bookmarks grouped by book; start (from 1) and amount count books. */
	private Server.Reply userBookmarks(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "getUserBookmark", "");
		}
		Map<String, List<Map<String, Object>>> byBook = new java.util.LinkedHashMap<>();
		for (Map<String, Object> m : userMarks(u, null)) {
			byBook.computeIfAbsent((String) m.get("contentId"), k -> new java.util.ArrayList<>()).add(m);
		}
		int start = Math.max(1, r.i("start", 1));
		int amount = r.i("amount", 0);
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (Map.Entry<String, List<Map<String, Object>>> e : byBook.entrySet()) {
			n++;
			if (n < start || (amount > 0 && n >= start + amount)) {
				continue;
			}
			Map<String, String> b = s.book(e.getKey());
			StringBuilder marks = new StringBuilder();
			for (Map<String, Object> m : e.getValue()) {
				marks.append(markXml(m));
			}
			sb.append("<ContentInfo>").append(el("contentID", b.get("bookId"))).append(el("contentName", b.get("name")))
					.append(el("authorName", b.get("author"))).append(el("contentType", b.get("contentType")))
					.append(el("smallLogo", r.base() + "files/cover/" + b.get("bookId") + ".png")).append(el("isSerial", "false"))
					.append(el("copyrightMark", b.get("publisher"))).append(raw("BookmarkList", marks.toString())).append("</ContentInfo>");
		}
		return xml(0, "getUserBookmark", el("totalRecordCount", byBook.size()) + raw("ContentInfoList", sb.toString()));
	}

	private Server.Reply contentBookmarks(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "getContentUserBookmark", "");
		}
		List<Map<String, Object>> marks = userMarks(u, r.p("contentId"));
		int start = Math.max(1, r.i("start", 1));
		int amount = r.i("amount", 0);
		StringBuilder sb = new StringBuilder();
		for (int i = start - 1; i < marks.size() && (amount <= 0 || i < start - 1 + amount); i++) {
			sb.append(markXml(marks.get(i)));
		}
		return Server.Reply.text("application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><GetContentBookmarkRsp>"
				+ el("totalRecordCount", marks.size()) + raw("BookmarkList", sb.toString()) + "</GetContentBookmarkRsp></Response>")
				.header("result-code", "0");
	}

	/** deleteBookmark (bookMarkId) or deleteContentBookmark (all of contentId's user bookmarks). */
	private Server.Reply deleteBookmark(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, action, "");
		}
		boolean removed;
		synchronized (s) {
			List<Map<String, Object>> mine = s.bookmarks.getOrDefault(u.get("account"), new java.util.ArrayList<>());
			if ("deleteBookmark".equals(action)) {
				removed = mine.removeIf(m -> String.valueOf(m.get("bookmarkID")).equals(r.p("bookMarkId")));
			} else {
				removed = mine.removeIf(m -> !Boolean.TRUE.equals(m.get("system")) && r.p("contentId").equals(m.get("contentId")));
			}
		}
		return xml(removed ? 0 : BAD_CONTENT, action, "");
	}

	/** userSignIn: the same daily sign-in as integration/signInTakeIntegral.do. */
	private Server.Reply signIn(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "userSignIn", "");
		}
		r.params.put("account", u.get("account"));
		Server.Reply reply = zqsw.handle(r, "integration/signInTakeIntegral.do");
		String json = new String(reply.body, StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\"resultCode\":(\\d+),\"returnObject\":\"([^\"]*)\"").matcher(json);
		if (m.find() && "1000".equals(m.group(1))) {
			return xml(0, "userSignIn", el("point", m.group(2)));
		}
		return xml(m.find(0) ? Integer.parseInt(m.group(1)) : 3999, "userSignIn", "");
	}

	/** getUserInfo: the caller's profile as name/value parameters; no read points (billing). */
	private Server.Reply userInfo(Server.Req r) {
		Map<String, String> u = byField("account", r.p("phoneNumber"));
		if (u == null) {
			u = caller(r);
		}
		if (u == null) {
			return xml(NO_USER, "getUserInfo", "");
		}
		int score = 0;
		synchronized (s) {
			for (Map<String, Object> p : s.points.getOrDefault(u.get("account"), new java.util.ArrayList<>())) {
				score += ((Integer) p.get("addOrSub") == 1 ? 1 : -1) * (Integer) p.get("integration");
			}
		}
		String[][] params = { { "NickName", u.get("nickName") }, { "Sex", u.get("sex") }, { "Birthday", u.get("birthday") },
				{ "Mobile", u.get("account") }, { "score", String.valueOf(score) }, { "readPoint", "0" }, { "buyReadPoint", "0" },
				{ "giftReadPoint", "0" }, { "overdueReadPoint", "0" }, { "FaceUrl", r.base() + "files/head/" + u.get("account") + ".jpeg" } };
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			sb.append("<Parameter>").append(el("name", p[0])).append(el("value", p[1])).append("</Parameter>");
		}
		return xml(0, "getUserInfo", "<UserInfo>" + el("phoneNum", u.get("account")) + raw("ParameterList", sb.toString()) + "</UserInfo>");
	}

	private Server.Reply updateUserInfo(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null || r.p("nickName").trim().isEmpty()) {
			return xml(u == null ? NO_USER : 2005, "updateUserInfo", "");
		}
		synchronized (s) {
			u.put("nickName", r.p("nickName").trim());
		}
		return xml(0, "updateUserInfo", "");
	}

	/** getMessage: the data set's messages with the caller's read marks (shared with qryMsgList.do). */
	private Server.Reply messages(Server.Req r) {
		Map<String, String> u = caller(r);
		String account = u == null ? "" : u.get("account");
		StringBuilder sb = new StringBuilder();
		int total = 0;
		int unread = 0;
		int start = Math.max(1, r.i("start", 1));
		int count = r.i("count", 0);
		for (Map<String, String> m : s.messages) {
			boolean read;
			synchronized (s) {
				if (s.msgDeleted.contains(account + "|" + m.get("msgId"))) {
					continue;
				}
				read = s.msgRead.contains(account + "|" + m.get("msgId"));
			}
			if ("0".equals(r.p("isRead")) && read) {
				continue;
			}
			total++;
			unread += read ? 0 : 1;
			if (total >= start && (count <= 0 || total < start + count)) {
				sb.append("<Message>").append(el("messageID", m.get("msgId"))).append(el("title", m.get("title")))
						.append(el("messageType", m.get("msgType"))).append(el("isRead", read)).append(el("fromUser", "0"))
						.append(el("fromUserName", s.enterprise.getProperty("enterpriseName"))).append(el("time", m.get("time")))
						.append(el("timestamp", m.get("time"))).append(el("content", m.get("msgContent"))).append("</Message>");
			}
		}
		return xml(0, "getMessage", el("totalRecordCount", total) + el("unReadRecordCount", unread) + raw("MessageList", sb.toString()));
	}

	/** readMessage (id) / deleteMessage (message: ids, comma-separated). */
	private Server.Reply markMessage(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, action, "");
		}
		String ids = "readMessage".equals(action) ? r.p("id") : r.p("message");
		boolean any = false;
		synchronized (s) {
			for (String id : ids.split(",")) {
				if (Store.find(s.messages, "msgId", id.trim()) != null) {
					("readMessage".equals(action) ? s.msgRead : s.msgDeleted).add(u.get("account") + "|" + id.trim());
					any = true;
				}
			}
		}
		return xml(any ? 0 : BAD_CONTENT, action, "");
	}

	private Server.Reply startImage(Server.Req r) {
		return xml(0, "getClientStartImage", raw("CurrentImageInfo", el("url", r.base() + "files/start.png")
				+ el("startTime", s.enterprise.getProperty("created")) + el("endTime", "") + el("state", "1")));
	}

	/** supportComment: one support per user and comment; the comment's support count. */
	private Server.Reply supportComment(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "supportComment", "");
		}
		String key = "|c|" + r.p("resourceId");
		int n = 0;
		synchronized (s) {
			s.praises.add(u.get("account") + key);
			for (String p : s.praises) {
				if (p.endsWith(key)) {
					n++;
				}
			}
		}
		return xml(0, "supportComment", el("supportValue", n));
	}

	// ------------------------------------------------------------ reader platform: search words, ranks, blocks, authors

	/** getHotSearchInfo: words searched most, then book names; authors by their books' clicks. */
	private Server.Reply hotSearch(Server.Req r) {
		List<Map.Entry<String, Integer>> searched;
		synchronized (s) {
			searched = new java.util.ArrayList<>(s.searchWords.entrySet());
		}
		searched.sort((a, b) -> b.getValue() - a.getValue());
		java.util.Set<String> words = new java.util.LinkedHashSet<>();
		for (Map.Entry<String, Integer> e : searched) {
			words.add(e.getKey());
		}
		java.util.Set<String> authors = new java.util.LinkedHashSet<>();
		for (Map<String, String> b : byClicks(s.books)) {
			words.add(b.get("name"));
			authors.add(b.get("author"));
		}
		int count = r.i("count", 0);
		StringBuilder sb = new StringBuilder("<HotContentSearch>");
		int n = 0;
		for (String w : words) {
			if (count <= 0 || n++ < count) {
				sb.append(el("searchContent", w));
			}
		}
		sb.append("</HotContentSearch><HotAuthorSearch>");
		n = 0;
		for (String a : authors) {
			if (count <= 0 || n++ < count) {
				sb.append(el("searchContent", a));
			}
		}
		return xml(0, "getHotSearchInfo", sb.append("</HotAuthorSearch>").toString());
	}

	private List<Map<String, String>> byClicks(List<Map<String, String>> books) {
		List<Map<String, String>> out = new java.util.ArrayList<>(books);
		out.sort((a, b) -> s.clicks("1", b.get("bookId")) - s.clicks("1", a.get("bookId")));
		return out;
	}

	/** getUserComment: the caller's comments on books, newest first. */
	private Server.Reply userComments(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "getUserComment", "");
		}
		List<Map<String, Object>> mine = new java.util.ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> c : s.comments) {
				if (u.get("account").equals(c.get("commentUserAccount")) && "1".equals(c.get("targetType"))) {
					mine.add(c);
				}
			}
		}
		java.util.Collections.reverse(mine);
		int max = r.i("maxCount", 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mine.size() && (max <= 0 || i < max); i++) {
			Map<String, Object> c = mine.get(i);
			Map<String, String> b = s.book((String) c.get("targetValue"));
			int support = 0;
			synchronized (s) {
				for (String p : s.praises) {
					if (p.endsWith("|c|" + c.get("id"))) {
						support++;
					}
				}
			}
			sb.append("<CommentInfo>").append(el("bookName", b == null ? "" : b.get("name"))).append(el("commentID", c.get("id")))
					.append(el("commentTime", ZqswApi.TIME.format(java.time.LocalDateTime.ofInstant(
							java.time.Instant.ofEpochMilli((Long) c.get("timestamp")), java.time.ZoneId.systemDefault()))))
					.append(el("supportValue", support)).append(el("content", c.get("commentContent"))).append(el("currentState", "1"))
					.append("</CommentInfo>");
		}
		return xml(0, "getUserComment", el("totalRecordCount", mine.size()) + raw("CommentList", sb.toString()));
	}

	/** getAuthorInfo: productId names a book (or an author); the author, his introduction (authors.tsv) and his books, a page at a time. */
	private Server.Reply authorInfo(Server.Req r) {
		Map<String, String> b = s.book(r.p("productId"));
		String author = b != null ? b.get("author") : r.p("productId");
		List<Map<String, String>> books = Store.where(s.books, "author", author);
		if (books.isEmpty()) {
			return xml(BAD_CONTENT, "getAuthorInfo", "");
		}
		int size = Math.max(1, r.i("pageSize", 10));
		int start = (Math.max(1, r.i("pageIndex", 1)) - 1) * size + 1;
		Map<String, String> a = Store.find(s.authors, "name", author);
		return xml(0, "getAuthorInfo", "<AuthorInfo>" + el("authorID", author) + el("authorName", author)
				+ raw("PropertyList", raw("Property", el("propertyName", "introduction")
						+ el("propertyValue", a == null ? "" : a.get("introduction")))) + "</AuthorInfo>" + contentList(books, start, size, r.base()));
	}

	/** getRankChannels: one rank channel per first-level book column, its second-level columns as catalogs. */
	private Server.Reply rankChannels(Server.Req r) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> c : Store.where(s.columns, "parentId", "0")) {
			if (!"book".equals(c.get("type"))) {
				continue;
			}
			StringBuilder cats = new StringBuilder();
			for (Map<String, String> k : Store.where(s.columns, "parentId", c.get("id"))) {
				cats.append("<CatalogInfo>").append(el("catalogId", k.get("id"))).append(el("catalogName", k.get("name"))).append("</CatalogInfo>");
			}
			sb.append("<ChannelInfo>").append(el("channelId", c.get("id"))).append(el("channelName", c.get("name")))
					.append(raw("CatalogList", cats.toString())).append("</ChannelInfo>");
		}
		return xml(0, "getRankChannels", raw("ChannelList", sb.toString()));
	}

	private List<Map<String, String>> booksUnder(String columnId) {
		List<Map<String, String>> out = new java.util.ArrayList<>();
		for (Map<String, String> b : s.books) {
			if (columnId.equals(b.get("columnId")) || columnId.equals(s.firstSortId(b))) {
				out.add(b);
			}
		}
		return byClicks(out);
	}

	private String rankItem(Map<String, String> b, String base) {
		return "<ContentInfo>" + el("contentId", b.get("bookId")) + el("contentName", b.get("name"))
				+ el("logoUrl", base + "files/cover/" + b.get("bookId") + ".png") + el("authorId", b.get("author"))
				+ el("authorName", b.get("author")) + el("desc", b.get("shortIntro")) + "</ContentInfo>";
	}

	/** getRankListInfo: one rank per column under rankChannelsId (or rankListId alone), books by clicks. */
	private Server.Reply rankList(Server.Req r) {
		List<Map<String, String>> ranks = r.p("rankListId").isEmpty() ? Store.where(s.columns, "parentId", r.p("rankChannelsId"))
				: Store.where(s.columns, "id", r.p("rankListId"));
		int per = r.i("pageRange", 0);
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> c : ranks) {
			StringBuilder items = new StringBuilder();
			List<Map<String, String>> books = booksUnder(c.get("id"));
			for (int i = 0; i < books.size() && (per <= 0 || i < per); i++) {
				items.append(rankItem(books.get(i), r.base()));
			}
			sb.append("<RankInfo>").append(el("rankId", c.get("id"))).append(el("rankName", c.get("name")))
					.append(raw("ContentList", items.toString())).append("</RankInfo>");
		}
		return xml(0, "getRankListInfo", el("rankCount", ranks.size()) + raw("RankList", sb.toString()));
	}

	/** getRankContentInfo: the books under rankChannelsId by clicks, from start (from 1), len of them. */
	private Server.Reply rankContent(Server.Req r) {
		List<Map<String, String>> books = booksUnder(r.p("rankChannelsId"));
		int start = Math.max(1, r.i("start", 1));
		int len = r.i("len", 0);
		StringBuilder sb = new StringBuilder();
		for (int i = start - 1; i < books.size() && (len <= 0 || i < start - 1 + len); i++) {
			sb.append(rankItem(books.get(i), r.base()));
		}
		return xml(0, "getRankContentInfo", el("recordCount", books.size()) + el("rankContentType", "1") + raw("ContentList", sb.toString()));
	}

	/** getBlockContent: the books of column id, at most length. */
	private Server.Reply blockContent(Server.Req r) {
		List<Map<String, String>> books = booksUnder(r.p("id"));
		int length = r.i("length", 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < books.size() && (length <= 0 || i < length); i++) {
			Map<String, String> b = books.get(i);
			Map<String, String> c = s.column(b.get("columnId"));
			sb.append("<ContentInfo>").append(el("contentID", b.get("bookId"))).append(el("contentName", b.get("name")))
					.append(el("catalogID", b.get("columnId"))).append(el("catalogName", c == null ? "" : c.get("name")))
					.append(el("conentType", b.get("contentType"))).append(el("authorName", b.get("author")))
					.append(el("authorID", b.get("author"))).append(el("logo", r.base() + "files/cover/" + b.get("bookId") + ".png"))
					.append(el("description", b.get("shortIntro"))).append(el("recSentence", b.get("recommend"))).append("</ContentInfo>");
		}
		return xml(0, "getBlockContent", el("totalRecordCount", books.size()) + raw("ContentInfoList", sb.toString()));
	}

	/** register: a new guest identity, with the client update info. */
	private Server.Reply registerGuest(Server.Req r) {
		long id = s.newId();
		int latest = Integer.parseInt(s.enterprise.getProperty("versionCode"));
		boolean newer = latest > r.i("currentClientVersion", latest);
		return xml(0, "register", el("isNewUser", "true") + el("guestId", id) + el("guestName", id)
				+ raw("ClientInfo", el("updateVersion", newer ? String.valueOf(latest) : "") + el("updateURL", newer ? r.base() + "files/page/update.html" : "")
						+ el("mustUpdate", "false") + el("updateMessage", newer ? s.enterprise.getProperty("versionDesc") : "")));
	}

	// ------------------------------------------------------------ reader platform: batches, excerpts, notices, scores

	/** All values of the element tag in the request body, in order. */
	private static List<String> all(Server.Req r, String tag) {
		List<String> out = new java.util.ArrayList<>();
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(new String(r.body, StandardCharsets.UTF_8));
		while (m.find()) {
			out.add(unescape(m.group(1)).trim());
		}
		return out;
	}

	/** addMultiBookmark: each Bookmark of the body becomes a user bookmark of the caller. */
	private Server.Reply addMultiBookmark(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "addMultiBookmark", "");
		}
		Matcher m = Pattern.compile("<Bookmark>(.*?)</Bookmark>", Pattern.DOTALL).matcher(new String(r.body, StandardCharsets.UTF_8));
		int added = 0;
		while (m.find()) {
			Map<String, String> f = new java.util.HashMap<>();
			Matcher leaf = Pattern.compile("<([A-Za-z]+)>([^<]*)</\\1>").matcher(m.group(1));
			while (leaf.find()) {
				f.put(leaf.group(1), unescape(leaf.group(2)));
			}
			if (s.book(f.get("contentID")) == null) {
				continue;
			}
			synchronized (s) {
				s.bookmarks.computeIfAbsent(u.get("account"), k -> new java.util.ArrayList<>()).add(Out.obj("bookmarkID", s.newId(),
						"contentId", f.get("contentID"), "chapterId", f.get("chapterID"), "position", f.get("position"),
						"bookmarkName", f.get("bookmarkName"), "overview", "", "system", false,
						"addBookmarkTime", f.getOrDefault("addBookmarkTime", ZqswApi.TIME.format(java.time.LocalDateTime.now()))));
			}
			added++;
		}
		return xml(added > 0 ? 0 : BAD_CONTENT, "addMultiBookmark", "");
	}

	/** The delete-bookmark batches: by book (contentID), by id (userBookmark / systemBookmark), or all of a kind. */
	private Server.Reply deleteBookmarks(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, action, "");
		}
		List<String> books = all(r, "contentID");
		List<String> ids = all(r, "deleteMultiUserBookmark".equals(action) ? "userBookmark" : "systemBookmark");
		boolean systemKind = action.contains("System");
		synchronized (s) {
			s.bookmarks.getOrDefault(u.get("account"), new java.util.ArrayList<>()).removeIf(m -> {
				boolean system = Boolean.TRUE.equals(m.get("system"));
				switch (action) {
				case "deleteMultiBookmark":
					return books.contains(m.get("contentId"));
				case "deleteAllUserBookmark":
				case "deleteAllSystemBookmark":
					return system == systemKind;
				default:
					return system == systemKind && (ids.contains(String.valueOf(m.get("bookmarkID"))) || ids.contains(m.get("contentId")));
				}
			});
		}
		return xml(0, action, "");
	}

	private Server.Reply deleteFavorites(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, action, "");
		}
		synchronized (s) {
			java.util.Set<String> mine = s.favorites.computeIfAbsent(u.get("account"), k -> new java.util.LinkedHashSet<>());
			if ("deleteAllFavorite".equals(action)) {
				mine.clear();
			} else {
				mine.removeAll(all(r, "contentID"));
			}
		}
		return xml(0, action, "");
	}

	/** The book a chapter id belongs to (the request of addExcerpt names the chapter only). */
	private String bookOfChapter(String chapterId) {
		for (Map.Entry<String, List<Map<String, String>>> e : s.chapters.entrySet()) {
			for (Map<String, String> ch : e.getValue()) {
				if (ch.get("id").equals(chapterId)) {
					return e.getKey();
				}
			}
		}
		return null;
	}

	/** addExcerpt / synchronizeExcerpt: each excerpt of the body, filed under its chapter's book. */
	private Server.Reply addExcerpts(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, action, "");
		}
		String[] fields = { "chapterID", "chapterName", "startPosition", "length", "type", "content", "addTime", "color", "note" };
		List<List<String>> columns = new java.util.ArrayList<>();
		for (String f : fields) {
			columns.add(all(r, f));
		}
		int added = 0;
		for (int i = 0; i < columns.get(0).size(); i++) {
			String book = bookOfChapter(columns.get(0).get(i));
			if (book == null) {
				continue;
			}
			Map<String, Object> x = Out.obj("contentId", book);
			for (int k = 0; k < fields.length; k++) {
				x.put(fields[k], i < columns.get(k).size() ? columns.get(k).get(i) : "");
			}
			synchronized (s) {
				s.excerpts.computeIfAbsent(u.get("account"), k -> new java.util.ArrayList<>()).add(x);
			}
			added++;
		}
		return xml(added > 0 ? 0 : BAD_CONTENT, action, "");
	}

	private Server.Reply excerpts(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "getExcerpt", "");
		}
		List<Map<String, Object>> mine = new java.util.ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> x : s.excerpts.getOrDefault(u.get("account"), new java.util.ArrayList<>())) {
				if (r.p("contentId").isEmpty() || r.p("contentId").equals(x.get("contentId"))) {
					mine.add(x);
				}
			}
		}
		int size = Math.max(1, r.i("pageSize", 20));
		int from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < mine.size() && i < from + size; i++) {
			Map<String, Object> x = mine.get(i);
			sb.append("<ExcerptInfo>").append(el("chapterId", x.get("chapterID"))).append(el("chapterName", x.get("chapterName")))
					.append(el("startPosition", x.get("startPosition"))).append(el("length", x.get("length"))).append(el("type", x.get("type")))
					.append(el("content", x.get("content"))).append(el("addTime", x.get("addTime"))).append(el("color", x.get("color")))
					.append(el("note", x.get("note"))).append("</ExcerptInfo>");
		}
		return xml(0, "getExcerpt", el("totalRecordCount", mine.size()) + raw("ExcerptList", sb.toString()));
	}

	private Server.Reply deleteExcerpts(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "deleteExcerpt", "");
		}
		List<String> books = all(r, "contentId");
		synchronized (s) {
			s.excerpts.getOrDefault(u.get("account"), new java.util.ArrayList<>()).removeIf(x -> books.contains(x.get("contentId")));
		}
		return xml(0, "deleteExcerpt", "");
	}

	/** getNotice: the news of the notice columns (type notice in columns.tsv), read marks shared with messages. */
	private Server.Reply notices(Server.Req r) {
		Map<String, String> u = caller(r);
		String account = u == null ? "" : u.get("account");
		StringBuilder sb = new StringBuilder();
		int total = 0;
		int unread = 0;
		for (Map<String, String> n : s.news) {
			Map<String, String> c = s.column(n.get("columnId"));
			if (c == null || !"notice".equals(c.get("type"))) {
				continue;
			}
			boolean read;
			synchronized (s) {
				read = s.msgRead.contains(account + "|notice" + n.get("newsId"));
				s.msgRead.add(account + "|notice" + n.get("newsId"));
			}
			total++;
			unread += read ? 0 : 1;
			sb.append("<Notice>").append(el("id", n.get("newsId"))).append(el("title", n.get("title"))).append(el("content", n.get("content")))
					.append(el("showType", "1")).append(el("isRead", read)).append(el("type", "1")).append(el("marketingId", ""))
					.append(el("timestamp", n.get("publicTime"))).append("</Notice>");
		}
		return xml(0, "getNotice", el("totalRecordCount", total) + el("unreadRecordCount", unread) + sb);
	}

	/** checkMessageUpdate: unread counts of the caller's messages. */
	private Server.Reply messageUpdate(Server.Req r) {
		Map<String, String> u = byField("userId", r.p("userId"));
		if (u == null) {
			u = caller(r);
		}
		String account = u == null ? "" : u.get("account");
		int system = 0;
		int other = 0;
		synchronized (s) {
			for (Map<String, String> m : s.messages) {
				if (!s.msgRead.contains(account + "|" + m.get("msgId")) && !s.msgDeleted.contains(account + "|" + m.get("msgId"))) {
					if ("1".equals(m.get("msgType"))) {
						system++;
					} else {
						other++;
					}
				}
			}
		}
		return xml(0, "checkMessageUpdate", el("newMyUpdateCount", other) + el("newRecommendCount", 0) + el("newSystemNoticeCount", system));
	}

	/** getUserScore: the points of the sign-ins (shared with integration/*.do). */
	private Server.Reply userScore(Server.Req r) {
		Map<String, String> u = byField("account", r.p("phoneNumber"));
		if (u == null) {
			u = caller(r);
		}
		if (u == null) {
			return xml(NO_USER, "getUserScore", "");
		}
		int add = 0;
		int used = 0;
		synchronized (s) {
			for (Map<String, Object> p : s.points.getOrDefault(u.get("account"), new java.util.ArrayList<>())) {
				if ((Integer) p.get("addOrSub") == 1) {
					add += (Integer) p.get("integration");
				} else {
					used += (Integer) p.get("integration");
				}
			}
		}
		return xml(0, "getUserScore", raw("scoreInfo", el("totalscore", add) + el("usedscore", used) + el("currentScore", add - used)));
	}

	/** forgetPassword: a check code for the login name (printed here in place of an SMS). */
	private Server.Reply forgetPassword(Server.Req r) {
		Map<String, String> u = byField("account", r.p("loginName"));
		if (u == null) {
			return xml(NO_USER, "forgetPassword", "");
		}
		String code = String.format("%06d", (int) (s.newId() * 7919 % 1000000));
		synchronized (s) {
			s.checkCodes.put(u.get("account"), code);
		}
		System.out.println("check code for " + u.get("account") + ": " + code);
		return xml(0, "forgetPassword", "");
	}

	/** getChannelInfo: one recommend block per first-level book column. */
	private Server.Reply channelInfo(Server.Req r) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> c : Store.where(s.columns, "parentId", "0")) {
			if (!"book".equals(c.get("type"))) {
				continue;
			}
			StringBuilder items = new StringBuilder();
			for (Map<String, String> b : booksUnder(c.get("id"))) {
				items.append("<ContentInfo>").append(el("contentID", b.get("bookId"))).append(el("contentName", b.get("name")))
						.append(el("authorName", b.get("author"))).append(el("description", b.get("shortIntro")))
						.append(el("smallLogo", r.base() + "files/cover/" + b.get("bookId") + ".png"))
						.append(el("copyrightMark", b.get("publisher"))).append("</ContentInfo>");
			}
			sb.append("<BlockInfo>").append(el("recommendBlockID", c.get("id"))).append(el("recommendBlockName", c.get("name")))
					.append(raw("ContentList", items.toString())).append("</BlockInfo>");
		}
		return xml(0, "getChannelInfo", sb.toString());
	}

	/** getFontInfoList: the data set's fonts (fonts.tsv), their files and sizes; the cover as their previews. */
	private Server.Reply fonts(Server.Req r) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> f : s.fonts) {
			sb.append("<FontInfo>").append(el("fontName", f.get("name"))).append(el("fontFileURL", r.base() + "files/" + f.get("file")))
					.append(el("fontFileSize", new java.io.File(s.dir, f.get("file")).length()))
					.append(el("previewOfDay", r.base() + "files/cover/font.png")).append(el("previewOfNight", r.base() + "files/cover/font.png"))
					.append("</FontInfo>");
		}
		return xml(0, "getFontInfoList", raw("FontInfoList", sb.toString()));
	}

	/** getSubjectList: the specials, page (from 1) of row; a special with a page (specials.tsv) gives its address. */
	private Server.Reply subjects(Server.Req r) {
		int row = Math.max(1, r.i("row", 10));
		int from = (Math.max(1, r.i("page", 1)) - 1) * row;
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < s.specials.size() && i < from + row; i++) {
			Map<String, String> sp = s.specials.get(i);
			sb.append("<SpecialSubjectInfo>").append(el("specialSubjectID", sp.get("id"))).append(el("specialSubjectName", sp.get("specialName")))
					.append(el("specialSubjectDesc", sp.get("specialIntroduction"))).append(el("specialSubjectType", sp.get("specialType")))
					.append(el("specialSubjectLogo", r.base() + "files/cover/special" + sp.get("id") + ".png"))
					.append(el("specialSubjectUrl", sp.get("page").isEmpty() ? "" : r.base() + "files/page/" + sp.get("page")))
					.append(el("contentId", sp.get("bookIds").split(",")[0])).append("</SpecialSubjectInfo>");
		}
		// the client's SubjectListHandler reads this reply under the root GetSubjectInfoRsp
		return xml(0, "getSubjectInfo", el("totalRecordCount", s.specials.size()) + raw("SpecialSubjectList", sb.toString()));
	}

	/**
	 * The recommendation lists: books by clicks (personalizeRecommend leaves out the caller's favourites;
	 * getSpecifiedRecommend lists the recommended books, those with a recommend text, of the column recommendId).
	 */
	private Server.Reply recommend(Server.Req r, String action) {
		Map<String, String> u = caller(r);
		java.util.Set<String> skip = new java.util.HashSet<>();
		if (u != null && "personalizeRecommend".equals(action)) {
			synchronized (s) {
				skip.addAll(s.favorites.getOrDefault(u.get("account"), new java.util.LinkedHashSet<>()));
			}
		}
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (Map<String, String> b : byClicks(s.books)) {
			if (skip.contains(b.get("bookId")) || "getSpecifiedRecommend".equals(action) && (b.get("recommend").isEmpty()
					|| !r.p("recommendId").equals(b.get("columnId")) && !r.p("recommendId").equals(s.firstSortId(b)))) {
				continue;
			}
			n++;
			String logo = r.base() + "files/cover/" + b.get("bookId") + ".png";
			if ("personalizeRecommend".equals(action)) {
				sb.append("<Content>").append(el("contentId", b.get("bookId"))).append(el("contentName", b.get("name")))
						.append(el("authorId", b.get("author"))).append(el("authorName", b.get("author"))).append(el("desc", b.get("shortIntro")))
						.append(el("description", b.get("shortIntro"))).append(el("logo", logo)).append(el("logoUrl", logo))
						.append(el("status", "1")).append("</Content>");
			} else {
				sb.append("<ContentInfo>").append(el("contentID", b.get("bookId"))).append(el("contentName", b.get("name")))
						.append(el("authorName", b.get("author"))).append(el("description", b.get("shortIntro"))).append(el("smallLogo", logo))
						.append(el("copyrightMark", b.get("publisher"))).append(el("catalogId", b.get("columnId"))).append("</ContentInfo>");
			}
		}
		if ("personalizeRecommend".equals(action)) {
			return xml(0, action, sb.toString());
		}
		return xml(0, action, el("totalRecommendCount", n) + raw("RecommendContentList", sb.toString()));
	}

	/** getSystemBookmarkNew: the caller's system bookmarks (one per book, the reading position), newest first. */
	private Server.Reply systemBookmarks(Server.Req r) {
		Map<String, String> u = caller(r);
		if (u == null) {
			return xml(NO_USER, "getSystemBookmarkNew", "");
		}
		List<Map<String, Object>> marks = new java.util.ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> m : s.bookmarks.getOrDefault(u.get("account"), new java.util.ArrayList<>())) {
				if (Boolean.TRUE.equals(m.get("system"))) {
					marks.add(0, m);
				}
			}
		}
		int start = Math.max(1, r.i("start", 1));
		int count = r.i("count", 0);
		StringBuilder sb = new StringBuilder();
		for (int i = start - 1; i < marks.size() && (count <= 0 || i < start - 1 + count); i++) {
			Map<String, Object> m = marks.get(i);
			Map<String, String> b = s.book((String) m.get("contentId"));
			String logo = r.base() + "files/cover/" + b.get("bookId") + ".png";
			List<Map<String, String>> chapters = s.chapters.get(b.get("bookId"));
			String chapterName = "";
			int which = 0;
			for (int k = 0; k < chapters.size(); k++) {
				if (chapters.get(k).get("id").equals(m.get("chapterId"))) {
					chapterName = chapters.get(k).get("title");
					which = k + 1;
				}
			}
			sb.append("<ContentInfo>").append(el("contentID", b.get("bookId"))).append(el("contentName", b.get("name")))
					.append(el("authorName", b.get("author"))).append(el("contentType", b.get("contentType"))).append(el("bigLogo", logo))
					.append(el("smallLogo", logo)).append(el("bookmarkID", m.get("bookmarkID"))).append(el("chapterID", m.get("chapterId")))
					.append(el("chapterName", chapterName)).append(el("position", m.get("position"))).append(el("whichap", which))
					.append(el("addBookmarkTime", m.get("addBookmarkTime"))).append(el("updateTime", m.get("addBookmarkTime")))
					.append("</ContentInfo>");
		}
		return xml(0, "getSystemBookmarkNew", el("totalRecordCount", marks.size()) + raw("ContentInfoList", sb.toString()));
	}

	/** recommendedContent: the books by clicks. */
	private Server.Reply recommendedContent(Server.Req r) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> b : byClicks(s.books)) {
			sb.append("<bookInfo>").append(el("bookId", b.get("bookId"))).append(el("bookName", b.get("name")))
					.append(el("coverUrl", r.base() + "files/cover/" + b.get("bookId") + ".png")).append(el("bookType", b.get("contentType")))
					.append(el("authorName", b.get("author"))).append(el("bookDesc", b.get("shortIntro"))).append("</bookInfo>");
		}
		return xml(0, "recommendedContent", sb.toString());
	}

	/** getUserPhoneCode: a check code for deviceNumber (printed here in place of an SMS). */
	private Server.Reply phoneCode(Server.Req r) {
		String phone = r.p("deviceNumber").trim();
		if (phone.isEmpty()) {
			return xml(2005, "getUserPhoneCode", "");
		}
		String code = String.format("%06d", (int) (s.newId() * 7919 % 1000000));
		synchronized (s) {
			s.checkCodes.put(phone, code);
		}
		System.out.println("check code for " + phone + ": " + code);
		return xml(0, "getUserPhoneCode", "");
	}

	/**
	 * authenticateByOtherWay (deviceNumber, portalIDOrphoneCode) and registerFromWeb (phoneNumber,
	 * phoneCode): the phone's check code, or for an existing account its password, signs in; a phone
	 * with a right code and no account gets a new one.
	 */
	private Server.Reply byPhoneCode(Server.Req r, String action) {
		String phone = "registerFromWeb".equals(action) ? r.p("phoneNumber").trim() : r.p("deviceNumber").trim();
		String code = "registerFromWeb".equals(action) ? r.p("phoneCode") : r.p("portalIDOrphoneCode");
		Map<String, String> u = byField("account", phone);
		boolean codeOk;
		synchronized (s) {
			codeOk = !code.isEmpty() && code.equals(s.checkCodes.get(phone));
			if (codeOk) {
				s.checkCodes.remove(phone);
			}
		}
		boolean passwordOk = u != null && Store.samePassword(u.get("password"), code);
		if (!codeOk && !passwordOk) {
			return xml(u == null && !code.isEmpty() ? BAD_CODE : 2038, action, "");
		}
		boolean created = false;
		if (u == null) {
			u = new java.util.LinkedHashMap<>();
			u.put("account", phone);
			u.put("password", String.format("%06d", s.newId() % 1000000));
			u.put("nickName", phone);
			u.put("sex", "0");
			u.put("birthday", "");
			u.put("userId", String.valueOf(s.newId()));
			u.put("imsi", "");
			u.put("orgId", "");
			synchronized (s) {
				s.accounts.put(phone, u);
			}
			created = true;
		}
		return xml(0, action, el("userID", u.get("userId")) + el("isNewUser", created));
	}
}
