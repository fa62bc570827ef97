package com.brasaren.android.jamaican;

enum ReportField {
    /** Report date, formatted as UTC date and time. */
    DATE,
    /** A formatted stack trace of the place where the report was triggered. */
    STACK_TRACE,
    /**
     * A formatted stack trace of a thrown exception.
     * Absent if an exception wasn't thrown.
     */
    EXCEPTION,
    /**
     * Additional information which helps to understand the reason of a crash.
     */
    INFO,
    /**
     * Log of recent actions.
     */
    TRACE_LOG
}
