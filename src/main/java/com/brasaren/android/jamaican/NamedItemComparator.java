/*
 * Orders NamedValue objects by passing their toString text to Utils.compareNames.
 */
package com.brasaren.android.jamaican;

import java.util.Comparator;

final class NamedItemComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        // Both casts throw ClassCastException if either argument is not a NamedValue.
        NamedValue namedvalue = (NamedValue)o;
        NamedValue namedvalue1 = (NamedValue)o1;
        return Utils.compareNames(namedvalue.toString(), namedvalue1.toString());
    }
}
