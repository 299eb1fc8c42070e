/*
 * Slider page for a banner carousel: BaseSliderView gets the page from getSliderView, which
 * returns a centre-cropped ImageView that the caller fills. The integer type given at construction
 * stays readable through getType.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import net.cpacm.library.slider.BaseSliderView;

/**
 * One banner slide: a full-size picture. The caller loads the picture into getImageView; the
 * banner type (book, link, video ...) stays with the slide for the click handler's use.
 */
public class BannerView extends BaseSliderView {

    /**
     * Set once in the constructor; the slide itself never reads it.
     */
    private final int type;
    private final ImageView imageView;

    public BannerView(Context context, int type) {
        super(context);
        this.type = type;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public int getType() {
        return type;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public View getSliderView() {
        return imageView;
    }
}
