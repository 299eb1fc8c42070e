/*
 * Shows a catalog as a pager with two tabs, "All" and "free", each backed by a CommonCatalogView
 * built for the same catalog and channel. The constructor inflates the pager layout into this view
 * and sets up the tab host with the inner adapter. onCreate selects the first tab, and onDestroy
 * removes the child views and releases the tab host.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.widget.BaseViewPagerTabHostAdapter;
import com.quavivex.android.widget.ViewPagerTabHost;

public class OtherCatalogsView extends BasePanelView{

	private LayoutInflater inflater;
	private Activity mContext ;
	private CatalogInfo catalogInfo ;
	private String channelID ;
	
	private ViewPagerTabHost mTabHost ;
	private ViewPagerAdapter mViewPagerAdapter ;
	
	private static final int VIEW_ID_ALL = 0;
	private static final int VIEW_ID_FREE = 1;
	private static final String VIEW_TAG_ALL = "All";
	private static final String VIEW_TAG_FREE = "free";
	
	/**
	 * initTabHost must run after inflate, because it looks up the tab host inside the inflated
	 * layout.
	 */
	public OtherCatalogsView(Activity context , CatalogInfo catalogInfo, String channelID){
		super(context);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.viewpager_tab_view, this, true);
		this.mContext = context ;
		this.catalogInfo = catalogInfo ;
		this.channelID = channelID ;
		initTabHost();
	}
	

	public void initTabHost(){
		mTabHost = (ViewPagerTabHost) findViewById(android.R.id.tabhost);
		mViewPagerAdapter = new ViewPagerAdapter();
		mTabHost.setAdapter(mViewPagerAdapter);
		Drawable ldTab = getResources().getDrawable(R.drawable.slider_bottom_bg);
		mTabHost.slideTabWidgetinitialize(ldTab);
	}
	
	private View newIndicator(int strID ){
		View contentView = View.inflate(mContext, R.layout.viewpager_tab_item_with_icon, null);
    	//子标题
		TextView tabTitleTxt = (TextView) contentView.findViewById(R.id.tab_item_tv);
		tabTitleTxt.setId(android.R.id.title);
		tabTitleTxt.setText(strID);
		return contentView;
	}

	/**
	 * Positions follow getCount: 0 builds the All view and 1 the free view, which differ only in
	 * the last constructor argument. Any other position returns null. Each view's tag holds its
	 * position.
	 */
	private View newTabView(int position){
		View contentView = null;
		switch(position){
			case VIEW_ID_ALL:
				contentView = new CommonCatalogView(mContext, catalogInfo, channelID, "1");
				contentView.setTag(VIEW_ID_ALL);
				break;
			case VIEW_ID_FREE:
				contentView = new CommonCatalogView(mContext, catalogInfo, channelID, "4");
				contentView.setTag(VIEW_ID_FREE);
				break;
		}
		return contentView;
	}
	
	@Override
	public void onCreate() {
		mTabHost.setCurrentTab(0);
	}

	@Override
	public void onDestroy() {
		this.removeAllViews();
		mTabHost.releaseRes();
	}

	class ViewPagerAdapter extends BaseViewPagerTabHostAdapter{

		/**
		 * Any position other than 0 gets the free label.
		 */
		@Override
		public View getIndicator(int position) {
			//返回每个指示标签对应的View
			if(position == 0){
				return newIndicator(R.string.tab_item_catalog_total);
			} else {
				return newIndicator(R.string.tab_item_catalog_free);
			}
		}

		@Override
		public View getItemView(ViewGroup parent, int position) {
			return newTabView(position);
		}

		@Override
		public int getCount() {
			// Must stay in step with the cases in newTabView and the two-way branches in
			// getIndicator and getTab.
			return 2;
		}

		@Override
		public String getTab(int position) {
			if(position == 0){
				return VIEW_TAG_ALL;
			} else {
				return VIEW_TAG_FREE;
			}
		}
		
	}
}
