/*
 * Robolectric test that drives the shelf tab of ZQMainActivity through the default EventBus. It
 * posts add, rearrange and delete events and reads the resulting cell order; it then opens a
 * folder and checks that events naming that folder change only its contents; finally it starts a
 * drag to enter edit mode and ends it with the finish button. order() joins the content IDs of the
 * cells, so one-letter IDs make the order readable as a string. Cells already on the shelf are
 * skipped by their count, which is why assertions use substring(before).
 */
package com.norsavik.android.sfreader.ui.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.pelrotra.sfreader.shelf.ShelfManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class ShelfFragmentTest {

    static {
        // Whatever the screens send goes to a closed port on this machine.
        System.setProperty("sfreader.zqsw.url", "http://127.0.0.1:9/zqswserver/");
        System.setProperty("sfreader.portal.url", "http://127.0.0.1:9/portalapi/portalapi");
        System.setProperty("sfreader.platform.url", "http://127.0.0.1:9");
        System.setProperty("sfreader.wap.url", "http://127.0.0.1:9");
    }

    /**
     * Builds a shelf item whose ID and name are both id, with the given item type and its index in
     * the containing layout.
     */
    private static ShelfManager.ShelfItemInfo item(String id, int type, int pos) {
        ShelfManager.ShelfItemInfo info = new ShelfManager.ShelfItemInfo();
        info.contentInfo.contentID = id;
        info.contentInfo.contentName = id;
        info.itemType = type;
        info.itemPositionInContainer = pos;
        return info;
    }

    /**
     * Casts each cell's tag to ShelfItemInfo, so a cell tagged with anything else would throw
     * ClassCastException.
     */
    private static String order(CellLayout cells) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.getCellCount(); i++) {
            sb.append(((ShelfManager.ShelfItemInfo) cells.getCell(i).tag).contentInfo.contentID);
        }
        return sb.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shelf tab follows the shelf's events (add, delete, reorder, a folder's own items),
     *  and a drag start enters edit mode, which hides the bottom bar until editing ends. */
    @Test
    public void shelfFollowsItsEventsAndEditMode() {
        ActivityController<ZQMainActivity> controller = Robolectric.buildActivity(ZQMainActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ZQMainActivity activity = controller.setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        idle();
        ShelfFragment shelf = null;
        // If no ShelfFragment is attached, shelf stays null and the test fails on the next line
        // with NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShelfFragment) {
                shelf = (ShelfFragment) f;
            }
        }
        View root = shelf.getView();
        CellLayout cells = (CellLayout) root.findViewById(R.id.cellLayout);
        CellLayout folderCells = (CellLayout) root.findViewById(R.id.contents);
        // New items are placed after the cells the shelf already had, at positions before,
        // before+1 and before+2.
        int before = cells.getCellCount();

        EventBus bus = EventBus.getDefault();
        bus.post(new ShelfManager.ShelfEventAdd(item("a", 0, before)));
        bus.post(new ShelfManager.ShelfEventAdd(item("b", 0, before + 1)));
        // Type 2 is the folder type in this test. Item x names "f" in itemInWhichFolder and sits
        // at index 0 inside the folder.
        ShelfManager.ShelfItemInfo folder = item("f", 2, before + 2);
        ShelfManager.ShelfItemInfo inside = item("x", 0, 0);
        inside.itemInWhichFolder = "f";
        folder.folderContentList.add(inside);
        bus.post(new ShelfManager.ShelfEventAdd(folder));
        assertEquals("abf", order(cells).substring(before));

        // Swaps positions before and before+1, turning "abf" into "baf"; the null first argument
        // addresses the main shelf, where the delete events below pass "f" to address the folder.
        bus.post(new ShelfManager.ShelfEventRearrange(null, before, before + 1, false));
        assertEquals("baf", order(cells).substring(before));
        // Deleting position before removes b, leaving "af".
        bus.post(new ShelfManager.ShelfEventDelete(null, before, false));
        assertEquals("af", order(cells).substring(before));

        // Action 2 on the folder item opens it, which fills the separate contents layout with the
        // folder's own items.
        shelf.onAction(2, folder);
        assertTrue(shelf.isFolderOpen());
        assertEquals("x", order(folderCells));
        ShelfManager.ShelfItemInfo second = item("y", 0, 1);
        second.itemInWhichFolder = "f";
        // Because its itemInWhichFolder is the open folder, this add lands in folderCells rather
        // than on the shelf, giving "xy".
        bus.post(new ShelfManager.ShelfEventAdd(second));
        assertEquals("xy", order(folderCells));
        bus.post(new ShelfManager.ShelfEventDelete("f", 0, false));
        assertEquals("y", order(folderCells));
        // Removing the folder's last item also closes the open folder.
        bus.post(new ShelfManager.ShelfEventDelete("f", 0, false));
        assertFalse(shelf.isFolderOpen());

        View bottomBar = activity.findViewById(R.id.bottom_navigation_bar);
        // Action 9 with a DragInfo carrying the first added item starts a drag, which switches on
        // edit mode and hides the bottom navigation bar.
        DragController.DragInfo drag = new DragController.DragInfo();
        drag.info = cells.getCell(before).tag;
        shelf.onAction(9, drag);
        assertTrue(shelf.isEditMode());
        assertEquals(View.GONE, bottomBar.getVisibility());
        // The finish button ends edit mode; idling lets the bar's visibility change run before it
        // is checked.
        root.findViewById(R.id.zqTrimShelfFinish).performClick();
        idle();
        assertFalse(shelf.isEditMode());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }
}
