package com.brasaren.android.jamaican;

/**
 * The vertical distance to leave between a view and the previous view in the list.
 */
public enum SpacingType {
	TOP, RELATED, UNRELATED, DOUBLE_SPACE, BUTTONS
}
