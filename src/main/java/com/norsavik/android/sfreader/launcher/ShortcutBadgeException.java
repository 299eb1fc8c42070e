/*
 * Checked exception that carries only a message string and no cause.
 */
package com.norsavik.android.sfreader.launcher;

public class ShortcutBadgeException extends Exception {

    private static final long serialVersionUID = -1524821096756776328L;

    public ShortcutBadgeException(String msg) {
        super(msg);
    }
}
