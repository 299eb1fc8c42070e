/*
 * Opens book 100003 as reader type "3" from a host activity, and checks that the started intent
 * names MagazineReaderActivity. The reader is built from that intent, the test waits until it
 * reports pages, and then checks that the page number view is in the footer layout. The
 * StandInServer lives only for this test; try-with-resources closes it even when an assertion
 * fails.
 */
package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A magazine period opened from the book page: the reader starts, with its page footer, and shows its pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagazineReaderActivityTest {

	@Test
	public void startsWithItsFooterAndPages() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			Activity info = Robolectric.buildActivity(Activity.class).setup().get();
			// ZQBookInfoContentView.handleOpenIt opens a magazine (content type 3) as reader type "3"
			BaseReaderActivity.openReader(info, "100003", "河流简史", "3", "", false, null);
			Intent intent = shadowOf(info).getNextStartedActivity();
			assertEquals(MagazineReaderActivity.class.getName(), intent.getComponent().getClassName());
			MagazineReaderActivity reader = Robolectric.buildActivity(MagazineReaderActivity.class, intent).setup().get();
			// Up to 100 rounds, each a 50 ms real sleep plus 300 ms of looper time, stopping as
			// soon as pages exist; the assert after the loop fails if none arrived.
			for (int i = 0; i < 100 && reader.getPageNums() == 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			}
			assertTrue(reader.getPageNums() > 0);
			// The page number view must be found inside bottom_right_lay, not just anywhere in the
			// activity.
			ViewGroup footer = (ViewGroup) reader.findViewById(R.id.bottom_right_lay);
			assertTrue(footer.findViewById(R.id.pagenum_cdc) != null);
		}
	}
}
