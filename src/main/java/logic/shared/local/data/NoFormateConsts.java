/*
 * Holds app-wide constants: an enterprise number, a package name, channel and version values, and
 * a storage folder name. The channel type and app version are read from AppConfig once, when the
 * class is initialized. The enterprise number is not final, so any code can reassign it.
 */
package logic.shared.local.data;

import logic.util.AppConfig;

/************************************************************************
 * @Description() 	变量常量类
 ************************************************************************/

public class NoFormateConsts {
	/** 
	 * 企业编号和渠道类型
	 */
	// 企业编号
	public static String enterprise_num = "10000186";
	
	public static final String PACKAGENAME = "com.norsavik.android.sfreader10000186";
	
	// 渠道类型
	public static final String key_channeltype = AppConfig.getGroup();
	
	// app版本号
	public static final int version = AppConfig.getVersionCode();
	
	// 版本号
	public static final String svnVersion = "4012";
	
	// 版本类型
	public static final String versionType =  "2";
	
	/**
	 * 路径相关
	 */
	// sd卡路径
	public static final String homeFilePath = "zqswreader/";

}
