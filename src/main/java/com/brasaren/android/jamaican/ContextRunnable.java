/*
 * When run, casts the StartScreen's context to DialogActivity and opens AdConfig's market URL.
 */
package com.brasaren.android.jamaican;

public final class ContextRunnable implements Runnable {

    private StartScreen view;

    public ContextRunnable(StartScreen startscreen) {
        view = startscreen;
    }

    @Override
    public final void run() {
        ((DialogActivity) view.getContext()).openUrl(AdConfig.getMarketUrl());
    }
}
