/*
 * Drives ReaderMenuPopWin on a Robolectric activity to check its menu grid, brightness dialog,
 * settings dialog and font list. setUp saves green as the read style and builds the menu with a
 * dynamic-proxy IActionCallback. That callback logs every call into calls and answers the few
 * methods the menu reads back. The menu is shown and the log is then cleared, so each test sees
 * only its own calls. Style and brightness state live in ReadStyleUtil and PreferencesUtil, and
 * the assertions read them back after each tap.
 */
package com.quavivex.android.sfreader.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.font.FontManager;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.model.MenuItem;
import com.quavivex.android.sfreader.util.FontUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The reading menu's own branches: day/night item, brightness, font size, background style, font list. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuPopWinTest {

	private Activity activity;
	private ReaderMenuPopWin menu;
	private PreferencesUtil prefs;
	/**
	 * Each callback call is logged as the method name, followed by its arguments in brackets when
	 * it has any.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		prefs = PreferencesUtil.getInstance(activity);
		// Green is saved before the menu is built so the day/night item starts as night and every
		// test knows the style it starts from.
		ReadStyleUtil.saveStyle(activity, ReadStyleUtil.READ_STYLE_GREEN);
		Book book = new Book();
		book.type = "1";
		// the reading screen's callback, as BaseReaderActivity answers it
		ReaderMenuPopWin.IActionCallback callback = (ReaderMenuPopWin.IActionCallback) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[]{ReaderMenuPopWin.IActionCallback.class}, (p, m, args) -> {
					calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
					switch (m.getName()) {
					case "getReaderStyleId": return ReadStyleUtil.getStyle(activity);
					// The day/night callback hands back to the menu's own switchReaderStyle, so a
					// tap performs the real switch; menu is assigned before any call reaches here.
					case "onChangeDayNightStyle": return menu.switchReaderStyle();
					case "getPageNums": return 10;
					case "getCurPage": return 1;
					case "onSetFontTypeface": return true;
					}
					// Any other method gets a neutral value for its return type (false, 0 or
					// null), so unused getters and void calls pass quietly.
					Class<?> r = m.getReturnType();
					return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : null;
				});
		menu = new ReaderMenuPopWin(parent, activity, book, callback, false);
		menu.showAtLocation();
		// Showing the menu can already call back into it; clearing here keeps those calls out of
		// the counts in the tests.
		calls.clear();
	}

	private void tapMenuItem(int position) {
		GridView grid = (GridView) menu.getContentView().findViewById(R.id.reader_menu_gv);
		grid.performItemClick(null, position, position);
	}

	private String menuItemName(int position) {
		GridView grid = (GridView) menu.getContentView().findViewById(R.id.reader_menu_gv);
		return ((MenuItem) grid.getAdapter().getItem(position)).name;
	}

	private static void tapItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void dayNightItemSwitchesTheStyleAndComesBackToTheSavedOne() {
		// The grid holds four items; the tests use 1 for brightness, 2 for day/night and 3 for
		// settings.
		assertEquals(4, ((GridView) menu.getContentView().findViewById(R.id.reader_menu_gv)).getCount());
		assertEquals(activity.getString(R.string.reader_menu_title_night), menuItemName(2));
		tapMenuItem(2);
		// Night is applied as the current style while the user's daytime style stays green in
		// preferences.
		assertEquals(ReadStyleUtil.READ_STYLE_NIGHT, ReadStyleUtil.getStyle(activity));
		assertEquals(ReadStyleUtil.READ_STYLE_GREEN, prefs.getUserReadStyle());
		assertEquals(activity.getString(R.string.reader_menu_title_day), menuItemName(2));
		assertTrue(menu.isShowing());
		tapMenuItem(2);
		assertEquals(ReadStyleUtil.READ_STYLE_GREEN, ReadStyleUtil.getStyle(activity));
		assertEquals(ReadStyleUtil.READ_STYLE_YELLOW, prefs.getUserReadStyle());
		assertEquals(activity.getString(R.string.reader_menu_title_night), menuItemName(2));
		// Each switch notifies the reader once through onChangleReadStyle, which takes no
		// arguments and so is logged by its bare name.
		assertEquals(2, calls.stream().filter("onChangleReadStyle"::equals).count());
	}

	@Test
	public void brightnessFollowsTheDragWithAFloorAndTheSystemSwitch() {
		tapMenuItem(1);
		// Brightness closes the menu and opens its own dialog.
		assertFalse(menu.isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar seek = (SeekBar) dialog.findViewById(R.id.brightness_seek);
		View system = dialog.findViewById(R.id.system_brightness);
		// With fresh preferences the dialog starts at 50 and follows the system brightness.
		assertEquals(50, seek.getProgress());
		assertTrue(system.isSelected());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onProgressChanged(seek, 5, true);
		// A drag to 5 is held at a floor: the window gets 0.17, not 0.05.
		assertEquals(0.17f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		drag.onProgressChanged(seek, 60, true);
		// Above the floor the window value is progress / 100, so 60 gives 0.6; the drag also
		// stores 60 and turns the system switch off.
		assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(60, prefs.getReadLight());
		assertFalse(prefs.getUseSystemBrightness());
		assertFalse(system.isSelected());
		system.performClick();
		// Choosing system brightness sets -1, the WindowManager.LayoutParams value for no
		// override.
		assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(prefs.getUseSystemBrightness());
		assertTrue(system.isSelected());
		system.performClick();
		// Turning the switch off again restores the stored level 60, not the dialog's starting 50.
		assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertFalse(system.isSelected());
	}

	@Test
	public void settingsStepTheFontSizeAndSaveTheBackgroundAsTheStyleId() {
		// Sizes step by 2, and 32 is one step below the largest, so a single add reaches 34 and
		// disables add.
		prefs.setReadTextSize(32);
		tapMenuItem(3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View add = dialog.findViewById(R.id.menu_settings_font_size_add_but);
		View cut = dialog.findViewById(R.id.menu_settings_font_size_cut_but);
		assertTrue(add.isEnabled());
		add.performClick();
		assertFalse(add.isEnabled());
		assertEquals(34, prefs.getReadTextSize());
		// The reader receives the size FontUtil derives for 34, not the stored step value.
		assertTrue(calls.contains("onSetFontSize[" + FontUtil.getFontSize(activity, 34) + "]"));
		cut.performClick();
		assertTrue(add.isEnabled());
		assertEquals(32, prefs.getReadTextSize());

		GridView backgrounds = (GridView) dialog.findViewById(R.id.menu_settings_bg_gv);
		// Background position 3 stores yellow as the style id and its colour as the read
		// background.
		tapItem(backgrounds, 3);
		assertEquals(ReadStyleUtil.READ_STYLE_YELLOW, ReadStyleUtil.getStyle(activity));
		assertEquals(ReadStyleUtil.getBackgroudColor(ReadStyleUtil.READ_STYLE_YELLOW), prefs.getReadBgColor());
		tapItem(backgrounds, 3);
		tapItem(backgrounds, 7);
		assertEquals(ReadStyleUtil.READ_STYLE_DARK_BLUE, ReadStyleUtil.getStyle(activity));
		// Tapping the chosen background again sends no second change, so only the yellow and
		// dark-blue taps reach onChangleReadStyle.
		assertEquals(2, calls.stream().filter("onChangleReadStyle"::equals).count());
	}

	@Test
	public void fontListLeadsWithTheSystemDefaultAndItsNumberedPreviews() {
		tapMenuItem(3);
		// Settings, then its more-config button, opens the font dialog as the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_reader_other_more_config).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		ListView fonts = (ListView) more.findViewById(R.id.font_list);
		FontDB.FontRecord system = (FontDB.FontRecord) fonts.getAdapter().getItem(0);
		assertEquals(activity.getString(R.string.system_default), system.name);
		assertEquals(1, system.state);
		assertEquals("drawable://" + R.drawable.font_preview_system_day, system.previewDayUrl);
		assertEquals("font_preview_system_day", activity.getResources().getResourceEntryName(2131231137));
		assertEquals("font_preview_system_night", activity.getResources().getResourceEntryName(2131231138));
		FontManager.setTargetFont("/elsewhere.ttf");
		tapItem(fonts, 0);
		// Choosing the system row clears FontManager's target font to an empty string, whatever it
		// held before.
		assertEquals("", FontManager.getTargetFont());
		View row = fonts.getAdapter().getView(0, null, fonts);
		assertTrue(((CheckBox) row.findViewById(R.id.font_check)).isChecked());
		more.dismiss();
		// Neither the selection nor the dismiss calls onSetFontTypeface for the system default.
		assertFalse(calls.stream().anyMatch(c -> c.startsWith("onSetFontTypeface")));
	}
}
