/*
 * Shows a popup of page numbers from 1 to totalPage below the page-switch button. Tapping a row
 * sends a level-0 pop event through ZQBinder carrying the zero-based row index. The activity's
 * handlePopEvent turns that index into a page and calls dismiss. At most one window is tracked, in
 * the static mWindow.
 */
package com.norsavik.android.sfreader.account;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

public class ZQUserIntegralDetailPopWindow {

	/**
	 * Set to null by dismiss, so the next show builds a new window with the current totalPage.
	 */
	static PopupWindow	mWindow;

	public static void dismiss() {
		if(mWindow != null) {
			mWindow.dismiss();
			mWindow = null;
		}
	}

	public static void show(View parent, Context context, int totalPage) {
		// A call while the popup is visible only closes it, acting as a toggle. mWindow then still
		// points to the closed window, and since it is no longer showing, the next call builds a
		// new one.
		if(null != mWindow && mWindow.isShowing()) {
			if(mWindow.isShowing()) {
				mWindow.dismiss();
			} else {
				mWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, ZQUtils.dp2px(36), ZQUtils.dp2px(220));
			}
		} else {
			View pop_layout = View.inflate(context, R.layout.zq_user_integral_detail_pop_layout, null);
			RecyclerView recyclerView = (RecyclerView) pop_layout.findViewById(R.id.zqUserIntegralDetailPopRecyclerView);
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			recyclerView.setAdapter(new __RecyclerViewDataAdapter(context, totalPage));
			recyclerView.setHasFixedSize(true);
			mWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mWindow.setContentView(pop_layout);
			mWindow.setAnimationStyle(R.style.WeiboDialog);
			mWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_weibo_bg));
			// Touches outside the window, together with focusability, let the popup close without
			// a page being chosen.
			mWindow.setOutsideTouchable(true);
			mWindow.setFocusable(true);
			mWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, ZQUtils.dp2px(36), ZQUtils.dp2px(220));
		}
	}

	protected static class __RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		Context	mContext;
		int		mTotalPages;

		__RecyclerViewDataAdapter(Context context, int totalPage) {
			mContext = context;
			mTotalPages = totalPage;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.zq_user_integral_detail_pop_item, parent, false);
			return new RecyclerViewHolder_Item(itemLayoutView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((RecyclerViewHolder_Item) holder).updateData(position);
		}

		@Override
		public int getItemCount() {
			// One row per page, so a totalPage of 0 gives an empty popup.
			return mTotalPages;
		}

		protected class RecyclerViewHolder_Item extends RecyclerView.ViewHolder {

			private View	mItemView;

			private TextView	mItemText;

			public RecyclerViewHolder_Item(View itemView) {
				super(itemView);
				mItemView = itemView;
				mItemText = (TextView) itemView.findViewById(R.id.zqUserIntegralDetailPopItemText);
			}

			public void updateData(final int position) {
				// Rows are labelled one-based, while the click sends the zero-based position.
				mItemText.setText("第" + (position + 1) + "页");
				mItemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Level 0 is the level the activity's handlePopEvent acts on.
						ZQBinder.dispatchPopEvent(mContext, 0, new ZQBinder.BinderData().setInt(position), 0L);
					}
				});
			}
		}
	}

}
