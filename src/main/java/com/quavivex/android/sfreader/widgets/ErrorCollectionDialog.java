/*
 * Lets the user report an error in selected book text: it shows the selected excerpt, takes a
 * description of the error, and submits both with the book and chapter names through HttpLoader.
 * onCreate settles which digest to use and fills the excerpt from the text-select handler. initUI
 * then wires the submit and cancel buttons and the watcher that enables submit only for non-empty
 * input. Cancel and a successful submission only call closeDialog, which passes true to the
 * listener given to setOnCloseDialogLisenter and does nothing when none is set.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.text.AbsTextSelectHandler;
import com.pelrotra.sfreader.http.SubmitUserCorrect;
import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpLoader;
import com.pelrotra.sfreader.utils.UmengUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 纠错
 */
public class ErrorCollectionDialog extends AlertDialog {
	
	public static final int LAYOUT_MARGIN = 5;
	private Activity mContext;
	private AbsTextSelectHandler mTextSelectHandler;
	private BookDigests mBookDigests;
	private EditText mTxtErrorEdit;
	private View contentView;
	private BookDigestsRemarksDialog.OnCloseDialogLisenter mOnCloseDialogLisenter;
	
	public ErrorCollectionDialog(Activity context, AbsTextSelectHandler handler) {
		super(context);
		this.mContext = context;
		this.mTextSelectHandler = handler;
	}
	
	public ErrorCollectionDialog(Activity context, AbsTextSelectHandler handler, BookDigests digest) {
		super(context);
		this.mContext = context;
		this.mTextSelectHandler = handler;
		this.mBookDigests=digest;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		contentView = inflater.inflate(R.layout.dialog_error_collection, null);
		setContentLayout(contentView);
		mTxtErrorEdit=(EditText)contentView.findViewById(R.id.error_info_edit);
		EditText digestWrite=(EditText)contentView.findViewById(R.id.digests_content);
		// When no digest was passed in, the handler supplies the current one, so
		// mTextSelectHandler must be non-null here.
		if(mBookDigests==null){
			mBookDigests=mTextSelectHandler.getCurrentBookDigests();
		}
		// The content is replaced from the handler even for a passed-in digest, so the excerpt
		// shown and submitted is the handler's text for that digest.
		mBookDigests.setContent(mTextSelectHandler.getData(mBookDigests));
		digestWrite.setText(mBookDigests.getContent());
		initUI();
	}
	
	private void initUI(){
		setButton(R.string.btn_text_submit_countdown,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests on a non-ctwap client get the login dialog instead of a submission; its
				// callback is empty, so submit has to be pressed again after logging in.
				if (!ClientInfoUtil.isClientCtwap(mContext) && ClientInfoUtil.isGuest()) {
					Runnable onSelect = new Runnable() {
						@Override
						public void run() {
						}
					};
					CommonUtil.showUserLoginDialog(mContext, onSelect);
					return;
				}
				if (mBookDigests != null) {
					UmengUtil.onEvent(mContext, "TextSelectorMenu_Error");
					// Both texts are filtered before sending; success notifies the close listener,
					// while an error only shows a toast and leaves the dialog open.
					HttpLoader.getInstance().submit(new SubmitUserCorrect(mBookDigests.getContentName(), mBookDigests.getChaptersName(), filterStringChars(mBookDigests.getContent()), filterStringChars(mTxtErrorEdit.getText().toString())) {
						@Override
						protected void onError(BasicInfo result) {
							ToastUtil.showLongToast(mContext, R.string.submit_error_error);
						}
						@Override
						protected void onSuccess(BasicInfo result) {
							ToastUtil.showLongToast(mContext, R.string.submit_error_success);
							closeDialog(true);
						}
					});
				}
			}
		}, R.string.btn_text_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog(true);
			}
		});
		// Submit starts disabled, and the watcher below enables it only while the error field
		// holds at least one character.
		setOkButtonEnabled(false);
		mTxtErrorEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					setOkButtonEnabled(true);
				}else{
					setOkButtonEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}
	/**
	 * 设置关闭对话框的监听器
	 */
	public void setOnCloseDialogLisenter(
			BookDigestsRemarksDialog.OnCloseDialogLisenter onCloseDialogLisenter) {
		this.mOnCloseDialogLisenter = onCloseDialogLisenter;
	}

	private void closeDialog(boolean cancel) {
		if (mOnCloseDialogLisenter != null) {
			mOnCloseDialogLisenter.onCloseDialog(
					cancel);
		}
	}
	
	private String filterStringChars(String params) {
		// Each character in the class becomes one space, so lengths are kept; for example "a.b【c】"
		// becomes "a b c ".
		String regEx = "[`@#$^&*=|{}\\[\\].<>/@#……&*（）&|{}【】]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(params);
		return m.replaceAll(" ");
	}
}
