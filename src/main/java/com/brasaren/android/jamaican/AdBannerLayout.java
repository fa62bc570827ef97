package com.brasaren.android.jamaican;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a board screen; it shows no banner.
 */
final class AdBannerLayout extends FrameLayout {
    final View content;

    AdBannerLayout(DialogActivity activity, View content) {
        super(activity);
        this.content = content;
        addView(content);
    }
}
