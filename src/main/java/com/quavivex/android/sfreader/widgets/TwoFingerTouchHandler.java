/*
 * Interprets a reader's touch stream to tell one-finger presses from two-finger gestures, and
 * turns the two-finger ones into callbacks: pinch for font zoom, parallel vertical drags for
 * onMoveUp/onMoveDown, and horizontal swipes for showing or leaving the catalog. handleTouch needs
 * every event of a gesture in order. ACTION_DOWN resets state and records the start point,
 * ACTION_POINTER_DOWN takes the baseline finger spacing, each ACTION_MOVE compares against those
 * baselines and running totals, and ACTION_UP decides the swipe. A long-press runnable posted on
 * the main looper can replay a DOWN through the callback, and mTempMotionEvent lets that replay
 * pass straight through.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quavivex.android.sfreader.widgets.text.AbsTextSelectHandler;
import com.quavivex.android.util.LogUtil;

public class TwoFingerTouchHandler {
    private boolean isTwoFingerTouch = false;// 标志为是否是双指触摸事件
    private float firstX, firstY;// 按下事件的第一只手指所在位置的XY坐标值
    private float offset;// 双指触摸按下事件滑动时两手指间的距离偏移量
    private boolean isTwoFingerDown = false;// 标志为是否是双指按下事件
    private boolean isZooming = false;// 是否正在缩放过程中
    private float lastDistance;// 保存上一次的两手指间的距离值
    private float totalOffsetDis = 0;// 两手指间的距离的累计偏移量
    private float lastX;// 按下事件的第一个手指的X坐标值
    private float totalOffsetX = 0;// 第一只手指在X方向上的累计偏移量
    private float lastY;// 上一次的两手指触摸事件的第一个手指的Y坐标值
    private float totalOffsetY = 0;// 第一只手指在Y方向上的累计偏移量
    private boolean isLeftRight;// 标志为两手指是否是左右滑动操作
    private boolean isUpDown;// 标志为两手指是否是上下滑动操作
    private float lastY0, lastY1;// 上一次的第一手指和第二手指在Y轴坐标上的位置
    private boolean mIsTwoFingerSameOrientationInY;// 两手指是否是Y轴上同一方向上的滑动
    private final static String TAG = "TwoFingerTouchHandler";

    /**
     * Press slop in raw pixels: moving more than 10 px from the down point before a second finger
     * lands ends the press.
     */
    private static final float EFFECTIVE_RECT = 10;

    private PointF mTouchDownPoint;

    private boolean isPressInvalid;

    private boolean isOneFingerLeftRight;// 是否是一个手指的左滑

    private float distance;// 两指间距

    private boolean mIsShowCatalogViewEnabled;// 是否展示目录界面
    private boolean mIsShowSettingsViewEnabled;// 是否展示设置界面
    private boolean mIsTurnLightnessEnabled;// 是否可以调节亮度
    private boolean mIsZoomFontSizeEnabled;// 是否可以缩放

    private AbsTextSelectHandler.ITouchEventDispatcher mTouchEventDispatcher;

    private Handler mHandler;

    private Runnable mLongPressRunnable;

    private MotionEvent mTempMotionEvent;

    private boolean mHasConsume;

    private boolean mHasLongPress;

    private TwoFingerTouchCallback mTwoFingerTouchCallback;

    private Context mContext;

    public interface TwoFingerTouchCallback {
        void showReaderContentView();
        void onLeft2Right();
        void onRight2Left();
        void onZoomIn();
        void onZoomOut();
        void onMoveUp();
        void onMoveDown();
        int getToolbarTP();
        int getToolbarBP();
        int getToolbarLP();
        int getToolbarRP();
        void dispatchDownTouchEvent(MotionEvent downMotionEvent);
        boolean isCatalogShown();
    }

    public TwoFingerTouchHandler(Context context, boolean isShowCatalogViewEnabled,
            boolean isShowSettingsViewEnabled, boolean isTurnLightnessEnabled,
            boolean isZoomFontSizeEnabled, TwoFingerTouchCallback twoFingerTouchCallback) {
        this.mContext = context;
        this.mIsShowCatalogViewEnabled = isShowCatalogViewEnabled;
        this.mIsShowSettingsViewEnabled = isShowSettingsViewEnabled;
        this.mIsTurnLightnessEnabled = isTurnLightnessEnabled;
        this.mIsZoomFontSizeEnabled = isZoomFontSizeEnabled;
        this.mTwoFingerTouchCallback = twoFingerTouchCallback;
        mTouchDownPoint = new PointF();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * When run, it stops consumption for the rest of the gesture and marks the long press so that
     * a later second finger is ignored. It then sends a DOWN copy through the callback and keeps
     * that copy in mTempMotionEvent, so handleTouch can recognise it and return false.
     */
    private class LongPressRunnable implements Runnable {
        private MotionEvent mMotionEvent;

        public LongPressRunnable(MotionEvent motionEvent) {
            this.mMotionEvent = motionEvent;
        }

        @Override
        public void run() {
            mHasLongPress = true;
            mHasConsume = false;
            if (mTwoFingerTouchCallback != null) {
                mTempMotionEvent = MotionEvent.obtain(mMotionEvent);
                mTempMotionEvent.setAction(MotionEvent.ACTION_DOWN);
                mTwoFingerTouchCallback.dispatchDownTouchEvent(mTempMotionEvent);
            }
        }
    }

    public boolean isTwoFingerTouch() {
        return isTwoFingerTouch;
    }

    public void setTwoFingerTouch(boolean isTwoFingerTouch) {
        this.isTwoFingerTouch = isTwoFingerTouch;
    }

    public void setTouchEventDispatcher(AbsTextSelectHandler.ITouchEventDispatcher touchEventDispatcher) {
        this.mTouchEventDispatcher = touchEventDispatcher;
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The replayed DOWN from LongPressRunnable arrives here; it is cleared from
                // mTempMotionEvent and returned unconsumed.
                if (mTempMotionEvent != null
                        && mTempMotionEvent.equals(event)) {
                    mTempMotionEvent = null;
                    return false;
                }

                // Every per-gesture flag is reset here, and mHasConsume becomes true so that later
                // events of this gesture return true until something clears it.
                mHasConsume = true;
                mHasLongPress = false;

                isPressInvalid = false;
                isTwoFingerTouch = false;
                isTwoFingerDown = false;
                isOneFingerLeftRight = false;

                mTouchDownPoint.set(event.getX(), event.getY());

                firstX = mTouchDownPoint.x;
                firstY = mTouchDownPoint.y;
                lastX = firstX;
                lastY = firstY;
                return false;
            case MotionEvent.ACTION_UP:
                // Single-finger gestures return false without touching state; only a gesture whose
                // second finger went down is judged on release.
                if (!isTwoFingerDown) {
                    return false;
                }
                if (mTempMotionEvent != null) {
                    mTempMotionEvent = null;
                }

                isZooming = false;
                if (!mHasConsume) {
                    return mHasConsume;
                }

                if (isOneFingerLeftRight
                        && event.getX() - firstX < -150) {
                    mTwoFingerTouchCallback.showReaderContentView();
                }

                if (!isTwoFingerDown && !isPressInvalid) {
                    removeLongPressCallback();
                    onPressCallBack(event);
                }

                // The swipe decision uses the flags from the last MOVE. Example: the first finger
                // ends 180 px right of firstX, the spacing has changed by less than 20 px, and the
                // catalog is enabled and hidden, so onLeft2Right fires. A move of more than 150 px
                // left while the catalog is shown returns to the content instead.
                if (isTwoFingerDown) {
                    if (isLeftRight && (totalOffsetX > 150) && (offset < 20)
                            && mIsShowCatalogViewEnabled && !mTwoFingerTouchCallback.isCatalogShown()) {
                        mTwoFingerTouchCallback.onLeft2Right();
                    } else if (isLeftRight && (totalOffsetX < -150) && (offset < 20)
                            && mIsShowSettingsViewEnabled && mTwoFingerTouchCallback.isCatalogShown()) {
                        mTwoFingerTouchCallback.showReaderContentView();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Move handling needs two active fingers, because the index-1 reads below depend
                // on it.
                if (!isTwoFingerTouch) {
                    return false;
                }
                if (!mHasConsume) {
                    return mHasConsume;
                }
                float offsetPos = PointF.length(event.getX() - mTouchDownPoint.x,
                        event.getY() - mTouchDownPoint.y);
                if (!isTwoFingerDown && offsetPos > EFFECTIVE_RECT) {
                    isPressInvalid = true;
                }

                // Once the press is no longer a press, a DOWN at the original point goes to
                // mTouchEventDispatcher and consumption stops, so the rest of the gesture returns
                // false. This is skipped if a long press already replayed its own DOWN.
                if (isPressInvalid && !isOneFingerLeftRight) {
                    removeLongPressCallback();
                    if (!mHasLongPress) {
                        mHasConsume = false;
                        MotionEvent downMotionEvent = MotionEvent.obtain(event);
                        downMotionEvent.setAction(MotionEvent.ACTION_DOWN);
                        downMotionEvent.setLocation(mTouchDownPoint.x, mTouchDownPoint.y);
                        mTouchEventDispatcher.dispatchTouchEvent(downMotionEvent);
                    }
                }

                if (isTwoFingerTouch) {
                    // 从最新的TOUCH事件(MOVE事件)，取出两个手指的触点坐标点
                    float newDis = countDistance(event);
                    float firstPosX = event.getX(0), firstPosY = event.getY(0);
                    float currentY0 = event.getY(0);
                    float currentY1 = event.getY(1);

                    // Both fingers moving in the same Y direction (either delta may be zero)
                    // counts as a drag; opposite directions, e.g. +5 and -4, count as a pinch.
                    if (currentY0 - lastY0 >= 0 && currentY1 - lastY1 >= 0) {
                        mIsTwoFingerSameOrientationInY = true;
                    } else if (currentY0 - lastY0 <= 0 && currentY1 - lastY1 <= 0) {
                        mIsTwoFingerSameOrientationInY = true;
                    } else {
                        mIsTwoFingerSameOrientationInY = false;
                    }

                    lastY0 = currentY0;
                    lastY1 = currentY1;

                    // offset is the total change in spacing since ACTION_POINTER_DOWN, while
                    // newOffsetDis below is the change since the previous move and feeds
                    // totalOffsetDis.
                    offset = Math.abs(distance - newDis);
                    LogUtil.i("something", "offset: " + offset);
                    float newOffset = firstPosY - lastY;
                    lastY = firstPosY;
                    totalOffsetY += newOffset;

                    float newOffsetDis = newDis - lastDistance;
                    lastDistance = newDis;
                    totalOffsetDis += newOffsetDis;

                    // Measured from the first down point, not accumulated per move.
                    totalOffsetX = event.getX(0) - firstX;

                    if (!mTwoFingerTouchCallback.isCatalogShown()) {
                        // 如果两手指间的距离偏移量大于50，即触发缩放事件
                        if (offset > 50 && mIsZoomFontSizeEnabled && !mIsTwoFingerSameOrientationInY) {
                            // Zoom example: spacing is 200 at pointer down and grows to 260
                            // (offset 60, fingers moving apart in Y). A move from 240 to 260 adds
                            // 20, and once totalOffsetDis passes 50, onZoomIn fires and the total
                            // restarts at 0, so each 50 px of net pinch gives one step.
                            isZooming = true;
                            // 如果新偏移量小于0且累计偏移量小于-50，则减小字体，并将累计偏移量置为0，
                            // 目的：累计够一定偏移量后触发
                            if (newOffsetDis < 0 && totalOffsetDis < -50) {
                                totalOffsetDis = 0;
                                mTwoFingerTouchCallback.onZoomOut();
                            }
                            // 如果新偏移量大于0且累计偏移量大于50，则增加字体，并将累计偏移量置为0
                            else if (newOffsetDis > 0 && totalOffsetDis > 50) {
                                mTwoFingerTouchCallback.onZoomIn();
                                totalOffsetDis = 0;
                            }
                        }
                    } else {
                        isZooming = false;
                    }

                    // A horizontal swipe needs the spacing within 20 px of the start and the first
                    // finger within 20 px of its starting Y. A vertical drag needs the spacing
                    // within 13 px, X within 20 px, and brightness control enabled.
                    if (offset < 20 && Math.abs(firstY - firstPosY) < 20) {
                        isLeftRight = true;
                    } else {
                        isLeftRight = false;
                    }

                    if (offset < 13 && Math.abs(firstX - firstPosX) < 20
                            && mIsTurnLightnessEnabled) {
                        isUpDown = true;
                    } else {
                        isUpDown = false;
                    }

                    // onMoveUp or onMoveDown fires once per 50 px of first-finger Y travel
                    // accumulated in one direction. This happens only when not zooming, with the
                    // catalog hidden and both fingers moving together, and the total restarts at 0
                    // after each call.
                    if (isUpDown && !isZooming && !mTwoFingerTouchCallback.isCatalogShown()) {
                        if (mIsTwoFingerSameOrientationInY) {
                            if (newOffset < 0 && totalOffsetY < -50) {
                                mTwoFingerTouchCallback.onMoveUp();
                                totalOffsetY = 0;
                            } else if (newOffset > 0 && totalOffsetY > 50) {
                                mTwoFingerTouchCallback.onMoveDown();
                                totalOffsetY = 0;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger after a long press is not treated as a two-finger gesture;
                // otherwise the pending long press is cancelled. Each further pointer down also
                // resets the spacing and Y baselines.
                isTwoFingerTouch = !mHasLongPress;
                isTwoFingerDown = !mHasLongPress;
                if (isTwoFingerDown) {
                    removeLongPressCallback();
                }

                if (!isTwoFingerDown) {
                    return false;
                }

                lastY0 = event.getY(0);
                lastY1 = event.getY(1);

                distance = countDistance(event);
                lastDistance = distance;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only isTwoFingerTouch is cleared, so later MOVEs stop here but the final UP
                // still runs the swipe check.
                isTwoFingerTouch = false;
                break;
            default:
                break;
        }
        return mHasConsume;
    }

    /**
     * Replays a tap to mTouchEventDispatcher as a DOWN then an UP, both copied from the given
     * event so they carry its coordinates.
     */
    private void onPressCallBack(MotionEvent event) {
        if (mTouchEventDispatcher != null) {
            MotionEvent downEvent = MotionEvent.obtain(event);
            downEvent.setAction(MotionEvent.ACTION_DOWN);
            mTouchEventDispatcher.dispatchTouchEvent(downEvent);
            MotionEvent upEvent = MotionEvent.obtain(event);
            upEvent.setAction(MotionEvent.ACTION_UP);
            mTouchEventDispatcher.dispatchTouchEvent(upEvent);
        }
    }

    /**
     * Cancels any pending long press before posting a new one, so at most one runnable is
     * scheduled; mode shortens the system long-press timeout by that many milliseconds.
     */
    private void postCheckForLongClick(int mode, MotionEvent motioEvent) {
        removeLongPressCallback();
        mLongPressRunnable = new LongPressRunnable(motioEvent);
        postDelayed(mLongPressRunnable,
                ViewConfiguration.getLongPressTimeout() - mode);
    }

    private void postDelayed(Runnable action, long delayMillis) {
        mHandler.postDelayed(action, delayMillis);
    }

    /**
     * mLongPressRunnable is kept after removal, so repeated calls just remove nothing.
     */
    private void removeLongPressCallback() {
        if (mLongPressRunnable == null) {
            return;
        }
        mHandler.removeCallbacks(mLongPressRunnable);
    }

    /**
     * 基于两个触点值，计算两点之间的距离
     */
    private float countDistance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }
}
