/*
 * Lists subjects of one type across five channel tabs. Each tab is an EmbeddedWapView whose URL
 * comes from EmbeddedWapConfigure.getSubjectListUrl with the subject type and the tab's
 * ChannelType. newContentView reads the type and the starting channel code from the intent, builds
 * the tab host and adapter, then selects the tab that matches that channel. getChannelType maps
 * tab tags to ChannelType for page URLs, while getTitle and newIndicator supply the title text and
 * the tab labels.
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

public class CommonSubjectActivity extends BaseActivity {
	public static final String EXTRA_CHANNEL_CODE = "EXTRA_CHANNEL_CODE";
	public static final String EXTRA_SUBJECT_TYPE = "EXTRA_SUBJECT_TYPE";
	private static final String TAG = "CommonSubjectActivity";
	private ViewPagerTabHost tabHost;
	private ArrayList<String> mTags = new ArrayList<String>();
	private ViewPagerAdapter mViewPagerAdapter;
	private String mInitChannelCode;
	private int mSubjectType;
	private static final String TAB_ID_ALL = "TAB_ID_ALL";
	private static final String TAB_ID_YUANCHUANG = "TAB_ID_YUANCHUANG";
	private static final String TAB_ID_CHUBAN = "TAB_ID_CHUBAN";
	private static final String TAB_ID_ZAZHI = "TAB_ID_ZAZHI";
	private static final String TAB_ID_MANHUA = "TAB_ID_MANHUA";

	/**
	 * type chooses the screen title and the subject list requested. channelCode chooses the tab
	 * shown first.
	 */
	public static void openActivity(Context context, int type, String channelCode) {
		Intent intent = new Intent(context, CommonSubjectActivity.class);
		intent.putExtra(EXTRA_SUBJECT_TYPE, type);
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
		PathManager.getInstance().setPageRecord("common_subject_page");
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {

		// A missing type extra defaults to 1, the first title case in getTitle.
		mSubjectType = getIntent().getIntExtra(EXTRA_SUBJECT_TYPE, 1);
		mInitChannelCode = getIntent().getStringExtra(EXTRA_CHANNEL_CODE);

		// Without a channel code no view is built.
		if (TextUtils.isEmpty(mInitChannelCode)) {
			return null;
		}
		EmbeddedWapConfigure.ChannelType initChannelType = EmbeddedWapConfigure
				.getChannelType(mInitChannelCode);

		View contentView = LayoutInflater.from(this_).inflate(
				R.layout.viewpager_tab_view, null);

		// 初始化TAB选择栏
		setShowTab(TAB_ID_ALL, TAB_ID_YUANCHUANG, TAB_ID_CHUBAN, TAB_ID_ZAZHI,
				TAB_ID_MANHUA);

		tabHost = (ViewPagerTabHost) contentView.findViewById(android.R.id.tabhost);
		tabHost.setOffscreenPageLimit(3);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each tab switch replaces the path extras with just the tab id.
				PathRecordUtil.getInstance()
						.createPath("common_subject_page").clearExtra()
						.addExtra(tabId);
			}
		});
		mViewPagerAdapter = new ViewPagerAdapter(mTags);
		tabHost.setAdapter(mViewPagerAdapter);
		// Adapter-made pages get IPanelView lifecycle calls through this listener. onCreate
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

		setTitleContent(getTitle(mSubjectType));
		// The indexes match the setShowTab order: all 0, yuanchuang 1, chuban 2, zazhi 3, manhua
		// 4, so reordering the tabs means changing these too. For example, a code that
		// getChannelType resolves to Zazhi selects tab 3. All, or any other type, leaves the
		// selection as it is.
		if (initChannelType == EmbeddedWapConfigure.ChannelType.Yuanchuang) {
			tabHost.setCurrentTab(1);
		} else if (initChannelType == EmbeddedWapConfigure.ChannelType.Chuban) {
			tabHost.setCurrentTab(2);
		} else if (initChannelType == EmbeddedWapConfigure.ChannelType.Zazhi) {
			tabHost.setCurrentTab(3);
		} else if (initChannelType == EmbeddedWapConfigure.ChannelType.Manhua) {
			tabHost.setCurrentTab(4);
		}
		// Creates the path record without adding extras here. Extras come only from the tab-change
		// listener.
		PathRecordUtil.getInstance().createPath("common_subject_page");
		return contentView;
	}

	private void setShowTab(String... tabs) {
		if (tabs == null || tabs.length == 0) {
			return;
		}
		for (String tab : tabs) {
			mTags.add(tab);
		}
	}

	private class ViewPagerAdapter extends BaseViewPagerTabHostAdapter {
		/**
		 * Holds the same list object as the activity's mTags.
		 */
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
			// The outer getChannelType turns the tag into a ChannelType, so the URL depends only
			// on the subject type and the channel.
			return new EmbeddedWapView(this_, EmbeddedWapConfigure.getSubjectListUrl(mSubjectType,
					getChannelType(getTab(position))));
		}

		@Override
		public View getIndicator(int position) {
			String tabTag = getTab(position);
			View indicator = null;
			// Labels come from the tab_item_free_* strings for the four channels. A tag outside
			// the five known ones would give a null indicator.
			if (TAB_ID_ALL.equals(tabTag)) {
				indicator = newIndicator(R.string.tab_item_catalog_total);
			} else if (TAB_ID_YUANCHUANG.equals(tabTag)) {
				indicator = newIndicator(R.string.tab_item_free_reader);
			} else if (TAB_ID_CHUBAN.equals(tabTag)) {
				indicator = newIndicator(R.string.tab_item_free_public);
			} else if (TAB_ID_ZAZHI.equals(tabTag)) {
				indicator = newIndicator(R.string.tab_item_free_magazine);
			} else if (TAB_ID_MANHUA.equals(tabTag)) {
				indicator = newIndicator(R.string.tab_item_free_cartoon);
			}
			return indicator;
		}

	}

	/**
	 * The method starts from All, so both All and any unknown tag map to ChannelType.All.
	 */
	private EmbeddedWapConfigure.ChannelType getChannelType(String tabTag) {
		EmbeddedWapConfigure.ChannelType type = EmbeddedWapConfigure.ChannelType.All;
		if (tabTag.equals(TAB_ID_ALL)) {
			type = EmbeddedWapConfigure.ChannelType.All;
		} else if (tabTag.equals(TAB_ID_YUANCHUANG)) {
			type = EmbeddedWapConfigure.ChannelType.Yuanchuang;
		} else if (tabTag.equals(TAB_ID_CHUBAN)) {
			type = EmbeddedWapConfigure.ChannelType.Chuban;
		} else if (tabTag.equals(TAB_ID_ZAZHI)) {
			type = EmbeddedWapConfigure.ChannelType.Zazhi;
		} else if (tabTag.equals(TAB_ID_MANHUA)) {
			type = EmbeddedWapConfigure.ChannelType.Manhua;
		}
		return type;
	}

	private View newIndicator(int id) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.viewpager_tab_item_with_icon, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_item_tv);
		// The text view's id is changed to android.R.id.title before its text is set.
		tv.setId(android.R.id.title);
		tv.setText(id);
		return view;
	}

	/**
	 * Maps types 1, 2 and 3 to fixed Chinese title strings. Any other type gives an empty title.
	 */
	private String getTitle(int type) {
		switch (type) {
		case 1:
			return "精品专题";
		case 2:
			return "名家专栏";
		case 3:
			return "场景阅读";
		}
		return "";
	}
}
