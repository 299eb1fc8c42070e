/*
 * Holds the string constants that the request classes share: the API path, header and parameter
 * names with their fixed values, and the action names that identify each operation. A request
 * subclass puts one action value under the Action header in fillInHeaders, as SubmitUserCorrect,
 * UserStatistics and BaseTokenInfo do, while the path is the default for BasicInfo's
 * UrlElements.url.
 */
package com.pelrotra.sfreader.http.common;

import com.quavivex.android.sfreader.util.ClientInfoUtil;

public class HttpConst {
	//Const
	
	public static final String API_URL = "/portalapi/portalapi";// URI

	/**
	 * Logging tag, and a switch that is set to false.
	 */
	public static final String TAG = "http";
	public static final boolean SHOW_LOG = false;

	/**
	 * Name of the API version header, paired with its 1.0.0 value.
	 */
	public static final String KEY_API_VERSION = "APIVersion";
	public static final String VALUE_API_VERSION_1_0_0 = "1.0.0";

	public static final String KEY_QD_ID = "qdid";

	/**
	 * Header name under which each request sends its action string. Its value is one of the
	 * VALUE_ACTION_ constants below, or whatever BaseTokenInfo.getAction returns.
	 */
	public static final String KEY_ACTION = "Action";

	/**
	 * Standard Accept-Charset header, asking for UTF-8.
	 */
	public static final String KEY_ACCEPT_CHARSET = "Accept-Charset";
	public static final String VALUE_ACCEPT_CHARSET_UTF_8 = "utf-8";

	/**
	 * Custom x-referred header name, paired with a fixed value.
	 */
	public static final String KEY_X_REFERRED = "x-referred";
	public static final String VALUE_X_REFERRED = "10.118.156.56";

	public static final String KEY_CONTENT_TYPE = "Content-Type";
	public static final String VALUE_CONTENT_TYPE_ALL = "*/*";

	/**
	 * The Client-Agent value is read from ClientInfoUtil when this class is initialized.
	 */
	public static final String KEY_CLIENT_AGENT = "Client-Agent";
	public static final String VALUE_CLIENT_AGENT = ClientInfoUtil.CLIENT_AGENT;

	public static final String KEY_COOKIE = "Cookie";
	
	/**
	 * Parameter names for user and device identity. UserStatistics sends its user id under
	 * user-id.
	 */
	public static final String KEY_USER_ID = "user-id";
	public static final String KEY_GUEST_ID = "guest-id";
	public static final String KEY_PHONE_NUMBER = "phone-number";
	public static final String KEY_CLIENT_IMEI = "client-imei";
	public static final String KEY_CLIENT_IMSI = "client-imsi";
	public static final String KEY_USER_TYPE = "userType";
	
	//Action
	public static final String VALUE_ACTION_GET_ORDERCOMMAND = "getOrderCommand";
	/**
	 * Action names, one per operation, each sent as the value of the Action header. Several carry
	 * a short Chinese note on the operation they name.
	 */
	public static final String VALUE_ACTION_LIMITFREE = "limitFree";
	public static final String VALUE_ACTION_GET_RANK_CHANNELS = "getRankChannels";
	public static final String VALUE_ACTION_GET_RANK_LIST_INFO = "getRankListInfo";
	public static final String VALUE_ACTION_ACHIEVE_REWARD = "achieveReward";
	public static final String VALUE_ACTION_GET_REWARD_INFO = "getRewardInfo";
	/**
	 * Action sent by SubmitUserCorrect.
	 */
	public static final String VALUE_ACTION_SUBMITUSERCORRECT = "submitUserCorrect";
	public static final String VALUE_ACTION_GET_SERIES_PRODUCT_INFO = "getSeriesProductInfo";
	public static final String VALUE_ACTION_NEW_CUSTOM_GUIDE_CONTENT = "newCustomGuideContent";
    public static final String VALUE_ACTION_GET_SERIES_INFO = "getSeriesInfo"; // 单元列表
    public static final String VALUE_ACTION_RECOMMENDEDCONTENT = "recommendedContent";
    public static final String VALUE_ACTION_GET_SIDEBAR_INFO = "getSidebarInfo"; // 获取侧边栏
	public static final String VALUE_ACTION_GETRECOMMENDINFO = "getRecommendInfo"; // 查询推荐内容
    public static final String VALUE_ACTION_CREATESPEAKFORSERIESORDER = "createSpeakforSeriesOrder";
    public static final String VALUE_ACTION_SUBMIT_FEEDBACK = "submitFeedback"; // 用户反馈
    public static final String VALUE_ACTION_GET_UNREAD_FEEDBACK_COUNT = "getUnReadFeedbackCount"; // 获取用户未读反馈数量
    public static final String VALUE_ACTION_SUBMIT_OPINION_REPLY_STATUS = "submitOpinionReplyStatus"; // 提交意见回复状态
    public static final String VALUE_ACTION_GET_INACTIVE_SIDEBAR_INFO = "getInactiveSidebarInfo"; // 获取未激活侧边栏
    public static final String VALUE_ACTION_SUBMIT_SHARE_RECORD = "submitShareRecord"; // 上报分享
    public static final String VALUE_ACTION_USERIDDECRYPTION = "useridDecryption"; //加密id解密接口
    public static final String VALUE_ACTION_SMSSUBSCRIBENEW = "smsSubscribeNew"; //新短信订购
    public static final String VALUE_ACTION_GET_ACTIVITE_INFO = "getActiviteInfo"; //获取激活信息
    public static final String VALUE_ACTION_RECORDCLIENTHEAD = "recordClientHead"; //手机上送终端信息
    public static final String VALUE_ACTION_SERIESORDER = "seriesOrder"; //系列产品订购
    public static final String VALUE_ACTION_GET_START_PAGE_GUIDE = "getStartPageGuide"; //查询启动页引导接口
    public static final String VALUE_ACTION_GET_SYSTEM_BOOKMARK_NEW = "getSystemBookmarkNew";
    public static final String VALUE_ACTION_QUERYSEARCHRESULTNUM = "querySearchResultNum"; //查询搜索结果数量
    public static final String VALUE_ACTION_IS_ORDERED_SERIES = "isOrderedSeries"; //根据订购账单查询系列产品是否已订购接口
    public static final String VALUE_ACTION_GET_ORDERED_SERIES_INFO = "getOrderedSeriesInfo"; //查询有订购关系的系列产品信息接口
	public static final String VALUE_ACTION_GETRECOMMENDNEWCUSTOM = "getRecommendNewCustom"; // 获取特定客户大首页推荐列表
	public static final String VALUE_ACTION_GET_TAGS_BY_CONTENTID = "getTagsByContentId"; //接口中反查标签的接口
	public static final String VALUE_ACTION_QUERY_CHANNEL_BY_TAG = "queryChannelByTag"; //查询包含标签的频道
	public static final String VALUE_ACTION_GETACTIVITYSIGNALLANGUAGE = "getActivitySignalLanguage"; //获取用户券码信息
	/**
	 * Action sent by UserStatistics.
	 */
	public static final String VALUE_ACTION_USERSTATISTICS = "userStatistics"; //入口页面用户数据统计获取


	/**
	 * Response formats; HttpRunnable switches on them, so they are constants and stay distinct.
	 */
	public static final int FORMAT_XML_INT = 1;
	public static final int FORMAT_JSON_INT = 2;
}
