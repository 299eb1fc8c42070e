/*
 * Robolectric tests of shelf rules with no activity. A bare CellLayout with a recording
 * ActionHandler shows which action code a tap sends for each item type. An ItemView inflated and
 * laid out at 300 × 400 shows when a dragged item is accepted as a drop. A second test binds a
 * local book with no file extension to an ItemView and reads its title and progress text.
 */
package com.norsavik.android.sfreader.ui.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.shelf.ShelfManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShelfRulesTest {

    private static ShelfManager.ShelfItemInfo item(String id, int type) {
        ShelfManager.ShelfItemInfo info = new ShelfManager.ShelfItemInfo();
        info.contentInfo.contentID = id;
        info.itemType = type;
        return info;
    }

    /** Taps open by item type; only a loose book dropped on the middle of a book or folder
     *  goes into a folder. */
    @Test
    public void tapsOpenByTypeAndOnlyLooseBooksDropIntoFolders() {
        Context context = RuntimeEnvironment.getApplication();
        CellLayout cells = new CellLayout(context);
        final List<String> actions = new ArrayList<>();
        // Records each action as "code:contentID" so the whole sequence can be compared with one
        // list.
        cells.setActionHandler(new ActionHandler() {
            @Override
            public void onAction(int action, Object target) {
                actions.add(action + ":" + ((ShelfManager.ShelfItemInfo) target).contentInfo.contentID);
            }
        });
        View tapped = new View(context);
        // Taps one item of each type, 0 to 3, reusing the same View with a new tag each time,
        // because onClick acts on the view's tag.
        for (ShelfManager.ShelfItemInfo info : Arrays.asList(item("b", 0), item("p", 1), item("f", 2), item("s", 3))) {
            tapped.setTag(info);
            cells.onClick(tapped);
        }
        // Each type maps to its own code, in tap order: 0→3, 1→5, 2→2, 3→8.
        assertEquals(Arrays.asList("3:b", "5:p", "2:f", "8:s"), actions);

        ItemView target = (ItemView) LayoutInflater.from(context).inflate(R.layout.shelf_item_view_layout, null);
        // Measuring and laying out gives the view a real size, so acceptDrop can tell its middle
        // from its edge; 150,200 is the exact centre and 1,1 is the top-left corner.
        target.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        target.layout(0, 0, 300, 400);
        DragController.DragInfo drag = new DragController.DragInfo();
        drag.info = item("x", 0);

        // A loose book (type 0, in no folder) is accepted on the centre of a book but not at its
        // corner. On the centre, a folder (type 2) accepts it and a package (type 1) refuses it.
        target.setTag(item("book", 0));
        assertTrue(target.acceptDrop(cells, 150, 200, drag));
        assertFalse(target.acceptDrop(cells, 1, 1, drag));
        target.setTag(item("folder", 2));
        assertTrue(target.acceptDrop(cells, 150, 200, drag));
        target.setTag(item("package", 1));
        assertFalse(target.acceptDrop(cells, 150, 200, drag));

        // Even at the centre, a dragged book that already belongs to folder f is refused, and so
        // is a dragged folder.
        target.setTag(item("book", 0));
        ((ShelfManager.ShelfItemInfo) drag.info).itemInWhichFolder = "f";
        assertFalse(target.acceptDrop(cells, 150, 200, drag));
        drag.info = item("folder2", 2);
        assertFalse(target.acceptDrop(cells, 150, 200, drag));
    }

    /** A local book whose file name has no extension still shows on the shelf, as not yet read. */
    @Test
    public void localBookWithoutExtensionShowsItsProgress() {
        Context context = RuntimeEnvironment.getApplication();
        ItemView view = (ItemView) LayoutInflater.from(context).inflate(R.layout.shelf_item_view_layout, null);
        ShelfManager.ShelfItemInfo local = item("local1", 0);
        local.contentInfo.contentName = "notes";
        // bookType 1 and bookStatus 4 are the values this test gives a local book. The name
        // "notes" has no extension and is still shown unchanged.
        local.contentInfo.bookType = 1;
        local.contentInfo.bookStatus = 4;
        view.setTag(local);
        assertEquals("notes", ((TextView) view.findViewById(R.id.zqShelfItemBookName)).getText().toString());
        assertEquals("未读", ((TextView) view.findViewById(R.id.zqShelfItemIHaveAlreadyRead)).getText().toString());
    }
}
