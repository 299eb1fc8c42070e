package com.quavivex.android.sfreader.util;

import android.content.Context;

import com.mellerex.network.stat.NetStat;

/**
 * QAS统计SDK工具类，封装并提供访问QAS接口统一的接口对象
 */
public class QASNetStat {
	
	private static QASNetStat instance;

	private QASNetStat() {
		super();
	}

	public static QASNetStat getInstance() {
		if (instance == null) {
			instance = new QASNetStat();
		}
		return instance;
	}

	public void prepare(Context context) {
		if(isQASOpen()){
			NetStat.prepare(context);
		}
	}

	public void init(Context context, short galaxyId, int channelID) {
		if(isQASOpen()){
			NetStat.init(context, galaxyId, 2, channelID, 0);
		}
	}

	public void onError(Context context) {
		if(isQASOpen()){
			NetStat.onError(context);
		}
	}

	public void onResumePage() {
		if(isQASOpen()){
			NetStat.onResumePage();
		}
	}

	public void onPausePage(String name) {
		if(isQASOpen()){
			NetStat.onPausePage(name);
		}
	}
	
	public void onEvent(String pid, String pcp, String event){
		if(isQASOpen()){
			NetStat.onEvent(pid, pcp, event);
		}
	}
	
	public void exit(){
		if(isQASOpen()){
			NetStat.exit();
		}
	}
	
	/**
	 * Every wrapper checks this before calling NetStat. Because it always returns true, every call
	 * is forwarded.
	 */
	public static boolean isQASOpen(){
		return true;
	}
}
