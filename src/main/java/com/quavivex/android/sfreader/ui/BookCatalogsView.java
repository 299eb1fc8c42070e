/*
 * Builds a panel that inflates a tab-host layout and shows four catalog pages (All, Book, Serial,
 * Free) with the same catalog info and channel. Each page differs only by a type code from "1" to
 * "4". The inner adapter maps positions 0 to 3 to a label, a tab tag and a page view. onCreate
 * selects the first tab, and onDestroy releases the tab host and removes the child views.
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

/**
 * 图书目录界面，按全部、图书、连载、免费分页显示
 */
public class BookCatalogsView extends BasePanelView {

	/**
	 * Page positions 0 to 3; newTabView switches on these and stores the same number as the page's
	 * view tag.
	 */
	private static final int VIEW_ID_ALL = 0;

	private static final int VIEW_ID_BOOK = 1;

	private static final int VIEW_ID_SERIAL = 2;

	private static final int VIEW_ID_FREE = 3;

	/**
	 * Tab tags returned by getTab, in the same position order.
	 */
	private static final String VIEW_TAG_ALL = "All";

	private static final String VIEW_TAG_BOOK = "Book";

	private static final String VIEW_TAG_SERIAL = "Serial";

	private static final String VIEW_TAG_FREE = "Free";

	private ViewPagerTabHost mTabHost;

	private LayoutInflater inflater;
	private Activity mContext;
	
	private ViewPagerAdapter mViewPagerAdapter;
	private CatalogInfo catalogInfo;
	private String channelID;

	public BookCatalogsView(Activity context, CatalogInfo catalogInfo,String channelID) {
		super(context);
		inflater = LayoutInflater.from(context);
		// The layout must be attached to this panel before initTabHost runs, because it looks up
		// android.R.id.tabhost among these children.
		inflater.inflate(R.layout.viewpager_tab_view, this, true);
		this.mContext = context;
		this.catalogInfo = catalogInfo;
		this.channelID=channelID;
		initTabHost();
	}

	public void initTabHost() {
		this.mTabHost = (ViewPagerTabHost) findViewById(android.R.id.tabhost);
		mViewPagerAdapter = new ViewPagerAdapter();
		this.mTabHost.setAdapter(mViewPagerAdapter);
		Drawable drawable=getResources().getDrawable(R.drawable.slider_bottom_bg);
		// The slider background is passed to the tab host after the adapter has been set.
		this.mTabHost.slideTabWidgetinitialize(drawable);
	}

	class ViewPagerAdapter extends BaseViewPagerTabHostAdapter {

		@Override
		public View getIndicator(int position) {
			// Position 0 maps to the All label and 3 to the Free label; any other position yields
			// null.
			return position == 0 ? newIndicator(R.string.tab_item_catalog_all) : position == 1 ? newIndicator(R.string.tab_item_catalog_book)
					: position == 2 ? newIndicator(R.string.tab_item_catalog_serail) : position == 3 ? newIndicator(R.string.tab_item_catalog_free) : null;
		}

		@Override
		public View getItemView(ViewGroup parent, int position) {
			return newTabView(position);
		}

		@Override
		public int getCount() {
			// Four pages, matching the four cases in getIndicator, getTab and newTabView.
			return 4;
		}

		@Override
		public String getTab(int position) {
			return position == 0 ? VIEW_TAG_ALL : position == 1 ? VIEW_TAG_BOOK : position == 2 ? VIEW_TAG_SERIAL : position == 3 ? VIEW_TAG_FREE : null;
		}
	}

	private View newIndicator(int stringId) {
		View view = View.inflate(mContext, R.layout.viewpager_tab_item_with_icon, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_item_tv);
		// The label drops its layout id and takes the platform title id.
		tv.setId(android.R.id.title);
		tv.setText(stringId);
		return view;
	}

	private View newTabView(int position) {
		View view = null;
		switch (position) {
		case VIEW_ID_ALL:
			// Each page gets its own type code: All "1", Book "2", Serial "3", Free "4".
			view = new CommonCatalogView(mContext, catalogInfo,channelID,"1");
			view.setTag(VIEW_ID_ALL);
			break;
		case VIEW_ID_BOOK:
			view = new CommonCatalogView(mContext, catalogInfo,channelID,"2");
			view.setTag(VIEW_ID_BOOK);
			break;
		case VIEW_ID_SERIAL:
			view = new CommonCatalogView(mContext, catalogInfo,channelID,"3");
			view.setTag(VIEW_ID_SERIAL);
			break;
		case VIEW_ID_FREE:
			view = new CommonCatalogView(mContext, catalogInfo,channelID,"4");
			view.setTag(VIEW_ID_FREE);
			break;
		}
		// A position outside 0 to 3 returns null.
		return view;
	}

	@Override
	public void onCreate() {
		this.mTabHost.setCurrentTab(0);
	}

	@Override
	public void onDestroy() {
		this.mTabHost.releaseRes();
		// The tab host's resources are released first, then all child views are detached.
		this.removeAllViews();
	}

}
