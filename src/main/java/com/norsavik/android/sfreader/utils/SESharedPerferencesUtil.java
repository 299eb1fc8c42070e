/*
 * Keeps per-user settings in a SharedPreferences file named QYReader followed by the user id. A
 * single cached instance sits in front of it, and getInstance rebuilds that instance whenever a
 * different user id is requested. Every setter puts a value on one shared Editor and calls commit,
 * which writes synchronously before returning. Getters supply a default when a key is absent.
 * Per-item values use a key built from a prefix plus an id, such as currentchapterid_ plus a book
 * id.
 */
package com.norsavik.android.sfreader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarovan.httpsdk.util.Util;

public class SESharedPerferencesUtil {
    /**
     * Holds the instance for the most recent user id; references obtained earlier keep pointing at
     * the previous user's file.
     */
    private static SESharedPerferencesUtil instance;
    private SharedPreferences sharedPreferences;
    /**
     * Created once and shared by all setters and by getEditor callers, so any value a caller puts
     * without committing is written by the next setter's commit.
     */
    private SharedPreferences.Editor editor;
    private static String LAST_NOTI_MSGTIME = "last_noti_msgtime";
    private static String REMEMBER_PWD = "remember_pwd";
    private static String LOGIN_ACCOUNT = "login_account";
    private static String NEW_LOGIN_ACCOUNT = "new_login_account";
    private static String FIND_PASSWORD_PHONE_NUMBER = "find_password_phone_number";
    private static String USER_ID = "user_id";
    private static String USER_LOGIN_NAME = "user_login_name";
    private static String READER_SPEECH_TIME_LENGTH = "bookReaderSpeechOpen";
    private static String USER_NAME = "user_name";
    private static String USER_SEX = "user_sex";
    private static String PUSH_MESSAGE = "push_message";
    private static String SHOW_NOTICE = "show_notice";
    private static String SHOW_ZHENDONG = "show_zhendong";
    private static String RECOMMENTBOOK_LASTUPDATETIME = "recommentBook_lastUpdateTime";
    private static String SPLASH_IMAGEURL = "splash_imageUrl";
    private static String SPLASH_TIMESTAMP = "splash_timeStamp";
    private static String SPLASH_DOWNLOAD_FINISHED = "splash_download_finished";
    private static String DRM_Authenticate = "drm_authenticate";
    private static String UPDATE_VERSION_DOWNLOAD_COMPLETE = "update_version_download_complete";
    private static String ISSHELF_NOTICE_SHOW = "isshelfnoticeshow";
    private static String LAST_LOGIN_ENTERPRISE = "last_login_enterprise";
    private static String ENTERPRISE_SERVER_TYPE = "enterprise_server_type";
    private static String SEARCH_HISTORY_COUNT = "zq_search_history_count";
    private static String FIRST_IN = "first_in";
    /**
     * Prefix keys are completed with an id at the call site, so audio_chapter_ plus 12 gives
     * audio_chapter_12; the size key has no trailing underscore, so it yields
     * audio_chapter_size12.
     */
    private static String AUDIO_CHAPTER = "audio_chapter_";
    private static String AUDIO_CHAPTER_SIZE = "audio_chapter_size";
    private static String AUDIO_CURRENT_CHAPTER = "audio_current_chapter_";
    private static String BOOK_CLICK_NUM = "book_click_num";
    private static String RECOMMEND_BOOK_COUNT = "recommend_book_count";
    private static String IS_EDIT_STATE = "isEditState";
    private static String LOAD_BOOK_ID = "load_book_id";
    private static String OLD_VERSION = "old_version";
    private static String AUTO_POP_SIGNIN = "auto_pop_signin";
    private static String ACTIVITY_RECORD = "activity_record";
    private static String IS_SUPPORT_SIGNIN = "is_support_signin";
    private static String SIGNIN_INFO = "signin_info";
    /**
     * Public so other code can build the same per-book keys; book 88 gives currentchapterid_88.
     */
    public static String CURRENTCHAPTERID = "currentchapterid_";
    public static String CURRENTCHAPTERINDEX = "currentchapterindex_";
    /**
     * Decides both the file name and whether getInstance can reuse this object.
     */
    private long userid;

    private SESharedPerferencesUtil(Context context, long userid) {
        this.userid = userid;
        // User 42 maps to file QYReader42 in private mode, so each user id has its own separate
        // values.
        this.sharedPreferences = context.getSharedPreferences(
                "QYReader" + this.userid, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.commit();
    }

    public static SESharedPerferencesUtil getInstance(Context context,
                                                      long userid) {
        // Reuses the instance only while the id matches. Switching from user 42 to 7 builds an
        // instance on QYReader7, and switching back rebuilds one on QYReader42, whose stored
        // values are still there.
        if (null == instance || instance.userid != userid)
            instance = new SESharedPerferencesUtil(context, userid);
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Changes made through this editor are persisted only after a commit or apply, either by the
     * caller or by the next setter here.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    /*****************
     * 闪屏图片Url
     ****************/
    public String getSplashImageUrl() {
        return sharedPreferences.getString(SPLASH_IMAGEURL, null);
    }

    public void setSplashImageUrl(String splash) {
        editor.putString(SPLASH_IMAGEURL, splash);
        editor.commit();
    }

    /*****************
     * 闪屏图片显示时间戳
     ****************/
    public String getSplashTimeStamp() {
        // Stored as a string; returns "0" when never set.
        return sharedPreferences.getString(SPLASH_TIMESTAMP, "0");
    }

    public void setSplashTimeStamp(String splash) {
        editor.putString(SPLASH_TIMESTAMP, splash);
        editor.commit();
    }

    public boolean getSplashDownloadFinished() {
        return sharedPreferences.getBoolean(SPLASH_DOWNLOAD_FINISHED, false);
    }

    public void setSplashDownloadFinished(boolean finished) {
        editor.putBoolean(SPLASH_DOWNLOAD_FINISHED, finished);
        editor.commit();
    }

    public String getEnterpriseServerType() {
        return sharedPreferences.getString(ENTERPRISE_SERVER_TYPE, "");
    }

    public void setEnterpriseServerType(String type) {
        editor.putString(ENTERPRISE_SERVER_TYPE, type);
        editor.commit();
    }

    /**
     * 是否记住密码
     */
    public boolean getIsRememberPwd() {
        return sharedPreferences.getBoolean(REMEMBER_PWD, false);
    }

    public void setIsRememberPwd(boolean isRememberPwd) {
        editor.putBoolean(REMEMBER_PWD, isRememberPwd);
        editor.commit();
    }

    public String getLoginAccount() {
        return sharedPreferences.getString(LOGIN_ACCOUNT, "");
    }

    public void setLoginAccount(String loginAccount) {
        editor.putString(LOGIN_ACCOUNT, loginAccount);
        editor.commit();
    }

    public String getLastNotiMsgtime() {
        // Kept as a string; returns an empty string when never stored.
        return sharedPreferences.getString(LAST_NOTI_MSGTIME, "");
    }

    public void setLastNotiMsgtime(String msgtime) {
        editor.putString(LAST_NOTI_MSGTIME, msgtime);
        editor.commit();
    }

    public String getNewAccount() {
        return sharedPreferences.getString(NEW_LOGIN_ACCOUNT, "");
    }

    public void setNewAccount(String newAccount) {
        editor.putString(NEW_LOGIN_ACCOUNT, newAccount);
        editor.commit();
    }

    public String getPhoneNumber() {
        return sharedPreferences.getString(FIND_PASSWORD_PHONE_NUMBER, "");
    }

    public void setPhoneNumber(String phoneNumber) {
        editor.putString(FIND_PASSWORD_PHONE_NUMBER, phoneNumber);
        editor.commit();
    }

    public long getUserID() {
        // The id stored under user_id is separate from the userid that picks the file; 0 means
        // none is stored.
        return sharedPreferences.getLong(USER_ID, 0);
    }

    public void setUserID(long userid) {
        editor.putLong(USER_ID, userid);
        editor.commit();
    }

    public int getBookMarkPosition(String bookId) {
        // The bare book id is the key, with no prefix, and 0 is returned when absent.
        return sharedPreferences.getInt(bookId, 0);
    }

    public void setBookMarkPosition(String bookId, int position) {
        editor.putInt(bookId, position);
        editor.commit();
    }

    public long getReaderSpeech() {
        return sharedPreferences.getLong(READER_SPEECH_TIME_LENGTH, 0);
    }

    public void setReaderSpeech(long curtime) {
        editor.putLong(READER_SPEECH_TIME_LENGTH, curtime);
        editor.commit();
    }

    public String getUserSex() {
        // Returns "1" when no value has been stored.
        return sharedPreferences.getString(USER_SEX, "1");
    }

    public void setUserSex(String userSex) {
        editor.putString(USER_SEX, userSex);
        editor.commit();
    }

    public String getUserName() {
        return sharedPreferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public String getUserInfo(String key) {
        // Takes any caller-supplied key in the same file, returning an empty string when absent.
        return sharedPreferences.getString(key, "");
    }

    public void setUserInfo(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setDownLoadSize(String key, String value) {
        // Uses the same key space as setUserInfo; the value is kept as a string.
        editor.putString(key, value);
        editor.commit();
    }

    public String getDownLoadSize(String key) {
        return sharedPreferences.getString(key, "");
    }

    public boolean getPushMessage() {
        // Returns true until a false is stored.
        return sharedPreferences.getBoolean(PUSH_MESSAGE, true);
    }

    public void setPushMessage(boolean isPush) {
        editor.putBoolean(PUSH_MESSAGE, isPush);
        editor.commit();
    }

    public boolean getShowNotice() {
        return sharedPreferences.getBoolean(SHOW_NOTICE, true);
    }

    public void setShowNotice(boolean show) {
        editor.putBoolean(SHOW_NOTICE, show);
        editor.commit();
    }

    public boolean getShowZhendong() {
        return sharedPreferences.getBoolean(SHOW_ZHENDONG, true);
    }

    public void setShowZhendong(boolean show) {
        editor.putBoolean(SHOW_ZHENDONG, show);
        editor.commit();
    }

    /*****************
     * 当前阅读章节chapterid
     ****************/
    public void setCurrentChapterId(String bookId, String chapterId) {
        editor.putString(CURRENTCHAPTERID + bookId, chapterId);
        editor.commit();
    }

    public String getCurrentChapterId(String bookId) {
        return sharedPreferences.getString(CURRENTCHAPTERID + bookId, "");
    }

    /*****************
     * 当前阅读章节Index
     ****************/
    public void setCurrentChapterIndex(String bookId, int chapterIndex) {
        editor.putInt(CURRENTCHAPTERINDEX + bookId, chapterIndex);
        editor.commit();
    }

    public int getCurrentChapterIndex(String bookId) {
        // Returns -1 when no index has been stored for the book, unlike most getters here, which
        // default to 0.
        return sharedPreferences.getInt(CURRENTCHAPTERINDEX + bookId, -1);
    }

    /*****************
     * DRM Authenticate
     ****************/
    public void setDRMAuthenticate(String authenticate) {
        editor.putString(DRM_Authenticate, authenticate);
        editor.commit();
    }

    public String getDRM_Authenticate() {
        return sharedPreferences.getString(DRM_Authenticate, "");
    }

    public boolean getUpdateVersionHaveDownLoadComplete() {
        return sharedPreferences.getBoolean(UPDATE_VERSION_DOWNLOAD_COMPLETE,
                false);
    }

    public void setUpdateVersionDownLoadComplete(boolean update) {
        // Logs each change under the tag yhx before storing it.
        Log.i("yhx", "更新软件更新状态     " + update);
        editor.putBoolean(UPDATE_VERSION_DOWNLOAD_COMPLETE, update);
        editor.commit();
    }

    /**
     * 书架通知已显示的ID
     */
    public int showShelfNoticeId() {
        return (sharedPreferences.getInt(ISSHELF_NOTICE_SHOW, 0));
    }

    public void setShelfNoticeId(int isshow) {
        editor.putInt(ISSHELF_NOTICE_SHOW, isshow);
        editor.commit();
    }

    public String getLastLoginEnterpriseId() {
        return sharedPreferences.getString(LAST_LOGIN_ENTERPRISE, "");
    }

    public void setLastLoginEnterpriseId(String enterpriseid) {
        editor.putString(LAST_LOGIN_ENTERPRISE, enterpriseid);
        editor.commit();
    }

    public int getOldVersion() {
        // Returns 1013 when no version has been stored.
        return sharedPreferences.getInt(OLD_VERSION, 1013);
    }

    public void setOldVersion(int oldversion) {
        editor.putInt(OLD_VERSION, oldversion);
        editor.commit();
    }

    // 设置搜索历史总数目
    public void setSearchHistoryCount(int count) {
        editor.putInt(SEARCH_HISTORY_COUNT, count);
        editor.commit();
    }

    public int getSearchHistoryCount() {
        return sharedPreferences.getInt(SEARCH_HISTORY_COUNT, 0);
    }

    public String getLoginName() {
        return sharedPreferences.getString(USER_LOGIN_NAME, "");
    }

    public void setLoginName(String content) {
        editor.putString(USER_LOGIN_NAME, content);
        editor.commit();
    }

    public boolean isFirstIn() {
        // Returns true until setIsFirstIn(false) is committed.
        return sharedPreferences.getBoolean(FIRST_IN, true);
    }

    public void setIsFirstIn(boolean isFirst) {
        editor.putBoolean(FIRST_IN, isFirst);
        editor.commit();
    }

    public void setQryUseServiceFinishedActionTime(long time) {
        // Uses the literal key qrytime rather than a named constant.
        editor.putLong("qrytime", time);
        editor.commit();
    }

    public long getQryUseServiceFinishedActionTime() {
        return sharedPreferences.getLong("qrytime", 0);
    }

    public boolean checkActivityId(long activityid) {
        // Activity ids are held in one comma-separated string; an empty string means none are
        // recorded.
        String activityids = sharedPreferences.getString(ACTIVITY_RECORD,
                "");
        if (Util.isEmpty(activityids)) {
            return false;
        } else {
            String[] array = activityids.split(",");
            for (int i = 0; i < array.length; i++) {
                // Long.valueOf returns a Long that is unboxed for the == against the long
                // argument, so values compare numerically, and an entry that is not a number
                // throws NumberFormatException. For stored "5,17", id 17 returns true.
                if (Long.valueOf(array[i]) == activityid) {
                    return true;
                }
            }
        }

        return false;
    }

    public void addActivityId(long activityid) {
        String activityids = sharedPreferences.getString(ACTIVITY_RECORD,
                "");
        if (Util.isEmpty(activityids)){
            activityids = String.valueOf(activityid);
        } else {
            // Appends without checking for duplicates: "5" plus 17 gives "5,17", and adding 5
            // again gives "5,17,5", which checkActivityId still answers true for.
            activityids += "," + activityid;
        }
        editor.putString(ACTIVITY_RECORD, activityids);
        editor.commit();
    }

    public int getAudioCurrentChapterId(String audioId) {
        // Keyed by audio_current_chapter_ plus the audio id, with a default of 0.
        return sharedPreferences.getInt(AUDIO_CURRENT_CHAPTER + audioId, 0);
    }

    public void setAudioCurrentChapterId(String audioId, int chapterId) {
        editor.putInt(AUDIO_CURRENT_CHAPTER + audioId, chapterId);
        editor.commit();
    }

    public int getAudioId(int chapterId) {
        // Reads audio_chapter_ followed by the given number, returning -1 when absent.
        return sharedPreferences.getInt(AUDIO_CHAPTER + chapterId, -1);
    }

    public void setAudioId(String audioId, int chapterId, int size) {
        // Writes two keys per audio id, committed together in one call: audio_chapter_<id> holds
        // the chapter and audio_chapter_size<id> holds the size.
        editor.putInt(AUDIO_CHAPTER + audioId, chapterId);
        editor.putInt(AUDIO_CHAPTER_SIZE + audioId, size);
        editor.commit();
    }

    public int getClickNum(String bookId) {
        // Stored per book under book_click_num plus the book id, with a default of 0; the prefix
        // has no separator, so book 3 uses book_click_num3.
        return sharedPreferences.getInt(BOOK_CLICK_NUM + bookId, 0);
    }

    public void setClickNum(String bookId, int clickNum) {
        editor.putInt(BOOK_CLICK_NUM + bookId, clickNum);
        editor.commit();
    }

    public int getRecommendCount(String bookId) {
        // Follows the same prefix-plus-id pattern as click counts, so book 3 gives
        // recommend_book_count3.
        return sharedPreferences.getInt(RECOMMEND_BOOK_COUNT + bookId, 0);
    }

    public void setRecommendCount(String bookId, int recommendCount) {
        editor.putInt(RECOMMEND_BOOK_COUNT + bookId, recommendCount);
        editor.commit();
    }

    public boolean getEditState() {
        return sharedPreferences.getBoolean(IS_EDIT_STATE, false);
    }

    public void setEditState(boolean editState) {
        editor.putBoolean(IS_EDIT_STATE, editState);
        editor.commit();
    }

    public String getLoadBook() {
        return sharedPreferences.getString(LOAD_BOOK_ID, "");
    }

    public void setLoadBook(String bookId) {
        editor.putString(LOAD_BOOK_ID, bookId);
        editor.commit();
    }

    /***
     * 书架 热门推荐最后一次加载的时间
     */
    public long getRecommentBookLastUpdateTime() {
        // Reads a long from recommentBook_lastUpdateTime, returning 0 when never stored.
        return sharedPreferences.getLong(RECOMMENTBOOK_LASTUPDATETIME, 0);
    }

    public void setRecommentBookLastUpdateTime(long lastUpdateTime) {
        editor.putLong(RECOMMENTBOOK_LASTUPDATETIME, lastUpdateTime);
        editor.commit();
    }

    /**
     * 自动弹出签到，默认弹出
     */
    public boolean getAutoPopSignin() {
        // Returns true until a false is stored by autoPopSignin.
        return sharedPreferences.getBoolean(AUTO_POP_SIGNIN, true);
    }

    public void autoPopSignin(boolean popSignin) {
        editor.putBoolean(AUTO_POP_SIGNIN, popSignin);
        editor.commit();
    }

    public boolean getIsSupportSignin() {
        // Defaults to false, unlike the auto-pop flag, which defaults to true.
        return sharedPreferences.getBoolean(IS_SUPPORT_SIGNIN, false);
    }

    public void setIsSupportSignin(boolean supportSignin) {
        editor.putBoolean(IS_SUPPORT_SIGNIN, supportSignin);
        editor.commit();
    }

    public long getSignInTime() {
        // Reads the long stored by setSignInInfo under signin_info, or 0 if none.
        return sharedPreferences.getLong(SIGNIN_INFO, 0);
    }

    public void setSignInInfo(long signin) {
        editor.putLong(SIGNIN_INFO, signin);
        editor.commit();
    }
}
