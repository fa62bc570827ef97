/*
 * Immutable pairing of a name with an int value, both set once.
 */
package com.brasaren.android.jamaican;

public final class FieldEntry {
    public final String name;
    public final int value;

    public FieldEntry(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
