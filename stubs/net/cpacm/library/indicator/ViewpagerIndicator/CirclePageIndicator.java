// Stand-in for cpacm SimpleSlider's CirclePageIndicator (net.cpacm.library.indicator.ViewpagerIndicator): one dot a page, the current one filled.
package net.cpacm.library.indicator.ViewpagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** Draws a centred row of dots, one for each page of the bound ViewPager, filling the current page's. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
        strokePaint.setColor(0x99FFFFFF);
    }

    /**
     * Unlike the library's indicator, which throws IllegalStateException when the pager has no
     * adapter, this stub accepts such a pager; pageCount() then gives 0, so nothing is drawn.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /** Call after the pager's pages change, so the dot count follows. */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
        int wantedH = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(Math.max(wanted, 0), widthMeasureSpec), resolveSize(wantedH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        float rowWidth = (count - 1) * step;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    /**
     * This stub leaves the method empty, so the filled dot moves only when onPageSelected fires
     * and does not follow the drag. The library's indicator moves the filled dot along with the
     * swipe unless snapping is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
