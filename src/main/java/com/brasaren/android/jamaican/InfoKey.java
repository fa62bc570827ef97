package com.brasaren.android.jamaican;

/** Keys for diagnostics describing the host device and app build. */
public enum InfoKey {
    OS, VERSION, MAC, ANDROID_ID, ANDROID_DEVICE
}
