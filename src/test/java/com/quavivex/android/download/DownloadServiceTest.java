/*
 * Inserts one waiting download task through DownloadAPIProvider, runs DownloadService, and waits
 * for the state-change broadcast. BytesHandler replaces the network:
 * DownloadAPI.Setting.mHttpHandler names its class, so the service's download goes through
 * getDownloadFileStream and receives five fixed bytes. The test then checks the broadcast's extras
 * and that the file holds exactly the served bytes.
 */
package com.quavivex.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.quavivex.android.sfreader.net.DownloadInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

	/**
	 * The bytes every download receives, whatever URL is asked for.
	 */
	static final byte[] DATA = { 1, 2, 3, 4, 5 };

	public static class BytesHandler extends HttpHandler {
		@Override
		public DownloadInputStream getDownloadFileStream(String reqUrl, long downloadedByte, long downloadTaskRid) {
			// The length is passed as DATA.length, so the stream reports the full size of the
			// served bytes.
			return new DownloadInputStream(new ByteArrayInputStream(DATA), DATA.length, false);
		}
	}

	@Test
	public void waitingTaskIsStoredAndItsEndStateIsBroadcastUnderTheKeyBookInfoViewReads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(DownloadAPIProvider.class, DownloadAPI.AUTHORITY);
		// A static setting, so it applies to every service started after this line.
		DownloadAPI.Setting.mHttpHandler = BytesHandler.class;
		File file = new File(app.getFilesDir(), "b1.txt");
		ContentValues task = new ContentValues();
		// data0 is read back as the broadcast's content_id, and file_path is where the bytes are
		// written.
		task.put("data0", "b1");
		task.put("data1", "http://localhost/b1");
		task.put("file_path", file.getPath());
		task.put("state", DownloadAPI.STATE_WAIT);
		app.getContentResolver().insert(DownloadAPI.CONTENT_URI, task);

		// The download runs off the test thread, hence the polling below.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		Intent end = null;
		// Up to 100 polls of 50 ms, about five seconds in all; the last matching intent in the
		// list is kept.
		for (int i = 0; i < 100 && end == null; i++) {
			Thread.sleep(50);
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if (DownloadAPI.ACTION_ON_DOWNLOAD_ADJUSTED_STATE_CHANGE.equals(sent.getAction())) {
					end = sent;
				}
			}
		}
		assertNotNull(end);
		assertEquals("b1", end.getStringExtra("content_id"));
		// The finish state is expected under the file_byte_current_size extra.
		assertEquals(DownloadAPI.STATE_FINISH, end.getIntExtra("file_byte_current_size", -1));
		assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
	}
}
