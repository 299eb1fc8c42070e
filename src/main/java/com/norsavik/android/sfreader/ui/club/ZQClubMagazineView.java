/*
 * Displays the enterprise journal list with a "back to top" button and retries after failures.
 * Building the layout dispatches a journal query at once. A successful result replaces
 * mClubMagazineData on mH's thread and refreshes the adapter, while an error schedules message 3
 * to retry after 60 seconds. mH also runs message 0 every 5 seconds to show or hide the go-top
 * button based on scroll position. The attach and detach callbacks stop these messages while the
 * view is off-screen and use mRetryPending to remember a retry, so a retry due while detached runs
 * on the next attach.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQClubInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseJournalAction;

import java.util.ArrayList;

import logic.util.NetWorkUtil;
import logic.util.Utils;

/**
 * 企业刊物列表视图。
 * 
 */
public class ZQClubMagazineView extends FrameLayout {

	Context mContext;
	ListView mListView;
	ZQClubMagazineListAdapter mListAdapter;

	/**
	 * Starts empty, so the adapter reports zero rows before the first result. It is replaced as a
	 * whole when new data arrives, not modified in place.
	 */
	ArrayList<ZQBookInfo> mClubMagazineData = new ArrayList<ZQBookInfo>();

	/**
	 * 实例化企业刊物列表视图。
	 * 
	 * @param context
	 * @return
	 */
	public static ZQClubMagazineView newZQClubMagazineView(Context context) {
		return new ZQClubMagazineView(context);
	}

	/**
	 * 构造函数。
	 * 
	 * @param context
	 */
	private ZQClubMagazineView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}

	/**
	 * 处理信息。
	 * 
	 * @param action
	 * @param data
	 */
	public void handleEvent(int action, ZQBinder.BinderData data) {

	}

	/**
	 * 组织控件。
	 * 
	 */
	protected void buildLayoutTree(Context context) {

		View root = View.inflate(context, R.layout.zq_club_magazine_list, null);
		addView(root, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mListView = (ListView) root.findViewById(R.id.zqClubMagazineList);
		mListAdapter = new ZQClubMagazineListAdapter();
		mListView.setAdapter(mListAdapter);
		// "回到顶部"事件绑定。
		root.findViewById(R.id.zqListViewGoTop).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Scrolls smoothly back to the first row.
						mListView.smoothScrollToPosition(0);
					}
				});
		// 列表项点击事件监听。
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into mClubMagazineData.
				handleZQMagazineClick(position);
			}
		});
		// 开始查询企业刊物列表。
		dispatchQueryIfNeeded();
		// 控制"回到顶部"是否显示handler
		mH.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * 
	 * 查询企业刊物列表操作。
	 */
	protected void dispatchQueryIfNeeded() {
		Context context = mContext;

		// Uses the same fixed arguments "1" and "100" and the MAGAZINE tag for the first query and
		// for every retry through message 3.
		ZQThreadDispatcher.dispatch(new QryEnterpriseJournalAction(context,
				ActionConstant.phone_number, "1", "100",
				From_tag_enum.MAGAZINE, new ActionListenerStub() {
					@Override
					public void OK(Object result) {
						// A null result, or a result of any other type, is ignored and the current
						// list stays as it is.
						if (null != result && result instanceof ZQClubInfo) {
							// The field swap and notifyDataSetChanged are both posted to mH so
							// they run together on mH's thread.
							final ArrayList<ZQBookInfo> data = ((ZQClubInfo) result).bookinfos;
							mH.post(new Runnable() {
								@Override
								public void run() {
									mClubMagazineData = data;
									mListAdapter.notifyDataSetChanged();
								}
							});
						}

					}

					// Both failure paths schedule the same message 3. Each failed attempt
					// therefore leads to one more attempt 60 seconds later, and that attempt can
					// schedule another if it also fails.
					@Override
					public void ERROR(int errorCode, String msg) {
						// 发生错误，让消息机制60秒尝试
						mH.sendEmptyMessageDelayed(3, 60000);
					}

					@Override
					public void HTTPERROR(int errorCode) {
						// 发生网络错误，让消息机制60秒尝试
						mH.sendEmptyMessageDelayed(3, 60000);
					}

				}));
	}

	/**
	 * 点击事件分发器。
	 * 
	 * @param position
	 */
	protected void handleZQMagazineClick(int position) {
		Context context = mContext;
		// The network check comes first, so nothing is looked up or dispatched while offline.
		if (!NetWorkUtil.isNetAvailable(context)) {
			Utils.showToast(context, "网络未连接，请检查网络设置！");
			return;
		}

		ZQBookInfo zqBookInfo = mClubMagazineData.get(position);
		// A missing or empty type is written as "3" into the list item itself, so later taps on
		// the same row see the stored value.
		if (null == zqBookInfo.type || zqBookInfo.type.isEmpty()) {
			zqBookInfo.type = "3";
		}
		// Pop event 44 carries the chosen book as its object and the MAGAZINE tag value as its
		// string.
		ZQBinder.dispatchPopEvent(context, 44,
				new ZQBinder.BinderData().setObject(zqBookInfo).setString(
						From_tag_enum.MAGAZINE.getValue()), 0L);
	}

	protected Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			int action = msg.what;
			if (0 == action) {
				// For example, if the first visible row is 2 or more, the button is shown; if it
				// is 0 or 1, the button is hidden.
				if (2 <= mListView.getFirstVisiblePosition()) {
					findViewById(R.id.zqListViewGoTop).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.zqListViewGoTop).setVisibility(View.GONE);
				}
				// The check reschedules itself every 5 s until the view is detached.
				sendEmptyMessageDelayed(0, 5000);
			} else if (3 == action) {
				// 重试查询企业刊物列表。
				if (null == getWindowToken()) {
					// No window token means the view is not attached. The retry is deferred to
					// onAttachedToWindow instead of querying now.
					mRetryPending = true;
				} else {
					dispatchQueryIfNeeded();
				}
			}
		};
	};

	/**
	 * Set when a retry falls due, or is still queued, while the view is detached.
	 * onAttachedToWindow clears it and turns it into an immediate message 3.
	 */
	private boolean mRetryPending = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing any queued message 0 first keeps a single 5-second chain, since buildLayoutTree
		// already queued one before the first attach.
		mH.removeMessages(0);
		mH.sendEmptyMessageDelayed(0, 5000);
		if (mRetryPending) {
			mRetryPending = false;
			mH.sendEmptyMessage(3);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Checked before the removals below, which would otherwise drop the queued retry. Example:
		// an error at 0 s, detach at 30 s and reattach at 90 s mean the retry runs as soon as the
		// view reattaches.
		if (mH.hasMessages(3)) {
			mRetryPending = true;
		}
		mH.removeMessages(0);
		mH.removeMessages(3);
		super.onDetachedFromWindow();
	}
	/**
	 * 企业刊物列表adapter。
	 * 
	 */
	private class ZQClubMagazineListAdapter extends BaseAdapter {

		public ZQClubMagazineListAdapter() {
			super();
		}

		/**
		 * ZQ book 的数量。
		 * 
		 * @return int
		 */
		@Override
		public int getCount() {
			return mClubMagazineData.size();
		}

		/**
		 * 获取某一个ZQBookInfo对象
		 * 
		 * @return ZQBookInfo
		 */
		@Override
		public Object getItem(int position) {
			return mClubMagazineData.get(position);
		}

		/**
		 * 获取某一个ZQBookInfo对象的id
		 * 
		 * @param position
		 *            列表位置
		 * @return long
		 */
		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		/**
		 * 构件view
		 * 
		 * @return View
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZQListViewHolder cache;
			if (convertView == null) {
				cache = new ZQListViewHolder();
				convertView = View
						.inflate(
								mContext,
								R.layout.zq_city_recommend_list_item_list_item,
								null);
				cache.ivType = (ImageView) convertView
						.findViewById(R.id.zqCityRecommendListItemType);
				cache.ivCover = (ImageView) convertView
						.findViewById(R.id.zqCityRecommendListItemCover);
				cache.tvTtitle = (TextView) convertView
						.findViewById(R.id.zqCityRecommendListItemTitle);
				cache.tvAuthor = (TextView) convertView
						.findViewById(R.id.zqCityRecommendListItemAuthor);
				cache.tvShortInfo = (TextView) convertView
						.findViewById(R.id.zqCityRecommendListItemShortInfo);
				// The holder is stored in the tag, so recycled rows skip findViewById.
				convertView.setTag(cache);
			} else {
				cache = (ZQListViewHolder) convertView.getTag();
			}
			ZQBookInfo info = mClubMagazineData.get(position);
			// 设置图片
			// 本地默认缺省图
			cache.ivCover.setImageBitmap(ZQUtils.getDefaultBookCover());
			ZQUtils.displayImageAsync(info.logoUrl, cache.ivCover, false);
			// "" + bookType2 turns null into "null". Only a value whose text equals "2", ignoring
			// case, shows the music badge.
			if ("2".compareToIgnoreCase("" + info.bookType2) == 0) {
				cache.ivType.setVisibility(View.VISIBLE);
				cache.ivType.setBackgroundResource(R.drawable.readshelf_music_type);
			} else {
				cache.ivType.setVisibility(View.GONE);
			}
			cache.tvTtitle.setText(info.name);
			cache.tvAuthor.setText("作者: " + info.author);
			cache.tvShortInfo.setText(info.shortIntro);
			return convertView;
		}
	}

	/**
	 * 
	 * 列表用。
	 * 
	 * 
	 */
	private static final class ZQListViewHolder {
		ImageView ivType;
		ImageView ivCover;
		TextView tvTtitle;
		TextView tvAuthor;
		TextView tvShortInfo;
	}

}
