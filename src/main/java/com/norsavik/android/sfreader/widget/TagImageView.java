/*
 * Draws an image with a filled badge circle in its top-right corner, holding a short text label,
 * or a plain dot when the text is empty. Styling comes from XML attributes read in init(Context,
 * AttributeSet), after which init() builds the two paints. onMeasure records the view size and
 * places the dot, and onDraw recomputes the circle around the text on every draw when there is
 * text. setTag, showTag and hideTag change the shared text and hasTag state and schedule a redraw.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norsavik.android.sfreader.R;

public class TagImageView extends AppCompatImageView {

    private String text = "tag";

    private int textColor = Color.WHITE;
    private int roundColor;
    private int textSize = 30;

    private Paint roundPaint;
    private Paint textPaint;

    private int paddingTagY = 5;
    private int paddingTagX = 5;
    private int tagCircle = 4;
    private int mWidth;
    private int mHeight;

    private float circleX,circleY,radius = 10f;
    private float textWidth,textPositionX, textPositionY;

    private boolean hasTag = true;

    public TagImageView(Context context) {
        super(context);
        init();
    }

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // Values are read by index within the TagImageView styleable; a missing text attribute
        // leaves text null, which onDraw treats as empty and so draws only the dot.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagImageView);
        textColor = typedArray.getColor(3, Color.WHITE);
        roundColor = typedArray.getColor(5, getResources().getColor(R.color.red));

        textSize = typedArray.getDimensionPixelSize(6, 30);
        text = typedArray.getString(2);
        paddingTagX = typedArray.getDimensionPixelSize(0, 5);
        paddingTagY = typedArray.getDimensionPixelSize(1, 5);
        tagCircle = typedArray.getDimensionPixelSize(4, 8);

        typedArray.recycle();
        // Must run after the attributes are read, since the paints copy roundColor, textColor and
        // textSize when they are created.
        init();
    }

    public void init(){
        roundPaint = new Paint();
        roundPaint.setColor(roundColor);
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();

        // The dot's centre sits tagCircle in from the right and top edges, so a dot of radius
        // tagCircle touches both edges.
        circleX = mWidth - tagCircle;
        circleY = tagCircle;
    }

    public void calculateText(){
        float textWidth = textPaint.measureText(text);   //文本的宽
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;    //文本的高

        // The circle is sized to the padded text in its larger dimension. For example, text 40 px
        // wide and 30 px high with 5 px padding gives max(25, 20) = 25.
        radius = Math.max((textWidth + 2 * paddingTagX) / 2, (textHeight + 2 * paddingTagY) / 2);  //一个圆获取外切的圆半径
        // Uses the mWidth from the last measure, so the circle touches the view's top and right
        // edges.
        circleX = mWidth - radius;
        circleY = radius;

        float x = circleX;

        // FontMetrics.top is negative, so this puts the middle of the text box on the circle
        // centre. For example, top −30 and bottom 8 give a baseline at circleY + 11.
        float y = circleY - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;

        textPositionX = x;  //居中x坐标
        textPositionY = y;  //居中y坐标
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasTag){
            if (!TextUtils.isEmpty(text)){
                calculateText();
                canvas.drawCircle(circleX, circleY, radius, roundPaint);
                canvas.drawText(text, textPositionX, textPositionY, textPaint);
            } else {
                // With no text, the circle keeps the position set in onMeasure and uses tagCircle
                // as its radius.
                canvas.drawCircle(circleX, circleY, tagCircle, roundPaint);
            }
        }
    }

    /**
     * Also re-enables a hidden badge; an empty or null tag switches it to the plain dot.
     */
    public void setTag(String tag){
        hasTag = true;
        text = tag;
        postInvalidate();
    }

    public void showTag(){
        hasTag = true;
        postInvalidate();
    }

    public void hideTag(){
        hasTag = false;
        postInvalidate();
    }
}
