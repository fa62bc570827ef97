/*
 * Empty subclass of Message; it adds no fields or behaviour.
 */
package com.brasaren.android.jamaican;

public class RatingMessage extends Message {
}
