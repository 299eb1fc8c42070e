/*
 * Lists the notes saved for one book, newest first, and lets the user delete several at once.
 * newContentView reads the book's id and name from the intent extras and finds the list and the
 * delete bar. onCreate then starts loading, and the start callback runs loadData, which reads the
 * notes from BookDigestsDB, sorts them and binds them to the list. The right title button and the
 * back key toggle an edit mode that the adapter also reads.
 */
package com.quavivex.android.sfreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.ITitleBar;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.sfreader.dao.BookDigestsDB;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.MyNoteInfoAdapter;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;
import com.quavivex.android.widget.BaseWidgetList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 我的笔记信息
 * 
 */
public class MyNoteInfoActivity extends BaseActivity implements INetAsyncTask {
	private BaseWidgetList baseWidgetListView;
	private String mContentID, mContentName;
	/**
	 * True in edit mode; the adapter's isEditMode returns it, and the delete bar shows only while
	 * it is set.
	 */
	private boolean isSelected;
	private TextSelectHandler mTextSelectHandler;
	private List<BookDigests> bookDigestList;
	private MyNoteInfoAdapter myNoteInfoAdapter;
	private BroadcastReceiver mBroadcastReceiver;
	private boolean isLoading;
	private View myNoteDeleteRl;
	private View view;
	private int screenWidth, screenHeight;
	/**
	 * Turns timestamps into text and back for the comparator.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_text_checkall:
				baseWidgetListView.selectAll();
				break;
			case R.id.btn_text_anti_check:
				baseWidgetListView.cancleAll();
				break;
			case R.id.delete_data_current:
				deleteSelectNotes();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sorts newest first by comparing the second note's time with the first's. Times pass through
	 * text, so milliseconds are dropped: for 2000 ms and 5000 ms, 5 s compared with 2 s is
	 * positive, and the 2000 ms note goes after the other. A parse failure returns 0, which treats
	 * the pair as equal.
	 */
	public class ConsumeRecordComparator implements Comparator<BookDigests> {
		@Override
		public int compare(BookDigests first, BookDigests second) {
			try {
				Date after = simpleDateFormat.parse(getTime(Long.valueOf(first.getDate())));
				Date before = simpleDateFormat.parse(getTime(Long.valueOf(second.getDate())));
				return before.compareTo(after);
			} catch (ParseException e) {
			}
			return 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		mTextSelectHandler = new TextSelectHandler(screenWidth, screenHeight);
		setRightButtonEnabled(true);
		setRightButton(getString(R.string.btn_text_edit), 0, 0);
		// The receiver is registered once here; onDestroy unregisters it and clears the field.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (myNoteDeleteRl == null) {
						return;
					}
					if (!myNoteDeleteRl.isShown()) {
						return;
					}
				}
			};
			registerReceiver(mBroadcastReceiver, new IntentFilter("ACTION_USER_BOOKMARK_CHECKED"));
		}
		// loadData, reached through start, needs mContentID and the list view set in
		// newContentView.
		tryStartNetTack(this);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Both extras are required; ContentName becomes the screen title.
		mContentID = bundle.getString("ContentID");
		mContentName = bundle.getString("ContentName");
		view = LayoutInflater.from(this_).inflate(R.layout.page_mynoteinfo_activity, null);
		baseWidgetListView = (BaseWidgetList) view.findViewById(R.id.myNoteInfoList);
		myNoteDeleteRl = view.findViewById(R.id.myNoteDeleteRl);
		view.findViewById(R.id.btn_text_checkall).setOnClickListener(mClickListener);
		view.findViewById(R.id.btn_text_anti_check).setOnClickListener(mClickListener);
		view.findViewById(R.id.delete_data_current).setOnClickListener(mClickListener);
		return view;
	}

	private void deleteSelectNotes() {
		// With nothing checked, the user only gets a toast and no dialog appears.
		if (baseWidgetListView.getCheckedList().size() <= 0) {
			ToastUtil.showToast(this_, R.string.reader_delete_user_bookdigests_is_empty);
			return;
		}
		View.OnClickListener confirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				BookDigests digests;
				List<BookDigests> digestList = new ArrayList<BookDigests>();
				// Checked keys are list positions; the notes are gathered first and removed
				// afterwards, so each position still points at the note that was checked.
				for (Map.Entry<Integer, Boolean> selectedNotes : baseWidgetListView.getCheckedList().entrySet()) {
					digests = bookDigestList.get(selectedNotes.getKey());
					digestList.add(digests);
				}
				// 删除笔记
				BookDigestsDB.getInstance(this_).deleteBookDigestAll(digestList);
				// Positions shift once notes are removed, so the old checks are cleared rather
				// than kept.
				baseWidgetListView.getCheckedList().clear();
				bookDigestList.removeAll(digestList);
				myNoteInfoAdapter.notifyDataSetChanged();
				// When the last note is gone, edit mode is left and the right button is disabled,
				// since nothing is left to edit.
				if (0 == bookDigestList.size()) {
					isSelected = false;
					myNoteDeleteRl.setVisibility(View.GONE);
					baseWidgetListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
					setRightButtonEnabled(false);
				}
				MyNoteInfoActivity.this.sendBroadcast(new Intent("ACTION_USER_BOOKDEGIST_UPDATE"));
			}
		};
		DialogUtil.showAlertDialog(this_, null, getString(R.string.my_note_alert_delete_content), confirmListener);
	}

	private void loadData() {
		bookDigestList = BookDigestsDB.getInstance(this_).getListBookDigests(mContentID);
		// Sorting happens before the adapter is built, so list positions match the sorted order
		// that deleteSelectNotes indexes into.
		Collections.sort(bookDigestList, new ConsumeRecordComparator());
		myNoteInfoAdapter = new MyNoteInfoAdapter(this, bookDigestList, mTextSelectHandler) {
			@Override
			protected boolean isEditMode() {
				return isSelected;
			}
		};
		baseWidgetListView.setAdapter(myNoteInfoAdapter);

		hideLoadAndRetryView();
	}

	private String getTime(Long date) {
		Date data = new Date();
		data.setTime(date);
		return simpleDateFormat.format(data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The right button toggles edit mode; its label flips between edit and cancel to show what
		// the next tap will do.
		if (ITitleBar.MENU_ITEM_ID_RIGHT_BUTTON == item.getItemId()) {
			if (isSelected) {
				isSelected = false;
				myNoteDeleteRl.setVisibility(View.GONE);
				baseWidgetListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				setRightButton(getString(R.string.btn_text_edit), 0, 0);
			} else {
				isSelected = true;
				myNoteDeleteRl.setVisibility(View.VISIBLE);
				baseWidgetListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				setRightButton(getString(R.string.btn_text_cancel), 0, 0);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back leaves edit mode first and closes the screen only when not editing.
		if (isSelected) {
			isSelected = false;
			myNoteDeleteRl.setVisibility(View.GONE);
			baseWidgetListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			setRightButton(getString(R.string.btn_text_edit), 0, 0);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key always goes to the base class first; if the adapter has a popup open, it is then
		// closed and forgotten, and false is returned whatever the base class decided.
		boolean handled = super.onKeyDown(keyCode, event);
		if (myNoteInfoAdapter.getPopupWindow() != null) {
			myNoteInfoAdapter.getPopupWindow().dismiss();
			myNoteInfoAdapter.setPopupWindow(null);
			return false;
		}
		return handled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	@Override
	public boolean isNeedReStart() {
		return false;
	}

	@Override
	protected String getContentTitle() {
		return mContentName;
	}

	@Override
	public boolean isStop() {
		return !isLoading;
	}

	@Override
	public void start() {
		loadData();
	}
}
