package com.quavivex.android.sfreader.entity;

import android.text.TextUtils;

import com.quavivex.android.sfreader.util.ChangeLanguageUtil;

import java.util.ArrayList;

/**
 * Playback details for one audio chapter: prices, order state, and the bitrate variants in
 * mp3Infos used to pick a link.
 */
public class AudioPlayInfo {
	/**
	 *  cover : 章节封面图片
		PreTitle : 上一章章节标题
		NextTitle : 下一章章节标题
		ONID : 第一章章节ID
		ONFree : 第一章资费信息（0：计费，1：免费）
		LastID : 最后一章章节ID
		LastFree : 最后一章资费信息（0：计费，1：免费）
		audioname : 音频名称
		Length : 播放时长
		FileSize : 文件大小
		linkurl : 音频章节播放地址
		title : 章节标题
	 */
	private String cover;
	private String PreTitle;
	private String NextTitle;
	private String ONID;
	private String ONFree;
	private String LastID;
	private String LastFree;
	private String audioName;
	private String length;
	private String filesize;
	private String linkUrl;

	private String className;// 音频专辑名称
	private String author;// 作者
	private String announcer;// 播讲者
	private String listenCount;// 收听次数
	private String productIsOrder;// 音频产品是否已经订购 0:未订购  1：已订购
	private String classIsOrder;// 音频专辑是否已经订购 0:未订购  1：已订购
	private String orderClassId;// 音频专辑ID
	
	private String classOrderPrice;//包月包价格
	private String productOrderPrice;//单本价格
	
	private String productReadPointPrice;//单本阅点价格
	private String classReadPointPrice;//包月包阅点价格
	
	private boolean isFree;//是否免费

	private String title;

	private String defaultUrl;

	private ArrayList<Mp3Info> mp3Infos;
	
	private String chapterPrice;//单章价格
	
	
	private String chapterReadPointPrice;//单章阅点价格

	/**
	 * 支付方式
	 */
	private int chargeType = 1;

	public ArrayList<Mp3Info> getMp3Infos() {
		return mp3Infos;
	}

	public void setMp3Infos(ArrayList<Mp3Info> mp3Infos) {
		this.mp3Infos = mp3Infos;
		// Clears the cached hasMoreKbps answer so the next hasMoreKbps call recomputes it from the
		// new list.
		hasMoreKbps = null;
	}

	/**
	 * Bitrate of the current link. getLinkurl may fill linkUrl as a side effect on the first call.
	 */
	public int getKbps(){
		return getKbps(getLinkurl());
	}

	public int getKbps(final String linkUrl){
		// Returns -1 when the URL is empty, mp3Infos is null, or no entry's link matches. The
		// first matching entry wins.
		int kbps = -1;
		if(!TextUtils.isEmpty(linkUrl) && mp3Infos!=null){
			for(Mp3Info mp3Info : mp3Infos){
				if(linkUrl.equals(mp3Info.getLinkUrl())){
					kbps = mp3Info.getKbps();
					break;
				}
			}
		}
		return kbps;
	}
	
	
	 public String getChapterPrice() {
		return chapterPrice;
	}

	public void setChapterPrice(String chapterPrice) {
		this.chapterPrice = chapterPrice;
	}



	public String getChapterReadPointPrice() {
		return chapterReadPointPrice;
	}

	public void setChapterReadPointPrice(String chapterReadPointPrice) {
		this.chapterReadPointPrice = chapterReadPointPrice;
	}



	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * @return the cover
	 */
	public String getCover() {
		return cover;
	}

	/**
	 * @param cover
	 *            the cover to set
	 */
	public void setCover(String cover) {
		this.cover = cover;
	}
	
	/**
	 * @return the audioName
	 */
	public String getAudioname() {
		// getAudioname/setAudioname and getAudioName/setAudioName read and write the same field.
		return audioName;
	}

	/**
	 * @param audioName
	 *            the audioName to set
	 */
	public void setAudioname(String audioName) {
		this.audioName = audioName;
	}
	
	/**
	 * null means not computed yet. Only setMp3Infos resets it; setDefaultUrl does not.
	 */
	private Boolean hasMoreKbps;

	public boolean hasMoreKbps(){
		if(hasMoreKbps==null){
			String minUrl = getMinKbpsUrl();
			// True only when the lowest- and highest-bitrate links differ. For example, entries at
			// 32 and 64 kbps with distinct links give true. A single entry gives false because min
			// and max pick the same link. No link at all also gives false.
			hasMoreKbps = minUrl!=null && !minUrl.equals(getMaxKbpsUrl());
		}
		return hasMoreKbps;
	}

	public String getMinKbpsUrl(){
		// Falls back to defaultUrl when mp3Infos is null or empty. The strict comparison keeps the
		// first of several entries that share the lowest bitrate.
		String minUrl = defaultUrl;
		if(mp3Infos==null){
			return minUrl;
		}
		int minKbps = Integer.MAX_VALUE;
		for(Mp3Info mp3Info : mp3Infos){
			if(minKbps>mp3Info.getKbps()){
				minUrl = mp3Info.getLinkUrl();
				minKbps = mp3Info.getKbps();
			}
		}
		return minUrl;
	}

	public String getMaxKbpsUrl(){
		String maxUrl = defaultUrl;
		if(mp3Infos==null){
			return maxUrl;
		}
		// Starting at -1 lets any entry with kbps of 0 or more replace defaultUrl; entries with
		// negative kbps are never picked. For 32, 64, 64 the link of the first 64 entry is
		// returned.
		int maxKbps = -1;
		for(Mp3Info mp3Info : mp3Infos){
			if(maxKbps<mp3Info.getKbps()){
				maxUrl = mp3Info.getLinkUrl();
				maxKbps = mp3Info.getKbps();
			}
		}
		return maxUrl;
	}

	public String getLinkurl() {
		// A null link is filled once from the highest-bitrate URL and then kept, so later
		// setMp3Infos calls do not change it. An empty string is returned as is.
		if(linkUrl==null){
			linkUrl = getMaxKbpsUrl();
		}
		return linkUrl;
	}

	public void setLinkurl(String linkUrl) {
		// In traditional mode a non-empty URL is passed through changeSimplifiedString before
		// storing; null or empty is stored unchanged. Mp3Info applies the same step, so getKbps
		// matching compares converted links on both sides.
		if (!TextUtils.isEmpty(linkUrl) && ChangeLanguageUtil.isTraditional()) {
			this.linkUrl = ChangeLanguageUtil.changeSimplifiedString(linkUrl);
		}else{
			this.linkUrl = linkUrl;
		}
	}
	
	public String getDefaultUrl() {
		return defaultUrl;
	}

	public void setDefaultUrl(String defaultUrl) {
		// Same conversion rule as setLinkurl.
		if (!TextUtils.isEmpty(defaultUrl) && ChangeLanguageUtil.isTraditional()) {
			this.defaultUrl = ChangeLanguageUtil.changeSimplifiedString(defaultUrl);
		}else{
			this.defaultUrl = defaultUrl;
		}
	}

	/**
	 * @return the length
	 */
	public String getLength() {
		return length;
	}

	/**
	 * @param length
	 *            the length to set
	 */
	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * 获取声音时长(秒)，当前固定返回0
	 * 
	 * @return
	 */
	public int getSecondsLength() {
		return 0;
	}

	public long getFileSizeLong(){
		long size = 0;
		// Only non-empty, all-digit strings are parsed; anything else gives 0. For example
		// "2728804" gives 2728804, while "-5" and "1.5" give 0.
		if(!TextUtils.isEmpty(getFileSize()) && TextUtils.isDigitsOnly(getFileSize())){
			size = Integer.valueOf(getFileSize());
		}
		return size;
	}
	
	/**
	 * @return the filesize
	 */
	private String getFileSize() {
		return filesize;
	}

	/**
	 * @param filesize
	 *            the filesize to set
	 */
	public void setFileSize(String filesize) {
		this.filesize = filesize;
	}
	
	/**
	 * @return the oNID
	 */
	public String getONID() {
		return ONID;
	}
	/**
	 * @param ONID the oNID to set
	 */
	public void setONID(String ONID) {
		this.ONID = ONID;
	}
	/**
	 * @return the oNFree
	 */
	public String getONFree() {
		return ONFree;
	}
	/**
	 * @param oNFree the oNFree to set
	 */
	public void setONFree(String ONFree) {
		this.ONFree = ONFree;
	}
	/**
	 * @return the lastID
	 */
	public String getLastID() {
		return LastID;
	}
	/**
	 * @param lastID the lastID to set
	 */
	public void setLastID(String LastID) {
		this.LastID = LastID;
	}
	/**
	 * @return the lastFree
	 */
	public String getLastFree() {
		return LastFree;
	}
	/**
	 * @param lastFree the lastFree to set
	 */
	public void setLastFree(String LastFree) {
		this.LastFree = LastFree;
	}
	/**
	 * @return the preTitle
	 */
	public String getPreTitle() {
		return PreTitle;
	}
	/**
	 * @param preTitle the preTitle to set
	 */
	public void setPreTitle(String PreTitle) {
		this.PreTitle = PreTitle;
	}
	/**
	 * @return the nextTitle
	 */
	public String getNextTitle() {
		return NextTitle;
	}
	/**
	 * @param nextTitle the nextTitle to set
	 */
	public void setNextTitle(String NextTitle) {
		this.NextTitle = NextTitle;
	}
	/**
	 * get audioName
	 * @return the audioName
	 */
	public String getAudioName() {
		return audioName;
	}

	/**
	 * @param audioName the audioName to set
	 */
	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	/**
	 * get className
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * get author
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * get announcer
	 * @return the announcer
	 */
	public String getAnnouncer() {
		return announcer;
	}

	/**
	 * @param announcer the announcer to set
	 */
	public void setAnnouncer(String announcer) {
		this.announcer = announcer;
	}

	/**
	 * get listenCount
	 * @return the listenCount
	 */
	public String getListenCount() {
		return listenCount;
	}

	/**
	 * @param listenCount the listenCount to set
	 */
	public void setListenCount(String listenCount) {
		this.listenCount = listenCount;
	}

	/**
	 * get productIsOrder
	 * @return the productIsOrder
	 */
	public String getProductIsOrder() {
		return productIsOrder;
	}

	/**
	 * @param productIsOrder the productIsOrder to set
	 */
	public void setProductIsOrder(String productIsOrder) {
		this.productIsOrder = productIsOrder;
	}

	/**
	 * get classIsOrder
	 * @return the classIsOrder
	 */
	public String getClassIsOrder() {
		return classIsOrder;
	}

	/**
	 * @param classIsOrder the classIsOrder to set
	 */
	public void setClassIsOrder(String classIsOrder) {
		this.classIsOrder = classIsOrder;
	}

	/**
	 * get orderClassId
	 * @return the orderClassId
	 */
	public String getOrderClassId() {
		return orderClassId;
	}

	/**
	 * @param orderClassId the orderClassId to set
	 */
	public void setOrderClassId(String orderClassId) {
		this.orderClassId = orderClassId;
	}

	/**
	 * get productOrderPrice
	 * 
	 * @return the productOrderPrice
	 */
	public String getProductOrderPrice() {
		return productOrderPrice;
	}

	/**
	 * set productOrderPrice
	 * @param productOrderPrice
	 */
	public void setProductOrderPrice(String productOrderPrice) {
		this.productOrderPrice = productOrderPrice;
	}

	/**
	 * get classOrderPrice
	 * @return
	 */
	public String getClassOrderPrice() {
		return classOrderPrice;
	}
	
	/**
	 * set classOrderPrice
	 * @param classOrderPrice
	 */
	public void setClassOrderPrice(String classOrderPrice) {
		this.classOrderPrice = classOrderPrice;
	}
	
	/**
	 * get productReadPointPrice
	 * @return
	 */
	public String getProductReadPointPrice() {
		return productReadPointPrice;
	}

	/**
	 * set productReadPointPrice
	 * @param productReadPointPrice
	 */
	public void setProductReadPointPrice(String productReadPointPrice) {
		this.productReadPointPrice = productReadPointPrice;
	}

	/**
	 * get classReadPointPrice
	 * @return
	 */
	public String getClassReadPointPrice() {
		return classReadPointPrice;
	}

	/**
	 * set classReadPointPrice
	 * @param classReadPointPrice
	 */
	public void setClassReadPointPrice(String classReadPointPrice) {
		this.classReadPointPrice = classReadPointPrice;
	}

	
	/**
	 * get isFree
	 * @return
	 */
	public boolean isFree() {
		return isFree;
	}

	/**
	 * set isFree
	 * @param isFree
	 */
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public void setFree(String free) {
		// Only exactly "1" means free. null is accepted here and treated as charged.
		if ("1".equals(free)) {
			isFree = true;
		} else {
			isFree = false;
		}
	}
	
}
