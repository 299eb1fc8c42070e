/*
 * Drives Android TextToSpeech one sentence at a time. readContent splits the chapter into offset
 * ranges and speaks the first one; each onDone advances mCurrentSentence and speaks the next,
 * until the list runs out and onNeedMore asks for more text. Engine callbacks arrive on other
 * threads and are posted to the main-thread handler, so the fields are read and written only on
 * the main thread. If readContent runs before the engine has finished initializing, mPendingSpeak
 * holds back the first utterance until onEngineReady.
 */
package com.pelrotra.sfreader.soundreader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.TextUtils;

import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.bookformats.ceb.streammagazine.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a chapter aloud with the device's speech engine, sentence by sentence from a start offset,
 * with the voicer, speed (0..100, 50 normal) and pitch saved in the preferences. The listener
 * hears, on the main thread, the range of the sentence being read (onProgress), the end of the
 * chapter (onNeedMore), a failure (onError) and the end of the service (onDestroy).
 */
public class MSCSpeechService {

	public interface MSCListener {
		void onProgress(int currentTime, int wordPosition, int wordEnd);

		void onPause();

		void onResume();

		void onNeedMore();

		void onError();

		void onDestroy();
	}

	private static final int DEFAULT_SPEED = 50;
	private static final int DEFAULT_PITCH = 50;
	/**
	 * An utterance id is this prefix plus the sentence index, which indexOf parses back to map
	 * engine callbacks to ranges.
	 */
	private static final String UTTERANCE_PREFIX = "msc_";

	private final Context mContext;
	private final MSCListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TextToSpeech mTts;
	/**
	 * True only after the engine initialized successfully; speak requests before that are
	 * deferred.
	 */
	private boolean mReady;
	private boolean mDestroyed;

	private String mText;
	/** Start offsets of the sentences in mText, and their end offsets. */
	private final List<int[]> mSentences = new ArrayList<int[]>();
	private int mCurrentSentence;
	/**
	 * Set when text arrives before the engine is ready; onEngineReady consumes it.
	 */
	private boolean mPendingSpeak;
	/**
	 * Start of the current reading; onProgress reports the milliseconds elapsed since this time.
	 */
	private long mStartTime;

	public MSCSpeechService(Context context, MSCListener listener) {
		mContext = context;
		mListener = listener;
		// The application context is preferred, so the engine is bound to the application rather
		// than to the caller.
		mTts = new TextToSpeech(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(final int status) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onEngineReady(status == TextToSpeech.SUCCESS);
							}
						});
					}
				});
		mTts.setOnUtteranceProgressListener(new ProgressListener());
	}

	private void onEngineReady(boolean success) {
		// Initialization can complete after destroySpeech has shut the engine down; in that case
		// nothing is done.
		if (mDestroyed) {
			return;
		}
		if (!success) {
			if (mListener != null) {
				mListener.onError();
			}
			return;
		}
		mReady = true;
		applyParam();
		if (mPendingSpeak) {
			mPendingSpeak = false;
			speakCurrent();
		}
	}

	/** Reads the chapter text of pageData from startPos on. */
	public void readContent(int startPos, PageData pageData) {
		if (mDestroyed) {
			return;
		}
		if (pageData == null || pageData.content == null) {
			mListener.onError();
			return;
		}
		mText = pageData.content.toString();
		// Clamps startPos into 0..length: a negative offset starts at the beginning, and an offset
		// at the end yields no sentences and an immediate onNeedMore.
		splitSentences(mText, Math.max(0, Math.min(startPos, mText.length())));
		// Ranges hold absolute offsets into mText, so index 0 is the first sentence at or after
		// startPos, not the start of the chapter.
		mCurrentSentence = 0;
		mStartTime = System.currentTimeMillis();
		if (mSentences.isEmpty()) {
			mListener.onNeedMore();
			return;
		}
		if (mReady) {
			speakCurrent();
		} else {
			mPendingSpeak = true;
		}
	}

	/** Takes the saved voicer, speed and pitch again and reads on from the current sentence. */
	public void resetParam() {
		// Requires a ready engine because applyParam calls into mTts.
		if (!mReady || mDestroyed) {
			return;
		}
		applyParam();
		if (mText != null && mCurrentSentence < mSentences.size()) {
			// Restarts the current sentence from its beginning so that the new settings are heard
			// at once.
			mTts.stop();
			speakCurrent();
		}
	}

	public void destroySpeech() {
		if (mDestroyed) {
			return;
		}
		mDestroyed = true;
		// Drops callbacks that are already posted, so no queued progress or done event runs after
		// teardown.
		mHandler.removeCallbacksAndMessages(null);
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
			mTts = null;
		}
		if (mListener != null) {
			mListener.onDestroy();
		}
	}

	private void applyParam() {
		PreferencesUtil prefs = PreferencesUtil.getInstance(mContext);
		int speed = prefs.getTagSpeed();
		// A stored speed of 0 or less falls back to 50. The rate is speed/50: 50 gives 1.0, 100
		// gives 2.0 and 25 gives 0.5.
		if (speed <= 0) {
			speed = DEFAULT_SPEED;
		}
		mTts.setSpeechRate(speed / (float) DEFAULT_SPEED);
		int pitch = DEFAULT_PITCH;
		try {
			String p = prefs.getTagPitch();
			if (!TextUtils.isEmpty(p)) {
				pitch = Integer.parseInt(p);
			}
		} catch (NumberFormatException e) {
			pitch = DEFAULT_PITCH;
		}
		// Pitch maps 50 to 1.0 in the same way. Values below 1 are raised to 1, so 0 gives 0.02,
		// and text that does not parse falls back to 50.
		mTts.setPitch(Math.max(1, pitch) / (float) DEFAULT_PITCH);
		String voicer = prefs.getTagVoicer();
		// The voice is chosen by exact name match; with an empty voicer, no voice list or no
		// match, the engine keeps its current voice.
		if (!TextUtils.isEmpty(voicer) && mTts.getVoices() != null) {
			for (Voice voice : mTts.getVoices()) {
				if (voicer.equals(voice.getName())) {
					mTts.setVoice(voice);
					break;
				}
			}
		}
	}

	private void speakCurrent() {
		int[] range = mSentences.get(mCurrentSentence);
		String sentence = mText.substring(range[0], range[1]);
		Bundle params = new Bundle();
		// QUEUE_FLUSH drops anything still queued, so the engine holds only one sentence of this
		// service at a time.
		mTts.speak(sentence, TextToSpeech.QUEUE_FLUSH, params, UTTERANCE_PREFIX + mCurrentSentence);
	}

	/** Splits text from start into sentences no longer than the engine takes, skipping blank ones. */
	private void splitSentences(String text, int start) {
		mSentences.clear();
		// Pieces are capped at the engine's maximum input length, and that cap is never below 1.
		int max = Math.max(1, TextToSpeech.getMaxSpeechInputLength());
		int begin = start;
		for (int i = start; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean end = c == '\n' || c == '。' || c == '！' || c == '？' || c == '；' || c == '!' || c == '?' || c == ';';
			// A piece ends after a line break or one of the listed full-width or ASCII marks,
			// keeping the mark, or when it reaches max characters. For example, "Hi!\n" from 0
			// gives [0,3); the lone "\n" at [3,4) is dropped as blank.
			if (end || i + 1 - begin >= max) {
				addSentence(text, begin, i + 1);
				begin = i + 1;
			}
		}
		// Adds the tail after the last mark when it still holds non-blank text.
		addSentence(text, begin, text.length());
	}

	private void addSentence(String text, int begin, int end) {
		// Empty and whitespace-only ranges are skipped, so the engine is never asked to speak
		// nothing.
		if (end > begin && text.substring(begin, end).trim().length() > 0) {
			mSentences.add(new int[] { begin, end });
		}
	}

	private class ProgressListener extends UtteranceProgressListener {
		@Override
		public void onStart(final String utteranceId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					int index = indexOf(utteranceId);
					// Ignores ids from other callers and indices outside the current list.
					if (index < 0 || mDestroyed) {
						return;
					}
					int[] range = mSentences.get(index);
					mListener.onProgress((int) (System.currentTimeMillis() - mStartTime), range[0], range[1]);
				}
			});
		}

		@Override
		public void onDone(final String utteranceId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					int index = indexOf(utteranceId);
					// Only the current sentence advances; a late onDone for another index is
					// ignored, so it cannot skip a sentence.
					if (index < 0 || index != mCurrentSentence || mDestroyed) {
						return;
					}
					mCurrentSentence++;
					if (mCurrentSentence < mSentences.size()) {
						speakCurrent();
					} else {
						mListener.onNeedMore();
					}
				}
			});
		}

		@Override
		public void onError(String utteranceId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mDestroyed) {
						mListener.onError();
					}
				}
			});
		}

		private int indexOf(String utteranceId) {
			if (utteranceId == null || !utteranceId.startsWith(UTTERANCE_PREFIX)) {
				return -1;
			}
			try {
				int index = Integer.parseInt(utteranceId.substring(UTTERANCE_PREFIX.length()));
				// An index beyond the current list, for example one left from before a shorter
				// split, maps to -1.
				return index < mSentences.size() ? index : -1;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}
}
