/*
 * Creates a CrashCatchHandler for a given log directory, passing the directory to the superclass
 * unchanged; the crash handling itself is inherited from that class.
 */
package com.norsavik.android.sfreader.main;

import com.quavivex.android.util.CrashCatchHandler;

/**
 * The app's crash catcher: installed as the default uncaught-exception handler by
 * ZQReaderApp.tryToCatchCrashError, it writes each crash's stack trace to a log file in the
 * given directory and then hands the crash on to the handler installed before it.
 */
public class ZQCrashCatchHandler extends CrashCatchHandler {

    public ZQCrashCatchHandler(String logDir) {
        super(logDir);
    }
}
