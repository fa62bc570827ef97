/*
 * Date and time pattern strings, each paired with a flag marking the formats to render in UTC;
 * getPattern and isUtc read the two fields.
 */
package com.brasaren.android.jamaican;

public enum TimeFormat {
    TIME_WITH_MSEC_NO_HOURS("mm:ss.SSS", false),
    TIME("HH:mm:ss", false),
    DATE_REVERSED("yyyy.MM.dd", false),
    DATE_REVERSED_DASH_UTC("yyyy-MM-dd", true),
    DATE_TIME_NO_SECS("dd.MM.yyyy HH:mm", false),
    DATE_TIME_UTC("dd.MM.yyyy HH:mm:ss", true);
    
    public static String getPattern(TimeFormat timeformat) {
        return timeformat.pattern;
    }

    public static boolean isUtc(TimeFormat timeformat) {
        return timeformat.utc;
    }

    private TimeFormat(String pattern, boolean utc) {
        this.pattern = pattern;
        this.utc = utc;
    }
    
    private String pattern;
    private boolean utc;
}
