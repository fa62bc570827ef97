/*
 * switchMap maps the indexes 0, 1 and 2 to the values 1, 2 and 3.
 */
package com.brasaren.android.jamaican;

final class ModeSwitchMap {

    static final int[] switchMap = {1, 2, 3};
}
