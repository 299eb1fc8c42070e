/*
 * Builds the free catalog panel: a ViewPagerTabHost with five tabs, each holding a
 * CommonCatalogView for one free catalog type. The constructor inflates the tab layout into this
 * view and wires the inner adapter, which supplies labels, tags and page views by tab index.
 * Indexes 0 to 4 must mean the same tab in getIndicator, getTab, newTabView and the VIEW_ID
 * constants, and getCount must stay at 5. onCreate selects the first tab and opens a TAG_FREEBOOK
 * path record, which onDestroy closes after releasing the tab host.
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
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.widget.BaseViewPagerTabHostAdapter;
import com.quavivex.android.widget.ViewPagerTabHost;

public class FreeCatalogsView extends BasePanelView {

	private static final String VIEW_TAG_PUBLIC = "Public";
	private static final String VIEW_TAG_ORIGINAL = "Original";
	private static final String VIEW_TAG_VOICE = "Voice";
	private static final String VIEW_TAG_MAGAZINE = "Magazine";
	private static final String VIEW_TAG_CARTOON = "Cartoon";

	private static final int VIEW_ID_PUBLIC = 0;
	private static final int VIEW_ID_ORIGINAL = 1;
	private static final int VIEW_ID_VOICE = 2;
	private static final int VIEW_ID_MAGAZINE = 3;
	private static final int VIEW_ID_CARTOON = 4;

	private ViewPagerTabHost mTabHost;
	private ViewPagerAdapter mViewPagerAdapter;
	private CatalogInfo catalogInfo;
	private String channelID;
	private Activity mContext;
	private LayoutInflater inflater;

	public FreeCatalogsView(Activity context, CatalogInfo catalogInfo, String channelID) {
		super(context);
		inflater = LayoutInflater.from(context);
		// Attaching the layout to this view lets initTabHost find the tab host with findViewById.
		// The fields below are set before initTabHost so that adapter callbacks, which use
		// mContext, can rely on them.
		inflater.inflate(R.layout.viewpager_tab_view, this, true);

		this.mContext = context;
		this.catalogInfo = catalogInfo;
		this.channelID = channelID;

		initTabHost();
	}

	public void initTabHost() {
		mTabHost = (ViewPagerTabHost) findViewById(android.R.id.tabhost);
		mViewPagerAdapter = new ViewPagerAdapter();
		mTabHost.setAdapter(mViewPagerAdapter);
		Drawable bottom_bg =  this.getResources().getDrawable(R.drawable.slider_bottom_bg);
		mTabHost.slideTabWidgetinitialize(bottom_bg);
	}

	private View newIndicator(int titleId) {
		View view = View.inflate(mContext, R.layout.viewpager_tab_item_with_icon, null);
		TextView textTv = (TextView) view.findViewById(R.id.tab_item_tv);
		// The label's id is replaced with the framework title id after lookup, so R.id.tab_item_tv
		// no longer finds it in this indicator.
		textTv.setId(android.R.id.title);
		textTv.setText(titleId);
		return view;
	}

	class ViewPagerAdapter extends BaseViewPagerTabHostAdapter {

		@Override
		public View getIndicator(int index) {
			// Returns null for any index outside 0 to 4, as getTab and newTabView do.
			return (index == 0) ? newIndicator(R.string.tab_item_free_public) : (index == 1) ? newIndicator(R.string.tab_item_free_reader) : (index == 2) ? newIndicator(R.string.tab_item_free_audios) : (index == 3) ? newIndicator(R.string.tab_item_free_magazine) : (index == 4) ? newIndicator(R.string.tab_item_free_cartoon) : null;
		}

		@Override
		public View getItemView(ViewGroup view, int index) {
			return newTabView(index);
		}

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public String getTab(int index) {
			return (index == 0) ? VIEW_TAG_PUBLIC : (index == 1) ? VIEW_TAG_ORIGINAL : (index == 2) ? VIEW_TAG_VOICE : (index == 3) ? VIEW_TAG_MAGAZINE : (index == 4) ? VIEW_TAG_CARTOON : null;
		}
	}

	/**
	 * Every tab passes the same "2" argument and a distinct fee-type key, and the view tag records
	 * the tab index.
	 */
	private View newTabView(int index) {
		View ret = null;
		switch (index) {
		case VIEW_ID_PUBLIC: {
			ret = new CommonCatalogView(mContext, catalogInfo, channelID, "2", "catalog_fee_type_free_public");
			ret.setTag(VIEW_ID_PUBLIC);
			break;
		}
		case VIEW_ID_ORIGINAL: {
			ret = new CommonCatalogView(mContext, catalogInfo, channelID, "2", "catalog_fee_type_free_original");
			ret.setTag(VIEW_ID_ORIGINAL);
			break;
		}
		case VIEW_ID_VOICE: {
			ret = new CommonCatalogView(mContext, catalogInfo, channelID, "2", "catalog_fee_type_free_voice");
			ret.setTag(VIEW_ID_VOICE);
			break;
		}
		case VIEW_ID_MAGAZINE: {
			// magazine tab uses its own channel
			ret = new CommonCatalogView(mContext, catalogInfo, "3", "2", "catalog_fee_type_free_magazine");
			ret.setTag(VIEW_ID_MAGAZINE);
			break;
		}
		case VIEW_ID_CARTOON: {
			ret = new CommonCatalogView(mContext, catalogInfo, channelID, "2", "catalog_fee_type_free_cartoon");
			ret.setTag(VIEW_ID_CARTOON);
			break;
		}
		}

		return ret;
	}

	@Override
	public void onCreate() {
		// 初始化tab, 第一次展开时默认视图
		mTabHost.setCurrentTab(0);
		PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_FREEBOOK);
	}

	@Override
	public void onDestroy() {
		// Releases tab host resources and drops the child views before closing the path record
		// opened in onCreate.
		mTabHost.releaseRes();
		removeAllViews();
		PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_FREEBOOK);
	}

}
