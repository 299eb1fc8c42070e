// Stand-in for the desugar runtime's ThrowableExtension (Android build tooling, not served): printStackTrace as called.
package com.google.devtools.build.android.desugar.runtime;

/** What desugared code calls in place of Throwable methods; on a Java 7+ runtime it hands on to them. */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
