/*
 * Runs a caller's task at once when the network is up. Otherwise it shows a confirm dialog
 * offering the system settings and waits for connectivity to return before running the task. The
 * dialog ties a connectivity broadcast receiver to its own lifetime: showing it registers the
 * receiver and any dismissal unregisters it. When the receiver sees the network available, it
 * dismisses the dialog first and then runs the task. createSpecialConfirmDialog is also usable
 * alone as a two-button dialog builder.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.util.ApnUtil;

/**
 * 网络重试辅助工具类 <br>
 *    <br>
 *         
 */
public class TryNetWorkUtil {
	private Dialog mNetSettingDialog;
	private NetWorkListener mNetWorkListener;
	private Activity mContext;
	private INetWorkAvaliableListener mNetWorkAvaliableListener;

	/**
	 * 执行网络可用任务 <br>
	 *    <br>
	 *         
	 */
	public static interface INetWorkAvaliableListener {
		void execute();
	}

	/**
	 * 通过网络可用监听并弹出网络设置对话框 <br>
	 * 
	 * @param context
	 * @param listener
	 */
	public TryNetWorkUtil(Activity context,
			INetWorkAvaliableListener listener) {
		// With a null listener or activity the object does nothing and no dialog is shown.
		if (listener == null) {
			return;
		}
		if (context == null) {
			return;
		}
		mContext = context;
		mNetWorkAvaliableListener = listener;
		if (ApnUtil.isNetAvailable(context)) {
			listener.execute();
		} else {
			initDialog(context);
		}
	}

	private void initDialog(final Activity context) {
		CommonUtil.ConfirmListener confirmListener = new CommonUtil.ConfirmListener() {
			@Override
			public void onClick(View v) {
				// Opens the system settings screen through ClientInfoUtil; this listener does not
				// dismiss the dialog itself.
				ClientInfoUtil.gotoSettingActivity(context);
			}
		};
		// Empty but non-null, so the back key takes the cancel path instead of exiting the
		// application.
		CommonUtil.CancelListener cancelListener = new CommonUtil.CancelListener() {
			@Override
			public void onClick(View v) {
			}
		};
		mNetSettingDialog = createSpecialConfirmDialog(context,
				context.getString(R.string.conection_unavailable),
				confirmListener, cancelListener,
				R.string.btn_text_now_setting, R.string.btn_text_next_setting);
		mNetSettingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The null check keeps a repeated show from registering a second receiver.
				if (mNetWorkListener == null) {
					mNetWorkListener = new NetWorkListener();
					context.registerReceiver(mNetWorkListener, new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION));
				}

			}
		});
		mNetSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Each dismissal, including the one the receiver triggers itself, unregisters the
				// receiver here.
				unregisterReceiver();
			}
		});
		mNetSettingDialog.show();
	}

	private void unregisterReceiver() {
		if (mNetWorkListener != null) {
			mContext.unregisterReceiver(mNetWorkListener);
			// Cleared so a second call does nothing instead of unregistering the same receiver
			// twice, which throws.
			mNetWorkListener = null;
		}
	}

	private class NetWorkListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mNetWorkAvaliableListener == null) {
				return;
			}
			// Broadcasts for lost connectivity are ignored; only an available network dismisses
			// the dialog and runs the task.
			if (ApnUtil.isNetAvailable(mContext)) {
				if (mNetSettingDialog != null && mNetSettingDialog.isShowing()) {
					mNetSettingDialog.dismiss();
				}
				mNetWorkAvaliableListener.execute();
			}
		}
	}

	/**
	 * 特殊的确认框 <br>
	 *    <br>
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 * @param confirmListener
	 * @param cancelListener
	 * @param confirmTextRes
	 * @param cancelTextRes
	 * @return
	 */
	public static Dialog createSpecialConfirmDialog(final Activity context, String content,
			final CommonUtil.ConfirmListener confirmListener,
			final CommonUtil.CancelListener cancelListener, int confirmTextRes,
			int cancelTextRes) {
		final Dialog dialog = CommonUtil.customDialog(context);
		dialog.setContentView(R.layout.dialog_common_confirm);

		TextView dialogContent = (TextView) dialog
				.findViewById(R.id.dialog_content);
		dialogContent.setText(content);

		Button confirmUpgrade = (Button) dialog.findViewById(R.id.dialog_ok);
		// Passing -1 for either text resource keeps the text already in the layout.
		if (confirmTextRes != -1) {
			confirmUpgrade.setText(confirmTextRes);
		}
		View.OnClickListener clickConfirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};

		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		if (cancelTextRes != -1) {
			cancelButton.setText(cancelTextRes);
		}
		View.OnClickListener clickCancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel always closes the dialog before the optional listener runs.
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		};

		DialogUtil.dealDialogBtnWithPrimarySecondary(confirmUpgrade,
				confirmTextRes, clickConfirmListener, cancelButton,
				cancelTextRes, clickCancelListener);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Back closes the dialog and, with no cancel listener, exits the whole
					// application; search is consumed so it cannot leave the dialog.
					dialog.dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(null);
					} else {
						CommonUtil.exitApplication(context);
					}
					return true;
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				}
				return false;
			}
		});
		return dialog;
	}

}
