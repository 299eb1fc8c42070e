package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.font.FontManager;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The font screen lists the platform's font (getFontInfoList on the stand-in) and downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class FontListviewActivityTest {
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void thePlatformsFontIsListedAndDownloads() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FontManager.getInstance().updateFontRecordList();
		waitFor(() -> FontManager.getInstance().getFontRecordList().size() == 1);
		FontListviewActivity fonts = Robolectric.buildActivity(FontListviewActivity.class).setup().get();
		ListView list = (ListView) fonts.findViewById(R.id.listView);
		View row = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if ("AndroidClock".equals(((TextView) view.findViewById(R.id.font_name)).getText().toString())) {
				row = view;
			}
		}
		// stubs/server/data/fonts.tsv
		assertTrue(row != null);
		row.findViewById(R.id.download_btn).performClick();
		// on the test host's mobile network the download asks first
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		FontDB.FontRecord font = FontManager.getInstance().getFontRecordList().get(0);
		waitFor(() -> FontManager.getInstance().getFontRecordList().get(0).state == 1);
		assertEquals(4608, new File(FontManager.getFontPathByUrl(font)).length());
	}
}
