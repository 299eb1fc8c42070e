/*
 * A serializable record with public fields. The no-argument constructor leaves everything at its
 * default. The ten-argument one fills the listed fields and leaves contentType, timestamp and
 * position at null and 0.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;

/**
 * A downloaded (or downloading) book file (a row of the downdload_book table).
 */
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int state;
	public String logoUrl;
	public long current_size;
	public long size;
	public String contentName;
	public String contentID;
	public String filePathLocation;
	public String authorName;
	public String contentType;
	public String url;
	/** second download address */
	public String ticketURL;
	public long timestamp;
	/** reading position (chapter) in the book */
	public int position;

	public DownloadInfo() {
	}

	/**
	 * The argument order differs from the field order: url and ticketURL come last, after
	 * authorName. Swapping two String arguments is not caught by the compiler.
	 */
	public DownloadInfo(int state, String logoUrl, long current_size, long size, String contentName,
			String contentID, String filePathLocation, String authorName, String url, String ticketURL) {
		this.state = state;
		this.logoUrl = logoUrl;
		this.current_size = current_size;
		this.size = size;
		this.contentName = contentName;
		this.contentID = contentID;
		this.filePathLocation = filePathLocation;
		this.authorName = authorName;
		this.url = url;
		this.ticketURL = ticketURL;
	}
}
