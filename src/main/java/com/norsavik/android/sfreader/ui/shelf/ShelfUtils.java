/*
 * Resizes a Rect in place about its center by a scale factor, truncating the new edges to whole
 * pixels.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.graphics.Rect;

public class ShelfUtils
{
    public static void scaleRect(Rect rect, float scale)
    {
        int width = rect.width();
        int height = rect.height();
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        // Example: left 0, width 100, scale 0.5 gives left 25 and right 75; right and bottom use
        // the already-updated left and top.
        rect.left = (int) (rect.left + (width - scaledWidth) / 2.0F);
        rect.right = ((int) (rect.left + scaledWidth));
        rect.top = (int) (rect.top + (height - scaledHeight) / 2.0F);
        rect.bottom = ((int) (rect.top + scaledHeight));
    }
}
