/*
 * Settings screen that inflates a settings layout, sets its toggles, check boxes, pay-mode spinner
 * and language labels from PreferencesUtil, and writes each change back as the user acts. Clicks
 * go through one shared clickListener that dispatches on view id, while check box state changes go
 * through onCheckedChanged. The reset confirmation reloads the preferences after reset and
 * re-syncs the controls, language, theme and time labels. Cache size is measured on a background
 * thread and posted to the UI thread, and a successful cache clear measures it again. When started
 * from the remind dialog, the activity opens the auto night-mode dialog by itself after a short
 * delay.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.theme.Theme;
import com.quavivex.android.sfreader.theme.ThemeController;
import com.quavivex.android.sfreader.update.AppUpdate;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;
import com.quavivex.android.sfreader.util.ClearCacheUtil;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.DimensionsUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.TimeUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.widget.ReaderToggleButton;
import com.pelrotra.sfreader.analysis.UserCenterAnalysts;

import java.util.Locale;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Alias of this, used inside the anonymous listeners and threads where this would mean the
	 * inner class.
	 */
	private SettingActivity activity = this;

	/**
	 * Loaded from preferences only during reset and flipped on each help_tip_btn click, then
	 * written back.
	 */
	private boolean isHelpTip;
	private PreferencesUtil preferencesUtil;
	private Spinner payModeViewSp;
	
	public static final String EXTRA_FROM_WHERE = "EXTRA_FROM_WHERE"; // 显示值：10：自动夜间模式，11：个人信息
    public static final int FROM_REMIND_DIALOG = 10;
    public static final int FROM_PERSONALINFO_ACTIVITY = 11;

	public static final String EXTRA_SERVICE_AGREEMENT_FORM_SETTING = "form_setting"; // 来自设置的服务协议

	private View netSettingLay;
	/**
	 * Bound to the main looper so posted runnables run on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private View settingView;

	/**
	 * Cached copy of the voice preference; each voice_btn click flips it and saves it, so it must
	 * match the stored value, which is why reset reloads it.
	 */
	private boolean isVoice;
	private Theme theme;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Kept in a field because every later view lookup, including those from listeners and
		// background threads, goes through settingView.
		settingView = LayoutInflater.from(this).inflate(R.layout.book_menu, null);
		initView();
		return settingView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to FROM_PERSONALINFO_ACTIVITY, so an intent without the extra never triggers
		// the automatic click.
		int intExtra = getIntent().getIntExtra(EXTRA_FROM_WHERE, FROM_PERSONALINFO_ACTIVITY);
		if(intExtra == FROM_REMIND_DIALOG){
		    // The click is posted with a 150 ms delay instead of run inline, so it happens after
		    // onCreate returns; performClick goes through clickListener and shows
		    // AutoSetNightDialog.
		    mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    settingView.findViewById(R.id.settings_auto_day_night_tv).performClick();
                }
            }, 150);
		}
	}

	@Override
	protected void onResume() {
	    // Reread on each resume so the label shows the delay after returning from the eye-exercise
	    // screen that clickListener starts.
	    updateEyeExerciseTV();
		super.onResume();
	}

	@Override
	protected void initVar() {
		super.initVar();
		preferencesUtil = PreferencesUtil.getInstance(this);
		boolean traditionalChinese = ChangeLanguageUtil.isTraditionalChinese(preferencesUtil.getSettingLanguage());
		// Position 0 is simplified and 1 is traditional Chinese; switchLanguage compares against
		// this value to skip re-selecting the current language.
		languageSelectPosition = traditionalChinese ? 1 : 0;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.setting_Str);
	}

	/**
	 * Reads preferencesUtil, so initVar must have run before newContentView calls this.
	 */
	private void initView() {
		settingView.findViewById(R.id.reset_tv).setOnClickListener(clickListener);
		settingView.findViewById(R.id.buy_and_download_setting_tv).setOnClickListener(clickListener);
		settingView.findViewById(R.id.message_prompt_tv).setOnClickListener(clickListener);
		settingView.findViewById(R.id.auto_buy_tv).setOnClickListener(clickListener);
		settingView.findViewById(R.id.check_version).setOnClickListener(clickListener);
		mLanguageSimple = (TextView) settingView.findViewById(R.id.chinese_simple);
		mLanguageTraditional = (TextView) settingView.findViewById(R.id.chinese_traditional);
		mLanguageSimple.setOnClickListener(clickListener);
		mLanguageTraditional.setOnClickListener(clickListener);
		settingView.findViewById(R.id.settings_eye_exercise_tv).setOnClickListener(clickListener);
		settingView.findViewById(R.id.settings_auto_day_night_tv).setOnClickListener(clickListener);
        settingView.findViewById(R.id.bookshelf_gravity_switch).setOnClickListener(clickListener);
		
		eyeExerciseDelayTimeTV = (TextView) settingView.findViewById(R.id.settings_eye_exercise_time_tv);
		autoSetNightTimeTV = (TextView) settingView.findViewById(R.id.settings_auto_day_night_time_tv);
		updateAutoSetNightTV();
		
		netSettingLay = settingView.findViewById(R.id.net_site_change_btn);
		netSettingLay.setOnClickListener(clickListener);
		netSettingLay.setVisibility(View.GONE);

        // The voice toggle uses the click listener rather than a checked listener, so its saved
        // state comes from flipping isVoice, not from the button.
        ReaderToggleButton sb = (ReaderToggleButton) settingView.findViewById(R.id.voice_btn);
		sb.setOnClickListener(clickListener);
		isVoice = preferencesUtil.isVocie();
		if (isVoice) {
			sb.setChecked(true);
		} else {
			sb.setChecked(false);
		}

		CheckBox buyAndDownloadCb = (CheckBox) settingView.findViewById(R.id.buy_and_download_btn);
		buyAndDownloadCb.setOnCheckedChangeListener(this);
		buyAndDownloadCb.setChecked(preferencesUtil.isBuyAndDownload());

		// No checked listener is set here; clicks on this switch are handled in clickListener,
		// which derives the new value from the stored preference.
		ReaderToggleButton gravitySwitchBtn = (ReaderToggleButton) settingView.findViewById(R.id.bookshelf_gravity_switch);
		gravitySwitchBtn.setChecked(preferencesUtil.isGravityGridEnabled());

		CheckBox sysMsgCB = (CheckBox) settingView.findViewById(R.id.sys_msg_btn);
		sysMsgCB.setOnCheckedChangeListener(this);
		sysMsgCB.setChecked(preferencesUtil.isSysMsg());

		CheckBox autoBuyCb = (CheckBox) settingView.findViewById(R.id.auto_buy_btn);
		autoBuyCb.setOnCheckedChangeListener(this);
		autoBuyCb.setChecked(preferencesUtil.isAutoBuy());

		// 显示及处理支付方式选项
		payModeViewSp = (Spinner)settingView.findViewById(R.id.pay_mode_view_sp);
		// On non-ctwap clients the spinner is locked at position 1 without changing the saved pay
		// mode; the selection listener below also ignores non-ctwap clients, so this forced choice
		// is never persisted.
		if (!ClientInfoUtil.isClientCtwap(this)) {
			CommonUtil.outFileLog("BookMenuView Set pay mode READ_POINT_PAY");
			payModeViewSp.setEnabled(false);
			payModeViewSp.setSelection(1);
		} else {
			CommonUtil.outFileLog("BookMenuView Set pay mode: " + Integer.toString(preferencesUtil.getPayMode()));
			payModeViewSp.setSelection(preferencesUtil.getPayMode());
		}
		payModeViewSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 保存支付方式
				if (ClientInfoUtil.isClientCtwap(activity)) {
					preferencesUtil.setPayMode(position);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 切换语言
		boolean isTraditionalChinese = ChangeLanguageUtil.isTraditionalChinese(preferencesUtil.getSettingLanguage());
		// Highlights the label that matches the stored language: 1 for traditional, 0 for
		// simplified.
		switchText(isTraditionalChinese ? 1 : 0);
		// 显示缓存大小
		calculateCacheSize();
		// Flow: confirm dialog, then a worker thread clears BOOKS_TEMP_IMAGE; only on success is
		// the size measured again (on yet another thread) and a toast shown on the UI thread. A
		// failed clear gives no feedback.
		settingView.findViewById(R.id.clear_cache_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 在后台线程清理缓存
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (ClearCacheUtil.clearCache(Constants.BOOKS_TEMP_IMAGE)) {
									calculateCacheSize();
									runOnUiThread(new Runnable() {
										public void run() {
											ToastUtil.showToastWithStatus(activity, R.string.clear_cache_success_tip, true);
										}
									});
								}
							}
						}).start();
					}
				};
				DialogUtil.showAlertDialog(activity, getString(R.string.clear_cache),
						getString(R.string.menu_clear_cache_tip), R.string.btn_text_confirm,
						confirmOnClickListener, R.string.btn_text_cancel, null);
			}
		});
	}

	private TextView mLanguageSimple;
	private TextView mLanguageTraditional;
	private int languageSelectPosition;
	private TextView eyeExerciseDelayTimeTV;
	private TextView autoSetNightTimeTV;

	/**
	 * 切换语言显示
	 */
	private void switchText(int index) {
		// Padding is set again at the end because setting a background drawable can replace a
		// view's padding with the drawable's own.
		int paddingPlus = DimensionsUtil.DIPToPX(5);
		int top = DimensionsUtil.DIPToPX(2);
		int bottom = DimensionsUtil.DIPToPX(2);
		if (index == 0) {
			mLanguageSimple.setBackgroundResource(R.drawable.blue_border);
			mLanguageTraditional.setBackgroundResource(R.drawable.normal_border);
			
			mLanguageSimple.setTextColor(getMyColor(R.color.fragment_level_color));
			mLanguageTraditional.setTextColor(getMyColor(R.color.color_404040));
		} else {
			mLanguageSimple.setBackgroundResource(R.drawable.normal_border);
			mLanguageTraditional.setBackgroundResource(R.drawable.blue_border);
			
			mLanguageTraditional.setTextColor(getMyColor(R.color.fragment_level_color));
			mLanguageSimple.setTextColor(getMyColor(R.color.color_404040));
		}
		mLanguageSimple.setPadding(paddingPlus, top, paddingPlus, bottom);
		mLanguageTraditional.setPadding(paddingPlus, top, paddingPlus, bottom);
	}

	/**
	 * 切换语言
	 */
	private void switchLanguage(int index) {
		// Returning early keeps a tap on the already selected language from reapplying the same
		// locale.
		if (languageSelectPosition == index) {
			return;
		}
		if (index == 0) {
			ChangeLanguageUtil.selectLanguage(Locale.SIMPLIFIED_CHINESE);
		} else {
			ChangeLanguageUtil.selectLanguage(Locale.TRADITIONAL_CHINESE);
		}
		switchText(index);
		// Updated only after the locale and labels change, so the early-return check above stays
		// in step with what is shown.
		languageSelectPosition = index;
	}
	
	/**
	 * 在后台计算缓存的大小并显示
	 */
	private void calculateCacheSize() {
		new Thread() {
			public void run() {
				// Runs off the UI thread; the isFinishing check skips posting a label update once
				// the activity is closing.
				final long fileSize = ClearCacheUtil.getFileSize(Constants.BOOKS_TEMP_IMAGE);
				if (!isFinishing()) {
					final String fileSizeStr = Formatter.formatFileSize(activity, fileSize);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((TextView) settingView.findViewById(R.id.clear_cache_tv)).setText(fileSizeStr);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Single dispatcher for every clickable view registered in initView and reset; unknown ids
	 * fall through to default and do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.net_site_change_btn:
				NetSiteSettingActivity.openNetSiteSettingActivity(activity);
				break;
			case R.id.check_version:
				AppUpdate.checkUpdate(SettingActivity.this, true);
				UserCenterAnalysts.checkUpdate();
				break;
			case R.id.bookshelf_gravity_switch:
			    // The new value is the negation of the stored preference, not the switch state, so
			    // the two stay consistent only while each click passes through here.
			    boolean isGravityGridEnabled = !preferencesUtil.isGravityGridEnabled();
			    preferencesUtil.setGravityGridEnabled(isGravityGridEnabled);
				break;
			case R.id.voice_btn:
				isVoice = !isVoice;
				preferencesUtil.setVoice(isVoice);
				CommonUtil.playOnOffAudio(activity);
				break;
			case R.id.reset_tv:
				View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Theme captured before reset so it can be compared with the reset value;
						// setThemeStyle runs only when they differ and ThemeController accepts the
						// new one.
						int theme = ThemeController.getInstance().getCurrentThemeStyle();
						preferencesUtil.reset();
						if (ClientInfoUtil.isClientCtwap(activity)) {
							payModeViewSp.setSelection(preferencesUtil.getPayMode());
						}
						
						// Check boxes are re-bound and set from the reset values, which fires
						// onCheckedChanged for those that change and so saves them again.
						CheckBox buyAndDownloadCb = (CheckBox) settingView.findViewById(R.id.buy_and_download_btn);
						buyAndDownloadCb.setOnCheckedChangeListener(activity);
						buyAndDownloadCb.setChecked(preferencesUtil.isBuyAndDownload());

						ReaderToggleButton gravityBookshelfSwitchBtn = (ReaderToggleButton) settingView.findViewById(R.id.bookshelf_gravity_switch);
						gravityBookshelfSwitchBtn.setChecked(preferencesUtil.isGravityGridEnabled());
						
						CheckBox sysMsgCB = (CheckBox) settingView.findViewById(R.id.sys_msg_btn);
						sysMsgCB.setOnCheckedChangeListener(activity);
						sysMsgCB.setChecked(preferencesUtil.isSysMsg());
						
						CheckBox autoBuyCb = (CheckBox) settingView.findViewById(R.id.auto_buy_btn);
						autoBuyCb.setOnCheckedChangeListener(activity);
						autoBuyCb.setChecked(preferencesUtil.isAutoBuy());
						
						// isHelpTip is reloaded so the next click flips from the stored value.
						ReaderToggleButton sb = (ReaderToggleButton) settingView.findViewById(R.id.help_tip_btn);
						sb.setOnClickListener(clickListener);
						isHelpTip = preferencesUtil.isHelpTip();
						sb.setChecked(true);

						int themeStyle = preferencesUtil.getTheme();
						if (theme != themeStyle) {
							if (ThemeController.getInstance().setTheme(themeStyle)) {
								setThemeStyle();
							}
						}

						sb = (ReaderToggleButton) settingView.findViewById(R.id.voice_btn);
						sb.setOnClickListener(clickListener);
						isVoice = preferencesUtil.isVocie();
						if (isVoice) {
							sb.setChecked(true);
						} else {
							sb.setChecked(false);
						}
						
						// Goes through switchLanguage, which does nothing when the stored language
						// already matches languageSelectPosition.
						boolean isTraditionalChinese = ChangeLanguageUtil.isTraditionalChinese(preferencesUtil.getSettingLanguage());
						int position;
						if (isTraditionalChinese) {
							position = 1;
						} else {
							position = 0;
						}
						switchLanguage(position);
						
						updateAutoSetNightTV();
						updateEyeExerciseTV();
						
						ToastUtil.showToastWithStatus(SettingActivity.this, R.string.menu_reset_success_tip, true);
					}
				};
				// No cancel action is passed, so dismissing the dialog leaves every preference
				// untouched.
				DialogUtil.showAlertDialog(SettingActivity.this, getString(R.string.menu_reset_title),
						getString(R.string.menu_reset_tip), confirmOnClickListener);
				break;
			case R.id.message_prompt_tv:
				// Text labels forward their clicks to the matching check box; performClick toggles
				// it and the save happens in onCheckedChanged.
				settingView.findViewById(R.id.sys_msg_btn).performClick();
				break;
			case R.id.buy_and_download_setting_tv:
				settingView.findViewById(R.id.buy_and_download_btn).performClick();
				break;
			case R.id.auto_buy_tv:
				settingView.findViewById(R.id.auto_buy_btn).performClick();
				break;
			case R.id.help_tip_btn:
				CommonUtil.playOnOffAudio(activity);
				isHelpTip = !isHelpTip;
				preferencesUtil.setHelpTip(isHelpTip);
				break;
			case R.id.chinese_simple:
				switchLanguage(0);
				break;
			case R.id.chinese_traditional:
				switchLanguage(1);
				break;
			case R.id.settings_auto_day_night_tv:
				// The dialog reports back through setTime: the label shows the chosen time when
				// night mode is on, otherwise the not-open text.
				new AutoSetNightDialog(activity, new AutoSetNightDialog.IActionCallback() {
					@Override
					public void setTime(boolean isOpenNightMode, String time) {
						if (isOpenNightMode) {
							autoSetNightTimeTV.setText(time);
						} else {
							autoSetNightTimeTV.setText(R.string.settings_not_open);
						}
					}
				}).show();
				break;
			case R.id.settings_eye_exercise_tv:
				intent = new Intent(SettingActivity.this, EyeExerciseAcitivity.class);
			    startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	private void updateEyeExerciseTV(){
	    String longTimeRemindDelayTime = PreferencesUtil.getInstance(activity).getLongTimeRemindDelayTime();
        // The delay is stored as a string, and "0" means the reminder is off; any other value is
        // inserted into the eye_exercise_delay_time format.
        if("0".equals(longTimeRemindDelayTime)){
            eyeExerciseDelayTimeTV.setText(getString(R.string.settings_not_open));
        }else{
            eyeExerciseDelayTimeTV.setText(getString(R.string.eye_exercise_delay_time, longTimeRemindDelayTime));
        }
	}
	
	/**
	 * Reads both the on/off flag and the stored time; the time is formatted by TimeUtil only when
	 * the feature is on.
	 */
	private void updateAutoSetNightTV(){
	    boolean openNightMode = PreferencesUtil.getInstance(activity).isAutoSetNightOpen();
        int autoSetNightTime = PreferencesUtil.getInstance(activity).getAutoSetNightTime();
        if(openNightMode){
            autoSetNightTimeTV.setText(TimeUtil.getClockTimeStr(autoSetNightTime));
        }else{
            autoSetNightTimeTV.setText(R.string.settings_not_open);
        }
	}

	/**
	 * Public so it can be called beyond the reset handler; caches the current Theme, then applies
	 * its window background and content text color to four labels.
	 */
	public void setThemeStyle() {
		theme = ThemeController.getInstance().getTheme();
		getWindow().setBackgroundDrawableResource(theme.windowBackgroud());
		((TextView) settingView.findViewById(R.id.buy_and_download_setting_tv)).setTextColor(getMyColor(theme.textColorContent()));
		((TextView) settingView.findViewById(R.id.message_prompt_tv)).setTextColor(getMyColor(theme.textColorContent()));
		((TextView) settingView.findViewById(R.id.auto_buy_tv)).setTextColor(getMyColor(theme.textColorContent()));
		((TextView) settingView.findViewById(R.id.default_pay_tv)).setTextColor(getMyColor(theme.textColorContent()));
	}

	private int getMyColor(int resId) {
		return getResources().getColor(resId);
	}

	/**
	 * Not called within this class; disabling locks the spinner at position 1 like the non-ctwap
	 * case, enabling restores the stored pay mode. The null check covers calls before initView has
	 * created the spinner.
	 */
	public void payModeViewSpSetEnabled(boolean enabled) {
		if (payModeViewSp != null) {
			payModeViewSp.setEnabled(enabled);
			if (!enabled) {
				payModeViewSp.setSelection(1);
			} else {
				payModeViewSp.setSelection(preferencesUtil.getPayMode());
			}
		}
	}

	/**
	 * Each of the three check boxes saves its new state and plays the on/off sound; other ids are
	 * ignored.
	 */
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.buy_and_download_btn:
            preferencesUtil.setBuyAndDownload(isChecked);
            CommonUtil.playOnOffAudio(activity);
            break;
        case R.id.auto_buy_btn:
            CommonUtil.playOnOffAudio(activity);
            preferencesUtil.setAutoBuy(isChecked);
            break;
        case R.id.sys_msg_btn:
            CommonUtil.playOnOffAudio(activity);
            preferencesUtil.setSysMsg(isChecked);
            break;
        }
    }
}
