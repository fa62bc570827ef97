package com.brasaren.android.jamaican;

/**
 * Logs and reports an uncaught exception, then hands it to the handler it replaced.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /** The default handler this one replaced (the platform's, which ends the process), or null. */
    private final Thread.UncaughtExceptionHandler previous;

    CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        Logger.logUnexpected(exception);
        CrashReporter.reportCrash(exception);
        if (previous != null) {
            previous.uncaughtException(thread, exception);
        }
    }
}
