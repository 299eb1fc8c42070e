// Stand-in for cpacm SimpleSlider's BaseSliderView (net.cpacm.library): one slide; a subclass supplies its view.
package net.cpacm.library.slider;

import android.content.Context;
import android.view.View;

/**
 * One slide of a SimpleSliderLayout. A subclass builds its view in getSliderView(), which the
 * layout asks for once; a tap on that view reaches the listener set here.
 */
public abstract class BaseSliderView {

    protected Context mContext;
    protected OnSliderClickListener mOnSliderClickListener;
    private View sliderView;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    /** Makes this slide's view. */
    public abstract View getSliderView();

    /** The slide's view, made on first use, with the click listener bound. */
    public View getView() {
        if (sliderView == null) {
            sliderView = getSliderView();
            sliderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSliderClickListener != null) {
                        mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                    }
                }
            });
        }
        return sliderView;
    }
}
