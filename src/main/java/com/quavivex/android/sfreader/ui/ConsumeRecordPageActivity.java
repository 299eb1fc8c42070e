/*
 * Shows the consumption history in a two-page tab host, one page for books at index 0 and one for
 * monthly packages at index 1, each a ConsumeRecordPageView. newContentView inflates the layout
 * and wires the tab host to ViewPagerAdapter, which creates the pages through newTabView, while
 * onCreate starts path statistics and the network task. loadData fetches the history on a
 * background thread and splits the records into a book list and a package list, adding each fee or
 * read-point amount to BigDecimal totals. On the UI thread it then hands the same lists and totals
 * to both pages. onDestroy ends the path statistics and cancels mTerminableThread if set.
 */
package com.quavivex.android.sfreader.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.sfreader.data.ConsumeHistory;
import com.quavivex.android.sfreader.data.ConsumeRecordItem;
import com.quavivex.android.sfreader.entity.MyBuyInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.QASNetStat;
import com.quavivex.android.widget.BaseViewPagerTabHostAdapter;
import com.quavivex.android.widget.ViewPagerTabHost;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class ConsumeRecordPageActivity extends BaseActivity implements INetAsyncTask {

	private ViewPagerTabHost mTabHost;

	private ViewPagerAdapter mViewPagerAdapter;

	private View view;

	/**
	 * Tab ids returned by getTab and matched in onTabChanged; the index constants are the adapter
	 * positions of the same tabs and also become the page views' ids.
	 */
	public static final String TAB_ID_CONSUMERECORD_BOOKS = "books";

	public static final int TAB_ID_CONSUMERECORD_BOOKS_INDEX = 0;

	public static final String TAB_ID_CONSUMERECORD_MONTH_BOOKS = "monthbooks";

	public static final int TAB_ID_CONSUMERECORD_MONTH_BOOKS_INDEX = 1;

	private ConsumeRecordPageView mConsumeBook;

	private ConsumeRecordPageView mConsumeMonth;

	private ArrayList<ConsumeRecordItem> list;

	/**
	 * Collects history records moved into the package list, so removeAll can take them back out of
	 * the book list.
	 */
	private ArrayList<ConsumeRecordItem> tempBookslist = new ArrayList<ConsumeRecordItem>();

	private ArrayList<ConsumeRecordItem> tempMonthBookslist = new ArrayList<ConsumeRecordItem>();

	/**
	 * Orders records newest first; a pair whose time fails to parse compares equal and keeps its
	 * order under the stable sort.
	 */
	public class ConsumeRecordComparator implements Comparator<ConsumeRecordItem> {

		@Override
		public int compare(ConsumeRecordItem lhs, ConsumeRecordItem rhs) {
			try {
				Date l = simpleDateFormat.parse(lhs.time);
				Date r = simpleDateFormat.parse(rhs.time);
				return r.compareTo(l);
			} catch (ParseException e) {
			}
			return 0;
		}
	}

	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 路径统计，建立统计项
		PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_CONSUME);
		// Created before tryStartNetTack, so the null check on list in loadData passes.
		list = new ArrayList<ConsumeRecordItem>();
		tryStartNetTack(this);
	}

	public void initTabHost() {
		// Reads from the view field, so newContentView assigns view before calling this.
		mTabHost = (ViewPagerTabHost) view.findViewById(android.R.id.tabhost);

		mViewPagerAdapter = new ViewPagerAdapter();

		mTabHost.setAdapter(mViewPagerAdapter);
		Drawable d = getResources().getDrawable(R.drawable.slider_bottom_bg);
		mTabHost.slideTabWidgetinitialize(d);

		// Logs one analytics event for each of the two known tab ids; any other id logs nothing.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// 书籍选项
				if (TAB_ID_CONSUMERECORD_BOOKS.equals(tabId)) {
					// QAS
					QASNetStat.getInstance().onEvent("0030020001", "书架", null);
				}
				// 包月书籍选项
				else if (TAB_ID_CONSUMERECORD_MONTH_BOOKS.equals(tabId)) {
					// QAS
					QASNetStat.getInstance().onEvent("0030020002", "书城", null);
				}
			}
		});
	}

	/**
	 * Supplies exactly two tabs; every position other than 0 maps to the monthly package tab for
	 * both label and id.
	 */
	class ViewPagerAdapter extends BaseViewPagerTabHostAdapter {

		@Override
		public View getIndicator(int position) {
			if (position == 0) {
				return newIndicator(R.string.consume_record_books_Str);
			} else {
				return newIndicator(R.string.consume_record_books_month_Str);
			}
		}

		@Override
		public View getItemView(ViewGroup root, int position) {
			// Creates a new page each time the pager asks, replacing the stored mConsumeBook or
			// mConsumeMonth reference that the UI step fills.
			return newTabView(position);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public String getTab(int position) {
			if (position == 0) {
				return TAB_ID_CONSUMERECORD_BOOKS;
			} else {
				return TAB_ID_CONSUMERECORD_MONTH_BOOKS;
			}
		}

	}

	/**
	 * Returns null for any position other than the two known indexes.
	 */
	private View newTabView(int position) {
		View view = null;
		switch (position) {
		case TAB_ID_CONSUMERECORD_BOOKS_INDEX:
			// Stored so the loading step can call fillData on it; the index doubles as the view
			// id.
			mConsumeBook = new ConsumeRecordPageView(this, TAB_ID_CONSUMERECORD_BOOKS_INDEX);
			mConsumeBook.setId(TAB_ID_CONSUMERECORD_BOOKS_INDEX);
			view = mConsumeBook;
			break;
		case TAB_ID_CONSUMERECORD_MONTH_BOOKS_INDEX:
			mConsumeMonth = new ConsumeRecordPageView(this, TAB_ID_CONSUMERECORD_MONTH_BOOKS_INDEX);
			mConsumeMonth.setId(TAB_ID_CONSUMERECORD_MONTH_BOOKS_INDEX);
			view = mConsumeMonth;
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	protected void onDestroy() {
		// 路径统计，销毁统计项
		PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_CONSUME);
		super.onDestroy();
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = LayoutInflater.from(this_).inflate(R.layout.viewpager_tab_view, null);
		initTabHost();
		return view;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.account_consume_record_Str);
	}

	private View newIndicator(int resid) {
		View tabIndicator = View.inflate(this, R.layout.viewpager_tab_item_with_icon, null);
		TextView titlev = (TextView) tabIndicator.findViewById(R.id.tab_item_tv);
		titlev.setId(android.R.id.title);
		titlev.setText(resid);
		return tabIndicator;
	}

	private boolean isLoading = false;

	private boolean isInit = false;

	@Override
	public boolean isNeedReStart() {
		return !isInit;
	}

	@Override
	public boolean isStop() {
		return !isLoading;
	}

	private ITerminableThread mTerminableThread;

	@Override
	public void start() {
		loadData();
	}

	public void loadData() {
		new Thread(new Runnable() {

			ConsumeHistory consumeHistory;

			MyBuyInfo myBuyInfo;
			// Per-load state of the Runnable: the book and package lists and their totals, all
			// handed to both pages once the UI step runs.
			ArrayList<ConsumeRecordItem> tempBookArrayList = new ArrayList<ConsumeRecordItem>();
			ArrayList<ConsumeRecordItem> tempMonthBookArrayList = new ArrayList<ConsumeRecordItem>();
			// orderPackage and totalRecordNum stay 0 when their list is empty; every BigDecimal
			// total starts at zero.
			int orderPackage = 0;
			BigDecimal mTotalPrice = new BigDecimal(0);
			BigDecimal mTotalReadPoint = new BigDecimal(0);
			int totalRecordNum = 0;
			BigDecimal totalPrice = new BigDecimal(0);
			BigDecimal totalReadPoint = new BigDecimal(0);

			@Override
			public void run() {
				try {
					consumeHistory = DataSaxParser.getInstance(ConsumeRecordPageActivity.this).getConsumeHistoryList();
					if (consumeHistory != null) {
						// The history list is copied into list and tempBookArrayList and then
						// emptied, so the records remain only in these lists.
						if (null != consumeHistory.consumeRecordList && list != null) {
							list.clear();
							tempBookArrayList.clear();
							list.addAll(consumeHistory.consumeRecordList);
							tempBookArrayList.addAll(consumeHistory.consumeRecordList);
							consumeHistory.consumeRecordList.clear();
							if (tempBookArrayList.size() > 0) {
								ConsumeRecordItem item;
								for (int i = 0; i < tempBookArrayList.size(); i++) {
									item = tempBookArrayList.get(i);
									// A record counts as a package purchase when chargemode is "2"
									// or it has a catalogID, and its amount goes to mTotalPrice or
									// mTotalReadPoint; any other record stays a book and adds to
									// totalPrice or totalReadPoint. With chargeChannel 2 the
									// amount is readPoint, otherwise fee.
									if ((item.chargemode != null && item.chargemode.equals("2")) || !TextUtils.isEmpty(item.catalogID)) {
										tempMonthBookArrayList.add(item);
										tempBookslist.add(item);
										if (item.chargeChannel == 2) {
											BigDecimal bigDecimal = new BigDecimal(item.readPoint);
											mTotalReadPoint = mTotalReadPoint.add(bigDecimal);
										} else {
											BigDecimal bigDecimal = new BigDecimal(item.fee);
											mTotalPrice = mTotalPrice.add(bigDecimal);
										}
									} else {
										if (item.chargeChannel == 2) {
											BigDecimal bigDecimal = new BigDecimal(item.readPoint);
											totalReadPoint = totalReadPoint.add(bigDecimal);
										} else {
											BigDecimal bigDecimal = new BigDecimal(item.fee);
											totalPrice = totalPrice.add(bigDecimal);
										}
									}
								}
								// Package records are removed after the loop, because removing
								// them during the indexed loop would skip entries. For example, 5
								// records of which 2 match leave 3 books and 2 packages.
								tempBookArrayList.removeAll(tempBookslist);
							}
						}
					} else {
						// An empty ConsumeHistory replaces a null result, so the UI step shows
						// empty pages rather than the retry view.
						consumeHistory = new ConsumeHistory();
					}
					if (myBuyInfo != null) {
						if (myBuyInfo.items != null && myBuyInfo.items.size() > 0) {
							list.addAll(myBuyInfo.items);
							tempMonthBookArrayList.addAll(myBuyInfo.items);
							if (myBuyInfo.items.size() > 0) {
								ConsumeRecordItem item;
								for (int i = 0; i < myBuyInfo.items.size(); i++) {
									item = myBuyInfo.items.get(i);
									if ((item.chargemode != null && !item.chargemode.equals("22"))) {
										tempBookArrayList.add(item);
										tempMonthBookslist.add(item);
										if (item.chargeChannel == 2) {
											BigDecimal bigDecimal = new BigDecimal(item.readPoint);
											totalReadPoint = totalReadPoint.add(bigDecimal);
										} else {
											BigDecimal bigDecimal = new BigDecimal(item.fee);
											totalPrice = totalPrice.add(bigDecimal);
										}
									} else {
										if (item.chargeChannel == 2) {
											BigDecimal bigDecimal = new BigDecimal(item.readPoint);
											mTotalReadPoint = mTotalReadPoint.add(bigDecimal);
										} else {
											BigDecimal bigDecimal = new BigDecimal(item.fee);
											mTotalPrice = mTotalPrice.add(bigDecimal);
										}
									}
								}
								tempMonthBookArrayList.removeAll(tempMonthBookslist);
							}
							Collections.sort(list, new ConsumeRecordComparator());
							Collections.sort(tempBookArrayList, new ConsumeRecordComparator());
							Collections.sort(tempMonthBookArrayList, new ConsumeRecordComparator());
						}
					}
					// Counts are list sizes after the split; the size checks leave them 0 for
					// empty lists.
					if (tempBookArrayList != null && tempBookArrayList.size() > 0) {
						totalRecordNum = tempBookArrayList.size();
					}
					if (tempMonthBookArrayList != null && tempMonthBookArrayList.size() > 0) {
						orderPackage = tempMonthBookArrayList.size();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Skips all view work once the activity is finishing.
						if (ConsumeRecordPageActivity.this.isFinishing()) {
							return;
						}
						if (consumeHistory == null) {
							showRetryView();
						} else {
							isInit = true;
							// Both pages receive the same lists and totals; each page was built
							// with its own tab index.
							mConsumeBook.fillData(orderPackage, mTotalPrice, mTotalReadPoint, totalRecordNum, totalPrice, totalReadPoint, tempBookArrayList,
									tempMonthBookArrayList);
							mConsumeMonth.fillData(orderPackage, mTotalPrice, mTotalReadPoint, totalRecordNum, totalPrice, totalReadPoint, tempBookArrayList,
									tempMonthBookArrayList);
							hideLoadAndRetryView();
						}
					}
				});
			}
		}).start();
	}
}
