/*
 * Marks external storage as mounted before each test's application is set up, through
 * Robolectric's environment lifecycle hook, so every test sees a device with usable storage.
 */
package com.norsavik.android.sfreader;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs every test as a device with its storage mounted (Robolectric's external storage folder lies
 * under the test's temp dirs), so the app's caches land there and not in the working folder.
 * Registered in META-INF/services.
 */
public class MountedStoragePlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // This runs before any activity is built, so code that checks the storage state while
        // starting already sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
