/*
 * Keeps usage totals in a private SharedPreferences file: an integer play-time sum, and byte
 * counts per key gathered by wrapping input streams. ByteStreamRecorder counts bytes as they are
 * read. It adds them to the stored total for its key only when the stream is closed, so bytes from
 * a stream that is never closed are not recorded.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;

/**
 * 流量统计器
 */
public class VoiceStreamRecorder {
	/** 阅读时长 */
	public static final String PLAY_TIME = "play_time";
	/** 阅读时上传 */
	public static final String UPLOAD_ON_RUNNING = "0";
	/** 退出时上传 */
	public static final String UPLOAD_ON_EXIT = "1";
	/** 流量数 */
	public static final String DOWNLOAD_STREAM_DATA1 = "download_stream_data1";
	/** 流量数(兼容) */
	public static final String DOWNLOAD_STREAM_DATA2 = "download_stream_data2";

	private static final String VOICE_STREAM_RECORDER = "voice_stream_recorder";

	private SharedPreferences mSharedPref;

	public VoiceStreamRecorder(Context context) {
		mSharedPref = context.getSharedPreferences(VOICE_STREAM_RECORDER,
				Context.MODE_PRIVATE);
	}

	/**
	 * 增加播放时间记录
	 * 
	 * @param playTime
	 */
	public void addPlayTime(int playTime) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		// Negative amounts are clamped to 0, so this method never lowers the stored total; commit
		// writes synchronously.
		editor.putInt(PLAY_TIME, mSharedPref.getInt(PLAY_TIME, 0)
				+ Math.max(0, playTime));
		editor.commit();
	}

	public static synchronized void upLoad(final Context context,
			final String type) {
		
	}

	/**
	 * 包装inputstream统计流量
	 */
	public static class ByteStreamRecorder extends InputStream {
		private InputStream mInputStream;
		/**
		 * Bytes read since construction or the last close; bytes passed over by skip are not
		 * counted.
		 */
		private long size;
		private SharedPreferences mSharedPref;
		private String mExtraName;

		public ByteStreamRecorder(Context context, InputStream stream,
				String extraName) {
			mInputStream = stream;
			mSharedPref = context.getSharedPreferences(VOICE_STREAM_RECORDER,
					Context.MODE_PRIVATE);
			mExtraName = extraName;
		}

		@Override
		public int read() throws IOException {
			int tempRead = mInputStream.read();
			// End of stream returns -1, which must not be counted as a byte.
			size += tempRead == -1 ? 0 : 1;
			return tempRead;
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			int tempRead = mInputStream.read(buffer, 0, buffer.length);
			// Math.max drops the -1 end-of-stream result from the count.
			size += Math.max(0, tempRead);
			return tempRead;
		}

		@Override
		public int read(byte[] buffer, int offset, int length)
				throws IOException {
			int tempRead = mInputStream.read(buffer, offset, length);
			size += Math.max(0, tempRead);
			return tempRead;
		}

		@Override
		public int available() throws IOException {
			return mInputStream.available();
		}

		@Override
		public void close() throws IOException {
			long oldSize = mSharedPref.getLong(mExtraName, 0L);

			SharedPreferences.Editor editor = mSharedPref.edit();
			// Adds to the earlier total: reading 1024, 1024 and 500 bytes onto a stored 1000
			// leaves 3548 under the key.
			editor.putLong(mExtraName, size + oldSize);
			editor.commit();
			// Reset so a second close adds nothing more.
			size = 0;
			if (mInputStream != null) {
				mInputStream.close();
			}
			super.close();
		}

		@Override
		public void mark(int readlimit) {
			mInputStream.mark(readlimit);
		}

		@Override
		public boolean markSupported() {
			return mInputStream.markSupported();
		}

		@Override
		public synchronized void reset() throws IOException {
			mInputStream.reset();
		}

		@Override
		public long skip(long byteCount) throws IOException {
			return mInputStream.skip(byteCount);
		}
	}
}
