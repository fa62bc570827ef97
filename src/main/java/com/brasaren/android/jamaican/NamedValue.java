package com.brasaren.android.jamaican;

public class NamedValue {
	public final Object value;
    public String label;
    
    public NamedValue(Object obj, String label) {
        value = obj;
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
