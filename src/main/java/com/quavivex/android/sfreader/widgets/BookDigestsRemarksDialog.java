/*
 * Shows one digest in a dialog built from its layout in onCreate, prefilled with the passage and
 * its current remark. The three buttons each act on the digest given to the constructor. Only
 * confirm writes anything: saveRemark changes the digest object itself and then stores it, so a
 * caller holding the same object sees the new remark and date. The listeners may be set at any
 * time before a button is pressed, since each click reads them afresh.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.dao.BookDigestsDB;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;

/**
 * Edits the remark of a book digest (a marked passage): shows the passage, lets the user write
 * the remark and stores it with the digest. Confirm tells the close listener true (the caller
 * closes the dialog and refreshes); cancel tells it false and closes; share hands the digest to
 * the share listener.
 */
public class BookDigestsRemarksDialog extends Dialog {

	public interface OnCloseDialogLisenter {
		/** ok: the remark was saved. */
		void onCloseDialog(boolean ok);
	}

	public interface OnDialogShareListener {
		void onShareListener(BookDigests bookDigests);
	}

	private final TextSelectHandler mTextSelectHandler;
	private final BookDigests mBookDigests;
	private OnCloseDialogLisenter mOnCloseDialogLisenter;
	private OnDialogShareListener mOnDialogShareListener;
	private EditText mRemarkEdit;

	public BookDigestsRemarksDialog(Context context, int theme, TextSelectHandler handler, BookDigests digest) {
		super(context, theme);
		mTextSelectHandler = handler;
		mBookDigests = digest;
	}

	public void setOnCloseDialogLisenter(OnCloseDialogLisenter listener) {
		mOnCloseDialogLisenter = listener;
	}

	public void setDialogShareListener(OnDialogShareListener listener) {
		mOnDialogShareListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bookdigests_remarks);
		TextView content = (TextView) findViewById(R.id.remarks_digest_content);
		String text = mBookDigests.getContent();
		// The handler is asked for the passage only when the digest carries no content of its own
		// and a handler was given; otherwise the stored content is shown as is.
		if (mTextSelectHandler != null && (text == null || text.length() == 0)) {
			text = mTextSelectHandler.getData(mBookDigests);
		}
		content.setText(text);
		mRemarkEdit = (EditText) findViewById(R.id.remarks_edit);
		// The editor starts with the remark already saved, so confirming without edits stores it
		// again unchanged apart from the new date.
		mRemarkEdit.setText(mBookDigests.getMsg());
		findViewById(R.id.remarks_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before the listener hears true, so whatever the listener refreshes already
				// finds the stored remark.
				saveRemark(mRemarkEdit.getText().toString());
				if (mOnCloseDialogLisenter != null) {
					mOnCloseDialogLisenter.onCloseDialog(true);
				} else {
					// With no listener to close it, the dialog closes itself.
					dismiss();
				}
			}
		});
		findViewById(R.id.remarks_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCloseDialogLisenter != null) {
					mOnCloseDialogLisenter.onCloseDialog(false);
				}
				// Cancel always closes the dialog here, even when a listener is set, unlike
				// confirm.
				dismiss();
			}
		});
		findViewById(R.id.remarks_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDialogShareListener != null) {
					// Sharing leaves the dialog open and passes the digest without saving the text
					// being edited.
					mOnDialogShareListener.onShareListener(mBookDigests);
				}
			}
		});
	}

	/** Stores the remark with the digest, dated now (the digest lists sort by this date). */
	void saveRemark(String remark) {
		// Trimmed, so a remark of only spaces is stored as an empty string.
		mBookDigests.msg = remark.trim();
		mBookDigests.date = System.currentTimeMillis();
		BookDigestsDB.getInstance(getContext()).saveOrUpdateBookDigest(mBookDigests);
	}
}
