/*
 * Runs the transfer library's web service on the local Wi-Fi network so that a computer can upload
 * books into an upload folder on external storage, and mirrors the upload and delete events in the
 * bookshelf. onCreate points Constants.UPLOAD_DIR at the "sync/" subfolder and builds a
 * WebServiceModule whose callbacks drive a three-state panel through onHttpStatusChange. A file
 * that finishes uploading is added to the bookshelf, and a deleted file is removed with
 * RemoveBookAction; both paths pass through resolveUploadFile first. The service starts only when
 * Wi-Fi is on and has an SSID; otherwise a dialog offers the settings screen or closes the
 * activity. onDestroy stops the module and sets the field to null, which makes the callbacks skip
 * their UI updates.
 */
package com.norsavik.android.sfreader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.transfer.WebServiceModule;
import com.quavivex.android.transfer.util.Constants;
import com.quavivex.android.transfer.util.SaverUtil;

import java.io.File;
import java.io.IOException;

import logic.action.AddOneBookShelfBooksAction;
import logic.action.AddViewPointAction;
import logic.action.RemoveBookAction;

/**
 * 互传功能Activity
 */
public class ZQWifiTransferActivity extends BaseBusinessActivity{
	/**
	 * Base folder for computer uploads; onCreate appends "sync/" and stores the result in the
	 * library's shared Constants.UPLOAD_DIR.
	 */
	private static final String UPLOAD_DIR = Environment.getExternalStorageDirectory() + "/zqsw/upload/";
	private WifiManager mWifi;
	private TextView mTxtWifiSsid;
	private WebServiceModule mWebServiceModule;
	private View mConnectContainerView;
	private View mTransferContainerView;
	private TextView mIpView;
	private View mReadyContainerView;
	private View mUploadingContainerView;
	private ProgressBar mPercentView;
	private TextView mTransferDesView;
	private TextView mTransferResultView;

	/**
	 * The three panel states passed to onHttpStatusChange.
	 */
	private final int INVALID = 1 ;
	private final int CONNECTED = 2 ;
	private final int UPLOADING = 3 ;

	private int mSuccessCount = 0;
	private int mFailCount = 0;
	/**
	 * -1 matches none of the states, so the first onHttpStatusChange(INVALID) call in onCreate is
	 * applied.
	 */
	private int currentStatus = -1 ;
	
	private int recordProgress = -1;//用于去掉重复回调的值
	/**
	 * Set by the first progress callback and cleared only when the service stops; while it is
	 * true, a new connection does not switch the panel back to the ready view.
	 */
	private boolean isTransfering = false;
	
	/**
	 * Path of the last file reported as added; later progress callbacks for the same path are
	 * ignored until an upload error or a deletion clears it.
	 */
	private String recordAddFileName = null;

	private AddOneBookShelfBooksAction<BaseBusinessActivity> addBookShelfBooksAction;
	//删除图书
	private RemoveBookAction<BaseBusinessActivity> removeBookAction;

	private Handler mH = new Handler() ;

	private void onHttpStatusChange(int status){
		// A repeated state returns early, so callbacks can report the same state many times
		// without resetting the views or the counters.
		if(currentStatus == status){
			return ;
		}
		switch (status) {
		case INVALID:
			// Returning to INVALID resets the success and failure counts, so each connection
			// session starts its tally from zero.
			mSuccessCount = 0;
			mFailCount = 0;
			mConnectContainerView.setVisibility(View.VISIBLE);
			mTransferContainerView.setVisibility(View.GONE);
			break;
		case CONNECTED:
			mConnectContainerView.setVisibility(View.GONE);
			mTransferContainerView.setVisibility(View.VISIBLE);
			mReadyContainerView.setVisibility(View.VISIBLE);
			mUploadingContainerView.setVisibility(View.GONE);
			break;
		case UPLOADING:
			mConnectContainerView.setVisibility(View.GONE);
			mTransferContainerView.setVisibility(View.VISIBLE);
			mReadyContainerView.setVisibility(View.GONE);
			mUploadingContainerView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		currentStatus = status ;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() == null){
			finish();
			return;
		}
		setContentView(R.layout.wifi_transfer);
		ZQUtils.buildToolBar(this,getString(R.string.import_from_computer));
		// This static field is shared with the transfer library and is set before the module
		// exists; resolveUploadFile and the delete handler build their paths from it.
		Constants.UPLOAD_DIR = UPLOAD_DIR + "sync/" ;
		SaverUtil.getSingleton(this).setExtraKey("");
		mConnectContainerView = findViewById(R.id.tranfer_bottom_connect);
		mTransferContainerView = findViewById(R.id.tranfer_bottom_ready);
		mReadyContainerView = findViewById(R.id.tranfer_bottom_ready_pre);
		mUploadingContainerView = findViewById(R.id.tranfer_bottom_ready_run);
		mTxtWifiSsid = (TextView) findViewById(R.id.wifi_tv_a_wifi);
		mPercentView = (ProgressBar)findViewById(R.id.transfer_progress);
		mIpView = (TextView)findViewById(R.id.transfer_ipport);
		// The "connecting" text is padded with seven spaces on each side; onServiceStopped sets
		// the same text again.
		String desc = getString(R.string.import_connecting) , ip =  "       " + desc +"       ";
		mIpView.setText(ip);
		mTransferDesView = (TextView)findViewById(R.id.transfer_desc);
		mTransferResultView = (TextView)findViewById(R.id.transfer_res);
		onHttpStatusChange(INVALID);
		mWebServiceModule = new WebServiceModule(this) {
			@Override
			protected void onComputerConnected() {
				//连接上
				if(!isTransfering){
					// These callbacks may arrive after onDestroy has set the field to null; each
					// UI update is guarded by this check.
					if(mWebServiceModule != null){
						onHttpStatusChange(CONNECTED);	
					}
				}
			}
			@Override
			protected void onServiceStarted(String ip) {
				if(mWebServiceModule!=null){
					// Going back to INVALID when the service starts clears any previous counts
					// before the IP address is shown.
					onHttpStatusChange(INVALID);
					mIpView.setText(ip);	
				}
			}

			@Override
			protected void onServiceStopped() {
				if(mWebServiceModule!=null){
					onHttpStatusChange(INVALID);
					String desc = getString(R.string.import_connecting) , ip =  "       " + desc +"       ";
					mIpView.setText(ip);
					isTransfering = false;
				}
			}
			
			@Override
			protected void onFileUpload(String filePath, int percent) {
				isTransfering = true;
				if(mWebServiceModule!=null){
					onHttpStatusChange(UPLOADING);
					if (!TextUtils.isEmpty(filePath) && percent >= 0) {
						// Only strictly rising percentages are shown, so duplicates are dropped:
						// after 40, a later 40 or 35 is ignored.
						if (percent <= recordProgress) {
							return;
						}
						
						// Progress callbacks that arrive for a file already reported as added are
						// ignored, so they cannot overwrite the "finished" text or the 100% bar.
						if (recordAddFileName!=null&&recordAddFileName.equals(filePath)) {
							return;
						}
						recordProgress = percent;
						
						mTransferDesView.setText(getResources().getString(R.string.transfer_ing, filePath));
						mPercentView.setProgress(percent);
					}
				}
			}
			
			@Override
			public void onFileAdded(String filePath) {

				AddViewPointAction.start("contentShelfWifiTransfer");
				recordAddFileName = filePath;
				// Resetting to -1 lets the next file's first callback, even 0, pass the percentage
				// check.
				recordProgress = -1;
				if(mWebServiceModule!=null){
					mSuccessCount++;
					mPercentView.setProgress(100);
					mTransferDesView.setText(getResources().getString(R.string.transfer_end, filePath));
					// The result line shows the total (successes plus failures) and the failure
					// count.
					mTransferResultView.setText(getResources().getString(
							R.string.transfer_res, mSuccessCount+mFailCount, mFailCount));
				}
				// Only a path that resolves inside the upload folder is passed to the bookshelf
				// action; otherwise the callback ends after the UI update.
				File file = resolveUploadFile(filePath);
				if (file == null) {
					return;
				}
				
				addBookShelfBooksAction.start(file,ZQWifiTransferActivity.this);

			}

			@Override
			public void onFileDeleted(String filePath) {
				recordAddFileName = null;
				Toast toast = Toast.makeText(ZQWifiTransferActivity.this.getApplicationContext(), "删除文件 " + filePath, Toast.LENGTH_LONG);
				toast.show();

				if (resolveUploadFile(filePath) == null) {
					return;
				}
				Bundle bundle = new Bundle();
				// The book id is the upload folder joined with the raw relative path, the same
				// form the add path uses before canonicalization.
				bundle.putString("bookid", Constants.UPLOAD_DIR + filePath);
				
				removeBookAction.start(bundle);
			}
			
			
			@Override
			protected void onFileUploadError(final String filePath,String error) {
				// After an error both dedupe markers are reset so that a retried or next file is
				// reported from the start.
				recordProgress = -1;
				recordAddFileName = null;
				if(mWebServiceModule != null){
					mFailCount++;
					mPercentView.setProgress(0);
					mTransferDesView.setText(getResources().getString(R.string.transfer_error, filePath));
					mTransferResultView.setText(getResources().getString(
							R.string.transfer_res, mSuccessCount+mFailCount, mFailCount));
				}
			}
		};

		mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean isWifiEnable = true ;
		if(!mWifi.isWifiEnabled()){
			isWifiEnable = false ;
			// If Wi-Fi is off and there is also no SSID, both this dialog and the one below are
			// shown; each offers the settings screen or closes the activity.
			DialogUtil.showAlertDialog(this,
					getString(R.string.alert_dialog_common_title),
					getString(R.string.import_no_wifi_tip),
					R.string.wifi_settings,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openWifiSettings();
						}
					},
					R.string.btn_text_i_see , new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});

		}

		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		if(wifiInfo==null || TextUtils.isEmpty(wifiInfo.getSSID())){
			isWifiEnable = false ;
			DialogUtil.showAlertDialog(this,
					getString(R.string.alert_dialog_common_title),
					getString(R.string.import_no_wifi_connection_tip),
					R.string.wifi_settings,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openWifiSettings();
						}
					},
					R.string.btn_text_i_see , new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
		// The web service is started only when both checks passed, so wifiInfo is non-null here.
		if(isWifiEnable){
			mWebServiceModule.onCreate(savedInstanceState);
			String wifiName = wifiInfo.getSSID();
			mTxtWifiSsid.setText("此时的WIFI:" + wifiName);
		}
		
		
		addBookShelfBooksAction = new AddOneBookShelfBooksAction<BaseBusinessActivity>(this);
		
		// The remove action is built with the main activity and this activity's handler.
		removeBookAction = new RemoveBookAction<BaseBusinessActivity>(ZQUtils.getMainActivity(), mH);//删除接口
	}
	
	/**
	 * 返回上传目录下的文件，不在该目录内时返回null
	 */
	private static File resolveUploadFile(String filePath) {
		// Both paths are made canonical before comparing, so "." and ".." segments are resolved
		// first. With UPLOAD_DIR ".../upload/sync/", "a.txt" resolves inside and is returned,
		// while "../a.txt" resolves to ".../upload/a.txt" and gives null.
		File base = new File(Constants.UPLOAD_DIR);
		File file = new File(Constants.UPLOAD_DIR + filePath);
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Appending the separator rejects the folder itself and sibling folders whose names
			// only start with the same text, e.g. ".../sync2/".
			if (path.startsWith(basePath + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			// A failure to resolve either path falls through to null, the same result as a path
			// outside the folder.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 打开Wifi设置
	 */
	private void openWifiSettings(){
		// API level 11 and above opens the general settings screen; older levels open the wireless
		// settings. Either way this activity then closes.
		if(Build.VERSION.SDK_INT > 10){
			// 3.0以上打开设置界面
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// The module is stopped and the field set to null before super.onDestroy, so any callback
		// that arrives later skips its UI updates.
		mWebServiceModule.onDestroy();
		mWebServiceModule = null ;
		super.onDestroy();
	}

}
