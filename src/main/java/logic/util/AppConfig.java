/*
 * Gathers app-wide settings behind static getters. Most read a field of ActionConstant and
 * substitute a built-in default when Utils.isEmpty reports it empty. The enterprise name falls
 * back to the app name, so both trace back to ActionConstant. Boolean switches come from string
 * fields that must equal "true" exactly, and version data comes from the installed package,
 * DefaultConsts or fixed literals.
 */
package logic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brarovan.httpsdk.constant.ActionConstant;

import logic.hzdracom.reader.data.DefaultConsts;

public class AppConfig {

	public static final boolean isDebug = false;

	public static boolean isDebugMode() {
		return isDebug;
	}

	public static String getAppName() {
		return ActionConstant.appName;
	}

	public static String getServerPath() {
		String cur_value = "http://203.0.113.10:8002/zqswserver";
		// cur_value holds the same address it is compared with, so this returns the first label.
		if ("http://203.0.113.10:8002/zqswserver".equals(cur_value)) {
			return "商用";
		} else {
			return "商测";
		}
	}

	public static String getAboutAdv() {
		String aboutadv = ActionConstant.aboutadv;
		if (Utils.isEmpty(aboutadv)) {
			aboutadv = "助力全民阅读 构建学习型组织";
		}
		return aboutadv;
	}

	public static String getEnterpriseId() {
		// 第一次没获取到企业信息之前都取默认值
		String enterpriseNum = ActionConstant.enterprise_number;
		// Until enterprise info has been received, the number is empty and the DefaultConsts value
		// is used.
		if (Utils.isEmpty(enterpriseNum)) {
			enterpriseNum = DefaultConsts.enterprise_num;
		}
		return enterpriseNum;
	}

	public static String getEnterpriseName() {
		// 第一次没获取到企业信息之前都取默认值
		String enterpriseName = ActionConstant.enterprise_name;
		if (Utils.isEmpty(enterpriseName)) {
			enterpriseName = getAppName();
		}
		return enterpriseName;
	}

	public static boolean isMultiEnterprise() {
		// equals is case-sensitive: "true" gives true, while "True", "1" or "" give false; the two
		// getters below behave the same way.
		return ActionConstant.isMultiEnterprise.equals("true");
	}

	public static boolean getEcardShow() {
		return ActionConstant.ecard_show.equals("true");
	}

	public static boolean getRegistShow() {
		return ActionConstant.regist_show.equals("true");
	}

	public static String getGroup() {
		String group = ActionConstant.group;
		if (Utils.isEmpty(group)) {
			group = "zqsw";
		}
		return group;
	}

	public static String getMsg() {
		String msg = ActionConstant.msg;
		if (Utils.isEmpty(msg)) {
			msg = "消息";
		}
		return msg;
	}

	public static String getMsgNotice() {
		String msgNotice = ActionConstant.msg_notice;
		if (Utils.isEmpty(msgNotice)) {
			msgNotice = "通知消息";
		}
		return msgNotice;
	}

	public static String getMsgSystem() {
		String msgSystem = ActionConstant.msg_system;
		if (Utils.isEmpty(msgSystem)) {
			msgSystem = "系统消息";
		}
		return msgSystem;
	}

	public static String getHomeFilePath() {
		return "zqswreader/";
	}

	public static String getClientType(Context context) {

		StringBuilder sb = new StringBuilder();
		// An installed version name of 2.1.0 yields "android_2.1.0", and a failed lookup yields
		// "android_1.0.0".
		sb.append("android_").append(getVersionName(context));
		return sb.toString();
	}

	public static int getVersionCode() {
		return ActionConstant.versionCode;
	}

	public static String getVersionName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();

			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);

			// Flag 0 asks PackageManager for basic package info only, which is enough for
			// versionName.
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the package lookup throws, for example NameNotFoundException.
		return "1.0.0";
	}

	public static String getKeyChannelType() {
		return DefaultConsts.key_channeltype;
	}

	public static String defaultApkFileName = "ZQSW_Android";

	public static String getPackageName() {
		return "com.norsavik.android.sfreader10000186";
	}

	public static int getCurApkVersion() {
		return DefaultConsts.version;

	}

	public static String getSvnVersion() {
		return "4012";
	}

	public static String getVersionType() {
		return "2";
	}

}
