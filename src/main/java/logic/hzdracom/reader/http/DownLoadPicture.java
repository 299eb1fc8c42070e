/*
 * Opens a connection with 15-second connect and read timeouts and returns the body stream of a 200
 * reply. The caller owns that stream and must close it.
 */
package logic.hzdracom.reader.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture over HTTP.
 */
public class DownLoadPicture {

	private static final int TIMEOUT = 15000;

	/** The body of a successful GET of the url, or null when it can't be had. */
	public static InputStream getInputStream(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setDoInput(true);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return null;
			}
			return con.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}
}
