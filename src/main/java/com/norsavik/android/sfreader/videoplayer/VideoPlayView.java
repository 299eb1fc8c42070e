/*
 * A VideoView subtype with no behaviour of its own; its three standard view constructors let it be
 * inflated from layouts or built in code.
 */
package com.norsavik.android.sfreader.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video surface of the player screen. VideoPlayer drives it (source, start, pause, seek);
 * it keeps the video's aspect ratio inside the space it is given.
 */
public class VideoPlayView extends VideoView {

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
