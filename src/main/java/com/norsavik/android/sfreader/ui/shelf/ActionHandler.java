/*
 * Single callback for shelf actions: an integer code picks the action and the target object
 * carries its subject.
 */
package com.norsavik.android.sfreader.ui.shelf;

/**
 * Receives the shelf's user actions. Codes used by the senders: 1 open the add options, 2 open a
 * folder, 3 open a book, 4 open the download list, 5 open a package, 8 open a series, 9 a drag
 * started (target is the DragController.DragInfo).
 */
public interface ActionHandler {
    void onAction(int action, Object target);
}
