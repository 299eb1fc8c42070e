/*
 * Drives three platform-info screens in Robolectric against one StandInServer, which is started
 * once for the class and closed after all tests. Each test builds its activity fully, then polls
 * with waitFor until the screen fills from the server's answer. The wait is needed because those
 * answers come back as tasks on the main looper. The author page is checked for its introduction,
 * the subject list for where a tap on an entry leads, and the consume-record screen for its empty
 * state.
 */
package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.data.SpecialSubjectInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reader-platform screens against the stand-in: an author's page, the subject list, the consume records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class PlatformInfoScreensTest {
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	/**
	 * Runs up to 100 rounds. Each round sleeps 100 ms of real time so background threads can
	 * progress, then advances the main looper by 200 ms so posted callbacks run. The loop stops as
	 * soon as the condition holds, and the final assertion fails the test if it never does.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void anAuthorsPageShowsTheIntroduction() throws Exception {
		Intent intent = new Intent().putExtra(AuthorInfoActivity.EXTRA_NAME_AUTHOR_ID, "林青")
				.putExtra(AuthorInfoActivity.EXTRA_NAME_AUTHOR_NAME, "林青");
		AuthorInfoActivity author = Robolectric.buildActivity(AuthorInfoActivity.class, intent).setup().get();
		TextView intro = (TextView) author.findViewById(R.id.author_des_tv);
		// stubs/server/data/authors.tsv
		waitFor(() -> intro.getText().toString().contains("写山村与车站的作家"));
	}

	@Test
	public void aSubjectWithoutAPageOpensTheSubjectsWebPage() throws Exception {
		SubjectCatalogActivity subjects = Robolectric.buildActivity(SubjectCatalogActivity.class).setup().get();
		ListView list = (ListView) subjects.findViewById(R.id.all_subject_list);
		// The adapter's count includes header and footer views, so both are subtracted to leave
		// only data rows, of which exactly two are expected.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// stubs/server/data/specials.tsv: 7001 has a page, 7002 none
		int position = list.getHeaderViewsCount() + 1;
		assertEquals("7002", ((SpecialSubjectInfo) list.getItemAtPosition(position)).specialSubjectID);
		// A null view and an id of 0 are enough for performItemClick to reach the list's click
		// listener. The started intent is then read from the shadow and is not launched.
		list.performItemClick(null, position, 0);
		Intent web = shadowOf(subjects).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra(CommonWebActivity.EXTRA_NAME_URL).contains("specialId=7002"));
	}

	@Test
	public void consumeRecordsWithNothingBoughtShowNoSpending() throws Exception {
		// nothing starts ConsumeRecordActivity: by its component
		ConsumeRecordActivity records = Robolectric.buildActivity(ConsumeRecordActivity.class).setup().get();
		TextView total = (TextView) records.findViewById(R.id.consumesum_total_tv);
		// The total's text stays empty until the records arrive, so any text at all means the
		// answer was applied.
		waitFor(() -> total.getText().length() > 0);
		assertTrue(total.getText().toString(), total.getText().toString().contains("消费金额：0"));
		// An item layout with no children means no record rows were added for the empty history.
		assertEquals(0, ((android.view.ViewGroup) records.findViewById(R.id.consumeitemlayout)).getChildCount());
	}
}
