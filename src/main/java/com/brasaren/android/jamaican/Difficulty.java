/*
 * Lists seven difficulty levels, whose ordinals follow declaration order from NOVICE to
 * PROFESSIONAL.
 */
package com.brasaren.android.jamaican;

public enum Difficulty {
	NOVICE, 
	VERY_EASY, 
	EASY,
	NORMAL,
	HARD,
	VERY_HARD,
	PROFESSIONAL;
}
