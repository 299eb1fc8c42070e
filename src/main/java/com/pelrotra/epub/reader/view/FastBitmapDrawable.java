/*
 * Wraps one bitmap as a Drawable that scales it to whatever bounds it is given. Once destroy() has
 * run, or the bitmap is recycled elsewhere, draw does nothing and the intrinsic size is no longer
 * read from it.
 */
package com.pelrotra.epub.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched to its bounds, without the state handling of BitmapDrawable. destroy()
 * frees the bitmap; nothing is drawn afterwards.
 */
public class FastBitmapDrawable extends Drawable {

	private Bitmap bitmap;

	public FastBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// A null source rectangle takes the whole bitmap, stretched into the bounds without
			// keeping its aspect ratio.
			canvas.drawBitmap(bitmap, null, getBounds(), null);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// -1 tells the framework there is no intrinsic size.
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap == null ? -1 : bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void destroy() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Clearing the field makes a second destroy() a no-op.
		bitmap = null;
	}
}
