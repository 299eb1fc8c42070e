package com.quavivex.android.transfer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavivex.android.transfer.util.Constants;
import com.quavivex.android.transfer.util.SaverUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Wi-Fi transfer: a small HTTP server on this device that a computer's browser uses to upload
 * files into Constants.UPLOAD_DIR (GET / shows the upload form and the files, POST /upload takes
 * a multipart upload, GET /delete?name= removes a file). The callbacks run on the main thread.
 */
public abstract class WebServiceModule {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ServerSocket serverSocket;
	private boolean connected;

	public WebServiceModule(Context context) {
		this.context = context.getApplicationContext();
	}

	protected abstract void onComputerConnected();

	/** address: how a browser reaches the server, e.g. "http://192.168.1.5:8080". */
	protected abstract void onServiceStarted(String address);

	protected abstract void onServiceStopped();

	protected abstract void onFileUpload(String filePath, int percent);

	protected abstract void onFileAdded(String filePath);

	protected abstract void onFileDeleted(String filePath);

	protected abstract void onFileUploadError(String filePath, String error);

	/** Starts the server. */
	public void onCreate(Bundle savedInstanceState) {
		new File(Constants.UPLOAD_DIR).mkdirs();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "WebServiceModule");
		thread.start();
	}

	/** Stops the server. */
	public void onDestroy() {
		ServerSocket socket = serverSocket;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private void serve() {
		try {
			serverSocket = new ServerSocket(Constants.PORT);
		} catch (IOException e) {
			post(new Runnable() {
				@Override
				public void run() {
					onServiceStopped();
				}
			});
			return;
		}
		final String address = "http://" + getWifiAddress() + ":" + Constants.PORT;
		post(new Runnable() {
			@Override
			public void run() {
				onServiceStarted(address);
			}
		});
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				try {
					handle(socket);
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				// the connection failed or the server was closed
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				onServiceStopped();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private String getWifiAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	private void handle(Socket socket) throws IOException {
		InputStream in = new BufferedInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		String requestLine = readLine(in);
		if (requestLine == null) {
			return;
		}
		Map<String, String> headers = new HashMap<String, String>();
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
			}
		}
		if (!connected) {
			connected = true;
			post(new Runnable() {
				@Override
				public void run() {
					onComputerConnected();
				}
			});
		}
		String[] parts = requestLine.split(" ");
		String target = parts.length > 1 ? parts[1] : "/";
		Map<String, String> query = parseQuery(target);
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		String key = SaverUtil.getSingleton(context).getExtraKey();
		if (key.length() > 0 && !key.equals(query.get("key"))) {
			respond(out, "403 Forbidden", "");
		} else if ("POST".equals(parts[0]) && "/upload".equals(path)) {
			upload(in, headers);
			respond(out, "200 OK", page());
		} else if ("/delete".equals(path) && query.get("name") != null) {
			final String name = new File(query.get("name")).getName();
			if (new File(Constants.UPLOAD_DIR, name).delete()) {
				post(new Runnable() {
					@Override
					public void run() {
						onFileDeleted(name);
					}
				});
			}
			respond(out, "200 OK", page());
		} else {
			respond(out, "200 OK", page());
		}
	}

	/** Saves the file part of a multipart body to UPLOAD_DIR. */
	private void upload(InputStream in, Map<String, String> headers) {
		String type = headers.get("content-type");
		long length = parseLong(headers.get("content-length"));
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		byte[] delimiter = ("\r\n--" + type.substring(b + "boundary=".length()).replace("\"", "")).getBytes();
		String name = null;
		try {
			readLine(in); // opening boundary
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int f = line.indexOf("filename=\"");
				if (f >= 0) {
					name = new File(line.substring(f + 10, line.indexOf('"', f + 10))).getName();
				}
			}
			if (name == null || name.length() == 0) {
				return;
			}
			File file = new File(Constants.UPLOAD_DIR, name);
			OutputStream out = new FileOutputStream(file);
			try {
				copyUntil(in, out, delimiter, name, length);
			} finally {
				out.close();
			}
			final String added = name;
			post(new Runnable() {
				@Override
				public void run() {
					onFileAdded(added);
				}
			});
		} catch (final IOException e) {
			final String failed = name;
			post(new Runnable() {
				@Override
				public void run() {
					onFileUploadError(failed, e.getMessage());
				}
			});
		}
	}

	/** Copies in to out up to the delimiter, reporting the percent of length read. */
	private void copyUntil(InputStream in, OutputStream out, byte[] delimiter, final String name, long length)
			throws IOException {
		byte[] window = new byte[delimiter.length];
		int filled = 0;
		long read = 0;
		int lastPercent = -1;
		int c;
		while ((c = in.read()) != -1) {
			read++;
			if (filled == window.length) {
				out.write(window[0]);
				System.arraycopy(window, 1, window, 0, window.length - 1);
				filled--;
			}
			window[filled++] = (byte) c;
			if (filled == window.length && window[filled - 1] == delimiter[delimiter.length - 1]
					&& java.util.Arrays.equals(window, delimiter)) {
				return;
			}
			final int percent = length > 0 ? (int) (read * 100 / length) : 0;
			if (percent != lastPercent) {
				lastPercent = percent;
				post(new Runnable() {
					@Override
					public void run() {
						onFileUpload(name, percent);
					}
				});
			}
		}
		throw new IOException("upload ended early");
	}

	private String page() {
		StringBuilder sb = new StringBuilder("<html><body><form method=\"post\" action=\"/upload");
		String key = SaverUtil.getSingleton(context).getExtraKey();
		String keyParam = key.length() > 0 ? "key=" + key : "";
		if (keyParam.length() > 0) {
			sb.append('?').append(keyParam);
		}
		sb.append("\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\"/>"
				+ "<input type=\"submit\"/></form><ul>");
		String[] files = new File(Constants.UPLOAD_DIR).list();
		if (files != null) {
			for (String file : files) {
				String html = file.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
				sb.append("<li>").append(html).append(" <a href=\"/delete?name=").append(html)
						.append(keyParam.length() > 0 ? "&amp;" + keyParam : "").append("\">x</a></li>");
			}
		}
		return sb.append("</ul></body></html>").toString();
	}

	private static void respond(OutputStream out, String status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
		out.flush();
	}

	private static Map<String, String> parseQuery(String target) {
		Map<String, String> map = new HashMap<String, String>();
		int q = target.indexOf('?');
		if (q < 0) {
			return map;
		}
		for (String pair : target.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					// a malformed value is left out
				}
			}
		}
		return map;
	}

	private static long parseLong(String value) {
		try {
			return value == null ? -1 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** One CRLF-terminated line as UTF-8 text; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				byte[] bytes = line.toByteArray();
				int n = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
				return new String(bytes, 0, n, "UTF-8");
			}
			line.write(c);
		}
		return line.size() > 0 ? line.toString("UTF-8") : null;
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}
