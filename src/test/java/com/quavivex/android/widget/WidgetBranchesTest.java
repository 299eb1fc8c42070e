package com.quavivex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reader menu's checked grid: a handled click keeps the state, another one flips it. */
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
		grid.toggle(0);
		assertFalse(grid.isItemChecked(0));
		grid.toggle(1);
		assertTrue(grid.isItemChecked(1));
		grid.toggle(2);
		assertTrue(grid.isItemChecked(2));
		assertFalse(grid.isItemChecked(1));
		grid.toggle(2);
		assertFalse(grid.isItemChecked(2));
		assertEquals("[1:true, 2:true, 2:false]", changes.toString());
	}
}
