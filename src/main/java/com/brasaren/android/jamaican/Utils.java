/*
 * Display and text helpers: elapsed-time formatting, list index adjustment, joining, null-tolerant
 * name comparison, username validation, literal substring replacement, a reversible byte mask, and
 * mapping Difficulty to AiLevel and its rating. The static block sets the line separator, the
 * shared string comparator and the rating table that getRating reads.
 */
package com.brasaren.android.jamaican;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Utils {
    public static final String lineSeparator;
    public static final Comparator stringComparator;
    private static final Map difficultyRatings;

    /**
     * Takes milliseconds and drops anything below a whole second. Hours appear only when non-zero
     * and are not padded: 3723500 gives "1:02:03", and 65000 gives "01:05".
     */
    public static String formatTime(int time) {
        time /= 1000;
        int seconds = time % 60;
        time /= 60;
        int minutes = time % 60;
        int hours = time / 60;
        StringBuilder stringbuilder = new StringBuilder();
        if (hours > 0) {
            stringbuilder.append(hours).append(':');
        }
        if (minutes <= 9) {
            stringbuilder.append('0');
        }
        stringbuilder.append(minutes).append(':');
        if (seconds <= 9) {
            stringbuilder.append('0');
        }
        
        return stringbuilder.append(seconds).toString();
    }

    /**
     * Returns a 1-based rank, where only for the last element does a selectedIndex beyond the list
     * replace index: size 3, index 2, selectedIndex 5 gives 6.
     */
    public static int displayRank(int index, List list, int selectedIndex) {
        int rankIndex = index;
        if (index == list.size() - 1) {
            rankIndex = index;
            if (selectedIndex >= list.size()) {
                rankIndex = selectedIndex;
            }
        }
        
        return rankIndex + 1;
    }

    /**
     * Caps index at the last position; an empty list yields -1, and negative indexes pass through
     * unchanged.
     */
    public static int clampIndex(List list, int index) {
        if (index >= list.size()) {
            index = list.size() - 1;
        }
        return index;
    }

    public static String join(Collection collection) {
        return joinWith(collection, ", ");
    }

    /**
     * Elements are cast to String, and the separator is added only once text is present, so
     * leading empty strings add none.
     */
    private static String joinWith(Collection collection, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            String object = (String)iterator.next();
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(object);
        }

        return sb.toString();
    }

    public static String joinWithPipe(String... objects) {
        return joinWith(Arrays.asList(objects), "|");
    }

    /**
     * Nulls sort first; names differing only in case fall back to case-sensitive order, so "ABC"
     * precedes "abc".
     */
    public static int compareNames(String s, String s1) {
        int j1;
        if (s == null && s1 == null) {
            j1 = 0;
        } else if (s == null) {
            j1 = -1;
        } else if (s1 == null) {
            j1 = 1;
        } else {
            int i = s.compareToIgnoreCase(s1);
            j1 = i;
            if (i == 0) {
                return s.compareTo(s1);
            }
        }
        
        return j1;
    }

    public static void sortList(List list) {
        Collections.sort(list, new NamedItemComparator());
    }

    public static boolean isValidUsername(String name) {
        return name != null && name.length() >= 4 && name.length() <= 14 && Assertions.isAlphanumeric(name, true, true, true);
    }

    /**
     * Replaces non-overlapping occurrences left to right as plain text, not a regular expression;
     * s is returned unchanged when s1 is absent.
     */
    public static String replaceAll(String s, String s1, String s2) {
        int i = s.indexOf(s1);
        if (i >= 0) {
            StringBuilder sb = new StringBuilder();
            int j = 0;
            for (; i >= 0; i = s.indexOf(s1, j)) {
                sb.append(s, j, i);
                sb.append(s2);
                j = i + s1.length();
            }

            if (j < s.length()) {
                sb.append(s, j, s.length());
            }
            s = sb.toString();
        }
        return s;
    }
    
    private static final int xorMask = 65;
    
    /**
     * Works in place, and a second call restores the original bytes.
     */
    public static void xorBytes(byte bytes[]) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= xorMask;
        }
    }

    /**
     * Difficulties up to PROFESSIONAL map by ordinal, so both enums must list those levels in the
     * same order; later ones become VERY_HARD.
     */
    public static AiLevel toLevel(Difficulty difficulty) {
        return difficulty.compareTo(Difficulty.PROFESSIONAL) <= 0 ? AiLevel.values()[difficulty.ordinal()] : AiLevel.VERY_HARD;
    }

    /**
     * Unboxing throws NullPointerException for a level missing from the table.
     */
    public static int getRating(Difficulty difficulty) {
        return (Integer)difficultyRatings.get(toLevel(difficulty));
    }

    public static String buildUrl(String address, boolean https) {
        Assertions.checkNotNull(address);
        StringBuilder stringbuilder = (new StringBuilder()).append(https ? "https" : "http").append("://");
        return (new StringBuilder()).append(stringbuilder.toString()).append(address).toString();
    }

    static {
        new NumericAwareComparator();
        lineSeparator = System.getProperty("line.separator");
        stringComparator = new StringOrderComparator();
        difficultyRatings = Assertions.mapOf(com.brasaren.android.jamaican.AiLevel.class, Integer.class, new Object[] {
            com.brasaren.android.jamaican.AiLevel.NOVICE, Integer.valueOf(1000), com.brasaren.android.jamaican.AiLevel.VERY_EASY, Integer.valueOf(1300), com.brasaren.android.jamaican.AiLevel.EASY, Integer.valueOf(1500), com.brasaren.android.jamaican.AiLevel.NORMAL, Integer.valueOf(1700), com.brasaren.android.jamaican.AiLevel.HARD, Integer.valueOf(1900), com.brasaren.android.jamaican.AiLevel.VERY_HARD, 
            Integer.valueOf(2100), com.brasaren.android.jamaican.AiLevel.PROFESSIONAL, Integer.valueOf(2300)
        });
    }
}
