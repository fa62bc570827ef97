/*
 * Formats log lines as a UTC timestamp, a bracketed level label and the message, optionally
 * followed by stack frames of a throwable and its direct cause. The public static methods check
 * their arguments and forward to one private instance, whose log method builds the text and then
 * prints it under a shared lock to a writer or to the console.
 */
package com.brasaren.android.jamaican;

import static com.brasaren.android.jamaican.MoveFormatter.formatDate;
import static com.brasaren.android.jamaican.Assertions.checkIsNull;
import static com.brasaren.android.jamaican.Assertions.checkNotNull;
import static com.brasaren.android.jamaican.Assertions.mapOf;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

public final class Logger {
    
    /**
     * Compared by identity in appendStackTrace; passing it there prints the current call stack
     * instead of a throwable's own.
     */
    private static Exception sentinel;
    
    static {
        sentinel = new Exception();        
    }

    private static final Logger instance = new Logger();

    private static final Object lock = new Object();
    
    /**
     * Maps each standard level to its printed label; CUSTOM has no entry because its label is
     * supplied by the caller.
     */
    private static final Map levelNames = mapOf(LogLevel.class, String.class,
        new Object[] {
            LogLevel.INFO,  "INFO",
            LogLevel.ERROR, "ERROR",
            LogLevel.DEBUG, "DEBUG"
        }
    );
    
    private PrintWriter writer;

    private Logger() {
    }
    
    public static void logInfo(String message) {
        checkNotNull(message);
        instance.log(LogLevel.INFO, null, message, null);
    }

    public static void logError(String message) {
        checkNotNull(message);
        instance.log(LogLevel.ERROR, null, message, null);
    }

    public static void logUnexpected(Throwable t) {
        checkNotNull(t);
        instance.log(LogLevel.ERROR, null, "Unexpected error", t);
    }

    public static void logException(String message, Throwable t) {
        checkNotNull(message);
        checkNotNull(t);
        instance.log(LogLevel.ERROR, null, message, t);
    }

    private static void appendStackTrace(StringBuilder s, Throwable t) {
        
        // Print stack trace for the given message. Skip frames acquired by log method.
        
        int index = 0;
        StackTraceElement[] elems;
        // For the sentinel, a fresh exception captures the current stack and the first three
        // frames are skipped, so no exception name or message is printed.
        if(t == sentinel) {
            index = 3;
            t = new RuntimeException();
        } else {            
            s.append('\n').append(t.getClass().getName());
            if(t.getMessage() != null) {
                s.append('(').append(t.getMessage()).append(')');
            }
        }
        elems = t.getStackTrace();
        // The cap is index 15 whatever the start, so a real throwable shows at most 15 frames and
        // the sentinel case at most 12 (indices 3 to 14).
        for(int i = index, n = 15; i < n && i < elems.length; i++) {
            s.append('\n').append("    ").append(elems[i].toString());
        }
    }

    private void log(LogLevel level, String custom, String message, Throwable t) {
        
        // Build expected text
        
        checkNotNull(message);
        // Only CUSTOM carries a caller label; any other level must pass null for it.
        if(level == LogLevel.CUSTOM) {
            checkNotNull(custom);
        } else {
            checkIsNull(custom);
        }
        StringBuilder buffer = new StringBuilder();
        Date date = new Date();
        String prefix = null;        
        synchronized(lock) {
            buffer.append(formatDate(TimeFormat.DATE_TIME_UTC, date));
            prefix = level != LogLevel.CUSTOM ? (String)levelNames.get(level) : custom;
            buffer.append(" [").append(prefix).append(']');
            buffer.append(" ").append(message);
            if(t != null) {
                appendStackTrace(buffer, t);
                // Only the direct cause is printed; deeper causes in the chain are left out.
                if(t.getCause() != null) {
                    appendStackTrace(buffer, t.getCause());
                }
            }
        }
        
        // Print the text to the writer, or to the console if there is none.
        
        synchronized(lock) {
            if(writer == null) {
                if(level == LogLevel.ERROR) {
                    System.err.println(buffer.toString());
                } else {
                    System.out.println(buffer.toString());
                }
            } else {
                writer.println(buffer.toString());
                writer.flush();
            }
        }        
    }
}
