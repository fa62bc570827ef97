/*
 * Callback with three hooks: positive choice, negative choice and dismissal.
 */
package com.brasaren.android.jamaican;

public interface Listener {

    void onPositive();

    void onNegative();

    void onDismiss();
}
