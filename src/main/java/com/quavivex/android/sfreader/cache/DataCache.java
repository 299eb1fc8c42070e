/*
 * Holds per-process session data in one lazily created instance: account and guest identity,
 * password, payment details, cookie, hot-search lists, recent search words, purchased book IDs,
 * volume lists and UI flags. The identity and payment setters also write each value to
 * PreferencesUtil, and the getters reload from there whenever the in-memory value is empty, so
 * values survive a process restart. Cookie, search history, purchased IDs and the boolean flags
 * live only in memory. init resets login-related state and clear resets network-derived data.
 * getREK derives a key from the stored registration code and user ID.
 */
package com.quavivex.android.sfreader.cache;

import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.data.ClientInfo;
import com.quavivex.android.sfreader.data.HotSearchItem;
import com.quavivex.android.sfreader.data.VolumnInfo;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.util.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * <p>Title: 临时数据缓存管理</p>
 */
public class DataCache {
    //单例
    private static DataCache instance; //临时缓存

    //data
    private ClientInfo clientInfo;

    //加密密钥
    private byte[] REK;
    private String rspDigest;
        
    private ArrayList<String> searchWordList;//搜索关键字管理
    
    private ArrayList<String> buyBookIdList;//已购买的书ID
        
    private String userID;
    private String guestID;
    private String psw;
    private String payWay 		= "";
    private String payAccount 	= "";
    private String payMoney 	= "";
    private String smsUserId 	= "";
    private String cookie;
    private String commentGuestID;//评论时使用的游客ID
    private String commentGuestName;//评论时使用的游客名称
    
    //标识网络是否刚改变
    public boolean hadChangeNetwork;
    
    //热搜api返回对象
    private ArrayList<HotSearchItem> hotSearchItemList = new ArrayList<HotSearchItem>();
    private ArrayList<HotSearchItem> hotSearchItemListVoice = new ArrayList<HotSearchItem>();
	private ArrayList<HotSearchItem> hotSearchItemListBook = new ArrayList<HotSearchItem>();

	//账号ID，初始为-1
	public long ctnetID = -1;

	//判断书架上的输入框是否打开
	private boolean bookShelfSearchbarState;
	private boolean bookShelfNoteVisible = true;
	
	/**是否接收短信订购信息*/
	private boolean recvSms;
	/**下载章节数*/
	private int downChapterNum;
	/**用户登录过程中是否仅使用短信订购  true仅短信订购 false：只登录客户端*/
	private boolean onlySmsSubscribe;
	/**用户是否成功订购  true 订购成功  false：否*/
	private boolean subscribeSuccess;
	
	//专辑列表
	private ArrayList<VolumnInfo> volumnInfoList;
	private String phoneNumber;

	/**
     * 构造函数，私有的.
     */
    private DataCache(){
    	// Fresh objects start with empty search-word and purchased-book lists. The other methods
    	// use these two lists without null checks.
    	if(searchWordList == null){
    		searchWordList = new ArrayList<String>();
    	}
    	
    	if(buyBookIdList == null){
    		buyBookIdList = new ArrayList<String>();
    	}
    }

    /**
     * 获得实例 意外程序中止等 可能导致对象释放
     * @return DataCache 实例
     */
    public static DataCache getInstance() {
    	// Lazily creates the instance. If the process is killed, the next call builds an empty
    	// one, and the persisted fields are then reloaded on demand by their getters.
    	if (null == instance) {
            instance = new DataCache();
        }
        return instance;
    }

    /**
     * Resets only the in-memory copies. The persisted user ID, phone number and password stay in
     * preferences.
     */
    public void init() {
    	if(hotSearchItemList!=null){
    		hotSearchItemList.clear();
    	}
    	if (hotSearchItemListBook != null) {
    		hotSearchItemListBook.clear();
		}
    	if (hotSearchItemListVoice != null) {
    		hotSearchItemListVoice.clear();
		}
    	if(volumnInfoList != null)
    	{
    		volumnInfoList.clear();
    	}
        // Setting these to "" means the next getUserID, getPhoneNumber or getPsw call reloads the
        // persisted value rather than returning an empty one.
        ctnetID = -1;
        userID = "";
        phoneNumber = "";
        psw = "";
        hadChangeNetwork = false;
		clientInfo = null;
		bookShelfSearchbarState = false;
		bookShelfNoteVisible = true;
    }

    /**
     * Resets data fetched from the server: the cookie, all three hot-search lists, the volume list
     * (which becomes null), rspDigest and clientInfo.
     */
    public void clear() {
    	cookie = "";
    	//热搜词
    	if(hotSearchItemList != null)
    	{
    		hotSearchItemList.clear();
    	}
    	if (hotSearchItemListBook != null) {
    		hotSearchItemListBook.clear();
		}
    	if (hotSearchItemListVoice != null) {
    		hotSearchItemListVoice.clear();
		}
    	//清空专辑信息
    	clearVolumInfoList();
        rspDigest = "";
        clientInfo = null;
    }
    
    public void setClientInfo(ClientInfo clientInfo){
    	this.clientInfo = clientInfo;
    }
    
    public ClientInfo getClientInfo(){
    	return this.clientInfo;
    }
    
    /**
     * Write-through setters: the field and the preference are updated together, and the matching
     * getter only reads preferences when the field is empty.
     */
    public void setGuestID(String guestID) {
        this.guestID = guestID;
        //保存游客ID到xml中
        PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setGuestId(guestID);
    }

    public void setCommentGuestName(String commentGuestName) {
        this.commentGuestName = commentGuestName;
        //保存评论游客名称到xml中
        PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setCommentGuestName(commentGuestName);
    }
    
    public String getCommentGuestName() {
    	// Lazy reload: a null or empty in-memory value is refilled from preferences on first read.
    	if(TextUtils.isEmpty(commentGuestName)){
    		commentGuestName = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getCommentGuestName();
    	}
    	return commentGuestName;
    }
    
    public void setCommentGuestID(String commentGuestID) {
        this.commentGuestID = commentGuestID;
        //保存评论游客ID到xml中
        PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setCommentGuestId(commentGuestID);
    }
    
    public String getCommentGuestID() {
    	if(TextUtils.isEmpty(commentGuestID)){
    		commentGuestID = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getCommentGuestId();
    	}
    	return commentGuestID;
    }

    public String getGuestID() {
    	if(TextUtils.isEmpty(guestID)){
    		guestID = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getGuestId();
    	}
        return guestID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
        //保存用户ID到xml中
        PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setUserId(userID);
    }

    public String getUserID() {
    	if(TextUtils.isEmpty(userID)){
    		userID = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getUserId();
    	}
    	return userID;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        //保存电话号码到xml中
        PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setPhoneNumber(this.phoneNumber);
    }

    public String getPhoneNumber() {
    	// The literal text "null", in any letter case, is treated as missing, and the number is
    	// reloaded from preferences.
    	if(TextUtils.isEmpty(phoneNumber) || phoneNumber.equalsIgnoreCase("null") ){
    		phoneNumber = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getPhoneNum();
    	}
    	// If the persisted value is also "null", the caller receives "" rather than that text. For
    	// example, memory "NULL" with stored "null" returns "".
    	if(!TextUtils.isEmpty(phoneNumber) && phoneNumber.equalsIgnoreCase("null") ){
    		phoneNumber = "";
    	}
    	return phoneNumber;
    }

    public void setPsw(String aPsw) {
    	psw = aPsw;
        LogUtil.v("DataCache", "Save psw");
        //保存密码到xml中
        PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setPsw(psw);
        LogUtil.v("DataCache", "Save psw");
    }

    public String getPsw() {
    	if(TextUtils.isEmpty(psw)){
    		psw = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getPsw();
    	}
    	return psw;
    }

    /**
     * The cookie is held in memory only. clear resets it to "", and it is not restored after a
     * restart.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }



    /**
     * 获取加密密钥算法：REK=MD5(reg_code+盐值+User_ID)
     * @return 密钥，reg_code或User_ID为空时返回null
     */
    public byte[] getREK(){
    	 // Both inputs come from preferences (the user ID through getUserID's lazy reload). If
    	 // either is empty, this returns null instead of a key.
    	 String regCode = getRegCode();
    	 if(TextUtils.isEmpty(regCode)){
    		 return null;
    	 }
    	 
    	 String userId = getUserID();
    	 if(TextUtils.isEmpty(userId)){
    		 return null;
    	 }
    	 
    	 // The key is MD5 over regCode, then a fixed salt string, then userId. getBytes uses the
    	 // platform default charset, and the result is 16 bytes.
    	 StringBuilder sb = new StringBuilder();
    	 sb.append(regCode)
    	   .append("REK_SALT_PLACEHOLDER")
    	   .append(userId);
    	 
    	 byte[] hash = null;
    	 // If MD5 is unavailable, the exception is swallowed and hash stays null, so callers must
    	 // handle a null key.
    	 try{
    		 MessageDigest md = MessageDigest.getInstance("MD5");
    		 hash = md.digest(sb.toString().getBytes());
    	 } catch (NoSuchAlgorithmException e) {
         }
    	 return hash;
    }
    
    /**
     * Unlike the other identity fields, the registration code has no in-memory copy: each read and
     * write goes straight to preferences.
     */
    public String getRegCode(){
    	return PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getRegCode();
    }
    
	public void setRegCode(String regCode)
	{
		LogUtil.v("DataCache", "reg code set");
		PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setRegCode(regCode);
	}

	/**
	 * Empties all three hot-search lists in place. The lists themselves are kept, so references
	 * that callers already hold see the change.
	 */
	public void clearHotSearchItem(){
		if (hotSearchItemList != null) {
			hotSearchItemList.clear();
		}
		if(hotSearchItemListBook != null){
			hotSearchItemListBook.clear();
		}
		if(hotSearchItemListVoice != null){
			hotSearchItemListVoice.clear();
		}
	}
	
	public void setHotSearchItemList(ArrayList<HotSearchItem> aList)
	{
		// Appends to the existing entries rather than replacing them, so repeated calls accumulate
		// items unless a clear runs between them. A null argument is ignored.
		if(aList != null){
			this.hotSearchItemList.addAll(aList);
		}
	}

	public ArrayList<HotSearchItem> getHotSearchItemList()
	{
		return hotSearchItemList;
	}

	public void setHotSearchItemListBook(ArrayList<HotSearchItem> aList)
	{
		if(aList != null){
			this.hotSearchItemListBook.addAll(aList);
		}
	}

	public ArrayList<HotSearchItem> getHotSearchItemListBook()
	{
		return hotSearchItemListBook;
	}

	public ArrayList<HotSearchItem> getHotSearchItemListVoice() {
		return hotSearchItemListVoice;
	}

	public void setHotSearchItemListVoice(ArrayList<HotSearchItem> aList) {
		if(aList != null){
			this.hotSearchItemListVoice.addAll(aList);
		}
	}

	/**
	 * 增加搜索关键词
	 * @param aWord
	 */
	public boolean addSearchWord(String aWord){
		// Returns true only when the word was added. Empty words and case-insensitive duplicates
		// ("Java" when "java" exists) are rejected, and the list keeps its order.
		boolean rc = true;
		if(TextUtils.isEmpty(aWord))
			return rc = false;
		
		if(searchWordList.size() == 0)
		{
			searchWordList.add(aWord);
		}
		else
		{
			for(String str : searchWordList)
			{
				if(str.equalsIgnoreCase(aWord))
					return rc = false;
			}
			
			// The list is capped at 20 and newest words go first. At 20 entries, the last one is
			// removed before the new word is inserted at index 0, so the size stays 20.
			if(searchWordList.size() >= 20)
			{
				int endposition = searchWordList.size();
				searchWordList.remove(endposition-1);
			}
			searchWordList.add(0,aWord);
		}
		
		return rc;
	}
	
	/**
	 * 获取搜索关键字列表
	 * @return
	 */
	public ArrayList<String> getSearchWordList(){
		// Returns a copy, so callers can't alter the stored history. Changes must go through
		// addSearchWord or clearSearchWordsDataCache.
		return new ArrayList<String>(searchWordList);
	}
	
	/**
	 * 清空缓存的搜索关键字
	 */
	public void clearSearchWordsDataCache(){
		if(searchWordList != null)
		{
			searchWordList.clear();
		}
	}
	
	/**
	 * 判断是否已经购买过这本书
	 * @param bookId
	 * @return
	 */
	public boolean isContainBuyBook(String bookId)
	{
		// Purchased IDs are held in memory only. Duplicates are allowed by addBuyBook, and
		// removeBuyBook removes one occurrence.
		return this.buyBookIdList.contains(bookId);
	}
	
	/**
	 * 增加已购买过的书籍ID
	 * @param bookId
	 */
	public void addBuyBook(String bookId)
	{
		this.buyBookIdList.add(bookId);
	}
	
	/**
	 * 移除已购买过的书籍ID
	 * @param bookId
	 */
	public void removeBuyBook(String bookId)
	{
		this.buyBookIdList.remove(bookId);
	}

	
	public void setVolumnInfoList(ArrayList<VolumnInfo> arrayList) {
		if(arrayList != null)
		{
			// Stores a shallow clone, so later changes to the caller's list don't affect this
			// cache, while the VolumnInfo objects are shared. A null argument keeps the previous
			// list.
			volumnInfoList = (ArrayList<VolumnInfo>) arrayList.clone();
		}
	}

	public ArrayList<VolumnInfo> getVolumnInfoList() {
		return volumnInfoList;
	}

	/**
	 * 清空专辑列表
	 */
	public void clearVolumInfoList()
	{
		if(volumnInfoList != null)
		{
			volumnInfoList.clear();
		}
		// After clearing, getVolumnInfoList returns null until setVolumnInfoList is called again.
		volumnInfoList = null;
	}
	
	/**
	 * 返回包月所支持的付费方式
	 * @return
	 */
	public String getPayWay() {
		// The payment fields start as "" and follow the same write-through and lazy-reload pattern
		// as the identity fields.
		if(TextUtils.isEmpty(payWay)){
			payWay = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getPayWay();
		}
		return payWay;
	}
	
	/**
	 * 存储包月所支持的付费方式到缓存
	 */
	public void setPayWay(String aPayWay){
		payWay = aPayWay;
		PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setPayWay(payWay);
	}
	
	/**
	 * 获取支付账号
	 * @return
	 */
	public String getPayAccount() {
		if(TextUtils.isEmpty(payAccount)){
			payAccount = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getPayAccount();
		}
		return payAccount;
	}
	
	/**
	 * 设置支付账号
	 */
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
		PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setPayAccount(payAccount);
	}

	/**
	 * 获取支付金额
	 * @return
	 */
	public String getPayMoney() {
		if(TextUtils.isEmpty(payMoney)){
			payMoney = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getPayMoney();
		}
		return payMoney;
	}
	
	/**
	 * 设置支付金额
	 */
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
		PreferencesUtil.getInstance(ZQReaderApp.getInstance()).setPayMoney(payMoney);
	}

	/**
	 * 设置书架上搜索输入栏显示状态
	 * @param state
	 */
	public void setBookShelfSearchBarState(boolean state){
		bookShelfSearchbarState=state;
	}
	
	/**
	 * 获取书架上搜索输入栏显示状态
	 */
	public boolean getBookShelfSearchBarState(){
		return bookShelfSearchbarState;
	}

	/**
	 * 设置书架上是否显示阅读记录和标签功能
	 * @param visible
	 */
	public void setBookShelfNoteVisible(boolean visible) {
		bookShelfNoteVisible=visible;
	}
	
	/**
	 * 获取书架上是否显示阅读记录和标签功能
	 */
	public boolean getBookShelfNoteVisible() {
		return bookShelfNoteVisible;
	}

	/**
	 * 服务器是否启用短信订购
	 * @return true 启用  false 不启用
	 */
	public boolean isRecvSms() {
		return recvSms;
	}

	/**
	 * 设置服务器 是否启动短信订购
	 * @param recvSms true 启用 false 不启用
	 */
	public void setRecvSms(boolean recvSms) {
		this.recvSms = recvSms;
	}

	/**
	 * The SMS user ID, the chapter count and the subscription flags are in memory only and are not
	 * reset by init or clear.
	 */
	public String getSmsUserId() {
		return smsUserId;
	}

	public void setSmsUserId(String smsUserId) {
		this.smsUserId = smsUserId;
	}
	public int getDownChapterNum() {
		return downChapterNum;
	}

	public void setDownChapterNum(int downChapterNum) {
		this.downChapterNum = downChapterNum;
	}

	public boolean isOnlySmsSubscribe() {
		return onlySmsSubscribe;
	}

	public void setOnlySmsSubscribe(boolean onlySmsSubscribe) {
		this.onlySmsSubscribe = onlySmsSubscribe;
	}

	public boolean isSubscribeSuccess() {
		return subscribeSuccess;
	}

	public void setSubscribeSuccess(boolean subscribeSuccess) {
		this.subscribeSuccess = subscribeSuccess;
	}
}
