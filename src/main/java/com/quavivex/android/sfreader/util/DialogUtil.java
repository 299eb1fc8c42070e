package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.widgets.AlertDialog;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.widget.BaseDialog;

/**
 * Static helpers that build, show and lay out the app's dialogs and their button pairs.
 */
public final class DialogUtil {
	
	//-------------------肯定否定的Alert非自定义内容----------------We Begin-----------------//
    /**
     * 显示Alert对话框，按钮数据为“确定”和“取消”
     * @param activity 上下文
     * @param title 标题
     * @param content 内容
     * @param confirmListener 确定按钮点击事件
     */
    public static void showAlertDialog(Activity activity,String title,String content,OnClickListener confirmListener){
    	// The cancel listener is passed as null, so what the cancel button does is left to
    	// AlertDialog.
    	showAlertDialog(activity, title, content, R.string.btn_text_confirm, confirmListener, R.string.btn_text_cancel, null);
    }

    /**
     * 显示Alert对话框，按钮数据为“确定”和“取消”
     * @param activity 上下文
     * @param title 标题
     * @param content 内容
     * @param confirmListener 确定按钮点击事件
     * @param cancelListener 取消按钮点击事件
     */
    public static void showAlertDialog(Activity activity,String title,String content,OnClickListener confirmListener,OnClickListener cancelListener){
    	showAlertDialog(activity, title, content, R.string.btn_text_confirm, confirmListener, R.string.btn_text_cancel, cancelListener);
    }

    /**
     * 显示Alert对话框
     * @param activity 上下文
     * @param title 标题
     * @param content 内容
     * @param btnConfirm 确认按钮文字资源id
     * @param confirmListener 确定按钮点击事件
     * @param btnCancel 取消按钮文字资源id
     * @param cancelListener 取消按钮点击事件
     */
    public static void showAlertDialog(Activity activity, String title, String content, int btnConfirm, OnClickListener confirmListener, int btnCancel, OnClickListener cancelListener){
    	// The dialog is fully built before the finishing check, so a finishing activity gets a
    	// dialog that is built but never shown.
    	AlertDialog dialog = new AlertDialog(activity);
    	dialog.setTitle(title);
    	dialog.setContent(content);
    	dialog.setButton(btnConfirm,confirmListener,btnCancel,cancelListener);
    	// Showing a dialog over an activity that is finishing can fail because its window token is
    	// no longer valid, so show is skipped then.
    	if (!activity.isFinishing()) {
			dialog.show();
		}
    }
    //-------------------肯定否定的Alert非自定义内容----------------We End-----------------//
    
    //-------------------肯定否定的Alert自定义内容----------------We Begin-----------------//
    /**
     * 显示Alert对话框，按钮数据为“确定”和“取消”
     * @param activity 上下文
     * @param title 标题
     * @param contenView 自定义内容
     * @param confirmListener 确定按钮点击事件
     */
    public static void showAlertDialog(Activity activity,String title,View contenView,OnClickListener confirmListener){
    	showAlertDialog(activity, title, contenView, R.string.btn_text_confirm, confirmListener, R.string.btn_text_cancel, null);
    }

    /**
     * 显示Alert对话框，按钮数据为“确定”和“取消”
     * @param activity 上下文
     * @param title 标题
     * @param contenView 自定义内容
     * @param confirmListener 确定按钮点击事件
     * @param cancelListener 取消按钮点击事件
     */
    public static void showAlertDialog(Activity activity,String title,View contenView,OnClickListener confirmListener,OnClickListener cancelListener){
    	showAlertDialog(activity, title, contenView, R.string.btn_text_confirm, confirmListener, R.string.btn_text_cancel, cancelListener);
    }
    
    /**
     * 显示Alert对话框
     * @param activity 上下文
     * @param title 标题
     * @param contenView 自定义内容
     * @param btnConfirm 确认按钮文字资源id
     * @param confirmListener 确定按钮点击事件
     * @param btnCancel 取消按钮文字资源id
     * @param cancelListener 取消按钮点击事件
     */
    public static void showAlertDialog(Activity activity,String title,View contenView,int btnConfirm,OnClickListener confirmListener,int btnCancel,OnClickListener cancelListener){
    	AlertDialog dialog = new AlertDialog(activity);
    	dialog.setTitle(title);
    	dialog.setContentLayout(contenView);
    	dialog.setButton(btnConfirm, confirmListener, btnCancel, cancelListener);
    	if (!activity.isFinishing()) {
			dialog.show();
		}
   }

    /**
     * 获取Alert对话框
     * @param activity 上下文
     * @param title 标题
     * @param contenView 自定义内容
     * @param btnConfirm 确认按钮文字资源id
     * @param confirmListener 确定按钮点击事件
     * @param btnCancel 取消按钮文字资源id
     * @param cancelListener 取消按钮点击事件
     * @return 未显示的对话框
     */
    public static Dialog getAlertDialog(Activity activity, String title, View contenView,int btnConfirm,OnClickListener confirmListener,int btnCancel,OnClickListener cancelListener){
    	// Same build as showAlertDialog but with no isFinishing check and no show; the caller
    	// decides when to show it and must do that check itself.
    	AlertDialog dialog = new AlertDialog(activity);
    	dialog.setTitle(title);
    	dialog.setContentLayout(contenView);
    	dialog.setButton(btnConfirm, confirmListener, btnCancel, cancelListener);
    	return dialog;
    }
    
	/**
	 * 获取不显示按钮的Alert对话框，其内容展示由外部提供布局
	 * 
	 * @param activity
	 *            ：上下文
	 * @param layoutId
	 *            ：布局id
	 * @return 未显示的对话框
	 */
	public static Dialog getAlertDialog(Activity activity, int layoutId) {
		// No title is set and the buttons are hidden, so the given layout has to provide its own
		// way to close the dialog.
		AlertDialog dialog = new AlertDialog(activity);
		dialog.setContentLayout(layoutId);
		dialog.setButtonVisible(false);
		return dialog;
	}
    
    /**
     * 显示Alert对话框
     * @param activity 上下文
     * @param title 标题
     * @param contenView 自定义内容
     * @param contentParams 未使用
     * @param btnConfirm 确认按钮文字资源id
     * @param confirmListener 确定按钮点击事件
     * @param btnCancel 取消按钮文字资源id
     * @param cancelListener 取消按钮点击事件
     */
    public static void showAlertDialog(Activity activity,String title,View contenView,FrameLayout.LayoutParams contentParams,int btnConfirm,OnClickListener confirmListener,int btnCancel,OnClickListener cancelListener){
    	AlertDialog dialog = new AlertDialog(activity);
    	dialog.setTitle(title);
    	dialog.setContentLayout(contenView);
    	dialog.setButton(btnConfirm,confirmListener,btnCancel,cancelListener);
    	if (!activity.isFinishing()) {
			dialog.show();
		}
    }
    //-------------------肯定否定的Alert自定义内容----------------We End-----------------//


    //-------------------响应式(等待)Alert----------------We Begin----------------//
    public static Dialog getWaittingDialog(final Context context){
    	return getWaittingDialog(context, (String)null);
    }
    
    public static Dialog getWaittingDialog(final Context context,int refString){
    	// Negative ids mean no text. Any other value goes to getString and must be a valid string
    	// resource, or getString throws.
    	return getWaittingDialog(context, refString>-1 ? context.getString(refString) : null);
    }
	/**
	 * 获取响应式(等待)对话框
	 * @param context
	 * @param content(为null或""时不设置)
	 * @return
	 */
	public static Dialog getWaittingDialog(final Context context, String content) {
		// Built through customDialog, so a tap outside does not close the waiting dialog; the
		// cancel view below does.
		final BaseDialog dialog = customDialog(context, R.style.WaitingDialog);
		dialog.setGravity(Gravity.CENTER_VERTICAL);// 垂直居中
		dialog.setContentView(R.layout.dialog_waitting);
		// With null or empty content, content_tv keeps whatever text dialog_waitting gives it.
		if (!TextUtils.isEmpty(content)) {
			TextView contentTv = (TextView) dialog.findViewById(R.id.content_tv);
			contentTv.setText(content);
		}
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only dismisses. Callers learn of it only through a dismiss listener they
				// set on the returned dialog.
				dialog.dismiss();
			}
		});
		return dialog;
	}
    //-------------------响应式(等待)Alert----------------We End----------------//
	
	/**
	 * 自定义Dialog，点击外部不取消
	 * 
	 * @param context
	 * @param styleId 样式id
	 * @return
	 */
	public static final BaseDialog customDialog(Context context,
			int styleId) {
		BaseDialog dialog;
		dialog = new BaseDialog(context, styleId);
		// Only closing by outside touch is turned off here; the dialog's cancelable flag is left
		// as BaseDialog sets it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 显示设置网络的对话框(当网络不可用的情况下),并返回网络状态
	 * @param context 上下文
	 * @return boolean 网络是否可用
	 */
	public static boolean showNetworkSettingDialogWhenInvalid(final Activity context) {
		// The result is returned at once, before the user answers the dialog; true means no dialog
		// was shown.
		boolean netAvaliable = ApnUtil.isNetAvailable(context);
		if (!netAvaliable) {
			CommonUtil.specialConfirmDialog2(context, R.string.conection_unavailable, new CommonUtil.ConfirmListener(){
				@Override
				public void onClick(View v) {
					// Opens the settings screen; network state is not checked again afterwards.
					ClientInfoUtil.gotoSettingActivity(context);
				}
			}, new CommonUtil.CancelListener() {
				@Override
				public void onClick(View v) {
				}
			},R.string.btn_text_now_setting,R.string.btn_text_next_setting);
		}
		return netAvaliable;
	}
	
	
	//=================Dialog按钮操作==========下面是一个===的重载函数===我们开始----------------------//
	/**
	 * Dialog底部按钮布局，会根据Android版本自动调换两个按钮的文字和点击事件
	 * 
	 * @param btnPrimary
	 *            :主要的按钮
	 * @param btnPrimaryTextId
	 *            ：主要按钮绑定的文字
	 * @param primaryListener
	 *            ：主要按钮的点击事件
	 * @param btnSecondary
	 *            ：次要按钮
	 * @param btnSecondaryTextId
	 *            ：次要按钮绑定的文字
	 * @param secondaryListener
	 *            ：次要按钮点击监听
	 */
	public static final void dealDialogBtn(Button btnPrimary, int btnPrimaryTextId, View.OnClickListener primaryListener,
			Button btnSecondary, int btnSecondaryTextId, View.OnClickListener secondaryListener) {
		// On API 14 and later the two views trade roles: btnPrimary gets the secondary text and
		// listener, and btnSecondary the primary ones. For example, with primary "Confirm" and
		// secondary "Cancel", the btnPrimary view shows "Cancel" on API 14.
		if (Build.VERSION.SDK_INT >= 14) {
			btnPrimary.setText(btnSecondaryTextId);
			btnPrimary.setOnClickListener(secondaryListener);

			btnSecondary.setText(btnPrimaryTextId);
			btnSecondary.setOnClickListener(primaryListener);
		} else {
			btnPrimary.setText(btnPrimaryTextId);
			btnPrimary.setOnClickListener(primaryListener);

			btnSecondary.setText(btnSecondaryTextId);
			btnSecondary.setOnClickListener(secondaryListener);
		}
	}

	/**
	 * 该函数比一般的函数多了一个参数，用于决定禁用哪个按钮
	 * 
	 * @param upgradeNow
	 *            ：为true且系统版本>=14时禁用次要按钮，否则禁用主要按钮
	 */
	public static final void dealDialogBtn(Button btnPrimary, int btnPrimaryTextId,
			View.OnClickListener primaryListener, Button btnSecondary, int btnSecondaryTextId,
			View.OnClickListener secondaryListener, boolean upgradeNow) {
		// 默认按钮样式
		dealDialogBtnWithPrimarySecondary(btnPrimary, btnPrimaryTextId, primaryListener, btnSecondary,
				btnSecondaryTextId, secondaryListener);
		// 禁用其中一个按钮
		{
			// Texts are not swapped in this overload, because it calls
			// dealDialogBtnWithPrimarySecondary. Only the choice of which button to disable
			// depends on the version, and exactly one of the two always ends up disabled.
			if (Build.VERSION.SDK_INT >= 14 && upgradeNow) {
				btnSecondary.setEnabled(false);
			} else {
				btnPrimary.setEnabled(false);
			}
		}
	}
	
	/**
	 * 设置主次按钮的文字、点击事件和背景，并保留原有内边距
	 * @param btnPrimary
	 * @param btnPrimaryTextId
	 * @param primaryListener
	 * @param btnSecondary
	 * @param btnSecondaryTextId
	 * @param secondaryListener
	 */
	public static final void dealDialogBtnWithPrimarySecondary(Button btnPrimary, int btnPrimaryTextId, View.OnClickListener primaryListener,
			Button btnSecondary, int btnSecondaryTextId, View.OnClickListener secondaryListener) {
		// Padding is read before setBackgroundResource because applying a drawable background
		// replaces the view's padding with the drawable's own. The saved values are put back right
		// after each background change.
		int primaryPL = btnPrimary.getPaddingLeft();
		int primaryPT = btnPrimary.getPaddingTop();
		int primaryPR = btnPrimary.getPaddingRight();
		int primaryPB = btnPrimary.getPaddingBottom();

		int secondaryPL = btnSecondary.getPaddingLeft();
		int secondaryPT = btnSecondary.getPaddingTop();
		int secondaryPR = btnSecondary.getPaddingRight();
		int secondaryPB = btnSecondary.getPaddingBottom();
		
		btnPrimary.setText(btnPrimaryTextId);
		btnPrimary.setBackgroundResource(R.drawable.btn_normal_bg);
		btnPrimary.setPadding(primaryPL, primaryPT, primaryPR, primaryPB);// 重新设置内边距
		btnPrimary.setOnClickListener(primaryListener);

		btnSecondary.setText(btnSecondaryTextId);
		btnSecondary.setOnClickListener(secondaryListener);
		btnSecondary.setBackgroundResource(R.drawable.btn_normal_bg);
		btnSecondary.setPadding(secondaryPL, secondaryPT, secondaryPR, secondaryPB);// 重新设置内边距
	}
	
	/**
	 * 设置主次按钮的文字、点击事件和灰色背景，并保留原有内边距
	 * @param btnPrimary
	 * @param btnPrimaryTextId
	 * @param primaryListener
	 * @param btnSecondary
	 * @param btnSecondaryTextId
	 * @param secondaryListener
	 */
	public static final void dealDialogBtnWithPrimarySecondaryWithGrayBtn(Button btnPrimary, int btnPrimaryTextId, View.OnClickListener primaryListener,
			Button btnSecondary, int btnSecondaryTextId, View.OnClickListener secondaryListener) {
		// Same order as the method above: read padding, set the gray background, then restore the
		// padding.
		int primaryPL = btnPrimary.getPaddingLeft();
		int primaryPT = btnPrimary.getPaddingTop();
		int primaryPR = btnPrimary.getPaddingRight();
		int primaryPB = btnPrimary.getPaddingBottom();

		int secondaryPL = btnSecondary.getPaddingLeft();
		int secondaryPT = btnSecondary.getPaddingTop();
		int secondaryPR = btnSecondary.getPaddingRight();
		int secondaryPB = btnSecondary.getPaddingBottom();
		
		btnPrimary.setText(btnPrimaryTextId);
		btnPrimary.setBackgroundResource(R.drawable.btn_normal_bg_gray);
		btnPrimary.setPadding(primaryPL, primaryPT, primaryPR, primaryPB);// 重新设置内边距
		btnPrimary.setOnClickListener(primaryListener);

		btnSecondary.setText(btnSecondaryTextId);
		btnSecondary.setOnClickListener(secondaryListener);
		btnSecondary.setBackgroundResource(R.drawable.btn_normal_bg_gray);
		btnSecondary.setPadding(secondaryPL, secondaryPT, secondaryPR, secondaryPB);// 重新设置内边距
	}
	
	/**
	 * 该函数提供Button基本属性的设置（只处理settext,setonclick，不做其它处理）
	 * @param btnPrimary
	 * @param btnPrimaryTextId
	 * @param primaryListener
	 * @param btnSecondary
	 * @param btnSecondaryTextId
	 * @param secondaryListener
	 */
	public static final void dealDialogBtnNoAutoChange(Button btnPrimary, int btnPrimaryTextId, View.OnClickListener primaryListener,
			Button btnSecondary, int btnSecondaryTextId, View.OnClickListener secondaryListener) {
		// No version-based swap and no background or padding change, so the buttons keep their
		// layout styling.
		btnPrimary.setText(btnPrimaryTextId);
		btnPrimary.setOnClickListener(primaryListener);

		btnSecondary.setText(btnSecondaryTextId);
		btnSecondary.setOnClickListener(secondaryListener);
	}
	//=================Dialog按钮操作==========上面是一个===的重载函数===我们结束----------------------//
}
