/*
 * Pairs a value with a changeable label, which toString returns so displayed lists show the label.
 */
package com.brasaren.android.jamaican;

public class NamedValue {
	public final Object value;
    public String label;
    
    public NamedValue(Object value, String label) {
        this.value = value;
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
