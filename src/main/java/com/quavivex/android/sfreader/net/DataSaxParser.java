/*
 * Supplies the app-specific hooks that the DataProcess base class declares: client agent and
 * secret, an HTTP connection, localized result and tip strings, storage of user identity in
 * DataCache and PreferencesUtil, and navigation path strings from PathRecordUtil and PathManager.
 * It also adds public wrappers that call base requests with fixed trailing arguments. Setters
 * write identity values into the DataCache singleton, and the matching getters read them back when
 * later requests are built, so that cache is state shared across calls. getWelcomeImageInfo turns
 * the base start-image result into the page entity. getWholeSitePackage sends its own GET through
 * HttpConnectVoice and parses the reply with a dedicated handler.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;
import android.text.TextUtils;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.data.ClientInfo;
import com.quavivex.android.sfreader.data.HotSearchItem;
import com.quavivex.android.sfreader.data.MessageRecordCount;
import com.quavivex.android.sfreader.data.StartImageInfo;
import com.quavivex.android.sfreader.data.SubscribeContent;
import com.quavivex.android.sfreader.data.WelcomeImageInfo;
import com.quavivex.android.sfreader.entity.ProductPackage;
import com.quavivex.android.sfreader.entity.WelcomeImageInfoPage;
import com.quavivex.android.sfreader.net.data.DataConnectInterface;
import com.quavivex.android.sfreader.net.data.DataProcess;
import com.quavivex.android.sfreader.net.data.RequestData;
import com.quavivex.android.sfreader.net.data.ResponseData;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.net.voice.handler.WholeSitePackageHandler;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.util.IMSIUtil;

import java.util.ArrayList;

public class DataSaxParser extends DataProcess {

    /**
     * Shared instance, created lazily by getInstance; once it exists, the context passed to later
     * getInstance calls is ignored.
     */
    private static DataSaxParser instance;

    private DataSaxParser(Context context) {
        super(context);
    }

    public static DataSaxParser getInstance(Context context) {
        if (instance == null) {
            // Wrapping with getApplicationContext means the long-lived instance holds the
            // application context, not whatever caller context (such as an Activity) was passed
            // in.
            instance = new DataSaxParser(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected String getClientAgent() {
        return ClientInfoUtil.CLIENT_AGENT;
    }

    @Override
    protected String getClientSecite() {
        return "CLIENT_SECRET_PLACEHOLDER";
    }

    @Override
    protected void setIsNewUser(boolean isNewUser) {
    }

    @Override
    protected void putMessageTimestamp(int messageType, String timestamp) {
    }

    @Override
    protected DataConnectInterface getHttpConnect(Context context) {
        // A new HttpConnect is built on every call; this class keeps no connection between
        // requests.
        return new HttpConnect(context);
    }

    @Override
    protected String getServerErrStr(Context context) {
        return ResultCodeControl.getServerErrStr(context);
    }

    @Override
    protected String getResultString(Context context, String resultCode) {
        return ResultCodeControl.getResultString(context, resultCode);
    }

    @Override
    protected String getAddFavoriteOverLimitTip(Context context) {
        return ResultCodeControl.getAddFavoriteOverLimitTip(context);
    }

    @Override
    protected String getBookContentBuyOrderedTip(Context context) {
        return context.getString(R.string.book_content_buy_ordered);
    }

    @Override
    protected String getBookContentBuyResultFaultTip(Context context) {
        return context.getString(R.string.book_content_buy_result_fault);
    }

    @Override
    protected String getBookContentGiftNoEnoughReadPointTip(String userName) {
        // Uses the inherited context field rather than a parameter, and formats userName into the
        // string resource.
        return context.getString(R.string.book_content_gift_no_enough_readpoint, userName);
    }

    @Override
    protected String getBookContentGiftUserNoExist(String userName) {
        return context.getString(R.string.book_content_gift_user_not_exist, userName);
    }

    @Override
    protected String getHaveBeenGiftedTip(Context context, String userName) {
        return context.getString(R.string.result_code_have_been_gifted, userName);
    }

    @Override
    protected void setCtwapLogin(Context context, boolean isCtwapLogin) {
        ClientInfoUtil.setCtwapLogin(context, isCtwapLogin);
    }

    @Override
    protected void setClientInfo(ClientInfo clientInfo) {
        DataCache.getInstance().setClientInfo(clientInfo);
    }

    @Override
    protected void setUserID(String userID) {
        // A null or empty ID is ignored, so a missing value leaves the previously cached ID in
        // place instead of clearing it; the phone, guest and comment-guest setters below follow
        // the same rule.
        if (!TextUtils.isEmpty(userID)) {
            DataCache.getInstance().setUserID(userID);
        }
    }

    @Override
    protected void setPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            DataCache.getInstance().setPhoneNumber(phoneNumber);
        }
    }

    @Override
    protected void setGuestID(String guestID) {
        if (!TextUtils.isEmpty(guestID)) {
            DataCache.getInstance().setGuestID(guestID);
        }
    }

    @Override
    protected void setCommentGuestID(String commentGuestID) {
        if (!TextUtils.isEmpty(commentGuestID)) {
            DataCache.getInstance().setCommentGuestID(commentGuestID);
        }
    }

    @Override
    protected void setCommentGuestName(String commentGuestName) {
        if (!TextUtils.isEmpty(commentGuestName)) {
            DataCache.getInstance().setCommentGuestName(commentGuestName);
        }
    }

    @Override
    protected String getUserIDFromCache() {
        return DataCache.getInstance().getUserID();
    }

    @Override
    protected String getPhoneNumberFromCache() {
        return DataCache.getInstance().getPhoneNumber();
    }

    @Override
    protected void setPwdToCache(String psw) {
        // Unlike the identity setters above, the password is stored without an emptiness check, so
        // null or "" overwrites the cached value.
        DataCache.getInstance().setPsw(psw);
    }

    @Override
    protected void setUserIdIMSIToPre(String userID) {
        PreferencesUtil.getInstance(context).setUserIdIMSI(userID);
    }

    @Override
    protected void setPswIMSIToPre(String psw) {
        PreferencesUtil.getInstance(context).setPswIMSI(psw);
    }

    @Override
    protected void setPhoneNumIMSIToPre(String phoneNum) {
        PreferencesUtil.getInstance(context).setPhoneNumIMSI(phoneNum);
    }

    @Override
    protected void setAccountAndIMSI(String account) {
        // Pairs the account with the device IMSI read at the moment of this call.
        PreferencesUtil.getInstance(context).setAccountImsiMap(account, IMSIUtil.getIMSI(context));
    }

    @Override
    protected String getCurrentClientVersion() {
        return ClientInfoUtil.CLIENT_VERSION;
    }

    @Override
    protected String getContentInfoPath() {
        // Same arguments as searchContentPath (count 2, content-info tag), so both return the same
        // string for the same recorded path.
        return PathRecordUtil.getInstance().getRearOfPathByCount(2, PathRecordUtil.TAG_CONTENT_INFO);
    }

    @Override
    protected String getBuyPath() {
        // Returns the whole recorded path rather than a tail selected by count.
        return PathRecordUtil.getInstance().getWholePathString();
    }

    @Override
    protected String getPathRecord() {
        return PathManager.getInstance().getPathRecord();
    }

    @Override
    protected String getActionRecord(String action) {
        return PathManager.getInstance().getActionRecord(action);
    }

    @Override
    protected String getChapterInfoPath() {
        return PathRecordUtil.getInstance().getRearOfPathByCount(2, PathRecordUtil.TAG_READ_BOOK);
    }

    @Override
    protected String getRankListInfoPath() {
        // The only path getter here that passes a count of 1.
        return PathRecordUtil.getInstance().getRearOfPathByCount(1, null);
    }

    @Override
    protected String searchContentPath() {
        return PathRecordUtil.getInstance().getRearOfPathByCount(2, PathRecordUtil.TAG_CONTENT_INFO);
    }

    @Override
    protected String getCustomLoginPagePath() {
        return PathRecordUtil.getInstance().getRearOfPathByCount(2, null);
    }

    @Override
    protected String getFreeContentPath() {
        // getCustomLoginPagePath, getFreeContentPath and getSubjectListPath all pass (2, null) and
        // therefore yield identical strings.
        return PathRecordUtil.getInstance().getRearOfPathByCount(2, null);
    }

    @Override
    protected String getPackProductInfoPath() {
        // Calls the three-argument overload of getRearOfPathByCount with both trailing arguments
        // null.
        return PathRecordUtil.getInstance().getRearOfPathByCount(2, null, null);
    }

    @Override
    protected String getSubjectListPath() {
        return PathRecordUtil.getInstance().getRearOfPathByCount(2, null);
    }

    /***
     * 获取热门搜索词
     *
     */
    public ArrayList<HotSearchItem> getHotSearchInfo() {
        // Delegates to the base overload with the fixed arguments 1 and 50.
        return super.getHotSearchInfo(1, 50);
    }


    /**
     * 获取积分兑换比例和余额
     */
    public String pointConvert(String type) throws ServerErrException,
            ResultCodeException {
        // Adds the fixed trailing argument 2; several wrappers below likewise append a constant
        // "2" before delegating.
        return super.pointConvert(type, 2);
    }

    public WelcomeImageInfoPage getWelcomeImageInfo()
            throws ResultCodeException, ServerErrException {
        // Stays null when the base returns no start image. Otherwise a page object is returned
        // whose current and next entries are set only when the matching source exists.
        WelcomeImageInfoPage welcomeImageInfo = null;
        WelcomeImageInfo info = super.getClientStartImage();
        if (info != null) {
            welcomeImageInfo = new WelcomeImageInfoPage();
            if (info.currentImageInfo != null) {
                StartImageInfo startImageInfo = info.currentImageInfo;
                WelcomeImageInfoPage.ImageInfo imageInfo = new WelcomeImageInfoPage.ImageInfo();
                // An empty URL still yields a current ImageInfo, with a null id and "" as its URL,
                // so the current slot is filled whenever currentImageInfo is present.
                if (TextUtils.isEmpty(startImageInfo.imageUrl)) {
                    imageInfo.setId(null);
                    imageInfo.setImgUrl("");
                } else {
                    // The id is the URL's hashCode, so the same URL always maps to the same id,
                    // and a changed URL gives a new one.
                    imageInfo.setId(startImageInfo.imageUrl.hashCode());
                    imageInfo.setImgUrl(startImageInfo.imageUrl);
                }
                imageInfo.setStartTime(startImageInfo.startTime);
                imageInfo.setEndTime(startImageInfo.endTime);
                // imageSet "0" tags the current image; the future image below is tagged "1".
                imageInfo.setImageSet("0");
                imageInfo.setState(startImageInfo.state);
                welcomeImageInfo.setCurrentImageInfo(imageInfo);
            }
            if (info.futureImageInfo != null) {
                StartImageInfo startImageInfo = info.futureImageInfo;
                // Unlike the current image, the future image is added only when its URL is
                // non-empty; otherwise the next slot stays unset.
                if (!TextUtils.isEmpty(startImageInfo.imageUrl)) {
                    WelcomeImageInfoPage.ImageInfo imageInfo = new WelcomeImageInfoPage.ImageInfo();
                    if (TextUtils.isEmpty(startImageInfo.imageUrl)) {
                        imageInfo.setId(null);
                        imageInfo.setImgUrl("");
                    } else {
                        imageInfo.setId(startImageInfo.imageUrl.hashCode());
                        imageInfo.setImgUrl(startImageInfo.imageUrl);
                    }
                    imageInfo.setStartTime(startImageInfo.startTime);
                    imageInfo.setEndTime(startImageInfo.endTime);
                    imageInfo.setImageSet("1");
                    imageInfo.setState(startImageInfo.state);
                    welcomeImageInfo.setNextImageInfo(imageInfo);
                }
            }
        }
        return welcomeImageInfo;
    }

    public String addUserBookmark(String chapterId, String contentId,
                                  String subjectId, int position, String reason)
            throws ResultCodeException, ServerErrException {
        return super.addUserBookmark(chapterId, contentId, subjectId, position,
                reason, "2");
    }

    /**
     * 添加系统书签
     */
    public String addSystemBookmark(String chapterId, String contentId,
                                    int position, String reason) {
        return super.addSystemBookmark(chapterId, contentId, position, reason,
                "2");
    }

    /**
     * 赠送电子书
     */
    public SubscribeContent giftContentBySSO(String contentId,
                                             String giftedUserID, String passWord, String receiverOperator)
            throws ServerErrException, ResultCodeException {
        return super.giftContentBySSO(contentId, giftedUserID, passWord,
                receiverOperator, "2");
    }

    @Override
    public boolean createThirdPayOrder(String productId, String price,
                                       String extra1, String productName, String message, String userID,
                                       String accountType) throws ServerErrException, ResultCodeException {
        // Passes every argument straight to the base implementation.
        return super.createThirdPayOrder(productId, price, extra1, productName,
                message, userID, accountType);
    }


    /**
     * 全站包: the voice platform's whole-site package (WholeSitePackage.aspx), its books from pageIndex.
     */
    public ProductPackage getWholeSitePackage(int pageIndex, int pageSize) throws ServerErrException {
        RequestData requestData = new RequestData();
        requestData.requestMethod = "GET";
        requestData.action = "WholeSitePackage";
        // The first argument is always an empty string; user ID and phone number come from
        // DataCache through the getters above.
        requestData.sendData = RequestMessage.getInstence().getWholeSitePage("", ClientInfoUtil.CLIENT_VERSION,
                getUserIDFromCache(), getPhoneNumberFromCache(), pageIndex, pageSize);
        // Goes through HttpConnectVoice rather than getHttpConnect, so this request does not use
        // the HttpConnect that the base obtains.
        ResponseData responseData = new HttpConnectVoice(context).connection(requestData);
        // A null response or a null body becomes a ServerErrException carrying the generic
        // server-error text.
        if (responseData == null || responseData.resultContent == null) {
            throw new ServerErrException(getServerErrStr(context));
        }
        WholeSitePackageHandler handler = new WholeSitePackageHandler();
        // parserXml fills the handler, so the package can be read only after this call returns.
        parserXml(handler, responseData);
        return handler.getProdectPackage();
    }

    /***消息**/
    @Override
    public MessageRecordCount getMessage(String from) {
        // Adds the fixed "2" argument to the base getMessage.
        return super.getMessage(from, "2");
    }
}
