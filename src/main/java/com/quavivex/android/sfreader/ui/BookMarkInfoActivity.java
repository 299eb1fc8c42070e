/*
 * Lists the user's bookmarks for one content item, newest first, and offers an edit mode for
 * multi-selecting and soft-deleting them. newContentView reads the ContentID and ContentName
 * extras, inflates the page and wires the select-all, unselect and delete buttons. onCreate shows
 * an Edit right button, registers a receiver and starts this object as a net task, whose start()
 * loads the bookmarks from BookmarkDBHanlder into the adapter. The right button toggles edit mode,
 * and Back leaves edit mode before closing the screen. A confirmed delete removes the rows from
 * the database and the list, then broadcasts ACTION_USER_BOOKMARK_UPDATE.
 */
package com.quavivex.android.sfreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.ITitleBar;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.BookMarkInfoAdapter;
import com.quavivex.android.widget.BaseWidgetList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BookMarkInfoActivity extends BaseActivity implements INetAsyncTask {
	private BaseWidgetList baseWidgetListView;
	private BookMarkInfoAdapter bookMarkInfoAdapter;
	private String mContentID;
	private String mContentName;
	private List<Bookmark> bookMarkList;
	private View bookMarkDeleteRl;
	private boolean isLoading;
	private BroadcastReceiver mBroadcastReceiver;
	//编辑模式
	private boolean isSelected;
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_text_checkall:
					baseWidgetListView.selectAll();
					break;
				case R.id.btn_text_anti_check:
					baseWidgetListView.cancleAll(); // 取消全选
					break;
				case R.id.delete_data_current:
					deleteSelectBookmarks();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightButtonEnabled(true);
		//显示 编辑
		setRightButton(getString(R.string.btn_text_edit), 0, 0);
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it
		// and resets it to null.
		if(mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (bookMarkDeleteRl != null && !bookMarkDeleteRl.isShown()) {
						return;
					}
				}
			};
			registerReceiver(mBroadcastReceiver, new IntentFilter("ACTION_USER_BOOKMARK_CHECKED"));
		}
		// This activity is passed as the INetAsyncTask, and its start() performs the load through
		// loadData.
		tryStartNetTack(this);
	}

	@Override
	protected String getContentTitle() {
		return mContentName;
	}

	private View view;
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must carry ContentID, used by the database query, and ContentName, returned
		// as the page title.
		mContentID = bundle.getString("ContentID");
		mContentName = bundle.getString("ContentName");
		view = LayoutInflater.from(this_).inflate(R.layout.page_bookmarkinfo_activity, null);
		baseWidgetListView = (BaseWidgetList) view
				.findViewById(R.id.bookMarkInfoList);
		bookMarkDeleteRl = view.findViewById(R.id.button);
		view.findViewById(R.id.btn_text_checkall).setOnClickListener(mClickListener);
		view.findViewById(R.id.btn_text_anti_check).setOnClickListener(mClickListener);
		view.findViewById(R.id.delete_data_current).setOnClickListener(mClickListener);
		return view;
	}

	private void deleteSelectBookmarks() {
		// With nothing checked, only a toast is shown and no dialog opens.
		if (baseWidgetListView.getCheckedList().size() <= 0) {
			ToastUtil.showToast(this_,
					R.string.reader_delete_user_bookmark_is_empty);
		} else {
			View.OnClickListener deleteListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<Bookmark> deleteList = new ArrayList<Bookmark>();
					// The checked map is keyed by list position. The bookmarks are collected into
					// deleteList before any removal, because removing items shifts the positions.
					Map<Integer, Boolean> checkList = baseWidgetListView.getCheckedList();
					for (Map.Entry<Integer, Boolean> entry : checkList.entrySet()) {
						int position = entry.getKey();
						deleteList.add(bookMarkList.get(position));
					}
					BookmarkDBHanlder.softDeleteUserBookmarks(BookMarkInfoActivity.this, deleteList);
					// Checks are cleared before the list shrinks, so old positions cannot point at
					// different bookmarks later.
					baseWidgetListView.getCheckedList().clear();
					bookMarkList.removeAll(deleteList);
					bookMarkInfoAdapter.notifyDataSetChanged();
					// Once every bookmark is gone, edit mode is left and the right button is
					// disabled, since there is nothing left to edit.
					if(bookMarkList.size() == 0) {
						isSelected = false;
						bookMarkDeleteRl.setVisibility(View.GONE);
						baseWidgetListView.setChoiceMode(0);
						setRightButtonEnabled(false);
					}
					// Lets other screens that show this user's bookmarks refresh.
					sendBroadcast(new Intent("ACTION_USER_BOOKMARK_UPDATE"));
				}
			};
			DialogUtil.showAlertDialog(this, null,
					getString(R.string.bookmark_alert_delete_content),
					deleteListener);
		}
	}

	private void loadData() {
		bookMarkList = BookmarkDBHanlder.getUserBookmarks(this, mContentID);
		// Sorts newest first with ConsumeRecordComparator.
		Collections.sort(bookMarkList, new ConsumeRecordComparator());
		bookMarkInfoAdapter = new BookMarkInfoAdapter(this, bookMarkList);
		baseWidgetListView.setAdapter(bookMarkInfoAdapter);

		hideLoadAndRetryView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case ITitleBar.MENU_ITEM_ID_RIGHT_BUTTON:
				// Leaving edit mode hides the delete bar, sets the list choice mode back to 0 and
				// shows Edit again.
				if(isSelected) { //编辑状态下
					isSelected = false;
					bookMarkDeleteRl.setVisibility(View.GONE);
					baseWidgetListView.setChoiceMode(0);
					setRightButton(getString(R.string.btn_text_edit), 0, 0);
				} else {
					// Entering edit mode shows the delete bar, sets choice mode 2 and relabels the
					// button Cancel.
					isSelected = true;
					bookMarkDeleteRl.setVisibility(View.VISIBLE);
					baseWidgetListView.setChoiceMode(2);
					setRightButton(getString(R.string.btn_text_cancel), 0, 0);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// While editing, Back only leaves edit mode; otherwise it closes the activity as usual.
		if(isSelected) {
			isSelected  = false;
			bookMarkDeleteRl.setVisibility(View.GONE);
			baseWidgetListView.setChoiceMode(0);
			setRightButton(getString(R.string.btn_text_edit), 0, 0);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registerReceiver call from onCreate.
		if(mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver  = null;
		}
	}

	@Override
	public boolean isStop() {
		return !isLoading;
	}

	@Override
	public void start() {
		loadData();
	}

	@Override
	public boolean isNeedReStart() {
		return false;
	}

	/**
	 * 自定义一个时间排序
	 */
	public class ConsumeRecordComparator implements Comparator<Bookmark> {
		/**
		 * Compares the addBookmarkTime strings in reverse, so "10:05" sorts before "09:30". Any
		 * exception, such as a null time, treats the pair as equal. The result is chronological
		 * only when all the strings share a fixed-width format.
		 */
		public int compare(Bookmark bookmark1, Bookmark bookmark2) {
			try {
				String c = bookmark1.addBookmarkTime;
				String c2 = bookmark2.addBookmarkTime;
				return c2.compareTo(c);
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
