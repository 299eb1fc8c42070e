/*
 * Part of the stand-in servers (see Server.java): stands in for the main server "zqswserver"
 * (the actions of com.brarovan.httpsdk.http.face, its norsavik sub-package and logic.action).
 * JSON actions answer {"resultCode":1000,"returnObject":...}; the login actions answer XML with the header
 * result-code (0 = success). Every reply is computed from the request, the data set and what
 * earlier requests stored in Store. Ordering and paying are billing: answered unpaid (no balance,
 * nothing bought).
 */
package standin;

import static standin.Out.list;
import static standin.Out.obj;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class ZqswApi {

	static final int OK = 1000;
	static final int NOT_REGISTERED = 1006;
	static final int BAD_PASSWORD = 2038;
	/** Login refusals as the login screen reads them: wrong password, the enterprise's service ended. */
	static final int LOGIN_BAD_PASSWORD = 1102;
	static final int LOGIN_SERVICE_ENDED = 1106;
	static final int ALREADY_SIGNED = 2119;
	static final int NO_DATA = 2013;
	static final int BAD_REQUEST = 2005;
	/** The key QryAudioBookByColumnIdAction passes to AESUtil.decrypt for chapter addresses. */
	static final String AUDIO_KEY = "";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Store s;
	private final Map<String, Function<Server.Req, Object>> json = new HashMap<>();

	/** A JSON reply with a result code other than 1000. */
	static final class Fail {
		final int code;
		final Object message;

		Fail(int code, Object message) {
			this.code = code;
			this.message = message;
		}
	}

	ZqswApi(Store store) {
		this.s = store;
		// accounts and login
		json.put("userRegist.do", this::register);
		json.put("getCodeWithRegist.do", this::sendCode);
		json.put("checkCodeWithRegist.do", this::checkCode);
		json.put("getSmsCheckCode.do", this::sendCode);
		json.put("forgetAccountPwd.do", this::forgetPassword);
		json.put("modPassword.do", this::modPassword);
		json.put("modAccountInfo.do", this::modAccountInfo);
		json.put("qryAccountInfo.do", this::accountInfo);
		json.put("qryUseServiceFinished.do", this::serviceEndReminder);
		json.put("uploadUserImage.do", this::uploadImage);
		json.put("qryEnterpriseListByAccount.do", this::enterprises);
		json.put("qryEnterpriseInfoByEnterpriseId.do", r -> obj("enterpriseId", s.enterpriseId(),
				"enterpriseName", s.enterprise.getProperty("enterpriseName"), "logoUrl", r.base() + "files/cover/enterprise.png"));
		json.put("qryEnterPriseServerType.do", this::serverTypes);
		json.put("getStartImg.do", r -> obj("imageUrl", r.base() + "files/start.png",
				"timeStamp", Long.parseLong(s.enterprise.getProperty("startImgTime"))));
		json.put("qryNewVersion.do", this::newVersion);
		// enterprise cards (billing: nothing is credited)
		json.put("activateEcard.do", this::activateCard);
		json.put("qryEcardOrderRecorderList.do", r -> user(r.account()) == null ? new Fail(NOT_REGISTERED, "")
				: obj("page", pageInfo(0, r.i("pageNum", 1), r.i("length", 10)), "cardList", "[]"));
		// channels, columns, books
		json.put("getEnterpriseChannels.do", this::channels);
		json.put("getBookCityModeInfo.do", this::cityModes);
		json.put("getChannelResourceListByChannelId.do", this::channelResources);
		json.put("qryAllMemberColumn.do", this::firstColumns);
		json.put("qrySecondColumnsList.do", this::secondColumns);
		json.put("qryBooksList.do", this::booksByFirstColumn);
		json.put("qryBookShelfView.do", this::shelfView);
		json.put("qryBookShelfWithColumnOrType.do", this::shelfWithColumn);
		json.put("qryBooksByColumnId.do", this::booksByColumn);
		json.put("qryBookListBySecondColumnid.do", this::booksBySecondColumn);
		json.put("qryBooksByNameOrAuthur.do", this::search);
		json.put("getHotWordList.do", this::hotWords);
		json.put("qryUserReadBookTopList.do", this::readTop);
		json.put("qryRecommendBookList.do", this::recommend);
		json.put("qryBookContentServiceById.do", r -> {
			Map<String, String> b = s.book(r.p("contentId"));
			return b == null ? new Fail(NO_DATA, "") : PortalApi.contentInfo(s, b, r.base());
		});
		json.put("qryEnterpriseJournalList.do", this::journals);
		json.put("qryEnterpriseZoneBanner.do", this::banners);
		json.put("special/getSpecialDetailsList.do", this::specials);
		json.put("special/getSpecialDetails.do", this::special);
		json.put("video/qryVideoById.do", this::video);
		json.put("qryActivityList.do", this::activities);
		// comments, praise, clicks
		json.put("addComment.do", this::addComment);
		json.put("delComment.do", this::delComment);
		json.put("qryCommentList.do", this::comments);
		json.put("qryCommentListCount.do", r -> commentsOf(r.p("targetType"), r.p("targetValue")).size());
		json.put("addParise.do", this::praise);
		json.put("addClick.do", this::click);
		json.put("qryCommentPraiseShareTotalNum.do", this::totals);
		// notes
		json.put("addBookNoteDetail.do", this::addNote);
		json.put("qryBookNoteList.do", this::notes);
		json.put("qryBookNoteDetailList.do", this::noteDetails);
		json.put("delBookNoteById.do", this::delNote);
		json.put("delBookNoteDetailByDetailId.do", this::delNoteDetail);
		json.put("updateBookNoteByNoteDetailId.do", this::updateNote);
		// read records (shelf sync, footprints)
		json.put("addReadBook.do", this::addRead);
		json.put("qryReadBookList.do", this::reads);
		json.put("delReadBook.do", this::delRead);
		json.put("record.do", this::readingTime);
		json.put("getUserReadingExperience.do", this::experience);
		// sign-in, points, tasks
		json.put("integration/signInTakeIntegral.do", this::signIn);
		json.put("integration/getSignDetails.do", this::signDetails);
		json.put("integration/getTotalIntegral.do", this::totalPoints);
		json.put("integration/getIntegrationDetails.do", this::pointDetails);
		json.put("questionnaire/getList.do", this::tasks);
		json.put("questionnaire/info.do", this::task);
		// messages
		json.put("qryMsgList.do", this::msgList);
		json.put("qryBookMsgs.do", this::bookMsgs);
		json.put("qryUnReadTotal.do", r -> unread(r.account()).size());
		json.put("qryhaveNewMsg.do", this::hasNewMsg);
		json.put("readMsgByViewId.do", r -> mark(s.msgRead, r, "read"));
		json.put("delMsgByViewId.do", r -> mark(s.msgDeleted, r, "deleted"));
		json.put("updContentTime.do", this::contentSeen);
		json.put("qryHaveNewContent.do", this::haveNewContent);
		// news
		json.put("news/getNewsNavList.do", this::newsNavs);
		json.put("news/getNewsListByNavId.do", this::newsByNav);
		json.put("news/getNewsDetailById.do", this::newsDetail);
		json.put("qryEnterpriseNewsList.do", this::enterpriseNews);
		json.put("qryEnterpriseNewsListByColumnId.do", this::newsByColumn);
		json.put("qryEnterpriseNewsById.do", r -> {
			Map<String, String> n = Store.find(s.news, "newsId", r.p("id"));
			return n == null ? new Fail(NO_DATA, "") : newsItem(n, r.base());
		});
		json.put("qryFirstColumnInfos.do", this::newsColumns);
		json.put("qryEnterpriseNewsUrl.do", r -> r.base() + "files/page/news.html?channelGroup=" + r.p("channelGroup"));
		// audio books
		json.put("playAudioById.do", this::audioChapters);
		json.put("getBookDetailById.do", this::audioDetail);
		// cloud read
		json.put("qryCloudReadIndex.do", this::cloudIndex);
		json.put("qryCloudReadListByColumnId.do", this::cloudByColumn);
		json.put("qryCloudReadById.do", r -> {
			Map<String, String> f = Store.find(s.cloud, "id", r.p("id"));
			return f == null ? new Fail(NO_DATA, "") : cloudFile(f, r.base());
		});
		// reading guidance
		json.put("readingGuidance/blockList.do", this::guidanceBlocks);
		json.put("readingGuidance/list.do", this::guidanceList);
		json.put("readingGuidance/info.do", this::guidanceInfo);
		json.put("readingGuidance/getSubscribeBlock.do", r -> {
			String ids = s.guidanceSubscriptions.get(r.account());
			List<Object> out = list();
			if (ids != null && !ids.isEmpty()) {
				for (String id : ids.split(",")) {
					out.add(id.trim());
				}
			}
			return out;
		});
		json.put("readingGuidance/subscribeBlock.do", r -> {
			synchronized (s) {
				s.guidanceSubscriptions.put(r.account(), r.p("blockIds"));
			}
			return "success";
		});
		// organisation (chat contacts)
		json.put("user/getOrganizationStructureList.do", this::orgs);
		json.put("user/getUserList.do", r -> staff(r, r.p("organizationStructureId"), null));
		json.put("user/searchUserList.do", r -> staff(r, null, r.p("wordkey")));
		json.put("enterpriseConfigure/getTeamConfigure.do", r -> s.enterprise.getProperty("teamConfigure"));
		// statistics and feedback
		json.put("feedBack.do", this::feedback);
		json.put("viewPoint.do", r -> count("viewPoint", r.p("offline_fromtag")));
		json.put("offline.do", this::offline);
	}

	Server.Reply handle(Server.Req r, String action) {
		while (action.startsWith("/")) {
			action = action.substring(1);
		}
		switch (action) {
		case "userLogin.do":
			return login(r);
		case "userLoginC.do":
			return loginByImsi(r);
		case "userLoginwap.do":
			return loginWap(r);
		case "entityBookIndex.do":
			return shopPage(r);
		default:
		}
		Function<Server.Req, Object> f = json.get(action);
		if (f == null) {
			return Server.Reply.status(404);
		}
		Object result = f.apply(r);
		Map<String, Object> reply;
		if (result instanceof Fail) {
			reply = obj("resultCode", ((Fail) result).code, "returnObject", ((Fail) result).message);
		} else {
			reply = obj("resultCode", OK, "returnObject", result);
		}
		return Server.Reply.text("application/json; charset=UTF-8", Out.json(reply));
	}

	/**
	 * entityBookIndex.do: the paper-book shop page (BookShopActivity) for the calling account, an
	 * HTML list of the data set's books by name and author; buying is billing, so nothing is for sale.
	 */
	private Server.Reply shopPage(Server.Req r) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>entityBookIndex</title>"
				+ "</head><body><p>").append(Out.esc(r.account())).append("</p><ul>");
		for (Map<String, String> b : s.books) {
			sb.append("<li>").append(Out.esc(b.get("name"))).append(" ").append(Out.esc(b.get("author"))).append("</li>");
		}
		sb.append("</ul></body></html>");
		return Server.Reply.text("text/html; charset=UTF-8", sb.toString());
	}

	// ---------------------------------------------------------------- accounts

	private Map<String, String> user(String account) {
		synchronized (s) {
			return s.accounts.get(account);
		}
	}

	private Server.Reply loginXml(int code, Map<String, String> u) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><AuthenticateRsp>");
		if (u != null) {
			String key = UUID.randomUUID().toString().replace("-", "");
			sb.append("<UserInfo>").append(Out.el("UserID", u.get("userId"))).append(Out.el("account", u.get("account")))
					.append(Out.el("MDN", u.get("account"))).append(Out.el("name", u.get("nickName")))
					.append(Out.el("key", key)).append(Out.el("accId", "acc" + u.get("account")))
					.append(Out.el("token", key.substring(0, 16))).append(Out.el("defTid", s.enterprise.getProperty("teamConfigure")))
					.append("</UserInfo>");
		}
		sb.append("</AuthenticateRsp></Response>");
		return Server.Reply.text("text/xml; charset=UTF-8", sb.toString()).header("result-code", String.valueOf(code));
	}

	/** userLogin.do: account and password checked against the stored accounts, then the service end. */
	private Server.Reply login(Server.Req r) {
		Map<String, String> u = user(r.p("account"));
		if (u == null) {
			return loginXml(NOT_REGISTERED, null);
		}
		if (!Store.samePassword(u.get("password"), r.p("password"))) {
			return loginXml(LOGIN_BAD_PASSWORD, null);
		}
		return loginXml(serviceEnd() < System.currentTimeMillis() ? LOGIN_SERVICE_ENDED : 0, u);
	}

	/** userLoginC.do: the account bound to the IMSI. */
	private Server.Reply loginByImsi(Server.Req r) {
		synchronized (s) {
			for (Map<String, String> u : s.accounts.values()) {
				if (!r.p("imsi").isEmpty() && r.p("imsi").equals(u.get("imsi"))) {
					return loginXml(0, u);
				}
			}
		}
		return loginXml(2220, null);
	}

	/** userLoginwap.do: the caller's account from its calling-line header. */
	private Server.Reply loginWap(Server.Req r) {
		Map<String, String> u = user(r.account());
		return u == null ? loginXml(NOT_REGISTERED, null) : loginXml(0, u);
	}

	private Object register(Server.Req r) {
		String account = r.p("account");
		if (account.isEmpty() || r.p("password").isEmpty()) {
			return new Fail(BAD_REQUEST, "");
		}
		synchronized (s) {
			if (s.accounts.containsKey(account)) {
				return new Fail(1108, "");
			}
			Map<String, String> u = new java.util.LinkedHashMap<>();
			u.put("account", account);
			u.put("password", r.p("password"));
			u.put("nickName", account);
			u.put("sex", "0");
			u.put("birthday", "");
			u.put("userId", String.valueOf(s.newId()));
			u.put("imsi", "");
			u.put("orgId", "");
			s.accounts.put(account, u);
		}
		return "success";
	}

	/**
	 * activateEcard.do: a card would credit service time, which is billing, so every card is
	 * refused (2055, nothing credited) once the check code, when one is sent, is right (else 2040).
	 * The code was sent to acceptAccount when there is one, else to account.
	 */
	private Object activateCard(Server.Req r) {
		if (r.p("cardNum").isEmpty()) {
			return new Fail(BAD_REQUEST, "");
		}
		if (!r.p("smsCheckCode").isEmpty()) {
			String phone = r.p("acceptAccount").isEmpty() ? r.p("account") : r.p("acceptAccount");
			synchronized (s) {
				if (!r.p("smsCheckCode").equals(s.checkCodes.get(phone))) {
					return new Fail(2040, "验证码错误");
				}
			}
		}
		return new Fail(2055, "充值失败");
	}

	/** getCodeWithRegist.do and getSmsCheckCode.do: a new check code for the account (printed here in place of an SMS). */
	private Object sendCode(Server.Req r) {
		String code = String.format("%06d", (int) (s.newId() * 7919 % 1000000));
		synchronized (s) {
			s.checkCodes.put(r.p("account"), code);
		}
		System.out.println("check code for " + r.p("account") + ": " + code);
		return "success";
	}

	private Object checkCode(Server.Req r) {
		synchronized (s) {
			String code = s.checkCodes.get(r.p("account"));
			return code != null && code.equals(r.p("code")) ? "success" : new Fail(2040, "");
		}
	}

	/** forgetAccountPwd.do: the client reads a check code back. */
	private Object forgetPassword(Server.Req r) {
		if (user(r.account()) == null) {
			return new Fail(NOT_REGISTERED, "");
		}
		sendCode(r);
		synchronized (s) {
			return s.checkCodes.get(r.p("account"));
		}
	}

	private Object modPassword(Server.Req r) {
		Map<String, String> u = user(r.account());
		if (u == null) {
			return new Fail(NOT_REGISTERED, "");
		}
		synchronized (s) {
			if (!Store.samePassword(u.get("password"), r.p("oldPassword"))) {
				return new Fail(BAD_PASSWORD, "原密码错误");
			}
			u.put("password", r.p("newPassword"));
		}
		return "success";
	}

	private Object modAccountInfo(Server.Req r) {
		Map<String, String> u = user(r.account());
		if (u == null) {
			return new Fail(NOT_REGISTERED, "");
		}
		synchronized (s) {
			for (String k : new String[] { "nickName", "sex", "birthday" }) {
				if (r.params.containsKey(k)) {
					u.put(k, r.p(k));
				}
			}
		}
		return "success";
	}

	/** The enterprise's service end (enterprise.properties serviceEnd), in ms. */
	private long serviceEnd() {
		return LocalDateTime.parse(s.enterprise.getProperty("serviceEnd"), TIME).atZone(java.time.ZoneId.systemDefault())
				.toInstant().toEpochMilli();
	}

	/** qryAccountInfo.do: the account's profile, its organisation, the service end; no balance. */
	private Object accountInfo(Server.Req r) {
		Map<String, String> u = user(r.account());
		if (u == null) {
			return new Fail(NOT_REGISTERED, "");
		}
		synchronized (s) {
			String age = "";
			if (!u.get("birthday").isEmpty()) {
				age = String.valueOf(java.time.Period.between(LocalDate.parse(u.get("birthday")), LocalDate.now()).getYears());
			}
			Map<String, String> org = Store.find(s.orgs, "id", u.get("orgId"));
			return obj("account", u.get("account"), "nickName", u.get("nickName"), "sex", u.get("sex"), "birthday", u.get("birthday"),
					"age", age, "imsi", u.get("imsi"), "headImage", s.heads.containsKey(u.get("account"))
							? r.base() + "files/head/" + u.get("account") + ".jpeg" : "",
					"department", org == null ? "" : org.get("name"), "staffId", u.get("userId"), "staffName", u.get("nickName"),
					"staffPhone", u.get("account"), "closeTime", String.valueOf(serviceEnd()), "remainder", 0);
		}
	}

	/**
	 * qryUseServiceFinished.do: a reminder once the service end is at most serviceRemindDays away,
	 * else empty text.
	 */
	private Object serviceEndReminder(Server.Req r) {
		if (user(r.account()) == null) {
			return new Fail(NOT_REGISTERED, "");
		}
		long left = serviceEnd() - System.currentTimeMillis();
		if (left > Long.parseLong(s.enterprise.getProperty("serviceRemindDays")) * 86400000L) {
			return "";
		}
		String end = s.enterprise.getProperty("serviceEnd").substring(0, 10);
		return left > 0 ? "您的服务将于" + end + "到期" : "您的服务已于" + end + "到期";
	}

	private Object uploadImage(Server.Req r) {
		byte[] image = r.files.get("imageData");
		if (image == null || user(r.account()) == null) {
			return new Fail(BAD_REQUEST, "");
		}
		synchronized (s) {
			s.heads.put(r.account(), image);
		}
		return r.base() + "files/head/" + r.account() + ".jpeg";
	}

	private Object enterprises(Server.Req r) {
		Map<String, String> u = user(r.p("account"));
		if (u == null) {
			return new Fail(NOT_REGISTERED, "");
		}
		if (!r.p("password").isEmpty() && !Store.samePassword(u.get("password"), r.p("password"))) {
			return new Fail(BAD_PASSWORD, "");
		}
		return Collections.singletonList(obj("enterpriseId", s.enterpriseId(),
				"enterpriseName", s.enterprise.getProperty("enterpriseName"), "logoUrl", r.base() + "files/cover/enterprise.png"));
	}

	private Object serverTypes(Server.Req r) {
		List<Object> out = list();
		for (String t : s.enterprise.getProperty("serverTypes").split(",")) {
			out.add(Integer.parseInt(t.trim()));
		}
		return out;
	}

	/**
	 * qryNewVersion.do: a newer version only when the data set's version is above the caller's, with
	 * the data set's file and its size in MB (rounded up to 0.01); nothing is offered to a current client.
	 */
	private Object newVersion(Server.Req r) {
		int latest = Integer.parseInt(s.enterprise.getProperty("versionCode"));
		boolean newer = latest > r.i("versionCode", 0);
		String file = s.enterprise.getProperty("versionFile");
		double mb = Math.ceil(new java.io.File(s.dir, file).length() * 100 / 1048576.0) / 100;
		return obj("hasNewVersion", newer ? "y" : "n", "descInfo", newer ? s.enterprise.getProperty("versionDesc") : "",
				"enterpriseId", s.enterpriseId(), "fileUrl", newer ? r.base() + "files/" + file : "", "isForce", "n",
				"isReleased", "y", "isTest", "n", "sysType", r.p("sysType"), "versionCode", String.valueOf(latest),
				"versionCode2", latest, "sizeInfo", newer ? String.format("%.2f", mb) : "", "versionId", String.valueOf(latest));
	}

	// ---------------------------------------------------------------- books and columns

	/** A book as the list replies carry it. */
	Map<String, Object> bookJson(Map<String, String> b, String base) {
		Map<String, String> col = s.column(b.get("columnId"));
		Map<String, String> first = s.column(s.firstSortId(b));
		String logo = base + "files/cover/" + b.get("bookId") + ".png";
		return obj("bookId", b.get("bookId"), "name", b.get("name"), "author", b.get("author"),
				"logoUrl", logo, "logoUrl2", logo, "shortIntro", b.get("shortIntro"), "longIntro", b.get("longIntro"),
				"recommend", b.get("recommend"), "editorRecommend", b.get("recommend"), "tagName", col == null ? "" : col.get("tagName"),
				"keyWords", b.get("keyWords"), "mark", b.get("mark"),
				"popularityCount", String.valueOf(s.clicks("1", b.get("bookId"))),
				"bookType2", Integer.parseInt(b.get("bookType2")), "bookType", Integer.parseInt(b.get("bookType2")), "type", b.get("bookType2"),
				"columnId", Integer.parseInt(b.get("columnId")), "columnName", col == null ? "" : col.get("name"),
				"firstSortId", Integer.parseInt(s.firstSortId(b)), "firstSortName", first == null ? "" : first.get("name"),
				"secondSortId", Integer.parseInt(b.get("columnId")), "secondSortName", col == null ? "" : col.get("name"),
				"period", b.get("period"));
	}

	private List<Object> booksJson(List<Map<String, String>> books, String base) {
		List<Object> out = list();
		for (Map<String, String> b : books) {
			out.add(bookJson(b, base));
		}
		return out;
	}

	/** Page pageNum (from 1) of length items. */
	static <T> List<T> page(List<T> all, int pageNum, int length) {
		if (length <= 0) {
			return all;
		}
		int from = Math.max(0, (Math.max(pageNum, 1) - 1) * length);
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + length));
	}

	static Map<String, Object> pageInfo(int total, int pageNum, int length) {
		int pages = length <= 0 ? 1 : (total + length - 1) / length;
		return obj("page", Math.max(pageNum, 1), "pageNum", length, "totalNum", total, "totalPage", pages);
	}

	private List<Map<String, String>> booksOfColumn(String columnId, String bookType) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> b : s.books) {
			boolean inColumn = columnId == null || columnId.equals(b.get("columnId")) || columnId.equals(s.firstSortId(b));
			boolean ofType = bookType == null || bookType.isEmpty() || "0".equals(bookType) || bookType.equals(b.get("bookType2"));
			if (inColumn && ofType) {
				out.add(b);
			}
		}
		return out;
	}

	private List<Map<String, String>> firstColumnRows(String type) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : s.columns) {
			if ("0".equals(c.get("parentId")) && type.equals(c.get("type"))) {
				out.add(c);
			}
		}
		return out;
	}

	private Object channels(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : s.channels) {
			if (c.get("modeType").isEmpty()) {
				out.add(obj("id", Integer.parseInt(c.get("id")), "name", c.get("name"), "parentId", Integer.parseInt(c.get("parentId"))));
			}
		}
		return out;
	}

	private Object cityModes(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : s.channels) {
			if (!c.get("modeType").isEmpty()) {
				out.add(obj("modeType", Integer.parseInt(c.get("modeType")), "name", c.get("name")));
			}
		}
		return out;
	}

	/** A channel's resources: the news whose channelId is the channel. */
	private Object channelResources(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> n : Store.where(s.news, "channelId", r.p("channelId"))) {
			rows.add(obj("id", Long.parseLong(n.get("newsId")), "title", n.get("title"), "desc", n.get("shortDesc"),
					"cover", r.base() + "files/cover/news" + n.get("newsId") + ".png", "source", n.get("source"),
					"time", n.get("publicTime"), "type", n.get("bodyForms")));
		}
		int length = r.i("length", 10);
		Map<String, Object> p = pageInfo(rows.size(), r.i("pageNum", 1), length);
		return obj("currentPage", p.get("page"), "totalPage", p.get("totalPage"), "rows", page(rows, r.i("pageNum", 1), length));
	}

	/** qryAllMemberColumn.do: the member columns, whose news the club and news screens list next. */
	private Object firstColumns(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : newsColumnsRows()) {
			out.add(obj("id", Integer.parseInt(c.get("id")), "", c.get("id"), "name", c.get("name")));
		}
		return out;
	}

	private Map<String, Object> columnJson(Map<String, String> c, String base, boolean children) {
		Map<String, Object> o = obj("id", Long.parseLong(c.get("id")), "parentId", Integer.parseInt(c.get("parentId")),
				"name", c.get("name"), "tagName", c.get("tagName"), "imageUrl", base + "files/cover/column" + c.get("id") + ".png",
				"createTime", s.enterprise.getProperty("created"), "modifyTime", s.enterprise.getProperty("created"),
				"isDelete", "0", "bookNum", booksOfColumn(c.get("id"), null).size());
		if (children) {
			List<Object> kids = list();
			for (Map<String, String> k : Store.where(s.columns, "parentId", c.get("id"))) {
				kids.add(columnJson(k, base, false));
			}
			o.put("childList", kids);
		}
		return o;
	}

	private Object secondColumns(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : firstColumnRows("book")) {
			out.add(columnJson(c, r.base(), true));
		}
		return out;
	}

	private Object booksByFirstColumn(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : firstColumnRows("book")) {
			out.add(obj("columnId", Integer.parseInt(c.get("id")), "columnName", c.get("name"),
					"bookInfos", booksJson(page(booksOfColumn(c.get("id"), null), 1, r.i("length", 0)), r.base())));
		}
		return out;
	}

	private Object shelfView(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : firstColumnRows("book")) {
			out.add(obj("firstSortId", Integer.parseInt(c.get("id")), "firstSortName", c.get("name"),
					"bookInfos", booksJson(page(booksOfColumn(c.get("id"), null), 1, r.i("indexLimit", 0)), r.base())));
		}
		return out;
	}

	private Object shelfWithColumn(Server.Req r) {
		// type is the column's type (the client's column kind), not a book type
		List<Map<String, String>> all = booksOfColumn(r.params.containsKey("firstSortId") ? r.p("firstSortId") : null, null);
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(all.size(), pageNum, length), "bookShelfList", booksJson(page(all, pageNum, length), r.base()));
	}

	private Object booksByColumn(Server.Req r) {
		List<Map<String, String>> all = booksOfColumn(r.p("columnId"), null);
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(all.size(), pageNum, length), "bookInfoList", booksJson(page(all, pageNum, length), r.base()));
	}

	private Object booksBySecondColumn(Server.Req r) {
		List<Map<String, String>> all = booksOfColumn(r.p("secondColumnId"), r.p("bookType"));
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(all.size(), pageNum, length), "bookInfoList", booksJson(page(all, pageNum, length), r.base()));
	}

	/** qryBooksByNameOrAuthur.do: books whose name or author holds the word; the word counts for hot words. */
	private Object search(Server.Req r) {
		String word = r.p("bookNameOrAuthor").trim().toLowerCase(Locale.ROOT);
		List<Map<String, String>> all = new ArrayList<>();
		for (Map<String, String> b : s.books) {
			if (!word.isEmpty() && (b.get("name").toLowerCase(Locale.ROOT).contains(word)
					|| b.get("author").toLowerCase(Locale.ROOT).contains(word))) {
				all.add(b);
			}
		}
		if (!word.isEmpty()) {
			synchronized (s) {
				s.searchWords.merge(r.p("bookNameOrAuthor").trim(), 1, Integer::sum);
			}
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(all.size(), pageNum, length), "bookInfoList", booksJson(page(all, pageNum, length), r.base()));
	}

	/** getHotWordList.do: the words searched most, then the data set's book names. */
	private Object hotWords(Server.Req r) {
		List<Map.Entry<String, Integer>> searched;
		synchronized (s) {
			searched = new ArrayList<>(s.searchWords.entrySet());
		}
		searched.sort((a, b) -> b.getValue() - a.getValue());
		Set<String> words = new java.util.LinkedHashSet<>();
		for (Map.Entry<String, Integer> e : searched) {
			words.add(e.getKey());
		}
		for (Map<String, String> b : s.books) {
			words.add(b.get("name"));
		}
		List<Object> out = list();
		for (String w : words) {
			if (out.size() < 10) {
				out.add(obj("hotWord", w));
			}
		}
		return out;
	}

	/** Books by how many read records name them. */
	private List<Map<String, String>> booksByReads() {
		Map<String, Integer> count = new HashMap<>();
		synchronized (s) {
			for (Map<String, Object> rec : s.readRecords) {
				count.merge(String.valueOf(rec.get("bookId")), 1, Integer::sum);
			}
		}
		List<Map<String, String>> all = new ArrayList<>(s.books);
		all.sort((a, b) -> count.getOrDefault(b.get("bookId"), 0) - count.getOrDefault(a.get("bookId"), 0));
		return all;
	}

	private Object readTop(Server.Req r) {
		return booksJson(page(booksByReads(), 1, 10), r.base());
	}

	private Object recommend(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> b : booksByReads()) {
			Map<String, Object> o = bookJson(b, r.base());
			o.put("id", Long.parseLong(b.get("bookId")));
			o.put("clickNum", s.clicks("1", b.get("bookId")));
			rows.add(o);
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(rows.size(), pageNum, length), "readBookList", page(rows, pageNum, length));
	}

	/** qryEnterpriseJournalList.do: books with a period (journals). */
	private Object journals(Server.Req r) {
		List<Map<String, String>> all = new ArrayList<>();
		for (Map<String, String> b : s.books) {
			if (!b.get("period").isEmpty()) {
				all.add(b);
			}
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(all.size(), pageNum, length), "journalList", booksJson(page(all, pageNum, length), r.base()));
	}

	/**
	 * qryEnterpriseZoneBanner.do: one banner per special. The book store's zone (type -1) opens
	 * specials: banner type 7 with the special's id as bookId. The other zones open books: banner
	 * type 3 with the special's books, its first book's id as bookId.
	 */
	private Object banners(Server.Req r) {
		boolean topics = "-1".equals(r.p("type"));
		List<Object> out = list();
		for (Map<String, String> sp : s.specials) {
			List<Map<String, String>> books = specialBooks(sp);
			if (!topics && books.isEmpty()) {
				continue;
			}
			out.add(obj("bannerId", Long.parseLong(sp.get("id")), "bannerName", sp.get("specialName"), "type", topics ? 7 : 3,
					"bookId", Long.parseLong(topics ? sp.get("id") : books.get(0).get("bookId")),
					"imgUrl", r.base() + "files/cover/special" + sp.get("id") + ".png", "content", sp.get("specialIntroduction"),
					"voteId", 0, "books", booksJson(books, r.base()), "video", videoJson(sp, r.base())));
		}
		return out;
	}

	private List<Map<String, String>> specialBooks(Map<String, String> sp) {
		List<Map<String, String>> out = new ArrayList<>();
		for (String id : sp.get("bookIds").split(",")) {
			Map<String, String> b = s.book(id.trim());
			if (b != null) {
				out.add(b);
			}
		}
		return out;
	}

	private Map<String, Object> videoJson(Map<String, String> sp, String base) {
		String url = base + "files/video" + sp.get("id") + ".mp4";
		return obj("id", Long.parseLong(sp.get("id")), "name", sp.get("specialName"),
				"thumbnails", base + "files/cover/video" + sp.get("id") + ".png", "url480", url, "url720", url, "url1080", url);
	}

	private Map<String, Object> topicInfo(Map<String, String> sp, String base) {
		return obj("id", Integer.parseInt(sp.get("id")), "specialName", sp.get("specialName"),
				"specialCover", base + "files/cover/special" + sp.get("id") + ".png",
				"specialIntroduction", sp.get("specialIntroduction"), "specialType", Integer.parseInt(sp.get("specialType")));
	}

	private Object specials(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> sp : s.specials) {
			rows.add(topicInfo(sp, r.base()));
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("totalPage", pageInfo(rows.size(), pageNum, length).get("totalPage"), "rows", page(rows, pageNum, length));
	}

	private Object special(Server.Req r) {
		Map<String, String> sp = Store.find(s.specials, "id", r.p("specialId"));
		if (sp == null) {
			return new Fail(NO_DATA, "");
		}
		String base = r.base();
		Map<String, Object> details = obj("specialName", sp.get("specialName"), "specialIntroduction", sp.get("specialIntroduction"),
				"specialCover", base + "files/cover/special" + sp.get("id") + ".png", "specialMap", "", "displayType", 1,
				"bookInfoList", booksJson(specialBooks(sp), base), "fileResourceInfoList", Collections.singletonList(videoJson(sp, base)),
				"orgNewsList", list());
		List<Object> related = list();
		for (Map<String, String> other : s.specials) {
			if (other != sp) {
				related.add(topicInfo(other, base));
			}
		}
		return obj("motherSpecialDetails", details, "bookSubSpecialDetails", Collections.singletonList(details),
				"fileSubSpecialDetails", list(), "newsSubSpecialDetails", list(), "relevantSpecialDetails", related);
	}

	private Object video(Server.Req r) {
		Map<String, String> sp = Store.find(s.specials, "id", r.p("id"));
		return sp == null ? new Fail(NO_DATA, "") : videoJson(sp, r.base());
	}

	/** qryActivityList.do: one activity per special. */
	private Object activities(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> sp : s.specials) {
			String img = r.base() + "files/cover/special" + sp.get("id") + ".png";
			rows.add(obj("activityId", Long.parseLong(sp.get("id")), "activityTitle", sp.get("specialName"),
					"activityShortIntro", sp.get("specialIntroduction"), "activityLongIntro", sp.get("specialIntroduction"),
					"activityRemark", "", "activityRuleDesc", "", "activityImg", img, "activityImg2", img,
					"activityUrl", r.base() + "files/page/activity.html?id=" + sp.get("id"),
					"activityCreateTime", 0L, "enterpriseId", Long.parseLong(s.enterpriseId())));
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(rows.size(), pageNum, length), "activityInfoList", page(rows, pageNum, length));
	}

	// ---------------------------------------------------------------- comments, praise, clicks

	private List<Map<String, Object>> commentsOf(String type, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> c : s.comments) {
				if (type.equals(c.get("targetType")) && value.equals(c.get("targetValue"))) {
					out.add(c);
				}
			}
		}
		out.sort((a, b) -> Long.compare((Long) b.get("timestamp"), (Long) a.get("timestamp")));
		return out;
	}

	private Object addComment(Server.Req r) {
		String content = r.p("content").trim();
		Map<String, String> u = user(r.account());
		if (content.isEmpty() || u == null) {
			return new Fail(BAD_REQUEST, "");
		}
		synchronized (s) {
			s.comments.add(obj("id", s.newId(), "targetType", r.p("targetType"), "targetValue", r.p("targetValue"),
					"commentUserAccount", u.get("account"), "commentContent", content, "timestamp", System.currentTimeMillis()));
		}
		return "success";
	}

	/** delComment.do: only the comment's own author removes it. */
	private Object delComment(Server.Req r) {
		synchronized (s) {
			for (Map<String, Object> c : s.comments) {
				if (String.valueOf(c.get("id")).equals(r.p("commentId"))) {
					if (!r.account().equals(c.get("commentUserAccount"))) {
						return new Fail(BAD_REQUEST, "");
					}
					s.comments.remove(c);
					return "success";
				}
			}
		}
		return new Fail(NO_DATA, "");
	}

	/** qryCommentList.do: newest first, older than currentCommentTime when it is given. */
	private Object comments(Server.Req r) {
		long before = 0;
		try {
			before = Long.parseLong(r.p("currentCommentTime"));
		} catch (NumberFormatException e) {
			before = 0;
		}
		int length = r.i("length", 10);
		List<Object> out = list();
		for (Map<String, Object> c : commentsOf(r.p("targetType"), r.p("targetValue"))) {
			if ((before <= 0 || (Long) c.get("timestamp") < before) && (length <= 0 || out.size() < length)) {
				Map<String, String> u = user((String) c.get("commentUserAccount"));
				out.add(obj("id", c.get("id"), "commentUserAccount", c.get("commentUserAccount"),
						"commentUserNick", u == null ? c.get("commentUserAccount") : u.get("nickName"),
						"commentUserHeadImage", r.base() + "files/head/" + c.get("commentUserAccount") + ".jpeg",
						"commentContent", c.get("commentContent"), "timestamp", c.get("timestamp")));
			}
		}
		return out;
	}

	private Object praise(Server.Req r) {
		synchronized (s) {
			if (!s.praises.add(r.account() + "|" + r.p("targetType") + "|" + r.p("targetValue"))) {
				return new Fail(2017, "");
			}
		}
		return "success";
	}

	private Object click(Server.Req r) {
		synchronized (s) {
			s.clicks.merge(r.p("targetType") + "|" + r.p("targetValue"), 1, Integer::sum);
		}
		return "success";
	}

	private Object totals(Server.Req r) {
		String type = r.p("targetType");
		String value = r.p("targetValue");
		int praise = 0;
		boolean mine;
		synchronized (s) {
			for (String p : s.praises) {
				if (p.endsWith("|" + type + "|" + value)) {
					praise++;
				}
			}
			mine = s.praises.contains(r.account() + "|" + type + "|" + value);
		}
		return obj("clickNum", s.clicks(type, value), "commentNum", commentsOf(type, value).size(),
				"createTime", s.enterprise.getProperty("created"), "enterpriseId", Long.parseLong(s.enterpriseId()),
				"id", Math.abs((long) (type + "|" + value).hashCode()), "isDelete", "0", "objId", value, "objType", type,
				"praiseNum", praise, "isPrised", mine);
	}

	// ---------------------------------------------------------------- notes

	private Object addNote(Server.Req r) {
		if (s.book(r.p("bookId")) == null) {
			return new Fail(NO_DATA, "");
		}
		long id;
		synchronized (s) {
			id = s.newId();
			s.noteDetails.add(obj("noteDetailId", String.valueOf(id), "noteId", r.account() + "-" + r.p("bookId"),
					"account", r.account(), "bookId", r.p("bookId"), "chapterId", r.p("chapterId"), "noteName", r.p("noteName"),
					"remark", r.p("remark"), "startLocation", r.p("startLocation"), "endLocation", r.p("endLocation"),
					"createTime", System.currentTimeMillis()));
		}
		return String.valueOf(id);
	}

	private List<Map<String, Object>> notesOf(String account, String noteId) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> n : s.noteDetails) {
				if (account.equals(n.get("account")) && (noteId == null || noteId.equals(n.get("noteId")))) {
					out.add(n);
				}
			}
		}
		return out;
	}

	/** qryBookNoteList.do: one note per book the caller noted in. */
	private Object notes(Server.Req r) {
		Map<String, List<Map<String, Object>>> byNote = new java.util.LinkedHashMap<>();
		for (Map<String, Object> n : notesOf(r.account(), null)) {
			byNote.computeIfAbsent((String) n.get("noteId"), k -> new ArrayList<>()).add(n);
		}
		List<Object> rows = list();
		for (Map.Entry<String, List<Map<String, Object>>> e : byNote.entrySet()) {
			Map<String, String> b = s.book((String) e.getValue().get(0).get("bookId"));
			long newest = 0;
			for (Map<String, Object> n : e.getValue()) {
				newest = Math.max(newest, (Long) n.get("createTime"));
			}
			rows.add(obj("noteId", e.getKey(), "name", b.get("name"), "author", b.get("author"),
					"logoUrl", r.base() + "files/cover/" + b.get("bookId") + ".png",
					"createTime", String.valueOf(newest), "noteDetailCount", String.valueOf(e.getValue().size())));
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(rows.size(), pageNum, length), "bookNote", page(rows, pageNum, length));
	}

	private Object noteDetails(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, Object> n : notesOf(r.account(), r.p("noteId"))) {
			rows.add(obj("noteDetailId", n.get("noteDetailId"), "noteName", n.get("noteName"), "remark", n.get("remark"),
					"createTime", n.get("createTime")));
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(rows.size(), pageNum, length), "bookNoteDetail", page(rows, pageNum, length));
	}

	private Object delNote(Server.Req r) {
		List<Map<String, Object>> mine = notesOf(r.account(), r.p("noteId"));
		synchronized (s) {
			s.noteDetails.removeAll(mine);
		}
		return mine.isEmpty() ? new Fail(NO_DATA, "") : "success";
	}

	private Object delNoteDetail(Server.Req r) {
		for (Map<String, Object> n : notesOf(r.account(), null)) {
			if (r.p("noteDetailId").equals(n.get("noteDetailId"))) {
				synchronized (s) {
					s.noteDetails.remove(n);
				}
				return "success";
			}
		}
		return new Fail(NO_DATA, "");
	}

	private Object updateNote(Server.Req r) {
		for (Map<String, Object> n : notesOf(r.account(), null)) {
			if (r.p("noteDetailId").equals(n.get("noteDetailId"))) {
				synchronized (s) {
					n.put("remark", r.p("remark"));
				}
				return "success";
			}
		}
		return new Fail(NO_DATA, "");
	}

	// ---------------------------------------------------------------- read records

	/** addReadBook.do: one record per account, book and bookMarkType, updated on each call. */
	private Object addRead(Server.Req r) {
		if (s.book(r.p("bookId")) == null) {
			return new Fail(NO_DATA, "");
		}
		synchronized (s) {
			Map<String, Object> rec = null;
			for (Map<String, Object> x : s.readRecords) {
				if (r.account().equals(x.get("account")) && r.p("bookId").equals(x.get("bookId"))
						&& r.p("bookMarkType").equals(x.get("bookMarkType"))) {
					rec = x;
				}
			}
			if (rec == null) {
				rec = obj("id", s.newId(), "account", r.account(), "bookId", r.p("bookId"), "bookMarkType", r.p("bookMarkType"));
				s.readRecords.add(rec);
			}
			rec.put("isOnline", r.i("isOnline", 0));
			rec.put("chapterId", r.p("chapterId"));
			rec.put("chapterName", r.p("chapterName"));
			rec.put("fromType", r.p("fromType"));
			rec.put("createTime", System.currentTimeMillis());
		}
		return "success";
	}

	/** qryReadBookList.do: the caller's records of a bookMarkType, newest first. */
	private Object reads(Server.Req r) {
		List<Map<String, Object>> mine = new ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> x : s.readRecords) {
				if (r.account().equals(x.get("account"))
						&& (r.p("bookMarkType").isEmpty() || r.p("bookMarkType").equals(x.get("bookMarkType")))) {
					mine.add(new HashMap<>(x));
				}
			}
		}
		mine.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
		List<Object> rows = list();
		for (Map<String, Object> x : mine) {
			Map<String, Object> o = bookJson(s.book((String) x.get("bookId")), r.base());
			long chapter = 0;
			try {
				chapter = Long.parseLong((String) x.get("chapterId"));
			} catch (NumberFormatException e) {
				chapter = 0;
			}
			o.put("id", x.get("id"));
			o.put("isOnline", x.get("isOnline"));
			o.put("chapterId", chapter);
			o.put("chapterName", x.get("chapterName"));
			o.put("createTime", x.get("createTime"));
			o.put("account", x.get("account"));
			o.put("enterpriseId", s.enterpriseId());
			o.put("bookMarkType", Integer.parseInt(String.valueOf(x.get("bookMarkType")).isEmpty() ? "0" : (String) x.get("bookMarkType")));
			rows.add(o);
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(rows.size(), pageNum, length), "readBookList", page(rows, pageNum, length));
	}

	/** delReadBook.do: bookId may list several ids, comma-separated. */
	private Object delRead(Server.Req r) {
		Set<String> ids = new TreeSet<>();
		for (String id : r.p("bookId").split(",")) {
			ids.add(id.trim());
		}
		int removed = 0;
		synchronized (s) {
			for (java.util.Iterator<Map<String, Object>> it = s.readRecords.iterator(); it.hasNext();) {
				Map<String, Object> x = it.next();
				if (r.account().equals(x.get("account")) && ids.contains(x.get("bookId"))
						&& (r.p("bookMarkType").isEmpty() || r.p("bookMarkType").equals(x.get("bookMarkType")))) {
					it.remove();
					removed++;
				}
			}
		}
		return removed == 0 ? new Fail(NO_DATA, "") : "success";
	}

	private static long number(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A reading-time record: startTime and timeLength in ms, as the client's ReadRecordBean holds them. */
	private void addReadingTime(String account, String bookId, String startTime, String timeLength) {
		synchronized (s) {
			s.readingTime.add(obj("account", account, "bookId", bookId, "startTime", number(startTime), "timeLength", number(timeLength)));
		}
	}

	private Object readingTime(Server.Req r) {
		addReadingTime(r.account(), r.p("contendId"), r.p("startTime"), r.p("timeLength"));
		return "success";
	}

	/**
	 * offline.do: the header offline_fromtag carries the reading-time records (tag=readtime, books;
	 * tag=soundread, audio books) as name=value&... pairs, each record ended by '#'.
	 */
	private Object offline(Server.Req r) {
		String tag = r.header("offline_fromtag") != null ? r.header("offline_fromtag") : r.p("offline_fromtag");
		for (String record : tag.split("#")) {
			Map<String, String> f = new HashMap<>();
			for (String pair : record.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					f.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			if (("readtime".equals(f.get("tag")) || "soundread".equals(f.get("tag"))) && f.containsKey("account")) {
				addReadingTime(f.get("account"), f.getOrDefault("contentId", ""), f.getOrDefault("startTime", ""),
						f.getOrDefault("timeLength", ""));
			}
		}
		return count("offline", tag);
	}

	/**
	 * getUserReadingExperience.do: totals over the caller's reading-time records and read records;
	 * readTime in whole hours, readDate the number of days with reading, readCompletedBooks the books
	 * whose last chapter a read record names.
	 */
	private Object experience(Server.Req r) {
		String account = r.p("mobile");
		long ms = 0;
		Set<String> books = new TreeSet<>();
		Set<LocalDate> days = new TreeSet<>();
		Set<String> completed = new TreeSet<>();
		synchronized (s) {
			for (Map<String, Object> x : s.readingTime) {
				if (account.equals(x.get("account"))) {
					ms += (Long) x.get("timeLength");
					books.add(String.valueOf(x.get("bookId")));
					if ((Long) x.get("startTime") > 0) {
						days.add(day((Long) x.get("startTime")));
					}
				}
			}
			for (Map<String, Object> x : s.readRecords) {
				if (account.equals(x.get("account"))) {
					books.add(String.valueOf(x.get("bookId")));
					days.add(day((Long) x.get("createTime")));
					List<Map<String, String>> chapters = s.chapters.get(x.get("bookId"));
					if (!chapters.isEmpty() && chapters.get(chapters.size() - 1).get("id").equals(x.get("chapterId"))) {
						completed.add(String.valueOf(x.get("bookId")));
					}
				}
			}
		}
		return obj("total", obj("sortId", 1, "readTime", String.valueOf(ms / 3600000), "readDate", String.valueOf(days.size()),
				"readBooks", String.valueOf(books.size()), "readCompletedBooks", String.valueOf(completed.size())));
	}

	private static LocalDate day(long ms) {
		return java.time.Instant.ofEpochMilli(ms).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
	}

	// ---------------------------------------------------------------- sign-in, points, tasks

	private int signPoints(int day) {
		return Math.min(day, 7);
	}

	private int streak(Set<LocalDate> days, LocalDate today) {
		LocalDate d = days.contains(today) ? today : today.minusDays(1);
		int n = 0;
		while (days.contains(d)) {
			n++;
			d = d.minusDays(1);
		}
		return n;
	}

	/** signInTakeIntegral.do: once a day; points grow with the run of days signed. */
	private Object signIn(Server.Req r) {
		String account = r.account();
		LocalDate today = LocalDate.now();
		int gained;
		synchronized (s) {
			Set<LocalDate> days = s.signIns.computeIfAbsent(account, k -> new TreeSet<>());
			if (!days.add(today)) {
				return new Fail(ALREADY_SIGNED, "用户已签到");
			}
			gained = signPoints(streak(days, today));
			s.points.computeIfAbsent(account, k -> new ArrayList<>()).add(obj("addOrSub", 1, "integration", gained,
					"modifyTime", LocalDateTime.now().format(TIME), "integrationTypeString", "签到"));
		}
		return String.valueOf(gained);
	}

	private Object signDetails(Server.Req r) {
		LocalDate today = LocalDate.now();
		Set<LocalDate> days;
		synchronized (s) {
			days = new TreeSet<>(s.signIns.getOrDefault(r.account(), new TreeSet<>()));
		}
		int run = streak(days, today);
		LocalDate start = today.minusDays(days.contains(today) ? run - 1 : run);
		List<Object> week = list();
		for (int i = 0; i < 7; i++) {
			LocalDate d = start.plusDays(i);
			week.add(obj("signStatus", days.contains(d) ? 1 : 0, "integration", signPoints(i + 1),
					"dayDesc", "第" + (i + 1) + "天", "isToday", d.equals(today)));
		}
		return obj("continuityDayCount", run, "signDayDetails", week);
	}

	private int[] pointTotals(String account) {
		int add = 0;
		int sub = 0;
		synchronized (s) {
			for (Map<String, Object> p : s.points.getOrDefault(account, new ArrayList<>())) {
				if ((Integer) p.get("addOrSub") == 1) {
					add += (Integer) p.get("integration");
				} else {
					sub += (Integer) p.get("integration");
				}
			}
		}
		return new int[] { add, sub };
	}

	private Object totalPoints(Server.Req r) {
		int[] t = pointTotals(r.account());
		return obj("consumeIntegration", t[1], "remainIntegration", t[0] - t[1]);
	}

	/** getIntegrationDetails.do: start is the page number, from 1. */
	private Object pointDetails(Server.Req r) {
		List<Object> rows = list();
		synchronized (s) {
			List<Map<String, Object>> mine = new ArrayList<>(s.points.getOrDefault(r.account(), new ArrayList<>()));
			Collections.reverse(mine);
			rows.addAll(mine);
		}
		int count = Math.max(1, r.i("count", 10));
		int pageNum = Math.max(1, r.i("start", 1));
		return obj("curPage", pageNum, "totalPage", (rows.size() + count - 1) / count, "rows", page(rows, pageNum, count));
	}

	private Object tasks(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> t : s.tasks) {
			rows.add(obj("id", t.get("id"), "name", t.get("name"), "beginTime", t.get("startTime"), "endTime", t.get("endTime"),
					"url", r.base() + "files/page/task.html?id=" + t.get("id") + "&mobile=" + r.account()));
		}
		// start is the first row wanted, from 1 (the first load sends 1; 0 is read as 1)
		int count = Math.max(1, r.i("count", 10));
		int start = Math.max(0, r.i("start", 1) - 1);
		List<Object> part = start >= rows.size() ? list() : rows.subList(start, Math.min(rows.size(), start + count));
		return obj("page", obj("page", start / count + 1, "totalPage", (rows.size() + count - 1) / count, "totalNum", rows.size()),
				"list", part);
	}

	private Object task(Server.Req r) {
		Map<String, String> t = Store.find(s.tasks, "id", r.p("questionnaireId"));
		if (t == null) {
			return new Fail(NO_DATA, "");
		}
		return obj("id", t.get("id"), "name", t.get("name"), "startTime", t.get("startTime"), "endTime", t.get("endTime"),
				"url", r.base() + "files/page/task.html?id=" + t.get("id"));
	}

	// ---------------------------------------------------------------- messages

	private List<Map<String, String>> visibleMsgs(String account) {
		List<Map<String, String>> out = new ArrayList<>();
		synchronized (s) {
			for (Map<String, String> m : s.messages) {
				if (!s.msgDeleted.contains(account + "|" + m.get("msgId"))) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private List<Map<String, String>> unread(String account) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : visibleMsgs(account)) {
			synchronized (s) {
				if (!s.msgRead.contains(account + "|" + m.get("msgId"))) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private Map<String, Object> msgJson(Map<String, String> m, String account, String base) {
		List<Object> books = list();
		Map<String, String> b = s.book(m.get("bookId"));
		if (b != null) {
			books.add(bookJson(b, base));
		}
		boolean read;
		synchronized (s) {
			read = s.msgRead.contains(account + "|" + m.get("msgId"));
		}
		return obj("msgId", m.get("msgId"), "msgViewId", m.get("msgId"), "msgType", m.get("msgType"), "title", m.get("title"),
				"shortMsg", m.get("shortMsg"), "msgContent", m.get("msgContent"), "msgImgUrl", base + "files/cover/msg" + m.get("msgId") + ".png",
				"addressUrl", b == null ? base + "files/page/msg.html?id=" + m.get("msgId") : "", "isRead", read ? "y" : "n",
				"lastMsgTime", m.get("time"), "bookId", m.get("bookId").isEmpty() ? 0L : Long.parseLong(m.get("bookId")), "books", books);
	}

	/** qryMsgList.do: writeSource is the message type asked for (empty or 0 = all); position is a paging position. */
	private Object msgList(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> m : visibleMsgs(r.account())) {
			if (r.i("writeSource", 0) == 0 || r.p("writeSource").equals(m.get("msgType"))) {
				rows.add(msgJson(m, r.account(), r.base()));
			}
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(rows.size(), pageNum, length), "msgsViewsList", page(rows, pageNum, length));
	}

	/** qryBookMsgs.do: messages that carry books, after lastMsgTime, at most num. */
	private Object bookMsgs(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> m : visibleMsgs(r.account())) {
			if (!m.get("bookId").isEmpty() && m.get("time").compareTo(r.p("lastMsgTime")) > 0
					&& (r.i("num", 0) <= 0 || rows.size() < r.i("num", 0))) {
				rows.add(msgJson(m, r.account(), r.base()));
			}
		}
		return rows;
	}

	private Object hasNewMsg(Server.Req r) {
		int system = 0;
		int enterprise = 0;
		for (Map<String, String> m : unread(r.account())) {
			if ("1".equals(m.get("msgType"))) {
				system++;
			} else {
				enterprise++;
			}
		}
		return obj("systemMsg", system > 0 ? "1" : "0", "enterpriseMsg", enterprise > 0 ? "1" : "0");
	}

	private Object mark(Set<String> set, Server.Req r, String what) {
		if (Store.find(s.messages, "msgId", r.p("msgViewId")) == null) {
			return new Fail(NO_DATA, "");
		}
		synchronized (s) {
			set.add(r.account() + "|" + r.p("msgViewId"));
		}
		return what;
	}

	private Object contentSeen(Server.Req r) {
		synchronized (s) {
			s.contentSeen.put(r.account(), System.currentTimeMillis());
		}
		return "success";
	}

	/** qryHaveNewContent.do: new content when the data set changed after the caller last looked. */
	private Object haveNewContent(Server.Req r) {
		long updated = Long.parseLong(s.enterprise.getProperty("startImgTime"));
		Long seen;
		synchronized (s) {
			seen = s.contentSeen.get(r.account());
		}
		return obj("haveNewContent", seen == null || seen < updated ? "1" : "0");
	}

	// ---------------------------------------------------------------- news

	/** News columns: types news and notice. */
	private List<Map<String, String>> newsColumnsRows() {
		List<Map<String, String>> out = firstColumnRows("news");
		out.addAll(firstColumnRows("notice"));
		return out;
	}

	private Object newsNavs(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : newsColumnsRows()) {
			out.add(obj("navId", c.get("id"), "navName", c.get("name")));
		}
		return out;
	}

	private Object newsByNav(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> n : Store.where(s.news, "columnId", r.p("navId"))) {
			rows.add(obj("id", n.get("newsId"), "title", n.get("title"), "pubTime", n.get("publicTime"), "source", n.get("source"),
					"headImg", r.base() + "files/cover/news" + n.get("newsId") + ".png"));
		}
		return page(rows, r.i("currPage", 1), r.i("pageSize", 10));
	}

	private Object newsDetail(Server.Req r) {
		Map<String, String> n = Store.find(s.news, "newsId", r.p("newsId"));
		return n == null ? new Fail(NO_DATA, "")
				: obj("title", n.get("title"), "pub_time", n.get("publicTime"), "source", n.get("source"), "content", n.get("content"));
	}

	Map<String, Object> newsItem(Map<String, String> n, String base) {
		String pic = base + "files/cover/news" + n.get("newsId") + ".png";
		return obj("newsId", n.get("newsId"), "title", n.get("title"), "author", n.get("author"), "shortDesc", n.get("shortDesc"),
				"content", n.get("content"), "source", n.get("source"), "publicTime", n.get("publicTime"), "publishDate", n.get("publicTime"),
				"picUrl", pic, "picUrl2", pic, "sortNum", n.get("newsId"), "bodyForms", n.get("bodyForms"), "type", n.get("bodyForms"));
	}

	private Object enterpriseNews(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> n : s.news) {
			rows.add(newsItem(n, r.base()));
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		Map<String, Object> p = pageInfo(rows.size(), pageNum, length);
		for (Map.Entry<String, Object> e : p.entrySet()) {
			e.setValue(String.valueOf(e.getValue()));
		}
		return obj("page", p, "newsList", page(rows, pageNum, length));
	}

	private Object newsByColumn(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> n : Store.where(s.news, "columnId", r.p("columnId"))) {
			rows.add(newsItem(n, r.base()));
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		Map<String, String> c = s.column(r.p("columnId"));
		return obj("columnId", r.i("columnId", 0), "columnName", c == null ? "" : c.get("name"),
				"page", pageInfo(rows.size(), pageNum, length), "newsList", page(rows, pageNum, length));
	}

	private Object newsColumns(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : newsColumnsRows()) {
			List<Object> items = list();
			for (Map<String, String> n : Store.where(s.news, "columnId", c.get("id"))) {
				items.add(newsItem(n, r.base()));
			}
			out.add(obj("columnId", Integer.parseInt(c.get("id")), "columnName", c.get("name"), "newsList", items));
		}
		return out;
	}

	// ---------------------------------------------------------------- audio books

	/**
	 * A chapter address as QryAudioBookByColumnIdAction reads it: AES/ECB/PKCS5Padding under the key
	 * it passes to AESUtil.decrypt (AUDIO_KEY, folded into 16 bytes as AESUtil does), in Base64.
	 */
	static String encrypted(String url) {
		byte[] key = new byte[16];
		for (int i = 0; i < AUDIO_KEY.length(); i++) {
			key[i % 16] ^= AUDIO_KEY.charAt(i);
		}
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return Base64.getEncoder().encodeToString(c.doFinal(url.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * playAudioById.do: the chapters of an audio book, a page at a time (pageIndex from 1); each
	 * chapter's file (Store.audioChapter) at files/audio/BOOKID/N.wav, its address encrypted; a
	 * chapter that is not free has none, as nothing is bought.
	 */
	private Object audioChapters(Server.Req r) {
		Map<String, String> a = Store.find(s.audio, "bookId", r.p("bookId"));
		if (a == null) {
			return new Fail(NO_DATA, "");
		}
		int count = Integer.parseInt(a.get("chapters"));
		int free = Integer.parseInt(a.get("freeChapters"));
		int pageIndex = Math.max(1, r.i("pageIndex", 1));
		int pageSize = Math.max(1, r.i("pageSize", 20));
		List<Object> chapters = list();
		for (int i = (pageIndex - 1) * pageSize + 1; i <= Math.min(count, pageIndex * pageSize); i++) {
			String url = r.base() + "files/audio/" + a.get("bookId") + "/" + i + ".wav";
			chapters.add(obj("", i, "name", a.get("name") + " " + i, "length", Integer.parseInt(a.get("chapterSeconds")),
					"free", i <= free, "price", i <= free ? 0 : Integer.parseInt(a.get("chapterPrice")), "readPoints", 0,
					"audioFileList", Collections.singletonList(obj("", 64, "size", Store.wavLength(Integer.parseInt(a.get("chapterSeconds"))),
							"url", i <= free ? encrypted(url) : ""))));
		}
		return obj("", a.get("bookId"), "name", a.get("name"), "cover", r.base() + "files/cover/audio" + a.get("bookId") + ".png",
				"chargeType", Integer.parseInt(a.get("chargeType")), "count", count, "pageIndex", pageIndex, "pageSize", pageSize,
				"price", Integer.parseInt(a.get("chapterPrice")), "readPoint", 0, "audio", chapters);
	}

	private Object audioDetail(Server.Req r) {
		Map<String, String> a = Store.find(s.audio, "bookId", r.p("bookId"));
		if (a == null) {
			return new Fail(NO_DATA, "");
		}
		int count = Integer.parseInt(a.get("chapters"));
		int seconds = Integer.parseInt(a.get("chapterSeconds"));
		Map<String, String> col = s.column(a.get("columnId"));
		return obj("seriesID", Integer.parseInt(a.get("bookId")), "bookName", a.get("name"), "authorID", a.get("author"),
				"authorName", a.get("author"), "announcerID", a.get("announcer"), "announcerName", a.get("announcer"),
				"audience", s.clicks("3", a.get("bookId")), "bookTotalDuration", count * seconds, "brief", a.get("brief"),
				"chapterCount", count, "chapterPrice", Integer.parseInt(a.get("chapterPrice")), "chapterReadPoints", 0,
				"chargeType", Integer.parseInt(a.get("chargeType")), "classID", Integer.parseInt(a.get("columnId")),
				"className", col == null ? "" : col.get("name"), "newClassID", Integer.parseInt(a.get("columnId")),
				"newClassName", col == null ? "" : col.get("name"), "subClassID", Integer.parseInt(a.get("columnId")),
				"subClassName", col == null ? "" : col.get("name"), "classOrderMsg", "", "classOrderPrice", 0, "classPointsPrice", 0,
				"collection", 0, "comments", String.valueOf(commentsOf("3", a.get("bookId")).size()),
				"cover", r.base() + "files/cover/audio" + a.get("bookId") + ".png", "startTime", 0, "endTime", "",
				"free", "0".equals(a.get("chargeType")), "freeChapterNumber", Integer.parseInt(a.get("freeChapters")),
				"hits", s.clicks("3", a.get("bookId")), "lastUpdateTime", s.enterprise.getProperty("created"), "orderMsg", "",
				"preferentialtype", 0, "price", Integer.parseInt(a.get("chapterPrice")), "readPoints", 0, "rebatePrice", 0,
				"rebateReadPoints", 0, "stars", 0, "statusDescribe", count + "集");
	}

	// ---------------------------------------------------------------- cloud read

	Map<String, Object> cloudFile(Map<String, String> f, String base) {
		String url = base + "files/cloud/" + f.get("id") + ".txt";
		return obj("id", Long.parseLong(f.get("id")), "title", f.get("title"), "shortDesc", f.get("shortDesc"),
				"coverUrl", base + "files/cover/cloud" + f.get("id") + ".png", "fileUrl", url, "pdfFileUrl", url,
				"originalExt", "txt", "pages", Integer.parseInt(f.get("pages")),
				"commentNum", commentsOf("2", f.get("id")).size(), "priseNum", praiseCount("2", f.get("id")));
	}

	private int praiseCount(String type, String value) {
		int n = 0;
		synchronized (s) {
			for (String p : s.praises) {
				if (p.endsWith("|" + type + "|" + value)) {
					n++;
				}
			}
		}
		return n;
	}

	private Object cloudIndex(Server.Req r) {
		List<Object> out = list();
		for (Map<String, String> c : firstColumnRows("cloud")) {
			List<Object> files = list();
			for (Map<String, String> f : Store.where(s.cloud, "columnId", c.get("id"))) {
				files.add(cloudFile(f, r.base()));
			}
			out.add(obj("cloudReadColumn", obj("id", c.get("id"), "columnName", c.get("name")), "cloudReadFileList", files));
		}
		return out;
	}

	private Object cloudByColumn(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> f : Store.where(s.cloud, "columnId", r.p("columnId"))) {
			rows.add(cloudFile(f, r.base()));
		}
		int pageNum = r.i("pageNum", 1);
		int length = r.i("length", 10);
		return obj("page", pageInfo(rows.size(), pageNum, length), "cloudReadFileList", page(rows, pageNum, length));
	}

	// ---------------------------------------------------------------- reading guidance (columns of type guide, news as items)

	private Object guidanceBlocks(Server.Req r) {
		List<Object> rows = list();
		for (Map<String, String> c : firstColumnRows("guide")) {
			rows.add(obj("blockId", c.get("id"), "blockName", c.get("name")));
		}
		return obj("list", rows);
	}

	private Map<String, Object> guidanceItem(Map<String, String> n, String base) {
		return obj("guidanceId", n.get("newsId"), "blockId", n.get("columnId"), "title", n.get("title"), "shortInfo", n.get("shortDesc"),
				"infoContent", n.get("content"), "infoImgUrl", base + "files/cover/news" + n.get("newsId") + ".png",
				"authorInfo", n.get("author"), "fromSource", n.get("source"), "createTime", n.get("publicTime"),
				"modifyTime", n.get("publicTime"));
	}

	private Object guidanceList(Server.Req r) {
		Set<String> blocks = new TreeSet<>();
		for (String id : r.p("blockIds").split(",")) {
			blocks.add(id.trim());
		}
		List<Object> rows = list();
		for (Map<String, String> n : s.news) {
			Map<String, String> c = s.column(n.get("columnId"));
			if (c != null && "guide".equals(c.get("type")) && (r.p("blockIds").isEmpty() || blocks.contains(n.get("columnId")))) {
				rows.add(guidanceItem(n, r.base()));
			}
		}
		int count = Math.max(1, r.i("count", 10));
		int start = Math.max(0, r.i("start", 0));
		return obj("list", start >= rows.size() ? list() : rows.subList(start, Math.min(rows.size(), start + count)));
	}

	private Object guidanceInfo(Server.Req r) {
		Map<String, String> n = Store.find(s.news, "newsId", r.p("guidanceId"));
		if (n == null) {
			return new Fail(NO_DATA, "");
		}
		Map<String, Object> o = guidanceItem(n, r.base());
		List<Map<String, String>> books = new ArrayList<>();
		for (Map<String, String> b : s.books) {
			if (n.get("content").contains(b.get("name"))) {
				books.add(b);
			}
		}
		o.put("bookInfos", booksJson(books, r.base()));
		return o;
	}

	// ---------------------------------------------------------------- organisation

	private Object orgs(Server.Req r) {
		List<Object> out = list();
		String parent = r.p("organizationStructureId");
		for (Map<String, String> o : s.orgs) {
			if (parent.isEmpty() || "0".equals(parent) || parent.equals(o.get("parentId"))) {
				out.add(obj("id", Integer.parseInt(o.get("id")), "name", o.get("name")));
			}
		}
		return out;
	}

	private Object staff(Server.Req r, String orgId, String word) {
		List<Object> rows = list();
		synchronized (s) {
			for (Map<String, String> u : s.accounts.values()) {
				boolean match = orgId != null ? orgId.equals(u.get("orgId"))
						: word != null && !word.isEmpty() && (u.get("nickName").contains(word) || u.get("account").contains(word));
				if (match) {
					Map<String, String> org = Store.find(s.orgs, "id", u.get("orgId"));
					rows.add(obj("staffId", Long.parseLong(u.get("userId")), "staffName", u.get("nickName"), "accid", "acc" + u.get("account"),
							"userHead", r.base() + "files/head/" + u.get("account") + ".jpeg",
							"organizationStructurePath", org == null ? "" : org.get("name")));
				}
			}
		}
		// start is the page number, from 1
		int count = Math.max(1, r.i("count", 20));
		int pageNum = Math.max(1, r.i("start", 1));
		return obj("currentPage", pageNum, "totalPage", (rows.size() + count - 1) / count, "rows", page(rows, pageNum, count));
	}

	// ---------------------------------------------------------------- statistics and feedback

	private Object feedback(Server.Req r) {
		if (r.p("content").trim().isEmpty()) {
			return new Fail(BAD_REQUEST, "");
		}
		synchronized (s) {
			s.feedback.add(obj("account", r.account(), "content", r.p("content"), "time", System.currentTimeMillis()));
		}
		return "success";
	}

	private Object count(String what, String tag) {
		synchronized (s) {
			s.clicks.merge(what + "|" + tag, 1, Integer::sum);
		}
		return "success";
	}
}
