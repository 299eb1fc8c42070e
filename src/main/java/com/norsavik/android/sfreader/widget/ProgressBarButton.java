/*
 * Draws a rounded button whose fill grows from left to right as a progress value from 0 to 100
 * rises, with a label that switches between a start text, an in-progress text and a finished text.
 * The constructors call init, which reads XML attributes into color, size and text fields and then
 * builds four Paint objects from them. Each setter updates both its field and its Paint and then
 * calls invalidate. onDraw paints in a fixed order: background, progress shape, optional border,
 * then centered text on top. setProgress clamps the value to MIN..MAX, and that value sets both
 * the fill width and which label is drawn.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norsavik.android.sfreader.R;

public class ProgressBarButton extends View {

    /**
     * Runs once, from the three-argument constructor. Attributes missing from the XML fall back to
     * the DEFAULT_ constants. Text size and border width defaults are converted from sp and dp to
     * pixels, but the corner radius default of 24 is passed to getDimension as a raw pixel value.
     * The three labels stay null when not set, which later makes onDrawText skip drawing.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBarButton, defStyleAttr, 0);
        try {
            backgroundColor = array.getColor(R.styleable.ProgressBarButton_backgroundColor, DEFAULT_BGCOLOR);
            progressColor = array.getColor(R.styleable.ProgressBarButton_progressColor, DEFAULT_PROGCOLOR);
            textColor = array.getColor(R.styleable.ProgressBarButton_textColor, Color.WHITE);
            borderColor = array.getColor(R.styleable.ProgressBarButton_borderColor, DEFAULT_BORDERCOLOR);

            cornerRadius = array.getDimension(R.styleable.ProgressBarButton_cornerRadius, DEFAULT_CORNER_RADIUS);
            textSize = array.getDimension(R.styleable.ProgressBarButton_textSize, sp2px(DEFAULT_TEXTSIZE));
            borderWidth = array.getDimension(R.styleable.ProgressBarButton_borderWidth, dp2px(DEFAULT_BORDER_WIDTH));

            // The attribute is stored as given, without the clamping that setProgress applies. A
            // value above MAX therefore draws no fill and keeps the initial text.
            mProgress = array.getInt(R.styleable.ProgressBarButton_progress, 0);

            initialText = array.getString(R.styleable.ProgressBarButton_initialText);
            progressText = array.getString(R.styleable.ProgressBarButton_progressText);
            finishText = array.getString(R.styleable.ProgressBarButton_finishText);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            array.recycle();
        }

        // The paints are built only after every field is read, because each Paint copies the
        // current color, size or width at the moment it is created.
        backgroundPaint();
        progressPaint();
        textPaint();
        borderPaint();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;


        // Only EXACTLY uses the parent's size. Both AT_MOST (for example wrap_content) and
        // UNSPECIFIED take the 150 x 48 dp default, so at a density of 2.0 the view measures 300 x
        // 96 pixels.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            width = dp2px(DEFAULT_WIDTH);
        } else {
            //MeasureSpec.EXACTLY
            width = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = dp2px(DEFAULT_HEIGHT);
        } else {
            //MeasureSpec.EXACTLY
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 边框画笔
     */
    private Paint borderPaint;

    /**
     * 背景画笔
     */
    private Paint backgroundPaint;

    /**
     * 进度条画笔
     */
    private Paint progressPaint;

    /**
     * 文字画笔
     */
    private Paint textPaint;

    /**
     * 最小值
     */
    private final int MIN = 0;
    /**
     * 最大值
     */
    private final int MAX = 100;

    /**
     * 进度值
     */
    private float mProgress = 0;


    /**
     * 默认宽度 dp
     */
    private static final int DEFAULT_WIDTH = 150;

    /**
     * 默认高度
     */
    private static final int DEFAULT_HEIGHT = 48;

    /**
     * 圆角弧度
     */
    private static final float DEFAULT_CORNER_RADIUS = 24;

    /**
     * 初始化文字内容
     */
    private String initialText;

    /**
     * 进度条中文字内容
     */
    private String progressText;

    /**
     * 完成时文字内容
     */
    private String finishText;

    /**
     * 初始化、进度条
     */
    private int backgroundColor;

    /**
     * 进度条圆角半径
     */
    private float cornerRadius;

    /**
     * 进度条中进度的颜色
     */
    private int progressColor;

    /**
     * 进度条中文字颜色
     */
    private int textColor;

    /**
     * 文字字体大小
     */
    private float textSize;

    /**
     * 边框线颜色
     */
    private int borderColor;

    /**
     * 边框线宽度
     */
    private float borderWidth;

    /**
     * 默认文字大小
     */
    private static final float DEFAULT_TEXTSIZE = 14;

    /**
     * 默认背景颜色 蓝色
     */
    private static final int DEFAULT_BGCOLOR = Color.parseColor("#0E8DD4");

    /**
     * 默认进度颜色
     */
    private static final int DEFAULT_PROGCOLOR = Color.parseColor("#0399E5");

    /**
     * 默认边框颜色
     */
    private static final int DEFAULT_BORDERCOLOR = Color.parseColor("#0E8DD4");

    /**
     * With this 0 dp default, onDrawBorder returns early and no border is drawn unless a border
     * width is set.
     */
    private static final int DEFAULT_BORDER_WIDTH = 0;

    /**
     * 初始化边框画笔
     */
    public void borderPaint() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 初始化背景画笔
     */
    public void backgroundPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * 初始化进度画笔
     */
    public void progressPaint() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * 初始化文字画笔
     */
    public void textPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Like the other color and size setters here, this updates the Paint as well as the field,
     * because the draw methods read colors and text size from the Paints.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidate();
    }

    /**
     * Sets the label shown while progress is 0.
     */
    public void setText(String initialText) {
        this.initialText = initialText;
        invalidate();
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
        invalidate();
    }

    /**
     * 设置进度及进度文字
     *
     * @param progressText
     * @param progress
     */
    public void setProgressText(String progressText, int progress) {
        // setProgress clamps the value and calls invalidate, so the new text and the new progress
        // appear in one redraw.
        this.progressText = progressText;
        setProgress(progress);
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * The value goes to Paint.setTextSize as pixels with no sp conversion, unlike the XML default,
     * which passes through sp2px.
     */
    public void setTextSize(int textSize) {
        this.textSize  = (float) textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        // Only the border Paint and onDrawBorder use this width; the background and the fill are
        // not inset by it.
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDeterminateProgress(canvas);
    }

    /**
     * 绘制确定进度的进度条
     */
    private void drawDeterminateProgress(Canvas canvas) {
        onDrawInit(canvas);
        // The fill is drawn only for values from 1 to MAX, so at 0 only the background shows.
        if (mProgress > 0 && mProgress <= MAX) {
            onDrawProgress(canvas);
        }
        // Border and text are drawn after the fill so they stay on top of it.
        onDrawBorder(canvas);
        onDrawText(canvas);
    }

    /**
     * 初始化背景
     */
    public void onDrawInit(Canvas canvas) {
        RectF backgroundRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
    }

    /**
     * 绘制进度
     *
     * @param canvas
     */
    public void onDrawProgress(Canvas canvas) {
        // Traces a closed Path whose right edge sits at progressWidth and whose left end follows
        // the button's rounded corners. The three branches cover a fill that ends inside the left
        // corner, along the straight middle, or inside the right corner.
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        float progressCornerRadius = cornerRadius;

        // Scales progress to the canvas width: a 300-pixel canvas at progress 50 gives 150.
        float progressWidth = (float) canvasWidth / (float) MAX * mProgress;

        float angle;
        float arcCenterXPosition;
        float arcX1;
        float arcY1;
        float arcX2;
        float arcY2;

        Path progressPath = new Path();

        // In this branch the fill ends within the left corner. angle is how far round the corner
        // circle, measured from its leftmost point, lies the point where x equals progressWidth.
        // With radius 24 and progressWidth 15, acos(1 - 15/24) = acos(0.375) ≈ 68°.
        if (progressWidth <= progressCornerRadius) {
            //圆角
            angle = (float) Math.toDegrees(Math.acos(1 - (progressWidth) / progressCornerRadius));
            // This value is used as the y coordinate of the start point on the corner circle: 24 -
            // 24·sin 68° ≈ 1.75, so the path starts at (15, 1.75).
            arcCenterXPosition = progressCornerRadius - progressCornerRadius * (float) Math.sin(Math.toRadians(angle));
            //top line
            progressPath.moveTo(progressWidth, arcCenterXPosition);

            arcX1 = 0;
            arcY1 = 0;
            arcX2 = progressCornerRadius * 2;
            arcY2 = progressCornerRadius * 2;
            RectF arcRectF = new RectF(arcX1, arcY1, arcX2, arcY2);
            // Sweeping -angle from 180 + angle runs along the top-left corner from the start point
            // back to the circle's leftmost point (0, r).
            progressPath.arcTo(arcRectF, 180 + angle, -angle);

            //left line
            progressPath.lineTo(0, canvasHeight - progressCornerRadius);
            //bottom arc

            arcX1 = 0;
            arcY1 = canvasHeight - progressCornerRadius * 2;
            arcX2 = progressCornerRadius * 2;
            arcY2 = canvasHeight;

            arcRectF = new RectF(arcX1, arcY1, arcX2, arcY2);
            // The bottom corner mirrors the top one. The arc sweeps -angle from 180°, the leftmost
            // point, and ends at x = progressWidth, after which close draws the straight right
            // edge back to the start.
            progressPath.arcTo(arcRectF, 180, -angle);

            progressPath.close();

        } else if (progressWidth <= canvasWidth - progressCornerRadius) {
            // This branch draws a rectangle from x = 0 to progressWidth, with both full
            // quarter-circle corners on its left end. For width 300 and radius 24 it applies while
            // progressWidth is above 24 and at most 276.
            progressPath.moveTo(progressWidth, 0);//top line
            progressPath.lineTo(progressCornerRadius, 0);
            arcX1 = 0;
            arcY1 = 0;
            arcX2 = progressCornerRadius * 2;
            arcY2 = progressCornerRadius * 2;
            RectF arcRectF = new RectF(arcX1, arcY1, arcX2, arcY2);
            // From 270°, the top point, a sweep of -90 reaches the leftmost point, so the top-left
            // corner is drawn before the left edge.
            progressPath.arcTo(arcRectF, 270, -90);
            progressPath.lineTo(0, canvasHeight - progressCornerRadius);//left line

            arcX1 = 0;
            arcY1 = canvasHeight - progressCornerRadius * 2;
            arcX2 = progressCornerRadius * 2;
            arcY2 = canvasHeight;
            arcRectF = new RectF(arcX1, arcY1, arcX2, arcY2);
            progressPath.arcTo(arcRectF, 180, -90);
            progressPath.lineTo(progressWidth, canvasHeight);
            progressPath.close();
        } else {

            //圆角
            angle = (float) Math.toDegrees(Math.asin(1 - (canvasWidth - progressWidth) / progressCornerRadius));

            // In this branch the fill also covers the right corners but cuts them with a vertical
            // edge at progressWidth. For width 300, radius 24 and progress 95, progressWidth is
            // 285 and angle = asin(1 - 15/24) ≈ 22°. At progress 100 the angle is asin(1) = 90°
            // and the shape becomes the full rounded rectangle.
            progressPath.moveTo(progressWidth, 0);//top line

            arcX1 = canvasWidth - progressCornerRadius * 2;
            arcY1 = 0;
            arcX2 = canvasWidth;
            arcY2 = progressCornerRadius * 2;
            RectF arcRectF = new RectF(arcX1, arcY1, arcX2, arcY2);
            // arcTo first joins the current point to the arc start at (width - r, 0) with a line.
            // It then sweeps angle degrees clockwise to the point whose x equals progressWidth:
            // 276 + 24·sin 22° ≈ 285.
            progressPath.arcTo(arcRectF, 270, angle);

            progressPath.lineTo(progressWidth, canvasHeight - progressCornerRadius);//right line

            arcX1 = canvasWidth - progressCornerRadius * 2;
            arcY1 = canvasHeight - progressCornerRadius * 2;
            arcX2 = canvasWidth;
            arcY2 = canvasHeight;
            arcRectF = new RectF(arcX1, arcY1, arcX2, arcY2);
            // Starting at 90 - angle puts the arc's first point at x = progressWidth, mirroring
            // the top arc, and the arc ends at the bottom point (width - r, height).
            progressPath.arcTo(arcRectF, 90 - angle, angle);//bottom arc
            progressPath.lineTo(progressCornerRadius, canvasHeight);//bottom line

            arcX1 = 0;
            arcY1 = canvasHeight - progressCornerRadius * 2;
            arcX2 = progressCornerRadius * 2;
            arcY2 = canvasHeight;
            arcRectF = new RectF(arcX1, arcY1, arcX2, arcY2);
            progressPath.arcTo(arcRectF, 90, 90);//bottom left arc
            progressPath.lineTo(0, progressCornerRadius);//left line

            arcX1 = 0;
            arcY1 = 0;
            arcX2 = progressCornerRadius * 2;
            arcY2 = progressCornerRadius * 2;
            arcRectF = new RectF(arcX1, arcY1, arcX2, arcY2);
            // After both left corners are drawn as full quarter circles, close returns along the
            // top edge to (progressWidth, 0).
            progressPath.arcTo(arcRectF, 180, 90);//top left arc
            progressPath.close();

        }

        canvas.drawPath(progressPath, progressPaint);

    }

    /**
     * 绘制边框
     */
    public void onDrawBorder(Canvas canvas) {
        // A width of 0 or less draws nothing, and 0 is the default.
        if (borderWidth <= 0) {
            return;
        }

        // The rectangle is inset by the full border width on every side. Because the stroke is
        // centered on the path, its outer edge sits half a width inside the view edge: a width of
        // 4 leaves a 2-pixel gap.
        RectF backgroundBorderRect = new RectF(borderWidth, borderWidth,
                canvas.getWidth() - borderWidth, canvas.getHeight() - borderWidth);
        canvas.drawRoundRect(backgroundBorderRect, cornerRadius, cornerRadius, borderPaint);
    }

    /**
     * 绘制文字
     */
    public void onDrawText(Canvas canvas) {
        // The label follows progress: 0 shows initialText, 1 to 99 shows progressText, and exactly
        // MAX shows finishText. A value above MAX keeps initialText.
        String text = initialText;

        if (mProgress > 0 && mProgress <= MAX) {
            if (mProgress == MAX) {
                text = finishText;
            } else {
                text = progressText;
            }
        }

        int xPos;
        int yPos;
        // A null label, from an attribute never set and no setter call, skips drawing.
        if (text == null) {
            return;
        }

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);//测量的字符串text到外接矩形bounds中，bounds由text的长度而决定。
        // Horizontal centering uses the measured ink bounds of the text.
        xPos = (canvas.getWidth() - bounds.width()) / 2;
        //Paint.ascent是baseline之上至字符最高处的距离（为负值）。Paint.descent是baseline之下至字符最低处的距离。
        int baseline = (int) (textPaint.descent() + textPaint.ascent()) / 2;
        // The baseline offset (descent + ascent) / 2 is negative, so subtracting it puts the
        // baseline below the center. With ascent -30 and descent 8 the offset is -11, so a
        // 96-pixel canvas gives y = 48 + 11 = 59.
        yPos = canvas.getHeight() / 2 - baseline;

        canvas.drawText(text, xPos, yPos, textPaint);

    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Values are clamped into MIN..MAX: 150 becomes 100 and -5 becomes 0.
        mProgress = progress;
        if (mProgress > MAX) {
            mProgress = MAX;
        }
        if (mProgress < MIN) {
            mProgress = MIN;
        }
        invalidate();
    }

    /**
     * The result is truncated to an int: 48 dp at density 2.625 gives 126.
     */
    public int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    /**
     * Adding 0.5 before the cast rounds the result: 14 sp at scaled density 2.625 gives 36.75 +
     * 0.5 = 37.25, so 37.
     */
    public int sp2px(float spVal) {
        return (int) (spVal * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * The shorter constructors pass null attributes and 0 for defStyleAttr down to the
     * three-argument one, so init runs on every construction path.
     */
    public ProgressBarButton(Context context) {
        this(context, null);
    }

    public ProgressBarButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must follow super, since it reads attributes and resources through the view's
        // context.
        init(context, attrs, defStyleAttr);
    }
}
