// A plain stand-in for Google's com.google.android.gms.ads.MobileAds: the Google Mobile Ads SDK is not
// part of this build (the app shows no banner), but BrasarenApplication calls initialize at start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
