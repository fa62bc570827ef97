/*
 * Three int constants: 0 for none, 1 for removed, 2 for added.
 */
package com.brasaren.android.jamaican;

final class MoveResult {

    static final int NONE = 0, REMOVED = 1, ADDED = 2;
}
