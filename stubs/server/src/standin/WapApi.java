/*
 * Part of the stand-in servers (see Server.java): stands in for the embedded web site (property
 * sfreader.wap.url; EmbeddedWapConfigure builds its /....action addresses). Each page is a small
 * HTML page computed from the caller's account: sign-in days and points on /tosign.action, the
 * points per day of the sign-in run on /jifen/jfrule.action; the lists of a tag, a catalogue, the
 * subjects of a type and the monthly packages of a channel from the data set (packages unpaid); pages
 * of paying and recharging show the account unpaid (no read points). Also the customer-service page
 * the feedback screen opens (sfreader.mechat.url): a message left there is stored as feedback.
 */
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WapApi {

	private final Store s;

	WapApi(Store store) {
		this.s = store;
	}

	Server.Reply handle(Server.Req r) {
		Map<String, String> u = null;
		synchronized (s) {
			for (Map<String, String> a : s.accounts.values()) {
				if (a.get("userId").equals(r.p("userId")) || a.get("account").equals(r.p("phoneNum"))
						|| a.get("account").equals(r.header("x-up-calling-line-id")) || a.get("userId").equals(r.header("user-id"))) {
					u = a;
				}
			}
		}
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		StringBuilder body = new StringBuilder();
		if (name.equals("tosign.action")) {
			if (u == null) {
				return page(name, "<p>" + Out.esc(r.p("phoneNum")) + "</p>");
			}
			Set<LocalDate> days;
			synchronized (s) {
				days = new TreeSet<>(s.signIns.getOrDefault(u.get("account"), new TreeSet<>()));
			}
			body.append("<p>").append(Out.esc(u.get("nickName"))).append("</p><ul>");
			for (LocalDate d : days) {
				body.append("<li>").append(d).append("</li>");
			}
			body.append("</ul><p>").append(days.contains(LocalDate.now()) ? "1" : "0").append("</p>");
		} else if (name.equals("jfrule.action")) {
			body.append("<ol>");
			for (int day = 1; day <= 7; day++) {
				body.append("<li>").append(day).append("</li>");
			}
			body.append("</ol>");
		} else if (name.equals("biaoqianList.action")) {
			// markId: a tag as getTagsByContentId gives it (bookId-N, the book's Nth key word); the books with that word
			String[] mark = r.p("markId").split("-", 2);
			Map<String, String> b = s.book(mark[0]);
			List<String> words = b == null ? new ArrayList<>() : words(b);
			int n = mark.length > 1 && mark[1].matches("\\d{1,9}") ? Integer.parseInt(mark[1]) : 0;
			List<Map<String, String>> tagged = new ArrayList<>();
			for (Map<String, String> book : s.books) {
				if (n > 0 && n <= words.size() && words(book).contains(words.get(n - 1))) {
					tagged.add(book);
				}
			}
			body.append("<h1>").append(Out.esc(r.p("listName"))).append("</h1>").append(books(tagged));
		} else if (name.startsWith("fl_")) {
			// the books of catalogue catalogId: recommended first, by clicks, newest (highest id) first; nothing is free
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> b : s.books) {
				if (!name.equals("fl_mianfei.action") && (r.p("catalogId").equals(b.get("columnId")) || r.p("catalogId").equals(s.firstSortId(b)))) {
					list.add(b);
				}
			}
			list.sort(name.equals("fl_tuijian.action") ? Comparator.comparing(b -> b.get("recommend").isEmpty())
					: name.equals("fl_changxiao.action") ? Comparator.comparing(b -> -s.clicks("1", b.get("bookId")))
					: Comparator.comparing((Map<String, String> b) -> b.get("bookId")).reversed());
			Map<String, String> c = s.column(r.p("catalogId"));
			body.append("<h1>").append(c == null ? "" : Out.esc(c.get("name"))).append("</h1>").append(books(list));
		} else if (name.equals("fx_zhuantiList.action")) {
			body.append("<ul>");
			for (Map<String, String> sp : Store.where(s.specials, "specialType", r.p("type"))) {
				body.append("<li>").append(Out.esc(sp.get("specialName"))).append("<p>").append(Out.esc(sp.get("specialIntroduction"))).append("</p></li>");
			}
			body.append("</ul>");
		} else if (name.equals("baoyueList.action")) {
			// a package per first-level book column, holding the channel's books of that column; none subscribed
			String code = r.p("channelCode");
			body.append("<ul>");
			for (Map<String, String> c : s.columns) {
				List<Map<String, String>> list = new ArrayList<>();
				for (Map<String, String> b : s.books) {
					boolean in = code.equals("zazhi") ? !b.get("period").isEmpty() : code.equals("manhua") ? "2".equals(b.get("contentType"))
							: code.equals("chuban") ? !b.get("publisher").isEmpty() : code.equals("all") || b.get("publisher").isEmpty();
					if (in && c.get("id").equals(s.firstSortId(b))) {
						list.add(b);
					}
				}
				if ("0".equals(c.get("parentId")) && "book".equals(c.get("type")) && !list.isEmpty()) {
					body.append("<li>").append(Out.esc(c.get("name"))).append("<p>未订购</p>").append(books(list)).append("</li>");
				}
			}
			body.append("</ul>");
		} else {
			body.append("<p>").append(u == null ? "" : Out.esc(u.get("account"))).append("</p><p>0</p>");
		}
		return page(name, body.toString());
	}

	/** A book's key words, as getTagsByContentId gives them as tags. */
	private static List<String> words(Map<String, String> b) {
		List<String> out = new ArrayList<>();
		for (String w : b.get("keyWords").split(",")) {
			if (!w.trim().isEmpty()) {
				out.add(w.trim());
			}
		}
		return out;
	}

	private static String books(List<Map<String, String>> list) {
		StringBuilder sb = new StringBuilder("<ul>");
		for (Map<String, String> b : list) {
			sb.append("<li>").append(Out.esc(b.get("name"))).append(" ").append(Out.esc(b.get("author"))).append("</li>");
		}
		return sb.append("</ul>").toString();
	}

	/**
	 * /mechat/standalone.html: a form to leave a message and the messages the caller left. The
	 * caller is the "tel" of the metadata the feedback screen appends ({"name":..,"tel":..,"comment":..});
	 * a POST with content stores it in Store.feedback.
	 */
	Server.Reply meChat(Server.Req r) {
		Matcher tel = Pattern.compile("\"tel\":\"([^\"]*)\"").matcher(r.p("metadata"));
		String account = tel.find() ? tel.group(1) : "";
		StringBuilder body = new StringBuilder("<form method=\"post\"><input type=\"hidden\" name=\"metadata\" value=\"")
				.append(Out.esc(r.p("metadata")).replace("\"", "&quot;"))
				.append("\"><textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form><ul>");
		synchronized (s) {
			if ("POST".equals(r.method) && !r.p("content").trim().isEmpty()) {
				s.feedback.add(Out.obj("account", account, "content", r.p("content").trim(), "time", System.currentTimeMillis()));
			}
			for (Map<String, Object> f : s.feedback) {
				if (!account.isEmpty() && account.equals(f.get("account"))) {
					body.append("<li>").append(Out.esc(f.get("content"))).append("</li>");
				}
			}
		}
		return page("意见反馈", body.append("</ul>").toString());
	}

	private static Server.Reply page(String title, String body) {
		return Server.Reply.text("text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ Out.esc(title) + "</title></head><body>" + body + "</body></html>");
	}
}
