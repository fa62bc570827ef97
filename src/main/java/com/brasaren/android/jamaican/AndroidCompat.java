package com.brasaren.android.jamaican;

import android.os.Build;

/** Android version checks. */
public final class AndroidCompat {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isLollipopOrLater() {
        return getSdkInt() >= 21;
    }

    /** Returns the image id of the connection quality indicator. */
    public static int getQualityImageId(ConnectionQuality quality) {
        // Picks the image by ConnectionQuality's declaration order, so reordering that enum
        // changes which image is shown.
        return 1353 + quality.ordinal();
    }
}
