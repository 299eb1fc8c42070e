/*
 * Part of the stand-in servers (see Server.java): the data set read from the files beside the
 * program (data/*.tsv, data/enterprise.properties, data/books/ID/NN.txt chapters, data/cover.png,
 * data/pages/, data/font/, data/update/, data/video/ID.mp4) and the state that requests store (accounts, comments,
 * praise, clicks, notes, read records, sign-ins and points, messages read, feedback). State is kept in memory.
 */
package standin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

class Store {

	final File dir;
	final Properties enterprise = new Properties();
	final List<Map<String, String>> columns;
	final List<Map<String, String>> books;
	final List<Map<String, String>> channels;
	final List<Map<String, String>> news;
	final List<Map<String, String>> audio;
	final List<Map<String, String>> cloud;
	final List<Map<String, String>> messages;
	final List<Map<String, String>> tasks;
	final List<Map<String, String>> specials;
	final List<Map<String, String>> orgs;
	final List<Map<String, String>> authors;
	final List<Map<String, String>> fonts;
	/** bookId -> chapters in order; each {id, order, title, text} */
	final Map<String, List<Map<String, String>>> chapters = new HashMap<>();

	/** account -> {account, password, nickName, sex, birthday, userId, orgId, head} */
	final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
	final Map<String, String> checkCodes = new HashMap<>();
	final Map<String, byte[]> heads = new HashMap<>();
	final List<Map<String, Object>> comments = new ArrayList<>();
	final Set<String> praises = new HashSet<>();
	final Map<String, Integer> clicks = new HashMap<>();
	final List<Map<String, Object>> noteDetails = new ArrayList<>();
	final List<Map<String, Object>> readRecords = new ArrayList<>();
	final Map<String, Set<LocalDate>> signIns = new HashMap<>();
	/** account -> point changes {addOrSub, integration, modifyTime, integrationTypeString} */
	final Map<String, List<Map<String, Object>>> points = new HashMap<>();
	final Set<String> msgRead = new HashSet<>();
	final Set<String> msgDeleted = new HashSet<>();
	final Map<String, Long> contentSeen = new HashMap<>();
	final Map<String, String> guidanceSubscriptions = new HashMap<>();
	/** account -> bookmarks (reader platform) */
	final Map<String, List<Map<String, Object>>> bookmarks = new HashMap<>();
	/** account -> excerpts (reader platform) */
	final Map<String, List<Map<String, Object>>> excerpts = new HashMap<>();
	/** account -> favourite book ids (reader platform) */
	final Map<String, Set<String>> favorites = new HashMap<>();
	final Map<String, Integer> searchWords = new TreeMap<>();
	final List<Map<String, Object>> feedback = new ArrayList<>();
	final List<Map<String, Object>> readingTime = new ArrayList<>();
	private long nextId = 1000;

	Store(File dir) throws IOException {
		this.dir = dir;
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "enterprise.properties")),
				StandardCharsets.UTF_8)) {
			enterprise.load(in);
		}
		columns = tsv("columns.tsv");
		books = tsv("books.tsv");
		channels = tsv("channels.tsv");
		news = tsv("news.tsv");
		audio = tsv("audio.tsv");
		cloud = tsv("cloud.tsv");
		messages = tsv("messages.tsv");
		tasks = tsv("tasks.tsv");
		specials = tsv("specials.tsv");
		orgs = tsv("orgs.tsv");
		authors = tsv("authors.tsv");
		fonts = tsv("fonts.tsv");
		for (Map<String, String> user : tsv("users.tsv")) {
			accounts.put(user.get("account"), new LinkedHashMap<>(user));
		}
		for (Map<String, String> book : books) {
			List<Map<String, String>> list = new ArrayList<>();
			File[] files = new File(dir, "books/" + book.get("bookId")).listFiles();
			if (files != null) {
				Arrays.sort(files);
				int order = 1;
				for (File f : files) {
					String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					int nl = text.indexOf('\n');
					Map<String, String> ch = new LinkedHashMap<>();
					ch.put("id", book.get("bookId") + String.format("%03d", order));
					ch.put("order", String.valueOf(order++));
					ch.put("title", (nl < 0 ? text : text.substring(0, nl)).trim());
					ch.put("text", nl < 0 ? "" : text.substring(nl + 1).trim());
					list.add(ch);
				}
			}
			chapters.put(book.get("bookId"), list);
		}
	}

	/** Rows of a tab-separated file whose first line names the columns; "\n" in a cell is a line break. */
	private List<Map<String, String>> tsv(String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		List<String> lines = Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
		if (lines.isEmpty()) {
			return rows;
		}
		String[] head = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < cells.length ? cells[i].replace("\\n", "\n") : "");
			}
			rows.add(row);
		}
		return rows;
	}

	synchronized long newId() {
		return ++nextId;
	}

	String enterpriseId() {
		return enterprise.getProperty("enterpriseId");
	}

	static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		for (Map<String, String> row : rows) {
			if (value != null && value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	static List<Map<String, String>> where(List<Map<String, String>> rows, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : rows) {
			if (value != null && value.equals(row.get(key))) {
				out.add(row);
			}
		}
		return out;
	}

	Map<String, String> book(String bookId) {
		return find(books, "bookId", bookId);
	}

	Map<String, String> column(String id) {
		return find(columns, "id", id);
	}

	/** The first-level column id of a book (the parent of its column). */
	String firstSortId(Map<String, String> book) {
		Map<String, String> col = column(book.get("columnId"));
		return col == null || "0".equals(col.get("parentId")) ? book.get("columnId") : col.get("parentId");
	}

	/** Whole text of a book as a TXT file: each chapter title then its text. */
	String bookText(String bookId) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> ch : chapters.getOrDefault(bookId, new ArrayList<>())) {
			sb.append(ch.get("title")).append("\r\n\r\n").append(ch.get("text").replace("\n", "\r\n")).append("\r\n\r\n");
		}
		return sb.toString();
	}

	/**
	 * A book as a CEB file, in the layout of the app's com.quavivex.bookformats.ceb.blocks: "CEB",
	 * a version byte, the positions of the meta information block and of the data index block;
	 * the meta block (book.opf, book.ncx, datablock.xml, cover.png; offsets from the block start);
	 * the data index (one block); the data block holding each chapter as chNNN.html.
	 */
	byte[] ceb(Map<String, String> b) throws IOException {
		StringBuilder ncx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx><navMap>");
		StringBuilder index = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><datablock>");
		Map<String, byte[]> files = new LinkedHashMap<>();
		for (Map<String, String> ch : chapters.get(b.get("bookId"))) {
			String path = "ch" + ch.get("id").substring(ch.get("id").length() - 3) + ".html";
			ncx.append("<navPoint id=\"").append(ch.get("id")).append("\" playOrder=\"").append(ch.get("order"))
					.append("\"><navLabel><text>").append(Out.esc(ch.get("title"))).append("</text></navLabel><content src=\"")
					.append(path).append("\"/></navPoint>");
			index.append("<item path=\"").append(path).append("\" blockId=\"1\"/>");
			StringBuilder html = new StringBuilder("<html><head><title>").append(Out.esc(ch.get("title"))).append("</title></head><body>");
			for (String para : ch.get("text").split("\n")) {
				html.append("<p>").append(Out.esc(para.trim())).append("</p>");
			}
			files.put(path, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		}
		Map<String, byte[]> meta = new LinkedHashMap<>();
		meta.put("book.opf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata>"
				+ "<dc:title>" + Out.esc(b.get("name")) + "</dc:title><dc:creator>" + Out.esc(b.get("author")) + "</dc:creator>"
				+ "<dc:identifier>" + b.get("bookId") + "</dc:identifier><dc:date>" + enterprise.getProperty("created").substring(0, 10)
				+ "</dc:date><meta name=\"bookType\" content=\"书籍\"/><meta name=\"type\" content=\"流式\"/>"
				+ "<meta name=\"chargeFlag\" content=\"false\"/></metadata></package>").getBytes(StandardCharsets.UTF_8));
		meta.put("book.ncx", ncx.append("</navMap></ncx>").toString().getBytes(StandardCharsets.UTF_8));
		meta.put("datablock.xml", index.append("</datablock>").toString().getBytes(StandardCharsets.UTF_8));
		meta.put("cover.png", Files.readAllBytes(new File(dir, "cover.png").toPath()));
		ByteArrayOutputStream metaOut = new ByteArrayOutputStream();
		DataOutputStream m = new DataOutputStream(metaOut);
		int headLength = 2;
		for (String name : meta.keySet()) {
			headLength += 2 + name.getBytes(StandardCharsets.UTF_8).length + 1 + 8;
		}
		m.writeShort(meta.size());
		int offset = headLength;
		for (Map.Entry<String, byte[]> e : meta.entrySet()) {
			m.writeUTF(e.getKey());
			m.writeByte(0);
			m.writeInt(offset);
			m.writeInt(e.getValue().length);
			offset += e.getValue().length;
		}
		for (byte[] body : meta.values()) {
			m.write(body);
		}
		ByteArrayOutputStream blockOut = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(blockOut);
		d.writeShort(files.size());
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			d.writeUTF(e.getKey());
			d.writeByte(0);
			d.writeInt(e.getValue().length);
			d.write(e.getValue());
		}
		int metaPos = 12;
		int indexPos = metaPos + metaOut.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] {'C', 'E', 'B', 1});
		o.writeInt(metaPos);
		o.writeInt(indexPos);
		o.write(metaOut.toByteArray());
		o.writeShort(1);
		o.writeShort(1);
		o.writeInt(indexPos + 12);
		o.writeInt(blockOut.size());
		o.write(blockOut.toByteArray());
		return out.toByteArray();
	}

	int clicks(String type, String value) {
		synchronized (this) {
			return clicks.getOrDefault(type + "|" + value, 0);
		}
	}

	/**
	 * True when a request's password, plain or as lower-case MD5 hex, is the account's: accounts
	 * keep the form they were given (the data set plain, registration and password change MD5).
	 */
	static boolean samePassword(String stored, String given) {
		if (stored == null || given == null || given.isEmpty()) {
			return false;
		}
		return stored.equals(given) || stored.equals(md5(given)) || md5(stored).equals(given);
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Page p (from 1) of a cloud file as a PNG of w x h pixels (each at most 4096; the cover's size
	 * when not given): the data set's cover scaled to that size; null when p is not a page.
	 */
	byte[] cloudPage(Map<String, String> f, Server.Req r) throws IOException {
		int p = r.i("p", 0);
		if (p < 1 || p > Integer.parseInt(f.get("pages"))) {
			return null;
		}
		BufferedImage cover = ImageIO.read(new File(dir, "cover.png"));
		int w = Math.min(4096, Math.max(1, r.i("w", cover.getWidth())));
		int h = Math.min(4096, Math.max(1, r.i("h", cover.getHeight())));
		BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(cover, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(page, "png", out);
		return out.toByteArray();
	}

	/**
	 * Chapter n (from 1) of an audio book of audio.tsv as a WAV file (8 kHz, 8-bit mono PCM): a
	 * 440 Hz tone of the book's chapterSeconds; null when the book has no such chapter.
	 */
	byte[] audioChapter(String bookId, int n) {
		Map<String, String> a = find(audio, "bookId", bookId);
		if (a == null || n < 1 || n > Integer.parseInt(a.get("chapters"))) {
			return null;
		}
		int samples = wavLength(Integer.parseInt(a.get("chapterSeconds"))) - 44;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
		for (int i = 0; i < samples; i++) {
			b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return b.array();
	}

	/** Bytes of an audio chapter's WAV file of the given seconds: a 44-byte header, 8000 bytes a second. */
	static int wavLength(int seconds) {
		return 44 + 8000 * seconds;
	}

	/** The bytes, or the part a "Range: bytes=FROM-[TO]" header asks for (206). */
	static Server.Reply ranged(String type, byte[] all, Server.Req r) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(r.header("Range")));
		if (!m.matches() || Long.parseLong(m.group(1)) >= all.length) {
			return Server.Reply.bytes(type, all);
		}
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? all.length - 1 : (int) Math.min(all.length - 1, Long.parseLong(m.group(2)));
		Server.Reply part = Server.Reply.bytes(type, Arrays.copyOfRange(all, from, to + 1));
		part.status = 206;
		return part.header("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
	}

	/**
	 * Files: cover/* and start.png (data/cover.png), book/ID.txt, book/ID.ceb, font/* and update/* (data/font,
	 * data/update), cloud/ID.txt (with c=1 and p the page as a picture), head/ACCOUNT.jpeg, page/NAME (data/pages),
	 * audio/BOOKID/N.wav, videoID.mp4 (data/video/ID.mp4)
	 */
	Server.Reply file(String path, Server.Req r) throws IOException {
		java.util.regex.Matcher audioFile = java.util.regex.Pattern.compile("audio/(\\d+)/(\\d+)\\.wav").matcher(path);
		java.util.regex.Matcher videoFile = java.util.regex.Pattern.compile("video(\\d+)\\.mp4").matcher(path);
		if (audioFile.matches()) {
			byte[] wav = audioChapter(audioFile.group(1), Integer.parseInt(audioFile.group(2)));
			return wav == null ? Server.Reply.status(404) : ranged("audio/wav", wav, r);
		}
		if (videoFile.matches() && new File(dir, "video/" + videoFile.group(1) + ".mp4").isFile()) {
			return ranged("video/mp4", Files.readAllBytes(new File(dir, "video/" + videoFile.group(1) + ".mp4").toPath()), r);
		}
		if (path.startsWith("cover/") || path.equals("start.png")) {
			return Server.Reply.bytes("image/png", Files.readAllBytes(new File(dir, "cover.png").toPath()));
		}
		if (path.startsWith("book/") && path.endsWith(".txt")) {
			String id = path.substring(5, path.length() - 4);
			if (book(id) != null) {
				return Server.Reply.text("text/plain; charset=UTF-8", bookText(id));
			}
		}
		if (path.startsWith("book/") && path.endsWith(".ceb") && book(path.substring(5, path.length() - 4)) != null) {
			return Server.Reply.bytes("application/octet-stream", ceb(book(path.substring(5, path.length() - 4))));
		}
		if ((path.startsWith("font/") || path.startsWith("update/")) && !path.contains("..") && new File(dir, path).isFile()) {
			return Server.Reply.bytes("application/octet-stream", Files.readAllBytes(new File(dir, path).toPath()));
		}
		if (path.startsWith("cloud/") && path.endsWith(".txt")) {
			Map<String, String> f = find(cloud, "id", path.substring(6, path.length() - 4));
			if (f != null && "1".equals(r.p("c"))) {
				byte[] png = cloudPage(f, r);
				return png == null ? Server.Reply.status(404) : Server.Reply.bytes("image/png", png);
			}
			if (f != null) {
				return Server.Reply.text("text/plain; charset=UTF-8", f.get("title") + "\r\n\r\n" + f.get("text"));
			}
		}
		if (path.startsWith("head/")) {
			byte[] b;
			synchronized (this) {
				b = heads.get(path.substring(5).replace(".jpeg", ""));
			}
			if (b != null) {
				return Server.Reply.bytes("image/jpeg", b);
			}
		}
		if (path.startsWith("page/") && !path.contains("..")) {
			File f = new File(dir, "pages/" + path.substring(5));
			if (f.isFile()) {
				return Server.Reply.bytes("text/html; charset=UTF-8", Files.readAllBytes(f.toPath()));
			}
		}
		return Server.Reply.status(404);
	}
}
