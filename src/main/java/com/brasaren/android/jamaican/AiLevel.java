package com.brasaren.android.jamaican;

/** Strength of the computer opponent. */
public enum AiLevel {
  NOVICE, VERY_EASY, EASY, NORMAL, HARD, VERY_HARD, PROFESSIONAL, IMPOSSIBLE
}
