/*
 * Lock-screen playback controls. The window is shown over the keyguard and dismisses it. onCreate
 * wires the views, fills the track info once and registers mOnPlayListener with the PlayManager
 * singleton, whose callbacks keep the title, author, play/pause icon and progress text current. A
 * TIME_TICK receiver refreshes the clock, and a self-reposting Runnable replays the arrow hint
 * animation while the activity is resumed. The screen closes on a Finish_Activity message to
 * handler or on Click. onDestroy undoes the receiver and listener registrations.
 */
package com.norsavik.android.sfreader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.play.PlayManager;
import com.norsavik.android.sfreader.widget.LockImage;
import com.norsavik.android.sfreader.widget.SliderRelativeLayout;

import logic.hzdracom.reader.data.SharedStatic;
import logic.util.Utils;

/**
 * 锁屏播放界面
 */
public class LockScreenActivity extends Activity {
	/**
	 * 时间TextView，日期TextView
	 */
	private TextView time, time_date;
	/**
	 * Main-thread handler created in onCreate. It serves three jobs: finishing the activity,
	 * running the arrow animation loop, and applying the clock updates posted by time_receiver.
	 */
	private Handler handler;
	/**
	 * LockScreenActivity解锁向上滑动结束
	 */
	public static final int Finish_Activity = 100;
	/**
	 *广播实例
	 */
	private time_receiver receiver;
	/**
	 * 手指向上滑时，提示的动画（引导用户可以上划解锁）
	 */
	private ImageView Arrow_Img;
	/**
	 * 动画实例
	 */
	private AnimationDrawable animArrowDrawable;
	/**
	 * Previous and next track buttons. Both share clickListener with paly_Image.
	 */
	private View  Pre_Music, Next_Music;
	/** 播放时的动画，暂停或播放图标*/
	private LockImage paly_Image;
	private TextView song, author, play_time;
	/**
	 * 监听实例引用
	 */
	private ClickListener clickListener;
	/**
	 * 实现滑动锁屏的view
	 */
	private SliderRelativeLayout slider;

	/**
	 * 点击事件监听
	 */
	class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each branch updates SharedStatic.currPosition before sending the command, keeping
			// the shared index in step with the track PlayManager moves to.
			switch (v.getId()) {
			case R.id.lock_screen_pause:
				PlayManager.getInstance(LockScreenActivity.this).sendPlayPauseCommand();
				System.out.println();
				break;
			case R.id.lock_screen_next_music:
				//点击时直接下一首
				if(SharedStatic.currPosition < SharedStatic.currSize - 1)
					SharedStatic.currPosition++;
				PlayManager.getInstance(LockScreenActivity.this).sendNextCommand();
				break;
			case R.id.lock_screen_pre_music:
				//点击时上一首
				if(SharedStatic.currPosition > 0){
					SharedStatic.currPosition--;
				}
				PlayManager.getInstance(LockScreenActivity.this).sendPrevCommand();
				break;
			default:
				break;
			}		
		}

	}

	/**
	 * Restarts the arrow animation every 500 ms by reposting itself. Only removeCallbacks in
	 * onResume and onPause breaks the chain.
	 */
	private Runnable AnimationDrawableTask = new Runnable() {
		public void run() {
			animArrowDrawable.start();
			handler.postDelayed(AnimationDrawableTask, 500);
		}
	};

	/**
	 * 播放控制监听
	 */
	private PlayManager.OnPlayListener mOnPlayListener = new PlayManager.OnPlayListener() {

		@Override
		public void onBuffering(PlayManager.PlayingInfo playInfo) {

		}

		@Override
		public void onLoading(PlayManager.PlayingInfo playInfo) {
		}

		@Override
		public void onProgress(PlayManager.PlayingInfo playInfo) {
			// Integer division truncates. For example, mPositon 65999 becomes 65, which getTime
			// shows as "01:05".
			int position = playInfo.mPositon / 1000;
			String pos = LockScreenActivity.this.getTime(position);
			int Duration = playInfo.mDuration / 1000;
			String dur = LockScreenActivity.this.getTime(Duration);
			play_time.setText(pos + "/" + dur);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onPlayStateChanged(PlayManager.PlayingInfo playInfo) {
			load_MusicInfo(playInfo);
		}

		@Override
		public void onChapterChanged(PlayManager.PlayingInfo playInfo) {
			load_MusicInfo(playInfo);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_DISMISS_KEYGUARD and FLAG_SHOW_WHEN_LOCKED let this window appear above the lock
		// screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lock_screen_layout);
		// Finish_Activity is the only message handled; any other what value is ignored.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Finish_Activity:
					finish();
					break;
				}
			};
		};
		initView();
		addListener();
		// A null argument makes load_MusicInfo fetch the current playing info itself, so the
		// screen is filled before any callback arrives.
		load_MusicInfo(null);
		PlayManager.getInstance(this).addListener(mOnPlayListener);
	}

	/**
	 * 加载界面上文字、按钮信息
	 * @param playInfo 专辑信息
	 */
	private void load_MusicInfo(PlayManager.PlayingInfo playInfo){
		// If PlayManager also has no current info, the views keep their layout defaults and only a
		// log line is printed.
		if(playInfo == null){
			playInfo = PlayManager.getInstance(LockScreenActivity.this).getCurrPlayingInfo();
		}
		if(playInfo != null){
			song.setText(playInfo.mCurrChapter.name);
			author.setText(playInfo.mAuthorName);

			//根据播放状态切换图标
			if (playInfo.mIsPlaying) {
				paly_Image.setPause_State();
			}else {
				paly_Image.setPlay_State();
			}


		}else{
			System.out.println("有声信息为空");
		}
	}
	/**
	 * 初始化界面控件 
	 */
	private void initView() {
		time = (TextView) findViewById(R.id.lock_screen_time);
		time_date = (TextView) findViewById(R.id.lock_screen_time_date);
		receiver = new time_receiver();
		// TIME_TICK arrives only at minute boundaries, so the receiver is called once directly to
		// show the time immediately. It ignores its null arguments.
		receiver.onReceive(null, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIME_TICK");
		registerReceiver(receiver, filter);
		slider = (SliderRelativeLayout) findViewById(R.id.slider_layout);
		// The slider gets this handler, which finishes the activity when it receives a
		// Finish_Activity message.
		slider.setMainHandler(handler);
		Arrow_Img = (ImageView) findViewById(R.id.hint_arrow);
		animArrowDrawable = (AnimationDrawable) Arrow_Img.getBackground();
		paly_Image = (LockImage) findViewById(R.id.lock_screen_pause);
		Pre_Music = findViewById(R.id.lock_screen_pre_music);
		Next_Music = findViewById(R.id.lock_screen_next_music);
		song = (TextView) findViewById(R.id.Lock_screen_song);
		author = (TextView) findViewById(R.id.lock_screen_author);
		play_time = (TextView) findViewById(R.id.lock_screen_play_time);

	}

	private void addListener() {
		clickListener = new ClickListener();
		paly_Image.setOnClickListener(clickListener);
		Pre_Music.setOnClickListener(clickListener);
		Next_Music.setOnClickListener(clickListener);

	}

	@Override
	protected void onResume() {
		// Removing first prevents a second repost chain if the task is still pending.
		handler.removeCallbacks(AnimationDrawableTask);
		handler.postDelayed(AnimationDrawableTask, 500);
		super.onResume();
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(AnimationDrawableTask);
		super.onPause();
	}

	/**
	 * 
	 * android:onclick调用的方法
	 * @param v
	 */
	public void Click(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in initView and the addListener in onCreate. Without
		// this, the receiver and listener would outlive the activity.
		unregisterReceiver(receiver);
		PlayManager.getInstance(LockScreenActivity.this).removeListener(mOnPlayListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the lock screen can be closed only by the slider or Click.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;// 返回true表示对事件已经处理结束

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 把 播放的时间转为 00：00的形式
	 * @param time
	 * @return
	 */
	private String getTime(int time) {
		String second, minute;
		// For example, 125 gives sec 5 and min 2, which yields "02:05". Minutes are not capped, so
		// 6000 yields "100:00".
		int sec = time % 60;
		second = sec < 10 ? "0" + sec : String.valueOf(sec);
		int min = time / 60;
		minute = min < 10 ? "0" + min : String.valueOf(min);
		return minute + ":" + second;
	}

	/**
	 * 接收系统发来的广播（每分钟）
	 *
	 */
	class time_receiver extends BroadcastReceiver {
		public void onReceive(Context context,
				Intent intent) {

			// The updates are posted to handler rather than set directly, so the TextViews are
			// always changed on the thread that owns handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					time.setText(Utils.getFormatTime(System.currentTimeMillis()));
				}
			});

			handler.post(new Runnable() {
				@Override
				public void run() {
					time_date.setText(Utils.getFormatTimeWeek(System.currentTimeMillis()));
				}
			});
		}
	}
}
