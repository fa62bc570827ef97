package com.brasaren.android.jamaican;

/**
 * Logger severity levels
 */
enum LogLevel {
    INFO, CUSTOM, ERROR, DEBUG
}
