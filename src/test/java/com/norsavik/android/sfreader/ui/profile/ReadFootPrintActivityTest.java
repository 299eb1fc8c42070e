/*
 * Robolectric tests of ReadFootPrintActivity. One test builds the activity, passes a
 * ReadBookResult straight into its private transformData by reflection, and counts how the reads
 * split between two nested RecyclerViews. The other test cuts the network and checks that opening
 * a downloaded audio book starts PlayerActivity. Both set an AppCompat theme before setup() and
 * drain the main looper, so that posted work has run before any view is read.
 */
package com.norsavik.android.sfreader.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.norsavik.android.sfreader.ZQReaderApp;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.ui.PlayerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import logic.bean.ReadBook;
import logic.bean.ReadBookResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class ReadFootPrintActivityTest {

    static {
        // Whatever the screens send goes to a closed port on this machine.
        System.setProperty("sfreader.zqsw.url", "http://127.0.0.1:9/zqswserver/");
        System.setProperty("sfreader.portal.url", "http://127.0.0.1:9/portalapi/portalapi");
        System.setProperty("sfreader.platform.url", "http://127.0.0.1:9");
        System.setProperty("sfreader.wap.url", "http://127.0.0.1:9");
    }

    /**
     * Builds a ReadBook whose createTime lies the given number of whole days before now, in
     * milliseconds; for example, daysAgo 45 gives now minus 45 × 86,400,000 = 3,888,000,000 ms.
     */
    private static ReadBook read(String name, long daysAgo) {
        ReadBook book = new ReadBook();
        book.name = name;
        book.createTime = System.currentTimeMillis() - daysAgo * 24L * 3600L * 1000L;
        return book;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView nested(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (RecyclerView) holder.itemView.findViewById(R.id.recycler_view);
    }

    /** Stored reads of the last 30 days go to the recent list, older ones to the earlier grid. */
    @Test
    public void splitsStoredReadsIntoRecentAndEarlier() throws Exception {
        ActivityController<ReadFootPrintActivity> controller = Robolectric.buildActivity(ReadFootPrintActivity.class);
        // The theme is set on the not-yet-created activity because setup() runs onCreate, and the
        // theme must be in place before the layout is inflated.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ReadFootPrintActivity activity = controller.setup().get();
        // ImageLoader is a process-wide singleton, so init is guarded to keep a loader that an
        // earlier test in the same process already set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ReadBookResult page = new ReadBookResult();
        // The three reads are 0, 45 and 7 days old and deliberately out of order. With a 30-day
        // cut the recent list should get today and lastWeek (2), and earlier should get only old
        // (1).
        page.setReadBookInfos(Arrays.asList(read("today", 0), read("old", 45), read("lastWeek", 7)));
        // transformData is private, so it is looked up and called by reflection; a rename or
        // signature change shows up here as NoSuchMethodException.
        Method transform = ReadFootPrintActivity.class.getDeclaredMethod("transformData", ReadBookResult.class);
        transform.setAccessible(true);
        transform.invoke(activity, page);
        // Idling again lets any work that transformData posted to the main thread run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView columns = (RecyclerView) activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = columns.getAdapter();
        // The outer list holds exactly two rows: recent at position 0 and earlier at position 1.
        assertEquals(2, adapter.getItemCount());
        RecyclerView recent = nested(columns, adapter, 0);
        RecyclerView earlier = nested(columns, adapter, 1);
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals(1, earlier.getAdapter().getItemCount());
    }

    /** Offline, a downloaded audio book opens the player on its local files. */
    @Test
    public void offlineOpensADownloadedAudioBook() throws Exception {
        ActivityController<ReadFootPrintActivity> controller = Robolectric.buildActivity(ReadFootPrintActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ReadFootPrintActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A null active network makes connectivity checks through this ConnectivityManager report
        // no connection for the rest of the test.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Puts one file, 1.wav, in the directory that AudioBookDownLoadService uses for book
        // 200001, so the book has local files. mkdirs comes first because createNewFile does not
        // create missing parent directories and would throw IOException.
        File dir = new File(AudioBookDownLoadService.getAudioBookPath(activity, "200001"));
        dir.mkdirs();
        new File(dir, "1.wav").createNewFile();
        ReadBook book = read("audio", 0);
        book.bookId = "200001";
        // bookType2 2 is the value this test gives an audio book; 200001 must match the directory
        // created above.
        book.bookType2 = 2;
        activity.openBook(book);
        // This is the intent openBook passed to startActivity; if nothing was started, started is
        // null and the next line fails with NullPointerException instead of an assertion message.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
    }
}
