/*
 * Collects the data layer's constants in one class that extends NoFormateConsts: int message
 * codes, mostly in the 0x1000 range, that report an operation's outcome, plus string keys,
 * provider authorities, database name and version, and two URLs. The only code that runs here is
 * the DISCLAIMER_URL initializer, which calls ActionConstant.getStaticUrl once when the class
 * loads. Codes are compared by value, so any two codes that reach the same handler must differ; no
 * two of the 0x10xx codes declared here share a value, and the highest one is 0x1097, so a new
 * code above that value does not collide with them.
 */
package logic.hzdracom.reader.data;

import com.brarovan.httpsdk.constant.ActionConstant;

import logic.shared.local.data.NoFormateConsts;

/**
 * 数据层常量类
 *
 */
public class DefaultConsts extends NoFormateConsts {
    /**
     * These four button codes share the 0x10xx space with the UI codes and sit between
     * UPDATEUI_SPECIAL_GET_BOOKINFO (0x105d) and UPDATEUI_USER_ACTIVATION_SUCCESS (0x1062).
     */
    public static final int NOTIFICATION_ITEM_BUTTON_LAST = 0x105e;
    public static final int NOTIFICATION_ITEM_BUTTON_NEXT = 0x105f;
    public static final int NOTIFICATION_ITEM_BUTTON_PLAY = 0x1060;
    public static final int NOTIFICATION_ITEM_BUTTON_CANCLE = 0x1061;
    /**
     * The sync values 4, 3 and 2 are unique only within this group: ADD and TAG_LOGIN are both 0
     * and DELETE is 1, so these small codes cannot share one switch with each other.
     */
    public static final int UPDATE_NO_SYNC_SYSTEM = 0x0004;//不需要sync
    public static final int UPDATE_NO_SYNC_USER = 0x0003;//不需要sync
    public static final int UPDATE_SYNC = 0x0002;//sync
    public static final int ADD = 0x0000;//add
    public static final int DELETE = 0x0001;//delete
    public static final String AUTHORITY_ANALYTICS = "com.norsavik.android.sfreader10000186.PROVIDER_ANALYTICS";
    public static final String AUTHORITY_READER = "com.norsavik.android.sfreader10000186.PROVIDER_READER";
    public static final int TAG_LOGIN = 0x0000;//login
    public static final String TAG = "QY";
    /**
     * 0x1000 is the lowest of the UI result codes; codes are declared out of numeric order, so
     * check every value before adding one.
     */
    public static final int UPDATEUI_START = 0x1000;//已经开始
    public static final int UPDATEUI_GET_BOOK_SHELF_BOOKS = 0x1001;//查询书架中的图书
    public static final int UPDATEUI_ADD_BOOK_SHELF_BOOKS = 0x1002;//添加一本书到书架
    public static final int UPDATEUI_ADD_BOOK_SHELF_BOOKS_IN_SCAN_PAGE = 0x1003;//添加一本书到书架(扫描页面)
    public static final int UPDATEUI_MOVE_BOOK_FROM_SHELF_BOOKS = 0x1004;//删除一本书
    public static final int UPDATEUI_UPDATE_BOOK_LAST_READ_TIEM = 0x1005;//更新图书的最后一次阅读时间
    public static final int UPDATEUI_READING_BOOK = 0x1006;//更新图书的阅读时间 是否正在阅读
    public static final int UPDATEUI_ADD_BOOK_ANNOATION = 0x1007;//添加一本书的批注笔记
    public static final int UPDATEUI_DELETE_BOOK_ANNOATION = 0x1008;//删除一本书的批注笔记
    public static final int UPDATEUI_GET_BOOK_MARK = 0x1009;//读取书签
    public static final int UPDATEUI_GET_BOOK_NOTE = 0x100a;//读取批注
    public static final int UPDATEUI_ALL_BOOK_NOTE = 0x100b;//读取全部书籍笔记
    public static final int UPDATEUI_GET_CODE_SUCCESS = 0x100c;//获取验证码成功
    public static final int UPDATEUI_SET_PASSWORD_SUCCESS = 0x100d;//重置密码成功
    public static final int UPDATEUI_SAVE_ONLINE_BOOKMARK = 0x100e;
    public static final int UPDATEUI_DOWNLOADCONTENT_OK = 0x100f;//下载电子书内容
    public static final int UPDATEUI_DOWNLOAD_OFFLINE_BOOK = 0x1010;//下载离线电子书
    public static final int UPDATEUI_FACE_UPDATE_HEAD = 0x1011;//修改用户头像成功
    public static final int UPDATEUI_USERINFO_SEX = 0x1012;//修改用户信息成功
    public static final int UPDATEUI_CATALOGDETAIL = 0x1013;
    public static final int UPDATEUI_BOOKCOMMENT = 0x1014;
    public static final int UPDATEUI_MODIFY_PASSWORD = 0x1015;
    /**
     * Each error code in this group is its success code plus 0xe, e.g. UPDATEUI_REGISTER_BACK
     * 0x1016 + 0xe = 0x1024 for UPDATEUI_REGISTER_BACK_ERROR, and UDPATE_CTNET_LOGIN 0x101a + 0xe
     * = 0x1028.
     */
    public static final int UDPATE_CTNET_GETUSERID = 0x1019;//更新天翼获取userid成功
    public static final int UDPATE_CTNET_LOGIN = 0x101a;//更新天翼登陆后数据
    public static final int UPDATEUI_MODIFY_NETNAME = 0x101b;//修改网名成功
    public static final int UDPATE_CTNET_REGISTER_BACK = 0x1018;
    public static final int UDPATEUI_FACE_HEAD_TOBACK = 0x101d;
    public static final int UDPATEUI_ACCOUNT_PASSWORD = 0x102b;
    public static final int UPDATEUI_ACCOUNT_PASSWORD_ERROR = 0x102c;
    public static final int UPDATE_CTWAP_LOGIN_BACK = 0x1017;
    public static final int UDPATE_CTNET_GETUSERID_ERROR = 0x1027;
    public static final int UDPATE_CTNET_LOGIN_ERROR = 0x1028;
    public static final int UPDATEUI_REGISTER_BACK = 0x1016;
    public static final int UPDATE_CTWAP_LOGIN_BACK_ERROR = 0x1025;
    public static final int UDPATE_CTNET_REGISTER_BACK_ERROR = 0x1026;
    public static final int UPDATEUI_REGISTER_BACK_ERROR = 0x1024;
    /**
     * Here the offset is 9 rather than 0xe: 0x1020 + 9 = 0x1029 and 0x1021 + 9 = 0x102a, so
     * pairing by a fixed offset only holds within each group.
     */
    public static final int UPDATEUI_G_CHECK_PHONE = 0x1021;
    public static final int UPDATEUI_G_REGISTER = 0x1020;
    public static final int UPDATEUI_G_CHECK_PHONE_ERROR = 0x102a;//获取手机验证码失败
    public static final int UPDATEUI_G_REGISTER_ERROR = 0x1029;
    public static final int UPDATEUI_MAIN_GET_USERINFO = 0x1022;
    public static final int UPDATEUI_REMOVE_BOOK_FROMSHELF = 0x1023;//从书架删除电子书
    public static final int UPDATEUI_LOGIN_TRUE = 0x102d;//天翼登录成功
    public static final int UPDATEUI_LOGIN_FALSE = 0x102e;//天翼登录失败
    public static final int UPDATEUI_LOGIN_G_SUCCESS = 0x102f;//通行证登录成功
    public static final int UPDATEUI_DELETE_NEWS = 0x1030;//删除成功
    public static final int UPDATEUI_SPLASH_TIME_OUT = 0x1031;//开机广告超时
    /**
     * 0x1039 sits between UPDATEUI_READING_BOOK_TIMEOUT_4 (0x1038) and UPDATEUI_GET_ERROR
     * (0x103a), although it is declared far from both.
     */
    public static final int UPDATEUI_GET_BOOKLIST = 0x1039;//登陆成功 获取书架列表信息
    public static final int UPDATEUI_READBOOKSTORE_BOOKINFO = 0x101e;//读取含有图书的电子书
    public static final int UPDATEUI_READSHELFDETAIL_GETBOOKINFO = 0x101f;//读取含有图书的成功
    public static final int UPDATEUI_FACE_UPDATE_SEX = 0x101c;//修改性别成功
    public static final int UPDATE_LAUNCHER_BADGE = 0x1080;//应用更新桌面图标上的标记值（图标右上方的蓝色红色数字）
    public static final int UPDATE_LIST_COMMENT = 0x107f;
    /**
     * The comment codes fill 0x1076 to 0x107f; 0x1078 is the submit error, one above
     * COMMENT_SUBMIT_SUCCESS at 0x1077.
     */
    public static final int COMMENT_PARISE_NUM = 0x107e;//赞的数量
    public static final int COMMENT_SUBMIT_ERROR = 0x1078;//评论
    public static final int REFRESH_TRAINEXAM = 0x1079;//刷新试题
    public static final int PARISE_SUCCESS_ERROR = 0x107c;//赞ERROR
    public static final int COMMENT_DELETE_ERROR = 0x107d;//删除ERROR
    public static final int GET_MESSAGE_SUCCESS = 0x105c;
    public static final int UPDATEUI_SPLASH_ERROE = 0x1092;
    public static final String COMMENT_TARGET_VALUE = "targetValue";
    public static final String COMMENT_TARGET_TYPE = "targetType";//评论的类型
    public static final String COMMENT_NUM = "commentNum";
    public static final int COMMENT_LIST_UPDATEUI = 0x1076;
    public static final int COMMENT_SUBMIT_SUCCESS = 0x1077;
    /**
     * 读取日报成功
     */
    public static final int UPDATEUI_ENTERPRISEJOURNAL_OK = 0x1048;
    /**
     * Unlike the codes, this is a string key and is matched by its text.
     */
    public static final String EXCEPTION_LOGIN_STRING = "zqsw_exception_login_string";
    /**
     * 免责声明地址
     */
    public static final String DISCLAIMER_URL = ActionConstant.getStaticUrl("http://203.0.113.10/static/file/disclaimer.html");
    /**
     * 帮助中心的地址
     */
    public static final String HELP_URL = "http://help.example/forum.php?mod=guide&view=hot&mobile=2&clientfrom=49";
    public static final String JS_NAME = "zqreader";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_BOOK_TYPE = "book_type";
    /**
     * Has the same text as Const.kEY_BOOK_ID ("book_id"), so both fields name the same key in any
     * store that they are used with.
     */
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_BOOK_TITLE = "book_title";
    /**
     * 图片封面
     */
    public static final String KEY_COVER = "book_cover";
    /**
     * These three keys use different texts, so their values do not overwrite one another in a
     * shared map or bundle.
     */
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_TITLE = "message_title";
    public static final String MESSAGE = "message";
    /**
     * 登录状态：来自哪个页面
     */
    public static final String FROM_TAG = "from_tag";

    /**
     * The matching errors are one higher: 0x107b + 1 = 0x107c for PARISE_SUCCESS_ERROR and 0x107a
     * + 3 = 0x107d for COMMENT_DELETE_ERROR, so the two pairs are not laid out alike.
     */
    public static final int PARISE_SUCCESS_OK = 0x107b;
    public static final int COMMENT_DELETE_OK = 0x107a;
    //赞从网络获取
    public static final int IS_PARISE = 0x1093;
    public static final int UPDATEUI_NEW_RECOMMENT_BOOK = 0x108b;//列表页最新推荐类型的图书
    public static final int IS_PARISE_ERROR = 0x1094;//未赞成功
    public static final int IS_DOWNLOAD_OK = 0x1095;
    public static final int UPDATEUI_LOAD_ERROR = 0x1096;//下载电子书失败
    public static final int UPDATEUI_GET_MESSAGE_ERROR = 0x1097;//未读取到系统消息
    /**
     * STOP (0x108d) is numerically below START (0x108e), so code that compares these values by
     * size would order them wrongly.
     */
    public static final int UPDATEUI_LOAD_START = 0x108e;
    public static final int UPDATEUI_LOAD_STOP = 0x108d;
    public static final int UPDATEUI_LOAD_CANCLE = 0x108f;
    public static final int UPDATEUI_LOAD_FILE_START = 0x1090;
    public static final int UPDATEUI_LIST = 0x108c;
    //启动页的的接口
    public static final int UPDATEUI_SPLASH_OK = 0x1091;

    /**
     * In each pair below, the OK code is odd and its ERROR code is OK + 1, e.g. 0x1087 + 1 =
     * 0x1088.
     */
    public static final int COLLEGEGUIDE_QUERYSUBSCRIBE_OK = 0x1081;
    public static final int COLLEGEGUIDE_QUERYSUBSCRIBE_ERROR = 0x1082;

    public static final int COLLEGEGUIDE_QUERYCONTENTLIST_OK = 0x1083;
    public static final int COLLEGEGUIDE_QUERYCONTENTLIST_ERROR = 0x1084;

    public static final int COLLEGEGUIDE_QUERYCONTENTLISTDETAIL_OK = 0x1085;
    public static final int COLLEGEGUIDE_QUERYCONTENTLISTDETAIL_ERROR = 0x1086;

    public static final int COLLEGEGUIDE_QUERYCOLUMNLIST_OK = 0x1087;
    public static final int COLLEGEGUIDE_QUERYCOLUMNLIST_ERROR = 0x1088;

    public static final int COLLEGEGUIDE_SUBSCRIBECOLUMN_OK = 0x1089;
    public static final int COLLEGEGUIDE_SUBSCRIBECOLUMN_ERROR = 0x108a;

    /**
     * The four codes are consecutive, so timeout n is 0x1034 + n; for n = 3 that gives 0x1037.
     */
    public static final int UPDATEUI_READING_BOOK_TIMEOUT_1 = 0x1035;
    public static final int UPDATEUI_READING_BOOK_TIMEOUT_2 = 0x1036;
    public static final int UPDATEUI_READING_BOOK_TIMEOUT_3 = 0x1037;
    public static final int UPDATEUI_READING_BOOK_TIMEOUT_4 = 0x1038;

    public static final int UPDATEUI_GETNOTICE_INFO = 0x1034;//读取公告信息

    /**
     * A generic error code, separate from the per-operation error codes.
     */
    public static final int UPDATEUI_GET_ERROR = 0x103a;
    public static final int UPDATEUI_DIRECTORY_DOWNLOADCHAPTERINFO_OK = 0x1032;//增加章节信息
    public static final int UPDATEUI_DIRECTORY_DOWNLOADCHAPTERINFO_ERROR = 0x1033;
    public static final int UPDATEUI_ENTERPRISEJOURNAL_ERROR = 0x1049;
    public static final int UPDATEUI_QRYCOLUMNS_OK = 0x1075;

    public static final int ACTIVITY_ONBACKPRESSED = 0x1069;
    public static final String BOOKSHELF_DATA_CHANGE_BROADCAST = "com.sfread.android.datachange";
    public static final int UPDATEUI_ADD_RECOMMENDBOOK = 0x106b;
    public static final int UPDATEUI_AFTER_ACTIVATE_TO_LOGIN_PAGE = 0x106e;
    public static final int UPDATEUI_AFTER_ACTIVATE_TO_SETTING_PAGE = 0x106f;
    public static final int UPDATEUI_AUTO_CHANGE_BANNER = 0x1047;
    public static final int UPDATEUI_CHECK_MESSAGE_ALLREAD = 0x1056;
    public static final int UPDATEUI_CHOOSE_ENTERPRISE = 0x106c;
    public static final int UPDATEUI_NOT_CHOOSE_ENTERPRISE = 0x106d;
    public static final int UPDATEUI_CLOUDREAD = 0x1067;
    public static final int UPDATEUI_CLOUDREAD_MORE = 0x1068;
    public static final int UPDATEUI_CLOUD_COLUMN_READ = 0x1066;
    public static final int UPDATEUI_CLOUD_COLUMN_READ_ERROR = 0x1073;
    public static final int UPDATEUI_CURRENT_AUDIO_COMPELETE = 0x1058;
    public static final int UPDATEUI_DELETE_BOOKMARK_DETAIL = 0x1070;
    public static final int UPDATEUI_DELETE_BOOK_NOTES = 0x1071;
    /**
     * Enterprise journal and news codes pair OK with ERROR = OK + 1, e.g. 0x104a and 0x104b.
     */
    public static final int UPDATEUI_ENTERPRISEJOURNALMORE_OK = 0x104e;
    public static final int UPDATEUI_ENTERPRISEJOURNALMORE_ERROR = 0x104f;
    public static final int UPDATEUI_ENTERPRISENEWS_OK = 0x104a;
    public static final int UPDATEUI_ENTERPRISENEWS_ERROR = 0x104b;
    public static final int UPDATEUI_ENTERPRISENEWSMORE_OK = 0x104c;
    public static final int UPDATEUI_ENTERPRISENEWSMORE_ERROR = 0x104d;
    public static final int UPDATEUI_ENTER_OFFLINE_READ = 0x1072;
    public static final int UPDATEUI_EXPLICITLOGION_SUCCESS = 0x1063;
    public static final int UPDATEUI_FROM_NOTI_NEWS = 0x1064;
    public static final int UPDATEUI_FROM_NEWS_TODETAIL = 0x1065;
    public static final int UPDATEUI_GETBANNERINFO_OK = 0x103e;
    public static final int UPDATEUI_GETBANNERINFO_ERROR = 0x103f;
    public static final int UPDATEUI_GETCONTENTINFO_OK = 0x103d;
    public static final int UPDATEUI_GETONEBOOK_BOOKNOTES = 0x103b;
    public static final int UPDATEUI_GETONEBOOK_BOOKNOTES2 = 0x103c;
    public static final int UPDATEUI_GETVERSIONINFO_OK = 0x1042;
    public static final int UPDATEUI_GETVERSIONINFO_ERROR = 0x1043;
    public static final int UPDATEUI_GET_ALL_MESSAGE_SUCCESS = 0x1052;
    public static final int UPDATEUI_GET_MESSAGE_EMPTY = 0x1053;
    public static final int UPDATEUI_INSETT_MESSAGE_SUCCESS = 0x1054;
    public static final int UPDATEUI_MESSAGE_READ_SUCCESS = 0x1055;
    public static final int UPDATEUI_GET_AUDIO_LIST_SUCCESS = 0x1057;
    public static final int UPDATEUI_UPDATE_START_TIME = 0x1059;
    public static final int UPDATEUI_UPDATE_START_TIME_COMPLETE = 0x105a;
    /**
     * One code among the message codes; like the others it carries no data and only identifies the
     * event.
     */
    public static final int UPDATEUI_GET_DRM_CONTENTTICKET = 0x105b;
    public static final int UPDATEUI_SPECIAL_GET_BOOKINFO = 0x105d;
    public static final int UPDATEUI_USER_ACTIVATION_SUCCESS = 0x1062;
    public static final int UPDATEUI_MAGAZINE_TEXT = 0x1050;
    public static final int UPDATEUI_MAGAZINE_ONLINE_DOWNLOAD = 0x1051;
    public static final int UPDATEUI_MAGAZINE_ONLINE_DOWNLOAD_ERROR = 0x1074;
    /**
     * Three outcomes are kept apart here: OK 0x1044, FAIL 0x1045 and ERROR 0x1046.
     */
    public static final int UPDATEUI_QUERYBOOKS_RESULT_OK = 0x1044;
    public static final int UPDATEUI_QUERYBOOKS_RESULT_FAIL = 0x1045;
    public static final int UPDATEUI_QUERYBOOKS_RESULT_ERROR = 0x1046;
    public static final int UPDATEUI_READBOOK_SYNC_FINISH = 0x106a;
    public static final int UPDATEUI_READSHELF_GETADINFO_OK = 0x1040;
    public static final int UPDATEUI_READSHELF_GETADINFO_ERROR = 0x1041;

    /**
     * The key texts below often differ from the field names, e.g. book_store_s is "isBookStore"
     * and bookid_l is "bookid"; stored data is found by the text, so renaming a field is harmless
     * but editing a string breaks reads of data saved earlier.
     */
    public static final String annoation_type_s = "annoation_type";
    public static final String apNotConnected_b = "apNotConnected";
    public static final String author_s_array = "authorArray";
    public static final String banner_position_i = "banner_position";
    public static final String banner_size_i = "banner_size";
    public static final String body_s = "body";
    public static final String book_author_s = "bookAuthor";
    public static final String book_chapterId_s = "bookChapterId";
    public static final String book_chapterIndex_i = "bookChapterIndex";
    public static final String book_contentId_s = "bookContentId";
    public static final String book_contentType_s = "bookContentType";
    public static final String book_cover_b = "book_cover_byte";
    public static final String book_introduce_s = "bookIntroduce";
    /**
     * book_name ("book_name") and book_name_s ("bookName") are different keys despite their
     * similar names.
     */
    public static final String book_name = "book_name";
    public static final String book_name_s = "bookName";
    public static final String book_price_s = "bookPrice";
    public static final String book_rank_type_s = "bookRankType";
    public static final String book_sort_type_s = "bookSortType";
    public static final String book_store_s = "isBookStore";
    public static final String book_type_s = "bookType";
    public static final String book_words_s = "bookWords";
    public static final String bookfile_path_s = "bookfilePath";
    public static final String bookid_l = "bookid";
    public static final String chapterId_index_i = "chapterIdIndex_i";
    public static final String charset_s_array = "charsetArray";
    public static final String code_s = "code";
    public static final String cover_s_array = "coverArray";
    /**
     * The two databases use different names, so they live in separate files.
     */
    public static final String dbName_Analytics = "analytics";
    public static final String dbName_Reader = "surfingreader.db";
    /**
     * A compile-time constant inlined into callers, like the other literal values in this class.
     */
    public static final int dbVersion = 8;
    public static final String donotification_b = "donotification_b";
    public static final String download_book_tag = "download_book_tag";
    public static final String drm_tickets_data = "drm_tickets_data";
    public static final String from_page = "frompage";
    /**
     * The existing comment says this flag marks that the news has already been refreshed.
     */
    public static final String has_refresh_news_b = "has_refresh_news";//判断已经刷新过特岗信息
    public static final String key = "key";
    public static final String last_chapter_i_array = "lastChapterArray";
    public static final String last_page_i_array = "lastpageArray";
    public static final String last_pagetitle_s_array = "lastpageTitleArray";
    public static final String last_time_l_array = "lastTimeArray";
    public static final String name_s_array = "nameArray";
    public static final String news_all_read_b = "news_all_read";//设置是否一键已读
    public static final String ok_b = "ok";
    public static final String path_s_array = "pathArray";
    public static final String read_news_url_s = "read_news_url_s";
    public static final String resultCode_i = "resultCode_i";
    public static final String result_b = "result";
    public static final String sample_s = "sample";
    public static final String sms_s = "sms";
    public static final String special_topic_content_s = "specialTopicContent";
    public static final String special_topic_title_s = "specialTopicTitle";
    public static final String timeout_b = "timeout";
    public static final String type_i_array = "typeArray";
    public static final String uuid_s = "uuid";
}
