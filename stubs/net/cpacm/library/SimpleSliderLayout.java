// Stand-in for cpacm SimpleSlider's SimpleSliderLayout (net.cpacm.library): a ViewPager of slides with optional auto cycling.
package net.cpacm.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.cpacm.library.indicator.ViewpagerIndicator.CirclePageIndicator;
import net.cpacm.library.slider.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows slides in a ViewPager. With auto cycling on, the next slide comes every few seconds
 * (paused while touched and while detached); with cycling on, the slide after the last is the
 * first again.
 */
public class SimpleSliderLayout extends FrameLayout {

    private static final long CYCLE_DELAY_MS = 4000;

    private final ViewPager viewPager;
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final SliderAdapter adapter = new SliderAdapter();
    private boolean cycling;
    private boolean autoCycling;
    private boolean touched;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            int count = sliders.size();
            if (count > 1 && !touched) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= count) {
                    next = cycling ? 0 : count - 1;
                }
                viewPager.setCurrentItem(next, next != 0);
            }
            scheduleNext();
        }
    };

    public SimpleSliderLayout(Context context) {
        this(context, null);
    }

    public SimpleSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCycling(boolean cycling) {
        this.cycling = cycling;
    }

    public void setAutoCycling(boolean autoCycling) {
        this.autoCycling = autoCycling;
        scheduleNext();
    }

    /** Binds the indicator to this slider's pager. */
    public void setViewPagerIndicator(CirclePageIndicator indicator) {
        if (indicator != null) {
            indicator.setViewPager(viewPager);
            indicator.notifyDataSetChanged();
        }
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    public void removeAllSlider() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = false;
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    private void scheduleNext() {
        removeCallbacks(nextSlide);
        if (autoCycling) {
            postDelayed(nextSlide, CYCLE_DELAY_MS);
        }
    }

    private final class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Slides may be removed and replaced, so every page is rebuilt on a change.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
