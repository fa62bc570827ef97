/*
 * Implementers are handed an EventFilter each time onUpdate is called.
 */
package com.brasaren.android.jamaican;

public interface Updatable {
    void onUpdate(EventFilter eventFilter);
}
