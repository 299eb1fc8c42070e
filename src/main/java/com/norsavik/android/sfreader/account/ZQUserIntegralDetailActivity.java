/*
 * Shows the user's integral records one page at a time, with a bar for moving between pages.
 * onCreate posts initViewData to mH, which sets up the list and the page-bar buttons and then
 * fetches the current page through dispatchQueryIfNeeded on ZQThreadDispatcher. Each response is
 * posted back to mH's thread, replaces mUserIntegratioinDetailInfo and triggers
 * updateLayoutWithData, which repaints the bar and the adapter. A page change from the arrows or
 * from the pop window (through handlePopEvent) goes through switchIntegralDetailPage, which clears
 * the list, shows the in-list progress and fetches again. The adapter and the page bar both read
 * the one shared model object.
 */
package com.norsavik.android.sfreader.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.UserIntegrationDetailInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.UserIntegrationDetailAction;

public class ZQUserIntegralDetailActivity extends ToolBarActivity {

	Context								mContext;

	RecyclerView						mRecyclerView;

	LinearLayoutManager					mLinearLayoutManager;

	ZQUserIntegralDetailRecyclerViewDataAdapter	mRecyclerViewDataAdapter;

	/**
	 * The only model: the adapter reads listInfos and the bar reads curPage and totalPage. Every
	 * successful response replaces this object, so its state as constructed matters only for the
	 * first request's page number.
	 */
	UserIntegrationDetailInfo			mUserIntegratioinDetailInfo	= new UserIntegrationDetailInfo();

	/**
	 * Arrow colour when that direction can move; it also colours the current page number in the
	 * page label.
	 */
	private static final int			CAN_SWITCH_COLOR			= 0xff71d2f5;

	/**
	 * Arrow colour when that direction is at its limit.
	 */
	private static final int			CAN_NOT_SWITCH_COLOR		= 0xff333333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zq_user_integral_detail);
		this.initToolBar(R.string.zq_account_integral_detail);

		// Posting delays initViewData until after onCreate has returned; it then runs on the
		// thread that created mH.
		mH.post(new Runnable() {
			@Override
			public void run() {
				initViewData();
			}
		});
	}

	@Override
	public void handlePopEvent(int level, ZQBinder.BinderData data) {
		// Only level 0 is handled, and the pop window always sends that level with a zero-based
		// row index, so +1 gives a one-based page number: tapping the third row sends 2, and
		// curPage becomes 3.
		if(0 == level) {
			mUserIntegratioinDetailInfo.curPage = data.getInt() + 1;
			switchIntegralDetailPage();
			ZQUserIntegralDetailPopWindow.dismiss();
		}
	}

	protected void initViewData() {
		mContext = this;
		mRecyclerView = (RecyclerView) findViewById(R.id.zqUserIntegralDetailRecyclerView);
		mLinearLayoutManager = new LinearLayoutManager(this);
		mRecyclerViewDataAdapter = new ZQUserIntegralDetailRecyclerViewDataAdapter();
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.setAdapter(mRecyclerViewDataAdapter);
		mRecyclerView.setHasFixedSize(true);

		// The content stays hidden behind the full-screen progress view until the first response
		// decides whether there is anything to show.
		this.findViewById(R.id.zqUserIntegralDetailLayout).setVisibility(View.GONE);
		this.findViewById(R.id.zqUserIntegralDetailLoadProgress).setVisibility(View.VISIBLE);

		this.findViewById(R.id.zqUserIntegralDetailBarPageSwitch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup gets totalPage from the latest response, so it lists exactly that many
				// pages.
				ZQUserIntegralDetailPopWindow.show(ZQUserIntegralDetailActivity.this.findViewById(R.id.zqUserIntegralDetailBarPageSwitch),
						mContext, mUserIntegratioinDetailInfo.totalPage);
			}
		});

		this.findViewById(R.id.zqUserIntegralDetailBarLeftIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The left arrow only moves back while above page 1, and the right arrow only
				// moves forward while below totalPage, so the arrows keep curPage within
				// 1..totalPage.
				if(1 < mUserIntegratioinDetailInfo.curPage) {
					mUserIntegratioinDetailInfo.curPage--;
					switchIntegralDetailPage();
				}
			}
		});

		this.findViewById(R.id.zqUserIntegralDetailBarRightIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mUserIntegratioinDetailInfo.totalPage > mUserIntegratioinDetailInfo.curPage) {
					mUserIntegratioinDetailInfo.curPage++;
					switchIntegralDetailPage();
				}
			}
		});

		// true makes the callbacks hide the full-screen progress view and reveal the layout,
		// rather than touching the in-list progress view.
		dispatchQueryIfNeeded(true);
	}

	/**
	 * Every call sends a request for the current curPage. firstQuery only chooses which progress
	 * view the callbacks hide and whether the content layout may be revealed.
	 */
	protected void dispatchQueryIfNeeded(final boolean firstQuery) {

		final ZQUserIntegralDetailActivity activity = this;

		ZQThreadDispatcher.dispatch(new UserIntegrationDetailAction(this, mUserIntegratioinDetailInfo.curPage, new ActionListenerStub() {
			@Override
			public void OK(final Object reponse) {
				// All three callbacks post their UI work to mH, so views are touched only on mH's
				// thread.
				mH.post(new Runnable() {
					@Override
					public void run() {
						// The whole model is swapped, so curPage, totalPage and the list shown
						// afterwards all come from the response object.
						mUserIntegratioinDetailInfo = (UserIntegrationDetailInfo) reponse;
						if(firstQuery) {
							// On the first load an empty list only shows a toast and leaves the
							// content layout hidden. On later loads the layout is already visible
							// and stays so.
							if(mUserIntegratioinDetailInfo.listInfos.isEmpty()) {
								ToastUtil.showToast(activity, R.string.zq_user_integral_detail_nodata);
							} else {
								ZQUserIntegralDetailActivity.this.findViewById(R.id.zqUserIntegralDetailLayout).setVisibility(View.VISIBLE);
							}
							ZQUserIntegralDetailActivity.this.findViewById(R.id.zqUserIntegralDetailLoadProgress).setVisibility(View.GONE);
						} else {
							if(mUserIntegratioinDetailInfo.listInfos.isEmpty()) {
								ToastUtil.showToast(activity, R.string.zq_user_integral_detail_nodata);
							}
							ZQUserIntegralDetailActivity.this.findViewById(R.id.zqUserIntegralDetailRecyclerLoadProgress).setVisibility(View.GONE);
						}
						updateLayoutWithData();
					}
				});
			}

			@Override
			public void ERROR(final int responseCode, final String message) {
				mH.post(new Runnable() {
					@Override
					public void run() {
						// ERROR and HTTPERROR behave the same and leave the model alone. After a
						// page switch, the list therefore stays cleared and the bar still shows
						// the page that was requested.
						ToastUtil.showToast(activity, R.string.zq_user_integral_detail_fail);
						if(firstQuery) {
							ZQUserIntegralDetailActivity.this.findViewById(R.id.zqUserIntegralDetailLoadProgress).setVisibility(View.GONE);
						} else {
							ZQUserIntegralDetailActivity.this.findViewById(R.id.zqUserIntegralDetailRecyclerLoadProgress).setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void HTTPERROR(final int i) {
				mH.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(activity, R.string.zq_user_integral_detail_fail);
						if(firstQuery) {
							ZQUserIntegralDetailActivity.this.findViewById(R.id.zqUserIntegralDetailLoadProgress).setVisibility(View.GONE);
						} else {
							ZQUserIntegralDetailActivity.this.findViewById(R.id.zqUserIntegralDetailRecyclerLoadProgress).setVisibility(View.GONE);
						}
					}
				});
			}
		}));
	}

	/**
	 * Greys out an arrow at its limit, writes the page label and refreshes the list. For example,
	 * with curPage 2 and totalPage 5 both arrows take the active colour, and the label reads "2
	 * /共5页" with only "2" coloured.
	 */
	protected void updateLayoutWithData() {
		TextView leftIcon = (TextView) this.findViewById(R.id.zqUserIntegralDetailBarLeftIcon);
		TextView rightIcon = (TextView) this.findViewById(R.id.zqUserIntegralDetailBarRightIcon);
		TextView pageShow = (TextView) this.findViewById(R.id.zqUserIntegralDetailBarPageShow);
		if(1 == mUserIntegratioinDetailInfo.curPage) {
			leftIcon.setTextColor(CAN_NOT_SWITCH_COLOR);
		} else {
			leftIcon.setTextColor(CAN_SWITCH_COLOR);
		}
		if(mUserIntegratioinDetailInfo.totalPage == mUserIntegratioinDetailInfo.curPage) {
			rightIcon.setTextColor(CAN_NOT_SWITCH_COLOR);
		} else {
			rightIcon.setTextColor(CAN_SWITCH_COLOR);
		}

		String curPageString = "" + mUserIntegratioinDetailInfo.curPage;
		String pageString = curPageString + " /共" + mUserIntegratioinDetailInfo.totalPage + "页";
		SpannableStringBuilder curPageWithColor = new SpannableStringBuilder(pageString);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(CAN_SWITCH_COLOR);
		// The span covers only the digits of curPage: for page 12 it covers characters 0 to 2.
		curPageWithColor.setSpan(colorSpan, 0, curPageString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pageShow.setText(curPageWithColor);

		mRecyclerViewDataAdapter.notifyDataSetChanged();
	}

	protected void switchIntegralDetailPage() {
		// Clearing the list first, then calling updateLayoutWithData, removes the old page's rows
		// and shows the new page number at once, while the request is still in flight.
		mUserIntegratioinDetailInfo.listInfos.clear();
		this.findViewById(R.id.zqUserIntegralDetailRecyclerLoadProgress).setVisibility(View.VISIBLE);
		updateLayoutWithData();
		dispatchQueryIfNeeded(false);
	}

	protected class ZQUserIntegralDetailRecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.zq_user_integral_detail_item, parent, false);
			return new RecyclerViewHolder_Item(itemLayoutView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The position indexes listInfos directly, which is valid because getItemCount returns
			// that list's size.
			UserIntegrationDetailInfo.UserIntegrationDetailListInfo info = mUserIntegratioinDetailInfo.listInfos.get(position);
			((RecyclerViewHolder_Item) holder).updateData(info, position);
		}

		@Override
		public int getItemCount() {
			return mUserIntegratioinDetailInfo.listInfos.size();
		}

		protected class RecyclerViewHolder_Item extends RecyclerView.ViewHolder {

			private TextView	mItemType;

			private TextView	mItemTime;

			private TextView	mItemNumber;

			public RecyclerViewHolder_Item(View itemView) {
				super(itemView);
				mItemType = (TextView) itemView.findViewById(R.id.zqUserIntegralDetailItemType);
				mItemTime = (TextView) itemView.findViewById(R.id.zqUserIntegralDetailItemTime);
				mItemNumber = (TextView) itemView.findViewById(R.id.zqUserIntegralDetailItemNumber);
			}

			public void updateData(UserIntegrationDetailInfo.UserIntegrationDetailListInfo info, int position) {
				// Numbers the rows across pages assuming ten items per page: on page 3, position 0
				// shows as item 21.
				int itemIndex = (mUserIntegratioinDetailInfo.curPage - 1) * 10 + position + 1;
				mItemType.setText(itemIndex + "." + info.getintegrationTypeString());
				// An addOrSub value of 1 gets a plus sign; any other value is shown as a
				// deduction.
				if(1 == info.getAddOrSub()) {
					mItemNumber.setText("+" + info.getIntegration() + "积分");
				} else {
					mItemNumber.setText("-" + info.getIntegration() + "积分");
				}
				// Keeps only the text before the first space of the modify time, so "A B" is shown
				// as "A".
				mItemTime.setText(info.getModifyTime().split(" ")[0]);
			}
		}

	}

	/**
	 * This handler is only used to post runnables; handleMessage ignores any message.
	 */
	protected Handler	mH	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
								}
							};
}
