/*
 * Two scoring modes, one point or two points, with no behaviour.
 */
package com.brasaren.android.jamaican;

public enum ScoreMode {

  ONE_POINT,

  TWO_POINTS;
}
