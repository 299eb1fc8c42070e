/*
 * Loads the recharge history on a terminable pool thread and passes it, with any error message, to
 * the callback on the UI thread. A null callback starts nothing and returns null; otherwise
 * onPreRun runs on the calling thread first.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.data.RechargeHistory;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

/**
 * 
 * 充值记录
 * 
 */
public class RechargeHistoryPresenter extends BasePresenter {

	public static ITerminableThread getRechargeHistoryList(final ILoadDataUIRunnadle iLoadDataUIRunable) {
		if (iLoadDataUIRunable == null) {
			return null;
		}
		iLoadDataUIRunable.onPreRun();
		ITerminableThread thread = new TerminableThreadPool() {
			private String resultMsg = null;
			private RechargeHistory rechargeHistory = null;
			@Override
			public void run() {
				try {
					rechargeHistory = DataSaxParser.getInstance(
							BasePresenter.getContext()).getRechargeHistoryList(1, 1000);
				} catch (ResultCodeException e) {
					resultMsg = e.getMessage();
				} catch (ServerErrException e) {
					resultMsg = e.getMessage();
				}
				// On either declared exception the history stays null and resultMsg holds the
				// message.
				BasePresenter.runInUI(new Runnable() {

					@Override
					public void run() {
						if (iLoadDataUIRunable != null) {
							iLoadDataUIRunable.onPostRun(rechargeHistory,resultMsg);
						}
					}
				});
				
			}
		};
		// The started thread is returned so the caller keeps a handle to it.
		thread.start();
		return thread;
		
	}
}
