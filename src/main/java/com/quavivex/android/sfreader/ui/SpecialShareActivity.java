/*
 * Shows the text passed in EXTRA_TEXT in an editable box and, on confirm, passes the edited text
 * to the system share chooser as a plain-text ACTION_SEND intent, then closes the screen. Once a
 * text watcher is attached on the box's first focus change, the confirm button is enabled only
 * while the box holds text. Token and session values are read from the WeiboTokenManagement
 * singleton when the view is built. A static bitmap slot is filled by startSharePicConfirmActivity
 * and cleared when any instance is destroyed.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.WeiboTokenManagement;

import java.util.HashMap;
import java.util.List;

/**
 * 分享
 */
public class SpecialShareActivity extends BaseActivity {

	private Activity this_;
	private WeiboTokenManagement mPreferencesUtil;
	
	
	private String sinaToken;
	private String qqToken;
	private String qqTokenSecret;
	private String renrenSessionKey;
	private String renrenSessionSecret;
	
	List<HashMap<String, Object>> weiboInfoList;
	
	private View specialShareView;
	private EditText shareET;
	private Button shareBT;
	
	private Dialog waittingDialog;
	
	private String mShareContent;
	private String mShareTitle;
	
	private String mShareContentId;// 分享内容Id
	private int mShareContentType;// 分享内容Type
	private int mShareAppType;// 第三方业务类型
	
	/**
	 * Static, so one bitmap is shared by all instances; onDestroy sets it back to null.
	 */
	private static Bitmap mStaticBitmap;
	
	public static void startSharePicConfirmActivity(Bitmap bitmap ){
		mStaticBitmap = bitmap;
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// this_ must be set here because the dialog helpers call isFinishing on it.
		this_ = this;
		specialShareView = View.inflate(this_, R.layout.special_share_activity_lay, null);
		// Must come before initParams, which reads every token through mPreferencesUtil and would
		// hit a null reference otherwise.
		mPreferencesUtil = WeiboTokenManagement.getInstance();
		//初始化部分参数
		initParams();
		
		shareBT = (Button) specialShareView.findViewById(R.id.share_confirm_btn);
		shareET = (EditText) specialShareView.findViewById(R.id.share_confirm_edit);
		shareBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWeibo(mShareAppType);
			}
		});
		shareET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Removing before adding keeps exactly one watcher attached however often focus
				// changes, so setConfirmEnable runs once per edit.
				shareET.removeTextChangedListener(editTextWatcher);
				shareET.addTextChangedListener(editTextWatcher);
			}
		});
		// No watcher is attached yet, so this initial text does not change the button state.
		shareET.setText(mShareContent);
		int textLength = shareET.getText().length();
		// Places the cursor after the last character; for a 12-character text the selection index
		// is 12.
		shareET.setSelection(textLength);
		shareET.clearFocus();
		return specialShareView;
	}
	
	/**
	 * 初始化参数
	 */
	private void initParams(){
		sinaToken = mPreferencesUtil.getSinaWeiboToken();
		qqToken = mPreferencesUtil.getQQWeiboToken();
		qqTokenSecret = mPreferencesUtil.getQQWeiboTokenSecret();
		renrenSessionKey = mPreferencesUtil.getRenrenSessionKey();
		renrenSessionSecret = mPreferencesUtil.getRenrenSessionSecre();
		mShareTitle = getString(R.string.btn_text_share);
		// Null when the starting intent has no EXTRA_TEXT, which leaves the box empty.
		mShareContent = getIntent().getStringExtra(Intent.EXTRA_TEXT);
	}
	
	@Override
	protected String getContentTitle() {
		return mShareTitle;
	}
	
	private TextWatcher editTextWatcher = new TextWatcher(){
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setConfirmEnable();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
		
	};
	
	private void setConfirmEnable() {
		String compContent = shareET.getText().toString();
		// isEmpty is true for null or zero length; text made only of spaces still counts as
		// present and enables the button.
		if ( TextUtils.isEmpty(compContent)) {
			shareBT.setEnabled(false);
		} else {
			shareBT.setEnabled(true);
		}
	}
	
	private void dismissWaittingDialog(){
		// Resetting to null after dismissing lets showWaittingDialog build a fresh dialog next
		// time.
		if(waittingDialog != null && !this_.isFinishing()){
			waittingDialog.dismiss();
			waittingDialog = null;
		}
	}
	
	private void showWaittingDialog(){
		// The null check allows at most one waiting dialog at a time.
		if(waittingDialog == null && !this_.isFinishing()){
			waittingDialog = CommonUtil.getWaittingDialog(this_);
			waittingDialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mStaticBitmap != null){
			mStaticBitmap = null;
		}
	}
	
	private void shareWeibo(int apiType) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Sends whatever is in the box now, including the user's edits, not the original extra.
		intent.putExtra(Intent.EXTRA_TEXT, shareET.getText().toString());
		startActivity(Intent.createChooser(intent, mShareTitle));
		// Finishing right after starting the chooser means returning from it does not come back to
		// this screen.
		finish();
	}
	
	private void closeDialogMessage(	List<HashMap<String, Object>> weiboInfoList) {
	}

}
