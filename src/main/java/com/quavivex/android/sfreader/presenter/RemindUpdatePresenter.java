/*
 * Switches the serial update notice on or off for one content item. It stops with a toast when
 * offline, or shows a login dialog carrying the given runnable for guests. Otherwise it posts
 * onPreRun to the UI and sends the subscribe or cancel request on a new thread, then reports back
 * on the UI.
 */
package com.quavivex.android.sfreader.presenter;

import android.app.Activity;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.util.ApnUtil;

public class RemindUpdatePresenter extends BasePresenter {

	/**
	 * 改变连载消息的提醒状态
	 * 
	 * @param isOpen
	 * @param contentID
	 */
	public static void changeSerialNoticeStatus(final Activity activity, final boolean isOpen,
			final String contentID, final ILoadDataUIRunnadle mLoadDataUIRunnadle,final Runnable runnable) {
		if(!ApnUtil.isConnected(getContext())){
			ToastUtil.showToastWithStatus(getContext(), getContext().getString(
					R.string.err_tip_server_buy), false);
			return;
		}else {
			if(ClientInfoUtil.isGuest()){
				CommonUtil.showUserLoginDialog(activity, runnable);
				return;
			}
		}
		runInUI(new Runnable() {
			@Override
			public void run() {
				if (mLoadDataUIRunnadle != null) {
					mLoadDataUIRunnadle.onPreRun();
				}
			}
		});
		new Thread() {
			boolean isSuccess = false;

			@Override
			public void run() {
				try {
					// isOpen selects bespeakSerialNotice, otherwise cancelSerialNotice; the
					// returned boolean becomes isSuccess.
					if (isOpen) {
						isSuccess = DataSaxParser.getInstance(getContext())
								.bespeakSerialNotice(contentID);
					} else {
						isSuccess = DataSaxParser.getInstance(getContext())
								.cancelSerialNotice(contentID);
					}
				} catch (final Exception e) {
					// After a failure onFailUI is posted first and the finally block then posts
					// onPostRun(false), so the callback receives both.
					runInUI(new Runnable() {
						@Override
						public void run() {
							if (mLoadDataUIRunnadle != null) {
								mLoadDataUIRunnadle.onFailUI(e.getMessage());
							}
						}
					});
				} finally {
					runInUI(new Runnable() {
						@Override
						public void run() {
							if (mLoadDataUIRunnadle != null) {
								mLoadDataUIRunnadle.onPostRun(isSuccess);
							}
						}
					});
				}
			}
		}.start();
	}
}
