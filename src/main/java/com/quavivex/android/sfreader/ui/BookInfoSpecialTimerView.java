/*
 * Shows a special-offer price tip above an hours, minutes and seconds countdown, and runs a finish
 * callback when the countdown reaches zero. The constructor stores the price, the "H:M:S" time and
 * the callback, inflates the layout and looks up the text views. onCreate fills the tip and the
 * three digit fields, then posts the ticking runnable. Each tick reads the digits back from the
 * text views, counts down one second, writes them back and reposts itself, so the displayed text
 * is the only countdown state. removeRunnable stops the ticks and is called both when the
 * countdown finishes and from onDestroy.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.util.PriceUtil;

public class BookInfoSpecialTimerView extends BasePanelView {

	private TextView specialBookStateTV;
	private TextView timeHour, timeMinute, timeSecond;

	private Context mContext;

	private String leftTime;
	private String specialPrice;
	/**
	 * Built with no Looper argument, so it is bound to the looper of the thread that constructs
	 * the view, and the ticks run on that thread.
	 */
	private Handler handler = new Handler();
	//倒计时完毕回调
	public interface ITimeFinishCallBack {
		void timeFinishCallBack();
	}

	/**
	 * Each text view must hold a plain integer, or parseInt throws. Trace from 01:00:00: second
	 * goes 0 to -1 and minute goes 0 to -1, and because hour is above 0 the result is 00:59:59.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String h = timeHour.getText().toString();
			String m = timeMinute.getText().toString();
			String s = timeSecond.getText().toString();
			int hour = Integer.parseInt(h);
			int minute = Integer.parseInt(m);
			int second = Integer.parseInt(s);

			// A second value above 59 skips the countdown and is only written back again.
			if(second <= 59) {
				second = second - 1;
				// The check runs after the decrement, so 00:00:01 stops here and runs the callback
				// without writing or reposting.
				if(hour == 0 && minute == 0 && second == 0){
					removeRunnable();
					if(mTimeFinishCallBack != null) {
						mTimeFinishCallBack.run();
					}
					return;
				}
				if(second < 0 && minute <= 59) {
					minute = minute - 1;
					if(minute < 0) {
						if (hour > 0) {
							hour = hour - 1;
							minute = 59;
							second = 59;
						} else {
							// With no hours left and minutes below zero, the display is held at
							// 00:00:00 instead of going negative.
							second = 0;
							minute = 0;
						}
					} else {
						second = 59;
					}
				}
			}
			// Values from 1 to 9 are padded to two digits, for example 7 becomes "07"; larger
			// values are written as they are.
			if(hour == 0) {
				timeHour.setText("00");
			} else if(hour > 0 && hour < 10){
				timeHour.setText("0"+ hour);
			} else {
				timeHour.setText("" + hour);
			}

			if(minute == 0) {
				timeMinute.setText("00");
			} else if(minute > 0 && minute < 10){
				timeMinute.setText("0"+ minute);
			} else {
				timeMinute.setText("" + minute);
			}

			if(second == 0) {
				timeSecond.setText("00");
			} else if(second > 0 && second < 10){
				timeSecond.setText("0"+ second);
			} else {
				timeSecond.setText("" + second);
			}
			// The tick reschedules itself every 1000 ms until removeRunnable removes it.
			handler.postDelayed(runnable, 1000);
		}
	};


	/**
	 * May be null; the finish branch checks for that before calling run.
	 */
	private Runnable mTimeFinishCallBack;

	public BookInfoSpecialTimerView(Context context, String specialPrice, String leftTime, Runnable mTimeFinishCallBack) {
		super(context);
		this.mContext = context;
		this.specialPrice = specialPrice;
		this.leftTime= leftTime;
		this.mTimeFinishCallBack = mTimeFinishCallBack;
		LayoutInflater.from(context).inflate(R.layout.book_info_timer_lay, this, true);
		initView();
	}

	@Override
	public void onCreate() {
		fillData();
	}

	@Override
	public void onDestroy() {
		removeRunnable();
	}

	private void initView() {
		specialBookStateTV = (TextView)findViewById(R.id.special_book_state_tv);
		timeHour = (TextView)findViewById(R.id.hour);
		timeMinute = (TextView)findViewById(R.id.minute);
		timeSecond = (TextView)findViewById(R.id.second);
	}

	private void fillData() {
		// A price of exactly "0" shows the free tip; any other value is formatted by PriceUtil
		// into the price tip.
		if (!TextUtils.isEmpty(specialPrice) && specialPrice.equals("0")) {
			specialBookStateTV.setText(mContext.getString(R.string.special_book_free_left_time_tip));
		} else {
			specialBookStateTV.setText(mContext.getString(R.string.special_book_price_left_time_tip, PriceUtil.formatPrice(specialPrice)));
		}
		// Expects leftTime in the form "02:15:30", which splits into hour, minute and second
		// parts.
		String[] timeArray = leftTime.split(":");
		if (timeArray != null) {
			timeHour.setText(timeArray[0]);
			timeMinute.setText(timeArray[1]);
			timeSecond.setText(timeArray[2]);
		}

		// post runs the first tick without the one-second delay, so the first decrement happens
		// right away.
		handler.post(runnable);
	}

	/**
	 * Resets the digits and drops any pending tick, so no further countdown happens after finish
	 * or destroy.
	 */
	private void removeRunnable() {
		timeHour.setText("00："); 
		timeMinute.setText("00："); 
		timeSecond.setText("00");
		handler.removeCallbacks(runnable);
	}
}
