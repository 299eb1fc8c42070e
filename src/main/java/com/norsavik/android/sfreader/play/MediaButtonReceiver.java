/*
 * Turns headset and media-key broadcasts into playback commands sent through PlayManager, and
 * pauses playback when the audio output is about to become noisy. All state is static and shared:
 * ini() creates the handlers and runnables and sets the init flag, and onReceive ignores every
 * broadcast until ini has run and again after unini. For the play/pause or hook key, key down
 * starts a 1000 ms long-press timer, and key up cancels it. If the long press has not fired, key
 * up counts a click and restarts a 500 ms timer, whose runnable then chooses between play/pause
 * and next. Next and previous also step SharedStatic.currPosition, kept within 0..currSize-1,
 * before sending the command.
 */
package com.norsavik.android.sfreader.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import logic.hzdracom.reader.data.SharedStatic;

public class MediaButtonReceiver extends BroadcastReceiver
{
	/**
	 * Gates onReceive. It is set at the end of ini and cleared first in unini.
	 */
	private static boolean mIsInited;
	private static final int DOUBLE_CLICK_THRESHOLD = 500;
	private static final int LONG_CLICK_THRESHOLD = 1000;
	/**
	 * Set on key down of the toggle key and consumed on key up, so a key up with no recorded key
	 * down adds no click.
	 */
	private static boolean mToggleKeyPressed = false;
	/**
	 * Short clicks counted in the current 500 ms window. The double-click runnable sets it back to
	 * zero after deciding.
	 */
	private static int mClickCount;
	private static Handler mDoubleClickDetector;
	private static Runnable mDoubleClickRunnable;

	private static Handler mLongClickDetector;
	private static Runnable mLongClickRunnable;
	/**
	 * Set when the long-press runnable fires, so the key up that follows is not also counted as a
	 * click.
	 */
	private static boolean mLongPressed;

	// 耳机键：单击播放/暂停，双击下一首，长按上一首
	public static void ini(final Context context)
	{
		// Handler() binds to the calling thread's Looper, so ini must run on a looper thread. The
		// null checks let repeated ini calls keep the existing handlers and runnables.
		if(mDoubleClickDetector == null)
		{
			mDoubleClickDetector = new Handler();
		}

		if(mDoubleClickRunnable == null)
		{
			mDoubleClickRunnable = new Runnable()
			{

				@Override
				public void run()
				{
					// Each key up inside the window restarts the timer. Two quick clicks therefore
					// reach a count of 2 and send next, and three clicks do too, while one click
					// toggles play/pause.
					if(mClickCount > 1)
					{

						// The position advances only while it is below the last index, so with
						// currSize 5 it stops at 4. The next command is sent either way.
						if (SharedStatic.currPosition <SharedStatic.currSize-1)
						{
							SharedStatic.currPosition=SharedStatic.currPosition+1;
						}
						PlayManager.getInstance(context).sendNextCommand();
					}
					else
					{
						PlayManager.getInstance(context).sendPlayPauseCommand();
					}
					mClickCount = 0;
				}
			};
		}

		if(mLongClickDetector == null)
		{
			mLongClickDetector = new Handler();
		}

		if(mLongClickRunnable == null)
		{
			mLongClickRunnable = new Runnable()
			{

				@Override
				public void run()
				{
					// Marked before the command is sent so the coming key up skips click counting.
					mLongPressed = true;
					if (SharedStatic.currPosition >0)
					{
						SharedStatic.currPosition=SharedStatic.currPosition-1;
					}
					PlayManager.getInstance(context).sendPrevCommand();
				}
			};
		}
		mIsInited = true;
	}

	public static void unini()
	{
		mIsInited = false;
		if(mDoubleClickDetector != null && mDoubleClickRunnable != null)
		{
			// Pending timers are removed so a queued click or long press cannot fire after
			// teardown.
			mDoubleClickDetector.removeCallbacks(mDoubleClickRunnable);
		}

		if(mLongClickDetector != null && mLongClickRunnable != null)
		{
			mLongClickDetector.removeCallbacks(mLongClickRunnable);
		}
		mDoubleClickDetector = null;
		mLongClickDetector = null;

		mDoubleClickRunnable = null;
		mLongClickRunnable = null;
		mClickCount = 0;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Before ini or after unini, the broadcast passes through without being aborted.
		if(!mIsInited)
		{
			return;
		}
		String strAction = intent.getAction();
		// Noisy-output events return here, before the abortBroadcast at the end.
		if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(strAction))
		{
			PlayManager.getInstance(context).sendPauseCommand();
			return;
		}

		if(!(Intent.ACTION_MEDIA_BUTTON.equals(strAction)))
		{
			return;
		}

		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

		if(event == null)
		{
			return;
		}

		int keycode = event.getKeyCode();
		int action = event.getAction();
		int repeatCount = event.getRepeatCount();

		if(action == KeyEvent.ACTION_DOWN)
		{
			if(keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keycode == KeyEvent.KEYCODE_HEADSETHOOK)
			{
				if(mLongClickDetector != null && mDoubleClickDetector != null)
				{

					// Only the first key down starts the timer. Auto-repeat downs while the key is
					// held do not restart it, so holding for 1000 ms fires the long press.
					if(repeatCount == 0)
					{
						mLongClickDetector.removeCallbacks(mLongClickRunnable);
						mLongClickDetector.postDelayed(mLongClickRunnable, LONG_CLICK_THRESHOLD);

						mLongPressed = false; // 重置长按为false
					}
					mToggleKeyPressed = true;
				}
			}
		}
		else if(action == KeyEvent.ACTION_UP && !event.isCanceled())
		{
			// Key ups that were cancelled skip this switch but still reach the final
			// abortBroadcast.
			switch(keycode)
			{
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (SharedStatic.currPosition >0)
				{
					SharedStatic.currPosition=SharedStatic.currPosition-1;
				}
				PlayManager.getInstance(context).sendPrevCommand();
				// Each direct key aborts and returns, bypassing the abort at the end.
				abortBroadcast();
				return;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (SharedStatic.currPosition <SharedStatic.currSize-1)
				{
					SharedStatic.currPosition=SharedStatic.currPosition+1;
				}
				PlayManager.getInstance(context).sendNextCommand();
				abortBroadcast();
				return;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				PlayManager.getInstance(context).sendPauseCommand();
				abortBroadcast();
				return;
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// Without handlers there is no click detection, and each key up toggles play/pause
				// directly.
				if(mLongClickDetector == null || mDoubleClickDetector == null)
				{
					PlayManager.getInstance(context).sendPlayPauseCommand();
				}
				else
				{
					if(mToggleKeyPressed)
					{
						mToggleKeyPressed = false;
						mLongClickDetector.removeCallbacks(mLongClickRunnable);
						// If the long press already fired, this key up is consumed without a
						// click.
						if(!mLongPressed)
						{
							if(repeatCount == 0)
							{
								mClickCount++;
							}

							mDoubleClickDetector.removeCallbacks(mDoubleClickRunnable);
							// The decision is delayed 500 ms from the latest key up, not from the
							// first.
							mDoubleClickDetector.postDelayed(mDoubleClickRunnable, DOUBLE_CLICK_THRESHOLD);
						}
					}
				}

				break;
				default:
			}
		}
		// Key downs, unhandled keys and toggle clicks all abort the broadcast here.
		abortBroadcast();
	}
}
