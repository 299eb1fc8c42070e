/*
 * A process-wide singleton that sends playback commands to PlayService as startService intents and
 * relays player events to registered OnPlayListeners. The package-private callOn* methods can be
 * called from any thread: they send messages to a main-looper handler. That handler updates the
 * shared static PlayingInfo first, then notifies each listener in registration order, so listeners
 * run on the main thread and see the updated state. onDestroy drops only the singleton; the static
 * PlayingInfo keeps its values.
 */
package com.norsavik.android.sfreader.play;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookInfo;

public class PlayManager
{
	private static PlayManager mInstance;
	/**
	 * Static, so it outlives onDestroy. sendSetBookCommand fills the book and author, and the
	 * handler fills the playback fields.
	 */
	private  static  PlayingInfo mCurrPlayingInfo=new PlayingInfo();


	/**
	 * Synchronized lazy creation. The context is used only on the first call, and only its
	 * application context is kept.
	 */
	public synchronized static PlayManager getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new PlayManager(context);
		}
		return mInstance;
	}

	private Context mContext;
	private PlayManager(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public synchronized static void onDestroy()
	{

		// The next getInstance builds a fresh instance with no listeners and a false local-audio
		// flag.
		mInstance = null;
	}

	private boolean isPlayLocalAudio = false;

	public boolean isPlayLocalAudio(){
		return isPlayLocalAudio;
	}

	public void setIsPlayLocalAudio(boolean isPlayLocalAudio){
		this.isPlayLocalAudio = isPlayLocalAudio;
	}

	public static boolean isPlaying(){
		if(mCurrPlayingInfo!=null){
			return mCurrPlayingInfo.mIsPlaying;
		}
		return false;
	}
	public void sendSetBookCommand(AudioBookInfo info, int startchapterid, int okpass, String authorname, boolean playnow, boolean freeSource)
	{
		// A null book sends nothing and leaves PlayingInfo unchanged.
		if(info==null){
			return;
		}
		Intent intent = PlayService.getSetBookAction(mContext, info, startchapterid, authorname, playnow, freeSource);
		// Recorded when the intent is sent, so isSameBook reflects the request before the service
		// reports anything.
		mCurrPlayingInfo.mBook=info;
		mCurrPlayingInfo.mAuthorName=authorname;
		mContext.startService(intent);
	}

	public void sendPlayCommand(AudioBookInfo book, int chapterId)
	{
		Intent intent = PlayService.getPlayAction(mContext);
		mContext.startService(intent);
	}

	public void sendPauseCommand()
	{
		Intent intent = PlayService.getPauseAction(mContext);
		mContext.startService(intent);
	}
	public void sendPlayPauseCommand()
	{
		Intent intent = PlayService.getPlayPauseAction(mContext);
		mContext.startService(intent);
	}



	public void sendNextCommand()
	{
		Intent intent = PlayService.getNextAction(mContext);
		mContext.startService(intent);
	}

	public void sendPrevCommand()
	{
		Intent intent = PlayService.getPrevAction(mContext);
		mContext.startService(intent);
	}

	public void sendSeekCommand(int positon)
	{
		Intent intent = PlayService.getSeekAction(mContext, positon);
		mContext.startService(intent);
	}

	public void sendStopCommand()
	{
		Intent intent=PlayService.getStopAction(mContext);
		mContext.startService(intent);
	}


	public PlayingInfo getCurrPlayingInfo()
	{
		return mCurrPlayingInfo;
	}


	private LinkedList<OnPlayListener> mListener = new LinkedList<OnPlayListener>();
	public void addListener(OnPlayListener listener)
	{
		// The same lock guards adding, removing and iteration in the handler, so listeners are
		// called while it is held.
		synchronized(mListener)
		{
			if(listener != null)
			{
				// Duplicates and null are ignored, so each listener is notified once per event.
				if(!mListener.contains(listener))
				{
					mListener.add(listener);
				}
			}
		}
	}
	public void removeListener(OnPlayListener listener)
	{
		synchronized(mListener)
		{
			mListener.remove(listener);
		}
	}

	private final int MSG_LOADING = 1000;
	private final int MSG_PLAYSTAT=10001;
	private final int MSG_BUFFERING = 1002;
	private final int MSG_PROGRESS = 1003;
	private final int MSG_CHAPTERCHANGED = 1004;
	private final int MSG_FINISH = 1005;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread regardless of which
	 * thread called callOn*.
	 */
	private Handler mCallHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (mCurrPlayingInfo==null){
				return;
			}
			switch(msg.what)
			{
			case MSG_PLAYSTAT:
				mCurrPlayingInfo.mCurrChapter = (AudioBookChapter) msg.obj;
				// A null chapter is stored and the handler returns without notifying anyone,
				// leaving mIsPlaying as it was.
				if(mCurrPlayingInfo.mCurrChapter==null){
					return;
				}
				mCurrPlayingInfo.mIsPlaying=msg.arg1==1?true:false;
				// Duration is filled in only while it is unknown. A chapter length of 300 gives
				// 300000.
				if(mCurrPlayingInfo.mDuration==0){
					mCurrPlayingInfo.mDuration=mCurrPlayingInfo.mCurrChapter.length*1000;
				}
				synchronized(mListener)
				{
					for(OnPlayListener listener:mListener)
					{
						listener.onPlayStateChanged(mCurrPlayingInfo);
					}
				}
				break;
			case MSG_LOADING:
				// reset keeps the buffer percent, book and author, and clears only the chapter,
				// playing flag, position and duration.
				mCurrPlayingInfo.reset();

				synchronized(mListener)
				{
					for(OnPlayListener listener :mListener)
					{

						listener.onLoading(mCurrPlayingInfo);
					}
				}
				break;

			case MSG_BUFFERING:
				mCurrPlayingInfo.mCurrChapter = (AudioBookChapter) msg.obj;
				mCurrPlayingInfo.mBufferPercent = msg.arg1;

				synchronized(mListener)
				{
					for(OnPlayListener listener :mListener)
					{

						listener.onBuffering(mCurrPlayingInfo);
					}
				}
				break;

			case MSG_PROGRESS:
				mCurrPlayingInfo.mCurrChapter = (AudioBookChapter) msg.obj;
				// Progress replaces both position and duration, overriding any duration derived
				// from the chapter length.
				mCurrPlayingInfo.mPositon = msg.arg1;
				mCurrPlayingInfo.mDuration = msg.arg2;

				synchronized(mListener)
				{
					for(OnPlayListener listener : mListener)
					{
						listener.onProgress(mCurrPlayingInfo);
					}
				}
				break;

			case MSG_CHAPTERCHANGED:
				mCurrPlayingInfo.mCurrChapter = (AudioBookChapter) msg.obj;

				synchronized(mListener)
				{
					for(OnPlayListener listener : mListener)
					{
						listener.onChapterChanged(mCurrPlayingInfo);
					}
				}
				break;

			case MSG_FINISH:
				// Finish only notifies listeners; PlayingInfo is left as it was.
				synchronized(mListener)
				{
					for(OnPlayListener listener : mListener)
					{
						listener.onFinish();
					}
				}
				break;
			}
		}
	};

	void callOnLoading()
	{
		mCallHandler.sendEmptyMessage(MSG_LOADING);
	}
	void callOnPlayStateChanged(AudioBookChapter chapter,boolean ispaying){
		// The playing flag travels as arg1, 1 or 0, and the handler decodes it back.
		Message msg = mCallHandler.obtainMessage(MSG_PLAYSTAT, ispaying?1:0, 0, chapter);
		msg.sendToTarget();
	}

	void callOnbuffing(AudioBookChapter currChapter, int percent)
	{
		Message msg = mCallHandler.obtainMessage(MSG_BUFFERING, percent, 0, currChapter);
		msg.sendToTarget();
	}

	void callOnProgress(AudioBookChapter currChapter, int offset, int total)
	{
		Message msg = mCallHandler.obtainMessage(MSG_PROGRESS, offset, total, currChapter);
		msg.sendToTarget();
	}

	void callOnChapterChanged(AudioBookChapter currChapter)
	{
		Message msg = mCallHandler.obtainMessage(MSG_CHAPTERCHANGED, 0, 0, currChapter);
		msg.sendToTarget();
	}

	void callOnFinish(AudioBookChapter currChapter)
	{
		Message msg = mCallHandler.obtainMessage(MSG_FINISH, 0, 0, currChapter);
		msg.sendToTarget();
	}
	/**
	 * A single mutable object handed to every listener on every event, so listeners read it during
	 * the callback rather than expecting a snapshot.
	 */
	public static class PlayingInfo
	{
		public AudioBookChapter mCurrChapter;
		public boolean mIsPlaying;
		public String mAuthorName;
		public int mPositon;
		public int mDuration;
		public int mBufferPercent;
		public AudioBookInfo mBook;

		void reset()
		{
			mCurrChapter = null;
			mIsPlaying = false;
			mPositon = 0;
			mDuration = 0;
		}

		/**
		 * Returns false when either book is missing, otherwise compares by id.
		 */
		public boolean isSameBook(AudioBookInfo book)
		{
			if(book == null || mBook == null)
			{
				return false;
			}

			return isSameBook(book.id);
		}

		public boolean isSameBook(String id)
		{
			if(mBook == null)
			{
				return false;
			}

			// The comparison ignores case, so ids "Ab12" and "ab12" count as the same book.
			return mBook.id.compareToIgnoreCase(id) == 0 ? true : false;
		}
	}
	public interface OnPlayListener
	{
		public void onLoading(PlayingInfo playing);
		public void onPlayStateChanged(PlayingInfo playing);
		public void onProgress(PlayingInfo playing);
		public void onBuffering(PlayingInfo playing);

		public void onFinish();
		public void onChapterChanged(PlayingInfo playing);
	}

}
