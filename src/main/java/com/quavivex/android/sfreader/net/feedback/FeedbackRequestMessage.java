/*
 * Builds the relative request strings for the feedback endpoints, each a script name followed by a
 * query string, which FeedbackProcess sends as RequestData.sendData. Every builder reads the clock
 * once and uses that timestamp both as the time parameter and as input to getSig, so the two
 * always refer to the same moment. The submit, reply and listing builders also add the app
 * version, the device IMEI and at most one identity field. The thread query and rating builders
 * send only ids, the value and the signature.
 */
package com.quavivex.android.sfreader.net.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.util.DeviceUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.android.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈请求URL类
 */
public class FeedbackRequestMessage {
	/**
	 * Shared parameter names; the remaining names are written inline in each builder.
	 */
	public static final String APPLICATION_ID			= "application_id";
	public static final String APP_VERSION				= "app_version";
	public static final String CLIENT_IMEI				= "client_imei";
	public static final String CLIENT_MDN				= "client_mdn";
	public static final String CLIENT_IMSI				= "client_imsi";
	public static final String CLIENT_INFO				= "client_info";
	/**
	 * Appended after the timestamp before hashing in getSig.
	 */
	private static final String KEY						= "YOUR_FEEDBACK_SIG_KEY";
	/**
	 * Sent as application_id by userReq and queryByPhone; userSatisfactory writes the same value
	 * as a literal, so changing this constant does not reach it.
	 */
	private static final String APPLICATION_ID_SUFRING_READER = "3";
	
	public static String userReq(Context context, String userReplyMessage, String contentId,
			String phoneNumber, String userId, String clientVersion, boolean isGuest) {
		StringBuilder urlStr = new StringBuilder();
		try {
			long time = System.currentTimeMillis();
			urlStr.append("userReq.php");
			urlStr.append("?");
			urlStr.append(APPLICATION_ID).append("=").append(APPLICATION_ID_SUFRING_READER);
			urlStr.append("&").append(APP_VERSION).append("=").append(clientVersion);
			urlStr.append("&").append(CLIENT_IMEI).append("=").append(DeviceUtil.getIMEI(context));
			// Identity choice: the phone number only when it is non-empty and all digits,
			// otherwise client_uid when the user id is non-empty and the user is not a guest,
			// otherwise neither field.
			if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)) {
				urlStr.append("&").append(CLIENT_MDN).append("=").append(phoneNumber);
			} else if (!TextUtils.isEmpty(userId) && !isGuest) {
				urlStr.append("&").append("client_uid").append("=").append(userId);
			}
			// Only the message text is URL-encoded; a null message throws NullPointerException,
			// which the catch below does not cover.
			urlStr.append("&").append("user_reply_message").append("=")
					.append(URLEncoder.encode(new String(userReplyMessage.getBytes(), "UTF8")));
			urlStr.append("&").append("reply_date").append("=").append(time);
			urlStr.append("&").append("remark").append("=").append(0);
			urlStr.append("&").append("sig").append("=").append(getSig(time));
			urlStr.append("&").append("time").append("=").append(time);
			urlStr.append("&").append("content_id").append("=");
			// A null or empty contentId is sent as 0.
			if (TextUtils.isEmpty(contentId)) {
				urlStr.append(0);
			} else {
				urlStr.append(contentId);
			}
			urlStr.append("&").append(CLIENT_INFO).append("=").append(clientVersion);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("user req", e);
		}
		return urlStr.toString();
	}

	/**
	 * Unlike userReq, this sends no application_id or client_info, and contentId, replyId and
	 * replyServNo go in raw, so a null value becomes the text "null".
	 */
	public static String userRes(Context context, String replyContent, String contentId,
			String replyId, String replyServNo, String phoneNumber, String userId, String clientVersion, boolean isGuest) {
		StringBuilder urlStr = new StringBuilder();
		try {
			long time = System.currentTimeMillis();
			urlStr.append("userRes.php");
			urlStr.append("?");
			urlStr.append(APP_VERSION).append("=").append(clientVersion);
			urlStr.append("&").append(CLIENT_IMEI).append("=").append(DeviceUtil.getIMEI(context));
			if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)) {
				urlStr.append("&").append(CLIENT_MDN).append("=").append(phoneNumber);
			} else if (!TextUtils.isEmpty(userId) && !isGuest) {
				urlStr.append("&").append("client_uid").append("=").append(userId);
			}
			urlStr.append("&").append("reply_date").append("=").append(time);
			urlStr.append("&").append("reply_content").append("=")
					.append(URLEncoder.encode(new String(replyContent.getBytes(), "UTF8")));
			urlStr.append("&").append("content_id").append("=").append(contentId);
			urlStr.append("&").append("reply_id").append("=").append(replyId);
			urlStr.append("&").append("reply_serv_no").append("=").append(replyServNo);
			urlStr.append("&").append("time").append("=").append(time);
			urlStr.append("&").append("sig").append("=").append(getSig(time));
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("user req", e);
		}
		return urlStr.toString();
	}
	
	/**
	 * No try block is needed because nothing here is URL-encoded; count is sent as page_count and
	 * page as page.
	 */
	public static String queryByPhone(Context context, int page, int count, String phoneNumber,
			String userId, String clientVersion, boolean isGuest) {
		StringBuilder urlStr = new StringBuilder();
		long time = System.currentTimeMillis();
		urlStr.append("queryByPhone.php");
		urlStr.append("?");
		urlStr.append(APPLICATION_ID).append("=").append(APPLICATION_ID_SUFRING_READER);
		urlStr.append("&").append(APP_VERSION).append("=").append(clientVersion);
		urlStr.append("&").append(CLIENT_IMEI).append("=").append(DeviceUtil.getIMEI(context));
		if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)) {
			urlStr.append("&").append(CLIENT_MDN).append("=").append(phoneNumber);
		} else if (!TextUtils.isEmpty(userId) && !isGuest) {
			urlStr.append("&").append("client_uid").append("=").append(userId);
		}
		urlStr.append("&").append("sig").append("=").append(getSig(time));
		urlStr.append("&").append("time").append("=").append(time);
		urlStr.append("&").append("page_count").append("=").append(count);
		urlStr.append("&").append("page").append("=").append(page);
		return urlStr.toString();
	}

	/**
	 * Sends no version, device or identity fields, only the content id with the signature and
	 * time.
	 */
	public static String queryByContentId(Context context, int contentId) {
		long time = System.currentTimeMillis();
		StringBuilder urlStr = new StringBuilder();
		urlStr.append("queryByContentId.php?");
		urlStr.append("content_id=").append(contentId);
		urlStr.append("&sig=").append(getSig(time));
		urlStr.append("&time=").append(time);
		return urlStr.toString();
	}

	/**
	 * value is appended without encoding, and one timestamp serves as satisfactory_date, as the
	 * sig input and as time.
	 */
	public static String userSatisfactory(Context context, String value, int replyContentId) {
		long time = System.currentTimeMillis();
		StringBuilder urlStr = new StringBuilder();
		urlStr.append("userSatisfactory.php?");
		urlStr.append("application_id=").append("3").append("&");
		urlStr.append("user_reply_satisfactory=").append(value).append("&");
		urlStr.append("satisfactory_date=").append(time);
		urlStr.append("&sig=").append(getSig(time));
		urlStr.append("&time=").append(time);
		urlStr.append("&reply_content_id=").append(replyContentId);
		return urlStr.toString();
	}
	
	/**
	 * 签名:时间戳拼接密钥后取MD5,失败时返回未加密的拼接串
	 */
	private static String getSig(long l) {
		StringBuilder sb = new StringBuilder();
		sb.append(l);
		sb.append(KEY);
		// key starts as the plain concatenation so that a failing MD5 call still leaves a value to
		// return.
		String key = sb.toString();
		try {
			key = MD5.getMD5(sb.toString().getBytes());
		} catch (Exception e) {
			LogUtil.e("getSiq", e);
		}
		return key;
	}
}
