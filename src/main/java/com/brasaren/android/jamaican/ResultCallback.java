package com.brasaren.android.jamaican;

/** Receives the result (or the error) of an operation. */
public interface ResultCallback {
    void onResult(Object result);
}
