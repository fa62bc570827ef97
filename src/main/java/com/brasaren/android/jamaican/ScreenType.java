/*
 * Lists four screen kinds; the enum is package-private, so only this package can use it.
 */
package com.brasaren.android.jamaican;

enum ScreenType {
  MENU,
  MENU_TWO_PLAYERS,
  TRAINING_BOARD,
  RATING_BOARD
}
