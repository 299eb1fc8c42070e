package com.quavivex.android.sfreader.net;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 申请消息实例类
 */
public class RequestMessage {
	/**
	 * Returns one shared instance, created on the first call. The class keeps no other fields, so
	 * every builder's output depends only on its arguments.
	 */
	public static RequestMessage requestMessage;// 申请消息实例
	public static RequestMessage getInstence(){
		if (requestMessage==null) {
			requestMessage=new RequestMessage();
		}
		return requestMessage;
	}
	
	/**
	 * 版本更新信息接口
	 * @param P_NO 渠道号
	 * @param V 版本号
	 * @param UID 用户ID
	 * @param TEL 电话号码
	 * @param IMEI IMEI标识
	 * @param IMSI IMSI标识
	 * @return
	 */
	public String getVersionInfo(
			String P_NO,
			String V,
			String UID,
			String TEL,
			String IMEI,
			String IMSI,
			String reserved,
			String ua,
			String systemInfo){
		// Every builder returns a relative path plus query, with no scheme or host. Values are
		// appended as given, and a null String is written as the text "null". Only the calls that
		// go through URLEncoder.encode escape their value, so any other value must already be
		// URL-safe.
		StringBuilder sb = new StringBuilder();
		// PNO and V are always sent. Each later field is dropped when it is null or "", e.g. only
		// P_NO "a" and V "1" gives "Versioncheck.aspx?PNO=a&V=1".
		sb.append("Versioncheck.aspx?PNO=");
		sb.append(P_NO);
		sb.append("&V=");
		sb.append(V);
		if (!TextUtils.isEmpty(UID)){
			sb.append("&UID=");
			sb.append(UID);
		}
		if (!TextUtils.isEmpty(TEL)){
			sb.append("&TEL=");
			sb.append(TEL);
		}
		if (!TextUtils.isEmpty(IMEI)){
			sb.append("&IMEI=");
			sb.append(IMEI);
		}
		if (!TextUtils.isEmpty(IMSI)){
			sb.append("&IMSI=");
			sb.append(IMSI);
		}
		if (!TextUtils.isEmpty(ua)) {
			sb.append("&ua=");
			sb.append(ua);
		}
		if (!TextUtils.isEmpty(systemInfo)) {
			sb.append("&systemInfo=");
			sb.append(systemInfo);
		}
		return sb.toString();
	}
	/**
	 * 生成首页信息 接口参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param Top		获取首页头部信息
	 * @return
	 */
	public String getHomeInfo(String P_NO,
			  String V,
			  String UID,
			  String Top){
		StringBuilder sb = new StringBuilder();
		sb.append("home.aspx?PNO=");
		sb.append(P_NO);
		sb.append("&V=");
		sb.append(V);
		// UID is written even when empty, unlike baseVar, so an empty UID produces "&UID=" and a
		// null UID produces "&UID=null".
		sb.append("&UID=");
		sb.append(UID);
		sb.append("&Top=");
		sb.append(Top);
		return sb.toString();
	}
	
	/**
	 * 生成首页信息 接口参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param count	推荐的产品个数 	 匹配推荐中。Count为0的表示推荐全
     * @param np		分页时结果集起始记录数	若不需要分页，请设为0
     * @param pc		分页时每页的信息个数	若不需要分页，请设为0
	 * @return
	 */
	public String recommend(String P_NO, //渠道号
							  String V,		//版本
							  String UID,		//用户ID
							  int count,		//推荐的产品个数
							  int np,		//分页时结果集起始记录数
							  int pc  //分页时每页的信息个数	
	){
		StringBuilder sb = new StringBuilder();
		sb.append("Recommend.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&Count=");
		sb.append(count);
		sb.append("&NP=");
		sb.append(np);
		sb.append("&PC=");
		sb.append(pc);
		return sb.toString();
	}
	
	/**
	 * 获取产品大类 接口参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @return
	 */
	public String getTypeClass(String P_NO,String V,String UID,String runType,int classLevel){
		StringBuilder sb = new StringBuilder();
		// Only levels 1 and 2 are handled; any other classLevel returns an empty string. runType
		// is sent, as PCID, only at level 2.
		if (classLevel==1) {
			sb.append("typeclass.aspx");
			sb.append("?PNO=");
			sb.append(P_NO);
			sb.append("&V=");
			sb.append(V);
			sb.append("&UID=");
			sb.append(UID);
		}else if (classLevel==2) {
			sb.append("TypeClassSun.aspx");
			sb.append("?PNO=");
			sb.append(P_NO);
			sb.append("&V=");
			sb.append(V);
			sb.append("&UID=");
			sb.append(UID);
			sb.append("&PCID=");
			sb.append(runType);
		}
		return sb.toString();
	}
	
	/**
	 * 精选分类列表接口
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param PCID		分类ID
	 * @param NP		分页时结果集起始记录数	若不需要分页，请设为0
	 * @param PC		分页时每页的信息个数	若不需要分页，请设为0
	 */
	public String getTypeClassBookList(String P_NO, //渠道号
							  String V,		//版本
							  String UID,		//用户ID
							  String PCID,
							  String CID,
							  int NP,		//分页时结果集起始记录数
							  int PC,  //分页时每页的信息个数	
							  String isfree
	){
		StringBuilder sb = new StringBuilder();
		sb.append("TypeClass_BookList.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&PCID=");
		sb.append(PCID);
		// CID is optional and dropped when null or empty. PCID, NP and PC are always sent.
		if (!TextUtils.isEmpty(CID)){
			sb.append("&CID=");
			sb.append(CID);
		}
		sb.append("&NP=");
		sb.append(NP);
		sb.append("&PC=");
		sb.append(PC);
		if(!TextUtils.isEmpty(isfree)){
			sb.append("&isfree=");
			sb.append(isfree);
		}
		return sb.toString();
	}
	
	/**
	 * 搜索接口 获取关键字参数列表
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param toChange 	是否进行变量转换
	 * @return
	 */
	public String searchParameter(
			boolean toChange,//是否进行变量转换
			String P_NO,	//渠道号
			String V,		//版本号
			String UID,		//用户ID
			String Search,	//搜索内容
			int NP, 		//分页时结果集起始记录数
			int PC 			//分页时每页的信息个数
	){
		StringBuilder sb = new StringBuilder();
		sb.append("SearchParameter.aspx");
		// When toChange is false the result is the bare page name with no query string.
		if (toChange) {
			sb.append("?");
			sb.append(baseVar(P_NO, V, UID));
			sb.append("&TYPE=0");
			sb.append("&Search=");
			// The one-argument encode uses the platform default charset and turns spaces into '+'.
			// A null Search throws NullPointerException.
			sb.append(URLEncoder.encode(Search));
			sb.append("&NP=");
			sb.append(NP);
			sb.append("&PC=");
			sb.append(PC);
		}
		return sb.toString();
	}
	
	/**
	 * 获取排行具体内容列表
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param rId		排行ID
	 * @param rSex 		每页的信息个数
	 * @param rType 	页码
	 * @return
	 */
	public String getRankingContent(
			String P_NO,
			String V,
			String UID,
			String rId,
			int rSex,
			int rType){
		StringBuilder sb = new StringBuilder();
		sb.append("FusionClient_H.aspx?");
		sb.append("PNO=");
		sb.append(P_NO);
		sb.append("&V=");
		sb.append(V);
		if(!TextUtils.isEmpty(UID)){
			sb.append("&UID=");
			sb.append(UID);
		}
		// rSex is sent as pageSize and rType as pageIndex.
		sb.append("&rid=");
		sb.append(rId);
		sb.append("&pageSize=");
		sb.append(rSex);
		sb.append("&pageIndex=");
		sb.append(rType);	
		return sb.toString();
	}
	
	/**
	 * 获取排行大类列表数据
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @return
	 */
	public String getRankListing(
			String P_NO,
			String V,
			String UID,int size,int index){
		StringBuilder sb = new StringBuilder();
		sb.append("BangDan.aspx?");
		sb.append("PNO=");
		sb.append(P_NO);
		sb.append("&V=");
		sb.append(V);
		if(!TextUtils.isEmpty(UID)){
			sb.append("&UID=");
			sb.append(UID);
		}
		sb.append("&pageSize=");
		sb.append(size);
		sb.append("&pageIndex=");
		sb.append(index);
		return sb.toString();	
		
	}
	/**
	 * 获取排行榜内容
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param w			假设1
	 * @param PC 		分页时每页的信息个数	若不需要分页，请设为0
	 * @param NP 		分页时结果集起始记录数	若不需要分页，请设为0
	 * @return
	 */
	public String getRanking(
			String P_NO,
			String V,
			String UID,
			String W,
			int PC,
			int NP){
		StringBuilder sb = new StringBuilder();
		sb.append("RankingPager.aspx?");
		sb.append("PNO=");
		sb.append(P_NO);
		sb.append("&V=");
		sb.append(V);
		if(!TextUtils.isEmpty(UID)){
			sb.append("&UID=");
			sb.append(UID);
		}
		sb.append("&W=");
		sb.append(W);
		sb.append("&PC=");
		sb.append(PC);
		sb.append("&NP=");
		sb.append(NP);		
		return sb.toString();	
	}
	/**
	 * 生成包含专题图书产品信息接口参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param TID		专题ID
	 * @param NP 		分页时结果集起始记录数
	 * @param PC  		分页时每页的信息个数
	 * @return
	 */
	public String getTopicProduct(
			String P_NO,	//渠道号
			String V,		//版本号
			String UID,		//用户ID
			String TID,		//专题ID
			int NP, 		//分页时结果集起始记录数
			int PC  		//分页时每页的信息个数
	){
		StringBuilder sb = new StringBuilder();
		sb.append("Topic.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&TID=");
		sb.append(TID);
		sb.append("&NP=");
		sb.append(NP);
		sb.append("&PC=");
		sb.append(PC);
		return sb.toString();
	}
	
	/**
	 * 获取专题栏目接口参数
	 * @param P_NO 		渠道号
	 * @param V			版本号
	 * @param UID 		用户ID
	 * @param type 		0 表示 文件采编栏目列表； 1表示 音频采编栏目列表
	 * @param TID 		专题ID
	 * @return
	 */
	public String getTopicColumn(
			String P_NO,	//渠道号
			String V,		//版本号
			String UID,		//用户ID
			int type,
			String TID,
			String LanmuID,
			int startIndex,
			int pageSize){
		StringBuilder sb = new StringBuilder();
		sb.append("topiccolumn.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&type=");
		sb.append(type);
		sb.append("&TID=");
		sb.append(TID);
		// The lanmu value is URL-encoded; the other values here are not.
		if (!TextUtils.isEmpty(LanmuID)){
			sb.append("&lanmu=");
			sb.append(URLEncoder.encode(LanmuID));
		}
		// Paging fields are sent only when positive; 0 or a negative value leaves each one out.
		if (startIndex>0) {
			sb.append("&pageindex=");
			sb.append(startIndex);
		}
		if (pageSize>0) {
			sb.append("&pagesize=");
			sb.append(pageSize);
		}
		return sb.toString();
	}
	
	
	/**
	 * 获取评论接口参数
	 * 
	 */
	public String getComment(
				String P_NO,	//渠道号
				String V,			//版本号
				String UID,		//用户ID
				String PID,		//产品ID
				String TEL,		//电话
				String NP,			//分页时结果集起始记录数	若不需要分页，请设为0
				String PC,			//分页时每页的信息个数	若不需要分页，请设为0
				String nickName,		//昵称
				String isegg,
				String content,		//评论内容
				String score			//评分
	){
		StringBuilder sb = new StringBuilder();
		sb.append("CommentsList.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&PID=");
		sb.append(PID);
		// These checks call a method on each argument, so NP, PC, TEL, nickName, isegg, content
		// and score must be non-null. Pass "" to leave a field out. TEL is sent under the key T.
		if (!NP.equalsIgnoreCase("")) {
			sb.append("&NP=");
			sb.append(NP);
		}
		if (!PC.equalsIgnoreCase("")) {
			sb.append("&PC=");
			sb.append(PC);
		}
		if (!TEL.equalsIgnoreCase("")) {
			sb.append("&T=");
			sb.append(TEL);
		}
		if (!nickName.equalsIgnoreCase("")) {
			sb.append("&nickname=");
			sb.append(nickName);
		}
		if (!isegg.equalsIgnoreCase("")) {
			sb.append("&isegg=");
			sb.append(isegg);
		}
		if (!content.equalsIgnoreCase("")) {
			sb.append("&content=");
			sb.append(content);
		}
		if (!score.equalsIgnoreCase("")) {
			sb.append("&score=");
			sb.append(score);
		}
		return sb.toString();
	}
	
	/**
	 * 获取音频下载信息接口参数问题
	 * 
	 */
	public String getDownAudio(
				String P_NO,	//渠道号
				String V,			//版本号
				String UID,		//用户ID
				String PAID,		//音频ID
				String PID,		//产品ID
			
				String NP,			//分页时结果集起始记录数	若不需要分页，请设为0
				String PC			//分页时每页的信息个数	若不需要分页，请设为0
	){
		StringBuilder sb = new StringBuilder();
		sb.append("DownInfo.aspx");
		sb.append("?PNO=");
		sb.append(P_NO);
		sb.append("&V=");
		sb.append(V);
		// UID is always written here, empty or not. PAID, PID, NP and PC must be non-null, and ""
		// leaves one out.
		sb.append("&UID=");
		sb.append(UID);
		if (!PAID.equalsIgnoreCase("")) {
			sb.append("&PAID=");
			sb.append(PAID);
		}
		if (!PID.equalsIgnoreCase("")) {
			sb.append("&PID=");
			sb.append(PID);
		}
		if (!NP.equalsIgnoreCase("")) {
			sb.append("&NP=");
			sb.append(NP);
		}
		if (!PC.equalsIgnoreCase("")) {
			sb.append("&PC=");
			sb.append(PC);
		}
		return sb.toString();
	}

	/**
	 * 获取产品信息
	 * @param P_NO
	 * @param V
	 * @param UID
	 * @param PID
	 * @return
	 */
	public String getProductInfo(String P_NO,
								 String V,
								 String UID,
								 String PID){
		StringBuilder sb = new StringBuilder();
		sb.append("ProductInfo.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&PID=");
		sb.append(PID);
		return sb.toString();
	}
	
	/**
	 * 获取产品下的音频列表
	 * @param P_NO
	 * @param V
	 * @param UID
	 * @param PID
	 * @return
	 */
	public String getProductAudioList(String P_NO,
								 String V,
								 String UID,
								 String PID){
		StringBuilder sb = new StringBuilder();
		sb.append("ProductAudioList.aspx?PNO=");
		sb.append(P_NO);
		sb.append("&V=");
		sb.append(V);
		sb.append("&UID=");
		sb.append(UID);
		sb.append("&PID=");
		sb.append(PID);
		return sb.toString();
	}
	/**
	 * 根据产品ID获取播放信息
	 * 
	 */
	public String getPlayInfo(String P_NO,	//渠道号
							  String V,		//版本号
							  String UID,	//用户ID
							  String PID,	//产品ID
							  int NP,	   	//分页时结果集起始记录数	若不需要分页，请设为0
							  int PC		//分页时每页的信息个数	若不需要分页，请设为0
	){
		// Looks up playback by product; PID is dropped when empty, but NP and PC are always sent.
		// The four-argument overload below looks it up by audio ID instead.
		StringBuilder sb = new StringBuilder();
		sb.append("PlayInfo.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		if (!TextUtils.isEmpty(PID)){
			sb.append("&PID=");
			sb.append(PID);
		}
		sb.append("&NP=");
		sb.append(NP);
		sb.append("&PC=");
		sb.append(PC);
		return sb.toString();
	}
	
	/**
	 * 根据音频ID获取播放信息
	 */
	public String getPlayInfo(String P_NO,	//渠道号
							  String V,		//版本号
							  String UID,	//用户ID
							  String PAID  //音频ID
	){
		StringBuilder sb = new StringBuilder();
		sb.append("PlayInfo.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		if (!TextUtils.isEmpty(PAID)){
			sb.append("&PAID=");
			sb.append(PAID);
		}
		return sb.toString();
	}
	/**
	 * 根据产品系列ID获取图书信息
	 */
	public String getSeriesProductInfo(String P_NO,	//渠道号
			  String V,		//版本号
			  String UID,	//用户ID
			  String SID,   //系列ID
			  int startIndex,
			  int pageSize){
		StringBuilder sb = new StringBuilder();
		sb.append("SeriesProduct.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&SID=");
		sb.append(SID);
		sb.append("&pageIndex=");
		sb.append(startIndex);
		sb.append("&pageSize=");
		sb.append(pageSize);
		return sb.toString();
	}
	
	/**
	 * 生成我的购买产品信息接口参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param NP			页码  
	 * @return
	 */
	public String myBuy(
			String P_NO, //渠道号
			  String V,		//版本
			  String UID,		//用户ID
			  int NP,  //页码
			  int PC,
			  int period){
		StringBuilder sb = new StringBuilder();
		sb.append("MyBuy.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&NP=");
		sb.append(NP);
		sb.append("&PC=");
		sb.append(PC);
		// period is sent under the key month.
		sb.append("&month=");
		sb.append(period);
		return sb.toString();
	}
	
	/**
	 * 生成我的购买包月产品信息接口参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param NP			页码  
	 * @return
	 */
	public String myPackage(
			String P_NO, //渠道号
			  String V,		//版本
			  String UID,		//用户ID
			  int NP,  //页码
			  int PC
	){
		StringBuilder sb = new StringBuilder();
		sb.append("MyPackage.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&NP=");
		sb.append(NP);
		sb.append("&PC=");
		sb.append(PC);
		return sb.toString();
	}
	
	/**
	 * 生成可用图书接口参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param NP			分页时结果集起始记录数
	 * @param PC			分页时每页的信息个数
	 * @return
	 */
	public String myProduct(
			String P_NO, //渠道号
			  String V,		//版本
			  String UID,		//用户ID
			  int NP,  //分页时结果集起始记录数
			  int PC
	){
		StringBuilder sb = new StringBuilder();
		sb.append("MyProduct.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		// NP and PC go out as pageIndex and pageSize here, not as NP and PC.
		sb.append("&pageIndex=");
		sb.append(NP);
		sb.append("&pageSize=");
		sb.append(PC);
		return sb.toString();
	}
	
	/**
	 * 生成获取免费图书参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param NP			分页时结果集起始记录数
	 * @param PC			分页时每页的信息个数
	 * @return
	 */
	public String freeProduct(
			String P_NO,
			String V,
			String UID,
			int NP,
			int PC
	
	){
		StringBuilder sb = new StringBuilder();
		sb.append("FreeProduct.aspx?");
		sb.append(baseVar(P_NO,V,UID));
		sb.append("&NP=");
		sb.append(NP);
		sb.append("&PC=");
		sb.append(PC);
		return sb.toString();
	}
	
	public String getFreeContent(
			String P_NO,	//渠道号
			String V,		//版本号
			String UID,		//用户ID
			int start,   //分页时结果集起始记录数
			int count			//分页时每页的信息个数
	){
		StringBuilder sb = new StringBuilder();
		sb.append("getFreeContentWithVoiceRead.aspx?");
		sb.append(baseVar(P_NO,V,UID));
		sb.append("&start=");
		sb.append(start);
		sb.append("&count=");
		sb.append(count);
		return sb.toString();
	}
	
	/**
	 * 生成内容搜索接口参数
	 * @param P_NO		渠道号
	 * @param V			版本号
	 * @param UID		用户ID
	 * @param value 		搜索关键字
	 * @param type			搜索类型
	 * @param pageIndex		页码
	 * @param pageSize		每页显示条数
	 * @return
	 */
	public String refineSearch(
			String P_NO,	//渠道号
			String V,		//版本号
			String UID,		//用户ID
			String value,
			String type,
			int pageIndex,
			int pageSize
	){
		StringBuilder sb = new StringBuilder();
		sb.append("RefineSearch.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&Value=");
		sb.append(URLEncoder.encode(value));
		sb.append("&type=");
		sb.append(type);
		sb.append("&pageIndex=");
		sb.append(pageIndex);
		sb.append("&pageSize=");
		sb.append(pageSize);
		return sb.toString();
	}
	
	/**
	 * 生成全站包图书信息
	 * @param P_NO
	 * @param V
	 * @param UID
	 * @param startIndex
	 * @param pageSize
	 * @return
	 */
	public String getWholeSitePage(
			String P_NO,	//渠道号
			String V,		//版本号
			String UID,	//用户ID	
			String tel,
			int startIndex,
			int pageSize
	){
		StringBuilder sb = new StringBuilder();
		sb.append("WholeSitePackage.aspx?");
		sb.append(baseVar(P_NO,V,UID));
		sb.append("&Tel=");
		sb.append(tel);
		sb.append("&pageIndex=");
		sb.append(startIndex);
		sb.append("&pageSize=");
		sb.append(pageSize);
		return sb.toString();
	}
	
	/**
	 * 生成通过阅点订购产品参数
	 * @param P_NO
	 * @param V
	 * @param UID
	 * @param tel
	 * @param type
	 * @param productId
	 * @param packageOrAudioId
	 * @return
	 */
	public String subscribeByReadPoint(
			String P_NO,	//渠道号
			String V,		//版本号
			String UID,		//用户ID
			String tel,
			String ruid,
			String type,
			String productId,
			String packageOrAudioId
	){
		StringBuilder sb = new StringBuilder();
		sb.append("User/SubscribeByReadPoint.aspx?");
		sb.append(baseVar(P_NO,V,UID));
		sb.append("&Tel=");
		sb.append(tel);
		sb.append("&RUID=");
		sb.append(ruid);
		sb.append("&orderType=");
		sb.append(type);
		// orderType picks the ID fields. "1" adds productID, "3" adds packageID taken from
		// packageOrAudioId, and "2" adds productID and audioID only when both are non-empty. Any
		// other type, or a missing ID, sends only the common fields.
		if ("1".equals(type)) {
			if (!TextUtils.isEmpty(productId)) {
				sb.append("&productID=");
				sb.append(productId);
			}
		} else if ("3".equals(type)){
			if (!TextUtils.isEmpty(packageOrAudioId)) {
				sb.append("&packageID=");
				sb.append(packageOrAudioId);
			}
		} else if ("2".equals(type)) {
			if (!TextUtils.isEmpty(productId) 
					&& !TextUtils.isEmpty(packageOrAudioId)) {
				sb.append("&productID=");
				sb.append(productId);
				sb.append("&audioID=");
				sb.append(packageOrAudioId);
			}
			
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Shared prefix with no leading '?' or '&', so callers add the separator. UID is dropped when
	 * null or empty: P_NO "a", V "1", UID "" gives "PNO=a&V=1", and UID "9" gives
	 * "PNO=a&V=1&UID=9".
	 */
	private String baseVar(String P_NO, String V, String UID){
		StringBuilder sb = new StringBuilder();
		sb.append("PNO=");
		sb.append(P_NO);
		sb.append("&V=");
		sb.append(V);
		if (!TextUtils.isEmpty(UID)){
			sb.append("&UID=");
			sb.append(UID);
		}
		return sb.toString();
	}
	
	/**
	 * 获取产品订购配置接口，参数：PID产品ID
	 * @param productId
	 * @return
	 */
	public String productFee(String productId) {
		StringBuilder sb = new StringBuilder();
		sb.append("fee/productfee.aspx?");
		sb.append("PID=");
		sb.append(productId);
		return sb.toString();
	}
	
	/**
	 * 获取包月包年模块，打赏模块信息
	 * @param feeType	1 包月；2包年；3打赏
	 * @param packageId	包月包年包ID
	 * @return
	 */
	public String monthFee(int feeType,String packageId){
		StringBuilder sb = new StringBuilder();
		sb.append("fee/monthfee.aspx?");
		sb.append("feetype=");
		sb.append(feeType);
		sb.append("&packageid=");
		sb.append(packageId);
		return sb.toString();		
	}

	/**
	 * 获取销售区域列表
	 * @param UID
	 * @param V
	 * @param P_NO
	 * @param count:要获取的个数（-1为全部）
	 * @return
	 */
	public String getSalesArea(String P_NO, String V, String UID,int count){
		StringBuilder sb = new StringBuilder();
		sb.append("SalesArea.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		// count 0 or below omits the field, so the documented -1 for "all" sends no count at all.
		if(count>0){
			sb.append("&count="+count);
		}
		return sb.toString();
	}

	/**
	 * 购买书籍短信支付URL
	 * @param productId
	 * @return
	 */
	public String getBookSmsPayUrl(String productId){
		// Produces "DuandPageCode.aspx?type=1&orderType=1&productId=<id>".
		return getSmsPayUrl(1, null, productId, 1);
	}
	
	/**
	 * 包月/包期（SMSType为2和3）短信支付URL
	 * @param BUY_ID
	 * @param SMSType
	 * SMSType类型：1:购买书籍的短信订购
	 *           2:包月
	 *           3:包期
	 * @return
	 */
	public String getPackageAreaSmsPayUrl(String BUY_ID, int SMSType){
		// The caller's SMSType ends up as orderType; the type field is fixed at 2, which selects
		// packageId.
		return getSmsPayUrl(2, BUY_ID, null, SMSType);
	}
	
	/**
	 * The first argument is written as type. 1 adds productId and 2 adds packageId; any other
	 * value adds neither. orderType is sent unchanged.
	 */
	private String getSmsPayUrl(int SMSType, String BUY_ID, String PID, int orderType){
		StringBuilder sb = new StringBuilder();
		sb.append("DuandPageCode.aspx?type=");
		sb.append(SMSType);
		sb.append("&orderType=");
		sb.append(orderType);
		if(SMSType==1){
			sb.append("&productId=");
			sb.append(PID);
		}else if(SMSType==2){
			sb.append("&packageId=");
			sb.append(BUY_ID);			
		}
		return sb.toString();
	}
	
	/**
	 * 获取买书短信支付状态URL
	 * @param productId ：商品ID
	 * @param orderCode， 订购信息定单号
	 * @return
	 */
	public String getBookSmsStateUrl(String productId, String orderCode){
		return getSmsResultStateUrl(1, null, productId, 1, orderCode);
	}
	
	/**
	 * 获取包月/包期（SMSType为2和3）的短信支付状态URL
	 * @param BUY_ID ：要订购的包月包期的ID
	 * @param SMSType
	 * SMSType类型：1:购买书籍的短信订购
	 *           2:包月
	 *           3:包期
	 * @param orderCode， 订购信息定单号
	 * @return
	 */
	public String getPackageAreaSmsStateUrl(String BUY_ID, int SMSType, String orderCode){
		return getSmsResultStateUrl(2, BUY_ID, null, SMSType, orderCode);
	}

	/**
	 * Same ID selection as getSmsPayUrl. orderCode is always appended last, even when null.
	 */
	private String getSmsResultStateUrl(int SMSType, String BUY_ID, String PID, int orderType,String orderCode){
		StringBuilder sb = new StringBuilder();
		sb.append("DuandPageState.aspx?type=");
		sb.append(SMSType);
		sb.append("&orderType=");
		sb.append(orderType);
		if(SMSType==1){
			sb.append("&productId=");
			sb.append(PID);
		}else if(SMSType==2){
			sb.append("&packageId=");
			sb.append(BUY_ID);			
		}
		
		sb.append("&orderCode=");
		sb.append(orderCode);
		return sb.toString();
	}

	public String getVoiceUserCommentUrl(String P_NO, String V, String UID,  int pageIndex, int pageSize) {
		StringBuilder sb = new StringBuilder();
		sb.append("MyCommentList.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&pageIndex=");
		sb.append(pageIndex);
		sb.append("&pageSize=");
		sb.append(pageSize);
		return sb.toString();
	}
	
	
	public String getVoiceFeeUrl(String P_NO, String V, String UID,  String audioId) {
		StringBuilder sb = new StringBuilder();
		sb.append("fee/Audiofee.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&audioId=");
		sb.append(audioId);
		return sb.toString();
	}
	
	public String flowReportrec(String P_NO, String V, String UID, String isquit, String downflow, String onlinetime) {
		StringBuilder sb = new StringBuilder();
		sb.append("flowReportrec.aspx?");
		sb.append(baseVar(P_NO, V, UID));
		sb.append("&isquit=");
		sb.append(isquit);
		// upflow is always reported as 0; only downflow and onlinetime vary.
		sb.append("&upflow=0&downflow=");
		sb.append(downflow);
		sb.append("&onlinetime=");
		sb.append(onlinetime);
		return sb.toString();
	}
	
	/**
	 * 一期获取分类
	 * @return
	 */
	public String takeClassList() {
		StringBuilder sb = new StringBuilder();
		sb.append("TakeClassList.aspx");
		return sb.toString();
	}
	


	/**
	 * 获取专题图书的URL
	 * @return
	 */
	public String getVoiceSpecialTopic(int pageIndex,int pageSize) {
		// %s on a boxed int uses toString, so pageIndex 2 and pageSize 20 give
		// "pageIndex=2&pageSize=20".
		String format = "pageIndex=%s&pageSize=%s";
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("TopicImage.aspx?");
		urlBuilder.append(String.format(format, pageIndex,pageSize));
		return urlBuilder.toString();
	}
	
	/**
	 * 获取分类下图书的URL
	 * @return
	 */
	public String getTypeClassBookList(String classId,int pageIndex,int pageSize) {
		// This overload targets a different page from the one above and takes only classId plus
		// paging. classId is not encoded.
		String format = "TypeClass_BookListNew.aspx?classID=%s&pageIndex=%d&pageSize=%d";
		return String.format(format, classId, pageIndex, pageSize);
	}
}
