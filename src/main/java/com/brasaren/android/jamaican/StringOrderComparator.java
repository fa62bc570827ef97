/*
 * Compares two objects cast to String using Utils.compareNames, for use in sorting.
 */
package com.brasaren.android.jamaican;

import java.util.Comparator;

final class StringOrderComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return Utils.compareNames((String)o, (String)o1);
    }

}
