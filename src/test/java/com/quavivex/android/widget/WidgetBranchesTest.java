/*
 * Robolectric checks of the app's own list, grid, popup and adapter widgets. The tests run under
 * the plain Application class, so none of the reader app's application code runs. Each test builds
 * its widget directly, gives it a plain ArrayAdapter or a one-item list, and drives it with
 * clicks, key events or getView calls. The grid and popup tests record each listener or hook call
 * in a list, so that the exact order of calls can be asserted.
 */
package com.quavivex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.CommentItem;
import com.quavivex.android.sfreader.entity.BookInfo;
import com.quavivex.android.sfreader.widgets.ListModelAdapter;
import com.quavivex.android.sfreader.widgets.SimilarBookItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reader menu's pieces: its checked grid (a handled click keeps the state, another one flips
 * it) and its pop-up (content built once, hooks around each show, Back closes it); and the comment
 * and similar-book lists' first rows; and the checks of the note and bookmark list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetBranchesTest {

	@Test
	public void menuGridChecksOnlyItemsTheListenerLeavesToIt() {
		CheckedGridView grid = new CheckedGridView(RuntimeEnvironment.getApplication());
		grid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		grid.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[]{"catalog", "font", "more"}));
		final List<String> changes = new ArrayList<String>();
		// Returning true from the pre-change hook means the listener handled the click itself. The
		// grid then leaves the check state alone and reports no change; returning false lets the
		// grid flip the state and report it.
		grid.setOnItemCheckedStateChangeListener(new CheckedGridView.OnItemCheckedStateChangeListener() {
			@Override
			public boolean onPreItemCheckedStateChange(AdapterView<?> parent, int position, boolean checked) {
				// the catalog item acts at once and is never shown checked
				return position == 0;
			}

			@Override
			public void onItemCheckedStateChange(AdapterView<?> parent, int position, boolean checked) {
				changes.add(position + ":" + checked);
			}
		});
		// Trace: click 0 is taken by the listener, so nothing is checked. Click 1 checks item 1.
		// Click 2 moves the single check to item 2 and unchecks item 1. Clicking 2 again unchecks
		// it, leaving nothing checked.
		grid.performItemClick(null, 0, 0);
		assertFalse(grid.isItemChecked(0));
		grid.performItemClick(null, 1, 1);
		assertTrue(grid.isItemChecked(1));
		grid.performItemClick(null, 2, 2);
		assertTrue(grid.isItemChecked(2));
		assertFalse(grid.isItemChecked(1));
		grid.performItemClick(null, 2, 2);
		assertFalse(grid.isItemChecked(2));
		// Only three changes are reported. Item 1 losing its check when item 2 took it is not
		// among them.
		assertEquals("[1:true, 2:true, 2:false]", changes.toString());
	}

	@Test
	public void listWithNewRowsKeepsNoOldChecks() {
		BaseWidgetList list = new BaseWidgetList(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[]{"mark 1", "mark 2"}));
		// The choice mode is set after the first adapter, and selectAll then checks both rows.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.selectAll();
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[]{"note 1"}));
		// Setting a new adapter must leave no checked rows from the old one.
		assertTrue(list.getCheckedList().isEmpty());
	}

	@Test
	public void menuPopupBuildsOnceAndClosesOnBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		final List<String> calls = new ArrayList<String>();
		// The FrameLayout set as the activity's content is passed in with a width and height of
		// 100.
		BasePopupWindow popup = new BasePopupWindow(parent, 100, 100) {
			@Override
			protected View onCreateContentView() {
				calls.add("create");
				return new TextView(getContext());
			}

			@Override
			protected void onPreShow() {
				calls.add("preShow");
			}

			@Override
			protected void onDismiss() {
				calls.add("dismiss");
			}
		};
		popup.setOnShowListener(new BasePopupWindow.OnShowListener() {
			@Override
			public void onShow() {
				calls.add("show");
			}
		});
		popup.showAtLocation();
		// A second show while the popup is already showing must not create the content, run
		// preShow or call the listener again.
		popup.showAtLocation();
		assertTrue(popup.isShowing());
		// Back is handled by the parent that wraps the content view, not by the content itself.
		View root = (View) popup.getContentView().getParent();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Key down alone leaves the popup open; the key up closes it and runs onDismiss.
		assertTrue(popup.isShowing());
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());
		// Showing again after dismissal reuses the content, so create is not called a second time.
		popup.showAtLocation();
		assertEquals("[create, preShow, show, dismiss, preShow, show]", calls.toString());
	}

	@Test
	public void commentAndSimilarBookListsBuildTheirFirstRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommentItem comment = new CommentItem();
		comment.bookName = "Dune";
		comment.content = "A long read";
		comment.currentState = 2;
		View row = new ListModelAdapter(activity, new ArrayList<CommentItem>(Arrays.asList(comment)))
				.getView(0, null, null);
		assertEquals("A long read", ((TextView) row.findViewById(R.id.my_comment_content)).getText().toString());

		BookInfo book = new BookInfo();
		book.setTitle("Dune");
		View cell = new SimilarBookItemAdapter(activity, new ArrayList<BookInfo>(Arrays.asList(book)))
				.getView(0, null, null);
		// The similar-book cell must show the book's title in its first line.
		assertEquals("Dune", ((TextView) cell.findViewById(R.id.common_frist_line)).getText().toString());
	}
}
