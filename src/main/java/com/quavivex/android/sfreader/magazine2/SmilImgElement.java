/*
 * Builds the image element of a SMIL page. The super constructor places it in its region, then
 * this constructor either decodes an image stored inside the book through the FormatPlugin or
 * keeps only the path of a local file. computeSampleSize is a standalone power-of-two helper, and
 * releaseRes recycles whatever bitmap was decoded.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILImageElement;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILRegionElement;

import java.io.File;
import java.io.InputStream;

/**
 * SmilImg 元素: an image of a SMIL page. An image inside the book is decoded at once; an image
 * stored as a local file (an online page's download, which may still be on its way) keeps its
 * path and is decoded when drawn.
 */
public class SmilImgElement extends SmilElement {

	public Bitmap bitmap;
	public String bitmapPath;

	public SmilImgElement(SMILImageElement imgElement, SMILRegionElement smilRegionElement, FormatPlugin plugin) {
		super(smilRegionElement);
		bitmapPath = imgElement.src;
		// A null src leaves both bitmap and bitmapPath null. An absolute path returns before any
		// decoding, so bitmap stays null and only the path is kept.
		if (bitmapPath == null || new File(bitmapPath).isAbsolute()) {
			return;
		}
		InputStream is = null;
		try {
			is = plugin.getChapterResourceFile(bitmapPath);
			// decodeStream yields null on data it cannot decode, and any exception from the plugin
			// or the decoder is swallowed by the empty catch, so a failed image simply leaves
			// bitmap null.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The power of two to sample an image of srcWidth x srcHeight by, so that it is no more than
	 * about the size of maxWidth x maxHeight.
	 */
	public static int computeSampleSize(int srcWidth, int srcHeight, int maxWidth, int maxHeight) {
		int sampleSize = 1;
		// Doubles while both halved dimensions still reach their limits: for 1000x800 into
		// 240x200, 1 becomes 2 (500, 400), then 4 (250, 200), then stops at 1000/8=125<240, giving
		// 4.
		while (srcWidth / (sampleSize * 2) >= maxWidth && srcHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	@Override
	public void releaseRes() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Cleared even when the bitmap was already recycled, so later code sees no bitmap rather
		// than a recycled one.
		bitmap = null;
	}
}
