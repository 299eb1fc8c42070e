/*
 * Shows a bottom-aligned, full-width dialog-style screen with a grid of how many chapters to take,
 * counted from a start chapter index. onCreate sizes the window, binds views and then reads the
 * Intent extras, including the chapter list and the discount policies. The policies become a map
 * from chapter count to discount stored times ten, which the grid cells and the returned result
 * both read. Tapping cell p finishes with RESULT_OK, the count p + 1 and that count's discount.
 * The task constants and the two bitmask fields record which load tasks were registered and which
 * are done.
 */
package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.AbsContextActivity;
import com.quavivex.android.sfreader.data.BestBatchChaptersDiscountPolicy;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterSelectActivity extends AbsContextActivity {
	private Context mContext;
	private int mChapterStartIndex;
	private TextView mChapterSelectStartTv;
	private GridView mChapterSelecteGridview;
	/**
	 * Intent extra keys. The first five are read by initData, and the two RESULT keys are written
	 * into the result Intent.
	 */
	public static final String EXTRA_CHAPTER_LIST = "EXTRA_CHAPTER_LIST";
	public static final String EXTRA_IS_START_FOR_RESULT = "EXTRA_IS_START_FOR_RESULT";
	public static final String EXTRA_CHAPTER_START_INDEX = "EXTRA_CHAPTER_START_INDEX";
	public static final String EXTRA_MAX_SELECTABLE_CHAPTER_COUNT = "EXTRA_MAX_SELECTABLE_CHAPTER_COUNT";
	public static final String EXTRA_CHAPTER_DISCOUNT_LIST = "EXTRA_CHAPTER_DISCOUNT_LIST";
	public static final String EXTRA_RESULT_SELECTED_CHAPTER_COUNT = "EXTRA_RESULT_SELECTED_CHAPTER_COUNT";
	public static final String EXTRA_RESULT_DISCOUNT_PERCENT = "EXTRA_RESULT_DISCOUNT_PERCENT";
	public static final String EXTRA_OLD_PRICE = "EXTRA_OLD_PRICE";
	public static final String EXTRA_BOOK_MODE = "EXTRA_BOOK_MODE";

	/** 旧价格：是指优惠前原价. */
	private String mOldPrice;

	/** 现价：是指当前的购买项目的最终价格. */
	@SuppressWarnings("unused")
	private String mRecentPrice;
	/**
	 * Powers of two, so flags can be OR-ed into one mask. For example, registering 1 and 2 gives
	 * an all-tasks mask of 3. After only 1 is marked done the masks differ (1 vs 3), and they
	 * match once 2 is also done.
	 */
	public static final int TASK_LOAD_CHAPTER_LIST = 1;
	public static final int TASK_LOAD_DISCOUNT_LIST = 2;
	public static final int TASK_LOAD_CONTENT_INFO = 4;
	private int mMaxSelectableChapterCount;
	private ChapterSelectAdapter mChapterSelectAdapter;
	private ContentInfo mContentInfo;
	private ArrayList<BestBatchChaptersDiscountPolicy> discountList;

	private ChapterInfoListData chaperListData;
	private ViewGroup mRootLay;
	private Dialog mWaitingDialog;

	private boolean isStartForResult = false;
	/**
	 * Maps chapter count to discount times ten as an int. It stays null when no policies were
	 * passed, and readers then treat the discount as 0.
	 */
	private SparseIntArray mDiscountMap = null;
	private int mRunFlag;
	private int mAllTaskFlag;
	private boolean mIsSerialDownload = false;

	/**
	 * Serializable wrapper so the chapter list can travel as a single Intent extra, read back
	 * through getSerializableExtra.
	 */
	public static class ChapterInfoListData implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<ChapterInfo> chapterList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.chapter_select_activity);
		setDialogAttributes();
		// initView must run before initData because initData sets the adapter on the grid and
		// shows the root layout found there.
		initView();
		initData();
	}

	private void setDialogAttributes() {
		int gravity = getDefaultGravity();

		setGravity(gravity);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Stretches the window to the full display width. The gravity set above anchors it to the
		// bottom.
		layoutParams.width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		getWindow().setAttributes(layoutParams);
	}

	private void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Cell at position p stands for choosing p + 1 chapters. selectedIndex starts at -1, meaning
	 * no selection.
	 */
	class ChapterSelectAdapter extends BaseAdapter {
		private int selectedIndex = -1;

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chapter_select_item_view, null);
			}
			TextView chapterCountTv = (TextView) convertView
					.findViewById(R.id.chapter_count_tv);
			ViewGroup discountLay = (ViewGroup) convertView
					.findViewById(R.id.discount_lay);
			TextView discountTv = (TextView) convertView
					.findViewById(R.id.discount_tv);
			chapterCountTv.setText(getString(R.string.chapter_select_count, position + 1));
			// SparseIntArray.get returns 0 for a missing key, so counts without a policy get 0 and
			// their discount badge is hidden.
			int discount = mDiscountMap == null ? 0 : mDiscountMap.get(position + 1);
			discountLay.setVisibility(discount > 0 ? View.VISIBLE : View.GONE);
			// The stored value is divided by ten for display: 85 shows as 8.5.
			discountTv.setText(getString(R.string.chapter_select_discount, discount / 10f));
			return convertView;
		}

		@Override
		public int getCount() {
			// One choice per chapter count, up to the most selectable and the chapters left after
			// the start index.
			int count = mMaxSelectableChapterCount;
			if (chaperListData != null && chaperListData.chapterList != null) {
				count = Math.min(count, chaperListData.chapterList.size() - mChapterStartIndex);
			}
			// Example: max 10, a list of 30 and start index 25 gives min(10, 5) = 5 cells. A start
			// index past the list end makes the count negative, and it is clamped to 0. A missing
			// chapter list leaves only the max as the limit.
			return Math.max(count, 0);
		}

		@Override
		public Object getItem(int position) {
			// Cells are identified by position alone, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private boolean isAllRunFlagSet() {
		return mRunFlag == mAllTaskFlag;
	}

	private void addTaskFlag(final int taskFlag) {
		mAllTaskFlag |= taskFlag;
	}

	private void addDoneFlag(final int taskFlag) {
		mRunFlag |= taskFlag;
	}

	private void initView() {
		mRootLay = (ViewGroup) findViewById(R.id.root_lay);
		mChapterSelecteGridview = (GridView) findViewById(R.id.chapter_selecte_gridview);
		mChapterSelectStartTv = (TextView) findViewById(R.id.chapter_select_start_tv);
		mChapterSelecteGridview.setOnItemClickListener(onItemClickListener);
		// Kept hidden until initData has bound the adapter.
		mRootLay.setVisibility(ViewGroup.GONE);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Uses the same count key as getView, so the returned discount matches the one shown
			// on the tapped cell.
			int count = position + 1;
			Intent data = new Intent();
			data.putExtra(EXTRA_RESULT_SELECTED_CHAPTER_COUNT, count);
			data.putExtra(EXTRA_RESULT_DISCOUNT_PERCENT,
					mDiscountMap == null ? 0 : mDiscountMap.get(count));
			setResult(RESULT_OK, data);
			finish();
		}
	};

	private void initData() {
		isStartForResult = getIntent().getBooleanExtra(
				EXTRA_IS_START_FOR_RESULT, false);
		// Start index and max default to 0 when absent. A max of 0 yields an empty grid.
		mChapterStartIndex = getIntent().getIntExtra(
				EXTRA_CHAPTER_START_INDEX, 0);
		mMaxSelectableChapterCount = getIntent().getIntExtra(
				EXTRA_MAX_SELECTABLE_CHAPTER_COUNT, 0);

		// May be null, in which case initDiscountData leaves mDiscountMap null.
		discountList = getIntent().getParcelableArrayListExtra(
				EXTRA_CHAPTER_DISCOUNT_LIST);
		chaperListData = (ChapterInfoListData) getIntent().getSerializableExtra(EXTRA_CHAPTER_LIST);
		initDiscountData();
		mChapterSelectAdapter = new ChapterSelectAdapter();
		mChapterSelecteGridview.setAdapter(mChapterSelectAdapter);
		mRootLay.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化折扣信息，放到map里面
	 */
	private void initDiscountData() {
		if (discountList != null && !discountList.isEmpty()) {
			if (mDiscountMap == null) {
				mDiscountMap = new SparseIntArray();
			}
			// Clearing first keeps a repeated call from leaving stale counts in the map.
			mDiscountMap.clear();
			for (BestBatchChaptersDiscountPolicy policy : discountList) {
				int chapterCount = policy.getChapterCount();
				String discount = policy.getDiscount();
				// The discount text is parsed as a float and scaled by ten, then truncated by the
				// int cast. For example, "8.5" becomes 85. Non-numeric text makes Float.valueOf
				// throw NumberFormatException. A later policy with the same chapter count replaces
				// the earlier value.
				float d = Float.valueOf(discount) * 10;
				int intDiscount = (int) d;
				mDiscountMap.append(chapterCount, intDiscount);
			}
		}
	}

	private int getDefaultGravity() {
		return Gravity.BOTTOM;
	}
}
