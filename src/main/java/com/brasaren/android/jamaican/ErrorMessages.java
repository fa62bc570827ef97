/*
 * Its static initializer runs once when the class loads and passes Assertions.mapOf the key type
 * String, the value type ServerError and a flat array of alternating entries.
 */
package com.brasaren.android.jamaican;

/**
 * Error messages from the server.
 */
public final class ErrorMessages {
    static {
        // Holds the StatusMessage, ChatMessage, GameMessage, StatisticsMessage, PlayerMessage,
        // MoveMessage, GameListMessage and RatingMessage class objects.
        Class[] expectedClasses = new Class[] {
            StatusMessage.class, ChatMessage.class, GameMessage.class,
            StatisticsMessage.class, PlayerMessage.class, MoveMessage.class,
            GameListMessage.class, RatingMessage.class
        };
        // Even slots hold server text and odd slots hold its ServerError, so the six pairs fill
        // twelve slots.
        Assertions.mapOf(String.class, ServerError.class, new Object[] {
            "Incompatible brasaren version", ServerError.INCOMPATIBLE_VERSION,
            "Brasaren: technical error", ServerError.TECHNICAL_ERROR,
            "Brasaren: doubled login", ServerError.DOUBLED_LOGIN,
            "Brasaren: invalid login or password", ServerError.INVALID_LOGIN_PASSWORD,
            "Brasaren: player exists", ServerError.PLAYER_EXISTS,
            "Brasaren: account is blocked", ServerError.ACCOUNT_BLOCKED});
    }
}
