/*
 * Holds the string keys and labels sent to the customer-service chat page: device and channel
 * tags, public profile fields, and private account fields. It also holds the chat page address,
 * which a system property can override.
 */
package com.norsavik.android.sfreader.account;

public final  class MeChatConstant {

    public static String TAG_CHANNEL_ID       =      "渠道Id";
    public static String TAG_IMSI             =      "IMSI";
    public static String TAG_IMEI             =      "IMEI";
    public static String TAG_FROM             =      "来自于";
    /**
     * Default chat address; getMeChatUrl returns it only when the system property is not set.
     */
    public static String ME_CHAT_URL          =     "https://eco-api.meiqia.com/dist/standalone.html?eid=YOUR_MEIQIA_EID";
    /** 客服页地址的系统属性名 */
    public static final String ME_CHAT_URL_PROPERTY = "sfreader.mechat.url";

    /**
     * 客服页地址：系统属性 sfreader.mechat.url，未设置时为 ME_CHAT_URL
     */
    public static String getMeChatUrl() {
        // The property is read on every call, so a value set with System.setProperty before a call
        // takes effect without a restart.
        return System.getProperty(ME_CHAT_URL_PROPERTY, ME_CHAT_URL);
    }

    //meichat 参数
    public static String TAG_PUBLIC_NAME         = "name";
    /**
     * Public profile keys are lowercase ASCII field names. The private keys below are readable
     * Chinese labels.
     */
    public static String TAG_PUBLIC_AGE          = "age";
    public static String TAG_PUBLIC_SEX          = "gender";
    public static String TAG_PUBLIC_COMMENT      = "comment";
    public static String TAG_PUBLIC_ADDRESS      = "address";
    public static String TAG_PUBLIC_TELEPHONE    = "tel";
    public static String TAG_PUBLIC_WEIXIN       = "weixin";
    public static String TAG_PUBLIC_QQ           = "qq";
    public static String TAG_PUBLIC_WEIBO        = "weibo";
    public static String TAG_PUBLIC_EMAIL        = "email";

    public static String TAG_PRIVATE_USER_ID   = "用户id";
    public static String TAG_PRIVATE_NICK_NAME = "昵称";
    public static String TAG_PRIVATE_READ_POINT = "总阅点数";
    public static String TAG_PRIVATE_CHARGE_READ_POINT = "充值阅点数";
    public static String TAG_PRIVATE_GIFT_CHARGE_READ_POINT = "体验阅点数";
    public static String TAG_PRIVATE_GIFT_OVERDUE_READ_POINT = "即将过期阅点数";
    public static String TAG_PRIVATE_LEVEL = "等级";
    public static String TAG_PRIVATE_EXPERIENCE = "经验";
    public static String TAG_PRIVATE_BIRTHDAY = "生日";
    public static String TAG_PRIVATE_CONSUME_LEVEL = "用户消费等级";
    public static String TAG_PRIVATE_vipLevel = "vip等级";
    public static String TAG_PRIVATE_FACE_URL = "头像地址";
    public static String TAG_PRIVATE_IS_SYS_FACE = "是否系统头像";
}
