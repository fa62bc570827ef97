/*
 * Builds a plain-text crash report and posts it over HTTP on its own thread. The constructor runs
 * on the calling thread and captures the calling stack and the exception's text. run then
 * assembles the report with the InfoStore description and a copy of CrashReporter.recentLog,
 * writes it to the error log, and sends it as UTF-8.
 */
package com.brasaren.android.jamaican;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

final class CrashSender extends Thread {
    private final String stackTrace;
    private final String exceptionText;
    private final InfoStore reporter;

    CrashSender(InfoStore reporter, Throwable e) {
        super("Crash sender");
        this.reporter = reporter;
        StringBuilder stackTraceBuilder = new StringBuilder();
        // Captures the stack at construction, skipping the two innermost frames and keeping at
        // most 15 after them.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        for (int i = 2; i < stackTrace.length; i++) {
            if (i - 2 >= 15) {
                break;
            }
            StackTraceElement element = stackTrace[i];
            if (stackTraceBuilder.length() > 0) {
                stackTraceBuilder.append('\n');
            }
            stackTraceBuilder.append(element.toString());
        }
        this.stackTrace = stackTraceBuilder.toString();
        if (e == null) {
            exceptionText = null;
        } else {
            StringBuilder exceptionBuilder = new StringBuilder();
            StackTraceElement[] exceptionTrace = e.getStackTrace();
            for (int i = 0; i < exceptionTrace.length; i++) {
                // The exception's own trace is also cut to at most 15 frames.
                if (i >= 15) {
                    break;
                }
                StackTraceElement element = exceptionTrace[i];
                if (exceptionBuilder.length() > 0) {
                    exceptionBuilder.append('\n');
                }
                exceptionBuilder.append(element.toString());
            }
            // The text is the class name, then the message in parentheses when there is one, a
            // newline, and then the frames.
            exceptionText = e.getClass().getName() +
                (e.getMessage() == null ? '\n' : "(" + e.getMessage() + ")" + '\n') +
                exceptionBuilder.toString();
        }
    }

    @Override
    public final void run() {
        String report = buildReport();
        Logger.logError(report);
        byte[] data = report.getBytes(Assertions.utf8Charset);
        try {
            // The system property brasaren.crashReportUrl, when set, overrides the URL given to
            // install.
            URL connectionUrl = new URL(System.getProperty("brasaren.crashReportUrl", CrashReporter.reportUrl));
            HttpURLConnection connection =
                (HttpURLConnection) connectionUrl.openConnection();
            try {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Length", String.valueOf(data.length));
                connection.connect();
                connection.getOutputStream().write(data);
                // Reading the response code makes the request wait for the server's answer; the
                // connection is closed in finally either way.
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // An I/O failure while sending is logged, not rethrown.
            Logger.logUnexpected(e);
        }
    }

    private String buildReport() {
        // EnumMap iterates in ReportField declaration order, so lines keep that order within each
        // group.
        Map result = new EnumMap(ReportField.class);
        result.put(ReportField.DATE,
            MoveFormatter.formatDate(TimeFormat.DATE_TIME_UTC, new Date()));
        result.put(ReportField.INFO, reporter.describe(EnumSet.allOf(InfoKey.class)));
        result.put(ReportField.STACK_TRACE, stackTrace);
        if (exceptionText != null) {
            result.put(ReportField.EXCEPTION, exceptionText);
        }
        StringBuilder logBuilder = new StringBuilder();
        // Reads the log under the lock that log takes, so the list cannot change during iteration.
        synchronized(CrashReporter.recentLog) {
            Iterator lines = CrashReporter.recentLog.iterator();
            while (lines.hasNext()) {
                String logLine = (String) lines.next();
                if (logBuilder.length() > 0) {
                    logBuilder.append('\n');
                }
                logBuilder.append(logLine);
            }
        }
        result.put(ReportField.TRACE_LOG, logBuilder.toString());
        StringBuilder smallFields = new StringBuilder();
        StringBuilder fullFields = new StringBuilder();
        for (Iterator entries = result.entrySet().iterator(); entries.hasNext();) {
            Map.Entry entry = (Map.Entry) entries.next();
            // DATE and INFO go first, then STACK_TRACE, EXCEPTION and TRACE_LOG, each on its own
            // line as KEY = value.
            StringBuilder sink = CrashReporter.fullReportFields.contains(entry.getKey()) ?
                fullFields : smallFields;
            ReportField key = (ReportField) entry.getKey();
            sink.append(key).append(" = ").append((String) entry.getValue());
            sink.append('\n');
        }
        if (fullFields.length() > 0) {
            smallFields.append(fullFields);
        }
        return smallFields.toString();
    }
}
