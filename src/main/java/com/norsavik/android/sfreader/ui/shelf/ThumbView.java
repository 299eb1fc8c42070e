/*
 * Shows up to four cover images from URLs in a 2x2 grid, each child an inflated ImageView filled
 * by Universal Image Loader. setLogoUrls rebuilds the children without requesting a layout pass,
 * so it measures each child at the fixed thumbnail size and calls onLayout itself with the current
 * bounds. onMeasure and onLayout repeat that sizing and grid placement in normal layout passes,
 * and the group's own size comes only from its measure specs.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThumbView extends ViewGroup
{
    private static final int MAX_ITEM = 4;
    private static final int COLUMNS = 2;
    private static final int ROWS = 2;
    /**
     * Every state without a loaded bitmap (loading, empty URI, failure) shows the default cover;
     * bitmaps are cached on disk only.
     */
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.drawable.zq_book_cover_default)
            .showImageOnFail(R.drawable.zq_book_cover_default)
            .showImageOnLoading(R.drawable.zq_book_cover_default)
            .build();
    private int mThumbWidth;
    private int mThumbHeight;

    public ThumbView(Context context)
    {
        super(context);
        init();
    }

    public ThumbView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ThumbView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // Thumbnail size in pixels, read once and used for every child.
        mThumbWidth = (getContext().getResources()
                .getDimensionPixelSize(R.dimen.thumb_width));
        mThumbHeight = (getContext().getResources()
                .getDimensionPixelSize(R.dimen.thumb_height));
    }

    @SuppressLint("WrongCall")
    public void setLogoUrls(List<String> urls)
    {
        // Old children are removed first, so a null or empty list leaves the grid empty.
        if (getChildCount() > 0)
            removeAllViewsInLayout();
        if ((urls == null) || (urls.size() == 0))
            return;
        int count = urls.size();
        if (count > MAX_ITEM)
            count = MAX_ITEM;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int j = 0; j < count; j++)
        {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.shelf_item_thumb_view,
                    null);
            // The last argument stops this from requesting layout, which is why each child is
            // measured here and onLayout is called directly below.
            addViewInLayout(imageView, -1, null, true);
            String url = urls.get(j);
            ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
            imageView.measure(
                    MeasureSpec.makeMeasureSpec(mThumbWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mThumbHeight, MeasureSpec.EXACTLY));
        }
        // Before the view's first layout, width and height are 0, so children sit against
        // zero-sized cells until the next layout pass repositions them.
        onLayout(true, 0, 0, getWidth(), getHeight());
    }

    protected void onLayout(boolean changed, int left, int top,
            int right, int bottom)
    {
        // Lays the thumbnails out in a 2x2 grid, each centered in its cell
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Example: width 400 and child width 150 give cells of 200, so child 1 starts at 25 +
            // 200 = 225; child 2 starts the second row because i / ROWS is 1.
            int cellWidth = (right - left) / COLUMNS;
            int childLeft = (cellWidth - childWidth) / COLUMNS + cellWidth * (i % COLUMNS);
            int cellHeight = (bottom - top) / ROWS;
            int childTop = (cellHeight - childHeight) / ROWS + cellHeight * (i / ROWS);
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(mThumbWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(mThumbHeight, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }
}
