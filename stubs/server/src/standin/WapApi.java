/*
 * Part of the stand-in servers (see Server.java): stands in for the embedded web site (property
 * sfreader.wap.url; EmbeddedWapConfigure builds its /....action addresses). Each page is a small
 * HTML page computed from the caller's account: sign-in days and points on /tosign.action, the
 * points per day of the sign-in run on /jifen/jfrule.action; pages of paying and recharging show
 * the account unpaid (no read points). Also the customer-service page the feedback screen opens
 * (sfreader.mechat.url): a message left there is stored as feedback.
 */
package standin;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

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
		} else {
			body.append("<p>").append(u == null ? "" : Out.esc(u.get("account"))).append("</p><p>0</p>");
		}
		return page(name, body.toString());
	}

	/**
	 * /mechat/standalone.html: a form to leave a message and the messages the caller left. The
	 * caller is the "tel" of the metadata the feedback screen appends ({"name":..,"tel":..,"comment":..});
	 * a POST with content stores it in Store.feedback.
	 */
	Server.Reply meChat(Server.Req r) {
		java.util.regex.Matcher tel = java.util.regex.Pattern.compile("\"tel\":\"([^\"]*)\"").matcher(r.p("metadata"));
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
