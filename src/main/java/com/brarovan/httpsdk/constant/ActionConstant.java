/*
 * Central place for server addresses and process-wide session values. The address getters look up
 * a system property each time they run and fall back to a built-in default, so setting a property
 * redirects every later request. The session and configuration fields are public mutable statics
 * with no synchronisation. Request code reads them on every call; AbstractHttpBase.getHeader, for
 * example, sends user_id and phone_number.
 */
package com.brarovan.httpsdk.constant;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 全局会话与配置值：登录和配置代码写入，所有接口读取
 */
public class ActionConstant {

	/** 服务器地址的系统属性名 */
	public static final String SERVER_URL_PROPERTY = "sfreader.zqsw.url";
	/** 服务器地址的默认值 */
	public static final String DEFAULT_SERVER_URL = "http://203.0.113.10:8002/zqswserver/";

	/** 门户接口地址的系统属性名 */
	public static final String PORTAL_URL_PROPERTY = "sfreader.portal.url";
	/** 门户接口地址的默认值 */
	public static final String DEFAULT_PORTAL_URL = "http://portal.example:8080/portalapi/portalapi";

	/** DRM 服务器地址的系统属性名 */
	public static final String DRM_URL_PROPERTY = "sfreader.drm.url";
	/** DRM 服务器地址的默认值 */
	public static final String DEFAULT_DRM_URL = "http://203.0.113.10:80/ReadPlatform_Drm/";

	/** 静态页面与文件地址（…/static/ 之前的部分）的系统属性名 */
	public static final String STATIC_URL_PROPERTY = "sfreader.static.url";

	/**
	 * Sent as the User-Agent header and used as the prefix of getClientAgent.
	 */
	public static final String User_Agent = "ZQSW_Android_2_2";

	/** 登录用户 */
	public static long user_id = 0;
	/**
	 * Until login code assigns them, the strings stay empty and user_id stays 0; requests still
	 * send these defaults.
	 */
	public static String phone_number = "";
	public static String pwd = "";
	public static String user_name = "";
	public static String login_token = "";
	public static String imsi = "";

	/** 云信 */
	public static String nim_accid = "";
	public static String nim_token = "";
	public static String nim_key_team = "";

	/** 企业与客户端配置（zq_build_config.xml） */
	public static String enterprise_number = "";
	public static String enterprise_name = "";
	public static String appName = "";
	public static String aboutadv = "";
	/**
	 * Stays 0 until configuration code sets it.
	 */
	public static int versionCode = 0;
	public static String msg = "";
	public static String msg_notice = "";
	public static String msg_system = "";
	public static String group = "";
	public static String regist_show = "";
	public static String ecard_show = "";
	public static String isMultiEnterprise = "";

	/**
	 * 服务器地址，以 / 结尾：系统属性 sfreader.zqsw.url，未设置时为默认地址
	 */
	public static String getServerUrl() {
		return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
	}

	/**
	 * 门户接口地址：系统属性 sfreader.portal.url，未设置时为默认地址
	 */
	public static String getPortalUrl() {
		return System.getProperty(PORTAL_URL_PROPERTY, DEFAULT_PORTAL_URL);
	}

	/**
	 * DRM 服务器地址，以 / 结尾：系统属性 sfreader.drm.url，未设置时为默认地址
	 */
	public static String getDrmUrl() {
		return System.getProperty(DRM_URL_PROPERTY, DEFAULT_DRM_URL);
	}

	/**
	 * 静态页面与文件地址：系统属性 sfreader.static.url 设置时替换 defaultUrl 中 /static/ 之前的部分
	 */
	public static String getStaticUrl(String defaultUrl) {
		// Read on every call, so a property set at runtime takes effect right away.
		String host = System.getProperty(STATIC_URL_PROPERTY);
		int i = defaultUrl.indexOf("/static/");
		// Only the first /static/ counts. Example: property H and defaultUrl ending in
		// .../static/p.html give H + /static/p.html. A missing property or a defaultUrl without
		// /static/ returns defaultUrl unchanged, and a property ending in / yields a double slash.
		return host == null || i < 0 ? defaultUrl : host + defaultUrl.substring(i);
	}

	/**
	 * 客户端标识：客户端类型/屏幕宽*高
	 */
	public static String getClientAgent(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a 1080-by-1920 display gives User_Agent + "/1080*1920".
		return User_Agent + "/" + dm.widthPixels + "*" + dm.heightPixels;
	}
}
