/*
 * Opens a cloud document's detail page the way the list does, through
 * LookAsideDetailActivity.start, against a local server started inside each test and closed by
 * try-with-resources. open() replays the intent the list started into a new activity, then waits
 * for the upvote view to show and for pending work to settle. One test checks that a praise
 * survives reopening the page and that a second tap is refused; the other checks the text set on
 * the download dialog.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.dialog.FileDownloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A cloud (look-aside) document's page against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class LookAsideDetailActivityTest {

    /**
     * Polls up to 100 times, each running 100 ms of main-looper time and sleeping 50 ms for work
     * on other threads; it returns quietly on time-out, so the caller's assertion reports the
     * failure.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The page as the cloud list opens it (LookAsideDetailActivity.start), once its file has come. */
    private static LookAsideDetailActivity open() throws InterruptedException {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // 4001 is the document id the page loads; start only records the intent on the plain
        // activity.
        LookAsideDetailActivity.start(list, 4001L);
        Intent intent = shadowOf(list).getNextStartedActivity();
        LookAsideDetailActivity page = Robolectric.buildActivity(LookAsideDetailActivity.class, intent).setup().get();
        waitUntil(() -> page.findViewById(R.id.file_upvote).isShown());
        // The condition never holds, so this runs all 100 rounds, about 5 s of real time, letting
        // replies that arrive after the upvote view shows be handled before the page is returned.
        waitUntil(() -> false);
        return page;
    }

    @Test
    public void praiseIsKeptAfterReopening() throws Exception {
        try (StandInServer server = StandInServer.start()) {
            // Set before open() so the page loads and praises as this user.
            ActionConstant.phone_number = "13800000001";
            LookAsideDetailActivity page = open();
            TextView upvote = (TextView) page.findViewById(R.id.file_upvote);
            assertEquals("0", upvote.getText().toString());
            upvote.performClick();
            waitUntil(() -> "1".equals(upvote.getText().toString()));
            // finish() ends the first page; the second open() builds a new activity, which must
            // get the count of 1 back from the server.
            page.finish();

            LookAsideDetailActivity again = open();
            View upvoteAgain = again.findViewById(R.id.file_upvote);
            assertEquals("1", ((TextView) upvoteAgain).getText().toString());
            // praised already: a second tap is refused on the page
            upvoteAgain.performClick();
            assertEquals(again.getString(R.string.lookaside_upvote_done), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theDownloadDialogShowsTheTitleAndContentSetOnIt() throws Exception {
        try (StandInServer server = StandInServer.start()) {
            LookAsideDetailActivity page = open();
            page.findViewById(R.id.file_download).performClick();
            FileDownloadDialog dialog = (FileDownloadDialog) ShadowDialog.getLatestDialog();
            dialog.setTitleAndContent("下载WPS", "阅读此文档需要安装WPS");
            // The title and content are read as the first two children of the confirm button's
            // parent, so this depends on that layout order.
            ViewGroup shown = (ViewGroup) dialog.findViewById(R.id.confirm_btn).getParent();
            assertEquals("下载WPS", ((TextView) shown.getChildAt(0)).getText().toString());
            assertEquals("阅读此文档需要安装WPS", ((TextView) shown.getChildAt(1)).getText().toString());
        }
    }
}
