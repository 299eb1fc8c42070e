/*
 * Tracks a two-step navigation trail of page records, the current page and the one before it, for
 * upload. Both records are static fields, so every caller of getInstance reads and writes the same
 * pair. setPageRecord moves the current record into the last slot before storing the new one.
 * setPageRecordVar appends a ".value" segment to the current record. The getters join the records
 * with ";" and URL-encode them through PathRecordUtil. uploadPageRecord hands the upload to
 * DataSaxParser on a new thread.
 */
package com.quavivex.android.sfreader.path;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.util.PathRecordUtil;

/**
 * 描述：路径管理类
 *
 */
public class PathManager {

	/**
	 * Created lazily by getInstance; the records are static, so they do not belong to this object.
	 */
	private static PathManager instance;
	/** 上一级页面调度路径 */
	private static String lastPageRecord = "";
	/** 当前页面调度路径 */
	private static String currentPageRecord = "";
	
	private PathManager(){
		
	}
	/**
	 * 
	 * 方法描述：单例模式
	 */
	public static PathManager getInstance(){
		if(instance == null){
			instance = new PathManager();
		}
		return instance;
	}
	
	/**
	 * 重置路径
	 */
	public void reset(){
		lastPageRecord = "";
		currentPageRecord = "";
	}
	
	/**
	 * 
	 * 方法描述：获取上一级页面调度路径
	 * @return
	 */
	public String getLastPageRecord(){
		return lastPageRecord;
	}
	/**
	 * 
	 * 方法描述：获取当前页面调度路径
	 * @return
	 */
	public String getCurrentPageRecord(){
		return currentPageRecord;
	}
	/**
	 * 
	 * 方法描述：获取完整路径
	 * @return
	 */
	public String getPathRecord(){
		StringBuilder sb = new StringBuilder();
		// The result is always "last;current" before encoding, and an empty side leaves only the
		// separator: an empty last record with current "home" gives ";home".
		if(!TextUtils.isEmpty(lastPageRecord)){
			sb.append(lastPageRecord);
		}
		sb.append(";");
		if(!TextUtils.isEmpty(currentPageRecord)){
			sb.append(currentPageRecord);
		}
		return PathRecordUtil.urlEncode(sb.toString());
	}
	
	
	/**
	 * 
	 * 方法描述：获取当前被点击的item路径
	 * @return
	 */
	public String getActionRecord(String itemRecord){
		// With current "list" and item "3" the text is "list;action=3", and with no current record
		// it is just "action=3".
		StringBuilder sb = new StringBuilder();
		if(!TextUtils.isEmpty(currentPageRecord)){
			sb.append(currentPageRecord);
			sb.append(";");
		}
		if(!TextUtils.isEmpty(itemRecord)){
			sb.append("action=").append(itemRecord);
		}else{
			// An empty item gives "" whatever the current page record holds.
			return "";
		}
		return PathRecordUtil.urlEncode(sb.toString());
	}
	
	/**
	 * 
	 * 方法描述：设置当前页面变量
	 * @param val 变量值
	 */
	public void setPageRecordVar(String val){
		// Does nothing until a current record exists; "book" with val "12" becomes "book.12", and
		// each further call appends another segment.
		if(!TextUtils.isEmpty(val) && !TextUtils.isEmpty(currentPageRecord)){
			currentPageRecord += "."+val;
		}
	}
	
	/**
	 * 
	 * 方法描述：设置当前页面调度路径
	 * @param pageRecord
	 */
	public void setPageRecord(String pageRecord){
		// An empty pageRecord is ignored, so both records keep their old values.
		if(!TextUtils.isEmpty(pageRecord)){
			lastPageRecord = currentPageRecord;
			currentPageRecord = pageRecord;
		}
	}
	
	/**
	 * 
	 * 方法描述：设置当前页面调度路径 如有变量携带变量
	 * @param pageRecord
	 * @param param 参数值 如有多值，可分割
	 */
	public void setPageRecord(String pageRecord , String... param){
		if(!TextUtils.isEmpty(pageRecord)){
			lastPageRecord = currentPageRecord;
			// Calling with no params passes an empty array, not null, so the record becomes
			// "cat=". Only an explicit null array stores pageRecord unchanged.
			if(param != null){
				StringBuilder sb = new StringBuilder();
				sb.append(pageRecord);
				sb.append("=");
				int num = param.length;
				// With pageRecord "cat" and params ("a","b") the record becomes "cat=a,b"; empty
				// entries add nothing.
				for (int i = 0; i < num; i++) {
					if(!TextUtils.isEmpty(param[i])){
						sb.append(param[i]);
						if(i != num - 1){
							sb.append(",");
						}
					}
				}
				currentPageRecord = sb.toString();
			}else{
				currentPageRecord = pageRecord;
			}
		}
	}
	
	/**
	 * 
	 * 方法描述：上传统计点击路径
	 * @param context
	 */
	public void uploadPageRecord(final Context context){
		// A new thread per call keeps the caller from blocking on DataSaxParser. Nothing here
		// waits for the upload or reports its outcome.
		new Thread(){
			@Override
			public void run() {
				DataSaxParser.getInstance(context).recordClientHead();
			}
		}.start();
	}
}
