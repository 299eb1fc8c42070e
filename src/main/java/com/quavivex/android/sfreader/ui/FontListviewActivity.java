/*
 * Lists fonts from FontManager so the reader can choose one, and reports the choice over EventBus
 * when the screen closes. A launcher passes a night flag that tints both the list background and
 * the adapter. On start the target font is reset to the preferred font. Taps on available fonts
 * change only the target, and onDestroy compares the target with the preferred font to decide
 * which EVT_FONT_TYPE_FACE event to post. Download-info events refresh the rows while the screen
 * is open.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.widgets.FontListAdapter;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.font.FontManager;
import com.pelrotra.sfreader.utils.UIEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FontListviewActivity extends BaseActivity {

	private static final String EXTRA_IS_NIGHT = "EXTRA_IS_NIGHT";

	private FontListAdapter mFontListAdapter;

	private boolean isNight = false;

	public static void openFontListviewActivity(Context context, Boolean isNight) {
		Intent intent = new Intent(context, FontListviewActivity.class);
		intent.putExtra(EXTRA_IS_NIGHT, isNight);
		context.startActivity(intent);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.listview, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so onEventMainThread receives download updates only
		// while this screen exists.
		EventBus.getDefault().register(this);
		isNight = getIntent().getBooleanExtra(EXTRA_IS_NIGHT, false);

		initListView();
	}

	private void initListView() {
		final ListView mListView = (ListView) findViewById(R.id.listView);
		mListView.setDivider(getResources().getDrawable(R.drawable.divider_with_padding));
		List<FontDB.FontRecord> fontRecordList = FontManager.getInstance().getFontRecordList();
		if (isNight) {
			mListView.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
		}

		if (null == mFontListAdapter) {
			mFontListAdapter = new FontListAdapter(this, fontRecordList, "%.1fM",
					getString(R.string.system_default), isNight);
		} else {
			mFontListAdapter.updateList(fontRecordList, isNight);
		}

		mListView.setAdapter(mFontListAdapter);

		// Starts each visit with the target equal to the preferred font, so leaving without a tap
		// posts a null payload in onDestroy.
		FontManager.setTargetFont(FontManager.getPreferedFont());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Object item = mFontListAdapter.getItem(position);
				if (item instanceof FontDB.FontRecord) {
					FontDB.FontRecord fontRecord = (FontDB.FontRecord) item;
					// state 1: font is available
					if (fontRecord.state == 1) {
						// The entry whose name equals the system default label maps to a null
						// record, and that null is what getFontPathByUrl receives for the default
						// font.
						FontDB.FontRecord selectedRecord = getString(R.string.system_default).equals(fontRecord.name) ? null
								: fontRecord;
						FontManager.setTargetFont(FontManager.getFontPathByUrl(selectedRecord));
						mFontListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.font_setting_title);
	}

	public void onEventMainThread(UIEvent event) {
		if ("EVT_FONT_DOWNLOAD_INFO_CHANGE".equals(event.getEvent())) {
			if (mFontListAdapter != null) {
				mFontListAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts the record found for the target path only when a target is set and differs from
		// the preferred font; otherwise listeners get a null payload.
		if (!TextUtils.isEmpty(FontManager.getTargetFont())
				&& !TextUtils.equals(FontManager.getTargetFont(), FontManager.getPreferedFont())) {
			EventBus.getDefault().post(
					new UIEvent("EVT_FONT_TYPE_FACE", FontManager.getInstance()
							.findFontRecordByPath(FontManager.getTargetFont())));
		} else {
			EventBus.getDefault().post(new UIEvent("EVT_FONT_TYPE_FACE", null));
		}
		EventBus.getDefault().unregister(this);
		mFontListAdapter = null;
	}

}
