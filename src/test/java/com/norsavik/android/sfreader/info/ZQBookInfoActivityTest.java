/*
 * Reproduces a timing case on the book page: the server's reply lands before the options menu
 * exists, and the page must still stay open and offer a working share item. For a book and an
 * audio book in turn, ZQUtils builds the launch intent from a plain activity, and the test checks
 * the target class. It then runs twenty full lifecycles, holding back visible() until the page
 * shows its data, then taps the share item and checks that a new popup window appeared.
 */
package com.norsavik.android.sfreader.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZQBookInfoActivityTest {

    /** A book's and an audio book's reply arrive before the options menu is made: the page stays, its share item shows and shares. */
    @Test
    public void replyBeforeMenuSharesTheBook() throws Exception {
        // try-with-resources closes the server even when an assertion fails inside the loops.
        try (StandInServer server = StandInServer.start()) {
            for (String id : new String[] {"100001", "200001"}) {
                ZQBookInfo book = new ZQBookInfo();
                book.bookId = id;
                // The id's first digit becomes the type: 100001 gives 1 and 200001 gives 2, so the
                // second round builds an audio book.
                book.bookType2 = id.charAt(0) - '0';
                // A bare activity is enough to launch from; its shadow records the started intent
                // instead of running it.
                Activity store = Robolectric.buildActivity(Activity.class).setup().get();
                ZQUtils.startZQBookInfoActivity(store, new ZQBinder.BinderData().setString("BOOKCITY;").setObject(book));
                Intent intent = shadowOf(store).getNextStartedActivity();
                Class<? extends Activity> type = id.startsWith("2") ? ZQBookInfoMusicActivity.class : ZQBookInfoActivity.class;
                assertEquals(type.getName(), intent.getComponent().getClassName());
                // Twenty rounds give the reply-before-menu ordering many chances to go wrong.
                for (int i = 0; i < 20; i++) {
                    // The lifecycle stops short of visible(), so the window is not shown until the
                    // page has its data.
                    ActivityController<? extends Activity> ctl = Robolectric.buildActivity(type, intent)
                            .create().start().postCreate(null).resume();
                    Activity page = ctl.get();
                    // Each pass advances the looper 100 ms and sleeps 50 ms of real time so the
                    // server's answer can arrive; after 20 s of wall time the loop gives up and
                    // the assertions below report the failure.
                    long end = System.currentTimeMillis() + 20000;
                    while (page.findViewById(R.id.zqBookInfoLayout).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        Thread.sleep(50);
                    }
                    ctl.visible();
                    shadowOf(Looper.getMainLooper()).idle();
                    View share = page.findViewById(R.id.menu_share);
                    assertNotNull(id, share);
                    assertEquals(id, View.VISIBLE, share.getVisibility());
                    Object before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    share.performClick();
                    // A new latest popup after the click shows that share opened one, not that an
                    // older popup remained.
                    assertNotSame(id, before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
                    // Each round tears its page down fully so the next round starts from a fresh
                    // activity.
                    ctl.pause().stop().destroy();
                }
            }
        }
    }
}
