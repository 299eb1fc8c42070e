/*
 * Shows one catalog of a channel as a row of tabs, each holding an EmbeddedWapView page whose URL
 * EmbeddedWapConfigure builds from the channel code, the catalog id and the tab. openActivity
 * packs the three extras. newContentView reads them, picks the tab list, wires a ViewPagerTabHost
 * to the inner adapter and records path entries. The adapter then turns each tab tag into a page
 * and a labelled indicator. onResume reuses the catalog name read in newContentView for the page
 * record.
 */
package com.pelrotra.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.ui.widget.EmbeddedWapView;
import com.quavivex.android.app.IPanelView;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.ui.BaseActivity;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.widget.BaseViewPagerTabHostAdapter;
import com.quavivex.android.widget.ViewPagerTabHost;
import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;

import java.util.ArrayList;

/**
 * 
 * 按分类分项
 */
public class CommonCategoryWebActivity extends BaseActivity {
	public static final String EXTRA_CHANNEL_CODE = "EXTRA_CHANNEL_CODE";
	public static final String EXTRA_CATALOG_ID = "EXTRA_CATALOG_ID";
	public static final String EXTRA_TITLE_NAME = "EXTRA_TITLE_NAME";
	private static final String TAG = "CommonCategoryWebActivity";
	private static final String ZAZHI_CHANNEL_CODE = "zazhi";
	private static final String MANHUA_CHANNEL_CODE = "manhua";
	private String mChannelCode;
	private String mCatalogId;
	private String mTitleName;
	private String mCatalogName;

	private static final String TAB_ID_FREE = "category_free";
	private static final String TAB_ID_HOTPAY = "category_hotpay";
	private static final String TAB_ID_LATEST = "category_latest";
	private static final String TAB_ID_RECOMMEDED = "category_recommend";

	/**
	 * Starts the screen with a raw channel code. All three extras must be non-empty, or
	 * newContentView builds no content.
	 */
	public static void openActivity(Context context, String channelCode,
			String catalogId, String name) {
		Intent intent = new Intent(context, CommonCategoryWebActivity.class);
		intent.putExtra(EXTRA_CHANNEL_CODE, channelCode);
		intent.putExtra(EXTRA_CATALOG_ID, catalogId);
		intent.putExtra(EXTRA_TITLE_NAME, name);
		context.startActivity(intent);
	}
	
	/**
	 * Works like the other overload, but first turns a ChannelType into its code through
	 * EmbeddedWapConfigure.
	 */
	public static void openActivity(Context context,
			EmbeddedWapConfigure.ChannelType channelType, String catalogId, String name) {
		Intent intent = new Intent(context, CommonCategoryWebActivity.class);
		intent.putExtra(EXTRA_CHANNEL_CODE,
				EmbeddedWapConfigure.getChannelCode(channelType));
		intent.putExtra(EXTRA_CATALOG_ID, catalogId);
		intent.putExtra(EXTRA_TITLE_NAME, name);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mCatalogName is filled in only by newContentView, from the title extra. While it is null
		// or empty, no page record is written.
		if (!TextUtils.isEmpty(mCatalogName)) {
			PathManager.getInstance().setPageRecord("category_page",
					mCatalogName);
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		mChannelCode = getIntent().getStringExtra(EXTRA_CHANNEL_CODE);
		mCatalogId = getIntent().getStringExtra(EXTRA_CATALOG_ID);
		mTitleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);
		mCatalogName = mTitleName;
		// A missing extra ends here with a null view, before any tab is added to mTags.
		if (TextUtils.isEmpty(mChannelCode) || TextUtils.isEmpty(mCatalogId)
				|| TextUtils.isEmpty(mCatalogName)) {
			return null;
		}
		View contentView = LayoutInflater.from(this_).inflate(
				R.layout.viewpager_tab_view, null);

		// 初始化TAB选择栏
		if (mChannelCode.equals(MANHUA_CHANNEL_CODE)
				|| mChannelCode.equals(ZAZHI_CHANNEL_CODE)) {
			// Comic and magazine channels get three tabs and no hot-pay tab, while every other
			// code gets four. The order set here is the position order the adapter uses, so for
			// "manhua" position 1 is the latest tab.
			setShowTab(TAB_ID_RECOMMEDED, TAB_ID_LATEST, TAB_ID_FREE);
		} else {
			setShowTab(TAB_ID_RECOMMEDED, TAB_ID_HOTPAY, TAB_ID_LATEST,
					TAB_ID_FREE);
		}
		tabHost = (ViewPagerTabHost) contentView.findViewById(android.R.id.tabhost);
		// Passes 0 as the offscreen page limit, where the sibling tab screens pass larger values.
		tabHost.setOffscreenPageLimit(0);
		mViewPagerAdapter = new ViewPagerAdapter(mTags);
		tabHost.setAdapter(mViewPagerAdapter);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each tab switch replaces the path extras with the catalog name followed by the
				// tab id.
				PathRecordUtil.getInstance().createPath("category_page")
						.clearExtra().addExtra(mCatalogName).addExtra(tabId);
			}
		});
		// Pages built by the adapter get their IPanelView onCreate and onDestroy calls from here.
		// onCreate reports true only when the view is an IPanelView.
		mViewPagerAdapter
				.setItemLifeCycleListener(new BaseViewPagerTabHostAdapter.ItemLifeCycleListener() {
					@Override
					public void onDestroy(View view, int position) {
						if (view instanceof IPanelView) {
							((IPanelView) view).onDestroy();
						}
					}

					@Override
					public boolean onCreate(View view, int position) {
						if (view instanceof IPanelView) {
							((IPanelView) view).onCreate();
							return true;
						}
						return false;
					}
				});

		Drawable dw = getResources().getDrawable(R.drawable.slider_bottom_bg);
		tabHost.slideTabWidgetinitialize(dw);

		setTitleContent(mTitleName);
		// The first recorded extra is the recommend tab id, which is the first tab in both tab
		// lists.
		PathRecordUtil.getInstance().createPath("category_page")
				.clearExtra().addExtra(TAB_ID_RECOMMEDED);

		return contentView;
	}

	private ArrayList<String> mTags = new ArrayList<String>();
	private ViewPagerTabHost tabHost;
	private ViewPagerAdapter mViewPagerAdapter;

	private void setShowTab(String... tabs) {
		if (tabs == null || tabs.length == 0) {
			return;
		}
		for (String tab : tabs) {
			mTags.add(tab);
		}
	}

	/**
	 * Keeps a reference to the activity's own mTags list instead of copying it, so the tags added
	 * by setShowTab are what getCount and getTab see.
	 */
	private class ViewPagerAdapter extends BaseViewPagerTabHostAdapter {
		public ArrayList<String> mTags;

		public ViewPagerAdapter(ArrayList<String> tags) {
			mTags = tags;
			if (mTags == null) {
				mTags = new ArrayList<String>();
			}
		}

		@Override
		public String getTab(int position) {
			return mTags.get(position);
		}

		@Override
		public int getCount() {
			return mTags.size();
		}

		@Override
		public View getItemView(final ViewGroup container, int position) {
			String tab = getTab(position);
			// Tags are matched in turn. Any tag that is not recommend, hot-pay or latest falls
			// through to the free page URL.
			String url = TAB_ID_RECOMMEDED.equals(tab) ? EmbeddedWapConfigure.getCategoryRecommendedPageUrl(mChannelCode, mCatalogId)
					: TAB_ID_HOTPAY.equals(tab) ? EmbeddedWapConfigure.getCategoryHotPageUrl(mChannelCode, mCatalogId)
					: TAB_ID_LATEST.equals(tab) ? EmbeddedWapConfigure.getCategoryNewPageUrl(mChannelCode, mCatalogId)
					: EmbeddedWapConfigure.getCategoryFreePageUrl(mChannelCode, mCatalogId);
			return new EmbeddedWapView(this_, url);
		}

		@Override
		public View getIndicator(int position) {
			String tab = getTab(position);
			View view = LayoutInflater.from(this_).inflate(R.layout.viewpager_tab_item_with_icon, null);
			TextView tv = (TextView) view.findViewById(R.id.tab_item_tv);
			// The label view's id changes from tab_item_tv to android.R.id.title before its text
			// is set.
			tv.setId(android.R.id.title);
			// Labels follow the same fallthrough as getItemView, so an unknown tag is labelled as
			// free.
			tv.setText(TAB_ID_RECOMMEDED.equals(tab) ? R.string.tab_item_category_recommend
					: TAB_ID_HOTPAY.equals(tab) ? R.string.tab_item_category_hotpay
					: TAB_ID_LATEST.equals(tab) ? R.string.tab_item_category_latest : R.string.tab_item_catalog_free);
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
