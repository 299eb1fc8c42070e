/*
 * Stores the app's settings, per-user flags, login data, catalog timestamps and guide markers as
 * key-value entries. Typed reads and writes go through a ContentResolver to
 * SharedPreferencesProvider URIs instead of a preferences file. A single lazily created instance
 * holds the application Context. Each public accessor builds a key, sometimes with a user id, node
 * number or caller string attached, and calls one of the private get/put helpers for int, String,
 * long or float; booleans are stored as ints. Most setters report true when the provider says at
 * least one row changed. A few flags are also memoized in static fields, and init() calls reset()
 * to seed a block of defaults until TAG_INIT is stored.
 */
package com.quavivex.android.sfreader.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.norsavik.android.sfreader.SharedPreferencesProvider;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.ceb.util.SimpleCrypto;

import java.util.Calendar;
import java.util.Date;

public class PreferencesUtil {

	//开始界面
	public static final int START_VIEW_CITY = 0;
	/**
	 * START_VIEW_CITY and START_VIEW_BOOKSHEFT are the values of TAG_START_VIEW. reset() writes
	 * START_VIEW_CITY, and getStartView falls back to it when nothing is stored.
	 */
	public static final int START_VIEW_BOOKSHEFT = 1;

	//书架显示类型
	public static final int BOOK_SHELF_SHOW_TYPE_shelf = 0;
	public static final int BOOK_SHELF_SHOW_TYPE_list = 1;
	

	/**
	 * reset() writes this as the stored text size for both book and magazine reading, and
	 * getMagazineReadTextSize uses it as its fallback. getReadTextSize replaces anything under 14
	 * with 18, so the 8 written by reset() reads back as 18 for books.
	 */
	public static final int DEFAULT_FONT_POSITION = 8;
	/**
	 * Fallback returned by getShowUpdateSkipCount when no count has been stored for the given
	 * update string.
	 */
	public static final int DEFAULT_UPDATE_SKIP_COUNT = 7;//默认跳过几天提示更新
	
	//支付方式
	public static final int PAY_MOBILE_FEE = 0;//话费支付
	/**
	 * reset() chooses between PAY_MOBILE_FEE (0) and PAY_READ_POINT (1) for TAG_PAY_MODE, and
	 * getPayMode falls back to 0.
	 */
	public static final int PAY_READ_POINT = 1;//积分支付
	
	/**漫画 默认播放速度*/
	private static final long CARTOON_PLAY_SPEED_DEFAULT = 3000l;
	/** 默认用户手动锁屏时间*/
	private static final int DEFAULT_USER_SCREEN_TIME_OUT = 1000 * 60 * 15;
	
	/**
	 * Fourteen zeros. Each getTimestamp* method returns this when its catalog file is missing or
	 * no stamp is stored.
	 */
	private static final String TIMESTAMP_DEFAULT = "00000000000000";
	
	/**
	 * Name of the private file opened by getSharedPreferences. The provider-backed get/put helpers
	 * never refer to it.
	 */
	private static final String PREFS_MODULE_INFO = "info_prefs";

	// 用户信息
	private static final String TAG_REG_CODE = "regCode";
	/**
	 * Set only after reset() succeeds. init() checks it, so the defaults are seeded once and
	 * retried on a later init() if a write failed.
	 */
	private static final String TAG_INIT = "init";
	private static final String TAG_IS_CREATE_SHORTCUT = "is_create_shortcut";
	private static final String TAG_THEME = "theme";
	private static final String TAG_VOICE = "voice";
	/**
	 * Public so callers can share the key string. setGravityGridEnabled and reset() write it.
	 */
	public static final String TAG_GRAVITY_GRID_ENABLED = "tag_gravity_grid_enabled";
	private static final String TAG_BUY_AND_DOWNLOAD = "buy_and_download";
	private static final String TAG_SYS_MSG = "sysmsg";
	private static final String TAG_AUTO_BUY_NEXT_CHAPTER = "auto_buy_next_chapter";

	/**
	 * hasRegister reads this only while a user id is stored under TAG_USER_ID.
	 */
	private static final String TAG_HAS_REGISTER = "has_register";
	private static final String TAG_BIND_ACCOUNT_SUCCESS = "bind_account_success";
	private static final String TAG_BIND_EMAIL = "bindemail";
	private static final String TAG_BIND_PHONE_NUM = "bind_phone_num";

	private static final String TAG_USER_ID = "user_id";
	/**
	 * TAG_NEWS_NEW_TIP says whether the news red dot has been shown. TAG_NEWS_NEW_TIME_TIP holds
	 * the millisecond time of hadNewsNewTip's first run, with 0 meaning not yet recorded.
	 */
	public static final String TAG_NEWS_NEW_TIP = "tag_news_new_tip";
	public static final String TAG_NEWS_NEW_TIME_TIP = "tag_news_new_time_tip";
	/**
	 * These hold underscore-joined strings built by setUserInfosOnCommentCommit,
	 * setUserInfosOnCommentCommitPointInTime and setVoiceUserInfosOnCommentCommit. Readers must
	 * split them themselves.
	 */
	private static final String TAG_SAVE_USER_INFO_ON_COMMENT = "tag_save_user_info_on_comment";
	private static final String TAG_SAVE_USER_INFO_ON_COMMENT_POINT_IN_TIME = "tag_save_user_info_on_comment_point_in_time";
	private static final String TAG_SAVE_VOICE_USER_INFO_ON_COMMENT = "tag_save_voice_user_info_on_comment";
	private static final String TAG_LAST_USER_ID = "last_user_id";//用于切换账号时初始化数据
	private static final String TAG_NEWS_USER_ID = "news_uid";
	private static final String TAG_USER_LOGIN_TYPE = "tag_user_login_type";//账号登入方式
	private static final String TAG_PHONE_NUMBER = "phone_number";
	/**
	 * Holds the value setPsw produced with SimpleCrypto. setPhoneNumber blanks it when a different
	 * non-empty number replaces the stored one.
	 */
	private static final String TAG_PSW = "psw";
	private static final String TAG_VOICE_LOGIN = "isVoiceLogin";
	private static final String TAG_SMS_BUY_ENABLED = "isSmsBuyEnabled";
	private static final String TAG_GUEST_ID = "guestId";
	private static final String TAG_COMMENT_GUEST_ID = "commentGuestId";
	private static final String TAG_COMMENT_GUEST_NAME = "commentGuestName";
	private static final String TAG_USER_SIGNIN_TIME = "user_signin_time";
	private static final String TAG_CHUBAN_UPDATETIME = "chuban_updatetime";
	private static final String TAG_ZAZHI_UPDATETIME = "zazhi_updatetime";
	private static final String TAG_MANHUA_UPDATETIME = "manhua_updatetime";
	private static final String TAG_TINGSHU_UPDATETIME = "tingshu_updatetime";
	private static final String TAG_FAXIAN_UPDATETIME = "faxian_updatetime";
	/**
	 * Prefix keys: the channel node number is appended as text, so node 12 gives
	 * channel_updatetime_12 and channel_is_hot_12.
	 */
	private static final String TAG_CHANNEL_UPDATE_TIME = "channel_updatetime_";
	private static final String TAG_CHANNEL_IS_HOT = "channel_is_hot_";
	private static final String TAG_YUANCHUANG_UPDATETIME = "yuanchuang_updatetime";
	private static final String TAG_SIDEBAR_HUODONG_UPDATETIME = "huodong_updatetime";
	/**
	 * Prefixes with the caller's suffix or activity id appended with no separator, e.g. id 7 gives
	 * huodong_id7.
	 */
	private static final String TAG_SIDEBAR_HUODONG_HOT = "huodong_hot";
	private static final String TAG_SIDEBAR_HUODONG_ID = "huodong_id";
	private static final String TAG_IS_YUANCHENG_HOT = "yuancheng_hot";
	private static final String TAG_IS_CHUBAN_HOT = "chuban_hot";
	private static final String TAG_IS_ZAZHI_HOT = "zazhi_hot";
	private static final String TAG_IS_MANHUA_HOT = "manhua_hot";
	private static final String TAG_IS_TINGSHU_HOT = "tingshu_hot";
	private static final String TAG_IS_FAXIAN_HOT = "faxian_hot";
	//最近一次积分商城拉取时间
	private static final String TAG_LAST_SCORE_MALL_TIME = "last_score_mall_time";
	//上一次打开书城tag页签
	private static final String TAG_LAST_BOOK_STORE_TAG = "TAG_LAST_BOOK_STORE_TAG";
	/**
	 * The shelf long-press, read-guide and intro flags are memoized in static fields by their
	 * getters.
	 */
	private static final String TAG_HAS_SHOWN_SHELF_GUIDE = "TAG_HAS_SHOWN_SHELF_GUIDE";
	private static final String TAG_HAS_SHOWN_READ_GUIDE = "TAG_HAS_SHOWN_READ_GUIDE";
	//是否暂开了listview的title
	private static final String TAG_HAS_EXPANDED_TITLE = "TAG_HAS_EXPANDED_TITLE";
	private static final String TAG_HAS_SHOWN_SHELF_LONG_PRESS_GUIDE = "TAG_HAS_SHOWN_SHELF_LONG_PRESS_GUIDE";
	//上次
	private static final String TAG_PRE_AUTO_PAY_NETTYPE = "TAG_PRE_AUTO_PAY_NETTYPE";
	/**
	 * Public keys that setUnConnectStatus writes together. Both read as true when absent.
	 */
	public static final String TAG_CONNECT_STATUS = "connect_status";
	public static final String TAG_CTWAP_LOGIN = "ctwap_login";
	private static final String TAG_CONNET_TYPE = "connet_type";
	private static final String TAG_IMSI_LAST_LOGIN = "imsi_last_login";
	/**
	 * Copies of login data kept per IMSI. TAG_PSW_IMSI is passed through SimpleCrypto the same way
	 * TAG_PSW is.
	 */
	private static final String TAG_PHONE_NUMBER_IMSI = "phone_number_imsi";
	private static final String TAG_PSW_IMSI = "psw_imsi";
	private static final String TAG_USER_ID_IMSI = "user_id_imsi";
	private static final String TAG_RAPID_RECHARGE_TYPE = "TAG_RAPID_RECHARGE_TYPE";
	//定时
	private static final String TAG_TIMED_BUT = "timed_but";
	private static final String TAG_TIMED_TYPE = "timed_type";
	/**
	 * Same string as the literal in hasVolumeBut and setVolumeBut, so reset() and those two
	 * methods address one entry.
	 */
	private static final String TAG_VOLUME_BUT = "volume_but";
	//图书阅读帮助
	private static final String TAG_SHOW_HEPL_CONTENT_TYPE_BOOK = "TAG_SHOW_HEPL_CONTENT_TYPE_BOOK";
	//杂志阅读帮助
	private static final String TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE = "TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE";
	//漫画阅读帮助
	private static final String TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON = "TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON";
	private static final String TAG_PAY_MODE = "pay_mode";
	
	private static final String TAG_START_VIEW = "start_view";
	private static final String TAG_AUTO_LR_DELAYED = "auto_lr_delayed";
	private static final String TAG_ANIM_TYPE = "anim_type";
	private static final String TAG_AUTO_DELAYED = "auto_delayed";
	private static final String TAG_AUTO_TYPE = "auto_type";
	private static final String TAG_AUTO_LOGIN = "auto_login";
	private static final String TAG_SETTING_BUY = "setting_buy";
	private static final String TAG_INIT_LOCAL_SYSTEM_BOOKMARK = "tag_init_local_system_bookmark";
	private static final String TAG_INIT_NET_SYSTEM_BOOKMARK = "tag_init_net_system_bookmark";
	private static final String TAG_RECOMMEND_BOOK = "tag_recommend_book";
	private static final String TAG_VOICE_DOWNLOAD_TIP = "TAG_VOICE_DOWNLOAD_TIP";
	//记录上次定时
	private static final String TAG_VOICE_LAST_TIMING = "TAG_VOICE_LAST_TIMING";
	//记录上次排行榜的状态
	private static final String TAG_RANK_CHANNEL_DATA = "rank_channel_data";
	private static final String TAG_V4_0_AWARD_MARK = "TAG_V4_0_AWARD_MARK";
	//动态的广告概览
	private static final String TAG_OPERATION_ADS = "TAG_OPERATION_ADS";

	// 图书导入 ceb 设置是否需要提示
	private static final String TAG_NEED_SHOW_IMPORT_CEB = "tag_need_show_import_ceb";
	// 图书导入 ceb 用户切换版本 是否已导入过ceb
	private static final String TAG_IMPORT_CEB_DONE = "import_ceb_done";
	// 阅读页设置是否显示长时间阅读提示界面
	private static final String TAG_NEED_SHOW_LONG_TIME_REMIND_VIEW = "tag_need_show_long_time_remind_view";
	// 长时间提示延时时间
	private static final String TAG_LONG_TIME_REMIND_DELAY_TIME = "tag_long_time_remind_delay_time";
	// 阅读页设置是否显示自动切换夜间模式界面
	private static final String TAG_NEED_SHOW_AUTO_SET_NIGHT_VIEW = "tag_need_show_auto_set_night_view";
	// 自动切换夜间模式设置 状态
	private static final String TAG_STATUS_AUTO_SET_NIGHT = "tag_status_auto_set_night";
	// 自动切换夜间时间
	private static final String TAG_AUTO_SET_NIGHT_TIME = "tag_auto_set_night_time";
	// 用户是否首次完成新手引导
	private static final String TAG_IS_FIRST_FINISH_FRESHMAN = "tag_is_first_finish_freshman";
	// 用户是否是游客模式完成新手引导
	private static final String TAG_IS_REGISTER_GUIDE = "tag_is_register_guide";
	private static final String TAG_IS_DOMENG_APP_WALL_CLICKED = "TAG_IS_DOMENG_APP_WALL_CLICKED";
	
	//默认背景 头像
	private static final String TAG_PERSON_INFO_VIEW_BG = "person_info_view_bg";
	//语言
	private static final String TAG_SETTING_LANGUAGE = "setting_language";
	//存储账号和IMSI的对应关系
	private static final String TAG_USER_IMSI_MAP = "_TAG_USER_IMSI";
	/**
	 * Like TAG_USER_IMSI_MAP, this goes after the user id, so user u1 maps to the key
	 * u1_TAG_ACCOUNT_IMSI_MAP.
	 */
	private static final String TAG_ACCOUNT_IMSI_MAP = "_TAG_ACCOUNT_IMSI_MAP";
	private static final String TAG_IS_FIRST_IN_BOOK = "TAG_IS_FIRST_IN_BOOK";
	//积分消息通知
	private static final String TAG_POINT_MESSAGE = "tag_point_message";
	//阅读时长
	private static final String TAG_TODAY_AND_READ = "tag_today_and_read";
	//是否have to show 更新软件提示
	private static final String TAG_SHOW_DIALOG_REMIND_UPDATE = "tag_show_dialog_remind_update";
	//离开阅读页面是否显示提示
	private static final String TAG_NEED_SHOW_EXIT_READ_DIALOG = "tag_need_show_exit_read_dialog";
	//绑定邮箱状态
	private static final String TAG_BING_EMAIL_STATE = "tag_bing_email_state";
	//是否显示信息提示
	private static final String TAG_NEED_SHOW_UNI_PAY_TIP = "tag_need_show_uni_pay_tip";
	//是否显示神州付信息提示
	private static final String TAG_NEED_SHOW_SHENZHOU_PAY_TIP = "tag_need_show_shenzhou_pay_tip";	
	//是否上报日志
	private static final String TAG_NEED_UPLOAD_LOGS = "TAG_NEED_UPLOAD_LOGS";
	//引导提示
	private static final String  TAG_HELP_BOOK_SHELF = "tag_help_book_shelf";
	private static final String  TAG_HELP_BOOK_SHELF_ITEM_ON_CLICK = "tag_help_book_shelf_item_on_click";
	//书城
	private static final String  TAG_HELP_BOOK_CITY = "tag_help_book_city";
	//排行榜
	private static final String  TAG_HELP_RANKING = "tag_help_ranking";
	//频道
	private static final String  TAG_HELP_CHANNEL = "tag_help_channel";
	//用户中心
	private static final String  TAG_HELP_USER_CENTER = "tag_help_user_center";
	//赠送礼物领取时间
	private static final String  TAG_GIVE_GIFT_TIME = "TAG_GIVE_GIFT_TIME";
	private static final String  TAG_GIVE_GIFT_NEW_COUNT = "TAG_GIVE_GIFT_NEW_COUNT";
	private static final String  TAG_ACCEPT_GIFT_TIME = "TAG_ACCEPT_GIFT_TIME";
	private static final String  TAG_ACCEPT_GIFT_NEW_COUNT = "TAG_ACCEPT_GIFT_NEW_COUNT";
	private static final String TAG_QQ_ACCESS_TOKEN = "qq_access_token";
	private static final String TAG_QQ_OPEN_ID = "qq_open_id";
	private static final String TAG_QQ_USER_NAME = "qq_user_name";
	// 是否显示过启动界面
	// update version "6"
	private static final String TAG_HAS_SHOWN_INTRO = "TAG_HAS_SHOWN_INTRO_" + "6";
	// 是否显示过引导分类选择的Activity
	// update version "6"
	private static final String TAG_HAS_SHOWN_INTRO_SELECT_CATEGORY = "TAG_HAS_SHOWN_INTRO_SELECT_CATEGORY_" + "6";
	// 之前版本是否显示过引导分类选择的Activity 4
	private static final String TAG_HAS_SHOWN_INTRO_SELECT_CATEGORY_OLD_FOUR = "TAG_HAS_SHOWN_INTRO_" + "4";
	// 之前版本是否显示过引导分类选择的Activity 5
	private static final String TAG_HAS_SHOWN_INTRO_SELECT_CATEGORY_OLD_FIVE = "TAG_HAS_SHOWN_INTRO_" + "5";
	
	// 新功能更新标签
	private static final String TAG_NEW_FUNCTION_UPDATE = "tag_new_function_update";
	// 支付信息
	private static final String TAG_PAY_ACCOUNT = "tag_pay_account";
	private static final String TAG_PAY_MONEY = "tag_pay_money";
	private static final String TAG_PAY_WAY = "tag_pay_way";
	//小说阅读设置
    private static final String TAG_READ_STYLE = "read_style";
    private static final String TAG_READ_COLOR_TEXT = "read_color_text";
    private static final String TAG_READ_COLOR_BG = "read_color_bg";
    
    private static final String TAG_SCREEN_TIME_OUT = "screen_off_timeout";
    private static final String TAG_SCREEN_TIME_OUT_SYSTEM = "screen_off_timeout_system";
    
    private static final String TAG_RECHARGE_NEW_FUNCTION_NUM = "tag_recharge_new_function_num";
    
    private static final String TAG_USER_SCREEN_TIME_OUT = "TAG_USER_SCREEN_TIME_OUT";
    
	private static final String TAG_PHONE_DEVICE_ID = "phone_device_id";
    
    private static final String TAG_USER_READ_STYLE = "user_read_style";
    private static final String TAG_READ_TEXT_SIZE = "read_text_size";
    private static final String TAG_READ_LINE_SPACE_TYPE = "read_line_space";
    private static final String TAG_READ_TURN_PAGE_TYPE = "read_turn_page_type";
    private static final String TAG_READ_SELF_COLOR_TEXT = "read_self_color_text";
    private static final String TAG_READ_SELF_COLOR_BG = "read_self_color_bg";
    private static final String TAG_READ_SCROLL_PATTERN = "read_scroll_pattern";
    //滚动速率
    private static final String TAG_READ_SCROLL_TIME = "read_scroll_time";
    //音量键控制翻页
    private static final String TAG_READ_VOLUME_CONTROL = "read_volume_control";
    private static final String TAG_CARTOON_PLAY_SPEED = "cartoon_play_speed";
    private static final String TAG_MAGAZINESE_READ_STYLE = "magazine_read_style";
    private static final String TAG_MAGAZINESE_READ_TEXT_SIZE = "magazine_read_text_size";
    private static final String TAG_MAGAZINESE_READ_TEXT_COLOR = "magazine_read_text_color";
    private static final String TAG_MAGAZINESE_READ_BG_COLOR = "magazine_read_bg_color";
    private static final String TAG_READ_LIGHT = "read_light";
    private static final String TAG_USE_SYSTEM_BRIGHTNESS = "use_system_brightness";
    private static final String TAG_SHAKE_STATUS = "shake_status";
	// 邮箱绑定或修改
	private static final String TAG_DEFAULT_EMAIL_BIND_TIME = "tag_default_email_bind_time";
	private static final String TAG_DEFAULT_PHONENUM_BIND_TIME = "tag_default_phonenum_bind_time";

	private static final String TAG_BUILT_IN_INIT = "built_in_init";
	
	private static final String TAG_APP_AD_TYPE = "app_ad_type";
    private static final String TAG_DEFAULT_REFRESH = "tag_default_refresh";
    private static final String TAG_DEFAULT_FIRST_REGIST_TIME = "tag_default_first_regist_time";
    private static final String TAG_DEFAULT_FIRST_PSW_TIME = "tag_default_first_psw_time";
    /**
     * Fallback for the refresh-state getters. In the long-valued getRefreshState(String) the int 1
     * widens to 1L.
     */
    private static final int TAG_DEFAULT_REFRESH_STATE = 1;
    /**
     * Not a key. getUserPhoneNum returns this string when the caller's key has no value.
     */
    private static final String TAG_DEFAULT_USER_PHONENUM = "10000";
    
    private static final String TAG_DEFAULT_REGIST_TIMES = "tag_default_regist_times";
    /**
     * Zero fallback shared by the registration, forgot-password and bind verification-code
     * counters.
     */
    private static final int TAG_DEFAULT_TIMES=0;
    private static final String TAG_DEFAULT_VERITY_CODE_REFRESH = "tag_default_verity_code_refresh";
    
    private static final String TAG_DEFAULT_FIRST_PHONENUM_BIND_TIME = "tag_default_first_phonenum_bind_time";
    private static final String TAG_DEFAULT_FIRST_EMAIL_BIND_TIME = "tag_default_first_email_bind_time";
    
    private static final String TAG_DEFAULT_PSW_COMMIT_REFRESH = "tag_default_psw_commit_refresh";
    
    private static final String TAG_DEFAULT_FORGET_PSW_COMMIT_TIMES = "tag_default_forget_psw_commit_times";
    
    private static final String TAG_LAST_CHANNEL = "TAG_LAST_CHANNELL";
    private static final String TAG_LAST_CHANNEL_TAB = "TAG_LAST_CHANNEL_TAB";
    
    /**
     * The stored key string differs from the constant name: the last channel fetch time lives
     * under TAG_LAST_SET_TAB.
     */
    private static final String TAG_CHANNEL_FETCHED_DAY = "TAG_LAST_SET_TAB";
    
    /**
     * Per-user prefixes: the DataCache user id is appended. A null id becomes the text null
     * through Java string concatenation.
     */
    private static final String TAG_LAST_LOGIN_TIME = "TAG_LAST_LOGIN_TIME";
    private static final String TAG_LAST_COMMENT_TIME = "TAG_LAST_COMMENT_TIME";
    private static final String TAG_LAST_CONSUME_TIME = "TAG_LAST_CONSUME_TIME";
    private static final String TAG_LAST_READ_TIME = "TAG_LAST_READ_TIME";
    private static final String TAG_LAST_SHARE_TIME = "TAG_LAST_SHARE_TIME";
    
    // 帮助提示
    private static final String TAG_SHOW_HELP = "show_help";
    private static final String TAG_HELP_TIP = "help_tip";
    private static final String TAG_HELP_BOOK_TIP = "help_book_tip";
    private static final String TAG_HELP_READ_TIP = "help_read_tip";
    private static final String TAG_HELP_USER_CENTER_TIP = "help_user_center_tip";
    private static final String TAG_HELP_CHANNEL_TIP = "help_channel_tip";
    private static final String TAG_HELP_BOOK_INFP_TIP = "help_book_info_tip";
    private static final String TAG_HELP_READ_BOOK_TIP = "help_read_book_tip";
    private static final String TAG_HELP_READ_CARTOON_TIP = "help_read_cartoon_tip";
    private static final String TAG_HELP_READ_MAGAZINE_TIP = "help_read_magazine_tip";
    private static final String TAG_HELP_VOICE_TIP = "help_voice_tip";
    
    // 服务条款
    private static final String TAG_SERVICE_TERMS = "service_terms";
    private static final String TAG_SERVICE_AGREEMENT_TERMS = "service_agreement_terms";
    
    // 时间戳
    private static final String TAG_TIMESTAMP_FIGURE_BOOK = "timestamp_figureBook";
    private static final String TAG_TIMESTAMP_BOOK = "timestamp_book";
    private static final String TAG_TIMESTAMP_SERIAL = "timestamp_serial";
    private static final String TAG_TIMESTAMP_MAGAZINE = "timestamp_magazine";
    private static final String TAG_TIMESTAMP_CARTOON = "timestamp_cartoon";
    private static final String TAG_TIMESTAMP_AREA = "timestamp_area";
    private static final String TAG_TIMESTAMP_AUDIO = "timestamp_audio";
    
    // 微博
    private static final String TAG_WEIBO_SINA_TOKEN = "weibo_sina_token";
    private static final String TAG_WEIBO_SINA_TOKEN_SECRET = "weibo_sina_token_secret";
    private static final String TAG_WEIBO_SINA_NICK = "weibo_sina_nickname";
    private static final String TAG_WEIBO_SINA_USER_ID = "weibo_sina_user_id";
    private static final String TAG_WEIBO_SINA_SHARE = "weibo_sina_share";
    private static final String TAG_WEIBO_QQ_TOKEN = "weibo_qq_token";
    private static final String TAG_WEIBO_QQ_TOKEN_SECRET = "weibo_qq_token_secret";
    private static final String TAG_WEIBO_QQ_NICK = "weibo_qq_nickname";
    private static final String TAG_WEIBO_QQ_USER_ID = "weibo_qq_user_id";
    private static final String TAG_WEIBO_QQ_SHARE = "weibo_qq_share";
    
    // 自定义网址
    private static final String TAG_SELF_DEFIND_SITE_READ = "self_defind_site_read";
    private static final String TAG_SELF_DEFIND_SITE_VOICE = "self_defind_site_voice";
    private static final String TAG_SELF_DEFIND_SITE_WEB = "self_defind_site_web";
    private static final String TAG_NET_SITE_READ = "net_site_read";
    private static final String TAG_NET_SITE_VOICE = "net_site_voice";
    private static final String TAG_NET_SITE_WEB = "net_site_web";
    
    // 人人网
    private static final String TAG_RENREN_SDK_CONFIG_PROP_ACCESS_TOKEN = "renren_sdk_config_prop_access_token";
    private static final String TAG_RENREN_SDK_CONFIG_PROP_CREATE_TIME = "renren_sdk_config_prop_create_time";
    private static final String TAG_RENREN_SDK_CONFIG_PROP_SESSION_KEY = "renren_sdk_config_prop_session_key";
    private static final String TAG_RENREN_SDK_CONFIG_PROP_SESSION_SECRET = "renren_sdk_config_prop_session_secret";
    private static final String TAG_RENREN_SDK_CONFIG_PROP_EXPIRE_SECONDS = "renren_sdk_config_prop_expire_secends";
    private static final String TAG_RENREN_SDK_CONFIG_PROP_SESSION_CREATE_TIME = "renren_sdk_config_prop_session_create_time";
    private static final String TAG_RENREN_SDK_CONFIG_PROP_USER_ID = "renren_sdk_config_prop_user_id";
    private static final String TAG_RENREN_SDK_CONFIG_PROP_USERNAME = "renren_sdk_config_prop_username";
    private static final String TAG_RENREN_SHARE = "renren_share";
    
    // 更新提示
    private static final String SHOW_UPDATE_AGAIN = "show_update_again";
    private static final String SHOW_UPDATE_TIME = "show_update_time";
    private static final String SHOW_UPDATE_SKIP_COUNT = "show_update_skip_count";
    private static final String SHOW_UPDATE_DATE = "show_update_date";
    
    private static final String TAG_SMS_RESULT_STATE = "sms_result_state";
    private static final String TAG_CLIENT_ID = "client_Id";
    private static final String TAG_BEAGLE_BDADDR = "beagle_bdaddr";
    private static final String TAG_BEAGLE_PID = "beagle_pid";
    private static final String TAG_VOICE_READER_INSTALL = "tts_install";
    private static final String TAG_SDCARD_ID = "sdcard_id";
    private static final String TAG_3DES_KEY = "TAG_3DES_KEY";
    
    
    /**
     * Static memo for getHasShownIntro, with null meaning not loaded yet. Being static, it is
     * shared across the process and outlives any one instance.
     */
    private static Boolean hasShownIntro;
    
    //VOICE信息
  	private static final String TAG_VOLUME = "TAG_VOLUME";
  	private static final String TAG_PITCH = "TAG_PITCH";
  	private static final String TAG_SPEED = "TAG_SPEED";
  	private static final String TAG_STREAM_TYPE = "TAG_STREAM_TYPE";
  	private static final String TAG_KEY_REQUEST_FOCUS = "TAG_KEY_REQUEST_FOCUS";
  	private static final String TAG_ENGINE_TYPE = "TAG_ENGINE_TYPE";
  	private static final String TAG_VOICER = "TAG_VOICER";
  	/**
  	 * Not a key. getSignedin returns this string when the caller's key is absent.
  	 */
  	private static final String TAG_DEFAULT_SIGNEDIN = "2012";
    /**
     * Static memos like hasShownIntro, filled on the first get and overwritten by the matching
     * setter.
     */
    private static Boolean hasShownShelfLongPressGuide;
    private static Boolean hasShownReadGuide;

	/**
	 * The shared instance that getInstance creates and returns.
	 */
	private static PreferencesUtil instance;
	/**
	 * Monitor that serializes setNeedUploadLogs and needUploadLogs around sNeedUploadLogs.
	 */
	private static Object sLock = new Object();
	/**
	 * Memo of TAG_NEED_UPLOAD_LOGS. It stays null until the first read or write.
	 */
	private static Boolean sNeedUploadLogs = null;
	/**
	 * Application context kept by getInstance. It supplies the ContentResolver for each get/put
	 * helper and the file for getSharedPreferences.
	 */
	private Context context;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private PreferencesUtil(Context context) {
		this.context = context;
	}

	/**
	 * The first call creates the instance from context.getApplicationContext(), so no Activity is
	 * retained. Later calls return the same object and ignore the context they pass.
	 */
	public static PreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferencesUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Opens info_prefs directly in private mode. This bypasses SharedPreferencesProvider, which
	 * every typed accessor in this class goes through.
	 */
	public SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(PREFS_MODULE_INFO,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * 初始化本地bookmark
	 */
	public boolean setInitLocalSystemBookmark(){
		// Keyed per DataCache user id, as tag_init_local_system_bookmark_<id>. With no user id
		// nothing is written and false is returned.
		String userID = DataCache.getInstance().getUserID();
		if (TextUtils.isEmpty(userID)) {
			return false;
		}
		return putBoolean(TAG_INIT_LOCAL_SYSTEM_BOOKMARK+"_"+userID, true)>0;
	}
	/**
	 * 是否初始化本地bookmark
	 */
	public boolean hasInitLocalSystemBookmark(){
		String userID = DataCache.getInstance().getUserID();
		// With no user id this reports true, so callers treat initialization as already done. For
		// a known user an absent key reads as false until the setter runs.
		if (TextUtils.isEmpty(userID)) {
			return true;
		}
		return getBoolean(TAG_INIT_LOCAL_SYSTEM_BOOKMARK+"_"+userID, false);
	}
	/**
	 * 初始化网上bookmark
	 */
	public boolean setInitNetSystemBookmark(){
		// Same per-user scheme as setInitLocalSystemBookmark, under the net bookmark prefix. An
		// empty user id writes nothing and returns false.
		String userID = DataCache.getInstance().getUserID();
		if (TextUtils.isEmpty(userID)) {
			return false;
		}
		return putBoolean(TAG_INIT_NET_SYSTEM_BOOKMARK+"_"+userID, true)>0;
	}
	/**
	 * 是否初始化网上bookmark
	 */
	public boolean hasInitNetSystemBookmark(){
		// An empty user id reports true; otherwise the per-user net bookmark key is read with
		// false as default.
		String userID = DataCache.getInstance().getUserID();
		if (TextUtils.isEmpty(userID)) {
			return true;
		}
		return getBoolean(TAG_INIT_NET_SYSTEM_BOOKMARK+"_"+userID, false);
	}
	public boolean getRecommendBook() {
		// Per-user flag keyed tag_recommend_book_<id>. With no user id it reports true, so it
		// behaves as already done.
		String userID = DataCache.getInstance().getUserID();
		if (TextUtils.isEmpty(userID)) {
			return true;
		}
		return getBoolean(TAG_RECOMMEND_BOOK+"_"+userID, false);
	}
	public boolean setRecommendBook() {
		// Writes true for the current DataCache user only. An empty id returns false with no
		// write.
		String userID = DataCache.getInstance().getUserID();
		if (TextUtils.isEmpty(userID)) {
			return false;
		}
		return putBoolean(TAG_RECOMMEND_BOOK+"_"+userID, true)>0;
	} 
	/**
	 * 语音对原文下载提示标签
	 */
	public boolean isVoiceDownloadTip(){
		// An absent key reads as true. setVoiceDownloadTip only ever stores false, so after one
		// call the tip reads false for good.
		return getBoolean(TAG_VOICE_DOWNLOAD_TIP, true);
	}
	public boolean setVoiceDownloadTip(){
		return putBoolean(TAG_VOICE_DOWNLOAD_TIP, false)>0;
	}
	public boolean hasRegister() {
		// A stored user id is required before the register flag counts: with getUserId empty this
		// returns false even if TAG_HAS_REGISTER holds true.
		String userId = getUserId();
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		return getBoolean(TAG_HAS_REGISTER, false);
	}
	/**
	 * 标记为注册用户
	 */
	public boolean setRegister() {
		return putBoolean(TAG_HAS_REGISTER, true)>0;
	}
	
	
	public boolean hasVolumeBut() {
		// Shares the volume_but entry with TAG_VOLUME_BUT, which reset() sets to true; absent also
		// reads as true.
		return getBoolean("volume_but", true);
	}

	public boolean setVolumeBut(boolean volumeBut) {
		return putBoolean("volume_but",volumeBut)>0;
	}
	
	public String getSigninUpdateTime(String suffix) {
		// The suffix is appended directly, so suffix _u1 reads user_signin_time_u1. Null comes
		// back when nothing was stored.
		return getString(TAG_USER_SIGNIN_TIME + suffix,
				null);
	}

	public boolean setSigninUpdateTime(String suffix, String time) {
		return putString(TAG_USER_SIGNIN_TIME + suffix,
				time)>0;
	}
	
	public String getYuanchuangUpdateTime() {
		return getString(TAG_YUANCHUANG_UPDATETIME,
				null);
	}

	public boolean setYuanchuangUpdateTime(String time) {
		return putString(TAG_YUANCHUANG_UPDATETIME,
				time)>0;
	}
	
	public String getHuodongUpdateTime(String suffix) {
		return getString(TAG_SIDEBAR_HUODONG_UPDATETIME+suffix,
				null);
	}

	/**
	 * Unlike setSigninUpdateTime, the time comes first and the suffix second; the key is
	 * huodong_updatetime plus suffix.
	 */
	public boolean setHuodongUpdateTime(String time, String suffix) {
		return putString(TAG_SIDEBAR_HUODONG_UPDATETIME+suffix,
				time)>0;
	}
	
	/**
	 * 获取侧边栏是否有活动
	 */
	public String getHuodongHot(String suffix) {
		// Returns the stored string or null. The hot state is kept as text, not through the
		// int-backed boolean helpers.
		return getString(TAG_SIDEBAR_HUODONG_HOT+suffix,
				null);
	}
	
	/**
	 * 标记侧边栏哟活动
	 */
	public boolean setHuodongHot(String isHot, String suffix) {
		return putString(TAG_SIDEBAR_HUODONG_HOT+suffix, isHot)>0;
	}
	/**
	 * 根据 ID标记活动是否已读
	 */
	public String getHuodongHotById(String id) {
		// Absent ids read as the string true, so an activity counts as hot until setHuodongHotById
		// stores another string for that id.
		return getString(TAG_SIDEBAR_HUODONG_ID+id,
				"true");
	}
	
	/**
	 * 根据ID标记活动是否已读
	 */
	public boolean setHuodongHotById(String isHot, String id) {
		return putString(TAG_SIDEBAR_HUODONG_ID+id, isHot)>0;
	}
	
	
	/**
	 * 获取最近一次积分商城拉取时间
	 */
	public String getLastScoreMallTime() {
		// Falls back to an empty string rather than null, so callers can compare without a null
		// check.
		return getString(TAG_LAST_SCORE_MALL_TIME, "");
	}
	
	public boolean setLastScoreMallTime(String time) {
		return putString(TAG_LAST_SCORE_MALL_TIME, time)>0;
	}

	public String getChubanUpdateTime() {
		return getString(TAG_CHUBAN_UPDATETIME, null);
	}

	public boolean setChubanUpdateTime(String time) {
		return putString(TAG_CHUBAN_UPDATETIME, time)>0;
	}
	
	public String getZhazhiUpdateTime() {
		return getString(TAG_ZAZHI_UPDATETIME, null);
	}
	public boolean setZazhiUpdateTime(String time) {
		return putString(TAG_ZAZHI_UPDATETIME, time)>0;
	}

	public String getManhuaUpdateTime() {
		return getString(TAG_MANHUA_UPDATETIME, null);
	}
	public boolean setManhuaUpdateTime(String time) {
		return putString(TAG_MANHUA_UPDATETIME, time)>0;
	}

	public String getTingshuUpdateTime() {
		return getString(TAG_TINGSHU_UPDATETIME, null);  
	}
	public boolean setTingshuUpdateTime(String time) {
		return putString(TAG_TINGSHU_UPDATETIME, time)>0;
	}

	public String getFaxianUpdateTime() {
		return getString(TAG_FAXIAN_UPDATETIME, null);   
	}
	
	public boolean setFaxianUpdateTime(String time) {
		return putString(TAG_FAXIAN_UPDATETIME, time)>0;
	}
	
	public String getChannelUpdateTime(int node) {
		// The node number is turned into text and appended, e.g. node 3 reads
		// channel_updatetime_3. Null comes back when nothing is stored.
		return getString(TAG_CHANNEL_UPDATE_TIME + String.valueOf(node), null); 
	}
	public boolean setChannelUpdateTime(int node, String time) {
		return putString(TAG_CHANNEL_UPDATE_TIME + String.valueOf(node), time)>0;
	}
	
	public String getChannelHot(int node) {
		// Stored as a string, and an absent node reads as "false". setChannelHot stores its second
		// argument as that string.
		return getString(TAG_CHANNEL_IS_HOT + String.valueOf(node), "false"); 
	}
	public boolean setChannelHot(int node, String time) {
		return putString(TAG_CHANNEL_IS_HOT + String.valueOf(node), time)>0;
	}
	
	public String getLastBookStoreTag() {
		return getString(TAG_LAST_BOOK_STORE_TAG, null);
	}
	public boolean setLastBookStoreTag(String time) {
		return putString(TAG_LAST_BOOK_STORE_TAG, time)>0;
	}
	
	public boolean getHasShownShelfGuide() {
		return getBoolean(TAG_HAS_SHOWN_SHELF_GUIDE, false);
	}
	
	public boolean setHasShownShelfGuide(boolean value) {
		return putBoolean(TAG_HAS_SHOWN_SHELF_GUIDE, value)>0;
	}
	public boolean getHasShownShelfLongPressGuide() {
		// Storage is read only on the first call in the process; later calls return the static
		// memo. A change written to the key by other code is not seen until the process restarts.
		if (hasShownShelfLongPressGuide == null) {
			hasShownShelfLongPressGuide = getBoolean(TAG_HAS_SHOWN_SHELF_LONG_PRESS_GUIDE, false);
		}
		return hasShownShelfLongPressGuide;
	}

	public boolean setHasShownShelfLongPressGuide(boolean value) {
		// The memo is updated before the write, so getHasShownShelfLongPressGuide returns value
		// even if putBoolean reports no row changed.
		hasShownShelfLongPressGuide = value;
		return putBoolean(TAG_HAS_SHOWN_SHELF_LONG_PRESS_GUIDE, value)>0;
	}
	
	public boolean getHasShownReadGuide() {
		// Same lazy static memo as the long-press guide. Only the first call reaches the provider.
		if (hasShownReadGuide == null) {
			hasShownReadGuide = getBoolean(TAG_HAS_SHOWN_READ_GUIDE, false);
		}
		return hasShownReadGuide;
	}
	
	public boolean setHasShownReadGuide(boolean value) {
		// Memo first, then storage. The return value reflects only the storage write.
		hasShownReadGuide = value;
		return putBoolean(TAG_HAS_SHOWN_READ_GUIDE, value)>0;
	}
	public boolean getHasExpandedTitle() {
		return getBoolean(TAG_HAS_EXPANDED_TITLE, false);
	}
	
	public boolean setHasExpandedTitle(boolean value) {
		return putBoolean(TAG_HAS_EXPANDED_TITLE, value)>0;
	}
	
	public boolean getHasShownIntro() {
		// Lazy static memo over TAG_HAS_SHOWN_INTRO_6.
		if (hasShownIntro == null) {
			hasShownIntro = getBoolean(TAG_HAS_SHOWN_INTRO, false);
		}
		return hasShownIntro;
	}
	public boolean setHasShownIntro(boolean value) {
		// The memo changes before the write, so the getter agrees with value whatever putBoolean
		// returns.
		hasShownIntro = value;
		return putBoolean(TAG_HAS_SHOWN_INTRO, value)>0;
	}
	
	public boolean getHasShownIntroSelectCategory() {
		// 新版本是否显示过
		boolean hasShown = getBoolean(TAG_HAS_SHOWN_INTRO_SELECT_CATEGORY, false);
		if (hasShown) {
			return true;
		}
		// 兼容以前版本至4是否显示过
		hasShown = getHasShownIntroSelectCategoryOldFour();
		if (hasShown) {
			return true;
		}
		// 兼容以前版本至5是否显示过
		hasShown = getHasShownIntroSelectCategoryOldFive();
		if (hasShown) {
			return true;
		}
		return false;
	}
	public boolean setHasShownIntroSelectCategory() {
		// Writes only the current-suffix key. The older _4 and _5 keys are read but never written
		// here.
		return putBoolean(TAG_HAS_SHOWN_INTRO_SELECT_CATEGORY, true)>0;
	}
	private boolean getHasShownIntroSelectCategoryOldFour() {
		return getBoolean(TAG_HAS_SHOWN_INTRO_SELECT_CATEGORY_OLD_FOUR, false);
	}
	private boolean getHasShownIntroSelectCategoryOldFive() {
		return getBoolean(TAG_HAS_SHOWN_INTRO_SELECT_CATEGORY_OLD_FIVE, false);
	}
	public boolean hasYuanchuangHot() {
		return getBoolean(TAG_IS_YUANCHENG_HOT, false);
	}
	public boolean setYuanchuangHot(boolean isYuanchengHot) {
		return putBoolean(TAG_IS_YUANCHENG_HOT, isYuanchengHot)>0;
	}
	
	public boolean hasChubanHot() {
		return getBoolean(TAG_IS_CHUBAN_HOT, false);
	}
	public boolean setChubanHot(boolean isChubanHot) {
		return putBoolean(TAG_IS_CHUBAN_HOT, isChubanHot)>0;
	}
	
	public boolean hasZazhiHot() {
		return getBoolean(TAG_IS_ZAZHI_HOT, false);
	}
	public boolean setZazhiHot(boolean isZazhiHot) {
		return putBoolean(TAG_IS_ZAZHI_HOT, isZazhiHot)>0;
	}

	public boolean hasManhuaHot() {
		return getBoolean(TAG_IS_MANHUA_HOT, false);
	}
	public boolean setManhuaHot(boolean isManhuaHot) {
		return putBoolean(TAG_IS_MANHUA_HOT, isManhuaHot)>0;
	}
	
	public boolean hasTingshuHot() {
		return getBoolean(TAG_IS_TINGSHU_HOT, false);
	}
	public boolean setTingshuHot(boolean isTingshuHot) {
		return putBoolean(TAG_IS_TINGSHU_HOT, isTingshuHot)>0;
	}
	
	public boolean hasFaxianHot() {
		return getBoolean(TAG_IS_FAXIAN_HOT, false);
	}
	public boolean setFaxianHot(boolean isFaxianHot) {
		return putBoolean(TAG_IS_FAXIAN_HOT, isFaxianHot)>0;
	}

	public boolean hasTimedBut() {
		// Absent reads as true, so the timer option starts enabled.
		return getBoolean(TAG_TIMED_BUT, true);
	}

	public boolean setTimedBut(boolean timed_but) {
		return putBoolean(TAG_TIMED_BUT, timed_but)>0;
	}
	
	/**
	 * 获取上次语音阅读定时闭
	 */
	public int getVoiceLastTiming() {
		// Zero when no previous timing is stored.
		return getInt(TAG_VOICE_LAST_TIMING, 0);
	}
	
	/**
	 * 设置阅读语音上次定时
	 * @param timing
	 */
	
	public boolean setVoiceLastTiming(int timing) {
		return putInt(TAG_VOICE_LAST_TIMING, timing)>0;
	}
	
	public boolean hasShowBookReaderHepl(){
		return getBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_BOOK, false);
	}
	
	public boolean setShowBookReaderHepl(boolean isShow){
		return putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_BOOK, isShow)>0;
	}
	
	public boolean hasShowMagazineReaderHepl(){
		return getBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE, false);
	}
	
	public boolean setShowMagazineReaderHepl(boolean isShow){
		return putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE, isShow)>0;
	}
	
	public boolean hasShowCartoonReaderHepl(){
		return getBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON, false);
	}
	
	public boolean setShowCartoonReaderHepl(boolean isShow){
		return putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON, isShow)>0;
	}
	/**
	 * 获取自动化阅读
	 */
	public int getAutoType() {
		return getInt(TAG_AUTO_TYPE, 0);
	}
	
	public boolean setAutoType(int autoType) {
		return putInt(TAG_AUTO_TYPE, autoType)>0;
	}
	
	public int getAnimType() {
		return getInt(TAG_ANIM_TYPE, 0);
	}
	
	public boolean setAnimType(int animType) {
		return putInt(TAG_ANIM_TYPE, animType)>0;
	}

	public int getAutoLRDelayed() {
		// Absent reads as 5. reset() does not write TAG_AUTO_LR_DELAYED, so 5 applies until
		// setAutoLRDelayed runs.
		return getInt(TAG_AUTO_LR_DELAYED, 5);
	}
	
	public boolean setAutoLRDelayed(int delayedTime) {
		return putInt(TAG_AUTO_LR_DELAYED, delayedTime)>0;
	}
	
	public int getAutoDelayed() {
		// Absent reads as 5, but reset() stores 3. After init() the getter returns 3 until the
		// user changes it.
		return getInt(TAG_AUTO_DELAYED, 5);
	}
	
	public boolean setAutoDelayed(int delayedTime) {
		return putInt(TAG_AUTO_DELAYED, delayedTime)>0;
	}
	
	public int getTiemdType() {
		// Falls back to 2 when nothing is stored. reset() does not write this key.
		return getInt(TAG_TIMED_TYPE, 2);
	}
	
	public boolean setTimedType(int timedType) {
		return putInt(TAG_TIMED_TYPE, timedType)>0;
	}

	
	/**
	 * 获取注册码
	 * @return
	 */
	public String getRegCode() {
		return getString(TAG_REG_CODE, null);
	}
	/**
	 * 保存注册码
	 * @param code
	 */
	public boolean setRegCode(String code) {
		return putString(TAG_REG_CODE, code)>0;
	}
	
	/**
	 * 获取阅读时长
	 */
	public String getShowReadTime() {
		return getString(TAG_TODAY_AND_READ, "");
	}
	/**
	 * 保存阅读时长
	 * @param duration
	 */
	public boolean setShowReadTime(String duration) {
		return putString(TAG_TODAY_AND_READ, duration)>0;
	}

	/**
	 * 获取上次自动化阅读时的联网方式
	 */
	public String getPreAutoPayNetType() {
		return getString(TAG_PRE_AUTO_PAY_NETTYPE, "");
	}
	
	/**
	 * 设置上次自动化阅读时的联网方式
	 * @param netType
	 */
	
	public boolean setPreAutoPayNetType(String netType) {
		return putString(TAG_PRE_AUTO_PAY_NETTYPE, netType)>0;
	}
	
	/**
	 * 初始化
	 */
	public boolean setInit() {
		return putBoolean(TAG_INIT, true)>0;
	}
	/**
	 * 是否初始化
	 * @return
	 */
	public boolean isInit() {
		return getBoolean(TAG_INIT, false);
	}
	/**
	 * 是否已创建启动快捷方式
	 * @return
	 */
	public boolean isCreateShortcut() {
		return getBoolean(TAG_IS_CREATE_SHORTCUT, false);
	}
	/**
	 * 标记已创建快捷方式
	 * @return
	 */
	public boolean setCreateShortcut() {
		return putBoolean(TAG_IS_CREATE_SHORTCUT, true)>0;
	}
	
	/**
	 * 设置主题
	 * @param theme
	 */
	public boolean setTheme(int theme) {
		return putInt(TAG_THEME, theme)>0;
	}

	/**
	 * 获取主题
	 */
	public int getTheme() {
		// Falls back to 1, the same value reset() writes.
		return getInt(TAG_THEME, 1);
	}
	
	/**
	 * 设置语音
	 * @param isVoice
	 */
	public boolean setVoice(boolean isVoice) {
		return putBoolean(TAG_VOICE, isVoice)>0;
	}

	/**
	 * 是否有语音
	 */
	public boolean isVocie() {
		// Absent reads as true, matching what reset() writes for TAG_VOICE.
		return getBoolean(TAG_VOICE, true);
	}

	public boolean setGravityGridEnabled(boolean enabled) {
		return putBoolean(TAG_GRAVITY_GRID_ENABLED, enabled)>0;
	}

	/**
	 * 设置购买并下载
	 * @param isBuyAndDownload
	 */
	public boolean setBuyAndDownload(boolean isBuyAndDownload) {
		return putBoolean(TAG_BUY_AND_DOWNLOAD, isBuyAndDownload)>0;
	}

	/**
	 * 是否购买并下载
	 */
	public boolean isBuyAndDownload() {
		// Absent and reset() both give true.
		return getBoolean(TAG_BUY_AND_DOWNLOAD, true);
	}

	/**
	 * 设置推送消息
	 * @param isSysMsg
	 */
	public boolean setSysMsg(boolean isSysMsg) {
		return putBoolean(TAG_SYS_MSG, isSysMsg)>0;
	}

	/**
	 * 是否接收推送消息
	 */
	public boolean isSysMsg() {
		return getBoolean(TAG_SYS_MSG, true);
	}
	/**
	 * 设置自动购买
	 * @param isAutoBuy
	 */
	public boolean setAutoBuy(boolean isAutoBuy) {
		return putBoolean(TAG_AUTO_BUY_NEXT_CHAPTER, isAutoBuy)>0;
	}

	/**
	 * 是否自动购买下一章
	 */
	public boolean isAutoBuy() {
		// Absent and reset() both give false, so buying the next chapter automatically is off by
		// default.
		return getBoolean(TAG_AUTO_BUY_NEXT_CHAPTER, false);
	}

	/**
	 * 保存用户id
	 * @param userId
	 */
	public boolean setUserId(String userId) {
		return putString(TAG_USER_ID, userId)>0;
	}

	/**
	 * 获取用户id
	 */
	public String getUserId() {
		// Null when no user is stored. hasRegister treats null or empty as not registered.
		return getString(TAG_USER_ID, null);
	}
	
	
	/**
	 * 暂存切换 账号前的用户id
	 * @param userId
	 */
	public boolean setLastUserId(String userId) {
		return putString(TAG_LAST_USER_ID, userId)>0;
	}

	/**
	 * 获取切换 账号前的用户id
	 */
	public String getLastUserId() {
		return getString(TAG_LAST_USER_ID, null);
	}

	/**
	 * 保存精对平台的id
	 * @param userId
	 */
	public boolean setNewsUId(String userId) {
		return putString(TAG_NEWS_USER_ID, userId)>0;
	}

	/**
	 * 获取精对平台的用户id
	 */
	public String getNewsUId() {
		return getString(TAG_NEWS_USER_ID, null);
	}
	
	
	
	
	/**
	 * 保存用户手机号
	 * @param phoneNum
	 * 添加逻辑：若用户手机号与原手机号不一致，清空psw
	 */
	public boolean setPhoneNumber(String phoneNum) {
		// The password is blanked only when both numbers are non-empty and differ. Storing B over
		// A empties TAG_PSW; storing null or an empty number keeps the password. The number itself
		// is written in every case.
		String tmpPhoneNum=getPhoneNum();
		if(!TextUtils.isEmpty(phoneNum)&&!TextUtils.isEmpty(tmpPhoneNum)&&!phoneNum.equals(tmpPhoneNum)){
			setPsw("");
		}  
		return putString(TAG_PHONE_NUMBER, phoneNum)>0;
	}
	/**
	 * 获取手机号
	 */
	public String getPhoneNum() {
		return getString(TAG_PHONE_NUMBER, null);
	}

	/**
	 * 绑定手机号
	 * @param PhoneNumber
	 */
	public boolean setBindPhoneNum(String PhoneNumber){
		return putString(TAG_BIND_PHONE_NUM, PhoneNumber)>0;
	}
	/**
	 * 获取绑定手机号
	 */
	public String getBindPhoneNum() {
		return getString(TAG_BIND_PHONE_NUM, null);
	}
	/**
	 * 绑定邮箱
	 * @param bindemail
	 */
	public boolean setBindEmail(String bindemail){
		return putString(TAG_BIND_EMAIL, bindemail)>0;
	}
	/**
	 * 获取绑定邮箱
	 */
	public String getBindEmail() {
		return getString(TAG_BIND_EMAIL, null);
	}
	
	/**
	 * 设置是否绑定手机
	 * @param isSuccess
	 */
	public boolean setBindSuceess(boolean isSuccess){
		return putBoolean(TAG_BIND_ACCOUNT_SUCCESS, isSuccess)>0;
	}
	/**
	 * 获取是否绑定手机。
	 */
	public boolean isBindSuccess() {
		return getBoolean(TAG_BIND_ACCOUNT_SUCCESS, false);
	}
	/**
	 * 按照特定格式 存储本地用户信息到对应的评论
	 * @param phoneNum
	 * @param psw
	 * @param sex
	 * @param time
	 */
	public boolean setUserInfosOnCommentCommit(String phoneNum,String psw,String sex,long time){
		// Fields are joined with underscores in the order phone, password, time, sex, so
		// ("p","x","m",5) gives p_x_5_m. Splitting gives four parts only while no field contains
		// an underscore.
		String info=phoneNum+"_"+psw+"_"+time+"_"+sex;
		return putString(TAG_SAVE_USER_INFO_ON_COMMENT, info)>0;
	}
	/**
	 * 得到存储的用户信息
	 * @return  例如“phoneNum_psw_time_sex"
	 */
	public String getUserInfosOnCommentCommit(){
		return getString(TAG_SAVE_USER_INFO_ON_COMMENT, null);
	}
	/**
	 * 按照特定格式 存储本地用户信息(及当时时间)到对应的按时间范围内的评论
	 * @param guestid
	 * @param psw
	 * @param time
	 */
	public boolean setUserInfosOnCommentCommitPointInTime(String guestid,String psw,long time){
		// Three underscore-joined fields, guest id, password and time, so ("g","x",5) stores
		// g_x_5.
		String info=guestid+"_"+psw+"_"+time;
		return putString(TAG_SAVE_USER_INFO_ON_COMMENT_POINT_IN_TIME, info)>0;
	}
	/**
	 * 得到存储的用户信息
	 * @return  例如“guestid_psw_time"
	 */
	public String getUserInfosOnCommentCommitPointInTime(){
		return getString(TAG_SAVE_USER_INFO_ON_COMMENT_POINT_IN_TIME, null);
	}
	/**
	 * 按照特定格式 存储本地用户信息到对应的听书评论
	 * @param phoneNum
	 * @param psw
	 * @param sex
	 * @param time
	 */
	public boolean setVoiceUserInfosOnCommentCommit(String phoneNum,String psw,String sex,long time){
		// Same phone_password_time_sex layout as setUserInfosOnCommentCommit, stored under the
		// voice key.
		String info=phoneNum+"_"+psw+"_"+time+"_"+sex;
		return putString(TAG_SAVE_VOICE_USER_INFO_ON_COMMENT, info)>0;
	}
	/**
	 * 得到存储的用户信息
	 * @return  例如“phoneNum_psw_time_sex"
	 */
	public String getVoiceUserInfosOnCommentCommit(){
		return getString(TAG_SAVE_VOICE_USER_INFO_ON_COMMENT, null);
	}
	
	
	/**
	 * 保存密码
	 * @param psw
	 */
	public boolean setPsw(String psw) {
		// Null or empty input skips encryption and is stored as given. setPhoneNumber relies on
		// this to blank the password with an empty string.
		if(!TextUtils.isEmpty(psw)){
			try {
				// getPsw passes the same key string to SimpleCrypto.decrypt, and the IMSI password
				// methods use it for both directions.
				psw=SimpleCrypto.encrypt("YOUR_SIMPLE_CRYPTO_KEY", psw);
			}catch(Exception e){
				LogUtil.e("setPsw", e);
			}
		}
		LogUtil.v("PreferencesUtil", "TAG_PSW updated");
		return putString(TAG_PSW, psw)>0;
	}

	/**
	 * 获取密码
	 */
	public String getPsw() {
		String psw=getString(TAG_PSW, null);
		// Null or empty stored values are returned without trying to decrypt.
		if(!TextUtils.isEmpty(psw)){
			try {
				psw = SimpleCrypto.decrypt("YOUR_SIMPLE_CRYPTO_KEY",psw);
			}catch(Exception e){
				LogUtil.e("getPsw", e);
			}
		}

		return psw;
	}

	/**
	 * 标记显示过订阅提示
	 */
	public boolean setIsShowedHelp() {
		return putBoolean(TAG_SHOW_HELP, true)>0;
	}

	/**
	 * 是否显示过订阅提示
	 */
	public boolean isShowedHelp() {
		return getBoolean(TAG_SHOW_HELP, false);
	}
	/**
	* 删除是否显示过订阅提示
	*/
	public boolean resetIsShowedHelp() {
		// Stores false rather than deleting the entry, so the result equals the absent default.
		return putBoolean(TAG_SHOW_HELP, false)>0;
	}
	
	/**
	 * 设置帮助引导
	 * @param isHelpTip
	 */
	public boolean setHelpTip(boolean isHelpTip) {
		return putBoolean(TAG_HELP_TIP, isHelpTip)>0;
	}
	/**
	 * 获取帮助引导
	 */
	public boolean isHelpTip() {
		// Absent reads as true, which reset() also writes.
		return getBoolean(TAG_HELP_TIP, true);
	}
	/**
	 * 用户中心帮助
	 * @param isHelpTip
	 */
	public boolean setUserCenterHelpTip(boolean isHelpTip) {
		// setBoolean and isBoolean back these help-tip pairs, and isBoolean treats an absent key
		// as true.
		return setBoolean(TAG_HELP_USER_CENTER_TIP, isHelpTip);
	}
	/**
	 * 用户中心帮助引导
	 */
	public boolean isUserCenterHelpTip() {
		return isBoolean(TAG_HELP_USER_CENTER_TIP);
	}
	
	
	/**
	 * 频道帮助
	 * @param isHelpTip
	 */
	public boolean setChannelHelpTip(boolean isHelpTip) {
		return setBoolean(TAG_HELP_CHANNEL_TIP, isHelpTip);
	}
	/**
	 * 频道帮助
	 */
	public boolean isChannelHelpTip() {
		return isBoolean(TAG_HELP_CHANNEL_TIP);
	}
	
	/**
	 * 图书详情帮助
	 * @param isHelpTip
	 */
	public boolean setBookInfoHelpTip(boolean isHelpTip) {
		return setBoolean(TAG_HELP_BOOK_INFP_TIP, isHelpTip);
	}
	/**
	 * 图书详情帮助
	 */
	public boolean isBookInfoHelpTip() {
		return isBoolean(TAG_HELP_BOOK_INFP_TIP);
	}
	
	/**
	 * 图书阅读帮助
	 * @param isHelpTip
	 */
	public boolean setReadBookHelpTip(boolean isHelpTip) {
		return setBoolean(TAG_HELP_READ_BOOK_TIP, isHelpTip);
	}
	/**
	 * 图书阅读帮助
	 */
	public boolean isReadBookHelpTip() {
		return isBoolean(TAG_HELP_READ_BOOK_TIP);
	}
	
	/**
	 * 连载阅读帮助
	 * @param isHelpTip
	 */
	public boolean setReadCartoonHelpTip(boolean isHelpTip) {
		return setBoolean(TAG_HELP_READ_CARTOON_TIP, isHelpTip);
	}
	/**
	 * 连载阅读帮助
	 */
	public boolean isReadCartoonHelpTip() {
		return isBoolean(TAG_HELP_READ_CARTOON_TIP);
	}
	
	/**
	 * 期刊阅读帮助
	 * @param isHelpTip
	 */
	public boolean setReadMagazineHelpTip(boolean isHelpTip) {
		return setBoolean(TAG_HELP_READ_MAGAZINE_TIP, isHelpTip);
	}
	/**
	 * 期刊阅读帮助
	 */
	public boolean isReadMagazineHelpTip() {
		return isBoolean(TAG_HELP_READ_MAGAZINE_TIP);
	}
	
	/**
	 * These wrappers reduce the provider's update count to true when at least one row changed.
	 */
	private boolean setInt(String key, int value) {
		return putInt(key, value)>0;
	}
	
	private boolean setBoolean(String key, boolean value) {
		return putBoolean(key, value)>0;
	}
	/**
	 * 是否显示保存
	 * @param key
	 * @return 默认true
	 */
	private boolean isBoolean(String key) {
		return getBoolean(key, true);
	}
	private boolean setString(String key, String value) {
		return putString(key, value)>0;
	}
	/**
	 * 设置TAG_HELP_BOOK_TIP
	 */
	public boolean setHelpBookTip(boolean isHelpTip) {
		// Writes the flag that isHelpBookTip reads with true as default; reset() also stores true.
		return putBoolean(TAG_HELP_BOOK_TIP, isHelpTip)>0;
	}
	/**
	 * 获取TAG_HELP_BOOK_TIP
	 */
	public boolean isHelpBookTip() {
		return getBoolean(TAG_HELP_BOOK_TIP, true);
	}
	
	/**
	 * 设置帮助引导
	 */
	public boolean setHelpReadTip(boolean isHelpTip) {
		return putBoolean(TAG_HELP_READ_TIP, isHelpTip)>0;
	}
	
	/**
	 * 获取帮助引导
	 */
	public boolean isHelpReadTip() {
		return getBoolean(TAG_HELP_READ_TIP, true);
	}
	
	/**
	 * 提供便捷方式切换售卖模式
	 */
	public int switchConnentType() {
		// A value of 1 becomes 2 and any other value becomes 1. The current value comes from
		// getConnectType, not from TAG_CONNET_TYPE, and the new type is returned even if the write
		// changes no row.
		int type = getConnectType();
		if(type == 1) {
			type = 2;
		}else{
			type = 1;
		}
		putInt(TAG_CONNET_TYPE, type);
		return type;
	}
	
	
	/**
	 * 获取上次登录的imsi
	 */
	public String getIMSILastLogin() {
		// Empty string, not null, when no IMSI was recorded.
		return getString(TAG_IMSI_LAST_LOGIN, "");
	}
	
	/**
	 * 存储上次登录的imsi，如果为空，则为未检测到
	 * @param imsi
	 */
	public boolean setIMSILastLogin(String imsi) {
		return putString(TAG_IMSI_LAST_LOGIN, imsi)>0;
	}
	
	/**
	 * 获取上次登录的PhoneNumIMSI
	 */
	public String getPhoneNumIMSI() {
		return getString(TAG_PHONE_NUMBER_IMSI, "");
	}
	
	/**
	 * 存储上次登录的imsi，如果为空，则为未检测到
	 * @param imsi
	 */
	public boolean setPhoneNumIMSI(String imsi) {
		return putString(TAG_PHONE_NUMBER_IMSI, imsi)>0;
	}
	
	/**
	 * 获取上次登录的PswIMSI
	 */
	public String getPswIMSI() {
		// Null or empty stored values skip decryption. Otherwise the stored text is run through
		// SimpleCrypto.decrypt with the key used by setPswIMSI.
		String psw=getString(TAG_PSW_IMSI, null);
		if(!TextUtils.isEmpty(psw)){
			try {
				psw = SimpleCrypto.decrypt("YOUR_SIMPLE_CRYPTO_KEY",psw);
			}catch(Exception e){
			}
		}
		return psw;
	}
	
	/**
	 * 存储上次登录的imsi，如果为空，则为未检测到
	 * @param imsi
	 */
	public boolean setPswIMSI(String imsi) {
 	    // Whatever its parameter is named, the argument is the value getPswIMSI decrypts.
 	    // Non-empty values are encrypted before being stored under TAG_PSW_IMSI.
 	    if(!TextUtils.isEmpty(imsi)){
		 try {
				imsi = SimpleCrypto.encrypt("YOUR_SIMPLE_CRYPTO_KEY", imsi);
			} catch (Exception e) {
			}
		}
		return putString(TAG_PSW_IMSI, imsi)>0;
	}
	
	/**
	 * 存储上次登录的userIdIMSI，如果为空，则为未检测到
	 * @param userIdIMSI
	 */
	public boolean setUserIdIMSI(String userIdIMSI) {
		return putString(TAG_USER_ID_IMSI, userIdIMSI)>0;
	}
	
	/**
	 * 获取上次登录的userIdIMSI
	 */
	public String getUserIdIMSI() {
		return getString(TAG_USER_ID_IMSI, null);
	}
	
	/**
	 * 标记是否为语音账户登录
	 */
	public boolean setVoiceLogin(boolean isVoiceLogin) {
		return putBoolean(TAG_VOICE_LOGIN, isVoiceLogin)>0;
	}
	/**
	 * 是否为语音账号登录
	 */
	public boolean isVoiceLogin() {
		return getBoolean(TAG_VOICE_LOGIN, false);
	}
	
	/**
	 * 标记是否 能够短信购买
	 */
	public boolean setSmsBuyEnabled(boolean isSmsBuyEnabled) {
		return putBoolean(TAG_SMS_BUY_ENABLED, isSmsBuyEnabled)>0;
	}
	/**
	 * 是否 能够短信购买
	 */
	public boolean isSmsBuyEnabled() {
		return getBoolean(TAG_SMS_BUY_ENABLED, false);
	}
	/**
	 * 保存游客id
	 * @param guestId
	 */
	public boolean setGuestId(String guestId) {
		return putString(TAG_GUEST_ID, guestId)>0;
	}
	/**
	 * 暂存游客id
	 * @param guestId
	 */
	public boolean setCommentGuestId(String guestId) {
		return putString(TAG_COMMENT_GUEST_ID, guestId)>0;
	}
	
	
	public String getCommentGuestId() {
		return getString(TAG_COMMENT_GUEST_ID, null);
	}
	
	public boolean setCommentGuestName(String accountName) {
		return putString(TAG_COMMENT_GUEST_NAME, accountName)>0;
	}
	
	
	public String getCommentGuestName() {
		return getString(TAG_COMMENT_GUEST_NAME, null);
	}
	
	/**
	 * 获取游客id
	 */
	public String getGuestId() {
		return getString(TAG_GUEST_ID, null);
	}
	
	/**
	 * 初始化
	 * @return
	 */
	public boolean init() {
		// Runs reset() only while TAG_INIT is false. TAG_INIT is stored only after reset() reports
		// success, so a failed seed is retried on the next init() call.
		if (isInit()) {
			return true;
		}
		if (reset()) {
			return setInit();
		}
		return false;
	}
	
	public boolean setScreenTimeOut(int value) { 
		return putInt(TAG_SCREEN_TIME_OUT, value)>0;
	}
	
	public int getScreenTimeOut() { 
		// Returns -1 when nothing is stored, which marks no saved timeout.
		return getInt(TAG_SCREEN_TIME_OUT, -1);
	}
	
    public boolean setScreenTimeOutSystem(boolean value) { 
		return putBoolean(TAG_SCREEN_TIME_OUT_SYSTEM, value)>0;
	}
	
	public boolean getScreenTimeOutSystem() { 
		// Absent reads as true, the default for following the system screen timeout.
		return getBoolean(TAG_SCREEN_TIME_OUT_SYSTEM, true);
	}
	
	public boolean setUserScreenTimeOut(int value) { 
		return putInt(TAG_USER_SCREEN_TIME_OUT, value)>0;
	}
	
	/**
	 * 获取用户手动锁屏 时间。
	 * @return
	 */
	public int getUserScreenTimeOut() { 
		// Fallback is 1000 * 60 * 15 = 900000 milliseconds when the user never chose a value.
		return getInt(TAG_USER_SCREEN_TIME_OUT, DEFAULT_USER_SCREEN_TIME_OUT);
	}
	
    public boolean setPhoneDeviceId(String value) { 
		return putString(TAG_PHONE_DEVICE_ID, value)>0;
	}
	
	public String getPhoneDeviceId() { 
		return getString(TAG_PHONE_DEVICE_ID, null);
	}
	
	public boolean setReadStyleParam(int index, int textColor, int bgColor) {
		// The three writes are chained with &&, so a failed style write skips both color writes,
		// and a failed text color skips the background.
		return putInt(TAG_READ_STYLE, index)>0
				&&putInt(TAG_READ_COLOR_TEXT, textColor) > 0
				&& putInt(TAG_READ_COLOR_BG, bgColor) > 0;
	}
	
	public boolean setReadStyle(int index) {
		return putInt(TAG_READ_STYLE, index)>0;
	}
	
	public int getReadStyle() {
		// Falls back to 6, the same style reset() writes.
		return getInt(TAG_READ_STYLE, 6);
	}
	
	public boolean setUserReadStyle(int index) {
		return putInt(TAG_USER_READ_STYLE, index)>0;
	}
	
	public int getUserReadStyle() {
		// Returns -1 when the user never picked a style of their own.
		return getInt(TAG_USER_READ_STYLE, -1);
	}
	
	/**
	 * 设置签到状态
	 */
	public boolean setSignedin(String value,String signedState) {
		// The first argument is the key itself. An empty state is refused without writing, and
		// getSignedin falls back to TAG_DEFAULT_SIGNEDIN.
		if(TextUtils.isEmpty(signedState))
			return false;
		boolean b = putString(value, signedState)>0;
		return b?true:false;
	}
	
	/**
	 * 获取签到状态
	 */
	public String getSignedin(String value) {
		return getString(value, TAG_DEFAULT_SIGNEDIN);
	}
	
	/**
	 * 根据 请求接口 存储url
	 */
	public boolean setUrlByPageTag(String pagetag,String url) {
		// The page tag is used as the key, and an empty tag is refused. A null url reaches
		// putString, which sends null selection arguments.
		if(TextUtils.isEmpty(pagetag))
			return false;
		boolean b = putString(pagetag, url)>0;
		return b?true:false;
	}
	
	/**
	 * 获取url
	 */
	public String getUrlByPageTag(String pagetag) {
		return getString(pagetag, null);
	}
	
	
	/**
	 * 存储 oboshow 和 topshow 状态
	 */
	public boolean setRankLastState(String manual,int state) {
		// -1 is refused because getRankLastState uses -1 to mean nothing is stored.
		if(state==-1)
			return false;
		boolean b = putInt(manual, state)>0;
		return b?true:false;
	}
	
	/**
	 * 得到 oboshow 和 topshow 状态
	 */
	public int getRankLastState(String manual) {
		return getInt(manual, -1);
	}
	
	/**
	 * 存储 更新模式
	 */
	public boolean setRankOrgiginalLastState(String manual,String state) {
		if(TextUtils.isEmpty(state))
			return false;
		// Stored under the caller's key plus _type, so manual "top" uses top_type.
		boolean b = putString(manual+"_type", state)>0;
		return b?true:false;
	}
	
	/**
	 * 得到 更新模式
	 */
	public String getRankOrgiginalLastState(String manual) {
		return getString(manual+"_type", null);
	}
	
	/**
	 * 用于验证码、绑定设置返回msisdn设置。
	 * @param value
	 * @param userphonenumber
	 * @return
	 */
	public boolean setUserPhoneNum(String value,String userphonenumber) {
		// Caller-supplied key. An empty number is refused, and getUserPhoneNum returns
		// TAG_DEFAULT_USER_PHONENUM when the key is absent.
		if(TextUtils.isEmpty(userphonenumber))
			return false;
		boolean b = putString(value, userphonenumber)>0;
		return b?true:false;
	}
	
	/**
	 * 获取用户手机号码
	 */
	public String getUserPhoneNum(String value) {
		return getString(value, TAG_DEFAULT_USER_PHONENUM);
	}
	
	/**
	 * 设置刷新状态
	 */
	public boolean setRefreshState(int state) {
		// Int entry under tag_default_refresh itself. The long overload below uses
		// tag_default_refresh_<key>, so the two never overlap.
		int value = putInt(TAG_DEFAULT_REFRESH, state);
		return value>0;
	}
	/**
	 * 获取刷新状态
	 */
	public int getRefreshState() {
		// Falls back to TAG_DEFAULT_REFRESH_STATE (1).
		return getInt(TAG_DEFAULT_REFRESH, TAG_DEFAULT_REFRESH_STATE);
	}
	
	/**
	 * 设置验证码刷新状态
	 * 备注：提示语已经是用Setting.刷新语，此处verity_code指：倒计时。
	 */
	public boolean setVerityCodeRefreshState(int state) {
		int value = putInt(TAG_DEFAULT_VERITY_CODE_REFRESH, state);
		return value>0;
	}
	/**
	 * 获取验证码刷新状态
	 */
	public int getVerityCodeRefreshState() {
		// Int entry without a suffix. setVerityCodeRefreshState(String, int) keeps separate
		// per-key entries.
		return getInt(TAG_DEFAULT_VERITY_CODE_REFRESH, TAG_DEFAULT_REFRESH_STATE);
	}
	
	/**
	 * 设置密码提交刷新状态
	 */
	public boolean setPSWCommitRefreshState(int state) {
		int value = putInt(TAG_DEFAULT_PSW_COMMIT_REFRESH, state);
		return value>0;
	}
	/**
	 * 获取密码提交刷新状态
	 */
	public int getPSWCommitRefreshState() {
		return getInt(TAG_DEFAULT_PSW_COMMIT_REFRESH, TAG_DEFAULT_REFRESH_STATE);
	}
	
	/**
	 * 设置注册次数
	 */
	public boolean setRegistTimes(int times) {
		int value = putInt(TAG_DEFAULT_REGIST_TIMES, times);
		return value>0;
	}
	/**
	 * 获取注册次数
	 */
	public int getRegistTimes() {
		// Returns TAG_DEFAULT_TIMES (0) when no registration count is stored.
		return getInt(TAG_DEFAULT_REGIST_TIMES, TAG_DEFAULT_TIMES);
	}
	
	/**
	 * 设置忘记密码提交次数
	 */
	public boolean setForgetPSWCommitTimes(int times) {
		int value = putInt(TAG_DEFAULT_FORGET_PSW_COMMIT_TIMES, times);
		return value>0;
	}
	/**
	 * 获取忘记密码提交次数
	 */
	public int getForgetPSWCommitTimes() {
		return getInt(TAG_DEFAULT_FORGET_PSW_COMMIT_TIMES, TAG_DEFAULT_TIMES);
	}
	
	/**
	 * 第一次注册的时间
	 */
	public boolean setFirstRegistTime(long time){
		return putLong(TAG_DEFAULT_FIRST_REGIST_TIME, time)>0;
	}
	/**
	 * 第一次注册的系统当前时间
	 */
	public long getFirstRegistTime() {
		// Absent reads as 1, not 0. Any elapsed-time check against this sees a very old first
		// registration.
		return getLong(TAG_DEFAULT_FIRST_REGIST_TIME, 1L);
	}
	
	
	/**
	 * 用户上一次登入时间（联网成功）
	 */
	public boolean setLastLoginTime(long time){
		// Keyed per DataCache user id appended directly, e.g. TAG_LAST_LOGIN_TIMEu1, so each
		// account keeps its own time.
		return putLong(TAG_LAST_LOGIN_TIME+DataCache.getInstance().getUserID(), time)>0;
	}
	/**
	 * 用户上一次登入时间（联网成功）
	 */
	public long getLastLoginTime() {
		// Zero when the current user has no stored login time.
		return getLong(TAG_LAST_LOGIN_TIME+DataCache.getInstance().getUserID(), 0);
	}
	
	/**
	 * 用户上一次评论时间（用户推送到服务器上）
	 */
	public boolean setLastCommentTime(long time){
		return putLong(TAG_LAST_COMMENT_TIME+DataCache.getInstance().getUserID(), time)>0;
	}
	/**
	 * 用户上一次评论时间（用户推送到服务器上）
	 */
	public long getLastCommentTime() {
		return getLong(TAG_LAST_COMMENT_TIME+DataCache.getInstance().getUserID(), 0);
	}
	
	/**
	 * 用户上一次消费时间（成功）
	 */
	public boolean setLastConsumeTime(long time){
		return putLong(TAG_LAST_CONSUME_TIME+DataCache.getInstance().getUserID(), time)>0;
	}
	/**
	 * 用户上一次消费时间（成功）
	 */
	public long getLastConsumeTime() {
		return getLong(TAG_LAST_CONSUME_TIME+DataCache.getInstance().getUserID(), 0);
	}
	
	/**
	 * 是否第一次进入阅读页
	 */
	public void setIsFirstInBook(boolean isFirst) {
		// The update count is discarded, so callers cannot tell whether the flag was written.
		putBoolean(TAG_IS_FIRST_IN_BOOK, isFirst);
	}
	/**
	 * 是否第一次进入阅读页
	 */
	public boolean getIsFirstInBook() {
		// Absent reads as true, so the first visit counts as first until the setter stores false.
		return getBoolean(TAG_IS_FIRST_IN_BOOK, true);
	}
	/**
	 * 用户上一次阅读时间（阅读界面启动）
	 */
	public boolean setLastReadTime(long time){
		return putLong(TAG_LAST_READ_TIME+DataCache.getInstance().getUserID(), time)>0;
	}
	/**
	 * 用户上一次阅读时间
	 */
	public long getLastReadTime() {
		return getLong(TAG_LAST_READ_TIME+DataCache.getInstance().getUserID(), 0);
	}
	/**
	 * 用户上一次分享时间（分享）
	 */
	public boolean setLastShareTime(long time){
		return putLong(TAG_LAST_SHARE_TIME+DataCache.getInstance().getUserID(), time)>0;
	}
	/**
	 * 用户上一次分享时间
	 */
	public long getLastShareTime() {
		return getLong(TAG_LAST_SHARE_TIME+DataCache.getInstance().getUserID(), 0);
	}
	/**
	 * 第一次提交密码的时间
	 */
	public boolean setFirstPSWTime(long time){
		return putLong(TAG_DEFAULT_FIRST_PSW_TIME, time)>0;
	}
	/**
	 * 第一次提交密码的系统当前时间
	 */
	public long getFirstPSWTime() {
		// Like getFirstRegistTime, absent reads as 1 rather than 0.
		return getLong(TAG_DEFAULT_FIRST_PSW_TIME, 1L);
	}
	/**
	 * 设置刷新状态
	 */
	public boolean setRefreshState(String key,long time) {
		// Long-valued and keyed tag_default_refresh_<key>, so key "sms" uses
		// tag_default_refresh_sms.
		return putLong(TAG_DEFAULT_REFRESH + "_" + key, time)>0;
	}
	/**
	 * 获取刷新状态
	 */
	public long getRefreshState(String key) {
		// The int fallback 1 widens to 1L.
		return getLong(TAG_DEFAULT_REFRESH + "_" + key, TAG_DEFAULT_REFRESH_STATE);
	}
	
	/**
	 * 设置验证码刷新状态
	 * 备注：提示语已经是用Setting.刷新语，此处verity_code指：倒计时。
	 */
	public boolean setVerityCodeRefreshState(String key,int state) {
		// Per-key int entry, e.g. key "bind" gives tag_default_verity_code_refresh_bind.
		int value = putInt(TAG_DEFAULT_VERITY_CODE_REFRESH + "_" + key, state);
		return value>0;
	}
	/**
	 * 获取验证码刷新状态
	 */
	public int getVerityCodeRefreshState(String key) {
		return getInt(TAG_DEFAULT_VERITY_CODE_REFRESH + "_" + key, TAG_DEFAULT_REFRESH_STATE);
	}
	
	/**
	 * 设置手机绑定已获取验证码的次数
	 */
	public boolean setBandPhoneNumTime(int times) {
		int value = putInt(TAG_DEFAULT_PHONENUM_BIND_TIME, times);
		return value>0;
	}
	/**
	 * 获取手机绑定已获取验证码的次数
	 */
	public int getBandPhoneNumTime() {
		// Zero when no codes have been requested for phone binding.
		return getInt(TAG_DEFAULT_PHONENUM_BIND_TIME, TAG_DEFAULT_TIMES);
	}
	/**
	 * 设置邮箱绑定已获取验证码的次数
	 */
	public boolean setBandEmailTime(int times) {
		int value = putInt(TAG_DEFAULT_EMAIL_BIND_TIME, times);
		return value>0;
	}
	/**
	 * 获取邮箱绑定已获取验证码的次数
	 */
	public int getBandEmailTime() {
		return getInt(TAG_DEFAULT_EMAIL_BIND_TIME, TAG_DEFAULT_TIMES);
	}
	/**
	 * 首次手机绑定的系统当前时间
	 */
	public boolean setBindPhoneNumFirstTime(long time){
		return putLong(TAG_DEFAULT_FIRST_PHONENUM_BIND_TIME, time)>0;
	}
	/**
	 *首次手机绑定的系统当前时间
	 */
	public long getBindPhoneNumFirstTime() {
		// Absent reads as 1, like the other first-time getters.
		return getLong(TAG_DEFAULT_FIRST_PHONENUM_BIND_TIME, 1L);
	}
	/**
	 * 首次邮箱绑定的系统当前时间
	 */
	public boolean setBindEmailFirstTime(long time){
		return putLong(TAG_DEFAULT_FIRST_EMAIL_BIND_TIME, time)>0;
	}
	/**
	 * 首次邮箱绑定的系统当前时间
	 */
	public long getBindEmailFirstTime() {
		return getLong(TAG_DEFAULT_FIRST_EMAIL_BIND_TIME, 1L);
	}
	
	
	/**
	 * 设置字体大小
	 * @param size
	 */
	public boolean setReadTextSize(int size) {
		return putInt(TAG_READ_TEXT_SIZE, size)>0;
	}
	
	/**
	 * 获取字体大小
	 */
	public int getReadTextSize() {
		// Stored sizes under 14 are replaced with 18. reset() writes DEFAULT_FONT_POSITION (8),
		// which reads back as 18, while a stored 20 is returned unchanged.
		int size = getInt(TAG_READ_TEXT_SIZE, 18);
		if(size < 14){
			size = 18;
		}
		return size;
	}
	
	public boolean setReadLineSpaceType(float size) {
		return putFloat(TAG_READ_LINE_SPACE_TYPE, size)>0;
	}
	
	public float getReadLineSpaceType() {
		float size = 0.5f;
		// Any exception from the float read yields 0.5, the same value reset() writes.
		try{
			size = getFloat(TAG_READ_LINE_SPACE_TYPE, 0.5f);
		}catch(Exception e){
			size = 0.5f;
		}
		return size;
	}
	
	public boolean setReadScrollPattern(int scrollPattern) {
		return putInt(TAG_READ_SCROLL_PATTERN, scrollPattern)>0;
	}
	
	public int getReadScrollPattern() {
		// Zero when absent, matching reset().
		int scrollPattern = getInt(TAG_READ_SCROLL_PATTERN, 0);
		return scrollPattern;
	}
	

	
	public boolean setReadScrollTime(int  scrollTime) {
		return putInt(TAG_READ_SCROLL_TIME,  scrollTime)>0;
	}
	
	public int getReadScrollTime() {
		int scrollTime = getInt(TAG_READ_SCROLL_TIME, 0);
		return scrollTime;
	}
	
	public boolean setReadTurnPageType(int pageType) {
		return putInt(TAG_READ_TURN_PAGE_TYPE, pageType)>0;
	}
	
	public int getReadTurnPageType() {
		// Falls back to 3, the page-turn type reset() also writes.
		int pageType = getInt(TAG_READ_TURN_PAGE_TYPE, 3);
		return pageType;
	}
	
	public boolean setReadTextColor(int textColor) {
		return putInt(TAG_READ_COLOR_TEXT, textColor)>0;
	}
	
	public int getReadTextColor() {
		// The fallback 0xff000000 is the Android ARGB int for opaque black text.
		int textColor = getInt(TAG_READ_COLOR_TEXT, 0xff000000);
		return textColor;
	}
	
	public int getReadSeflTextColor() {
		// The custom text color falls back to opaque black, independent of the current style
		// color.
		int color = getInt(TAG_READ_SELF_COLOR_TEXT, 0xff000000);
		return color;
	}
	
	public boolean setReadSeflTextColor(int textColor) {
		return putInt(TAG_READ_SELF_COLOR_TEXT, textColor) > 0;

	}
	
	
	public boolean setReadSeflBgColor(int bgColor) {
		return putInt(TAG_READ_SELF_COLOR_BG, bgColor)>0;
	}
	
	public int getReadSeflBgColor() {
		// The fallback 0xffffffff is opaque white, the custom background default.
		int bgColor = getInt(TAG_READ_SELF_COLOR_BG, 0xffffffff);
		return bgColor;
	}
	
	public boolean setReadBgColor(int bgColor) {
		return putInt(TAG_READ_COLOR_BG, bgColor)>0;
	}
	
	public int getReadBgColor() {
		// Opaque white when absent, as reset() writes.
		int bgColor = getInt(TAG_READ_COLOR_BG, 0xffffffff);
		return bgColor;
	}
	
	public boolean setVolumeControl(boolean open) {
		return putBoolean(TAG_READ_VOLUME_CONTROL, open)>0;
	}
	
	public boolean getVolumeControl() {
		// Absent reads as true, so volume-key page turning starts enabled.
		return getBoolean(TAG_READ_VOLUME_CONTROL, true);
	}
	
	public boolean setCartoonPlaySpeed(long cartoonPlaySoeed) {
		return putLong(TAG_CARTOON_PLAY_SPEED, cartoonPlaySoeed)>0;
	}
	
	public long getCartoonPlaySpeed() {
		// Falls back to CARTOON_PLAY_SPEED_DEFAULT (3000) when unset.
		long cartoonPlaySoeed = getLong(TAG_CARTOON_PLAY_SPEED, CARTOON_PLAY_SPEED_DEFAULT);
		return cartoonPlaySoeed;
	}
	
	/**
	 * 杂志字体大小
	 * @param size
	 */
	public boolean setMagazineReadTextSize(int size) {
		return putInt(TAG_MAGAZINESE_READ_TEXT_SIZE, size)>0;
	}
	
	/**
	 * 获取杂志字体大小
	 */
	public int getMagazineReadTextSize() {
		// Unlike getReadTextSize there is no lower bound, so the 8 written by reset() comes back
		// as 8.
		int size = getInt(TAG_MAGAZINESE_READ_TEXT_SIZE, DEFAULT_FONT_POSITION);
		return size;
	}
	

	public boolean setMagazineReadTextColor(int textColor) {
		return putInt(TAG_MAGAZINESE_READ_TEXT_COLOR, textColor)>0;
	}
	
	public int getMagazineReadTextColor() {
		int textColor = getInt(TAG_MAGAZINESE_READ_TEXT_COLOR, 0xff000000);
		return textColor;
	}
	
	public boolean setMagazineReadBGColor(int bgColor) {
		return putInt(TAG_MAGAZINESE_READ_BG_COLOR, bgColor)>0;
	}
	
	public int getMagazineReadBGColor() {
		int bgColor = getInt(TAG_MAGAZINESE_READ_BG_COLOR, 0xffffffff);
		return  bgColor;
	}
	
	public boolean setMagazineReadStyle(int style) {
		return putInt(TAG_MAGAZINESE_READ_STYLE, style)>0;
	}
	
	public int getMagazineReadStyle() {
		// Falls back to 3, the magazine style reset() writes.
		int style = getInt(TAG_MAGAZINESE_READ_STYLE, 3);
		return style;
	}
	
	public boolean setReadLight(int light) {
		return putInt(TAG_READ_LIGHT, light)>0;
	}
	
	public int getReadLight() {
		// Falls back to 50, the brightness reset() writes.
		int light = getInt(TAG_READ_LIGHT, 50);
		return light;
	}
	
	public boolean setUseSystemBrightness(boolean b) {
		return putBoolean(TAG_USE_SYSTEM_BRIGHTNESS, b)>0;
	}
	
	public boolean getUseSystemBrightness() {
		// Absent reads as true, so the reader follows system brightness until the user opts out.
		return getBoolean(TAG_USE_SYSTEM_BRIGHTNESS, true);
	}
	
	public boolean initBuiltIn() {
		return putBoolean(TAG_BUILT_IN_INIT, true)>0;
	}
	
	public boolean isInitBuiltIn() {
		// False until initBuiltIn has stored true.
		return getBoolean(TAG_BUILT_IN_INIT, false);
	}
	
	public boolean setSettingBuy(boolean isBuy) {
		return putBoolean(TAG_SETTING_BUY, isBuy)>0;
	}
	
	public boolean getSettingBuy() {
		return getBoolean(TAG_SETTING_BUY, true);
	}
	
	/**
	 * 设置支付方式
	 * @param payMode
	 */
	public boolean setPayMode(int payMode) {
		return putInt(TAG_PAY_MODE, payMode)>0;
	}
	
	public int getPayMode() {
		// Falls back to PAY_MOBILE_FEE (0). reset() instead writes 0 or 1 depending on the client
		// check.
		return getInt(TAG_PAY_MODE, PAY_MOBILE_FEE);
	}
	
	public boolean setStartView(int val) {
		return putInt(TAG_START_VIEW, val)>0;
	}
	/**
	 * 获取开始界面
	 */
	public int getStartView() {
		// Falls back to START_VIEW_CITY.
		return getInt(TAG_START_VIEW, START_VIEW_CITY);
	}
	
	/**
	 * 设置自动登录
	 * @param isAutoLogin
	 */
	public boolean setAutoLogin(boolean isAutoLogin) {
		return putBoolean(TAG_AUTO_LOGIN, isAutoLogin)>0;
	}
	
	public boolean isAutoLogin() {
		// Absent reads as false, so automatic login is off until setAutoLogin(true).
		return getBoolean(TAG_AUTO_LOGIN, false);
	}
	
	/**
	 * 精对平台、精对消息中心是否显示过红点
	 * @return
	 */
	public boolean hadNewsNewTip(){
		// When the dot is not yet marked shown, the first call only records the current time and
		// returns false. Later calls measure whole days from that time to the current day and mark
		// the dot shown once more than one day has passed. Once marked, every call returns true
		// without further checks.
		boolean isS=getBoolean(TAG_NEWS_NEW_TIP, false);
		//若红点已经显示，则不再处理
		if(!isS){
			long hasS=getNewsNewTime();
			if(hasS!=0){//若已经创建了红点，且没有显示
	            Calendar now = Calendar.getInstance();//new一个Calendar
	            now.setTime(new Date());//把当前时间赋给Calendar对象
			    // Calendar.HOUR is the 12-hour field, so a time after noon is moved to noon, not
			    // midnight. MILLISECOND is not cleared.
			    now.set(Calendar.HOUR, 0);
			    now.set(Calendar.MINUTE, 0);
			    now.set(Calendar.SECOND, 0);
	            // Integer division truncates. Stored at 10:00 on day D, a call at 09:00 on D+2
	            // measures from 00:00 on D+2: 1 day 14 hours gives 1, not >1, so false. At 15:00
	            // on D+3 it measures from 12:00: 3 days 2 hours gives 3, so true.
	            int num=(int) ((now.getTimeInMillis()-hasS) / (1000*3600*24));
	            if(num>1){//前天以前显示小红点
	            	isS=true;
	            	setNewsNewHadTip();
	            }
			}else{//若还没有创建
				// A zero stored time means no dot has been created yet. This starts the clock and
				// leaves the result false.
				setNewsNewTime(System.currentTimeMillis());
			}
		}
		return isS;
	}
	
	/**
	 * 设置已显示过新闻红点（标记TAG_NEWS_NEW_TIP为true）
	 */
	public boolean setNewsNewHadTip(){
		// Stores true through setBoolean. hadNewsNewTip then returns true without checking dates.
		return setBoolean(TAG_NEWS_NEW_TIP, true);
	}
	/**
	 * 与TAG_NEWS_NEW_TIME_TIP关联，指首次弹出时间
	 */
	public long getNewsNewTime(){
		// Zero means hadNewsNewTip has not recorded a first time.
		return getLong(TAG_NEWS_NEW_TIME_TIP, 0);
	}
	public boolean setNewsNewTime(long time){
		return putLong(TAG_NEWS_NEW_TIME_TIP, time)>0;
	}
	
	/**
	 * 初始化状态
	 */
	public boolean reset() {
		// Writes the default settings in two && chains and returns true only if both chains
		// finished. The guide flags at the end are written whatever the result.
		boolean result = false;
		// Short-circuit evaluation means the first write that changes no row stops all later
		// writes in this chain, leaving those keys unchanged.
		boolean defaultsSet = putInt(TAG_THEME, 1)>0
			&&putBoolean(TAG_VOICE, true)>0
			&&putBoolean(TAG_BUY_AND_DOWNLOAD, true)>0
			&&putBoolean(TAG_SYS_MSG, true)>0
			&&putBoolean(TAG_AUTO_BUY_NEXT_CHAPTER, false)>0
			&&putBoolean(TAG_HELP_TIP, true)>0
			&&putBoolean(TAG_HELP_BOOK_TIP, true)>0
			&&putBoolean(TAG_HELP_READ_TIP, true)>0
			&&putBoolean(TAG_SHAKE_STATUS, false)>0
			&&putInt(TAG_READ_STYLE, 6)>0
			&&putInt(TAG_READ_TEXT_SIZE, DEFAULT_FONT_POSITION)>0
			&&putFloat(TAG_READ_LINE_SPACE_TYPE, 0.5f)>0
			&&putInt(TAG_READ_SCROLL_PATTERN, 0)>0
			&&putInt(TAG_READ_SCROLL_TIME, 0)>0
			&&putInt(TAG_READ_TURN_PAGE_TYPE, 3)>0
			&&putInt(TAG_READ_COLOR_TEXT, 0xff000000)>0
			&&putInt(TAG_READ_COLOR_BG, 0xffffffff)>0
			&&putBoolean(TAG_READ_VOLUME_CONTROL, true)>0
			&&putBoolean(TAG_HELP_BOOK_INFP_TIP, true)>0
			&&putInt(TAG_READ_LIGHT, 50)>0
			&&putString(SHOW_UPDATE_AGAIN, "")>0
			&&putInt(TAG_MAGAZINESE_READ_TEXT_SIZE, DEFAULT_FONT_POSITION)>0
			&&putInt(TAG_MAGAZINESE_READ_STYLE, 3)>0
			&&putInt(TAG_MAGAZINESE_READ_BG_COLOR, 0xffffffff)>0
			&&putInt(TAG_MAGAZINESE_READ_TEXT_COLOR, 0xff000000)>0;
		int payMode;
		// Payment mode is 0 (PAY_MOBILE_FEE) when ClientInfoUtil.isClientCtwap reports true for
		// this context, otherwise 1 (PAY_READ_POINT).
		if (ClientInfoUtil.isClientCtwap(context)) {
			payMode = 0;
		} else {
			payMode = 1;
		}
		// Runs only when every write in the first chain succeeded. Here too the first failing
		// write skips the rest.
		if (defaultsSet
			&&putInt(TAG_PAY_MODE, payMode)>0
			&&putInt(TAG_START_VIEW, START_VIEW_CITY)>0
			&& putBoolean(TAG_SETTING_BUY, true)>0
			&&putInt(TAG_ANIM_TYPE, 0)>0
			&&putBoolean(TAG_VOLUME_BUT, true)>0
			&&putInt(TAG_AUTO_DELAYED, 3)>0
			&&putBoolean(TAG_SERVICE_AGREEMENT_TERMS, false)>0
			&&putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_BOOK, false)>0
			&&putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_MAGAZINE, false)>0
			&&putBoolean(TAG_SHOW_HEPL_CONTENT_TYPE_CARTOON, false)>0
			&&putBoolean(TAG_HELP_VOICE_TIP, true)>0
			&&putBoolean(TAG_HELP_USER_CENTER_TIP, true)>0
			&&putBoolean(TAG_HELP_CHANNEL_TIP, true)>0
			&&putBoolean(TAG_HELP_READ_BOOK_TIP, true)>0
			&&putBoolean(TAG_HELP_READ_CARTOON_TIP, true)>0
			&&putBoolean(TAG_HELP_READ_MAGAZINE_TIP, true)>0
			&&putBoolean(TAG_SHOW_HELP, false)>0
			&&putString(TAG_SETTING_LANGUAGE,"-1")>0
			&&putBoolean(TAG_PERSON_INFO_VIEW_BG, true)>0
			&&putBoolean(TAG_NEED_SHOW_LONG_TIME_REMIND_VIEW, true)>0
			&&putString(TAG_LONG_TIME_REMIND_DELAY_TIME, "45")>0
			&&putBoolean(TAG_STATUS_AUTO_SET_NIGHT, true)>0
			&&putInt(TAG_AUTO_SET_NIGHT_TIME, 22*60)>0
			&&putBoolean(TAG_GRAVITY_GRID_ENABLED, false)>0
			){
			result = true;
		}
		// These five guide flags are set to true unconditionally and their results are ignored, so
		// they do not affect the returned value.
		setHelpBookshelf(true);
		setHelpBookCity(true);
		setHelpRanking(true);
		setHelpChannel(true);
		setHelpUserCenter(true);
		return result;
	}
	
	/**
	 * 是否已经同意服务条款
	 */
	public boolean hasComfirmServiceTerms() {
		// False until comfirmServiceTerms stores true. reset() does not touch this key.
		return getBoolean(TAG_SERVICE_TERMS, false);
	}
	
	/**
	 * 同意服务条款
	 */
	public boolean comfirmServiceTerms() {
		return putBoolean(TAG_SERVICE_TERMS, true)>0;
	}
	
	/**
	 * 是否已经同意协议条款
	 */
	public boolean hasComfirmServiceAgreementTerms() {
		// reset() writes false here, so a reset clears an earlier agreement.
		return getBoolean(TAG_SERVICE_AGREEMENT_TERMS, false);
	}
	
	/**
	 * 同意协议条款
	 */
	public boolean comfirmServiceAgreementTerms() {
		return putBoolean(TAG_SERVICE_AGREEMENT_TERMS, true)>0;
	}
	
	/**
	 * 获取包月时间戳
	 */
	public String getTimestampFigureBook() {
		// A stored stamp is returned only while the catalog file exists; without the file the
		// result is TIMESTAMP_DEFAULT.
		if(!FileUtil.isFileExists(Constants.FILE_CATALOG_FIGURE_BOOK)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_FIGURE_BOOK, TIMESTAMP_DEFAULT);
	}
	
	/**
	 * 保存包月时间戳
	 */
	public boolean setTimestampFigureBook(String timestamp) {
		// Empty or null stamps are refused, so an existing stamp is never overwritten with blank
		// text.
		if(TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_FIGURE_BOOK, timestamp)>0;
	}
	
	/**
	 * 获取图书时间戳
	 */
	public String getTimestampBook() {
		// Same rule for books: a missing catalog file gives fourteen zeros regardless of what is
		// stored.
		if(!FileUtil.isFileExists(Constants.FILE_CATALOG_BOOK)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_BOOK, TIMESTAMP_DEFAULT);
	}
	
	/**
	 * 保存图书时间戳
	 */
	public boolean setTimestampBook(String timestamp) {
		if(TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_BOOK, timestamp)>0;
	}
	
	/**
	 * 获取连载时间戳
	 */
	public String getTimestampSerial() {
		// Serial stamps follow the catalog-file check used by the other timestamp getters.
		if(!FileUtil.isFileExists(Constants.FILE_CATALOG_SERIAL)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_SERIAL, TIMESTAMP_DEFAULT);
	}
	
	/**
	 * 保存连载时间戳
	 */
	public boolean setTimestampSerial(String timestamp) {
		if(TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_SERIAL, timestamp)>0;
	}
	
	/**
	 * 获取杂志时间戳
	 */
	public String getTimestampMagazine() {
		// Magazine stamp, gated by its own catalog file.
		if(!FileUtil.isFileExists(Constants.FILE_CATALOG_MAGAZINE)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_MAGAZINE, TIMESTAMP_DEFAULT);
	}
	
	/**
	 * 保存杂志时间戳
	 */
	public boolean setTimestampMagazine(String timestamp) {
		if(TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_MAGAZINE, timestamp)>0;
	}
	
	/**
	 * 获取漫画时间戳
	 */
	public String getTimestampCartoon() {
		// Cartoon stamp, gated by its own catalog file.
		if(!FileUtil.isFileExists(Constants.FILE_CATALOG_CARTOON)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_CARTOON, TIMESTAMP_DEFAULT);
	}
	
	/**
	 * 保存漫画时间戳
	 */
	public boolean setTimestampCartoon(String timestamp) {
		if(TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_CARTOON, timestamp)>0;
	}
	
	/**
	 * 获取地市时间戳
	 */
	public String getTimestampArea() {
		// Area stamp, gated by its own catalog file.
		if(!FileUtil.isFileExists(Constants.FILE_CATALOG_AREA)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_AREA, TIMESTAMP_DEFAULT);
	}
	
	/**
	 * 保存地市时间戳
	 */
	public boolean setTimestampArea(String timestamp) {
		if(TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_AREA, timestamp)>0;
	}
	
	/**
	 * 获取听书时间戳
	 */
	public String getTimestampAudio() {
		// Audio stamp, gated by its own catalog file.
		if(!FileUtil.isFileExists(Constants.FILE_CATALOG_AUDIO)) {
			return TIMESTAMP_DEFAULT;
		}
		return getString(TAG_TIMESTAMP_AUDIO, TIMESTAMP_DEFAULT);
	}
	
	/**
	 * 保存听书时间戳
	 */
	public boolean setTimestampAudio(String timestamp) {
		if(TextUtils.isEmpty(timestamp))
			return false;
		return putString(TAG_TIMESTAMP_AUDIO, timestamp)>0;
	}
	
	/**
	 * 新浪微博token
	 * @return
	 */
	public String getWeiboSinaToken() {
		return getString(TAG_WEIBO_SINA_TOKEN, null);
	}
	/**
	 * 新浪微博token
	 * @return
	 */
	public boolean setWeiboSinaToken(String token) {
		return putString(TAG_WEIBO_SINA_TOKEN, token)>0;
	}
	/**
	 * 新浪微博token_secret
	 * @return
	 */
	public String getWeiboSinaTokenSecret() {
		return getString(TAG_WEIBO_SINA_TOKEN_SECRET, null);
	}
	/**
	 * 新浪微博token_secret
	 * @return
	 */
	public boolean setWeiboSinaTokenSecret(String token_secret) {
		return putString(TAG_WEIBO_SINA_TOKEN_SECRET, token_secret)>0;
	}
	/**
	 * 新浪微博用户昵称
	 * @return
	 */
	public String getWeiboSinaNickname() {
		return getString(TAG_WEIBO_SINA_NICK, null);
	}
	
	/**
	 * 新浪微博用户昵称
	 * @return
	 */
	public boolean setWeiboSinaNickname(String nickname) {
		return putString(TAG_WEIBO_SINA_NICK, nickname)>0;
	}
	/**
	 * 新浪微博用户ID
	 * @param userId
	 */
	public boolean setWeiboSinaUserId(String userId) {
		return putString(TAG_WEIBO_SINA_USER_ID, userId)>0;
	}
	/**
	 * 新浪微博用户ID
	 * @return
	 */
	public String getWeiboSinaUserId() {
		return getString(TAG_WEIBO_SINA_USER_ID, null);
	}
	
	/**
	 * 腾讯微博token
	 * @return
	 */
	public String getWeiboQqToken() {
		return getString(TAG_WEIBO_QQ_TOKEN, null);
	}
	/**
	 * 腾讯微博token
	 * @return
	 */
	public boolean setWeiboQqToken(String token) {
		return putString(TAG_WEIBO_QQ_TOKEN, token)>0;
	}
	/**
	 * 腾讯微博token_secret
	 * @return
	 */
	public String getWeiboQqTokenSecret() {
		return getString(TAG_WEIBO_QQ_TOKEN_SECRET, null);
	}
	/**
	 * 腾讯微博token_secret
	 * @return
	 */
	public boolean setWeiboQqTokenSecret(String token_secret) {
		return putString(TAG_WEIBO_QQ_TOKEN_SECRET, token_secret)>0;
	}
	
	/**
	 * 腾讯微博用户昵称
	 * @param nickname
	 */
	public boolean setWeiboQqNickname(String nickname) {
		return putString(TAG_WEIBO_QQ_NICK, nickname)>0;
	}
	/**
	 * 腾讯微博用户昵称
	 * @return
	 */
	public String getWeiboQqNickname() {
		return getString(TAG_WEIBO_QQ_NICK, null);
	}
	/**
	 * 腾讯微博用户ID
	 * @param userId
	 */
	public boolean setWeiboQqUserId(String userId) {
		return putString(TAG_WEIBO_QQ_USER_ID, userId)>0;
	}
	/**
	 * 腾讯微博用户ID
	 * @return
	 */
	public String getWeiboQqUserId() {
		return getString(TAG_WEIBO_QQ_USER_ID, null);
	}
	
	public String getQqAccessToken(){
		return getString(TAG_QQ_ACCESS_TOKEN, null);
	}
	
	public boolean setQqAccessToken(String token){
		return putString(TAG_QQ_ACCESS_TOKEN, token)>0;
	}
	
 
	public String getQqOpenId(){
		return getString(TAG_QQ_OPEN_ID, null);
	}
	
	public boolean setQqOpenId(String openId){
		return putString(TAG_QQ_OPEN_ID, openId)>0;
	}
	
	public String getQqUserName(){
		return getString(TAG_QQ_USER_NAME, null);
	}
	
	public boolean setQqUserName(String userName){
		return putString(TAG_QQ_USER_NAME, userName)>0;
	}
	
	
	
	
	/**
	 * 是否分享微博新浪
	 * @return
	 */
	public boolean isShareWeiboSina() {
		// Absent reads as false, so sharing is opt-in.
		return getBoolean(TAG_WEIBO_SINA_SHARE, false);
	}
	/**
	 * 设置是否分享微博新浪
	 * @return
	 */
	public boolean setWeiboSinaShare(boolean isShare) {
		return putBoolean(TAG_WEIBO_SINA_SHARE, isShare)>0;
	}
	
	/**
	 * 是否分享微博腾讯
	 * @return
	 */
	public boolean isShareWeiboQq() {
		return getBoolean(TAG_WEIBO_QQ_SHARE, false);
	}
	/**
	 * 设置是否分享微博腾讯
	 * @return
	 */
	public boolean setWeiboQQShare(boolean isShare) {
		return putBoolean(TAG_WEIBO_QQ_SHARE, isShare)>0;
	}
	
	/**
	 * 用户自定义阅读网址
	 * @return
	 */
	public String getReadSelfDefindNetSite() {
		return getString(TAG_SELF_DEFIND_SITE_READ, null);
	}
	/**
	 * 设置用户自定义阅读网址
	 * @return
	 */
	public boolean setReadSelfDefindNetSite(String netSite) {
		return putString(TAG_SELF_DEFIND_SITE_READ, netSite)>0;
	}
	/**
	 * 用户自定义听书网址
	 * @return
	 */
	public String getVoiceSelfDefindNetSite() {
		return getString(TAG_SELF_DEFIND_SITE_VOICE, null);
	}
	/**
	 * 设置用户自定义听书网址
	 * @return
	 */
	public boolean setVoiceSelfDefindNetSite(String netSite) {
		return putString(TAG_SELF_DEFIND_SITE_VOICE, netSite)>0;
	}
	/**
	 * 用户自定义网址
	 * @return
	 */
	public String getWebSelfDefindNetSite() {
		return getString(TAG_SELF_DEFIND_SITE_WEB, null);
	}
	/**
	 * 设置用户自定义网址
	 * @return
	 */
	public boolean setWebSelfDefindNetSite(String netSite) {
		return putString(TAG_SELF_DEFIND_SITE_WEB, netSite)>0;
	}
	/**
	 * accessToken
	 * @return
	 */
	public String getRenrenAccessToken() {
		return getString(TAG_RENREN_SDK_CONFIG_PROP_ACCESS_TOKEN, null);
	}
	/**
	 * accessToken
	 * @return
	 */
	public boolean setRenrenAccessToken(String accessToken) {
		return putString(TAG_RENREN_SDK_CONFIG_PROP_ACCESS_TOKEN, accessToken)>0;
	}
	
	/**
	 * createTime
	 * @return
	 */
	public String getRenrenCreateTime() {
		return getString(TAG_RENREN_SDK_CONFIG_PROP_CREATE_TIME, null);
	}
	/**
	 * createTime
	 * @return
	 */
	public boolean setRenrenCreateTime(String createTime) {
		return putString(TAG_RENREN_SDK_CONFIG_PROP_CREATE_TIME, createTime)>0;
	}

	public String getRenrenSessionKey() {
		return getString(TAG_RENREN_SDK_CONFIG_PROP_SESSION_KEY, null);
	}

	public boolean setRenrenSessionKey(String sessionKey) {
		return putString(TAG_RENREN_SDK_CONFIG_PROP_SESSION_KEY, sessionKey)>0;
	}

	public String getRenrenSessionSecret() {
		return getString(TAG_RENREN_SDK_CONFIG_PROP_SESSION_SECRET, null);
	}

	public boolean setRenrenSessionSecret(String sessionSecret) {
		return putString(TAG_RENREN_SDK_CONFIG_PROP_SESSION_SECRET, sessionSecret)>0;
	}
	
	public String getRenrenExpireSeconds() {
		return getString(TAG_RENREN_SDK_CONFIG_PROP_EXPIRE_SECONDS, null);
	}

	public boolean setRenrenExpireSeconds(String expireSeconds) {
		return putString(TAG_RENREN_SDK_CONFIG_PROP_EXPIRE_SECONDS, expireSeconds)>0;
	}
	
	public String getRenrenSessionCreateTime() {
		return getString(TAG_RENREN_SDK_CONFIG_PROP_SESSION_CREATE_TIME, null);
	}

	public boolean setRenrenSessionCreateTime(String sessionCreateTime) {
		return putString(TAG_RENREN_SDK_CONFIG_PROP_SESSION_CREATE_TIME, sessionCreateTime)>0;
	}
	
	/**
	 * 得到userid
	 * @return
	 */
	public String getRenrenUserId() {
		return getString(TAG_RENREN_SDK_CONFIG_PROP_USER_ID, null);
	}
	/**
	 * 设置userid
	 * @return
	 */
	public boolean setRenrenUserId(String userId) {
		return putString(TAG_RENREN_SDK_CONFIG_PROP_USER_ID, userId)>0;
	}
	
	/**
	 * 得到username
	 * @return
	 */
	public String getRenrenUserName() {
		return getString(TAG_RENREN_SDK_CONFIG_PROP_USERNAME, null);
	}
	/**
	 * 设置username
	 * @return
	 */
	public boolean setRenrenUserName(String userName) {
		return putString(TAG_RENREN_SDK_CONFIG_PROP_USERNAME, userName)>0;
	}
	/**
	 * 是否分享人人网
	 * @return
	 */
	public boolean isShareRenren() {
		// Absent reads as false, like the other share switches.
		return getBoolean(TAG_RENREN_SHARE, false);
	}
	/**
	 * 设置是否分享人人网
	 * @return
	 */
	public boolean setRenrenShare(boolean isShareRenren) {
		return putBoolean(TAG_RENREN_SHARE, isShareRenren)>0;
	}
	/**
	 * 得到下次提醒更新内容
	 * @return
	 */
	public String getShowUpdateAgain() {
		// A stored time older than seven days or in the future makes this return "". Stored 8 days
		// ago gives 8.0 > 7, so ""; stored 2 days ago returns the saved text. A time of 0 turns
		// the age check off.
		long lastTime = getLong(SHOW_UPDATE_TIME, 0);
		if(lastTime > 0){
			float day = (System.currentTimeMillis() - lastTime) / 86400000f;
			if(day > 7 || day < 0){
				return "";
			}
		}
		return getString(SHOW_UPDATE_AGAIN, "");
	}
	/**
	 * 设置下次提醒更新内容
	 * @return
	 */
	public boolean setShowUpdateAgain(String showUpdate, boolean is_required_update) {
		// Required updates stamp the current time, so the text expires after seven days. Otherwise
		// the time is zeroed and the text never expires. The text is written only if the time
		// write changed a row.
		return ((is_required_update ? putLong(SHOW_UPDATE_TIME,
				System.currentTimeMillis()) > 0 : putLong(SHOW_UPDATE_TIME, 0) > 0)
				&& putString(SHOW_UPDATE_AGAIN, showUpdate) > 0);
	}

	public void setShowUpdateSkipCount(String showUpdate, int count) {
		// One counter per update string, e.g. "v2" uses show_update_skip_countv2. The update count
		// is discarded.
		putInt(SHOW_UPDATE_SKIP_COUNT + showUpdate, count);

	}
	
	public int getShowUpdateSkipCount(String showUpdate) {
		// Returns DEFAULT_UPDATE_SKIP_COUNT (7) for an update string seen for the first time.
		return getInt(SHOW_UPDATE_SKIP_COUNT + showUpdate,
				DEFAULT_UPDATE_SKIP_COUNT);

	}
	
	public void setShowUpdateDate(int date) {
		putInt(SHOW_UPDATE_DATE, date);

	}
	
	public int getShowUpdateDate() {
		// Zero when no date value was stored.
		return getInt(SHOW_UPDATE_DATE , 0);
	}
	
	/**
	 * 获取阅读自定义网址
	 * @return
	 */
	public String getNetSiteRead() {
		return getString(TAG_NET_SITE_READ, null);
	}
	/**
	 * 设置阅读自定义网址
	 * @return
	 */
	public boolean setNetSiteRead(String netSite) {
		return putString(TAG_NET_SITE_READ, netSite)>0;
	}
	/**
	 * 获取听书自定义网址
	 * @return
	 */
	public String getNetSiteVoice() {
		return getString(TAG_NET_SITE_VOICE, null);
	}
	/**
	 * 设置听书自定义网址
	 * @return
	 */
	public boolean setNetSiteVoice(String netSite) {
		return putString(TAG_NET_SITE_VOICE, netSite)>0;
	}
	/**
	 * 获取网页自定义网址
	 * @return
	 */
	public String getNetSiteWeb() {
		return getString(TAG_NET_SITE_WEB, null);
	}
	/**
	 * 设置网页自定义网址
	 * @return
	 */
	public boolean setNetSiteWeb(String netSite) {
		return putString(TAG_NET_SITE_WEB, netSite)>0;
	}
	/**
	 * 获取短信充值状态
	 */
	public int getSMSResultStatus() {
		// Zero when no SMS recharge result is stored.
		return getInt(TAG_SMS_RESULT_STATE, 0);
	}
	
	/**
	 * 设置短信充值状态
	 */
	public boolean setSMSResultStatus(int result) {
		return putInt(TAG_SMS_RESULT_STATE, result)>0;
	}
	
	/**
	 * 保存用户clientId
	 * @param clientId
	 */
	public boolean setClientId(String clientId) {
		return putString(TAG_CLIENT_ID, clientId)>0;
	}

	/**
	 * 获取用户clientId
	 */
	public String getClientId() {
		return getString(TAG_CLIENT_ID, null);
	}
	
	/**
	 * 设置联网状态和登陆方式
	 * @param connectStatus
	 * @param ctwapLogin
	 * @param isVoiceLogin
	 * @param isSmsBuyEnabled
	 * @param phoneDeviceId
	 * @return
	 */
	public boolean setUnConnectStatus(boolean connectStatus, boolean ctwapLogin, 
			boolean isVoiceLogin, boolean isSmsBuyEnabled, String phoneDeviceId) {
		// Five writes in order, stopping at the first that changes no row. Earlier writes stay
		// stored even when false is returned.
		if(putBoolean(TAG_CONNECT_STATUS, connectStatus)>0 &&
				putBoolean(TAG_CTWAP_LOGIN, ctwapLogin)>0 &&
				putBoolean(TAG_VOICE_LOGIN, isVoiceLogin)>0 &&
				putBoolean(TAG_SMS_BUY_ENABLED, isSmsBuyEnabled)>0 &&
				putString(TAG_PHONE_DEVICE_ID,phoneDeviceId)>0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取网络状态
	 * @return ctwap联网状态
	 */
	public boolean getConnectStatus(){
		//默认是联网
		return getBoolean(TAG_CONNECT_STATUS, true);
	}
	
	/**
	 * 设置网络状态
	 * @param connectStatus
	 * @return
	 */
	public boolean setConnectStatus(boolean connectStatus) {
		// Written alone here, while setUnConnectStatus writes it together with the login flags.
		return putBoolean(TAG_CONNECT_STATUS, connectStatus)>0;
	}
	
	
	/**
	 * 获取ctwap登陆网络状态
	 * @return ctwap登陆
	 */
	public boolean getCtwapLogin(){
		//默认是联网
		return getBoolean(TAG_CTWAP_LOGIN, true);
	}
	
	/**
	 * 设置ctwap登陆网络状态
	 * @param connectStatus
	 * @return
	 */
	public boolean setCtwapLogin(boolean connectStatus) {
		return putBoolean(TAG_CTWAP_LOGIN, connectStatus)>0;
	}
	
	/**
	 * 保存耳机bd地址
	 * @param beagleBdaddr
	 * @return
	 */
	public boolean setBeagleBdaddr(String beagleBdaddr) {
		return putString(TAG_BEAGLE_BDADDR, beagleBdaddr)>0;
	}
	
	/**
	 * 获取耳机bd地址
	 * @return 
	 */
	public String getBeagleBdaddr(){
		// Empty string when no headset address is stored.
		return getString(TAG_BEAGLE_BDADDR, "");
	}
	
	/**
	 * 保存耳机pid
	 * @param beaglePID
	 * @return
	 */
	public boolean setBeaglePID(String beaglePID) {
		return putString(TAG_BEAGLE_PID, beaglePID)>0;
	}
	
	/**
	 * 获取耳机pid
	 * @return
	 */
	public String getBeaglePID(){
		return getString(TAG_BEAGLE_PID, "");
	}
	
	
	/**
	 * 语音装载
	 * @param install
	 * @return
	 */
	public boolean setTTSInstall(boolean install) {
		return putBoolean(TAG_VOICE_READER_INSTALL, install)>0;
	}
	
	/**
	 * 获取语音是否装载
	 */
	public boolean getTTSInstall(){
		return getBoolean(TAG_VOICE_READER_INSTALL, false);
	}
	
	
	/**
	 * 设置广告类型
	 * @param type
	 * @return
	 */
	public boolean setAppAdType(int type) {
	    // The type is logged before being stored.
	    LogUtil.e(type+"");
		return putInt(TAG_APP_AD_TYPE, type)>0;
	}
	
	/**
	 * 获取广告类型
	 * @return 
	 */
	public int getAppAdType(){
		// Zero when no ad type is stored.
		return getInt(TAG_APP_AD_TYPE, 0);
	}
	
	/**
	 * 设置听书帮助
	 * @param isHelpTip
	 */
	public boolean setVoiceHelpTip(boolean isHelpTip) {
		return setBoolean(TAG_HELP_VOICE_TIP, isHelpTip);
	}
	
	/**
	 * 听书帮助引导
	 */
	public boolean isVoiceHelpTip() {
		return isBoolean(TAG_HELP_VOICE_TIP);
	}
	
	
	/**
	 * 设置存储标识
	 */
	public boolean setSdcardID(int id) {
		return setInt(TAG_SDCARD_ID, id);
	}
	
	/**
	 * 获取存储标识
	 */
	public int getSdcardID() {
		// Zero when no storage id is stored.
		return getInt(TAG_SDCARD_ID, 0);
	}
	
	/**
	 * 设置是否导入ceb
	 */
	public boolean setImportCEB(boolean isImport) {
		return setBoolean(TAG_IMPORT_CEB_DONE, isImport);
	}
	
	/**
	 * 获取是否导入ceb
	 */
	public boolean isImportCEBDone() {
		// False until setImportCEB(true).
		return getBoolean(TAG_IMPORT_CEB_DONE, false);
	}

	
	/**
	 * 设置背景色
	 */
	public boolean setIsDefaultBG(boolean set) {
		return setBoolean(TAG_PERSON_INFO_VIEW_BG, set);
	}
	
	/**
	 * 获取是否背景色
	 */
	public boolean isDefaultBG() {
		// Absent reads as true, which reset() also writes.
		return getBoolean(TAG_PERSON_INFO_VIEW_BG, true);
	}
	
	/**
	 * 获得排行榜lastname和type
	 */
	public String getRankChannelData() {
		return getString(TAG_RANK_CHANNEL_DATA, null);
	}

	/**
	 * 设置是排行榜pid
	 */
	public boolean setRankChannelData(String value) {
		return putString(TAG_RANK_CHANNEL_DATA, value)>0;
	}
	
	/**
	 * 保存UI语言
	 */
	public String  getSettingLanguage(){
		// Returns "-1" when unset, the same value reset() writes.
		return getString(TAG_SETTING_LANGUAGE, "-1");
	}
	
	/**
	 * 保存UI语言
	 */
	public boolean  setSettingLanguage(String lan){
		return putString(TAG_SETTING_LANGUAGE,lan)>0;
	}
	
	/**
	 * 存储账号和IMSI的对应关系
	 */
	public boolean setUserImsiMap(String userId,String imsi) {
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(imsi)) {
			return false;
		}
		// Both the id and the IMSI must be non-empty. The key is the user id followed by
		// _TAG_USER_IMSI.
		return putString(userId+TAG_USER_IMSI_MAP, imsi)>0;
	}
	/**
	 * 获取IMSI
	 */
	public String getUserImsiMap ( String userId ) {
		if(TextUtils.isEmpty(userId)) {
			// An empty user id returns "" without a provider query.
			return "";
		}
		return getString(userId+TAG_USER_IMSI_MAP, "");
	}
	
	/**
	 * 存储账号和IMSI的对应关系
	 */
	public boolean setAccountImsiMap(String userId,String imsi) {
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(imsi)) {
			return false;
		}
		// Same rules as setUserImsiMap, under the _TAG_ACCOUNT_IMSI_MAP suffix.
		return putString(userId+TAG_ACCOUNT_IMSI_MAP, imsi)>0;
	}
	/**
	 * 获取IMSI
	 */
	public String getAccountImsiMap ( String userId ) {
		if(TextUtils.isEmpty(userId)) {
			// An empty id short-circuits to "".
			return "";
		}
		return getString(userId+TAG_ACCOUNT_IMSI_MAP, "");
	}
	
	/**
	 * 存储账号登陆方式
	 */
	public boolean setUserLoginType(String type) {
		return putString(TAG_USER_LOGIN_TYPE, type)>0;
	}
	
	/**
	 * 保存用户登入账号方式
	 */
	public String getUserLoginType() {
		return getString(TAG_USER_LOGIN_TYPE, null);
	}
	
	/**
	 * 支付账号
	 */
	public boolean setPayAccount(String account) {
		return putString(TAG_PAY_ACCOUNT, account)>0;
	}
	
	public String getPayAccount() {
		// Empty string when no pay account is stored.
		return getString(TAG_PAY_ACCOUNT, "");
	}
	
	/**
	 * 支付金额
	 */
	public boolean setPayMoney(String money) {
		return putString(TAG_PAY_MONEY, money)>0;
	}
	
	public String getPayMoney() {
		return getString(TAG_PAY_MONEY, "");
	}
	
	/**
	 * 支付方式
	 */
	public boolean setPayWay(String way) {
		return putString(TAG_PAY_WAY, way)>0;
	}
	
	public String getPayWay() {
		return getString(TAG_PAY_WAY, "");
	}
	
	/**
	 * 新功能更新标签
	 */
	public boolean setNewFunctionUpdate(String value) {
		return putString(TAG_NEW_FUNCTION_UPDATE, value)>0;
	}
	
	public String getNewFunctionUpdate() {
		return getString(TAG_NEW_FUNCTION_UPDATE, "");
	}
	
	/**
	 * 积分消息通知
	 */
	public boolean setPointMessage(boolean isPointMessage) {
		return putBoolean(TAG_POINT_MESSAGE, isPointMessage)>0;
	}
	
	public boolean isPointMessage() {
		return getBoolean(TAG_POINT_MESSAGE, false);
	}
	
	/**
	 * 是否显示更新软件提示
	 */
	public boolean isShowRemindUpdate() {
		// Absent reads as true, so the update reminder shows until turned off.
		return getBoolean(TAG_SHOW_DIALOG_REMIND_UPDATE, true);
	}
	
	public boolean setShowRemindUpdate(boolean isShow) {
		return putBoolean(TAG_SHOW_DIALOG_REMIND_UPDATE, isShow)>0;
	}
	
	/**
	 * 绑定邮箱状态
	 */
	public boolean setEmailBind(boolean isBind) {
		return putBoolean(TAG_BING_EMAIL_STATE, isBind)>0;
	}
	
	public boolean getEmailBind() {
		return getBoolean(TAG_BING_EMAIL_STATE, false);
	}
	
	/**
	 * 离开阅读页面是否显示提示
	 */
	public boolean setNeedShowExitReadDialog(boolean isShow) {
		return putBoolean(TAG_NEED_SHOW_EXIT_READ_DIALOG, isShow)>0;
	}
	
	public boolean getNeedShowExitReadDialog() {
		// Absent reads as true.
		return getBoolean(TAG_NEED_SHOW_EXIT_READ_DIALOG, true);
	}
	
	/**
	 * 书架引导
	 */
	public boolean setHelpBookshelf(boolean isHelp) {
		return setBoolean(TAG_HELP_BOOK_SHELF, isHelp);
	}
	
	public boolean isHelpBookshelf() {
		// Absent reads as true, and reset() also sets it to true.
		return getBoolean(TAG_HELP_BOOK_SHELF, true);
	}
	
	public boolean setHelpBookshelfItemOnClick(boolean isHelp) {
		return setBoolean(TAG_HELP_BOOK_SHELF_ITEM_ON_CLICK, isHelp);
	}
	
	public boolean isHelpBookshelfItemOnClick() {
		return getBoolean(TAG_HELP_BOOK_SHELF_ITEM_ON_CLICK, true);
	}
	
	/**
	 * 书城引导
	 */
	public boolean setHelpBookCity(boolean isHelp) {
		return setBoolean(TAG_HELP_BOOK_CITY, isHelp);
	}
	
	public boolean isHelpBookCity() {
		return getBoolean(TAG_HELP_BOOK_CITY, true);
	}
	
	/**
	 * 排行榜引导
	 */
	public boolean setHelpRanking(boolean isHelp) {
		return setBoolean(TAG_HELP_RANKING, isHelp);
	}
	
	public boolean isHelpRanking() {
		return getBoolean(TAG_HELP_RANKING, true);
	}
	
	/**
	 * 频道引导
	 */
	public boolean setHelpChannel(boolean isHelp) {
		return setBoolean(TAG_HELP_CHANNEL, isHelp);
	}
	
	public boolean isHelpChannel() {
		return getBoolean(TAG_HELP_CHANNEL, true);
	}
	
	/**
	 * 用户中心引导
	 */
	public boolean setHelpUserCenter(boolean isHelp) {
		return setBoolean(TAG_HELP_USER_CENTER, isHelp);
	}
	
	public boolean isHelpUserCenter() {
		return getBoolean(TAG_HELP_USER_CENTER, true);
	}
	
	/**
	 * 收到礼物时间（按用户区分）
	 */
	public boolean setAcceptGiftTime(String time) {
		// Per-user keys put ClientInfoUtil.getUserID() in front of the tag, unlike the
		// DataCache-based timings that append the id after it.
		return putString(ClientInfoUtil.getUserID()+TAG_ACCEPT_GIFT_TIME, time)>0;
	}
	
	public String getAcceptGiftTime() {
		return getString(ClientInfoUtil.getUserID()+TAG_ACCEPT_GIFT_TIME, "");
	}
	
	/**
	 * 赠送礼物时间（按用户区分）
	 */
	public boolean setGiveGiftTime(String time) {
		return putString(ClientInfoUtil.getUserID()+TAG_GIVE_GIFT_TIME, time)>0;
	}
	
	public String getGiveGiftTime() {
		return getString(ClientInfoUtil.getUserID()+TAG_GIVE_GIFT_TIME, "");
	}
	
	public boolean setGiveGiftNewCount(int count) {
		return putInt(ClientInfoUtil.getUserID()+TAG_GIVE_GIFT_NEW_COUNT, count)>0;
	}
	
	public int getGiveGiftNewCount() {
		// Zero when this user has no new-gift count stored.
		return getInt(ClientInfoUtil.getUserID()+TAG_GIVE_GIFT_NEW_COUNT, 0);
	}
	
	public boolean setAcceptGiftNewCount(int count) {
		return putInt(ClientInfoUtil.getUserID()+TAG_ACCEPT_GIFT_NEW_COUNT, count)>0;
	}
	
	public int getAcceptGiftNewCount() {
		return getInt(ClientInfoUtil.getUserID()+TAG_ACCEPT_GIFT_NEW_COUNT, 0);
	}
	
	/**
	 * 是否需要显示导入ceb提示
	 */
	public boolean setNeedShowImportCEB(boolean isShow) {
		return setBoolean(TAG_NEED_SHOW_IMPORT_CEB, isShow);
	}
	
	public boolean isNeedShowImportCEB() {
		// Absent reads as true.
		return getBoolean(TAG_NEED_SHOW_IMPORT_CEB, true);
	}
	
	/**
	 * 是否显示长时间阅读提示界面
	 */
	public boolean setNeedShowLongTimeRemindView(boolean isShow) {
		return setBoolean(TAG_NEED_SHOW_LONG_TIME_REMIND_VIEW, isShow);
	}
	
	public boolean isNeedShowLongTimeRemindView() {
		// Absent reads as false, but reset() writes true, so after init() this returns true.
		return getBoolean(TAG_NEED_SHOW_LONG_TIME_REMIND_VIEW, false);
	}
	
	/**
	 * 长时间提示延时时间
	 */
	public boolean setLongTimeRemindDelayTime(String time) {
		return setString(TAG_LONG_TIME_REMIND_DELAY_TIME, time);
	}
	
	public String getLongTimeRemindDelayTime() {
		// Stored as the string "45", matching what reset() writes.
		return getString(TAG_LONG_TIME_REMIND_DELAY_TIME, "45");
	}
	
	/**
	 * 是否显示自动切换夜间模式界面
	 */
	public boolean setNeedShowAutoSetNightView(boolean isShow) {
		return setBoolean(TAG_NEED_SHOW_AUTO_SET_NIGHT_VIEW, isShow);
	}
	
	public boolean isNeedShowAutoSetNightView() {
		return getBoolean(TAG_NEED_SHOW_AUTO_SET_NIGHT_VIEW, true);
	}
	
	/**
	 * 自动切换夜间模式状态
	 */
	public boolean setStatusAutoSetNight(boolean isOpen) {
		return setBoolean(TAG_STATUS_AUTO_SET_NIGHT, isOpen);
	}
	
	public boolean isAutoSetNightOpen() {
		return getBoolean(TAG_STATUS_AUTO_SET_NIGHT, true);
	}
	
	/**
	 * 自动切换夜间时间（一天中的分钟数）
	 */
	public boolean setAutoSetNightTime(int time) {
		return setInt(TAG_AUTO_SET_NIGHT_TIME, time);
	}
	
	public int getAutoSetNightTime() {
		// Minutes since midnight: 22*60 = 1320, i.e. 22:00, the same value reset() writes.
		return getInt(TAG_AUTO_SET_NIGHT_TIME, 22*60);
	}
	
	/**
	 * 用户是否首次完成新手引导
	 */
	public boolean setIsFirstFinishFreshMan(boolean isFirst) {
		return setBoolean(TAG_IS_FIRST_FINISH_FRESHMAN, isFirst);
	}
	
	public boolean isFirstFinishFreshMan() {
		// Absent reads as true until setIsFirstFinishFreshMan stores false.
		return getBoolean(TAG_IS_FIRST_FINISH_FRESHMAN, true);
	}
	
	public boolean setRegisterGuide(boolean isRegisterGuide) {
		return setBoolean(TAG_IS_REGISTER_GUIDE, isRegisterGuide);
	}
	
	public boolean isRegisterGuide() {
		return getBoolean(TAG_IS_REGISTER_GUIDE, false);
	}
	
	public boolean setDoMengAppWallClicked(boolean clicked) {
		return setBoolean(TAG_IS_DOMENG_APP_WALL_CLICKED, clicked);
	}
	
	public boolean isDoMengAppWallClicked() {
		return getBoolean(TAG_IS_DOMENG_APP_WALL_CLICKED, false);
	}
	
	/**
	 * 是否上报日志，带内存缓存
	 */
	public boolean setNeedUploadLogs(boolean needUpload) {
		// The memo and the stored flag are updated under sLock, so needUploadLogs cannot run
		// between them. The memo takes the new value even if the write changes no row.
		synchronized (sLock) {
			sNeedUploadLogs = needUpload;
			return setBoolean(TAG_NEED_UPLOAD_LOGS, needUpload);
		}
	}
	
	public boolean needUploadLogs() {
		synchronized (sLock) {
			// After the first read or any setNeedUploadLogs call, the memo answers without a
			// provider query.
			if (sNeedUploadLogs != null) {
				return sNeedUploadLogs;
			}
			sNeedUploadLogs = getBoolean(TAG_NEED_UPLOAD_LOGS, false);
			return sNeedUploadLogs;
		}
	}
	
	
	
	/**
	 * 获数据数据，通过SharedPreferencesProvider读写，getUri参数：0 int，1 String，2 long，3 float
	 * @param key
	 * @param defValue
	 * @return
	 */
	private int getInt(String key, int defValue) {
		// Queries the int URI with the key as selection and the default, formatted as decimal
		// text, as the single selection argument. The projection and sort order are null.
		int value = defValue;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_INT), 
				null, key, new String[]{String.format("%d", defValue)}, null);
		if(cursor != null) {
			try {
				// defValue is kept when the cursor is null, has no rows, or its FIELD_VALUE column
				// is SQL NULL.
				if(cursor.moveToFirst()) {
					if(!cursor.isNull(cursor.getColumnIndex("FIELD_VALUE"))) {
						value = cursor.getInt(cursor.getColumnIndex("FIELD_VALUE"));
					}
				}
			} finally {
				// The cursor is closed in finally, so a read failure cannot leak it.
				cursor.close();
			}
		}
		return value;
	}
	/**
	 * 写入数据
	 * @param key
	 * @param value
	 * @return
	 */
	private int putInt(String key, int value) {
		ContentResolver cr = context.getContentResolver();
		// Sends the key as selection and the value's text as the only selection argument, with an
		// empty ContentValues. The returned row count is what the boolean setters compare with
		// zero.
		return cr.update(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_INT),
				new ContentValues(), key, new String[]{String.format("%d", value)});
	}
	
	/**
	 * 获数据数据
	 * @param key
	 * @param defValue
	 * @return
	 */
	private String getString(String key, String defValue) {
		String value = defValue;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_STRING), 
				null, key, defValue==null?null:new String[]{defValue}, null);
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					if(!cursor.isNull(cursor.getColumnIndex("FIELD_VALUE"))) {
						value = cursor.getString(cursor.getColumnIndex("FIELD_VALUE"));
					}
				}
			} finally {
				cursor.close();
			}
		}
		return value;
	}
	/**
	 * 写入数据
	 * @param key
	 * @param value
	 * @return
	 */
	private int putString(String key, String value) {
		ContentResolver cr = context.getContentResolver();
		// A null value sends null selection arguments, e.g. setUserId(null) passes no arguments
		// with key user_id.
		return cr.update(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_STRING),
				new ContentValues(), key, value==null?null:new String[]{value});
	}
	
	/**
	 * 获数据数据，true存为0，false存为-1
	 * @param key
	 * @param defValue
	 * @return
	 */
	private boolean getBoolean(String key, boolean defValue) {
		// true is encoded as 0 and false as -1. A default of false asks for -1, a stored 0 reads
		// true, and any other stored int, such as 1, reads false.
		int value = getInt(key, defValue?0:-1);
		return value==0;
	}
	/**
	 * 写入数据
	 * @param key
	 * @param value
	 * @return
	 */
	private int putBoolean(String key, boolean value) {
		// Writes 0 for true and -1 for false through the int URI, so boolean keys are ordinary int
		// entries.
		return putInt(key, value?0:-1);
	}

	private long getLong(String key, long defValue) {
		long value = defValue;
		ContentResolver cr = context.getContentResolver();
		// Same query protocol as getInt, on the long URI, with the default rendered by
		// String.valueOf.
		Cursor cursor = cr.query(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_LONG), 
				null, key, new String[]{String.valueOf(defValue)}, null);
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					if(!cursor.isNull(cursor.getColumnIndex("FIELD_VALUE"))) {
						value = cursor.getLong(cursor.getColumnIndex("FIELD_VALUE"));
					}
				}
			} finally {
				cursor.close();
			}
		}
		return value;
	}
	
	private int putLong(String key, long value) {
		ContentResolver cr = context.getContentResolver();
		// The value travels as String.valueOf text in the selection arguments.
		return cr.update(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_LONG),
				new ContentValues(), key, new String[]{String.valueOf(value)});
	}
	
	private float getFloat(String key, float defValue) {
		float value = defValue;
		ContentResolver cr = context.getContentResolver();
		// Float variant: the default is sent as its String.valueOf text, and getReadLineSpaceType
		// guards this call with a catch.
		Cursor cursor = cr.query(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_FLOAT), 
				null, key, new String[]{String.valueOf(defValue)}, null);
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					if(!cursor.isNull(cursor.getColumnIndex("FIELD_VALUE"))) {
						value = cursor.getFloat(cursor.getColumnIndex("FIELD_VALUE"));
					}
				}
			} finally {
				cursor.close();
			}
		}
		return value;
	}
	
	private int putFloat(String key, float value) {
		ContentResolver cr = context.getContentResolver();
		// Written as String.valueOf text, so 0.5f travels as "0.5".
		return cr.update(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_FLOAT),
				new ContentValues(), key, new String[]{String.valueOf(value)});
	}

	/**
	 * 播放引擎type
	 */
	public String getTagEngineType() {
		// The text-to-speech settings are kept as strings, except speed, which is an int
		// defaulting to 50.
		return getString(TAG_ENGINE_TYPE, "");
	}
	public boolean setTagEngineType(String tag) {
		return setString(TAG_ENGINE_TYPE, tag);
	}
	/**
	 *发音人
	 */
	public String getTagVoicer() {
		return getString(TAG_VOICER, "");
	}
	public boolean setTagVoicer(String tag) {
		return setString(TAG_VOICER, tag);
	}
	/**
	 * 播放速度
	 */
	public int getTagSpeed() {
		return getInt(TAG_SPEED, 50);
	}
	public boolean setTagSpeed(int tag) {
		return setInt(TAG_SPEED, tag);
	}
	/**
	 * 音调
	 */
	public String getTagPitch() {
		return getString(TAG_PITCH, "");
	}
	public boolean setTagPitch(String tag) {
		return setString(TAG_PITCH, tag);
	}
	/**
	 * 音量
	 */
	public String getTagVolume() {
		return getString(TAG_VOLUME, "");
	}
	public boolean setTagVolume(String tag) {
		return setString(TAG_VOLUME, tag);
	}
	/**
	 * 播放发音
	 */
	public String getTagStreamType() {
		return getString(TAG_STREAM_TYPE, "");
	}
	public boolean setTagStreamType(String tag) {
		return setString(TAG_STREAM_TYPE, tag);
	}
	/**
	 * 音频焦点
	 */
	public String getTagKeyRequestFocus() {
		return getString(TAG_KEY_REQUEST_FOCUS, "");
	}
	public boolean setTagKeyRequestFocus(String tag) {
		return setString(TAG_KEY_REQUEST_FOCUS, tag);
	}
	
	/**
	 * 充值升级版标签
	 */
	public int getRechargeNewFunctionNum() {
		return 0;
	}
	public boolean isGravityGridEnabled() {
		return false;
	}
	public boolean isNeedShowUniPayTip() {
		return  false;
	}
	public boolean setNeedShowUniPayTip(boolean enable){
		return true;
	}
	public boolean isNeedShowShenzhouPayTip(){
		return  false;
	}
	public boolean isNeedShowTelecomPoint2ReadticketPointTip(){
		return  false;
	}
	public boolean setNeedShowShenzhouPayTip(boolean enable){
		return true;
	}
	public boolean setNeedShowTelecomPoint2ReadticketPointTip(boolean enable){
		return true;
	}
	public boolean setRechargeNewFunctionNum(int num){
		return true;
	}
	
	/**
	 * 连接类型
	 */
	public int getConnectType() {
		return 2;
	}
	
	public void setV4AwardMark( boolean lookable ){
		// The update count is discarded. getV4AwardMark reads absent as true.
		putBoolean( TAG_V4_0_AWARD_MARK, lookable );
	}
	
	public boolean getV4AwardMark(){
		return getBoolean( TAG_V4_0_AWARD_MARK, true );
	}
	
	public int getRapidRechargeType(){
		// Zero when no rapid recharge type is stored.
		return getInt(TAG_RAPID_RECHARGE_TYPE, 0);
	}
	public boolean setRapidRechargeType( int rapidRechargeType ){
		return putInt(TAG_RAPID_RECHARGE_TYPE, rapidRechargeType)>0;
	}
	/**
     * get operation ads cache
      */
	public String getOperationAds(){
		// Null when no ads result is cached.
		return getString(TAG_OPERATION_ADS, null);
	}
	public void setOperationAds( String result ){
		// The write result is ignored, so callers cannot detect a failed cache store.
		putString(TAG_OPERATION_ADS, result);
	}
	
	/**
	 * 获取之前阅读过得频道ID
	 * @return
	 */
	public String getLastChannelID() {
		// Empty string when no channel id was saved.
		return getString(TAG_LAST_CHANNEL, "");
	}
	/**
	 * 记录频道ID
	 * @param channelID
	 */
	public void setLastChannel(String channelID) {
		putString(TAG_LAST_CHANNEL, channelID);
	}
	
	/**
	 * 获取默认的频道tab 
	 * @return
	 */
	public String getDefaultChannelTabID() {
		return getString(TAG_LAST_CHANNEL_TAB, "");
	}
	
	/**
	 * 设置默认频道tab  
	 */
	public void setDefaultChannelTab(String tabID) {
		// The write result is discarded.
		putString(TAG_LAST_CHANNEL_TAB, tabID);
	}
	/**
	 * 判断是否需要刷新频道内容
	 * 从未加载过或距上次加载已跨天则需要刷新
	 * @return
	 */
	public boolean haveToRefreshChannel(){
		// A missing entry reads as -1, which forces a refresh; a stored 0 matches neither test and
		// returns false. Otherwise the year, month and day-of-month of the last fetch and of now
		// are compared in local time. A refresh is due when a later year, a later month in a
		// same-or-later year, or a later day in a same-or-later month is found.
		long lastTime = getLong(TAG_CHANNEL_FETCHED_DAY, -1);
		boolean r = lastTime<0?true:false;
		if(lastTime>0){
			Date now = new Date(System.currentTimeMillis());
			Date lastDate = new Date(lastTime);
			boolean  year = now.getYear()>lastDate.getYear()?true:false;
			boolean  month = now.getMonth()>lastDate.getMonth()?true:false;
			// E.g. last fetch on the 31st of one month and now the 1st of the next: the month is
			// greater, so true. Two fetches on the same day leave all three tests false.
			if( year || (now.getYear()>=lastDate.getYear()&&month) || (now.getYear()>=lastDate.getYear()&&now.getMonth()>=lastDate.getMonth()&&now.getDate()>lastDate.getDate())){
				r = true;
			}
		}
		return r;
	}
	
	/**
	 * 设置上次加载频道时间戳
	 */
	public void saveChannelFetchedDay(){
		// Records the current millisecond time under TAG_LAST_SET_TAB, which turns
		// haveToRefreshChannel false until the calendar day changes.
		putLong(TAG_CHANNEL_FETCHED_DAY, System.currentTimeMillis());
	}
	
	/**
	 * 设置3DES加密KEY
	 * @param key
	 */
	public boolean set3DESKey( String key ){
		// Null is refused without writing. An empty key is still stored.
		if( key==null )
			return false;
		return setString(TAG_3DES_KEY, key);
	}

	/**
	 * 获取用于3DES加密的KEY
	 * @return
	 */
	public String get3DESKey(){
		// Returns an empty string when no key has been stored.
		return getString(TAG_3DES_KEY, "");
	}
}
