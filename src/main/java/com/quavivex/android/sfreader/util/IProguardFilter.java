package com.quavivex.android.sfreader.util;

/**
 * Marks classes whose names and members must survive shrinking: they are read by reflection
 * (JSON records) or called from JavaScript.
 */
public interface IProguardFilter {
}
