/*
 * Registers DownloadAPIProvider under DownloadAPI.AUTHORITY and inserts through a ContentResolver
 * into a path the provider does not serve. The test expects an IllegalArgumentException and a task
 * table with no rows.
 */
package com.quavivex.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAPIProviderTest {

	/** A path under the authority that is not the task table is refused, and the table keeps no row from it. */
	@Test
	public void unknownPathIsRefused() {
		// Robolectric routes the resolver's calls only to providers registered this way.
		Robolectric.setupContentProvider(DownloadAPIProvider.class, DownloadAPI.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put("file_name", "b1.txt");
		try {
			cr.insert(Uri.parse("content://" + DownloadAPI.AUTHORITY + "/nosuch"), v);
			// Reached only if insert returned instead of throwing.
			fail("an unknown path was served");
		} catch (IllegalArgumentException expected) {
			// refused, as the app's other providers do
		}
		// Querying the real table afterwards shows the refused insert left no row behind.
		assertEquals(0, cr.query(DownloadAPI.CONTENT_URI, null, null, null, null).getCount());
	}
}
