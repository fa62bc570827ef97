/*
 * Callback that reports a failure and then rethrows it to end processing.
 */
package com.brasaren.android.jamaican;

final class ThrowingErrorCallback implements ResultCallback {
    @Override
    public final void onResult(Object result) {
        // A result that is not a Throwable fails here with ClassCastException.
        Throwable e = (Throwable) result;
        CrashReporter.reportCrash(e);
        // Reporting comes first, because the throw ends the method.
        throw new RuntimeException(e);
    }
}
