/*
 * Lists the player modes: playing white, playing black, or two players.
 */
package com.brasaren.android.jamaican;

public enum PlayerMode
{
    PLAYER_WHITE,
    PLAYER_BLACK,
    TWO_PLAYERS,
}
