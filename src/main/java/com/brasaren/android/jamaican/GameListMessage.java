/*
 * Empty subclass of Message that adds no fields or behaviour.
 */
package com.brasaren.android.jamaican;

public class GameListMessage extends Message {
}
