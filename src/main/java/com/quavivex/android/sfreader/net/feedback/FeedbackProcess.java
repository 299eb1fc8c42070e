/*
 * Sends user feedback, follow-up replies and satisfaction ratings, and reads feedback threads back
 * as FeedbackContent lists. Each public call builds a query string through FeedbackRequestMessage,
 * hands it in a RequestData to the connector the subclass supplies, and parses the returned JSON,
 * counting a "result" of "1" as success. Subclasses supply the connector, the user identity and
 * the client version, and may override changeString to rework text taken from responses. An empty
 * response or a JSON error gives false or an empty or partial list rather than an exception.
 */
package com.quavivex.android.sfreader.net.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.sfreader.net.data.RequestData;
import com.quavivex.android.util.LogUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈处理类
 */
public abstract class FeedbackProcess {

	private static final String RESULT_SUCCESS = "1";
	private static final String RESULT_FAULT = "0";
	
	/**
	 * Passed to every request builder and to getFeedbackConnect on each call.
	 */
	protected Context mContext;
	
	public FeedbackProcess(Context context){
		this.mContext = context;
	}

	/**
	 * 用户问题提交接口
	 * 
	 * @param content
	 *            用户的问题
	 * @param contentId
	 *            问题id,为空时传0
	 */
	public boolean userReq(String content, String contentId) {
		// True only when the reply parses as JSON whose result equals "1"; an empty reply, a
		// missing result key or malformed JSON all give false, and the last two are logged.
		RequestData req = new RequestData();
		req.requestMethod = "POST";
		req.sendData = FeedbackRequestMessage.userReq(mContext, content, contentId, getPhoneNumber(), getUserID(),
				getClientVersion(), isGuest());
		String temp = getFeedbackConnect(mContext).connect(req);
		if (!TextUtils.isEmpty(temp)) {
			try {
				JSONObject obj = new JSONObject(temp);
				if (RESULT_SUCCESS.equals(obj.getString("result"))) {
					return true;
				}
			} catch (JSONException e) {
				LogUtil.e("userReq", e);
			}
		}
		return false;
	}

	/**
	 * Same success rule as userReq, but sent with GET; a null replyContent throws
	 * NullPointerException inside the request builder, which nothing here catches.
	 */
	public boolean userRes(String replyContent, String contentId, String replyId, String replyServNo) {
		RequestData req = new RequestData();
		req.requestMethod = "GET";
		req.sendData = FeedbackRequestMessage.userRes(mContext, replyContent, contentId, replyId, replyServNo, getPhoneNumber(), getUserID(),
				getClientVersion(), isGuest());
		String temp = getFeedbackConnect(mContext).connect(req);
		if (!TextUtils.isEmpty(temp)) {
			try {
				JSONObject obj = new JSONObject(temp);
				if (RESULT_SUCCESS.equals(obj.getString("result"))) {
					return true;
				}
			} catch (JSONException e) {
				LogUtil.e("userReq", e);
			}
		}
		return false;
	}

	/**
	 * 以电话的方式查询反馈列表
	 * 
	 * @param page
	 *            请求的页码
	 * @param count
	 *            每页的项数
	 */
	public ArrayList<FeedbackContent> queryByPhone(int page, int count) {
		// Items parsed before a JSONException stay in the list because the catch sits outside the
		// loop, so a missing required key such as content_id ends parsing early and returns what
		// was collected so far.
		ArrayList<FeedbackContent> resList = new ArrayList<FeedbackContent>();
		RequestData req = new RequestData();
		req.requestMethod = "POST";
		req.sendData = FeedbackRequestMessage.queryByPhone(mContext, page, count, getPhoneNumber(), getUserID(),
				getClientVersion(), isGuest());
		String temp = getFeedbackConnect(mContext).connect(req);
		if (!TextUtils.isEmpty(temp)) {
			try {
				JSONObject obj = new JSONObject(temp);
				if (RESULT_SUCCESS.equals(obj.getString("result"))) {
					JSONArray array = obj.optJSONArray("list_arr");
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							FeedbackContent item = new FeedbackContent();
							JSONObject object = (JSONObject) array.opt(i);
							if (object != null) {
								item.contentId = object.getInt("content_id");
								item.replyTime = changeTime(object.getString("reply_time"));
								item.replyDate = changeTime(object.getString("reply_date"));
								ArrayList<Content> list = parserContent(object.getString("reply_content"));
								if (!list.isEmpty()) {
									item.replyContent.addAll(list);
								}
								item.userReplyMessage = changeString(object.getString("user_reply_message"));
								// total is optional: an absent key or JSON null leaves the field
								// at its default.
								if (!object.isNull("total")) {
									item.total = object.getInt("total");
								}
								resList.add(item);
							}
						}
					}
				}
			} catch (JSONException e) {
				LogUtil.e("userReq", e);
			}
		}
		return resList;
	}

	/**
	 * 根据问题Id查询回复列表
	 * 
	 * @param contentId
	 *            问题id
	 * @return 回复列表,用户追加的内容排在客服回复之前
	 */
	public ArrayList<FeedbackContent> queryByContentId(int contentId) {
		// Parses the same fields as queryByPhone plus reply_id, then merges in the user's own
		// follow-ups.
		ArrayList<FeedbackContent> resList = new ArrayList<FeedbackContent>();
		RequestData req = new RequestData();
		req.requestMethod = "POST";
		req.sendData = FeedbackRequestMessage.queryByContentId(mContext, contentId);
		String temp = getFeedbackConnect(mContext).connect(req);
		if (!TextUtils.isEmpty(temp)) {
			try {
				JSONObject obj = new JSONObject(temp);
				if (RESULT_SUCCESS.equals(obj.getString("result"))) {
					JSONArray array = obj.optJSONArray("list_arr");
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							FeedbackContent item = new FeedbackContent();
							JSONObject object = (JSONObject) array.opt(i);
							if (object != null) {
								item.contentId = object.getInt("content_id");
								item.replyId = object.getInt("reply_id");
								item.replyTime = changeTime(object.getString("reply_time"));
								item.replyDate = changeTime(object.getString("reply_date"));
								ArrayList<Content> list = parserContent(object.getString("reply_content"));
								if (!list.isEmpty()) {
									item.replyContent.addAll(list);
								}
								item.userReplyMessage = changeString(object.getString("user_reply_message"));
								if (!object.isNull("total")) {
									item.total = object.getInt("total");
								}
								// This key holds a JSON array encoded as a string, so it is parsed
								// a second time; getString throws if the key is absent, which
								// stops the whole parse.
								String temp2 = object.getString("additional_content_id");
								if (!TextUtils.isEmpty(temp2)) {
									JSONArray tempArray = new JSONArray(temp2);
									// Walking backwards while inserting at index 0 keeps the
									// array's order ahead of the service replies: with follow-ups
									// [A,B] and replies [S], j=1 gives [B,S] and j=0 gives
									// [A,B,S].
									for (int j = tempArray.length() - 1; j >= 0; j--) {
										JSONObject tempOBj = (JSONObject) tempArray.opt(j);
										if (tempOBj != null) {
											Content temp3 = new Content();
											if (!tempOBj.isNull("id")) {
												temp3.id = tempOBj.getInt("id");
											}
											temp3.nickName = changeString("我：");
											temp3.content = tempOBj.getString("user_reply_message");
											temp3.content = decodeURlContent(temp3.content);
											item.replyContent.add(0, temp3);
										}
									}
								}
								resList.add(item);
							}
						}
					}
				}
			} catch (JSONException e) {
				LogUtil.e("userReq", e);
			}
		}
		return resList;
	}

	/**
	 * 用户满意度提交接口
	 * 
	 * @param value
	 *            用户的满意度
	 * @param replyContentId
	 *            回复内容id
	 */
	public boolean userSatisfactory(String value, int replyContentId) {
		// value goes into the request as given; the success rule matches userReq.
		RequestData req = new RequestData();
		req.requestMethod = "POST";
		req.sendData = FeedbackRequestMessage.userSatisfactory(mContext, value, replyContentId);
		String temp = getFeedbackConnect(mContext).connect(req);
		if (!TextUtils.isEmpty(temp)) {
			try {
				JSONObject obj = new JSONObject(temp);
				if (RESULT_SUCCESS.equals(obj.getString("result"))) {
					return true;
				}
			} catch (JSONException e) {
				LogUtil.e("userClient", e);
			}
		}
		return false;
	}

	/**
	 * 服务器返回内容转化
	 * 
	 * @param str
	 *            要转换的字符串
	 * @return 返回转换后的字符串
	 */
	protected String changeString(String str) {
		// Returns its input unchanged; every nickname and every decoded content text taken from a
		// response passes through here, so an override changes them all at once.
		return str;

	}

	/**
	 * 服务器返回时间转化,不足13位时补0到毫秒精度
	 * 
	 * @param str
	 *            要转换的字符串
	 * @return 返回转换后的时间
	 */
	private long changeTime(String str) {
		long time = 0;
		if (!TextUtils.isEmpty(str)) {
			int len = str.length();
			// Right-pads short values to 13 digits: "1400000000" becomes "1400000000000"; a value
			// of 13 or more characters is left as it is.
			for (int i = len; i < 13; i++) {
				str += "0";
			}
			// A non-numeric value, or one too large for a long, falls back to 0, the same as empty
			// input.
			try {
				time = Long.valueOf(str);
			} catch (Exception e) {

			}
		}
		return time;
	}

	private ArrayList<Content> parserContent(String temp) {
		ArrayList<Content> list = new ArrayList<Content>();
		// A JSON null read through getString arrives as the text "null", hence the extra check;
		// both cases return an empty list.
		if (!TextUtils.isEmpty(temp) && !"null".equals(temp)) {
			try {
				JSONArray array = new JSONArray(temp);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) array.opt(i);
					if (obj != null) {
						Content item = new Content();
						if (!obj.isNull("id")) {
							item.id = obj.getInt("id");
						}
						// Every entry built here is marked as a service reply, unlike the user
						// entries that queryByContentId adds at the front.
						item.isService = true;
						item.nickName = changeString("客服：");
						item.content = obj.getString("content");
						item.content = decodeURlContent(item.content);
						item.time = changeTime(obj.getString("time"));
						if (!obj.isNull("reply_content_id")) {
							item.replyContentId = obj.getInt("reply_content_id");
						}
						if (!obj.isNull("user_reply_satisfactory")) {
							item.userReplySatisfactory = obj.getInt("user_reply_satisfactory");
						}
						if (!obj.isNull("satisfactory_date")) {
							item.satisfactoryDate = changeTime(obj.getString("satisfactory_date"));
						}
						list.add(item);
					}
				}
			} catch (JSONException e) {
				// Entries parsed before the error are kept and returned.
				LogUtil.e("parser content", e);
			}
		}
		return list;
	}

	private String decodeURlContent(String str) {
		// Null or empty input comes back as is; if URL-decoding fails the raw input is returned,
		// and if changeString fails afterwards the decoded but untransformed text is returned.
		String temp = str;
		if (!TextUtils.isEmpty(str)) {
			try {
				str = URLDecoder.decode(str);
			} catch (Exception e) {
				return temp;
			}
			try {
				str = changeString(str);
			} catch (Exception e) {
				return str;
			}
		}
		return str;
	}
	
	/**
	 * Called again for every request; the return value of connect is treated as the response body,
	 * with null or empty meaning failure.
	 */
	protected abstract FeedbackConnectInterface getFeedbackConnect(Context context);

	/**
	 * isGuest, getUserID and getPhoneNumber decide which identity field FeedbackRequestMessage
	 * sends: a digits-only phone number wins, otherwise the user id when the user is not a guest.
	 */
	protected abstract boolean isGuest();

	protected abstract String getUserID();

	protected abstract String getPhoneNumber();

	protected abstract String getClientVersion();
}
