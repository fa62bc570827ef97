/*
 * Message subtype whose constructor builds an EnumMap keyed by InfoKey.
 */
package com.brasaren.android.jamaican;

import java.util.EnumMap;

public class StatisticsMessage extends Message {
    public StatisticsMessage() {
        new EnumMap(InfoKey.class);
    }
}
