/*
 * Compares strings as integers when both parse, otherwise falls back to Utils.compareNames.
 */
package com.brasaren.android.jamaican;

import java.util.Comparator;

final class NumericAwareComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return compareNumeric((String)o, (String)o1);
    }

    private static int compareNumeric(String s, String s1) {
        // Nulls are handed straight to compareNames without attempting to parse.
        if (s == null || s1 == null) {
            return Utils.compareNames(s, s1);
        }
        try {
            // The sign of the difference gives the order, e.g. "10" vs "9" yields 1, so "9" sorts
            // first.
            return Integer.parseInt(s) - Integer.parseInt(s1);
        } catch (NumberFormatException e) {
            // If either string is not an integer, e.g. "a" vs "9", both are compared as names
            // instead.
            return Utils.compareNames(s, s1);
        }
    }
}
