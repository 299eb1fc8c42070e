/*
 * Builds the header of a pull-to-refresh list: an arrow image, a progress bar, a tip text and an
 * optional heading text, all inflated from one layout. A caller drives it through states.
 * pullToRefresh and releaseToRefresh flip the arrow with paired 180-degree rotations and swap the
 * tip text, refreshing hides the arrow behind the progress bar, and reset brings the arrow back.
 * The state methods reuse the three tip labels stored by their setters, so those labels should be
 * set before the first state change. The view measures itself at construction, so its height is
 * known before layout.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

/**
 * 加载布局
 * 
 */
public class LoadingLayout extends FrameLayout {
	/** 默认动画时间 */
	private static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;
	/** 头部控件 */
	private final RelativeLayout headerContentLay;
	/** 头文字 */
	private final TextView firstNameText;
	/** 提示文字 */
	private final TextView headerText;
	/** 图片 */
	private final ImageView headerImage;
	/** 进度条 */
	private final ProgressBar headerProgress;
	/** 逆时针旋转动画 */
	private final Animation rotateAnimation;
	/** 顺时针旋转复位动画 */
	private final Animation resetRotateAnimation;
	
	/**
	 * Each label field keeps the first non-empty value given to its setter; later calls are
	 * ignored while it holds text.
	 */
	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;
	private String firstName;

	/**
	 * 加载布局
	 * @param context
	 */
	public LoadingLayout(Context context, int mode, int headerLay) {
		super(context);
		// Inflating with this as root attaches the layout to this frame and returns this frame, so
		// the lookups below search its children.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.pull_header, this);
		firstNameText = (TextView) header.findViewById(R.id.frist_name_text);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		headerContentLay = (RelativeLayout) header.findViewById(R.id.header_content_lay);
		// headerLay is a drawable resource id used as the background of the content area.
		headerContentLay.setBackgroundResource(headerLay);
		LinearInterpolator lir = new LinearInterpolator();
		// Turns the arrow half a turn counter-clockwise about its centre; fill-after keeps it
		// pointing the other way once the 150 ms run ends.
		rotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(lir);
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);
		
		// Runs from -180 back to 0, so it undoes rotateAnimation from the angle that animation
		// left.
		resetRotateAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(lir);
		resetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);
		
		// 模式2为上拉刷新，显示向上的箭头
		if(mode != 2){
			headerImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
		}else{
			headerImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
		}
		// Measured here, before any parent lays it out, so a caller can read getMeasuredHeight
		// right away.
		measureView(this);
	}

	/**
	 * 重新设置View的大小
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A view not yet added to a parent has no layout params, so it is treated as full width
		// and wrap-content height.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
		// not positive, so the content picks its own height with no limit.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 重置布局
	 */
	public void reset() {
		// Undoes refreshing but leaves the tip text as it is; resetTip restores the pull label.
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}
	
	public void resetTip() {
		headerText.setText(pullLabel);
	}

	/**
	 * 释放后可以刷新
	 */
	public void releaseToRefresh() {
		headerText.setText(releaseLabel);
		// Clearing first drops any running rotation, so the new one starts from its own start
		// angle.
		headerImage.clearAnimation();
		headerImage.startAnimation(rotateAnimation);
	}

	/**
	 * 正在刷新
	 */
	public void refreshing() {
		headerText.setText(refreshingLabel);
		headerImage.clearAnimation();
		// INVISIBLE rather than GONE keeps the arrow's space, so the row does not shift when the
		// progress bar appears.
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 下拉刷新
	 */
	public void pullToRefresh() {
		headerText.setText(pullLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(resetRotateAnimation);
	}

	/**
	 * 设置 描述文字
	 * @param pullLabel
	 */
	public void setPullLabel(String pullLabel) {
		// Set once: after a non-empty value, later calls have no effect; a null or empty value
		// leaves the field open for the next call.
		if(TextUtils.isEmpty(this.pullLabel)){
			this.pullLabel = pullLabel;
			headerText.setText(this.pullLabel);
		}
	}

	/**
	 * 设置 刷新文字
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(String refreshingLabel) {
		if(TextUtils.isEmpty(this.refreshingLabel)){
			this.refreshingLabel = refreshingLabel;
		}
	}

	/**
	 * 释放后刷新文字
	 * @param releaseLabel
	 */
	public void setReleaseLabel(String releaseLabel) {
		if(TextUtils.isEmpty(this.releaseLabel)){
			this.releaseLabel = releaseLabel;
		}
	}
	
	/**
	 * 头文字
	 * @param firstName
	 */
	public void setFirstNameLabel(String firstName){
		this.firstName = firstName;
		// An empty name hides the heading with GONE; a later non-empty name sets the text but does
		// not make it visible again.
		if(!TextUtils.isEmpty(firstName)) {
			firstNameText.setText(this.firstName);
		} else {
			firstNameText.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置字体颜色
	 * @param color
	 */
	public void setTextColor(int color){
		headerText.setTextColor(color);
	}
}
