/*
 * Width and height stay 0 until set; only the colour has a non-zero default.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

import android.graphics.Color;

/**
 * The root layout of a SMIL document: page size and background colour (black unless given).
 */
public class SMILRootLayoutElement {
	public int width;
	public int height;
	public int bockgroudColor = Color.BLACK;
}
