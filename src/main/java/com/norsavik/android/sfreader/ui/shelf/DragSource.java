/*
 * Callback for the view a drag began in; it is given the drop target and how the drop ended.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.view.View;

/**
 * Where a drag starts. It hears how the drop ended once any return animation is over.
 */
public interface DragSource {
    void onDropCompleted(View target, DropTarget.ON_DROP_RESULT dropResult);
}
