/*
 * Keeps a rolling trace log and sends one crash report when an uncaught exception reaches the
 * default handler. install must run first: it stores the InfoStore and the report URL and puts a
 * CrashHandler in front of the previous default handler. That handler calls reportCrash, which
 * hands the work to a CrashSender thread. The sender reads recentLog under the same lock that log
 * takes.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class CrashReporter {
    /** Fields which are written after all the other fields of a report. */
    static final Set fullReportFields = EnumSet.of(ReportField.STACK_TRACE, ReportField.EXCEPTION,
                                                   ReportField.TRACE_LOG);
    /** Last log strings, to send to the server. */
    static final List recentLog = new ArrayList();
    /** URL that crash reports are posted to. */
    static volatile String reportUrl;
    /** Info store for the next report; cleared once a report is sent. */
    private static final AtomicReference installedReporter = new AtomicReference();

    /**
     * Installs the crash handlers which report with the given info store.
     */
    public static void install(InfoStore reporter, boolean useHttps) {
        Assertions.checkNotNull(reporter);
        reportUrl = Utils.buildUrl("reports.example/crash", useHttps);

        installedReporter.set(reporter);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Wrapping only when no CrashHandler is installed yet keeps repeated install calls from
        // chaining handlers.
        if (!(previous instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous));
        }
        Assertions.setErrorHandler(new ThrowingErrorCallback());
    }

    public static void log(String content) {
        synchronized(recentLog) {
            String formattedDate =
                MoveFormatter.formatDate(TimeFormat.TIME_WITH_MSEC_NO_HOURS, new Date());
            String line = formattedDate + " " + content;
            recentLog.add(line);
            // Keeps only the newest 50 timestamped lines.
            if (recentLog.size() > 50) {
                recentLog.remove(0);
            }
        }
    }

    /**
     * For example, logCall("move", "a1", null) logs the line move(a1,NULL).
     */
    public static void logCall(String method, String... params) {
        StringBuilder paramsString = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            if (paramsString.length() > 0) {
                paramsString.append(',');
            }
            if (param == null) {
                param = "NULL";
            }
            paramsString.append(param);
        }
        log(method + "(" + paramsString.toString() + ")");
    }

    static void reportCrash(Throwable e) {
        // getAndSet(null) allows one report per install; later crashes find null and send nothing.
        InfoStore reporter = (InfoStore) installedReporter.getAndSet(null);
        if (reporter != null) {
            CrashSender sender = new CrashSender(reporter, e);
            sender.start();
            try {
                // Waits at most 5 seconds for the send, then interrupts the sender; an interrupt
                // of this wait is ignored.
                sender.join(5000);
                sender.interrupt();
            } catch (InterruptedException e2) { }
        }
    }
}
