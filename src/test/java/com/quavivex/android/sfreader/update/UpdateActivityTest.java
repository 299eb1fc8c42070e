/*
 * Calls UpdateManager.startUpdateInfo with an UpdateInfo whose download URL is a local port with
 * no listener. It then builds UpdateActivity from the intent that call starts and presses the
 * update-now button. AppUpdate is initialised first, and a saved package is written under
 * Constants.BOOKS_TEMP_SELF. After the click the same screen must show the progress bar, the
 * client tip, the back-to-download button text and the cancel button.
 */
package com.quavivex.android.sfreader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.update.UpdateInfo;
import com.quavivex.android.update.UpdateManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update prompt: "update now" turns it into the download wait screen with its progress and buttons. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	@Test
	public void updateNowShowsTheDownloadWaitScreen() throws Exception {
		// AppUpdate is initialised with the Robolectric application before UpdateManager is used.
		AppUpdate.init(RuntimeEnvironment.getApplication());
		// a package saved by an earlier update: the new version is still offered for download
		File saved = new File(Constants.BOOKS_TEMP_SELF, "update.apk");
		// The folder is created if it is missing, and then a one-byte file is written as the
		// earlier package.
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), new byte[] {1});
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// a port nothing listens on: the download itself fails later, on its own thread
		UpdateManager.getInstance().startUpdateInfo(from,
				new UpdateInfo(false, "新版本说明", 1024, "http://127.0.0.1:9/sfreader.apk", "a_2_0_0", "1.0.0"), true);
		// startUpdateInfo starts the prompt from the given activity, so the intent is taken from
		// that activity's shadow.
		Intent intent = shadowOf(from).getNextStartedActivity();
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		Button now = (Button) update.findViewById(R.id.dialog_update_now);
		assertEquals(update.getString(R.string.update_now_text), now.getText().toString());
		now.performClick();
		// isShown also needs every parent to be visible, so this proves the progress bar really
		// appears in the same activity after the click.
		assertTrue(update.findViewById(R.id.update_pb).isShown());
		assertEquals(update.getString(R.string.update_client_tip), ((TextView) update.findViewById(R.id.update_client_tip)).getText().toString());
		assertEquals(update.getString(R.string.update_back_download_text), ((Button) update.findViewById(R.id.update_back_btn)).getText().toString());
		assertTrue(update.findViewById(R.id.update_cancel_btn).isShown());
	}
}
