/*
 * Contract for views that take dropped shelf items. acceptDrop answers whether a drop is allowed,
 * and onDragEnter and onDragExit mark a drag passing over. onDrop returns one of the four results
 * that decide what happens to the dragged item.
 */
package com.norsavik.android.sfreader.ui.shelf;

/**
 * A view that can take a dragged shelf item. x and y are in the target's own coordinates;
 * dragInfo is the DragController.DragInfo of the drag.
 */
public interface DropTarget {

    /**
     * SUCCESS: the drop was taken. FAIL: the snapshot animates back. RESTORE: the item comes back
     * in place without the return animation. SUSPEND: the target decides later and then calls
     * DragLayer.resumeFromDrop.
     */
    enum ON_DROP_RESULT {
        SUCCESS,
        FAIL,
        RESTORE,
        SUSPEND
    }

    ON_DROP_RESULT onDrop(DragSource source, int x, int y, Object dragInfo);

    void onDragEnter(DragSource source, int x, int y, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, Object dragInfo);

    boolean acceptDrop(DragSource source, int x, int y, Object dragInfo);
}
