/*
 * Holds one string per InfoKey under a lock and renders a chosen subset as one comma-separated
 * line; subclasses decide how work reaches the main thread.
 */
package com.brasaren.android.jamaican;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public abstract class InfoStore {
    /**
     * Keys absent here, such as OS, are printed as the bare value with no label.
     */
    private static final Map<InfoKey, String> labels = Assertions.mapOf(InfoKey.class, String.class,
            new Object[] {
            InfoKey.VERSION, "VERSION",
            InfoKey.MAC, "MAC",
            InfoKey.ANDROID_ID, "ANDROID_ID",
            InfoKey.ANDROID_DEVICE, "ANDROID_DEVICE"});

    private final Map<InfoKey, String> values = new EnumMap<InfoKey, String>(InfoKey.class);

    public abstract void runOnMainThread(Runnable runnable);

    public final String describe(Set<InfoKey> interest) {
        // Callers must ask for at least one key; an empty set fails the check.
        Assertions.check(!interest.isEmpty());
        StringBuilder result = new StringBuilder();
        synchronized (values) {
            // Walking the enum rather than the set keeps output in declaration order, and keys
            // with no stored value are skipped.
            for (InfoKey key : InfoKey.values()) {
                String value = values.get(key);
                if (interest.contains(key) && value != null) {
                    if (result.length() > 0) {
                        result.append(", ");
                    }
                    String label = labels.get(key);
                    if (label != null) {
                        result.append(label).append(" ");
                    }
                    result.append(value);
                }
            }
        }
        return result.toString();
    }

    public final void setValue(InfoKey key, String value) {
        Assertions.checkNotNull(key);
        synchronized (values) {
            // A null value removes the key, so describe then leaves it out.
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }
}
