/*
 * Serializable description of a catalog item (book, magazine, cartoon, voice content or package)
 * with display, pricing, bookmark, gift, cache and popularity data as public fields. Code and type
 * values are kept as String constants, except mimeType, which is an int. mimetypeToContentType
 * converts between the two schemes. Many string fields default to "" so unset values read as empty
 * rather than null, but several, such as type, updateTime and logoUrl, have no default and start
 * null.
 */
package com.quavivex.android.sfreader.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentInfo implements Serializable {
    public static final String CHARGE_MODE_FREE = "0";// 免费
    public static final String CHARGE_MODE_BOOK = "1";
    public static final String CHARGE_MODE_CHAPTER = "2";
    public static final String CHARGE_MODE_WORD = "3";
    public static final String TYPE_PUBLISHING = "2";// 连载
    public static final String TYPE_ORIGINAL = "1";
    public static final String FINISHED_STATE_FINISH = "1";// 完结
    public static final String FINISHED_STATE_NO = "0";// 没有完结
    public static final String HIGH_TYPE_YES = "2";// 精品
    public static final String HIGH_TYPE_NO = "1";// 没有精品
    // contentType
    public static final String CONTENT_TYPE_TEXT = String.valueOf(10);
    public static final String CONTENT_TYPE_EPUB = String.valueOf(11);
    public static final String CONTENT_TYPE_BOOK = "1";
    public static final String CONTENT_TYPE_MAGAZINE_STREAM = "6";
    public static final String CONTENT_TYPE_MAGAZINE = "3";
    public static final String CONTENT_TYPE_CARTOON = "2";
    public static final String CONTENT_TYPE_SERIAL = "4";
    public static final String CONTENT_TYPE_MAGAZINE_SERIES = "-3";
    /** 订阅套餐 */
    public static final String CONTENT_TYPE_PACKAGE = "-1";
    /** 听书套餐 */
    public static final String CONTENT_TYPE_PACKAGE_VOICE = "-2";
    public static final String CONTENT_TYPE_CARTOON_SERIES = "-4";
    /**
     * Bookmark.toNewContentInfo compares against this value to decide whether chapterID holds a
     * "section,segment" pair.
     */
    public static final String CONTENT_TYPE_VOICE = String.valueOf(127);
    public static final String CONTENT_TYPE_NEW_USER_FREE_ZONE = "-5";
    public static final int TYPE_RELATION_SHIP_PREVIOUS = 1;
    public static final int TYPE_RELATION_SHIP_NEXT = 2;
    // mimeType
    public static final int MIMETYPE_BOOK = 1;
    public static final int MIMETYPE_MAGAZINE = 2;
    public static final int MIMETYPE_SERIAL = 3;
    public static final int MIMETYPE_CARTOON = 4;
    public static final int MIMETYPE_MAGAZINE_AUTO = 5;
    public static final int MIMETYPE_MAGAZINE_SERIES = 7;
    public static final int MIMETYPE_CARTOON_SERIES = 8;
    // 听书内容类型点读款，非点读款
    public static final String VOICE_CONTENT_TYPE_LIST = "2";
    public static final String VOICE_CONTENT_TYPE_BOOK = "1";
    public static final String CHAPTER_ID_UNKNOWN = "-1";
    public static final String RANK_STATUS_NONE = "1";
    public static final String RANK_STATUS_UP = "2";
    public static final String RANK_STATUS_DOWN = "3";
    public static final int TYPE_MAGAZINE_FORMAT = 1;
    public static final int TYPE_MAGAZINE_STREAMING = 2;
    /** EPUB接口参数：无版权美术图 */
    public static final String COPYRIGHT_MARK_NONE = "1";
    /** EPUB接口参数：有版权美术图 */
    public static final String COPYRIGHT_MARK_NORMAL = "2";
    /** EPUB接口参数：有版权美术图，过期 */
    public static final String COPYRIGHT_MARK_DUE = "3";
    /**
     * The "" defaults mean an instance built without parsing still returns non-null values for
     * these fields.
     */
    public String contentID = "";
    public String contentName = "";
    public String catalogName = "";
    public String catalogID = "";

    // 点读款特有：表示关联出来的点读款是单点读款（1）还是多点读款（2）
    public String type;
    // 作者ID
    public String authorID = "";
    public String authorName = "";
    // 朗读者
    public String announcer = "";
    // 内容期号
    public String contentNum = "";
    // 丛书ID
    public String serialID = "";
    // 丛书名称
    public String serialName = "";
    public String description = "";
    public String recSentence = "";
    public String updateTime;
    public String count = "0";
    //免费读完时间
    public String freeDeadTime;
    public String channelFreeDeadTime;
    public String  leftFreeTime;
    public String contentType = "";
    public String bigLogo = "";
    public float mark = 0;
    public String chargeMode = "";
    public String price = "";
    public String pointsPrice = "";
    public String offersPrice = "";
    public String offerspriceType = "";
    public String vipDiscount = "";
    public String onlineDate = "";
    public String chargeDesc = "";
    public String totalChapterCount = "";
    public String status = "";
    public String bookNum;
    public String expiryDate;
    public String copyrightMark;
    public String bookmarkID = "";
    public String chapterID = "";
    public String chapterName = "";
    public String logoUrl;
    public String addBookmarkTime = "";
    public String userMobile;// 赠送对象的手机号码
    public String giftStatus;// 赠送状态
    public String giftDate = "";// 赠送、领取时间
    public String giftMessage = "";// 赠送留言
    public String readPointPrice = "";
    public String subscribeTime;
    /**
     * Starts at 1, which equals MIMETYPE_BOOK, so an unset mimeType maps to CONTENT_TYPE_BOOK.
     */
    public int mimeType = 1;
    public String voiceContentType;
    /** 解析接口是否订阅 */
    public boolean isOrdered;
    public boolean isVoiceRead;
    public boolean isRecommend;
    public boolean isFavorite;
    /** 免费章节数 */
    public int freeChapterCount;

    public static final String GIFT_STATUS_UNGET = "0";// 未领取
    public static final String GIFT_STATUS_GETED = "1";// 已领取

    public Bookmark systemBookmarkInfo;
    public ArrayList<ContentInfo> periodContentList;
    public int periodContentCount;
    public ArrayList<SerialContent> serialContentList;
    public int serialContentCount;
    
    //收藏信息
    public int recommendedValue;
    public int favoriteValue;
    public int subscriptionValue;
    public int commentValue;
    public int eggValue;
    public int flowerValue;
    public int clickValue;
    
    public ArrayList<Comment> commentlList;
    public ArrayList<Block> blockList;
    
    public boolean isSerial;
    public boolean isFinished;
    
    public ArrayList<Bookmark> bookmarkList;
    public Copyright copyright;
    public PackProductInfo packProductInfo;
    public String channelName;

    // 来自缓存
    public long  fileSize;
    /** 缓存：可以更新 */
    public boolean canBookUpdate;
    /** 缓存：有新章节 */
    public boolean hasNewChapter;
    public int relationShip;
    /** 缓存：可以开始缓存 */
    public boolean canDownload;
    /** 有声套餐包：子内容信息 */
    public ArrayList<VolumnInfo> volumnInfoList;
    public int position;
    public ChapterInfo mLastChapterInfo;
    public LastestChapter lastestChapter;

    /** 期刊类型：1普通期刊 2连续性期刊 */
    public int magazineType;

    // 是否是精品 2:是 1:非精品
    public String highType;

    /**
     * Maps an int mimeType to its string contentType, starting from CONTENT_TYPE_BOOK. Example:
     * MIMETYPE_MAGAZINE_AUTO (5) falls through with MIMETYPE_MAGAZINE to "3", and an unlisted
     * value such as 6 keeps the default "1". No mimeType maps to the text, EPUB, voice or stream
     * content types.
     */
    public static String mimetypeToContentType(int mimetypeTemp) {
        String contentType = CONTENT_TYPE_BOOK;
        switch (mimetypeTemp) {

            // Sets the same value as the default, so removing this case would not change the
            // result.
            case MIMETYPE_BOOK:
                contentType = CONTENT_TYPE_BOOK;
                break;
            case MIMETYPE_MAGAZINE:
            case MIMETYPE_MAGAZINE_AUTO:
                contentType = CONTENT_TYPE_MAGAZINE;
                break;
            // Series codes map to the negative content types, "-3" for magazine series and "-4"
            // for cartoon series.
            case MIMETYPE_MAGAZINE_SERIES:
                contentType = CONTENT_TYPE_MAGAZINE_SERIES;
                break;
            case MIMETYPE_CARTOON_SERIES:
                contentType = CONTENT_TYPE_CARTOON_SERIES;
                break;
            case MIMETYPE_CARTOON:
                contentType = CONTENT_TYPE_CARTOON;
                break;
            case MIMETYPE_SERIAL:
                contentType = CONTENT_TYPE_SERIAL;
                break;
        }
        return contentType;
    }

}
