// Stand-in for cpacm SimpleSlider's OnSliderClickListener (net.cpacm.library): a tap on one slide.
package net.cpacm.library.slider;

public interface OnSliderClickListener {
    void onSliderClick(BaseSliderView slider);
}
