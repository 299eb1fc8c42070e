/*
 * Shows a small centered popup that saves a given bitmap as a JPEG in the DCIM folder; its share
 * entry stays hidden. Tapping an entry dismisses the popup first. Saving then checks external
 * storage, writes the file, asks the media scanner to index it and reports the outcome in a toast.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.util.DateCompareUtil;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.sfreader.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 长按分享保存dialog
 */
public class SaveShareDialog extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private TextView saveTextView;
	private TextView shareTextView;
	private Bitmap bitmap;

	public SaveShareDialog(Activity activity ,Bitmap bitmap ,String shareTitle ,String shareContent ,int sID , int bookID) {
		super(activity.getLayoutInflater().inflate( R.layout.dialog_save_share_img, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mActivity = activity;
		this.bitmap = bitmap ;
		saveTextView = (TextView) getContentView().findViewById(R.id.dialog_save);
		saveTextView.setOnClickListener(this);
		shareTextView = (TextView) getContentView().findViewById(R.id.dialog_share);
		shareTextView.setOnClickListener(this);
		shareTextView.setVisibility(View.GONE);
		// A transparent background, together with being focusable and outside-touchable, lets a
		// touch outside dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// Dismissed before any work, so the popup closes even if saving fails.
		this.dismiss();
		if(v.equals(saveTextView)){
			if(bitmap != null){
				saveImg(bitmap);
			} else {
				ToastUtil.showToastWithStatus(mActivity, R.string.fail_save, false);
			}
		} else if(v.equals(shareTextView)){
			// 分享入口已隐藏，点击不做处理
		}
	}

	public boolean saveImg(Bitmap bitmap){
		// Each failure path shows its own toast and returns false; success returns true after the
		// success toast.
		if (!FileUtil.isSDcardExist()) {
			ToastUtil.showToast(mActivity, R.string.sdcard_no_exist_save_photo);
			return false;
		}
		File localPicFile = FileUtil.getExternalStorageDcimDirectory();
		// mkdir creates only the last folder, so this relies on its parent existing.
		if(!localPicFile.exists()){
			localPicFile.mkdir();
		}
		
		// The file is named after the current date text from DateCompareUtil. A later save that
		// gets the same text overwrites the earlier file.
		String nameString = DateCompareUtil.getCurrentDate();
        File localPhoto = new File(localPicFile, nameString + ".jpg");
        try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(localPhoto));
			// JPEG at quality 80 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			
			String reslut = "file://" + localPhoto.getAbsolutePath();
			Log.d("TYYD", "Save:"+reslut);
			ZQReaderApp.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(reslut)));
		} catch (Exception e) {
			ToastUtil.showToast(mActivity, R.string.fail_save);
			return false;
		}
		ToastUtil.showToast(mActivity, R.string.success_save);
		return true;
	}
	
	public void show(){
		//显示于界面居中
		Window parent = mActivity.getWindow();
		View parentView = parent.getDecorView();
		// Centered over the activity's decor view, with no offset.
		this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
}
