/*
 * Launch entry point that forwards to the real UI and then finishes itself. It initialises
 * QASNetStat, copies the incoming extras into a new Intent and records any book details from a
 * data URI. It then opens ZQMainActivity when ZQUtils.getMainActivity() is non-null, and
 * ZQSplashActivity otherwise.
 */
package com.norsavik.android.sfreader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.splash.ZQSplashActivity;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.quavivex.android.sfreader.util.QASNetStat;
import com.brarovan.httpsdk.bean.ZQBookInfo;

public class MainActivity extends BaseBusinessActivity{
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		QASNetStat.getInstance().init(this, (short) 3, 0);
		Intent mIntent = new Intent();
		mIntent.putExtras(getIntent());
		
		tryToDetectQrcodeBookInfo(getIntent());
		if(ZQUtils.getMainActivity()!=null){
			mIntent.setClass(this, ZQMainActivity.class);
		}else{
			mIntent.setClass(this, ZQSplashActivity.class);	
		}
		startActivity(mIntent);
		finish();
	}
	
	
	
	protected void tryToDetectQrcodeBookInfo(Intent intent){
		Uri uri = intent.getData();
		// The stored book info is cleared first, so a launch without a URI, or with a bad one,
		// never leaves an older value behind.
		ZQUtils.setQrcodeBookInfo(null);
		if(uri!=null){
			ZQBookInfo bookInfo = new ZQBookInfo();
			bookInfo.bookId= uri.getQueryParameter("bookid");
			bookInfo.name  = uri.getQueryParameter("bookname");
			try {
				// Integer.parseInt throws NumberFormatException for both a missing and a
				// non-numeric bookType2. The early return then leaves the stored info null, even
				// if bookid and bookname were present.
				bookInfo.bookType2= Integer.parseInt(uri.getQueryParameter("bookType2"));
			} catch (NumberFormatException e) {
				return;
			}
			ZQUtils.setQrcodeBookInfo(bookInfo);
		}
	}
}
