/*
 * Shows a settings screen of four radio buttons for the long-reading reminder delay and stores the
 * choice through PreferencesUtil. newContentView inflates the layout, and initView binds the
 * buttons, labels three of them from the long_time_remind_delay_time string array and checks the
 * one that matches the stored value. Button position and array index stay paired: rb0, rb3, rb4
 * and rb5 map to delayTimes[0] through delayTimes[3]. Each click writes the choice at once, and
 * onStop writes the current delayTime again.
 */
package com.quavivex.android.sfreader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.PreferencesUtil;

import java.util.ArrayList;

public class EyeExerciseAcitivity extends BaseActivity{
	
	private View eyeExerciseView;
	
	private RadioButton rb0,rb3,rb4,rb5;
	
	/**
	 * Holds the buttons in delayTimes order so initView can check a button by array index; adding
	 * or reordering entries here breaks that pairing.
	 */
	private ArrayList<RadioButton> rbs = new ArrayList<RadioButton>();
	/**
	 * Holds the last chosen array entry. It stays null if the stored preference matches no entry,
	 * and onStop writes it back unchanged.
	 */
	private String delayTime;
	private String[] delayTimes;
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		eyeExerciseView = LayoutInflater.from(this_).inflate(R.layout.eye_exercise_lay, null);
		initView();
		return eyeExerciseView;
	}
	
	private void initView(){
		delayTimes = getResources().getStringArray(R.array.long_time_remind_delay_time);
		rb0 = (RadioButton) eyeExerciseView.findViewById(R.id.eye_exercise_time0);
		rb3 = (RadioButton) eyeExerciseView.findViewById(R.id.eye_exercise_time3);
		rb4 = (RadioButton) eyeExerciseView.findViewById(R.id.eye_exercise_time4);
		rb5 = (RadioButton) eyeExerciseView.findViewById(R.id.eye_exercise_time5);
		// rb0 keeps its layout text; only indexes 1 to 3 are formatted into the delay label.
		rb3.setText(getString(R.string.settings_eye_exercise_delay_time,delayTimes[1]));
		rb4.setText(getString(R.string.settings_eye_exercise_delay_time, delayTimes[2]));
		rb5.setText(getString(R.string.settings_eye_exercise_delay_time,delayTimes[3]));
		rbs.add(rb0);
		rbs.add(rb3);
		rbs.add(rb4);
		rbs.add(rb5);
		
		rb0.setOnClickListener(onCheckListener);
		rb3.setOnClickListener(onCheckListener);
		rb4.setOnClickListener(onCheckListener);
		rb5.setOnClickListener(onCheckListener);
		
		String delayTimePreferencesValue = PreferencesUtil.getInstance(this_).getLongTimeRemindDelayTime();
		// Matches by string equality, so a stored value equal to delayTimes[2] checks rb4 and sets
		// delayTime to that entry.
		for(int i = 0;i<delayTimes.length;i++){
			if(delayTimePreferencesValue.equals(delayTimes[i])){
				rbs.get(i).setChecked(true);
				delayTime = delayTimes[i];
				break;
			}
		}
	}
	
	private View.OnClickListener onCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All four buttons are cleared first and the switch then checks the clicked one, so
			// only that one ends up checked.
			rb0.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(false);
			rb5.setChecked(false);
			//不为0表示提醒，为0表示不提醒
			if(v.getId() == R.id.eye_exercise_time0){
				PreferencesUtil.getInstance(this_).setNeedShowLongTimeRemindView(false);
			}else{
				PreferencesUtil.getInstance(this_).setNeedShowLongTimeRemindView(true);
			}
			switch (v.getId()) {
			case R.id.eye_exercise_time0:
				rb0.setChecked(true);
				delayTime = delayTimes[0];
				PreferencesUtil.getInstance(this_).setLongTimeRemindDelayTime(delayTime);
				break;
			case R.id.eye_exercise_time3:
				rb3.setChecked(true);
				delayTime = delayTimes[1];
				PreferencesUtil.getInstance(this_).setLongTimeRemindDelayTime(delayTime);
				break;
			case R.id.eye_exercise_time4:
				rb4.setChecked(true);
				delayTime = delayTimes[2];
				PreferencesUtil.getInstance(this_).setLongTimeRemindDelayTime(delayTime);
				break;
			case R.id.eye_exercise_time5:
				rb5.setChecked(true);
				delayTime = delayTimes[3];
				PreferencesUtil.getInstance(this_).setLongTimeRemindDelayTime(delayTime);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected String getContentTitle() {
		return getString(R.string.settings_eye_exercise);
	}
	
	@Override
	protected void onStop() {
		PreferencesUtil.getInstance(this_).setLongTimeRemindDelayTime(delayTime);
		super.onStop();
	}

}
