package com.brasaren.android.jamaican;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        Logger.logUnexpected(exception);
        CrashReporter.reportCrash(exception);
    }
}
