/*
 * Binds a list of BookDigests entries to note rows, and handles each row's edit and share buttons.
 * Each row shows the chapter name, a formatted date, the quoted content and the remark, with a
 * placeholder string when the remark is empty. Both buttons share one click listener, which reads
 * the row position that getView stores in the button's tag. Clicks are ignored while the
 * subclass's isEditMode returns true. Edit opens a remarks dialog and refreshes the list when that
 * dialog reports it closed, while share builds a text message and opens the share dialog.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Abstract only because subclasses must supply isEditMode, which gates both row buttons.
 */
public abstract class MyNoteInfoAdapter extends BaseAdapter {
	private List<BookDigests> list;
	private LayoutInflater inflater = null;
	private Activity mContext;
	/**
	 * Rebuilt on every share click; it carries the partly assembled text between the formatting,
	 * remark and clipping steps.
	 */
	private String shareContent;
	/**
	 * Produces the intermediate string that getTime passes to CommonUtil.getNowDay.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	private TextSelectHandler mTextSelectHandler;
	private PopupWindow popupWindow;

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public MyNoteInfoAdapter(Activity context, List<BookDigests> list,
							 TextSelectHandler mTextSelectHandler) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mTextSelectHandler = mTextSelectHandler;
	}

	@Override
	public int getCount() {
		if (list != null)
			return list.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked: a position at or past the end gives null, but a
		// negative position reaches list.get and throws.
		if (list != null && list.size() > position) {
			return list.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated and wired once; a recycled row gets its holder back from the
		// view tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = inflater
					.inflate(R.layout.adapter_page_mynoteinfo, null);

			viewHolder.myNoteTitle = (TextView) convertView
					.findViewById(R.id.myNoteTitle);
			viewHolder.myNote_date = (TextView) convertView
					.findViewById(R.id.myNote_date);
			viewHolder.myNote_context = (TextView) convertView
					.findViewById(R.id.myNote_context);
			viewHolder.myNoteMsg_tv = (TextView) convertView
					.findViewById(R.id.myNoteMsg_tv);
			viewHolder.edit_myNote_button = convertView
					.findViewById(R.id.edit_myNote_button);
			viewHolder.share_myNote_button = convertView
					.findViewById(R.id.share_myNote_button);

			// One shared listener is attached only at inflation, because the row it acts on is
			// read from the tag on each click.
			viewHolder.share_myNote_button.setOnClickListener(mClickListener);
			viewHolder.edit_myNote_button.setOnClickListener(mClickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.myNoteTitle.setText(list.get(position).getChaptersName());
		// The stored date is passed to getTime as epoch milliseconds.
		viewHolder.myNote_date.setText(getTime(Long.valueOf(list.get(position).getDate())));
		viewHolder.myNote_context.setText(list.get(position).getContent());

		// Null and empty remarks both show the placeholder string.
		if (!TextUtils.isEmpty(list.get(position).getMsg())) {
			viewHolder.myNoteMsg_tv.setText(list.get(position).getMsg());
		} else {
			viewHolder.myNoteMsg_tv
					.setText(mContext.getString(R.string.reader_bookdigest_msg_none));
		}

		// The tags must be reset on every bind, because a recycled row view may now stand for a
		// different position.
		viewHolder.edit_myNote_button.setTag(position);
		viewHolder.share_myNote_button.setTag(position);
		return convertView;
	}

	/**
	 * Formats the milliseconds as "yyyy-MM-dd HH:mm:ss" in the default locale, then lets
	 * CommonUtil.getNowDay turn that into the shown text.
	 */
	private String getTime(Long date) {
		Date d = new Date();
		d.setTime(date);
		return CommonUtil.getNowDay(sdf.format(d));
	}

	class ViewHolder {
		private TextView myNoteTitle;
		private TextView myNote_date;
		private TextView myNote_context;
		private TextView myNoteMsg_tv;
		private View edit_myNote_button;
		private View share_myNote_button;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			// In edit mode both buttons do nothing, so the click cannot act on a row while the
			// list is being edited.
			if (isEditMode()) {
				return;
			}
			// Reads back the position set by getView; the cast assumes the tag is always an
			// Integer.
			int position = (Integer) clickedView.getTag();
			switch (clickedView.getId()) {
			case R.id.edit_myNote_button:
				BookDigestsRemarksDialog dialog = new BookDigestsRemarksDialog(
						mContext, R.style.remark_Dialog,
						mTextSelectHandler, list.get(position));
				dialog.show();
				// On a true close flag, the list redraws first so an edited remark shows, then the
				// dialog is cancelled.
				dialog.setOnCloseDialogLisenter(new BookDigestsRemarksDialog.OnCloseDialogLisenter() {
					@Override
					public void onCloseDialog(boolean isCloseDialog) {
						if (isCloseDialog) {
							notifyDataSetChanged();
							dialog.cancel();
						}

					}
				});
				break;
			case R.id.share_myNote_button:
				String content = list.get(position).getContent();
				String msg = list.get(position).getMsg();
				String contentName = list.get(position).getContentName();
				// The base text is built from the book name and the quoted content.
				shareContent = mContext.getString(R.string.share_bookdigests_content,contentName,content);
				String bookId = list.get(position).getContentId();
				String bookIdText  = mContext.getString(R.string.share_bookdigests_book_id,bookId);
				// The remark line is appended only when the remark is non-empty, so notes without
				// remarks share just the name and content.
				if(!TextUtils.isEmpty(msg)){
					String remarkStr = mContext.getString(R.string.share_bookdigests_remark, msg);
					StringBuilder builder = new StringBuilder();
					builder.append(shareContent);
					builder.append(remarkStr);
					shareContent = builder.toString();
				}
				// clipStr gets both the assembled text and the book-id text, and its result is
				// what gets shared.
				shareContent = CommonUtil.clipStr(shareContent, bookIdText);
				CommonUtil.showShareOrRecommendDialog(mContext, list
						.get(position).getContentId(), shareContent, contentName,
						0, false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns true while the hosting list is in edit mode; while it does, row button clicks are
	 * dropped.
	 */
	protected abstract boolean isEditMode();
}
