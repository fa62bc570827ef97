/*
 * Bundles an activity with one callback for success and one for failure; it has no behaviour of
 * its own.
 */
package com.brasaren.android.jamaican;

final class OpenDocumentAction {
    final DialogActivity activity;
    final ResultCallback onSuccess;
    final ResultCallback onFailure;

    OpenDocumentAction(DialogActivity activity, ResultCallback onSuccess, ResultCallback onFailure) {
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
}
