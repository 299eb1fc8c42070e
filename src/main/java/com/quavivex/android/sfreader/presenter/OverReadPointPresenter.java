/*
 * Fetches the system gift read-point records on a background thread and hands the list to the
 * callback's onPostRun on the UI thread, after calling onPreRun on the calling thread.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.ReadPointRecord;
import com.quavivex.android.sfreader.net.DataSaxParser;

import java.util.ArrayList;

/**
 * 终点事件处理接口
 */
public class OverReadPointPresenter extends BasePresenter{
	
	/**
	 * 终点请求数据
	 * 
	 */
	public static void OverReadPoint(final ILoadDataUIRunnadle mLoadDataRunUI){
		if(mLoadDataRunUI!=null){
			mLoadDataRunUI.onPreRun();
		}
		new Thread(){

			ArrayList<ReadPointRecord> readPointList = null;
			@Override
			public void run() {
				try {
					readPointList = DataSaxParser.getInstance(getContext()).getSysGiftReadPointInfo();
				} finally {
					// Being in finally, this always posts onPostRun, even when the fetch throws;
					// the list is then still null.
					runInUI(new Runnable() {
						
						@Override
						public void run() {
							if(mLoadDataRunUI!=null){
								mLoadDataRunUI.onPostRun(readPointList);
							}
						}
					});
				}
			}
			
		}.start();
	}

}
