/*
 * Inflates a cover layout into this RelativeLayout and lets callers set its title, subtitle,
 * background image, text colour and typeface. The cover drawable is kept in a field so that clear
 * can destroy it. clearImage also drops that reference and removes the drawable from the image
 * view.
 */
package com.pelrotra.epub.reader.view.bookview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.pelrotra.epub.htmlspanner.FontFamily;
import com.pelrotra.epub.reader.view.FastBitmapDrawable;

public class CoverChapterView extends RelativeLayout {

	TextView txtTitle;
	TextView txtSubTitle;
	ImageView imgBackground;
	FastBitmapDrawable cover;

	public CoverChapterView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this view makes the layout's children its own, so the findViewById
		// lookups below can find them.
		inflater.inflate(R.layout.view_cover_chapter, this);
		txtTitle = (TextView) this.findViewById(R.id.txtCoverTitle);
		txtSubTitle = (TextView) this.findViewById(R.id.txtCoverSubTitle);
		imgBackground = (ImageView) this.findViewById(R.id.imgCoverChapter);
	}

	public void UpdateUI(String title, String subtitle) {
		txtTitle.setText(title);
		txtSubTitle.setText(subtitle);
	}

	public void setCoverImage(final FastBitmapDrawable cover) {
		this.cover = cover;
		this.imgBackground.setImageDrawable(cover);
	}

	public void clear() {
		if (cover != null) {
			// Destroys the drawable but keeps the field and leaves the drawable set on the image
			// view.
			cover.destroy();
		}
	}

	public void clearImage() {
		clear();
		cover = null;
		this.imgBackground.setImageDrawable(null);
	}

	public void SetTextType_Color(final int color, final FontFamily family) {
		this.txtSubTitle.setTextColor(color);
		this.txtTitle.setTextColor(color);
		// A null family throws NullPointerException, but only after both colours have been
		// applied.
		this.txtSubTitle.setTypeface(family.getDefaultTypeface());
		this.txtTitle.setTypeface(family.getDefaultTypeface());
	}

}
