/*
 * Initializes the Mobile Ads SDK at app start with the stored ad unit's name, but only when that
 * unit exists and its source is BANNER.
 */
package com.brasaren.android;

import android.app.Application;

import com.brasaren.android.jamaican.AdConfig;
import com.brasaren.android.jamaican.AdFormat;
import com.brasaren.android.jamaican.Logger;
import com.brasaren.android.jamaican.Tag;
import com.google.android.gms.ads.MobileAds;

public class BrasarenApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Tag adUnit = AdConfig.getAdUnit();
        if (adUnit != null && adUnit.source == AdFormat.BANNER) {
            // Any failure is caught so startup goes on, and the ad unit is then removed.
            try {
                MobileAds.initialize(this, adUnit.name);
            } catch (Exception e) {
                AdConfig.removeAdUnit();
                Logger.logUnexpected(e);
            }
        }
    }
}
