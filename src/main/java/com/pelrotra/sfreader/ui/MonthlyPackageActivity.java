/*
 * Shows the monthly-package zone as four channel tabs whose tags are the channel codes themselves.
 * One string therefore both names the tab and builds its page URL through
 * EmbeddedWapConfigure.getMonthlyPageUrl. newContentView reads the starting channel code, fills
 * mTags and hands off to updateUI. updateUI wires the tab host, adapter, lifecycle listener and
 * title, and selects the starting tab.
 */
package com.pelrotra.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.ui.widget.EmbeddedWapView;
import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;
import com.quavivex.android.app.IPanelView;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.ui.BaseActivity;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.widget.BaseViewPagerTabHostAdapter;
import com.quavivex.android.widget.ViewPagerTabHost;

import java.util.ArrayList;

/**
 * 
 *包月专区
 */
public class MonthlyPackageActivity extends BaseActivity {
	private static final String TAG = "MonthlyPackageActivity";
	private static final String TAB_YUANCHUANG = "yuanchuang";
	private static final String TAB_CHUBAN = "chuban";
	private static final String TAB_ZAZHI = "zazhi";
	private static final String TAB_MANHUA = "manhua";
	private static final String EXTRA_CHANNEL_CODE = "channelCode";

	private ViewPagerTabHost tabHost;
	private ArrayList<String> mTags = new ArrayList<String>();

	private String mChannelCode;

	private ViewPagerAdapter mViewPagerAdapter;

	/**
	 * channelCode only picks the first tab shown. A code outside the four tags leaves the
	 * selection untouched.
	 */
	public static void openActivity(Context context, String channelCode) {
		Intent intent = new Intent(context, MonthlyPackageActivity.class);
		intent.putExtra(EXTRA_CHANNEL_CODE, channelCode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PathManager.getInstance().setPageRecord("monthly_package_page");
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Unlike the other tab screens, a missing channel code does not stop the view from being
		// built.
		mChannelCode = getIntent().getStringExtra(EXTRA_CHANNEL_CODE);
		View contentView = LayoutInflater.from(this_).inflate(
				R.layout.viewpager_tab_view, null);
		tabHost = (ViewPagerTabHost) contentView
				.findViewById(android.R.id.tabhost);
		// This order sets the tab positions: yuanchuang 0, chuban 1, zazhi 2, manhua 3.
		mTags.add(TAB_YUANCHUANG);
		mTags.add(TAB_CHUBAN);
		mTags.add(TAB_ZAZHI);
		mTags.add(TAB_MANHUA);
		updateUI();

		return contentView;
	}

	/**
	 * Needs tabHost set and mTags filled first, as newContentView does before calling it.
	 */
	private void updateUI() {
		// With four tags this passes 3, one less than the tab count.
		tabHost.setOffscreenPageLimit(mTags.size() - 1);
		mViewPagerAdapter = new ViewPagerAdapter(mTags);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each tab switch replaces the path extras with the tab's channel code.
				PathRecordUtil.getInstance()
						.createPath("monthly_package_page").clearExtra()
						.addExtra(tabId);
			}
		});
		tabHost.setAdapter(mViewPagerAdapter);
		// Adapter pages get IPanelView onCreate and onDestroy through this listener. onCreate
		// returns true only for IPanelView pages.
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
		// For example, a channel code of "zazhi" gives index 2 and selects the magazine tab. A
		// null or unknown code gives -1, and no tab is set here.
		int index = mTags.indexOf(mChannelCode);
		if (index > -1) {
			tabHost.setCurrentTab(index);
		}
		PathRecordUtil.getInstance().createPath("monthly_package_page");
		setTitleContent(getString(R.string.title_monthly_zone));
	}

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
			// The tab tag is passed straight through as the channel code for the page URL.
			return new EmbeddedWapView(this_, EmbeddedWapConfigure.getMonthlyPageUrl(getTab(position)));
		}

		@Override
		public View getIndicator(int position) {
			return newIndicator(getTab(position));
		}

	}

	/**
	 * Three codes have their own label. yuanchuang, and any other code, falls to the else branch
	 * and gets tab_item_free_reader.
	 */
	private View newIndicator(String channelCode) {
		int id;
		if (channelCode.equals(TAB_MANHUA)) {
			id = R.string.tab_item_free_cartoon;
		} else if (channelCode
				.equals(TAB_ZAZHI)) {
			id = R.string.tab_item_free_magazine;
		} else if (channelCode
				.equals(TAB_CHUBAN)) {
			id = R.string.tab_item_free_public;
		} else {
			id = R.string.tab_item_free_reader;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.viewpager_tab_item_with_icon, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_item_tv);
		// The label view's id becomes android.R.id.title before its text is set.
		tv.setId(android.R.id.title);
		tv.setText(id);
		return view;
	}
}
