/*
 * Controls a page-jump overlay around a SeekBar: show and update map a page number and page count
 * onto the bar, offset by startProgress, and a label shows the page as current of total. update
 * has no effect until show has run, for page counts of 2 or less, and while the user drags. On
 * release, the bar value is turned back into a page and handed to OnActionSeek.doSeek. Hiding
 * happens either at once or through a delayed Handler message, which show and any touch on the bar
 * cancel.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class FastSeekBarController {
	private static final int STATUS_NORMAL = 0;
	private static final int STATUS_SCROLL = 1;
	/**
	 * True only while the user drags the bar; update returns early meanwhile, so outside progress
	 * cannot move the thumb under the finger.
	 */
	private boolean seekFromUser;
	private static final int MSG_HIDE = 1;
	private static final int MAX_PROGRESS = 1000;
	private static final int DEFAULT_DELAY = 1500;

	/** 滚动的控件 */
	private final View mFastSeekView;
	/** 显示的文字 */
	private final TextView mDescriptTextView;
	/** 滚动条 */
	private final SeekBar mFastSeekBar;
	/** 文字进入动画 */
	private final Animation mDescriptEnterAnim;
	/** 文字消失动画 */
	private final Animation mDescriptLeaveAnim;
	private final int mDescriptTextColorNormal;
	private final int mDescriptTextColorOnScroll;
	/** 隐藏 */
	private final Handler mHandler;
	/** 是否正在滚动 */
	private boolean mIsScrolling = false;
	
	private Context mContext;
	/** 拖动结束后的跳转回调 */
	private final OnActionSeek mAction;
	/** 是否已经开始展示,隐藏的状态忽略设置 */
	private boolean isStartShow = false;
	/** 是否需要隐藏，默认需要在stop的时候隐藏 */
	private boolean needHide = true;
	/** 起始进度 */
	private int startProgress;
	/** 总进度 */
	private int totalProgress;
	
	
	public FastSeekBarController(View fastSeekView, OnActionSeek action) {
		mContext = fastSeekView.getContext();
		Resources res = mContext.getResources();
		mDescriptTextColorNormal = res.getColor(R.color.fast_seek_bar_descript_normal);
		mDescriptTextColorOnScroll = res.getColor(R.color.fast_seek_bar_descript_onscroll);
		mDescriptEnterAnim = null;
		mDescriptLeaveAnim = null;
		mHandler = new FastSeekBarControllerHandler();

		mAction = action;
		mFastSeekView = fastSeekView;
		// Bar progress 0 stands for page startProgress, so update subtracts it and
		// onStopTrackingTouch adds it back.
		startProgress = 1;
		totalProgress = 0;

		mDescriptTextView = (TextView) mFastSeekView.findViewById(R.id.online_seek_text);
		mFastSeekBar = (SeekBar) mFastSeekView.findViewById(R.id.online_seek_bar);
		mFastSeekBar.setMax(MAX_PROGRESS);
		mFastSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
	}

	
	public void setNeedHide(boolean need){
		needHide = need;
	}
	
	public void setScrolling(boolean scroll) {
		mIsScrolling = scroll;
	}

	/**
	 * 显示文字
	 * 
	 * @param pageIdx 当前页码
	 * @param type 状态
	 */
	private void correctDescript(int pageIdx,int type) {
		if(mFastSeekBar.getMax()==0){
			mDescriptTextView.setVisibility(View.INVISIBLE);
		}
		if (totalProgress == 0) {
			return;
		}
		
		// Clamps to 1..totalProgress+1; with totalProgress 9, page 0 shows as 1 and page 12 as 10.
		if (pageIdx == 0) {
			pageIdx = 1;
		} else if (pageIdx >= totalProgress + 1) {
			pageIdx = totalProgress + 1;
		}
		mDescriptTextView.setVisibility(View.VISIBLE);
		mDescriptTextView.setText(mContext.getString(R.string.fast_seek_view_page, pageIdx, totalProgress + 1));
	}

	public int getCurrentValue() {
		return mFastSeekBar.getProgress();
	}

	/** 立即隐藏 */
	public void hide() {
		hide(0);
	}

	/** 延迟dalayMillis毫秒后隐藏 */
	public void hide(int dalayMillis) {
		// Zero or less hides at once; otherwise MSG_HIDE is posted, and the handler hides only if
		// the view is still visible by then.
		if (dalayMillis <= 0) {
			mFastSeekView.setVisibility(View.INVISIBLE);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE, dalayMillis);
		}
	}

	/**
	 * 显示滚动条
	 * 
	 * @param progress 当前进度
	 * @param totalProgress 最大进度
	 */
	public void show(int progress,int totalProgress) {
		// 不超过2页不显示
		if (totalProgress <= 2) {
			return;
		}
		// Opens update to callers and drops any pending delayed hide, so an earlier hide(delay)
		// cannot cut this showing short.
		isStartShow = true;
		mIsScrolling = false;
		mHandler.removeMessages(MSG_HIDE);
		mFastSeekView.setVisibility(View.VISIBLE);
		update(progress, totalProgress);
		if (mDescriptEnterAnim != null) {
			mFastSeekView.startAnimation(mDescriptEnterAnim);
		}
		if(needHide){
			hide(DEFAULT_DELAY);
		}
	}
	
	/**
	 * 更新滚动条
	 * @param currentProgress 当前进度
	 * @param totalProgress 最大进度
	 */
	public void update(int currentProgress, int totalProgress) {
		// 不超过2页不显示
		if (totalProgress <= 2||mIsScrolling
			||!isStartShow
			||seekFromUser) {
			return;
		}
		
		// With startProgress 1, update(5, 10) stores a range of 9, labels page 5 of 10 and sets
		// progress 4.
		this.totalProgress = totalProgress-startProgress;
		correctDescript(currentProgress, 0);
		mFastSeekBar.setMax(this.totalProgress);
		currentProgress=currentProgress-startProgress;
		if(currentProgress<0){
			currentProgress=0;
		}
		mFastSeekBar.setProgress(currentProgress);
	}
	
	class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mHandler.removeMessages(MSG_HIDE);
			mFastSeekView.setVisibility(View.VISIBLE);
			// Turns bar progress back into a page number; progress 4 is labelled page 5.
			int currProg = progress+1;
			if (fromUser) {
				correctDescript(currProg, STATUS_SCROLL);
			} else {
				correctDescript(currProg, STATUS_NORMAL);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			seekFromUser = true;
			mFastSeekView.setVisibility(View.VISIBLE);
			mHandler.removeMessages(MSG_HIDE);
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress 9 with startProgress 1 becomes doSeek(10).
			int currProg = seekBar.getProgress()+startProgress;
			if (needHide) {
				hide(0);
			}
			if (mAction != null) {
				mAction.doSeek(currProg);
			}
			// Cleared only after doSeek, so any update that doSeek triggers is still ignored.
			seekFromUser = false;
		}
	}

	public interface OnActionSeek {
		void doSeek(int progress);
	}
	
	/**
	 * Built with the no-argument Handler constructor, so the controller must be created on a
	 * thread with a Looper, and hide messages run on that thread.
	 */
	class FastSeekBarControllerHandler extends Handler{
		public void handleMessage(Message msg) {
			if(msg.what == MSG_HIDE && mFastSeekView.getVisibility() == View.VISIBLE) {
				if (mDescriptLeaveAnim != null) {
					mFastSeekView.startAnimation(mDescriptLeaveAnim);
				}
				mFastSeekView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
