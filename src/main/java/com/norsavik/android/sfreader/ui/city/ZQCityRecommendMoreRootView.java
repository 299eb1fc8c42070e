/*
 * A full-size container holding one ZQCityRecommendMoreContentView, created through the static
 * factory, which forwards every event to it unchanged.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQCityRecommendMoreRootView extends  FrameLayout {
	Context mContext;
	ZQCityRecommendMoreContentView mContentView;
	
	public static ZQCityRecommendMoreRootView newZQCityRecommendMoreRootView(Context context){
		return new ZQCityRecommendMoreRootView(context);
	}
	
	private ZQCityRecommendMoreRootView(Context context){
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}
	
	private void buildLayoutTree(Context context){
		mContentView = ZQCityRecommendMoreContentView.newZQCityRecommendMoreContentView(context);
		// Both -1 values are MATCH_PARENT, so the content fills the root.
		addView(mContentView, new LayoutParams(-1, -1));
	}
	
	/**
	 * Forwards every event with no filtering; the content view decides which ones it acts on.
	 */
	public void handleEvent(int event, ZQBinder.BinderData data){
		mContentView.handleEvent(event, data);
	}
}
