// Stand-in for the desugar runtime's ThrowableExtension (not served): the callers here only print
// a caught exception's stack trace, which the platform's Throwable does itself.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
