/*
 * Part of the stand-in servers (see Server.java): the voice (audio book) platform, under /voice/
 * (property sfreader.voice.url). WholeSitePackage.aspx answers the whole-site package of
 * enterprise.properties (wholeSitePackage*), which holds every audio book of audio.tsv, a page at a
 * time (pageIndex from 1, pageSize); nothing is bought, so it is never ordered (IsOrder 0).
 */
package standin;

import static standin.Out.el;
import static standin.Out.raw;

import java.util.Map;

class VoiceApi {

	private final Store s;

	VoiceApi(Store s) {
		this.s = s;
	}

	Server.Reply handle(Server.Req r, String action) {
		if (!"WholeSitePackage.aspx".equals(action)) {
			return Server.Reply.status(404);
		}
		int size = Math.max(1, r.i("pageSize", 20));
		int from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
		StringBuilder books = new StringBuilder();
		for (int i = from; i < Math.min(s.audio.size(), from + size); i++) {
			Map<String, String> a = s.audio.get(i);
			books.append(raw("Book", el("ID", a.get("bookId")) + el("Cover", r.base() + "files/cover/audio" + a.get("bookId") + ".png")
					+ el("Title", a.get("name")) + el("Author", a.get("author")) + el("Announcer", a.get("announcer"))
					+ el("Status", a.get("chapters") + "集") + el("ProductPrice", a.get("chapterPrice")) + el("Brief", a.get("brief"))
					+ el("ReadPointPrice", 0) + el("AddTime", s.enterprise.getProperty("created"))));
		}
		String price = s.enterprise.getProperty("wholeSitePackagePrice");
		return Server.Reply.text("text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + raw("Result",
				el("IsOrder", 0) + el("PackageID", s.enterprise.getProperty("wholeSitePackageId"))
				+ el("PackageName", s.enterprise.getProperty("wholeSitePackageName")) + el("PackagePrice", price)
				+ el("PackageReadPointPrice", price) + el("PackageComment", s.enterprise.getProperty("wholeSitePackageComment"))
				+ el("PackageUrl", r.base() + "files/cover/package" + s.enterprise.getProperty("wholeSitePackageId") + ".png")
				+ "<Products recordCount=\"" + s.audio.size() + "\">" + books + "</Products>"));
	}
}
