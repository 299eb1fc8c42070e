/*
 * A TextView drawn tilted 45 degrees counter-clockwise, used to show a score.
 */
package com.norsavik.android.sfreader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

// 旋转-45度绘制的分数TextView
@SuppressLint("AppCompatCustomView")
public class ScoreTextView extends TextView{
    public ScoreTextView(Context context) {
        super(context);
    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation pivots on a point a third of the way across and down, not the center. It
        // changes only drawing; the measured size and touch area stay unrotated.
        canvas.rotate(-45, getMeasuredWidth()/3, getMeasuredHeight()/3);
        super.onDraw(canvas);
    }
}
