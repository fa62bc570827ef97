/*
 * Abstract base class with no members, extended by the message classes.
 */
package com.brasaren.android.jamaican;

public abstract class Message {
}
