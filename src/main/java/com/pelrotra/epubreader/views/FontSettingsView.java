/*
 * Panel of buttons for font family, font size and line spacing. It writes each choice into the
 * shared Configuration and forwards it to a FontSettingsListener. A click goes through onClick to
 * one change method, which saves to config first, then notifies the listener, then calls
 * updateCurrentUIStatus. That method redraws the button images, text colours and enabled states
 * from config. Without a listener, clicks change nothing.
 */
package com.pelrotra.epubreader.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norsavik.android.sfreader.R;
import com.pelrotra.epub.reader.Configuration;
import com.pelrotra.epub.reader.Configuration.ChineseFontFamily;

public class FontSettingsView extends LinearLayout implements View.OnClickListener {
	/**
	 * Font size bounds: fontSizePlus and fontSizeSub clamp to them, and updateCurrentUIStatus
	 * disables the button at each end.
	 */
	private static final int MAX_FONT_SIZE = 25;
	private static final int MIN_FONT_SIZE = 12;

	/**
	 * Line spacing values saved in config and passed to updateParaHeight; updateCurrentUIStatus
	 * matches config against exactly these three.
	 */
	private static final int LINE_SPACE_1 = 0;
	private static final int LINE_SPACE_2 = 8;
	private static final int LINE_SPACE_3 = 16;

	Button fontSizePlus, fontSizeSub;
	ImageButton btnLineSpace1, btnLineSpace2, btnLineSpace3;
	Button btnFontFamily1, btnFontFamily2, btnFontFamily3;
	Configuration config;

	public interface FontSettingsListener {
		void updateFontFamily(String newFontFamilyName);

		void updateFontSize(int newFontSize);

		void updateParaHeight(int paraHeight);
		
		void updateColorTheme(int colorThemeIndex);
	}

	FontSettingsListener listener;

	public void setListener(FontSettingsListener listener) {
		this.listener = listener;
	}

	public FontSettingsView(Context context) {
		super(context);
		Init(context);
	}
	
	public FontSettingsView(Context context, AttributeSet set) {
		super(context, set);
		Init(context);
	}

	private void Init(Context context) {
		// Loaded before the final updateCurrentUIStatus call, which reads every setting from it.
		config = Configuration.createInstance(getContext());

		LayoutInflater inflater;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this LinearLayout, so the findViewById lookups below search its new
		// children.
		inflater.inflate(R.layout.view_font_settings, this);

		fontSizePlus = (Button) findViewById(R.id.btnFontSizePlus);
		fontSizeSub = (Button) findViewById(R.id.btnFontSizeSub);
		fontSizePlus.setOnClickListener(this);
		fontSizeSub.setOnClickListener(this);

		btnLineSpace1 = (ImageButton) findViewById(R.id.btnLineSpace1);
		btnLineSpace2 = (ImageButton) findViewById(R.id.btnLineSpace2);
		btnLineSpace3 = (ImageButton) findViewById(R.id.btnLineSpace3);

		btnLineSpace1.setOnClickListener(this);
		btnLineSpace2.setOnClickListener(this);
		btnLineSpace3.setOnClickListener(this);

		btnFontFamily1 = (Button) findViewById(R.id.btnFontFamily1);
		btnFontFamily1.setOnClickListener(this);
		btnFontFamily2 = (Button) findViewById(R.id.btnFontFamily2);
		btnFontFamily2.setOnClickListener(this);
		btnFontFamily3 = (Button) findViewById(R.id.btnFontFamily3);
		btnFontFamily3.setOnClickListener(this);

		// Syncs the buttons with the saved settings, so the panel opens showing the current state.
		updateCurrentUIStatus();
	}

	public void onClick(View v) {
		// With no listener set, a click neither changes config nor refreshes the buttons.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.btnFontFamily1: {
				changeFontFamily(ChineseFontFamily.DEFAULT);
				break;
			}
			case R.id.btnFontFamily2: {
				changeFontFamily(ChineseFontFamily.KAITI);
				break;
			}
			case R.id.btnFontFamily3: {
				changeFontFamily(ChineseFontFamily.SONGTI);
				break;
			}
			case R.id.btnFontSizePlus: {
				fontSizePlus();
				break;
			}
			case R.id.btnFontSizeSub: {
				fontSizeSub();
				break;
			}
			case R.id.btnLineSpace1: {
				changeLineSpace(LINE_SPACE_1);
				break;
			}
			case R.id.btnLineSpace2: {
				changeLineSpace(LINE_SPACE_2);
				break;
			}
			case R.id.btnLineSpace3: {
				changeLineSpace(LINE_SPACE_3);
				break;
			}
			}
		}
	}

	public void updateCurrentUIStatus() {
		// Refresh line space
        if (config.getLineSpacing() == LINE_SPACE_1) {
            btnLineSpace1.setImageResource(R.drawable.linespace_1_pressed);
            btnLineSpace2.setImageResource(R.drawable.linespace_2);
            btnLineSpace3.setImageResource(R.drawable.linespace_3);
        } else if (config.getLineSpacing() == LINE_SPACE_2) {
            btnLineSpace1.setImageResource(R.drawable.linespace_1);
            btnLineSpace2.setImageResource(R.drawable.linespace_2_pressed);
            btnLineSpace3.setImageResource(R.drawable.linespace_3);
        } else if (config.getLineSpacing() == LINE_SPACE_3) {
            btnLineSpace1.setImageResource(R.drawable.linespace_1);
            btnLineSpace2.setImageResource(R.drawable.linespace_2);
            btnLineSpace3.setImageResource(R.drawable.linespace_3_pressed);
        }

        // The first colour marks the active choice and grey marks the others.
        int redColor = Color.rgb(0, 104, 183);
        int greyColor = Color.rgb(128, 128, 128);
        if (config.getDefaultFontFamilyName().equals("Default")) {
            btnFontFamily1.setTextColor(redColor);
            btnFontFamily2.setTextColor(greyColor);
            btnFontFamily3.setTextColor(greyColor);
        } else if (config.getDefaultFontFamilyName().equals("simkai")) {
            btnFontFamily1.setTextColor(greyColor);
            btnFontFamily2.setTextColor(redColor);
            btnFontFamily3.setTextColor(greyColor);
        } else if (config.getDefaultFontFamilyName().equals("STSONG")) {
            btnFontFamily1.setTextColor(greyColor);
            btnFontFamily2.setTextColor(greyColor);
            btnFontFamily3.setTextColor(redColor);
        } else {
            btnFontFamily1.setTextColor(redColor);
            btnFontFamily2.setTextColor(greyColor);
            btnFontFamily3.setTextColor(greyColor);
        }

        // At 25 or above only the decrease button works, and at 12 or below only the increase one.
        if (config.getTextSize() >= MAX_FONT_SIZE) {
            fontSizePlus.setEnabled(false);
            fontSizeSub.setEnabled(true);
            fontSizePlus.setTextColor(greyColor);
            fontSizeSub.setTextColor(redColor);
        } else if (config.getTextSize() <= MIN_FONT_SIZE) {
            fontSizePlus.setEnabled(true);
            fontSizeSub.setEnabled(false);
            fontSizePlus.setTextColor(redColor);
            fontSizeSub.setTextColor(greyColor);
        } else {
            fontSizePlus.setEnabled(true);
            fontSizeSub.setEnabled(true);
            fontSizePlus.setTextColor(redColor);
            fontSizeSub.setTextColor(redColor);
        }
	}

	private void changeFontFamily(ChineseFontFamily fontFamily) {
		// These labels are the same strings updateCurrentUIStatus compares against, so the two
		// places must match.
		String descInLabel = "Default";
		switch (fontFamily) {
		case DEFAULT:
			descInLabel = "Default";
			break;
		case KAITI:
			descInLabel = "simkai";
			break;
		case SONGTI:
			descInLabel = "STSONG";
			break;
		}
		// Config is written before the refresh, so updateCurrentUIStatus reads the new value.
		config.setDefaultFontFamily(descInLabel);
		listener.updateFontFamily(descInLabel);
		updateCurrentUIStatus();
	}

	private void changeLineSpace(int pacing) {
		// Clicking the spacing that is already active does nothing, with no listener call.
		boolean isChanged = (config.getLineSpacing() != pacing);
		if (isChanged) {
			config.setLineSpacing(pacing);
			listener.updateParaHeight(pacing);

			updateCurrentUIStatus();
		}

	}

	private void fontSizePlus() {
		if (config.getTextSize() < MAX_FONT_SIZE) {
			// Steps up by 3 and clamps: 23 becomes 26, then 25. From 12 the steps are 15, 18, 21,
			// 24, 25.
			int size = config.getTextSize() + 3;

			if (size > MAX_FONT_SIZE)
				size = MAX_FONT_SIZE;
			config.setTextSize(size);
			listener.updateFontSize(size);
			updateCurrentUIStatus();
		}

	}

	private void fontSizeSub() {
		if (config.getTextSize() > MIN_FONT_SIZE) {
			// Steps down by 3 and clamps: 14 becomes 11, then 12. At 12 the guard above skips the
			// whole change.
			int size = config.getTextSize() - 3;
			if (size < MIN_FONT_SIZE)
				size = MIN_FONT_SIZE;
			config.setTextSize(size);

			listener.updateFontSize(size);

			updateCurrentUIStatus();
		}
	}
}
