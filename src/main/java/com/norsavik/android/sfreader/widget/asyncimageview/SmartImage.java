/*
 * SmartImageView calls getBitmap on a pool thread; a null return leaves the view's current picture
 * in place.
 */
package com.norsavik.android.sfreader.widget.asyncimageview;

import android.content.Context;
import android.graphics.Bitmap;

/** A source of one bitmap, read off the UI thread by SmartImageView. */
public interface SmartImage {
    Bitmap getBitmap(Context context);
}
