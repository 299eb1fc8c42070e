/*
 * Mutable settings for one request, with every field public and unset until filled. The flags
 * choose between a plain GET or POST of sendData, a file upload, a raw body upload, or a request
 * sent to its own address. A sender reads these fields once per call, so one instance describes
 * exactly one request and carries no reply.
 */
package com.quavivex.android.sfreader.net.data;

/**
 * One request to the reader platform, filled by DataProcess and sent by a DataConnectInterface.
 */
public class RequestData {
	/** "GET" or "POST". */
	public String requestMethod;
	/** Query string appended to the address (GET), or the request body (POST). */
	public String sendData;
	/** Interface name, sent in the Action header. */
	public String action;
	/** Readable name of the interface, for logs. */
	public String actionName;
	/** Screen path, sent in the from_tag header. */
	public String path;
	/** Navigation record, sent in the path_record header. */
	public String pathRecord;
	/** Ask the server to gzip the reply. */
	public boolean useGzip;
	/** Search query appended to the address. */
	public String searchWord;
	/** When set, sendData is a file path whose file is uploaded. */
	public boolean isUpLoadFile;
	/** Kind of the uploaded file (1 image, 2 other). */
	public int contentType;
	/** When set, uploadData is sent as the body. */
	public boolean isUploadData;
	public byte[] uploadData;
	/** When set, the request goes to requestURL instead of the platform address. */
	public boolean isOrder;
	public String requestURL;
}
