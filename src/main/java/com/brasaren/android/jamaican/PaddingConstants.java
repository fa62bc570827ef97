/*
 * Shared Scores constant with all four arguments set to 40.
 */
package com.brasaren.android.jamaican;

public interface PaddingConstants {

    Scores contentInsets = new Scores(40, 40, 40, 40);
}
