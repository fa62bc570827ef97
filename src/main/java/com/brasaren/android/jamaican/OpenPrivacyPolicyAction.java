/*
 * Runnable that opens the privacy policy page through the activity hosting the start screen.
 */
package com.brasaren.android.jamaican;

final class OpenPrivacyPolicyAction implements Runnable {
    static final String PRIVACY_URL = "http://draughtsapp.example/privacy.html";

    private StartScreen view;

    OpenPrivacyPolicyAction(StartScreen startscreen) {
        view = startscreen;
    }

    /**
     * Assumes the view's context is a DialogActivity; any other context throws ClassCastException.
     */
    @Override
    public final void run() {
        ((DialogActivity) view.getContext()).openUrl(PRIVACY_URL);
    }
}
