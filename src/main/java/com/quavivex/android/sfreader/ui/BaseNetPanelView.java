/*
 * Adds a full-size loading/retry overlay to a panel that loads data over the network, and hands
 * all load, retry and network-state logic to a LoadAndRetryController. The controller is built in
 * init with an INetViewBuilder whose methods forward to this view's protected onShow…/onHide…
 * hooks, and those hooks switch the overlay between its loading, retry and network-setting states.
 * The ILoadAndRetryController methods only pass calls on to that controller. Subclasses can
 * replace the layout, the background colour and the hide animation through the overridable hooks.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.sfreader.animation.ViewAnimDecorator;
import com.quavivex.android.util.LogUtil;
import com.quavivex.android.widget.ILoadAndRetryController;
import com.quavivex.android.widget.INetViewBuilder;
import com.quavivex.android.widget.LoadAndRetryController;

public abstract class BaseNetPanelView extends BasePanelView implements ILoadAndRetryController{

	private static final String TAG = "BasePanelView";

	public static final String BACK_TO_SHELF = "back_to_shelf";

	/**
	 * Lets the anonymous INetViewBuilder in init call this view's overridable hooks rather than
	 * its own methods of the same names.
	 */
	private BaseNetPanelView self = this;

	private View mLoadingLayout;
	private View mLoadingView;

	private TextView mLoadingTv;
	private ImageView mLoadingImg;
	private View mNetRetryLay;
	private ImageView mNetRetryTipIv;
	private TextView mNetRetryTipTv;
	private Button mNetRetryBut;
	
	private ILoadAndRetryController mLoadAndRetryController;
	private Button mNetRetryButLeft;

	public BaseNetPanelView(Context context) {
		super(context);
		init();
	}

	/**
	 * Called from init, which the constructor runs, so an override runs before the subclass's own
	 * fields are set.
	 */
	protected View newLoadingView(){
		return LayoutInflater.from(getContext()).inflate(R.layout.load_and_retry_lay, null);
	};

	/**
	 * 当控件从窗口删除时被调用。
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != mLoadingLayout){
			// Stops any show or hide animation still running on the overlay once the view leaves
			// the window.
			mLoadingLayout.clearAnimation();
		}
	}
	
	protected void init() {
		LogUtil.i(TAG, "Start init");
		setBackgroundResource(R.color.window_bg);
		//----------------------加载、重试布局--------------------
		this.mLoadingLayout = newLoadingView();
		this.mLoadingView = mLoadingLayout.findViewById(R.id.loading_lay);
		this.mLoadingTv = (TextView) mLoadingLayout
				.findViewById(R.id.loading_tv);
		mLoadingImg = (ImageView) mLoadingLayout.findViewById(R.id.loading_img);
		this.mNetRetryLay = mLoadingLayout
				.findViewById(R.id.net_retry_lay);
		this.mNetRetryTipIv = (ImageView) mLoadingLayout
				.findViewById(R.id.net_retry_tip_iv);
		this.mNetRetryTipTv = (TextView) mLoadingLayout
				.findViewById(R.id.net_retry_tip_tv);
		this.mNetRetryBut = (Button) mLoadingLayout
				.findViewById(R.id.net_retry_but);
		mNetRetryButLeft = (Button) mLoadingLayout.findViewById(R.id.net_retry_but_left);
		// The two-argument addView reaches the overridden addView with index -1; while the panel
		// still has no children, that index is left as is.
		addView(mLoadingLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		mLoadAndRetryController = new LoadAndRetryController(getContext(), new INetViewBuilder() {
			
			@Override
			public void onShowRetryView(OnClickListener listener) {
				self.onShowRetryView(listener);
			}
			
			@Override
			public void onShowNetSettingView(OnClickListener settingListener,
					OnClickListener retryListener, OnClickListener exitListener) {
				self.onShowNetSettingView(settingListener, retryListener, exitListener);
			}
			
			@Override
			public void onShowLoadingView() {
				self.onShowLoadingView();
			}
			
			@Override
			public void onHideLoadAndRetryView(int mLoadState) {
				self.onHideLoadAndRetryView(mLoadState);
			}
		});
		LogUtil.i(TAG, "End init");
	}


	/**
	 * Only the references listed here are cleared. After this runs, any show callback would
	 * dereference null fields, so call it only once no more show or hide calls can come.
	 */
	protected void clearViewRef() {
		mLoadingLayout = null;
		mLoadingView = null;
		mLoadingTv = null;
		mNetRetryLay = null;
		mNetRetryTipIv = null;
		mNetRetryTipTv = null;
		mNetRetryBut = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mLoadingLayout != null) {
			ViewGroup.LayoutParams mLayoutParams = this.mLoadingLayout
					.getLayoutParams();
			// Resizes the overlay to match this panel only when the sizes differ, because
			// setLayoutParams requests a new layout and would otherwise cause another pass on
			// every layout.
			if (mLayoutParams.width != getWidth()
					|| mLayoutParams.height != getHeight()) {
				mLayoutParams.width = getWidth();
				mLayoutParams.height = getHeight();
				mLoadingLayout.setLayoutParams(mLayoutParams);
			}
		}
	}

	/**
	 * 保证加载/重试布局始终位于最上层
	 */
	@Override
	public void addView(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		// An append, with index -1 or index equal to the child count, goes in just below the
		// current last child. For example, with children [A, L], adding B gives [A, B, L], so L
		// stays on top.
		if (this.getChildCount() > 0
				&& (index == -1 || index == getChildCount())) {
			index = this.getChildCount() - 1;
		}
		super.addView(child, index, params);
	}

	/**
	 * Each method below only delegates to the controller.
	 */
	@Override
	public boolean checkNetWrok() {
		return mLoadAndRetryController.checkNetWrok();
	}

	@Override
	public void setNetTack(INetAsyncTask task) {
		mLoadAndRetryController.setNetTack(task);
	}

	@Override
	public boolean tryStartNetTack(INetAsyncTask task) {
		return mLoadAndRetryController.tryStartNetTack(task);
	}

	@Override
	public void dispatchNetworkChange(boolean isConnected) {
		mLoadAndRetryController.dispatchNetworkChange(isConnected);
	}

	@Override
	public void showNetSettingView() {
		mLoadAndRetryController.showNetSettingView();
	}

	@Override
	public void showRetryView() {
		mLoadAndRetryController.showRetryView();
	}

	@Override
	public void showLoadingView() {
		mLoadAndRetryController.showLoadingView();
	}

	@Override
	public void hideLoadAndRetryView() {
		mLoadAndRetryController.hideLoadAndRetryView();
	}
	
	@Override
	public boolean isTransparentLoadingView() {
		return mLoadAndRetryController.isTransparentLoadingView();
	}

	@Override
	public void onNetworkChange(boolean isConnected) {
		super.onNetworkChange(isConnected);
		// Forwards the connectivity change to the controller after the base class has handled it.
		dispatchNetworkChange(isConnected);
	}
	
	/******************************** 事件回调  ********************************/
	
	/**
	 * 显示重试界面回调
	 */
	protected void onShowRetryView(OnClickListener listener){
		// Drops any pending hide animation so the overlay does not fade out again right after
		// being shown.
		mLoadingLayout.setAnimation(null);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mNetRetryLay.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		// A clickable overlay takes the touches itself, so the panel content underneath cannot be
		// tapped while the overlay is shown.
		mLoadingLayout.setClickable(true);
		mNetRetryButLeft.setVisibility(View.GONE);

		mNetRetryTipTv.setText(R.string.tip_no_content);
		mNetRetryBut.setText(R.string.btn_text_retry);
		mNetRetryBut.setOnClickListener(listener);
		
		setViewBGColor(mLoadingLayout);
		
		ViewAnimDecorator.showView(mNetRetryLay, false);
	}

	/**
	 * 显示loading界面回调
	 */
	protected void onShowLoadingView(){
		mLoadingLayout.setAnimation(null);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setClickable(true);
		
		mLoadingTv.setText(R.string.waitting_dialog_load_tip);
		mNetRetryLay.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		
		if(mLoadingImg != null) {
			// The click handler starts the spinner's AnimationDrawable background, and posting
			// performClick delays that start until the view's message queue runs, after the
			// current pass.
			mLoadingImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getBackground() instanceof AnimationDrawable) {
						((AnimationDrawable)v.getBackground()).start();
					}	
				}
			});
			mLoadingImg.post(new Runnable() {
				@Override
				public void run() {
					mLoadingImg.performClick();
				}
			});
		}

		setViewBGColor(mLoadingLayout);
		ViewAnimDecorator.showView(mLoadingView, false);
	}

	/**
	 * 显示网络设置界面回调
	 */
	protected void onShowNetSettingView(OnClickListener settingListener,
			OnClickListener retryListener, OnClickListener tipListener){
		mLoadingLayout.setAnimation(null);
		mLoadingLayout.setVisibility(View.VISIBLE);
		// Unlike the retry and loading states, this overlay is not clickable and has a clear
		// background, so touches outside its buttons are not consumed.
		mLoadingLayout.setClickable(false);
		mNetRetryLay.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mNetRetryButLeft.setVisibility(View.VISIBLE);
		mNetRetryButLeft.setText(R.string.btn_text_retry);
		mNetRetryTipTv.setText(R.string.conection_unavailable);
		mNetRetryBut.setText(R.string.setting);
		mNetRetryBut.setOnClickListener(settingListener);
		// Opening the help screen casts the context to Activity, so this view must be created with
		// an Activity context.
		mNetRetryTipIv.setOnClickListener(new NetHelpClick());
		mNetRetryButLeft.setOnClickListener(retryListener);
		mLoadingLayout.setBackgroundColor(0x00000000);
		ViewAnimDecorator.showView(mNetRetryLay, false);
	}
	
	private class NetHelpClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			NetHelpActivity.openNetHelpActivity((Activity)getContext());
		}

	}
	
	private void setViewBGColor(View v){
		if (isTransparentLoadingView()){
			// Subtracts 0x67 from the alpha byte, so an opaque 0xFFrrggbb colour becomes
			// 0x98rrggbb and the panel shows partly through.
			v.setBackgroundColor(
					getResources().getColor(getDefaultLoadingViewBGColor()) - 0x67000000);
		}else{
			v.setBackgroundColor(getResources().getColor(getDefaultLoadingViewBGColor()));
		}
	}

	/**
	 * 隐藏加载/重试界面回调
	 */
	protected void onHideLoadAndRetryView(int mLoadState) {
		// When the controller passes state 2, the onHiedNetSettingView hook runs before the
		// overlay is hidden.
		if (mLoadState == 2){
			onHiedNetSettingView();
		}
		// The overlay is hidden with or without animation, as isViewAnimEnabled decides.
		ViewAnimDecorator.hideView(mLoadingLayout, isViewAnimEnabled());
	}
	
	/**
	 * 隐藏网络设置界面时的回调
	 */
	protected void onHiedNetSettingView() {};
	
	/**
	 * 获取默认的加载数据的loadingView的背景颜色
	 */
	protected int getDefaultLoadingViewBGColor(){
		// This is the same colour resource that init sets as the panel background, so by default
		// the overlay matches the panel.
		return R.color.window_bg;
	}
	
	/**
	 * 是否启用view动画
	 */
	protected boolean isViewAnimEnabled(){
		return true;
	}
}
