/*
 * A circular player widget that stacks three children, all centred: a cover image cropped to a
 * circle, a full-size CircularSeekBar, and a play/pause button at half the cover's size. A press
 * that starts inside the cover circle shrinks the button, and on release grows it back, toggling
 * play state and notifying the listener. Horizontal swipes reach onMusicTransform through the
 * GestureDetector, which this view's own onTouchEvent never feeds, so callers pass events to
 * getGestureDetector() and then call releaseMusicTransform. That release animation clears the
 * shared swipe state (position, dir, hasSwitched, isSwitchImage) when it ends.
 */
package com.norsavik.android.sfreader.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;

public class CircularMusicLayout extends ViewGroup {

    private static final long ANIMATION_DURATION = 50L;
    private static final long ANIMATION_TRANSFORM_DURATION = 300L;

    private Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Display size is read once in init and used only to turn swipe distance into a fraction.
     */
    private Point sizePoint = new Point();
    private boolean isPressed = false;
    private boolean isPlay = false;
    /**
     * Set once the listener has been asked for a new cover during a transform, so it is asked at
     * most once until releaseMusicTransform ends.
     */
    private boolean hasSwitched = false;
    private boolean dir = true;
    private boolean isSwitchImage = false;
    private ImageView coverIv;
    private ImageView musicBtn;
    private CircularSeekBar seekBar;
    private Region circleRegion;
    private Path circlePath;
    private GestureDetector gestureDetector;
    private OnCircularMusicListener onCircularMusicListener;
    /**
     * Last transform fraction, read by releaseMusicTransform to choose its target and duration.
     */
    private float position;

    public CircularMusicLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public CircularMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircularMusicLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircularMusicLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(sizePoint);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        setLongClickable(true);
        gestureDetector =  new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent e) {
                isSwitchImage = true;
                return super.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float pos;
                // This local shadows the dir field; the field is only updated inside
                // onMusicTransform.
                boolean dir ;
                // horizontal swipe distance, relative to half the screen width, capped at 0.5
                dir = (e2.getX() - e1.getX()) > 0;
                // Example: on a 1080 px wide display, a 135 px swipe gives 135 / 540 = 0.25, and
                // any swipe of 270 px or more gives 0.5.
                pos = Math.min(Math.abs(e2.getX() - e1.getX()) / (sizePoint.x / 2f),0.5f);
                onMusicTransform(pos,dir);
                return false;
            }
        });
        initView();
    }

    private void initView() {
        circleRegion = new Region();
        circlePath = new Path();
        coverIv = new ImageView(getContext());
        coverIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverIv);

        seekBar = new CircularSeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener(){

            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                if (onCircularMusicListener != null)
                    onCircularMusicListener.onMusicProgress(progress,fromUser);
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                if (onCircularMusicListener != null)
                    onCircularMusicListener.onMusicTrack(false);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                if (onCircularMusicListener != null)
                    onCircularMusicListener.onMusicTrack(true);
            }
        });
        addView(seekBar);

        musicBtn = new ImageView(getContext());
        musicBtn.setImageResource(R.drawable.player_play);
        addView(musicBtn);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setPath in onLayout clips the circle to this region's current bounds, so they are sized
        // to enclose any circle the view can hold.
        circleRegion.set(-w, -h, w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cover spec is the parent's size divided by 2.4 with the parent's mode kept, e.g. 1080
        // gives 450; the button gets half of that, 225.
        int coverWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) / 2.4f);
        int coverWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int coverHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) / 2.4f);
        int coverHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        coverIv.measure(MeasureSpec.makeMeasureSpec(coverWidth, coverWidthMode),
                MeasureSpec.makeMeasureSpec(coverHeight, coverHeightMode));
        // The seek bar gets the full specs unchanged and is laid out from the top-left corner at
        // its measured size.
        seekBar.measure(widthMeasureSpec, heightMeasureSpec);
        musicBtn.measure(MeasureSpec.makeMeasureSpec(coverWidth / 2, coverWidthMode),
                MeasureSpec.makeMeasureSpec(coverHeight / 2, coverHeightMode));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l;
        // Children are centred using this view's own width and height, so coordinates match the
        // local event coordinates tested in onTouchEvent.
        int coverLeft = (contentWidth - coverIv.getMeasuredWidth()) / 2;
        int coverRight = (contentWidth + coverIv.getMeasuredWidth()) / 2;
        int contentHeight = b - t;
        int coverTop = (contentHeight - coverIv.getMeasuredHeight()) / 2;
        int coverBottom = (contentHeight + coverIv.getMeasuredHeight()) / 2;
        coverIv.layout(coverLeft, coverTop, coverRight, coverBottom);

        // touch area: the circle covered by the cover image
        circlePath.reset();
        // The radius comes from the cover's measured height only, so the hit circle matches the
        // cover's height rather than its width.
        circlePath.addCircle(contentWidth / 2, contentHeight / 2, coverIv.getMeasuredHeight() / 2, Path.Direction.CW);
        circleRegion.setPath(circlePath, circleRegion);

        seekBar.layout(0, 0, seekBar.getMeasuredWidth(), seekBar.getMeasuredHeight());

        int btnLeft = (contentWidth - musicBtn.getMeasuredWidth()) / 2;
        int btnRight = (contentWidth + musicBtn.getMeasuredWidth()) / 2;
        int btnTop = (contentHeight - musicBtn.getMeasuredHeight()) / 2;
        int btnBottom = (contentHeight + musicBtn.getMeasuredHeight()) / 2;
        musicBtn.layout(btnLeft, btnTop, btnRight, btnBottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // A press counts only if the down lands inside the cover circle; an up anywhere then ends
        // it. Returning true keeps this view receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (circleRegion.contains(eventX, eventY)) {
                    startPressedAnimation();
                    isPressed = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (isPressed) {
                    endPressedAnimation();
                    isPressed = false;
                }
                break;
        }
        return true;
    }

    public void setCover(@DrawableRes int resId){
        Bitmap b = BitmapFactory.decodeResource(getResources(),resId);
        // The whole source is drawn into a width-by-width square, so a non-square image is scaled
        // to that square before cropping.
        coverIv.setImageBitmap(createCircleImage(b, b.getWidth()));
    }
    public void setCover(Bitmap bitmap) {
        if (bitmap == null) return;
        coverIv.setImageBitmap(createCircleImage(bitmap, bitmap.getWidth()));
    }

    private void switchCover(Bitmap bitmap) {
        // Marked as switched before the null check, so a null result from the listener still stops
        // further switch requests in the same transform.
        hasSwitched = true;
        if (bitmap == null) return;
        coverIv.setImageBitmap(createCircleImage(bitmap, bitmap.getWidth()));
    }

    /**
     * Max is set before progress so the new value is judged against the new total.
     */
    public void setProgress(int value, int total) {
        seekBar.setMax(total);
        seekBar.setProgress(value);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public int getMax() {
        return seekBar.getMax();
    }
    public void setProgress(int progress){
        seekBar.setProgress(progress);
    }

    public boolean isSwitchImage() {
        return isSwitchImage;
    }

    public void setSwitchImage(boolean switchImage) {
        isSwitchImage = switchImage;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    private Bitmap createCircleImage(Bitmap source, int minEdgeSize) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // An opaque circle is drawn first; SRC_IN then keeps source pixels only where that circle
        // is, leaving the corners transparent.
        Bitmap target = Bitmap.createBitmap(minEdgeSize, minEdgeSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(minEdgeSize / 2, minEdgeSize / 2, minEdgeSize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(source, rect, new RectF(0, 0, minEdgeSize, minEdgeSize), paint);
        return target;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    /**
     * Unlike the toggle in endPressedAnimation, play and pause only change state and icon and do
     * not call the listener.
     */
    public void play() {
        isPlay = true;
        musicBtn.setImageResource(R.drawable.player_pause);
    }

    public void pause() {
        isPlay = false;
        musicBtn.setImageResource(R.drawable.player_play);
    }


    private void startPressedAnimation() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(ANIMATION_DURATION);
        // The value runs 1 to 0, so the button's scale goes from 1.0 down to 0.7 over 50 ms.
        animator.setFloatValues(1f, 0f);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                musicBtn.setScaleX(0.7f+value*0.3f);
                musicBtn.setScaleY(0.7f+value*0.3f);
            }
        });
        animator.start();
    }

    private void endPressedAnimation() {
        final ValueAnimator animator = new ValueAnimator();
        animator.setDuration(ANIMATION_DURATION);
        // The value runs 0 to 1, bringing the button back from 0.7 to 1.0.
        animator.setFloatValues(0f, 1f);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                musicBtn.setScaleX(0.7f+value*0.3f);
                musicBtn.setScaleY(0.7f+value*0.3f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isPlay){
                    isPlay = false;
                    musicBtn.setImageResource(R.drawable.player_play);
                    if (onCircularMusicListener != null)
                        onCircularMusicListener.onMusicPause();
                }else{
                    isPlay = true;
                    musicBtn.setImageResource(R.drawable.player_pause);
                    if (onCircularMusicListener != null)
                        onCircularMusicListener.onMusicPlay();
                }
            }
        });
        animator.start();
    }

    /**
     * Up to 0.5 the cover fades and shrinks to 1 - position; above 0.5 it grows and brightens back
     * to position, so both branches meet at 0.5 (alpha and scale 0.5). Swipes from onScroll are
     * capped at 0.5 and stay in the first branch; only releaseMusicTransform drives values above
     * it.
     */
    public void onMusicTransform(float position, boolean dir) {
        this.position = position;
        this.dir = dir;
        if (position <= .5f) {
            coverIv.setAlpha(1 - position);
            coverIv.setScaleX(1 - position);
            coverIv.setScaleY(1 - position);
        } else {
            coverIv.setAlpha(position);
            // The first update above 0.5 asks the listener for the next or previous cover, with
            // dir true for a rightward swipe; hasSwitched blocks later calls.
            if (onCircularMusicListener != null && !hasSwitched)
                switchCover(onCircularMusicListener.onMusicSwitch(dir));
            coverIv.setScaleX(position);
            coverIv.setScaleY(position);
        }
    }

    public void releaseMusicTransform(){
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(ANIMATION_TRANSFORM_DURATION);
        // Duration scales with the distance left, replacing the default set above. Example:
        // position 0.25 animates to 0 in 300 * 0.25 = 75 ms with no switch; position exactly 0.5
        // animates to 1.0 in 150 ms, crossing 0.5 and swapping the cover once.
        if (position < .5f) {
            animator.setFloatValues(position, 0);
            animator.setDuration((int) (ANIMATION_TRANSFORM_DURATION * (position)));
        } else {
            animator.setFloatValues(position, 1.0f);
            animator.setDuration((int) (ANIMATION_TRANSFORM_DURATION * (1.0f - position)));
        }
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each frame reuses onMusicTransform with the stored direction, so the cover
                // switch happens here on the way past 0.5.
                onMusicTransform(value, dir);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The final frame may not land exactly on 1 or 0, so scale and alpha are forced
                // back to full. All swipe state is cleared, allowing the next gesture to switch
                // covers again.
                coverIv.setScaleX(1);
                coverIv.setScaleY(1);
                coverIv.setAlpha(1.0f);
                position = 0;
                dir = true;
                isSwitchImage = false;
                hasSwitched = false;
            }
        });
        animator.start();
    }


    public OnCircularMusicListener getOnCircularMusicListener() {
        return onCircularMusicListener;
    }

    public void setOnCircularMusicListener(OnCircularMusicListener onCircularMusicListener) {
        this.onCircularMusicListener = onCircularMusicListener;
    }

    /**
     * Callbacks run on the seek bar's progress and tracking events, on each press-release toggle,
     * and once per transform for a new cover.
     */
    public interface OnCircularMusicListener {
        void onMusicPlay();

        void onMusicPause();

        void onMusicTrack(boolean isStartTracking);

        void onMusicProgress(int progress, boolean isFromUser);

        /**
         * next is true for a rightward swipe; the returned bitmap becomes the cover, and null
         * leaves the current one.
         */
        Bitmap onMusicSwitch(boolean next);
    }
}
