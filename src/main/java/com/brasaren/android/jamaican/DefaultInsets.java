/*
 * One shared, implicitly static final Scores constant built from four fixed values.
 */
package com.brasaren.android.jamaican;

public interface DefaultInsets {

    Scores defaultInsets = new Scores(60, 80, 80, 80);
}
