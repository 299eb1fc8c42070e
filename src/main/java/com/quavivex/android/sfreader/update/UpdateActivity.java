/*
 * A dialog-style screen that UpdateManager drives through the IUpdateActivity callbacks: it offers
 * an update, shows download progress, reports a failed download and offers to install the
 * downloaded file. onCreate reads whether the check was started by hand and then hands the screen
 * to the manager; finish reports back before closing. The offer and install prompts share a rule
 * kept in preferences: for an optional update on an automatic check, a stored day of year equal to
 * today closes the screen unseen, and a per-version skip count decides when that postponement
 * resets. Each callback replaces the whole content view, so views looked up earlier belong only to
 * the screen that set them.
 */
package com.quavivex.android.sfreader.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.AbsContextActivity;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.update.IUpdateActivity;
import com.quavivex.android.update.UpdateInfo;
import com.quavivex.android.update.UpdateManager;

import java.util.Calendar;

/**
 * 描述 : 更新弹出页面
 */
public class UpdateActivity extends AbsContextActivity implements IUpdateActivity {
	
	/**手动更新标志*/
	public static final String TAG_MANUALLY_UPDATE = "manually_update";
	
	private ProgressBar progressBar;
	private TextView progressTv;
	/**是否手动更新*/
	private boolean mManuallyUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null) {
			// Defaults to false, an automatic check, when the extra is missing; a manual check
			// always shows the offer and install prompts, even if they were postponed today.
			mManuallyUpdate = intent.getBooleanExtra(TAG_MANUALLY_UPDATE, false);
		}
		setGravity(getDefaultGravity());
		// mManuallyUpdate is read before this call because the show callbacks check it.
		UpdateManager.getInstance().dispatchActivityCreate(this);
	}
	
	public void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}
	
	private int getDefaultGravity() {
		return Gravity.BOTTOM;
	}
	
	@Override
	public void finish() {
		// Tells the manager before closing, also when a show callback closes the screen early.
		UpdateManager.getInstance().dispatchActivityFinish(this);
		super.finish();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onShowUpdateInfo(final UpdateInfo updateInfo, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
		final PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(UpdateActivity.this);
        // Day of year only, 1 to 366, compared with the stored day, where 0 means not postponed;
        // if the user chose later on day 45, another automatic check for an optional update on day
        // 45 closes the screen without showing anything.
        final int date = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		boolean shoutShow = false;
        if(date == preferencesUtil.getShowUpdateDate() && !mManuallyUpdate && !updateInfo.isMustUpdate()) {
        	shoutShow = false;
        } else {
        	shoutShow = true;
        }
		if(shoutShow) {
			setContentView(R.layout.dialog_update);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			TextView updateSize = (TextView) findViewById(R.id.update_size);
			// A size of 0 or less counts as unknown, and the size line is hidden.
			if(updateInfo.getUpdateSize() > 0) {
				updateSize.setText(getString(R.string.check_client_update_size, Formatter.formatFileSize(UpdateActivity.this, updateInfo.getUpdateSize())));
			} else {
				updateSize.setVisibility(View.GONE);
			}
			((TextView)findViewById(R.id.update_version)).setText(getString(R.string.check_client_update_version_tip, AppUpdate.getVersion(updateInfo.getUpdateVersion())));
			TextView updateMessage = (TextView) findViewById(R.id.update_message);
			updateMessage.setText(updateInfo.getUpdateMessage());
			// Lets a long update message scroll inside its TextView.
			updateMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
			Button update_now = (Button) findViewById(R.id.dialog_update_now);
			Button update_later = (Button) findViewById(R.id.dialog_update_later);
			
			update_now.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(confirmListener != null) {
						confirmListener.onClick(v);
					}
					// For an optional update, accepting clears the show-again flag; a forced
					// update leaves the stored values alone.
					if(!updateInfo.isMustUpdate()) {
						preferencesUtil.setShowUpdateAgain("", false);
					}
				}
			});
			// A forced update gets no later button, so accepting is the only choice offered.
			if(updateInfo.isMustUpdate()) {
				update_later.setVisibility(View.GONE);
			} else {
				update_later.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(cancelListener != null) {
							cancelListener.onClick(v);
						}
						if(!updateInfo.isMustUpdate()) {
							// Example for an automatic check with a stored count of 3: it drops to
							// 2, which is above 0, so the flag is set for this version, 2 is
							// stored and today is saved, which hides the prompt until the day of
							// year changes. At a count of 1 it drops to 0, so the count resets to
							// 7, the day to 0 and the flag is cleared. A manual check never
							// decrements.
							int showCount = preferencesUtil.getShowUpdateSkipCount(updateInfo.getUpdateVersion());
							if(!mManuallyUpdate) {
								showCount --;
							}
							if(showCount > 0) {
								preferencesUtil.setShowUpdateAgain(updateInfo.getUpdateVersion(), true);
								preferencesUtil.setShowUpdateSkipCount(updateInfo.getUpdateVersion(), showCount);
								preferencesUtil.setShowUpdateDate(date);
							} else {
								preferencesUtil.setShowUpdateAgain("", false);
								preferencesUtil.setShowUpdateSkipCount(updateInfo.getUpdateVersion(), 7);
								preferencesUtil.setShowUpdateDate(0);
							}
						}
					}
				});
			}
		} else {
			// Postponed for today, so the screen closes at once and finish reports this to the
			// manager.
			finish();
		}
	}

	@Override
	public void onShowInstallUpdate(final UpdateInfo updateInfo, 
			final View.OnClickListener confirmListener, 
			final View.OnClickListener cancelListener,
			boolean fileAvailable) {
		final PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(UpdateActivity.this);
        final int date = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		boolean shoutShow = false;
        // Same postponement test as the offer screen.
        if(date == preferencesUtil.getShowUpdateDate() && !mManuallyUpdate && !updateInfo.isMustUpdate()) {
        	shoutShow = false;
        } else {
        	shoutShow = true;
        }
		if(shoutShow) {
			// Reuses the download layout with its progress bar and text hidden; the cancel button
			// becomes the install action and the back button the deferral.
			setContentView(R.layout.update_waitting);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			findViewById(R.id.update_pb).setVisibility(View.GONE);
			findViewById(R.id.update_tv).setVisibility(View.GONE);
			((TextView)findViewById(R.id.update_client_tip)).setText(R.string.update_download_succeed_tip);
			Button update_later = (Button) findViewById(R.id.update_cancel_btn);
			update_later.setText(R.string.update_download_now_install);
			update_later.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(confirmListener != null) {
						confirmListener.onClick(v);
					}
					if(!updateInfo.isMustUpdate()) {
						preferencesUtil.setShowUpdateAgain("", false);
					}
				}
			});
			Button update_now = (Button) findViewById(R.id.update_back_btn);
			
			// The deferral button is hidden for a forced update but, unlike on the offer screen,
			// still gets its listener.
			if(updateInfo.isMustUpdate()) {
				update_now.setVisibility(View.GONE);
			} else {
				update_now.setVisibility(View.VISIBLE);
			}
			update_now.setText(R.string.update_download_back_install);
			update_now.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(cancelListener != null) {
						cancelListener.onClick(v);
					}
					if(!updateInfo.isMustUpdate()) {
						int showCount = preferencesUtil.getShowUpdateSkipCount(updateInfo.getUpdateVersion());
						if(!mManuallyUpdate) {
							showCount --;
						}
						// Same countdown as the offer screen, but the flag values are the other
						// way round: while the count stays above 0 the flag is cleared, and when
						// it runs out the flag is set for this version and the count resets to 7.
						if(showCount > 0) {
							preferencesUtil.setShowUpdateAgain("", false);
							preferencesUtil.setShowUpdateSkipCount(updateInfo.getUpdateVersion(), showCount);
							preferencesUtil.setShowUpdateDate(date);
						} else {
							String updateVersion = updateInfo.getUpdateVersion();
							preferencesUtil.setShowUpdateAgain(updateVersion, true);
							preferencesUtil.setShowUpdateSkipCount(updateInfo.getUpdateVersion(), 7);
							preferencesUtil.setShowUpdateDate(0);
						}
					}
				}
			});
		} else {
			finish();
		}
	}

	@Override
	public void onShowUpdateDownlaodInfo(UpdateInfo updateInfo, 
			View.OnClickListener backListener, 
			View.OnClickListener cancelListener, 
			long downloadSize, 
			long totalSize) {
		// Sets up the progress layout and fills it once with the starting sizes; later updates
		// arrive through onUpdateProgressBar, which relies on the progressBar and progressTv found
		// here.
		setContentView(R.layout.update_waitting);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		progressBar = (ProgressBar) findViewById(R.id.update_pb);
		progressTv = (TextView) findViewById(R.id.update_tv);
		onUpdateProgressBar(updateInfo, (int)downloadSize, (int)totalSize);
		// A forced update hides both buttons and their divider, so the screen offers no way to
		// leave the download.
		if(updateInfo.isMustUpdate()) {
			findViewById(R.id.update_cancel_btn).setVisibility(View.GONE);
			findViewById(R.id.update_back_btn).setVisibility(View.GONE);
			findViewById(R.id.update_waitting_btn_divider).setVisibility(View.GONE);
		} else {
			findViewById(R.id.update_cancel_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.update_back_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.update_waitting_btn_divider).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.update_cancel_btn).setOnClickListener(cancelListener);
		findViewById(R.id.update_back_btn).setOnClickListener(backListener);
	}

	@Override
	public void onUpdateProgressBar(UpdateInfo updateInfo, long downloadSize, long totalSize) {
		// Does nothing before a download screen has looked up these views, or when either size is
		// negative.
		if (downloadSize < 0 || totalSize < 0 || progressBar == null || progressTv == null) {
			return;
		}
		if (totalSize > 0) {
			// Multiplies before dividing so the integer result does not truncate to 0: 3,000,000 ×
			// 100 / 12,000,000 = 25.
			int progress = (int) (downloadSize * 100 / totalSize);
			if (progressBar != null) {
				progressBar.setProgress(progress);
			}
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		if (progressTv != null) {
			// The text shows the downloaded size, plus "/" and the total when the total is known.
			StringBuilder builder = new StringBuilder();
			builder.append(Formatter.formatFileSize(UpdateActivity.this, downloadSize));
			if (totalSize > 0) {
				builder.append("/");
				builder.append(Formatter.formatFileSize(UpdateActivity.this, totalSize));
			}
			progressTv.setText(builder);
		}
	}

	@Override
	public void onShowDownloadFail(final UpdateInfo updateInfo,final View.OnClickListener cancelListener,final View.OnClickListener backListener) {
		// Reuses the download layout with progress hidden, relabels both buttons and wires them
		// straight to the manager's listeners; the back button is hidden for a forced update.
		setContentView(R.layout.update_waitting);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		findViewById(R.id.update_pb).setVisibility(View.GONE);
		findViewById(R.id.update_tv).setVisibility(View.GONE);
		((TextView)findViewById(R.id.update_client_tip)).setText(R.string.update_download_fail_tip);
		Button update_later = (Button) findViewById(R.id.update_cancel_btn);
		update_later.setText(R.string.update_download_now_redownload);
		update_later.setOnClickListener(cancelListener);
		Button update_now = (Button) findViewById(R.id.update_back_btn);
		if(updateInfo.isMustUpdate()) {
			update_now.setVisibility(View.GONE);
		} else {
			update_now.setVisibility(View.VISIBLE);
		}
		update_now.setText(R.string.update_download_back_redownload);
		update_now.setOnClickListener(backListener);
	}

}
