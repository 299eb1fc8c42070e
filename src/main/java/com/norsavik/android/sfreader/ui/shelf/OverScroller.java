/*
 * Animates a two-axis scroll position over time, either as a timed interpolation from start to end
 * (scroll mode) or as a decelerating fling that can run past its bounds, overshoot and spring back
 * (fling mode). Each axis is a separate MagneticOverScroller; the outer methods start both and
 * read their fields directly. A caller starts a motion, then on every frame calls
 * computeScrollOffset and reads getCurrX and getCurrY until it returns false. GRAVITY is static,
 * so each constructor call resets the deceleration for all instances from its Context's display
 * density.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class OverScroller
{

    private static float sViscousFluidScale = 8;
    /**
     * Must start at 1: the static block runs after this initializer and calls viscousFluid(1) with
     * this factor in effect, then stores the reciprocal of that result.
     */
    private static float sViscousFluidNormalize = 1.0f;
    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;
    private static final int DEFAULT_DURATION = 250;
    private final Interpolator mInterpolator;
    /**
     * Picks the branch computeScrollOffset runs; startScroll sets SCROLL_MODE, springBack and
     * fling set FLING_MODE, and a new instance starts in SCROLL_MODE.
     */
    private int mMode;
    private MagneticOverScroller mScrollerX;
    private MagneticOverScroller mScrollerY;

    static
    {
        sViscousFluidNormalize = 1.0f / viscousFluid(1.0f);
    }

    public OverScroller(Context context)
    {
        this(context, null);
    }

    public OverScroller(Context context, Interpolator interpolator)
    {
        this(context, interpolator, 0.16F, 0.16F);
    }

    public OverScroller(Context context, Interpolator interpolator,
            float bounceCoefficientX, float bounceCoefficientY)
    {
        mInterpolator = interpolator;
        mScrollerX = new MagneticOverScroller();
        mScrollerY = new MagneticOverScroller();
        MagneticOverScroller.initializeFromContext(context);
        mScrollerX.setBounceCoefficient(bounceCoefficientX);
        mScrollerY.setBounceCoefficient(bounceCoefficientY);
    }

    public final boolean isFinished()
    {
        return (mScrollerX.mFinished)
                && (mScrollerY.mFinished);
    }

    /**
     * Only flips the flags; unlike abortAnimation it leaves the current positions where they are
     * instead of snapping them to the final ones.
     */
    public final void forceFinished(boolean finished)
    {
        MagneticOverScroller scrollerX = mScrollerX;
        mScrollerY.mFinished = (finished);
        scrollerX.mFinished = (finished);
    }

    public final int getCurrX()
    {
        return mScrollerX.mCurrentPosition;
    }

    public final int getCurrY()
    {
        return mScrollerY.mCurrentPosition;
    }

    public final int getDuration()
    {
        return Math.max(mScrollerX.mDuration, mScrollerY.mDuration);
    }

    /**
     * Each axis's duration becomes its own elapsed time plus extend, so the animation ends extend
     * milliseconds from now, and both axes are marked unfinished.
     */
    public void extendDuration(int extend)
    {
        mScrollerX.extendDuration(extend);
        mScrollerY.extendDuration(extend);
    }

    /**
     * Changes only the target; start position and timing stay, so a running scroll-mode animation
     * keeps its progress and heads for the new end.
     */
    public void setFinalX(int newX)
    {
        mScrollerX.setFinalPosition(newX);
    }

    public void setFinalY(int newY)
    {
        mScrollerY.setFinalPosition(newY);
    }

    /**
     * Returns true whenever something was still animating at entry, including the frame on which
     * it finishes, and false only when both axes were already done.
     */
    public boolean computeScrollOffset()
    {
        if (isFinished())
        {
            return false;
        }
        switch (mMode)
        {
        case SCROLL_MODE:
            // Both axes are started together by startScroll with one duration, so X's start time
            // and duration drive the progress for both.
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - mScrollerX.mStartTime;
            int duration = mScrollerX.mDuration;
            if (elapsed < duration)
            {
                float progress = (float) elapsed / duration;
                float interpolated;
                if (mInterpolator == null)
                {
                    interpolated = viscousFluid(progress);
                }
                else
                {
                    interpolated = mInterpolator.getInterpolation(progress);
                }
                mScrollerX.updateScroll(interpolated);
                mScrollerY.updateScroll(interpolated);
            }
            else
            {
                abortAnimation();
            }
            break;
        case FLING_MODE:
            // Each axis advances on its own: update returns false once its segment's time is past,
            // continueWhenFinished may chain the next segment, and only if it declines does finish
            // snap the axis to mFinal.
            if (!mScrollerX.mFinished)
            {
                if ((!mScrollerX.update())
                        && (!mScrollerX.continueWhenFinished()))
                {
                    mScrollerX.finish();
                }
            }
            if (!mScrollerY.mFinished)
            {
                if ((!mScrollerY.update())
                        && (!mScrollerY.continueWhenFinished()))
                {
                    mScrollerY.finish();
                }
            }
        }
        return true;
    }

    public void startScroll(int startX, int startY, int dx, int dy)
    {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        mMode = SCROLL_MODE;
        mScrollerX.startScroll(startX, dx, duration);
        mScrollerY.startScroll(startY, dy, duration);
    }

    /**
     * Returns true if either start lies outside its range; an axis already inside stays finished
     * and does not move.
     */
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY)
    {
        mMode = FLING_MODE;
        boolean springbackX = mScrollerX.springback(startX, minX, maxX);
        boolean springbackY = mScrollerY.springback(startY, minY, maxY);
        return (springbackX) || (springbackY);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
    {
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY)
    {
        mMode = FLING_MODE;
        mScrollerX.fling(startX, velocityX, minX, maxX, overX);
        mScrollerY.fling(startY, velocityY, minY, maxY, overY);
    }

    public void notifyHorizontalEdgeReached(int startX, int finalX, int overX)
    {
        mScrollerX.notifyEdgeReached(startX, finalX, overX);
    }

    public void notifyVerticalEdgeReached(int startY, int finalY, int overY)
    {
        mScrollerY.notifyEdgeReached(startY, finalY, overY);
    }

    public boolean isOverScrolled()
    {
        // && binds tighter than ||, so this is true when either axis is unfinished and in a state
        // other than TO_EDGE, that is overshooting or springing back.
        return (!mScrollerX.mFinished)
                && (mScrollerX.mState != 0)
                || (!mScrollerY.mFinished)
                && (mScrollerY.mState != 0);
    }

    public void abortAnimation()
    {
        mScrollerX.finish();
        mScrollerY.finish();
    }

    public int timePassed()
    {
        // Counts from the earlier of the two start times; spring-back and edge handling move start
        // times back, so this can exceed the real time since the motion began.
        return (int) (AnimationUtils.currentAnimationTimeMillis() - Math
                .min(mScrollerX.mStartTime, mScrollerY.mStartTime));
    }

    // Viscous fluid easing curve, normalized so that viscousFluid(1) == 1
    static float viscousFluid(float x)
    {
        x *= sViscousFluidScale;
        if (x < 1.0F)
        {
            x -= 1.0F - (float) Math.exp(-x);
        }
        else
        {
            // Progress 1 gives x = 8, where f is still just below 1, so the result falls short of
            // 1; that shortfall is what sViscousFluidNormalize corrects.
            float f = 1.0F - (float) Math.exp(1.0F - x);

            x = 0.36787945F + 0.63212055F * f;
        }
        return x * sViscousFluidNormalize;
    }

    /**
     * One axis of motion. In TO_EDGE state the position follows constant deceleration, start plus
     * v*t plus d*t*t/2; in the other states it follows a sine, offset mVelocity / TIME_COEF *
     * sin(TIME_COEF * t), with t in seconds since mStartTime.
     */
    static class MagneticOverScroller
    {
        private static final int OVERSCROLL_SPRINGBACK_DURATION = 400;
        private static final int TO_EDGE = 0;
        private static final int TO_BOUNDARY = 1;
        private static final int TO_BOUNCE = 2;
        private static final float DEFAULT_BOUNCE_COEFFICIENT = 0.16F;
        private static final float MINIMUM_VELOCITY_FOR_BOUNCE = 3.4028235E+38F;
        private static final float TIME_COEF = 7.853982F;
        /**
         * Deceleration magnitude, shared by all instances; it stays 0 until initializeFromContext
         * runs.
         */
        static float GRAVITY;
        private int mOver;
        /**
         * Segment kind: TO_EDGE decelerates towards a stop or bound, TO_BOUNDARY swings out
         * towards mStart plus or minus mOver, TO_BOUNCE swings away and back to mStart. Some code
         * uses the literals 0 and 2 for these.
         */
        private int mState = TO_EDGE;
        private float mBounceCoefficient = DEFAULT_BOUNCE_COEFFICIENT;
        int mFinal;
        int mStart;
        /**
         * mVelocity is the segment's initial velocity per second and mCurrVelocity the one last
         * computed by update; mDuration is in milliseconds and mStartTime on the AnimationUtils
         * clock.
         */
        int mVelocity;
        float mCurrVelocity;
        int mDuration;
        boolean mFinished = true;
        int mCurrentPosition;
        long mStartTime;
        float mDeceleration;

        static void initializeFromContext(Context context)
        {
            float ppi = context.getResources().getDisplayMetrics().density * 160.0F;
            GRAVITY = (ppi * 386.0878F * ViewConfiguration.getScrollFriction());
        }

        void updateScroll(float q)
        {
            mCurrentPosition = (mStart + Math.round(q
                    * (mFinal - mStart)));
        }

        static float getDeceleration(int velocity)
        {
            // Always opposite in sign to the velocity; a velocity of 0 gets positive GRAVITY.
            return velocity > 0 ? -GRAVITY : GRAVITY;
        }

        /**
         * Solves end = start + v*t + d*t*t/2 for t, in milliseconds, or returns 0 when end is
         * never reached. Example: v 1000, d -2000, start 0, end 200: root 200000, square root
         * about 447.2 made negative, so (-1000 + 447.2) * 1000 / -2000 gives 276 ms.
         */
        static int computeDuration(int start, int end, float initialVelocity, float deceleration)
        {
            float root = initialVelocity * initialVelocity - 2.0F * deceleration * (start - end);
            if (root >= 0.0F)
            {
                root = (float) Math.sqrt(root);
                if (deceleration < 0.0F)
                {
                    root = -root;
                }
                return (int) ((-initialVelocity - root) * 1000.0F / deceleration);
            }
            return 0;
        }

        /**
         * Zero velocity and deceleration mark plain interpolation; the outer class drives this
         * axis through updateScroll, not update.
         */
        void startScroll(int start, int distance, int duration)
        {
            mFinished = false;
            mStart = start;
            mFinal = (start + distance);
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mDuration = duration;
            mDeceleration = 0.0F;
            mVelocity = 0;
        }

        /**
         * A start already outside the range clamps the target to that bound with zero duration.
         * Otherwise, with v 1000 and GRAVITY 2000, the fling lasts 500 ms and travels 250, and a
         * nearer bound shortens it via computeDuration.
         */
        void fling(int start, int velocity, int min, int max)
        {
            mFinished = false;
            mStart = start;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mVelocity = velocity;
            mDeceleration = getDeceleration(velocity);
            if (mStart < min)
            {
                mDuration = 0;
                mFinal = min;
                return;
            }
            if (mStart > max)
            {
                mDuration = 0;
                mFinal = max;
                return;
            }
            mDuration = (int) (-1000.0F * velocity / mDeceleration);
            mFinal = (start - Math.round(velocity * velocity
                    / (2.0F * mDeceleration)));
            if (mFinal < min)
            {
                mFinal = min;
                mDuration = computeDuration(mStart, min, mVelocity,
                        mDeceleration);
            }
            if (mFinal > max)
            {
                mFinal = max;
                mDuration = computeDuration(mStart, max, mVelocity,
                        mDeceleration);
            }
        }

        void finish()
        {
            mCurrentPosition = mFinal;
            mFinished = true;
        }

        void setFinalPosition(int position)
        {
            mFinal = position;
            mFinished = false;
        }

        void extendDuration(int extend)
        {
            int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
            mDuration = (elapsed + extend);
            mFinished = false;
        }

        void setBounceCoefficient(float coefficient)
        {
            mBounceCoefficient = coefficient;
        }

        /**
         * Resets the axis to a finished, zero-length state; only a start outside [min, max]
         * reopens it through startSpringback, and the result says whether that happened.
         */
        boolean springback(int start, int min, int max)
        {
            mFinished = true;
            mStart = start;
            mVelocity = 0;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mDuration = 0;
            if (start < min)
            {
                startSpringback(start, min, false);
            }
            else if (start > max)
            {
                startSpringback(start, max, true);
            }
            return !mFinished;
        }

        /**
         * The velocity makes the sine's peak equal to the distance, and moving the start time 200
         * ms back begins the motion at that peak, since TIME_COEF * 0.2 is about 1.5708. Example:
         * start 530, max 500: velocity 235, the first update shows about 529, and 200 ms later the
         * sine reaches zero at 500.
         */
        private void startSpringback(int start, int end, boolean positive)
        {
            mFinished = false;
            mState = 2;
            mFinal = end;
            mStart = end;
            mDuration = OVERSCROLL_SPRINGBACK_DURATION;
            mStartTime -= OVERSCROLL_SPRINGBACK_DURATION / 2;
            mVelocity = (int) (Math.abs(end - start)
                    * TIME_COEF * (positive ? 1 : -1));
        }

        /**
         * Sets up a plain fling, then handles a start past a bound. Beyond the overshoot limit, or
         * moving back inward, it springs back. Otherwise it joins a sine already in progress: the
         * start time is backdated by phase seconds and the velocity divided by cos(TIME_COEF *
         * phase), so at that phase the offset is the start's distance past the bound and the
         * velocity is the given one.
         */
        void fling(int start, int velocity, int min, int max, int over)
        {
            mState = 0;
            mOver = over;
            mFinished = false;
            mStart = start;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mVelocity = velocity;
            mDeceleration = getDeceleration(velocity);
            mDuration = (int) (-1000.0F * velocity / mDeceleration);
            mFinal = (start - Math.round(velocity * velocity
                    / (2.0F * mDeceleration)));
            if (mFinal < min)
            {
                mFinal = min;
                mDuration = computeDuration(mStart, min, mVelocity,
                        mDeceleration);
            }
            if (mFinal > max)
            {
                mFinal = max;
                mDuration = computeDuration(mStart, max, mVelocity,
                        mDeceleration);
            }
            int overEdge;
            if (start > max)
            {
                overEdge = max + over;
                if (start >= overEdge)
                {
                    springback(overEdge, min, max);
                    return;
                }
                if (velocity <= 0)
                {
                    springback(start, min, max);
                    return;
                }
                long now = AnimationUtils.currentAnimationTimeMillis();
                double phase = Math
                        .atan(TIME_COEF * (start - max) / velocity)
                        / TIME_COEF;
                mStartTime = (long) (now - phase * 1000.0D);
                mStart = max;
                mVelocity = (int) (velocity / Math.cos(TIME_COEF * phase));
                onEdgeReached();
            }
            else
            {
                // A start within [min, max] leaves the plain TO_EDGE fling set up above.
                if (start >= min)
                    return;
                overEdge = min - over;
                if (start <= overEdge)
                {
                    springback(overEdge, min, max);
                    return;
                }
                if (velocity >= 0)
                {
                    springback(start, min, max);
                    return;
                }
                long now = AnimationUtils.currentAnimationTimeMillis();
                double phase = Math
                        .atan(TIME_COEF * (start - min) / velocity)
                        / TIME_COEF;
                mStartTime = (long) (now - phase * 1000.0D);
                mStart = min;
                mVelocity = (int) (velocity / Math.cos(TIME_COEF * phase));
                onEdgeReached();
            }
        }

        void notifyEdgeReached(int start, int end, int over)
        {
            // Relies on update having run during this fling, as the speed comes from
            // mCurrVelocity. Squared, mDeceleration * edgeTime equals vc*vc + 2*d*(end - start),
            // the speed left on reaching end, and it keeps mVelocity's sign.
            mDeceleration = (getDeceleration(mVelocity));
            float velocityTime = mCurrVelocity / mDeceleration;
            float velocityTimeSquared = velocityTime * velocityTime;
            float distance = end - start;
            float distanceTerm = 2.0F * distance / mDeceleration;

            float edgeTime = -(float) Math.sqrt(velocityTimeSquared + distanceTerm);
            mVelocity = (int) (mDeceleration * edgeTime);
            mStart = end;
            mOver = over;
            long startTime = AnimationUtils.currentAnimationTimeMillis() - (long) (1000.0F
                    * (velocityTime - edgeTime));
            mStartTime = startTime;
            onEdgeReached();
        }

        /**
         * The sine's peak offset is mVelocity / TIME_COEF. Under mOver, the axis swings out and
         * back to mStart over 400 ms; otherwise it stops at mStart plus or minus mOver. Example:
         * velocity 1000 and mOver 50 give amplitude about 127.3 and a duration of about 51 ms;
         * mOver 0 gives duration 0.
         */
        private void onEdgeReached()
        {
            int over;

            float amplitude = mVelocity / TIME_COEF;
            float absAmplitude = Math.abs(amplitude);
            if (absAmplitude < mOver)
            {
                mState = 2;
                mFinal = mStart;
                mDuration = OVERSCROLL_SPRINGBACK_DURATION;
            }
            else
            {
                mState = 1;
                over = mVelocity > 0 ? mOver : -mOver;
                mFinal = (mStart + over);
                double angle = Math.asin(over / amplitude);
                mDuration = ((int) (1000.0D * angle / TIME_COEF));
            }
        }

        /**
         * TO_EDGE: a bound cut the fling short, so it restarts at mFinal with the velocity left
         * then and goes to onEdgeReached; a fling that stopped on its own returns false.
         * TO_BOUNDARY springs back from the overshoot point to the bound. TO_BOUNCE scales the
         * velocity by the bounce coefficient and returns false below MINIMUM_VELOCITY_FOR_BOUNCE.
         * A continued segment is updated at once.
         */
        boolean continueWhenFinished()
        {
            switch (mState)
            {
                case TO_EDGE:
                    int fullDuration = (int) (-1000.0F * mVelocity / mDeceleration);
                    if (mDuration < fullDuration)
                    {
                        mStart = mFinal;
                        mVelocity = (int) (mVelocity + mDeceleration
                                * mDuration / 1000.0F);
                        mStartTime += (mDuration);
                        onEdgeReached();
                    }
                    else
                    {
                        return false;
                    }
                    break;
                case TO_BOUNDARY:
                    int over = mVelocity > 0 ? mOver : -mOver;
                    mStartTime += (mDuration);
                    startSpringback(mFinal, mFinal - over, mVelocity > 0);
                    break;
                case TO_BOUNCE:
                    mVelocity = (int) (mVelocity * mBounceCoefficient);
                    if (Math.abs(mVelocity) < MINIMUM_VELOCITY_FOR_BOUNCE)
                        return false;
                    mStartTime += (mDuration);
                    break;

            }
            update();
            return true;
        }

        /**
         * Returns false without moving once the segment's time exceeds mDuration. Example in
         * TO_EDGE: v 1000, d -2000, 250 ms in: distance 187.5, stored as 187 since the cast
         * truncates toward zero, velocity 500.
         */
        boolean update()
        {
            long time = AnimationUtils.currentAnimationTimeMillis() - mStartTime;
            if (time > mDuration)
                return false;
            float t = time / 1000.0F;
            double distance;
            if (mState == 0)
            {
                mCurrVelocity = (mVelocity + mDeceleration
                        * t);
                distance = mVelocity * t + mDeceleration * t * t
                        / 2.0F;
            }
            else
            {
                float velocity = mVelocity;
                double angle = TIME_COEF * t;
                distance = mVelocity
                        / TIME_COEF * Math.sin(angle);
                mCurrVelocity = (velocity * (float) Math.cos(angle));
            }
            mCurrentPosition = (mStart + (int) distance);
            return true;
        }
    }
}
