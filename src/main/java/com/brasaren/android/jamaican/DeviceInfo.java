/*
 * Fills an InfoStore with the OS release and SDK level, the app version, the Android ID and a
 * pipe-joined device description, and runs callbacks on the main thread.
 */
package com.brasaren.android.jamaican;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/** Android-specific info keys and thread scheduling for {@link InfoStore}. */
public final class DeviceInfo
        extends InfoStore {
    public DeviceInfo(String appVersion, String androidId) {
        setValue(InfoKey.OS, "Android " + Build.VERSION.RELEASE +
            " (" + AndroidCompat.getSdkInt() + ")");
        setValue(InfoKey.VERSION, appVersion);
        setValue(InfoKey.ANDROID_ID, androidId);
        setValue(InfoKey.ANDROID_DEVICE, Utils.joinWithPipe(
            new String[] {Build.DEVICE, Build.MANUFACTURER, Build.MODEL}));
    }

    @Override
    public final void runOnMainThread(Runnable runnable) {
        Looper looper = Looper.getMainLooper();
        // On the main looper the runnable runs at once; from any other thread it is queued to the
        // main looper and runs later.
        if (Looper.myLooper() == looper) {
            runnable.run();
        } else {
            new Handler(looper).post(runnable);
        }
    }
}
