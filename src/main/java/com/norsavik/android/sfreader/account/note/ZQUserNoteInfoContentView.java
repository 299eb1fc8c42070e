/*
 * Shows the notes a user made in one book: a header with the book's cover, name, author, note
 * count and creation time, above a list of highlighted passages with their remarks and times.
 * Event 14 in handleEvent hands over an Intent whose extras carry the book's note info.
 * handleInitData fills the header and calls dispatchQueryIfNeeded, which fetches the entries
 * through ZQThreadDispatcher and posts the result to mH so updateNoteInfoUI can refill
 * mUserNoteInfoData and redraw the adapter. Deleting one entry or all entries goes through a
 * confirm dialog held in mConfirmDeleteDialog, then handleDeleteUserNote, which on success removes
 * the local digest and re-queries. Event 14 must arrive first, because queries, edits and deletes
 * all read mBookNoteInfo.
 */
package com.norsavik.android.sfreader.account.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.ZQBaseLoadMoreListView;
import com.quavivex.android.sfreader.dao.BookDigestsDB;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.DelBookNoteDetailByDetailIdAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBookNoteDetailListAction;

import java.util.ArrayList;

import logic.bean.MyBookMark;
import logic.bean.MyBookMarkResult;
import logic.bean.ZQBookNoteInfo;
import logic.util.AppConfig;
import logic.util.DateUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;

public class ZQUserNoteInfoContentView extends FrameLayout {

	/**
	 * Caches a row's child views on the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static final class ZQListViewHolder {
		TextView highlightTV;
		TextView noteTV;
		TextView timeTV;
		ImageView editIv;
		ImageView deleteIv;
	}
	
	
	Context mContext;
	
	ZQBookNoteInfo mBookNoteInfo;
	
	/**
	 * Paging state read by the load-more callback; both start at 1, so no further page is
	 * requested until a result reports more than one total page.
	 */
	int mTotalUserNoteInfoPages = 1;
	int mCurrentUserNoteInfoPage = 1;
	/**
	 * Backing list of the adapter; updateNoteInfoUI replaces its contents and then calls
	 * notifyDataSetChanged.
	 */
	ArrayList<MyBookMark> mUserNoteInfoData = new ArrayList<>();
	ZQBaseLoadMoreListView mListView;
	ZQUserNoteInfoListAdapter mUserNoteInfoListAdapter;
	
	/**
	 * Holds the most recently created confirm dialog; its button listeners dismiss the dialog
	 * through this field rather than through a local reference.
	 */
	Dialog mConfirmDeleteDialog;
	
	/**
	 * handleMessage does nothing; the handler is used only for post(), so results run on the
	 * Looper of the thread that built this view.
	 */
	protected Handler mH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	
	protected class ZQUserNoteInfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUserNoteInfoData.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserNoteInfoData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its holder when one is given; otherwise it inflates a row and
		 * stores a new holder. Every field is then rebound from the bookmark at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Context context = mContext ;
			ZQListViewHolder holder;
			if (convertView == null) {
				holder = new ZQListViewHolder();
				convertView = View.inflate(context, R.layout.zq_user_note_info_list_item, null);
				holder.highlightTV = (TextView) convertView.findViewById(R.id.noteinfo_highline);
				holder.noteTV = (TextView) convertView.findViewById(R.id.noteinfo_note);
				holder.timeTV = (TextView) convertView.findViewById(R.id.noteinfo_content_percentTime);
                holder.editIv = (ImageView) convertView.findViewById(R.id.noteinfo_content_edit);
                holder.deleteIv = (ImageView) convertView.findViewById(R.id.noteinfo_content_delete);
				convertView.setTag(holder);
			} else {
				holder = (ZQListViewHolder) convertView.getTag();
			}
			final MyBookMark bookmark = (MyBookMark) getItem(position);
			holder.highlightTV.setText(context.getResources().getString(R.string.note_item_highlight, bookmark.getNoteName()));
            holder.timeTV.setText(Utils.getFormatDate(bookmark.getCreateTime()));
            // The GONE branch is required: a recycled row may still show the remark of the entry
            // it held before.
            if (Utils.isNotEmpty(bookmark.getRemark())) {
            	holder.noteTV.setVisibility(View.VISIBLE);
            	holder.noteTV.setText(context.getResources().getString(R.string.note_item_note, bookmark.getRemark()));
            } else {
            	holder.noteTV.setVisibility(View.GONE);
            }
            // Sends pop event 55 with no delay, carrying the book's noteId, this entry's
            // noteDetailId and its current remark.
            holder.editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// 55: edit note event
                	ZQBinder.dispatchPopEvent(context, 55
                			, new ZQBinder.BinderData().setString(mBookNoteInfo.getNoteId()).setObject(bookmark.getNoteDetailId()).setObject2(bookmark.getRemark()), 0L);
                }
            });

            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The cast requires the view to be built with an Activity context, or the
                	// click throws ClassCastException.
                	mConfirmDeleteDialog = CommonUtil.createSpecialConfirmDialog2((Activity) mContext, "确定要删除该条笔记?", new CommonUtil.ConfirmListener() {

						@Override
						public void onClick(View view) {
							mConfirmDeleteDialog.dismiss();
							handleDeleteUserNote(bookmark.getNoteDetailId());
						}
					}, new CommonUtil.CancelListener() {
						
						@Override
						public void onClick(View view) {
							mConfirmDeleteDialog.dismiss();
						}
					}, R.string.sure, R.string.cancel);
                	mConfirmDeleteDialog.show();
                }
            });
            return convertView;
		}
		
		
	}
	
	/**
	 * Private; instances come from newZQUserNoteInfoContentView, and the layout is built at once,
	 * so the list and adapter exist before any event arrives.
	 */
	private ZQUserNoteInfoContentView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}
	
	public static ZQUserNoteInfoContentView newZQUserNoteInfoContentView(Context context) {
		return new ZQUserNoteInfoContentView(context);
	}
	
	private void buildLayoutTree(final Context context) {
		View contentView = View.inflate(context, R.layout.zq_user_note_info_layout, null);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		contentView.findViewById(R.id.zqUserNoteInfoDelete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mConfirmDeleteDialog = CommonUtil.createSpecialConfirmDialog2((Activity) mContext, "确定要删除<<" + mBookNoteInfo.getName() + ">>的所有笔记?", new CommonUtil.ConfirmListener() {

					@Override
					public void onClick(View view) {
						mConfirmDeleteDialog.dismiss();
						// Sends one delete request per entry; each successful delete triggers its
						// own refresh query.
						for (MyBookMark bookmark : mUserNoteInfoData) {
							handleDeleteUserNote(bookmark.getNoteDetailId());
						}
					}
				}, new CommonUtil.CancelListener() {

					@Override
					public void onClick(View view) {
						mConfirmDeleteDialog.dismiss();
					}
				}, R.string.sure, R.string.cancel);
				mConfirmDeleteDialog.show();
			}
		});
		
		
		mUserNoteInfoListAdapter = new ZQUserNoteInfoListAdapter();
		mListView = (ZQBaseLoadMoreListView) contentView.findViewById(R.id.zqUserNoteInfoListView);
		mListView.setAdapter(mUserNoteInfoListAdapter);
		mListView.setListViewCallback(new ZQBaseLoadMoreListView.ZQBaseLoadMoreListViewCallback() {
			
			@Override
			public void onLoadMore() {
				// With 3 total pages and page 1 current, the counter becomes 2 and a query is
				// sent. When no page is left or the network is down, the list view's handler is
				// told to stop loading.
				if (mTotalUserNoteInfoPages > mCurrentUserNoteInfoPage && NetWorkUtil.isNetAvailable(context)) {
					mCurrentUserNoteInfoPage++;
					dispatchQueryIfNeeded();
				} else {
					// 8: nothing more to load
					mListView.getHandler().sendEmptyMessage(8);
				}
			}
		});
	}
	
	public void handleEvent(int eventId, ZQBinder.BinderData data) {
		switch (eventId) {
		// 14: show note info
		case 14:
			handleInitData(data);
			break;
		}
	}
	
	/**
	 * Expects data.getObject() to be an Intent whose extras hold a ZQBookNoteInfo under "data".
	 * The createTime must parse as a long, or Long.parseLong throws NumberFormatException.
	 */
	protected void handleInitData(ZQBinder.BinderData data) {
		final Context context = mContext ;
		Intent intent = (Intent) data.getObject();
		Bundle bundle = intent.getExtras();
		mBookNoteInfo = (ZQBookNoteInfo) bundle.getSerializable("data");
		
		ZQUtils.buildToolBar((AppCompatActivity)context, mBookNoteInfo.getName());
		
		((ImageView)findViewById(R.id.zqUserNoteInfoCover)).setImageBitmap(ZQUtils.getDefaultBookCover());
		// The default cover set just before stays visible until the async load replaces it.
		ZQUtils.displayImageAsync(context, mBookNoteInfo.getLogoUrl(), (ImageView)findViewById(R.id.zqUserNoteInfoCover));
		((TextView)findViewById(R.id.zqUserNoteInfoName)).setText(mBookNoteInfo.getName());
		((TextView)findViewById(R.id.zqUserNoteInfoAuthor)).setText(mBookNoteInfo.getAuthor());
		((TextView)findViewById(R.id.zqUserNoteInfoCount)).setText("共" + mBookNoteInfo.getNoteDetailCount() + "条笔记");
		((TextView)findViewById(R.id.zqUserNoteInfoTime)).setText("创建时间: " + DateUtil.getRegionTime(Long.parseLong(mBookNoteInfo.getCreateTime())));
		
		dispatchQueryIfNeeded();
	}

	/**
	 * Always asks for page 1 with a page size of 1000. The page counter is not passed to the
	 * request. A null result is ignored, and a non-null one is posted to mH for the UI update.
	 */
	protected void dispatchQueryIfNeeded() {
		final Context context = mContext ;
		ZQThreadDispatcher.dispatch(new QryBookNoteDetailListAction(context
				, ActionConstant.phone_number
				, AppConfig.getEnterpriseId()
				, mBookNoteInfo.getNoteId()
				, 1
				, 1000
				, new ActionListenerStub() {
					@Override
					public void OK(Object data) {
						final MyBookMarkResult result = (MyBookMarkResult) data;
						if (result != null) {
							mH.post(new Runnable() {
								
								@Override
								public void run() {
									updateNoteInfoUI(result);
								}
							});
							
						}
					}
				}));
		
	}

	/**
	 * Replaces the list rather than appending to it, stores the reported total page count, then
	 * signals the list view that loading has finished.
	 */
	protected void updateNoteInfoUI(MyBookMarkResult result) {
		mUserNoteInfoData.clear();
		mTotalUserNoteInfoPages = result.getTotalPage();
		if (result.getBookMarkInfos() != null) {
			mUserNoteInfoData.addAll(result.getBookMarkInfos());
		}
		mUserNoteInfoListAdapter.notifyDataSetChanged();
		// 7: loading finished
		mListView.getHandler().sendEmptyMessage(7);
	}
	
	/**
	 * Only the OK callback is overridden here. The local digest row is removed only after the
	 * server reports success, and the follow-up query then reloads the list.
	 */
	protected void handleDeleteUserNote(final String noteDetailId) {
		final Context context = mContext ;
		ZQThreadDispatcher.dispatch(new DelBookNoteDetailByDetailIdAction(context, mBookNoteInfo.getNoteId(), noteDetailId, new ActionListenerStub() {
			
			@Override
			public void OK(Object data) {
				BookDigestsDB.getInstance(context).deleteBookDigestWithNoteId(mBookNoteInfo.getNoteId(), noteDetailId);
				dispatchQueryIfNeeded();
			}
		}));
	}
}
