/*
 * Small validity checks for game endings and language codes.
 */
package com.brasaren.android.jamaican;

final class MoveCodes {

    static final BoardType INITIAL = BoardType.JAMAICAN;

    static boolean isValid(GameResult result, GameEndReason reason, DrawRule rule) {
        // For example, DRAW with a rule and no reason passes, while UNCOMPLETED, a null result, or
        // both a reason and a rule fails.
        return result != null && result != GameResult.UNCOMPLETED && (reason == null || rule == null);
    }

    static boolean isValidCode(String code) {
        return LocalizedStrings.languageStringIds.containsKey(code);
    }
}
