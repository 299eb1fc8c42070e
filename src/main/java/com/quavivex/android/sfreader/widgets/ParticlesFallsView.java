/*
 * Animates falling snowflake bitmaps over the view's area. The first layout records the size,
 * decodes four snow drawables into a soft-reference cache and creates mMaxSize particles. Each
 * onDraw moves and draws every particle, sends any that left the bounds back to the top, and then
 * posts mRunnable to invalidate again after 10 ms unless stopped, which forms the frame loop.
 * start, called on attach and when the view becomes visible, scatters all particles to random
 * heights and triggers a redraw; stop sets the flag and removes the pending redraw.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.norsavik.android.sfreader.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * <p>
 * 功能说明：雪花飘落动效
 * </p>
 */
public class ParticlesFallsView extends View {

    /**
     * The number of particles created on first init.
     */
    protected int mMaxSize = 60;
    // 更新坐标频率
    private static final long UPDATE_TIEM_CYCLE = 10;

    protected int mWidth;
    protected int mHeight;

    private int[] mParticlesRes;

    private boolean isInit = false;

    /**
     * Keyed by drawable resource id; soft references let the GC reclaim bitmaps under memory
     * pressure, and getParticlesBitmapById decodes them again on demand.
     */
    private HashMap<Integer, SoftReference<Bitmap>> mBitmaps = new HashMap<Integer, SoftReference<Bitmap>>();

    // ///////////////////////////////////////////////////////////////////////
    // Construction.//////////////////////////////

    public ParticlesFallsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ParticlesFallsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticlesFallsView(Context context) {
        super(context);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Initialization.////////////////////////////

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Runs before the superclass layout on every pass; later passes only refresh mWidth and
        // mHeight, while each particle keeps the size it was given at creation.
        init();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only a change to VISIBLE restarts the animation; other visibility values do not stop it
        // here.
        if (visibility == View.VISIBLE) {
            start();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    private void init() {
        // 获取宽高
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();
        // 判断是否已经初始化
        if (isInit) {
            return;
        }
        isInit = true;
        // 初始化动画显示资源
        mParticlesRes = new int[]{R.drawable.snow1, R.drawable.snow2,
                R.drawable.snow3, R.drawable.snow4};

        loadBitmpas();
        // 初始化动画
        if (mMaxSize > ParticlesList.size()) {
            for (int i = 0; i < mMaxSize; i++) {
                addParticles();
            }
        }
    }

    /**
     * 加载所有的Bitmap
     */
    private void loadBitmpas() {
        if (mParticlesRes == null) {
            return;
        }

        for (int i = 0; i < mParticlesRes.length; i++) {
            mBitmaps.put(mParticlesRes[i], new SoftReference<Bitmap>(
                    BitmapFactory.decodeResource(getResources(), mParticlesRes[i])));
        }
    }

    /**
     * 根据Id 获取Bitmap
     */
    private Bitmap getParticlesBitmapById(int id) {
        Bitmap bitmap = null;
        if (mBitmaps.containsKey(id)) {
            bitmap = mBitmaps.get(id).get();
        }

        if (bitmap != null) {
            return bitmap;
        }

        // Runs when the id was never cached or its soft reference was cleared; the new bitmap is
        // cached again.
        bitmap = BitmapFactory.decodeResource(getResources(), id);
        mBitmaps.put(id, new SoftReference<Bitmap>(bitmap));

        return bitmap;
    }

    private void addParticles() {
        // Without resource ids a particle would have no type to draw, so none are created.
        if (mParticlesRes == null || mParticlesRes.length == 0) {
            return;
        }
        // Each particle gets a drawer that draws the cached bitmap for its type at its current
        // position.
        ParticlesList.add(new Particles(new Drawabler() {
            @Override
            public void draw(Particles self, Canvas canvas) {
                canvas.save();
                int mType = self.mType;
                Bitmap bitamp = getParticlesBitmapById(mType);
                canvas.drawBitmap(bitamp, self.x, self.y, null);
                canvas.restore();
            }
        }, mWidth, mHeight, mParticlesRes));
    }

    // ///////////////////////////////////////////////////////////////////////
    // Method Override.////////////////////////////

    protected LinkedList<Particles> ParticlesList = new LinkedList<Particles>();

    /**
     * Shared by onDraw and Particles.move: when set, the redraw loop is not rescheduled and
     * particle positions are not advanced.
     */
    private boolean isStop = false;

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < ParticlesList.size(); i++) {
            // A particle that left the bounds (move returned false) is reset to the top edge with
            // a new speed, x position and type.
            if (!ParticlesList.get(i).move(canvas)) {
                ParticlesList.get(i).init(true);
            }
        }

        // Returning before the post ends the frame loop; start restarts it through invalidate.
        if (isStop) {
            return;
        }

        // The runnable only invalidates, so the next onDraw moves the particles and posts again.
        getHandler().postDelayed(mRunnable, UPDATE_TIEM_CYCLE);

    }

    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            invalidate();
        }
    };

    protected interface Drawabler {
        void draw(Particles self, Canvas canvas);
    }

    protected class Particles {

        /**
         * Speeds are in pixels per millisecond; the initial downward speed falls in [0.01, 0.21),
         * so 0.1 over a 16 ms frame moves 1.6 px.
         */
        private static final float INIRIAL_Y_SPEED_MIN = 0.01f;
        private static final float INIRIAL_Y_SPEED_MAX = 0.2f;

        /**
         * The upper bound of the random horizontal acceleration, in pixels per squared
         * millisecond, drawn anew on every step.
         */
        private static final float INIRIAL_X_STRENGTH_MAX = 0.0001f;

        protected float ySpeed;
        protected float xSpeed;

        protected float xStrength;
        protected float yStrength;

        protected float x;
        protected float y;

        /**
         * -1 means not yet placed, 0 means out of bounds and awaiting reset, and any other value
         * is the time of the last move in milliseconds.
         */
        protected long mTimeStamp;

        protected int mWidth;
        protected int mHeight;

        protected int mType;
        protected int[] mTypes;

        protected long mLastUpateTime;
        private Drawabler mDrawabler;

        protected Particles(Drawabler drawabler, int width, int height,
                            int[] types) {
            this.mDrawabler = drawabler;
            this.mHeight = height;
            this.mWidth = width;
            this.mTypes = types;
            // -1 表示尚未初始化位置
            this.mTimeStamp = -1;
        }

        protected boolean move(Canvas canvas) {
            // An out-of-bounds particle is neither moved nor drawn until onDraw calls init(true)
            // on it.
            if (this.mTimeStamp == 0) {
                return false;
            }
            if (this.mTimeStamp == -1) {
                // The first move places the particle at a random height instead of advancing it.
                init(false);
            } else {
                // While stopped, particles stay where they are but are still drawn whenever the
                // view redraws.
                if (!isStop) {
                    computeLocation();
                }
            }
            // Bounds are the size captured at creation; leaving them marks the particle for reset.
            if (x > mWidth || x < 0 || y > mHeight || y < 0) {
                this.mTimeStamp = 0;
                return false;
            }
            // Updating the timestamp here makes the next computeLocation use the time elapsed
            // since this frame.
            mTimeStamp = System.currentTimeMillis();
            // Type 0 means no resource ids were given, so nothing is drawn.
            if (mType != 0) {
                performDrawabler(canvas);
            }
            return true;
        }

        protected void init(boolean outTop) {
            if (!outTop) {
                // A y in [1, mHeight); with a height of 0 it falls in (0, 1], which exceeds the
                // height, so the next bounds check marks the particle out at once.
                y = (float) (Math.random() * (mHeight - 1)) + 1;
            } else {
                y = 0;
            }
            mTimeStamp = System.currentTimeMillis();

            xSpeed = 0;
            ySpeed = (float) (Math.random() * INIRIAL_Y_SPEED_MAX)
                    + INIRIAL_Y_SPEED_MIN;

            // yStrength stays 0 and only xStrength is recomputed, so each particle falls at a
            // constant speed and drifts sideways.
            xStrength = 0;
            yStrength = 0;

            x = (float) (Math.random() * (mWidth - 1)) + 1;

            if (mTypes == null || mTypes.length <= 0) {
                mType = 0;
            } else {
                int index = 0;
                if (mTypes.length > 1) {
                    index = (int) (Math.random() * mTypes.length);
                }
                // Clamps the index to the last valid slot should the scaled random value reach the
                // array length.
                if (index == mTypes.length) {
                    index = mTypes.length - 1;
                }
                mType = mTypes[index];
            }
        }

        private void computeLocation() {
            // Elapsed milliseconds since the last move; the acceleration and the speed are both
            // scaled by it.
            long timeSpeep = System.currentTimeMillis() - mTimeStamp;
            computeStrength();

            // Speed is updated before position: with xStrength 0.00005 and 20 ms elapsed, xSpeed
            // gains 0.001 and x then moves by xSpeed times 20.
            xSpeed += xStrength * timeSpeep;
            ySpeed += yStrength * timeSpeep;

            x += xSpeed * timeSpeep;
            y += ySpeed * timeSpeep;
        }

        private void computeStrength() {
            int orientation = computeOrientation();
            // The sign is chosen at random on each step, so the sideways push changes direction
            // frame to frame.
            xStrength = (orientation
                    * (float) (Math.random() * INIRIAL_X_STRENGTH_MAX));
        }

        private int computeOrientation() {
            return Math.random() < 0.5 ? 1 : -1;
        }

        private void performDrawabler(Canvas canvas) {
            if (mDrawabler != null) {
                mDrawabler.draw(this, canvas);
            }
        }
    }

    /**
     * Only stops the loop; cached bitmaps and particles are kept.
     */
    public void stopAndRelease() {
        this.stop();
    }

    public void stop() {
        isStop = true;
        // Removes any redraw already posted, so no further frame is scheduled after stop.
        getHandler().removeCallbacks(mRunnable);
    }

    public void start() {
        isStop = false;
        // Restarting scatters every particle to a random height, not the top, and the invalidate
        // starts the onDraw loop again.
        for (int i = 0; i < ParticlesList.size(); i++) {
            ParticlesList.get(i).init(false);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching starts the animation.
        start();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach also removes any pending redraw.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size from each spec whatever its mode, so wrap_content fills the space the
        // parent offers.
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    private int measureHeight(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }
}
