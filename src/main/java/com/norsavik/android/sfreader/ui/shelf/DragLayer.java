/*
 * Runs drag and drop for shelf items as an overlay layer: startDrag snapshots the dragged view
 * into an enlarged bitmap, touch events move that bitmap, and a repeating stay timer tries
 * auto-scroll, drop-target entry, dragging out of an open folder and gap rearranging, in that
 * order. On release, drop walks the view tree for a DropTarget. Its result either finishes at once
 * or animates the bitmap back onto the source view. One Scroller is used as a 0..SCROLL_MAX
 * progress clock, running forward for the zoom-in in dispatchDraw and backward for the return in
 * doPositioning. init must have found the child views by id before any drag starts.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.shelf.RoundInterpolator;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.util.ArrayList;

public class DragLayer extends FrameLayout implements DragController {
    private static final String TAG = "DragLayer";

    /**
     * The bitmap is drawn at 1.2 times the view size; SCALE_RATIO_REVERSE (about 0.833) shrinks
     * such a rect back to the view size.
     */
    private static final float SCALE_RATIO = 1.2f;
    private static final float SCALE_RATIO_REVERSE = 1.0f/SCALE_RATIO;    
    /**
     * Alpha moves from 255 at progress 0 to 128 at progress 1.
     */
    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 128;
    private static final int ZOOM_IN_DURATION = 500;
    private static final int POSITIONING_DURATION = 400;

    /**
     * Delay before the first stay action, and the period between repeats.
     */
    private static final int STAY_DURATION = 500;

    /**
     * Scroller x is only read as progress: currX / SCROLL_MAX gives a factor in 0..1.
     */
    private static final int SCROLL_MAX = 1000;
    
    /**
     * Its alpha is animated; it paints the bitmap, or a plain rect when no bitmap exists.
     */
    private Paint mRectPaint = new Paint();
    
    private View mDragView;
    private boolean mIsDragging;
    private DragSource mDragSource;
    private DragInfo mDragInfo;
    private Bitmap mDragBitmap;
    private Canvas mDragBitmapCanvas;
    /**
     * Enlarged bitmap bounds under the finger, in this layer's coordinates.
     */
    private Rect mDragBitmapRect = new Rect();
    /**
     * Source view bounds in this layer's coordinates.
     */
    private Rect mDragViewRect = new Rect();
    /**
     * Previous bitmap bounds, unioned with the new ones to form the dirty region.
     */
    private Rect mOldDragBitmapRect = new Rect();

    /**
     * Updated after each event is handled, so during ACTION_MOVE they still hold the previous
     * event's position; the stay actions also read them.
     */
    private float mLastX;
    private float mLastY;
    
    /**
     * Finger-to-bitmap-corner offset, scaled by 1.2 so the finger keeps the same relative spot in
     * the enlarged bitmap.
     */
    private Point mOffsetFromPoint = new Point();
    
    /**
     * Shared output array; each findDropTarget or offsetParentCoordToChildCoord call overwrites
     * it.
     */
    private int[] mDropCoordinates = new int[2];
    
    /**
     * Scratch rect shared by the hit tests, the out-of-folder check and doPositioning.
     */
    private Rect mTempRect = new Rect();

    /**
     * Height in pixels of the edge band that triggers auto-scroll.
     */
    private int mAutoScrollSlop;

    /**
     * Told of drag start and end; init registers the main cell layout.
     */
    private ArrayList<DragListener> mListeners = new ArrayList<DragListener>();

    private CustomScrollView mScrollView;
    
    private Scroller mScroller;

    /**
     * True while the return animation runs; dispatchDraw then leaves the zoom-in update alone.
     */
    private boolean mIsPositioning;

    /**
     * Rect animated by both the zoom-in and the return.
     */
    private Rect mScaleRect = new Rect();
    private CellLayout mCellLayout;
    
    private Folder mFolder;

    private View mFolderContentContainer;

    private CustomScrollView mFolderScrollView;

    private CellLayout mFolderCellLayout;

    /**
     * Target that got onDragEnter; cleared when the finger leaves it.
     */
    private DropTarget mLastDropTarget;
    
    /**
     * Reset to FAIL at drag start and again at each drop. While a drop is SUSPENDed,
     * updateDropResult can replace it before resumeFromDrop reads it.
     */
    private DropTarget.ON_DROP_RESULT mDropSuccess;
    
    private ActionHandler mActionHandler;
    
    public DragLayer(Context context) {
        super(context);
    }
    
    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }    

    public DragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isPositioning() {
        return mIsPositioning;
    }
    
    public void setActionHandler(ActionHandler handler) {
        mActionHandler = handler;
    }
    
    /**
     * init runs here because it needs the inflated children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    /**
     * The layout must contain every id looked up here; a null result would fail at the first call
     * made on it. Both cell layouts follow their scroll views, but only the main one is a drag
     * listener.
     */
    public void init() {
        mAutoScrollSlop = getContext().getResources().getDimensionPixelSize(R.dimen.auto_scorll_slop);

        mScroller = new Scroller(getContext(), new RoundInterpolator());

        mScrollView = (CustomScrollView)findViewById(R.id.customScroll);
        mCellLayout = (CellLayout)findViewById(R.id.cellLayout);
        mScrollView.addOnScrollListener(mCellLayout);
        mListeners.add(mCellLayout);
        
        
        mFolder = (Folder)findViewById(R.id.folder_container);
        mFolder.setDragController(this);
        
        mFolderCellLayout = (CellLayout)mFolder.findViewById(R.id.contents);
        mFolderScrollView = (CustomScrollView)mFolder.findViewById(R.id.scroll);
        mFolderScrollView.addOnScrollListener(mFolderCellLayout);

        mFolderContentContainer = mFolder.findViewById(R.id.content_container);
    }
    
    /**
     * Order matters: the bitmap and rects come from the view and from mLastX/mLastY, so a touch
     * must already have reached this layer. The zoom-in needs mDragViewRect, and listeners hear
     * last.
     */
    @Override
    public void startDrag(View v, DragSource source, DragInfo info) {
        mIsDragging = true;
        mDragView = v;
        mDragSource = source;
        mDragInfo = info;
        
        mLastDropTarget = null;
        mDropSuccess = DropTarget.ON_DROP_RESULT.FAIL;
        
        if (mActionHandler != null) {
            // Action code 9 is passed with the drag info.
            mActionHandler.onAction(9, info);
        }
        
        prepareDragBitamp(mDragView);
        
        prepareDragRect(mDragView);
        
        zoomInDragBitmap();
        
        detectFingerStay();
        
        for (DragListener listener : mListeners) {
            listener.onDragStart(mDragView, mDragSource, mDragInfo);
        }
    }

    /**
     * onDragEnter fires once per target until detectDragExit clears it. The return is true
     * whenever any target lies under the point, even one already entered.
     */
    private boolean detectDragEnter(int x, int y) {
        DropTarget dropTarget = findDropTarget(this, x, y, mDropCoordinates);
        if (mLastDropTarget == null && dropTarget != null) {
            mLastDropTarget = dropTarget;
            mLastDropTarget.onDragEnter(mDragSource, x, y, mDragInfo);
        }

        return dropTarget != null;
    }
    
    /**
     * Fires onDragExit when the point is over a different target or over none.
     */
    private void detectDragExit(int x, int y) {
        DropTarget dropTarget = findDropTarget(this, x, y, mDropCoordinates);
        if (mLastDropTarget != null && dropTarget != mLastDropTarget) {
            mLastDropTarget.onDragExit(mDragSource, x, y, mDragInfo);
            mLastDropTarget = null;
        }
    }
    
    /**
     * An unmeasured view returns early, leaving any earlier bitmap, or null, in which case
     * dispatchDraw paints a plain rect. A bitmap of the same size is reused. Example: a 100x80
     * view gives a 120x96 bitmap.
     */
    private void prepareDragBitamp(View v) {
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        width = (int)(width*SCALE_RATIO);
        height = (int)(height*SCALE_RATIO);
        if (mDragBitmap == null || mDragBitmap.getWidth() != width
            || mDragBitmap.getHeight() != height) {
            if (mDragBitmap != null) {
                mDragBitmap.recycle();
            }
            mDragBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }

        if (mDragBitmap != null) {
            if (mDragBitmapCanvas == null) {
                mDragBitmapCanvas = new Canvas();
                // The scale is applied once, when the canvas is created.
                mDragBitmapCanvas.scale(SCALE_RATIO, SCALE_RATIO);
            }
            mDragBitmapCanvas.setBitmap(mDragBitmap);
            mDragBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        v.draw(mDragBitmapCanvas);
    }
    
    /**
     * With an empty rect, offsetDescendantRectToMyCoords yields the view's top-left corner in
     * layer coordinates.
     */
    private void prepareDragRect(View v) {
        mDragViewRect.setEmpty();
        offsetDescendantRectToMyCoords(v, mDragViewRect);

        mDragViewRect.right = mDragViewRect.left + v.getMeasuredWidth();
        mDragViewRect.bottom = mDragViewRect.top + v.getMeasuredHeight();

        Log.d(TAG, "dragViewRect:" + mDragViewRect);        
        
        int offsetX = (int)(mDragViewRect.left - mLastX);
        int offsetY = (int)(mDragViewRect.top - mLastY);
        
        // Example: view left 100, finger x 150 gives offset -50, scaled to -60. The bitmap then
        // spans 90..210 for a 100-wide view, and 150 sits at 60/120, the same fraction as 50/100.
        mOffsetFromPoint.x = (int)(offsetX*SCALE_RATIO);
        mOffsetFromPoint.y = (int)(offsetY*SCALE_RATIO);

        int measuredWidth = v.getMeasuredWidth();
        int measuredHeight = v.getMeasuredHeight();
        
        mDragBitmapRect.left = (int)(mLastX + mOffsetFromPoint.x);
        mDragBitmapRect.right = mDragBitmapRect.left + (int)(measuredWidth*SCALE_RATIO);
        mDragBitmapRect.top = (int)(mLastY + mOffsetFromPoint.y);
        mDragBitmapRect.bottom = mDragBitmapRect.top + (int)(measuredHeight*SCALE_RATIO);

        // Drawing starts at the final enlarged bounds.
        mDrawRect.set(mDragBitmapRect);
    }
    
    /**
     * Progress runs 0 to 1000 over 500 ms; the invalidate starts dispatchDraw, which keeps
     * invalidating until the scroller ends.
     */
    private void zoomInDragBitmap() {
        mScaleRect.set(mDragViewRect);
        mScroller.startScroll(0, 0, SCROLL_MAX, 0, ZOOM_IN_DURATION);
        invalidate(mDragBitmapRect);
    }
    
    private void detectFingerStay() {
        mStayHandler.removeCallbacks(mStayRunnable);
        mStayHandler.postDelayed(mStayRunnable, STAY_DURATION);
    }

    private Handler mStayHandler = new Handler();

    /**
     * Re-posts itself every 500 ms until drop removes it.
     */
    private Runnable mStayRunnable = new Runnable() {
        
        @Override
        public void run() {
            onStay();
            
            mStayHandler.postDelayed(mStayRunnable, STAY_DURATION);
        }
    };
    
    /**
     * The target gets exit and then drop, both with target-local coordinates. SUSPEND leaves
     * completion pending until resumeFromDrop is called from outside.
     */
    private void drop(float x, float y) {
        mIsDragging = false;

        mStayHandler.removeCallbacks(mStayRunnable);
        
        DropTarget dropTarget = findDropTarget(this, (int)x, (int)y, mDropCoordinates);
        mDropSuccess = DropTarget.ON_DROP_RESULT.FAIL;
        if (dropTarget != null) {
            dropTarget.onDragExit(mDragSource, mDropCoordinates[0], mDropCoordinates[1], mDragInfo);
            mDropSuccess = dropTarget.onDrop(mDragSource, mDropCoordinates[0], mDropCoordinates[1], mDragInfo);
        }

        if (DropTarget.ON_DROP_RESULT.SUSPEND != mDropSuccess) {
            resumeFromDrop();
        }
    }
    
    /**
     * SUCCESS and RESTORE finish at once; FAIL animates back, and onDropCompleted waits for
     * stopPositioning. A value matched by no case, such as SUSPEND, only notifies the listeners.
     */
    public void resumeFromDrop() {
        switch (mDropSuccess) {
            case SUCCESS:
                stopPositioning();
                break;
            case RESTORE:
                stopPositioning();
                break;
            case FAIL:
                startPositioning();
                break;
        }
        
        for (DragListener listener : mListeners) {
            listener.onDragEnd();
        }        
    }

    public void updateDropResult(DropTarget.ON_DROP_RESULT result) {
        mDropSuccess = result;
    }

    /**
     * If the post fails, the drag finishes at once. Otherwise progress runs 1000 back to 0 over
     * 400 ms.
     */
    private void startPositioning() {
        mPositionHandler.removeCallbacks(mPositionRunnable);
        if (mPositionHandler.post(mPositionRunnable)) {
            mIsPositioning = true;
            
            mScroller.abortAnimation();
            mScroller.startScroll(SCROLL_MAX, 0, -SCROLL_MAX, 0, POSITIONING_DURATION);            
        } else {
            stopPositioning();
        }
    }
    
    /**
     * Reports the result and the drag view to the source. With both flags now false, the
     * invalidate lets dispatchDraw drop the bitmap.
     */
    private void stopPositioning() {
        mIsPositioning = false;
        mPositionHandler.removeCallbacks(mPositionRunnable);
        mScroller.abortAnimation();
        
        if (mDragSource != null) {
            mDragSource.onDropCompleted(mDragView, mDropSuccess);
        }
        invalidate();
    }
    
    private Handler mPositionHandler = new Handler();
    private Rect mDrawRect = new Rect();
    
    /**
     * Re-posts itself while positioning; doPositioning ends the loop through stopPositioning once
     * the scroller finishes.
     */
    private Runnable mPositionRunnable = new Runnable() {

        @Override
        public void run() {
            doPositioning();
            if (isPositioning()) {
                mPositionHandler.removeCallbacks(mPositionRunnable);
                if (!mPositionHandler.post(mPositionRunnable)) {
                    stopPositioning();
                }
            }
        }
        
    };

    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    /**
     * While dragging, events are handled here and true is returned, so children stop receiving
     * them and the rest come to onTouchEvent. The parent is also asked not to intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (isDragging()) {
            onDraggingMotionEvent(ev);
        }

        mLastX = ev.getX();
        mLastY = ev.getY();

        if (isDragging()) {
            requestParentDisallowInterceptTouchEvent(true);
        }
        
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isDragging()) {
            onDraggingMotionEvent(ev);
        }
        
        mLastX = ev.getX();
        mLastY = ev.getY();
        
        return isDragging() || super.onTouchEvent(ev);
    }
    
    /**
     * Runs before mLastX/mLastY are updated, so they still hold the previous event's point.
     */
    private void onDraggingMotionEvent(MotionEvent ev) {
        int action = ev.getAction();
        
        float x = ev.getX();
        float y = ev.getY();
        
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                mStayHandler.removeCallbacks(mStayRunnable);
                mStayHandler.postDelayed(mStayRunnable, STAY_DURATION);
                
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                
                // drop clears mIsDragging. If positioning started, drawing continues; otherwise
                // this invalidate removes the bitmap.
                drop(x, y);

                invalidate();
                
                break;
                
            case MotionEvent.ACTION_MOVE:
                // The 10 px test is between consecutive events, so a slow move in small steps does
                // not restart the stay timer.
                if (Math.abs(mLastX - x) > 10
                    || Math.abs(mLastY - y) > 10) {
                    mStayHandler.removeCallbacks(mStayRunnable);
                    mStayHandler.postDelayed(mStayRunnable, STAY_DURATION);                    
                }
                
                if (isDragging()) {
                    mOldDragBitmapRect.set(mDragBitmapRect);
                    // Example: finger at (200, 300) with offset (-60, -40) puts the bitmap corner
                    // at (140, 260).
                    mDragBitmapRect.offsetTo((int)x + mOffsetFromPoint.x, (int)y + mOffsetFromPoint.y);
                    mDrawRect.set(mDragBitmapRect);

                    // Repainting the union of old and new bounds erases the bitmap's previous
                    // position.
                    mOldDragBitmapRect.union(mDragBitmapRect);
                    
                    invalidate(mOldDragBitmapRect);
                    
                    // Only exit is checked on move; entry is checked by the stay timer via
                    // performEnlargeFolder.
                    detectDragExit((int)x, (int)y);
                }
                
                break;
                
        }
    }
    
    /**
     * The first action that acts ends this tick, so auto-scroll takes priority over everything
     * else.
     */
    private void onStay() {
        Log.d(TAG, "onStay");

        if (performAutoScroll()) {
            return;
        }

        if (performEnlargeFolder()) {
            return;
        }
        
        if (performOutOfFolder(mDragInfo)) {
            return;
        }

        if (performRearrangeGap()) {
            return;
        }
    }
    
    /**
     * Acts only with the folder open, a ShelfItemInfo payload and the finger's y above the content
     * container's getTop(). On success, the folder closes and drag continues on main-layout cell
     * 0, hidden, with index 0 and the main layout as source. If that layout is empty, the view and
     * info stay unchanged.
     */
    private boolean performOutOfFolder(Object dragInfo) {
        if (!mFolder.isFolderOpen()) {
            return false;
        }

        if (!(dragInfo instanceof DragInfo)) {
            return false;
        }
        
        DragInfo info = (DragInfo)dragInfo;
        if (!(info.info instanceof ShelfManager.ShelfItemInfo)) {
            return false;
        }
        
        ShelfManager.ShelfItemInfo itemInfo = (ShelfManager.ShelfItemInfo)info.info;
        mTempRect.setEmpty();
        if (mFolderContentContainer.getTop() > (int)mLastY) {
            if (ShelfManager.getInstance().dragOutOfFolder(itemInfo.contentInfo.contentID, itemInfo.itemType)) {
                closeFolder();
                
                if (mCellLayout.getCellCount() > 0) {
                    mDragView = mCellLayout.updateDragView(0);
                    if (mDragView != null) {
                        mDragView.setVisibility(View.INVISIBLE);
                    }

                    mDragInfo = new DragInfo();
                    mDragInfo.index = 0;
                    mDragInfo.info = mDragView != null ? mDragView.getTag() : null;
                }
                
                mDragSource = mCellLayout;
                
                return true;
            }
        }
        return false;
    }
    
    /**
     * Uses the folder's scroll view when the folder is open. The finger's y is mapped into the
     * content container or scroll view, and a band of mAutoScrollSlop at either edge scrolls by
     * one main-layout cell height. Example: height 800 and slop 50 scroll down once y exceeds 750.
     * Any exception, such as a missing child, yields false.
     */
    private boolean performAutoScroll() {
        boolean scrolled = false;
        
        boolean isFolderOpen = mFolder.isFolderOpen();
        
        CustomScrollView scrollView = isFolderOpen ? mFolderScrollView : mScrollView;

        try {
            int scrollY = scrollView.getScrollY();
            int height = scrollView.getChildAt(0).getHeight();

            // True while the visible bottom is above the content's bottom.
            boolean bottomCanScroll = scrollY + scrollView.getHeight() < height;
            boolean topCanScroll = scrollY > 0;

            offsetParentCoordToChildCoord(this, isFolderOpen ? mFolderContentContainer : scrollView, 0, (int)mLastY, mDropCoordinates);
            float upOrDown = mDropCoordinates[1];
            
            if (upOrDown > scrollView.getHeight() - mAutoScrollSlop && bottomCanScroll) {
                scrollView.smoothScrollBy(0, mCellLayout.getCellHeight());
                scrolled = true;
            } else if (upOrDown < mAutoScrollSlop && topCanScroll) {
                scrollView.smoothScrollBy(0, -mCellLayout.getCellHeight());
                scrolled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return scrolled;
    }
    
    /**
     * Maps the finger into the active cell layout; an index above -1 means a gap moved, and it
     * becomes the drag index for the next tick.
     */
    private boolean performRearrangeGap() {
        if (mDragInfo == null) {
            return false;
        }

        CellLayout cellLayout = mFolder.isFolderOpen() ? mFolderCellLayout : mCellLayout;
        
        boolean rearranged = false;
        int index = -1;
        try {
            offsetParentCoordToChildCoord(this, cellLayout, (int)mLastX, (int)mLastY, mDropCoordinates);
            index = cellLayout.rearrangeGap(mDragInfo.index, mDragSource, mDropCoordinates[0], mDropCoordinates[1], null);
            if (index > -1) {
                mDragInfo.index = index;
                rearranged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rearranged;
    }

    /**
     * True whenever a drop target is under the finger, so later stay actions wait while hovering
     * over one.
     */
    private boolean performEnlargeFolder() {
        return detectDragEnter((int)mLastX, (int)mLastY);
    }

    /**
     * Children draw first, so the bitmap lies on top. During the zoom-in, progress 0.5 gives alpha
     * int(0.5*-127+255) = 191 and scale 0.5*0.1667+0.8333 = 0.917, growing to the full enlarged
     * rect at 1.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        
        if (!isPositioning() && mScroller.computeScrollOffset()) {
            float factor = 1.0f*mScroller.getCurrX()/SCROLL_MAX;
            mRectPaint.setAlpha((int)(factor*(MIN_ALPHA-MAX_ALPHA) + MAX_ALPHA));
            
            mScaleRect.set(mDragBitmapRect);
            ShelfUtils.scaleRect(mScaleRect, factor*(1.0f-SCALE_RATIO_REVERSE) + SCALE_RATIO_REVERSE);
            // mDrawRect now refers to mScaleRect itself, so later set calls on mDrawRect also
            // write into mScaleRect.
            mDrawRect = mScaleRect;
            invalidate(mDragBitmapRect);
        }
        
        if (isDragging() || isPositioning()) {
            if (mDragBitmap != null) {
                canvas.drawBitmap(mDragBitmap, null, mDrawRect, mRectPaint);
            } else {
                canvas.drawRect(mDrawRect, mRectPaint);
            }
        }
    }

    /**
     * Searches children from last to first, skipping invisible ones, and descends into each
     * ViewGroup under the point using scroll-adjusted local coordinates. With the folder open, the
     * main cell layout is not descended into. At each level, the first DropTarget under the point
     * decides: if it accepts, it is returned with local coordinates in the array; if it refuses,
     * that level stops searching.
     */
    private DropTarget findDropTarget(ViewGroup viewGroup, int x, int y, int[] coordinates) {
        DropTarget dropTarget = null;
        
        Rect rect = mTempRect;
        
        int count = viewGroup.getChildCount();
        
        int scrolledX = x + viewGroup.getScrollX();
        int scrolledY = y + viewGroup.getScrollY();

        CellLayout enlargeLayout = mFolder.isFolderOpen() ? mCellLayout : null; 

        for (int i=count - 1; i>=0; i--) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }

            child.getHitRect(rect);
            if (rect.contains(scrolledX, scrolledY)) {
                if (child instanceof ViewGroup && child != enlargeLayout) {
                    // x/y keep the child-relative values for the checks below and later iterations
                    x = scrolledX - child.getLeft();
                    y = scrolledY - child.getTop();
                    dropTarget = findDropTarget((ViewGroup)child, x, y, coordinates);
                }
                
                if (dropTarget != null) {
                    return dropTarget;
                }

                if (child instanceof DropTarget) {
                    DropTarget target = (DropTarget)child;
                    if (target.acceptDrop(mDragSource, x, y, mDragInfo)) {
                        dropTarget = target;
                        coordinates[0] = x;
                        coordinates[1] = y;
                        break;
                    } else {
                        break;
                    }
                    
                }
            }
        }
        
        return dropTarget;
    }
    
    /**
     * Descends through every view under the point and writes coordinates local to child when it is
     * reached. Invisible views are not skipped; if child is not under the point, the array keeps
     * its earlier contents.
     */
    private void offsetParentCoordToChildCoord(ViewGroup parent, View child, int x, int y, int[] coordinates) {
        Rect rect = mTempRect;
        int count = parent.getChildCount();

        int scrolledX = x + parent.getScrollX();
        int scrolledY = y + parent.getScrollY();

        for (int i=count - 1; i>=0; i--) {
            View view = parent.getChildAt(i);
            view.getHitRect(rect);
            if (rect.contains(scrolledX, scrolledY)) {
                if (view instanceof ViewGroup) {
                    x = scrolledX - view.getLeft();
                    y = scrolledY - view.getTop();
                    offsetParentCoordToChildCoord((ViewGroup)view, child, x, y, coordinates);
                }
                
                if (view == child) {
                    coordinates[0] = x;
                    coordinates[1] = y;
                }
            }
        }
    }

    /**
     * Progress runs 1 to 0: the rect shrinks from the enlarged size to the view size, and its
     * corner moves from the drop spot to the source view's current position, recomputed each
     * frame. Example: view left 100, bitmap left 300, factor 0.25 gives left 100 + round(200*0.25)
     * = 150.
     */
    private void doPositioning() {
        if (!isPositioning()) {
            return;
        }
        
        if (mScroller.computeScrollOffset()) {
            try {
                float factor = 1.0f*mScroller.getCurrX()/SCROLL_MAX;
                mRectPaint.setAlpha((int)(factor*(MIN_ALPHA-MAX_ALPHA)+MAX_ALPHA));
                
                // Holds the previous frame's rect, so the union repaints both frames.
                mOldDragBitmapRect.set(mScaleRect);
                mScaleRect.set(mDragBitmapRect);
                ShelfUtils.scaleRect(mScaleRect, factor*(1.0f-SCALE_RATIO_REVERSE)+SCALE_RATIO_REVERSE);
                
                if (mDragView != null) {
                    mTempRect.setEmpty();
                    offsetDescendantRectToMyCoords(mDragView, mTempRect);
                    
                    int left = mTempRect.left + Math.round((mDragBitmapRect.left-mTempRect.left)*factor);
                    int top = mTempRect.top + Math.round((mDragBitmapRect.top - mTempRect.top)*factor);
                    
                    mScaleRect.offsetTo(left, top);
                }
                
                mDrawRect = mScaleRect;
                mOldDragBitmapRect.union(mScaleRect);
                invalidate(mOldDragBitmapRect);
            } catch (Exception e) {
                e.printStackTrace();
                stopPositioning();
            }
        } else {
            stopPositioning();
        }
    }

    /**
     * Ends the return at once, which also reports the drop result to the source.
     */
    public void onPause() {
        if (isPositioning()) {
            stopPositioning();
        }
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
    
    public void openFolder(ShelfManager.ShelfItemInfo item) {
        mFolder.openFolder(item);
    }
    
    public void closeFolder() {
        mFolder.closeFolder();
    }
    
    /**
     * Safe before init has found the folder.
     */
    public boolean isFolderOpen() {
        if (mFolder == null) {
            return false;
        }
        return mFolder.isFolderOpen();
    }
}
