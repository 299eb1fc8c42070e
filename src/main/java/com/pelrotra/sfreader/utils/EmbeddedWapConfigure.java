/*
 * Builds the web page addresses that the reader opens in its embedded browser. Each getter joins
 * the current site host from WebConfigure.getSiteHost() with a fixed action path and query, and
 * many of them pass the result through getUrl, which appends the ca=ad platform parameter when it
 * is missing. The public static URL fields are computed once when the class loads, while the
 * recharge getters recompute and overwrite their field on every call, so later readers of the
 * field see the latest host. ChannelType, getChannelCode and getChannelType convert between the
 * enum and the channelCode query value that the book-city pages use. The two is… predicates let
 * callers classify a URL that has been loaded.
 */
package com.pelrotra.sfreader.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.WebConfigure;
import com.quavivex.android.util.LogUtil;
import com.quavivex.android.util.PkgManagerUtil;

import java.util.List;
import java.util.Locale;

public class EmbeddedWapConfigure
{
    private static final String IP = "http://app.example";
    private static final String TEST_IP = "http://192.168.1.177:8081";
    private static final String SCHEDULE_PUBLISH_IP = "http://203.0.113.10:9414";

    /**
     * Prefix shared by the book-city, category, magazine and discovery paths below.
     * isRedirectOpenNewViewUrl treats any URL under host plus this prefix as one to open in a new
     * view.
     */
    private static final String ANDROID4X_WAP_PREFIX_URL = "/androidFour/";

    private static final String BOOK_CITY_RANK_URL = ANDROID4X_WAP_PREFIX_URL + "paihang.action";
    private static final String BOOK_CITY_SPECIAL_AREA_URL = ANDROID4X_WAP_PREFIX_URL + "zhuanqv.action";
    private static final String BOOK_CITY_CATEGORY_URL = ANDROID4X_WAP_PREFIX_URL + "fenlei.action";
    private static final String BOOK_CITY_FREE_URL = ANDROID4X_WAP_PREFIX_URL + "mianfei.action";
    private static final String BOOK_CITY_RECOMMENDED_URL = ANDROID4X_WAP_PREFIX_URL + "jingxuan.action";
    private static final String BOOK_CITY_DISCOVERY_URL = ANDROID4X_WAP_PREFIX_URL + "faxian.action";

    private static final String CATEGORY_RECOMMENDED_URL = ANDROID4X_WAP_PREFIX_URL + "fl_tuijian.action";
    private static final String CATEGORY_HOT_URL = ANDROID4X_WAP_PREFIX_URL + "fl_changxiao.action";
    private static final String CATEGORY_NEW_URL = ANDROID4X_WAP_PREFIX_URL + "fl_zuixin.action";
    private static final String CATEGORY_FREE_URL = ANDROID4X_WAP_PREFIX_URL + "fl_mianfei.action";

    private static final String ZAZHI_BRAND_URL = ANDROID4X_WAP_PREFIX_URL + "pinpai.action";
    private static final String ZAZHI_ZHUANLAN = ANDROID4X_WAP_PREFIX_URL + "zhuanlan.action";

    private static final String SUBJECT_INFO_PAGE_URL = ANDROID4X_WAP_PREFIX_URL + "zhuanti.action";
    private static final String JS_TEST_URL = ANDROID4X_WAP_PREFIX_URL + "test.action";

    private static final String LABEL_LIST_URL = ANDROID4X_WAP_PREFIX_URL + "biaoqianList.action";
    private static final String SUBJECT_LIST_URL = ANDROID4X_WAP_PREFIX_URL + "fx_zhuantiList.action";

    private static final String SERIES_INFO_URL = ANDROID4X_WAP_PREFIX_URL + "xilie.action";

    private static final String DISCOUNT_ZONE_URL = ANDROID4X_WAP_PREFIX_URL + "zhekouzhuanqv.action";
    private static final String SIGN_IN_URL = "/tosign.action";
    private static final String SHOP_URL = "/jifen/autoLogin.action";
    private static final String TASK_URL = "/jifen/jfrule.action";

    /**
     * These three getters read the host straight from WebConfigure, which is what getSiteHost
     * returns, so both routes give the same address; getUrl then adds ca=ad.
     */
    public static String getSignInUrl() {
        return getUrl(WebConfigure.getSiteHost() + SIGN_IN_URL);
    }

    public static String getTaskUrl() {
        return getUrl(WebConfigure.getSiteHost() + TASK_URL);
    }

    public static String getShopUrl() {
        return getUrl(WebConfigure.getSiteHost() + SHOP_URL);
    }

    public static final String PARAM_TYYD_DOWNLOAD_TYPE = "tyydDownloadType";

    //--------------------------合作联系-------------------------------
    private static final String ACTION_COOPERATION = "/forClient_contact.action";
    /**
     * Evaluated once during class initialisation, so the host and the APK version are fixed at
     * that moment. ZQReaderApp.getInstance() is also called as soon as this class is first
     * touched.
     */
    public static String COOPERATION_URL = getSiteHost() + ACTION_COOPERATION
            + "?clientVersion=" + PkgManagerUtil.getApkVersion(ZQReaderApp.getInstance());
    //-----------------------------------------------------------------
    private static final String ACTION_SZF = "/forClient_szf.action";

    /**
     * Unlike the recharge getters, this result does not go through getUrl, so no ca parameter is
     * added. The phone number and user id are inserted as given, without URL encoding.
     */
    public static String getSZFUrl(String phoneNum, String userId ){
        return getSiteHost() + ACTION_SZF +"?phoneNum=" + phoneNum + "&userId=" + userId;
    }

    private static final String ACTION_BANK_ALIPAY = "/client_alipay_alipayBankInput.action";

    /**
     * Built the same way as getSZFUrl: host, path and the two raw query values, with no ca
     * parameter.
     */
    public static String getBankAlipayUrl(String phoneNum , String userId ){
        return getSiteHost() + ACTION_BANK_ALIPAY +"?phoneNum=" + phoneNum + "&userId=" + userId;
    }
    //--------------------------充值-------------------------------
    private static final String ACTION_RECHARGE_CENTER = "/forClient_recharge_center.action";
    /**
     * The initial value uses the host seen at class load; getRechargeUrl overwrites it with the
     * current host.
     */
    public static String RECHARGE_CENTER_URL = getSiteHost() + ACTION_RECHARGE_CENTER;

    public static String getRechargeUrl(Context context, String phoneNum, String userId) {
        RECHARGE_CENTER_URL = getSiteHost() + ACTION_RECHARGE_CENTER;
        return getUrl(RECHARGE_CENTER_URL + "?phoneNum=" + phoneNum + "&userId=" + userId);

    }
    //--------------------------充值阅点-------------------------------
    private static final String ACTION_RECHARGE_POINT_TO_READ_POINT = "/forClient_score_readjifen.action";
    public static String RECHARGE_POINT_TO_READ_POINT_URL = getSiteHost() + ACTION_RECHARGE_POINT_TO_READ_POINT;

    public static String getRechargePointToReadPointUrl(Context context, String phoneNum, String userId) {
        // Same refresh-then-build pattern as getRechargeUrl, on the read-point exchange path.
        RECHARGE_POINT_TO_READ_POINT_URL = getSiteHost() + ACTION_RECHARGE_POINT_TO_READ_POINT;
        return getUrl(RECHARGE_POINT_TO_READ_POINT_URL + "?phoneNum=" + phoneNum + "&userId=" + userId);

    }
    //--------------------------充值记录-------------------------------
    private static final String ACTION_RECHARGE_HISTORY = "/forClient_recharge_history.action";
    public static String RECHARGE_HISTORY_URL = getSiteHost() + ACTION_RECHARGE_HISTORY;

    public static String getRechargeHistoryUrl(Context context, String userId) {
        // Only userId is sent here; getUrl appends &ca=ad after it.
        RECHARGE_HISTORY_URL = getSiteHost() + ACTION_RECHARGE_HISTORY;
        return getUrl(RECHARGE_HISTORY_URL + "?userId=" + userId);

    }
    //--------------------------快充-------------------------------
    private static final String ACTION_RECHARGE_MOBILE = "/forClient_sms_recharge.action";
    public static String RECHARGE_MOBILE_URL = getSiteHost() + ACTION_RECHARGE_MOBILE;

    public static String getRechargeMobileUrl(Context context, String phoneNum, String userId, String readPoint) {
        RECHARGE_MOBILE_URL = getSiteHost() + ACTION_RECHARGE_MOBILE;
        // A null or empty readPoint drops the readPoint parameter; otherwise it follows
        // from=kuaichong. Neither branch contains ca, so getUrl appends ca=ad to both.
        if(TextUtils.isEmpty(readPoint)) {
            return getUrl(RECHARGE_MOBILE_URL + "?phoneNum=" + phoneNum + "&userId=" + userId + "&from=kuaichong");
        }else {
            return getUrl(RECHARGE_MOBILE_URL + "?phoneNum=" + phoneNum + "&userId=" + userId + "&from=kuaichong&readPoint=" + readPoint);
        }

    }
    //--------------------------支付宝支付-------------------------------
    private static final String ACTION_RECHARGE_ALIPAY = "/forAndroidClient_alipay_toForm.action";
    public static String RECHARGE_ALIPAY_URL = getSiteHost() + ACTION_RECHARGE_ALIPAY;

    public static String getRechargeAlipay(Context context, String phoneNum, String userId, String readPoint) {
        RECHARGE_ALIPAY_URL = getSiteHost() + ACTION_RECHARGE_ALIPAY;
        // Same branching as getRechargeMobileUrl, on the Alipay form path.
        if(TextUtils.isEmpty(readPoint)) {
            return getUrl(RECHARGE_ALIPAY_URL + "?phoneNum=" + phoneNum + "&userId=" + userId + "&from=kuaichong");
        }else {
            return getUrl(RECHARGE_ALIPAY_URL + "?phoneNum=" + phoneNum + "&userId=" + userId + "&from=kuaichong&readPoint=" + readPoint);
        }

    }
    //--------------------------微信支付-------------------------------
    private static final String ACTION_RECHARGE_WEIXIN = "/forAndroidClient_weixinpay_toForm.action";
    public static String RECHARGE_WEIXIN_URL = getSiteHost() + ACTION_RECHARGE_WEIXIN;
    public static String getRechargeWeiXin(Context context, String phoneNum, String userId, String readPoint) {
        RECHARGE_WEIXIN_URL = getSiteHost() + ACTION_RECHARGE_WEIXIN;
        // The readPoint branch already carries ca=ad, so getUrl finds the parameter and leaves
        // that URL as it is. The other branch gets ca=ad appended by getUrl, so both results hold
        // a single ca=ad.
        if(TextUtils.isEmpty(readPoint)){
            return getUrl(RECHARGE_WEIXIN_URL + "?phoneNum=" + phoneNum + "&userId=" + userId + "&from=kuaichong");
        }else {
        return getUrl(RECHARGE_WEIXIN_URL + "?phoneNum=" + phoneNum + "&userId=" + userId + "&from=kuaichong&ca=ad&readPoint="+readPoint);
        }

    }

    /**
     * Query parameter name and value that getUrl adds to every URL it handles that lacks them.
     */
    private static final String CLIENT_PLATFORM_PARAM = "ca";
    private static final String CLIENT_PLATFORM_PARAM_VALUE = "ad";

    public static String getUrl(String url) {
        if (url != null) {
            if (url.length() > 249) {
                return url;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            Uri uri = Uri.parse(url);
            if (uri != null) {
                try {
                    // Uri.getQueryParameters throws UnsupportedOperationException for opaque URIs
                    // such as mailto: forms. The catch then falls through to return the input
                    // unchanged, since sb holds only the original text.
                    List<String> list = uri.getQueryParameters(CLIENT_PLATFORM_PARAM);
                    if (list == null || list.size() == 0) {
                        if (url.indexOf("?") > -1) {
                            sb.append("&");
                        } else {
                            sb.append("?");
                        }
                        sb.append(CLIENT_PLATFORM_PARAM);
                        sb.append("=");
                        sb.append(CLIENT_PLATFORM_PARAM_VALUE);
                    }
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
        return "";
    }

    private static final String ACTION_PAY_YZF = "/client_yzfIndex.action?xtype=1&sosx=";
    public static String PAY_YZF_URL = getSiteHost() + ACTION_PAY_YZF;
    public static String getPointsDetailsUrl(String url,Context mContext){
        if (url != null) {
            String country = "cn";
            Locale locale =Locale.TRADITIONAL_CHINESE;
            if(locale.toString().equals(PreferencesUtil.getInstance(mContext).getSettingLanguage())){
                country = locale.getCountry().toLowerCase();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("userId=");
            sb.append(DataCache.getInstance().getUserID());

            sb.append("&phoneNum=");
            sb.append(PreferencesUtil.getInstance(mContext).getPhoneNum());

            sb.append("&v=2");
            LogUtil.e("ScoreDetailActivity url"+sb.toString());
            return sb.toString();
        }
        return "";
    }

    private static final String ACTION_PAY_ALIPAY = "/client_alipay_alipayInput.action?sosx=";
    public static String PAY_ALIPAY_URL = getSiteHost() + ACTION_PAY_ALIPAY;

    private static final String ACTION_EXPERIENCE = "/forClient_experienceList.action";
    public static String EXPERIENCE_URL = getSiteHost() + ACTION_EXPERIENCE;




    private static final String ACTION_MEMBER_CENTER = "/androidClient_viphelp.action";
    public static String MEMBER_CENTER_URL = getSiteHost() + ACTION_MEMBER_CENTER;

    /**
     * An absolute address on a different host; it is not joined with getSiteHost.
     */
    public static String DECLARATION_SERVICE_URL = "http://mobile.example/declaration_service_page.action?curPage=1&xtype=1";


    //------------常见问题--------------
    public static String FAQ_URL = "http://help.example/forum.php?mod=guide&view=hot&mobile=2&clientfrom=1";
    //---------------------------------
    private static final String ACTION_HELP = "/forClient_help.action?from=android";
    public static String SCORE_HELP_URL = getSiteHost() + ACTION_HELP;//积分帮助

    private static final String ACTION_SCORE_DETAIL = "/forClient_jifenDetail.action?xtype=1";
    public static String SCORE_DETAIL_URL = getSiteHost() + ACTION_SCORE_DETAIL;//积分明细

    /**
     * Ends with '?' so that getPointsDetailsUrl can append userId=… straight after it.
     */
    private static final String ACTION_SCORE_DETAIL_LAST_7 = "/forClient_jifenDetail_new.action?";
    public static String SCORE_DETAIL_LAST_7_URL = getSiteHost() + ACTION_SCORE_DETAIL_LAST_7;//积分明细（最近7天）
    /**
     * Ends with '&' after toUrl=all for the same reason, so that the appended userId becomes a
     * second parameter.
     */
    public static String SCORE_DETAIL_ALL = getSiteHost() + "/forClient_jifenDetail_new.action?toUrl=all&";//积分明细（全部的）

    private static final String ACTION_RULE = "/forClient_jifenxize.action";

    public static String SCORE_RULE_URL = getSiteHost() + ACTION_RULE;//积分规则

    //--------------------推荐---------------------------------
    private static final String ACTION_SOFT_RECOMMEND = "/forClient_jpDown.action";  //软件推荐

    //--------------------------------------------------------------------
    private static final String MONTHLY_PAGE_URL = ANDROID4X_WAP_PREFIX_URL + "baoyueList.action";

    private static final String QD_APP_RECOMMENDED_URL = "/qdservice/appRecommend.action";

    //--------------------------------------------------------------------
    private static final String ACTION_DECLARATION_SERVICE = "http://mobile.example/declaration_service_page.action?curPage=1&xtype=1";//免责声明及服务条款

    private static final String ACTION_CTWAP_RECHARGE = "/forClient_ctwapRecharge.action";

    public static String getCtwapRechargeUrl(String phoneNum, String userId) {
        return getSiteHost() + ACTION_CTWAP_RECHARGE + "?phoneNum=" + phoneNum + "&userId=" + userId;
    }
    //--------------------------迷你书声明-------------------------------
    private static String MINI_READING_URL = "http://mobile.example/swordsmenNovel.action";
    public static String getMiniReadingUrl(){ return  MINI_READING_URL; }
    private static final String ACTION_FAQ = "/forClient_faq.action";

    /**
     * Manhua adds manhuaSeries=1, and every other channel sends only channelCode. Host plus path
     * forms the format string and %s receives the code; for example, Zazhi gives
     * host/androidFour/jingxuan.action?channelCode=zazhi. These book-city getters skip getUrl, so
     * no ca parameter is added.
     */
    public static String getRecommendedUrl(ChannelType channelType){
        String channelCode = getChannelCode(channelType);
        if(channelType == ChannelType.Manhua){
            return String.format(getSiteHost() + BOOK_CITY_RECOMMENDED_URL + "?channelCode=%s&manhuaSeries=1", channelCode);
        }else{
            return String.format(getSiteHost() + BOOK_CITY_RECOMMENDED_URL + "?channelCode=%s", channelCode);
        }
    }


    /**
     * The channel code is sent as rankChannelId, and every rank page carries tipRank=1.
     */
    public static String getRankInfoPageUrl(String channelCode){
        return String.format(getSiteHost() + BOOK_CITY_RANK_URL + "?rankChannelId=%s&tipRank=1", channelCode);
    }

    /**
     * All three values go into the query as they are; String.format renders a null argument as the
     * text null.
     */
    public static String getRankDetailPageUrl(String rankControlId, String rankName, String channelCode){
        return String.format(getSiteHost() + BOOK_CITY_RANK_URL + "?rankControlId=%s&rankName=%s&channelCode=%s&tipRank=1", rankControlId, rankName, channelCode);
    }

    public static String getMonthlyPageUrl(String channelCode){
        return String.format(getSiteHost() + MONTHLY_PAGE_URL + "?channelCode=%s", channelCode);
    }

    /**
     * The channel code comes from getChannelCode, so a null channelType throws before any URL is
     * built.
     */
    public static String getFreePageUrl(ChannelType channelType){
        String channelCode = getChannelCode(channelType);
        return String.format(getSiteHost() + BOOK_CITY_FREE_URL + "?channelCode=%s", channelCode);
    }

    public static String getCategoryPageUrl(ChannelType channelType){
        String channelCode = getChannelCode(channelType);
        return String.format(getSiteHost() + BOOK_CITY_CATEGORY_URL + "?channelCode=%s", channelCode);
    }

    /**
     * Same Manhua special case as getRecommendedUrl, on the special-area path.
     */
    public static String getSpecialAreaUrl(ChannelType channelType){
        String channelCode = getChannelCode(channelType);
        if(channelType == ChannelType.Manhua){
            return String.format(getSiteHost() + BOOK_CITY_SPECIAL_AREA_URL + "?channelCode=%s&manhuaSeries=1", channelCode);
        }else{
            return String.format(getSiteHost() + BOOK_CITY_SPECIAL_AREA_URL + "?channelCode=%s", channelCode);
        }
    }

    /**
     * The id is sent as catalogId. The four category getters differ only in the path they use.
     */
    public static String getCategoryRecommendedPageUrl(String channelCode, String id){
        return String.format(getSiteHost() + CATEGORY_RECOMMENDED_URL + "?channelCode=%s&catalogId=%s", channelCode, id);
    }

    public static String getCategoryHotPageUrl(String channelCode, String id){
        return String.format(getSiteHost() + CATEGORY_HOT_URL + "?channelCode=%s&catalogId=%s", channelCode, id);
    }

    public static String getCategoryNewPageUrl(String channelCode, String id){
        return String.format(getSiteHost() + CATEGORY_NEW_URL + "?channelCode=%s&catalogId=%s", channelCode, id);
    }

    public static String getCategoryFreePageUrl(String channelCode, String id){
        return String.format(getSiteHost() + CATEGORY_FREE_URL + "?channelCode=%s&catalogId=%s", channelCode, id);
    }

    public static String getZazhiZhuanlanUrl(){
        return getSiteHost() + ZAZHI_ZHUANLAN;
    }

    public static String getMagazineBrandsUrl(){
        return getSiteHost() + ZAZHI_BRAND_URL;
    }

    public static String getDiscoveryUrl(){
        return getSiteHost() + BOOK_CITY_DISCOVERY_URL;
    }

    /**
     * 将url补全(例：传入:/forClient_reg.action  返回:站点地址 + /forClient_reg.action）
     */
    public static String getCompleteUrl(String url) {
        // No separator is inserted, so url must start with '/'. Going through getUrl also adds
        // ca=ad when it is absent.
        return getUrl(getSiteHost() + url);
    }

    public static String getSubjectInfoPageUrl(String specialId, String specialName) {
        return String.format(getSiteHost() + SUBJECT_INFO_PAGE_URL + "?specialId=%s&specialName=%s", specialId, specialName);
    }

    public static String getJsTestPageUrl() {
        return getSiteHost() + JS_TEST_URL;
    }

    /**
     * A null channelName drops that parameter, but an empty one still produces channelName= with
     * no value.
     */
    public static String getLabelListUrl(String markId, String listName, String channelName){
        if(channelName != null){
            return String.format(getSiteHost() + LABEL_LIST_URL + "?markId=%s&listName=%s&channelName=%s", markId, listName, channelName);
        }else{
            return String.format(getSiteHost() + LABEL_LIST_URL + "?markId=%s&listName=%s", markId, listName);
        }
    }

    /**
     * The int type is rendered by %s; for example, 2 with Chuban gives ?type=2&channelCode=chuban.
     */
    public static String getSubjectListUrl(int type, ChannelType channelType){
        String channelCode = getChannelCode(channelType);
        return String.format(getSiteHost() + SUBJECT_LIST_URL + "?type=%s&channelCode=%s", type, channelCode);
    }

    /**
     * The type value is passed through as text after channelCode.
     */
    public static String getDiscountPageUrl(ChannelType channelType, String type) {
        String channelCode = getChannelCode(channelType);
        return String.format(getSiteHost() + DISCOUNT_ZONE_URL + "?channelCode=%s&type=%s", channelCode, type);
    }


    public static String getQdAppRecommendUrl(){
        return "";
    }


    public static String getSeriesInfoPageUrl(String serialId) {
        return String.format(getSiteHost() + SERIES_INFO_URL + "?seriesId=%s", serialId);
    }

    private String getScoreRuleUrl() {
        return getSiteHost() + ACTION_RULE;
    }

    private String getDeclarationServiceUrl() {
        return getSiteHost() + ACTION_DECLARATION_SERVICE;
    }

    private String getHelpUrl() {
        return getSiteHost() + ACTION_HELP;
    }

    private String getScoreDetailUrl() {
        return getSiteHost() + ACTION_SCORE_DETAIL;
    }

    private String getActionSoftRecommendUrl() {
        return getSiteHost() + ACTION_SOFT_RECOMMEND;
    }

    private String getPayYzfUrl() {
        return getSiteHost() + ACTION_PAY_YZF;
    }

    private String getPayAlipayUrl() {
        return getSiteHost() + ACTION_PAY_ALIPAY;
    }

    private String getExperienceUrl() {
        return getSiteHost() + ACTION_EXPERIENCE;
    }

    /**
     * Channels of the book city. getChannelCode gives each one its query value, and getChannelType
     * maps the value back.
     */
    public enum ChannelType{
        Chuban,
        Yuanchuang,
        Yuanchuang_nv,
        Yuanchuang_nan,
        Zazhi,
        Manhua,
        All;
    }

    /**
     * 获取频道CODE
     */
    public static String getChannelCode(ChannelType channelType){
        // Every current constant has a case, so a non-null argument always yields a code. A null
        // channelType throws NullPointerException at the switch.
        String channelCode = null;
        switch (channelType) {
            case Chuban:
                channelCode = "chuban";
                break;
            case Yuanchuang:
                channelCode = "yuanchuang";
                break;
            case Yuanchuang_nan:
                channelCode = "nansheng";
                break;
            case Yuanchuang_nv:
                channelCode = "nvsheng";
                break;
            case Zazhi:
                channelCode = "zazhi";
                break;
            case Manhua:
                channelCode = "manhua";
                break;
            case All:
                channelCode = "all";
                break;
        }
        return channelCode;
    }

    /**
     * Inverse of getChannelCode. An unknown code falls back to All, and a null code throws
     * NullPointerException at the first equals call. Matching is case-sensitive, so "Chuban" also
     * yields All.
     */
    public static ChannelType getChannelType(String channelCode){
        if(channelCode.equals("chuban")){
            return ChannelType.Chuban;
        }else if(channelCode.equals("yuanchuang")){
            return ChannelType.Yuanchuang;
        }else if(channelCode.equals("nansheng")){
            return ChannelType.Yuanchuang_nan;
        }else if(channelCode.equals("nvsheng")){
            return ChannelType.Yuanchuang_nv;
        }else if(channelCode.equals("zazhi")){
            return ChannelType.Zazhi;
        }else if(channelCode.equals("manhua")){
            return ChannelType.Manhua;
        }else if(channelCode.equals("all")){
            return ChannelType.All;
        }else if(channelCode.equals("chuban")){
            return ChannelType.Chuban;
        }
        return ChannelType.All;
    }

    /**
     * True when the caller already asked for a new view, or when url lies under host +
     * /androidFour/. url is only dereferenced in the second case, so a null url with
     * redirectOpenNewUrl false throws NullPointerException.
     */
    public static boolean isRedirectOpenNewViewUrl(String url, boolean redirectOpenNewUrl) {
        if(redirectOpenNewUrl){
            return true;
        }else if(url.startsWith(getSiteHost() + ANDROID4X_WAP_PREFIX_URL)){
            return true;
        }
        return false;
    }

    /**
     * Uses a substring match, so the center URL with any query string, such as one built by
     * getRechargeUrl, counts. A null or empty url gives false.
     */
    public static boolean isRechargeCenter(String url) {
        if(!TextUtils.isEmpty(url)){
            return url.contains(getSiteHost() + ACTION_RECHARGE_CENTER);
        }
        return false;
    }

    /**
     * Most getters read the host through here on each call, but fields initialised from it keep
     * the host seen at class load.
     */
    public static String getSiteHost() {
        return WebConfigure.getSiteHost();
    }
}
