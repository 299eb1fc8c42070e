/*
 * Robolectric test that opens an EPUB file in ReadingActivity through the intent's data Uri. It
 * reads the ReadingFragment's spine, table of contents and first rendered view. A second, empty
 * file checks that a broken book leaves the spine null and the contents empty, without an
 * exception. open() polls until the spine is set because the book loads off the main thread.
 */
package com.pelrotra.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.pelrotra.epub.reader.activity.ReadingFragment;
import com.pelrotra.epubreader.plugin.EPUBPluginTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadingActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ReadingFragment open(File book) throws Exception {
		Intent intent = new Intent().setData(Uri.fromFile(book));
		ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
		ReadingFragment fragment = (ReadingFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_reading);
		// Polls for up to 40 rounds of a 25 ms sleep plus a main-looper idle, about one second in
		// all; the broken file never gets a spine, so that case always runs all 40 rounds.
		for (int i = 0; i < 40 && fragment.getBookView().getSpine() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return fragment;
	}

	@Test
	public void showsChapterAndContentsOfEpub() throws Exception {
		File book = tmp.newFile("book.epub");
		EPUBPluginTest.writeSmallEpub(book);
		ReadingFragment fragment = open(book);
		assertEquals("c1.xhtml", fragment.getBookView().getSpine().getCurrentHref());
		assertEquals(1, fragment.getTableOfContents().size());
		assertEquals("One", fragment.getTableOfContents().get(0).getTitle());
		// The first child of the book view is expected to be a TextView holding the chapter's
		// text.
		TextView text = (TextView) fragment.getBookView().getChildAt(0);
		assertTrue(text.getText().toString().contains("Hello"));

		// newFile creates a zero-byte file, which is not a valid ZIP archive.
		File broken = tmp.newFile("broken.epub");
		ReadingFragment brokenFragment = open(broken);
		assertNull(brokenFragment.getBookView().getSpine());
		assertTrue(brokenFragment.getTableOfContents().isEmpty());
	}
}
