package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.norsavik.android.sfreader.R;

/**
 * Holds at most one toolbar popup at a time. Each show call replaces the stored window and cancel
 * handler.
 */
public class PopWindowUtil
{
	private static PopWindowUtil mPopWindowUtil;
	private PopupWindow mPopupWindow;
	private OnClickListener mCancelClick;
	
	private PopWindowUtil(){
		
	}
	
	public static PopWindowUtil getInstance(){
		if(mPopWindowUtil == null){
			mPopWindowUtil = new PopWindowUtil();
		}
		return mPopWindowUtil;
	}
	
	/**
	 * 显示删除工具PopupWindow
	 * @param contentView
	 * @param clickListener
	 * @param cancelClick
	 * @param deleteClick
	 */
	public void showDeleteToolsPopWin(View contentView,
			OnClickListener clickListener,
			final OnClickListener cancelClick,
			final OnClickListener deleteClick){
		// A new window is built on every call. Its dismiss listener clears both fields, so after
		// any dismissal dismissPopWin returns false.
		mPopupWindow = getPopupWindow(contentView.getContext());
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		View toolBar = LayoutInflater.from(contentView.getContext()).inflate(R.layout.top_toolbar_lay, null);
		mPopupWindow.setContentView(toolBar);
	    // ARGB 0x66000000 is black with alpha 0x66, about 40% opacity.
	    mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
	    mPopupWindow.setAnimationStyle(R.style.top_toolbar_popwin_anim);
	    ((Button) toolBar.findViewById(R.id.top_toolbar_left_but)).setText(R.string.btn_text_checkall);
	    ((Button) toolBar.findViewById(R.id.top_toolbar_left_but)).setOnClickListener(clickListener);
	    ((Button) toolBar.findViewById(R.id.top_toolbar_middle_but)).setText(R.string.btn_text_cancel);
	    
	    // Kept in a field so dismissPopWin() can send an outside dismissal through this same path,
	    // which also runs cancelClick.
	    mCancelClick = new OnClickListener(){
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				if(cancelClick != null){
					cancelClick.onClick(v);
				}
			}
		};
	    ((Button) toolBar.findViewById(R.id.top_toolbar_middle_but)).setOnClickListener(mCancelClick);
	    ((Button) toolBar.findViewById(R.id.top_toolbar_right_but)).setText(R.string.btn_text_delete);
		((Button) toolBar.findViewById(R.id.top_toolbar_right_but)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				if(deleteClick != null){
					deleteClick.onClick(v);
				}
			}
		});
	    int[] location=new int[2];
	    contentView.getLocationOnScreen(location);  
	    // x is 0 and y is the top of contentView on screen, so the full-width toolbar covers the
	    // top edge of contentView.
	    mPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, location[1]);
	}
	
	/**
	 * 隐藏PopupWindow
	 * @return
	 */
	public boolean dismissPopWin(){
		return dismissPopWin(null);
	}
	
	/**
	 * 隐藏PopupWindow
	 * @param runnable 如果runable不为null，则隐藏PopupWindow后，执行runnable，不给外界监听的机会
	 */
	public boolean dismissPopWin(Runnable runnable){
		if(mPopupWindow != null && mPopupWindow.isShowing()){	
			// With a runnable, cancelClick is skipped. Without one, cancelClick runs with a null
			// view, so it must not depend on its argument.
			if(runnable != null){
				mPopupWindow.dismiss();
				runnable.run();
			}else{
				if(mCancelClick != null){
					mCancelClick.onClick(null);
				}else{
					mPopupWindow.dismiss();
				}
			}
			return true;
		}
		return false;
	}
	
	private PopupWindow getPopupWindow(Context context){
		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindow = null;
				mCancelClick = null;
			}
		});
		return popupWindow;
	}
}
