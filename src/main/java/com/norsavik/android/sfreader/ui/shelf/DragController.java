/*
 * Contract for starting a drag of a shelf view and asking whether one is running. DragListener
 * hears the start, with the dragged view, its source and info, and then the end.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.view.View;

/**
 * Runs a drag of a shelf cell (DragLayer).
 */
public interface DragController {

    /**
     * index: the dragged item's position in its container; info: its item info (the view's tag).
     */
    class DragInfo {
        public int index;
        public Object info;
    }

    interface DragListener {
        void onDragStart(View dragView, DragSource source, Object dragInfo);

        void onDragEnd();
    }

    void startDrag(View v, DragSource source, DragInfo info);

    boolean isDragging();
}
