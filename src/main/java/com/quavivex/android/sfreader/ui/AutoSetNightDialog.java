/*
 * A dialog for turning automatic night mode on or off and choosing its start time. It loads the
 * saved on/off flag and time from PreferencesUtil, and two radio buttons flip the isOpen field. On
 * confirm it writes the flag and, when night mode is on, the time back, then tells the
 * IActionCallback. A daytime choice is refused with a toast, and the dialog stays open.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.TimeUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.AlertDialog;

public class AutoSetNightDialog extends AlertDialog{

	private Activity mActivity;
	private IActionCallback mActionCallback;

	private RadioButton openBtn, closeBtn;
	private TimePicker timePicker;
	private boolean isOpen;
	/**
	 * The on/off state as loaded, kept so that a refused confirm can write the stored flag back.
	 */
	private boolean isOpenTemp;

	public AutoSetNightDialog(Activity activity, IActionCallback actionCallback) {
		super(activity);
		mActivity = activity;
		mActionCallback = actionCallback;
		initView();
	}

	private void initView() {
		setTitle(R.string.settings_auto_set_night);
		View contentLayout = LayoutInflater.from(getContext()).inflate(R.layout.settings_auto_set_night_dialog, null);
		setContentLayout(contentLayout);
		openBtn = (RadioButton) contentLayout.findViewById(R.id.open_auto_set_night_btn);
		closeBtn = (RadioButton) contentLayout.findViewById(R.id.close_auto_set_night_btn);
		timePicker = (TimePicker) contentLayout.findViewById(R.id.auto_set_night_time_picker);
		timePicker.setIs24HourView(true);
		// The time is stored as one int. TimeUtil splits it into hour and minute for the 24-hour
		// picker, and getHourAndMinValue joins them again on save.
		int nightTime = PreferencesUtil.getInstance(mActivity).getAutoSetNightTime();
		int hour = TimeUtil.getHour(nightTime);
		int min = TimeUtil.getMin(nightTime);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(min);
		isOpen = PreferencesUtil.getInstance(mActivity).isAutoSetNightOpen();
		isOpenTemp = isOpen;
		if(isOpen){
			openBtn.setChecked(true);
			closeBtn.setChecked(false);
		}else{
			openBtn.setChecked(false);
			closeBtn.setChecked(true);
		}
		openBtn.setOnClickListener(clickListener);
		closeBtn.setOnClickListener(clickListener);
		
		
		setButton(R.string.btn_text_confirm, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving focus onto the button pulls it off the picker's text fields, so a value
				// still being typed there is taken in before the hour and minute are read.
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				v.setFocusableInTouchMode(false);
				// The flag is saved before the time is checked; if the time is refused, the
				// original flag is written back and the dialog stays open.
				PreferencesUtil.getInstance(mActivity).setStatusAutoSetNight(isOpen);
				// Stays empty when night mode is turned off, which is what the callback then
				// receives, and the stored time is left unchanged.
				String time = "";
				if(isOpen){
					int hour = timePicker.getCurrentHour();
					int min = timePicker.getCurrentMinute();
					if(TimeUtil.isDayTime(hour, min)){
						ToastUtil.showToast(mActivity, mActivity.getString(R.string.day_time_tip));
						PreferencesUtil.getInstance(mActivity).setStatusAutoSetNight(isOpenTemp);
						return;
					}
					int timeValue = TimeUtil.getHourAndMinValue(hour, min);
					PreferencesUtil.getInstance(mActivity).setAutoSetNightTime(timeValue);
					time = TimeUtil.getClockTimeStr(hour, min);
				}
				v.clearFocus();
				if(mActionCallback!=null){
					mActionCallback.setTime(isOpen, time);
				}
				cancel();
			}
		}, R.string.btn_text_cancel, null);
	}
	
	/* 切换自动夜间模式的开启/关闭状态 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The radio buttons are checked and unchecked by hand, so exactly one of the pair is
			// on and isOpen matches it.
			switch (v.getId()) {
			case R.id.open_auto_set_night_btn:
				isOpen = true;
				openBtn.setChecked(true);
				closeBtn.setChecked(false);
				break;
			case R.id.close_auto_set_night_btn:
				isOpen = false;
				openBtn.setChecked(false);
				closeBtn.setChecked(true);
				break;
			}
		}
	};

	public static interface IActionCallback{
		public void setTime(boolean isOpen, String time);
	}
}
