/*
 * Enumerates four event kinds as plain constants, with no fields or behaviour.
 */
package com.brasaren.android.jamaican;

public enum EventType {
  VIEW_TYPE,
  BOARD_CHANGED,
  STOP_ANIMATION,
  OFFLINE_NETWORK_REQUEST_COMPLETED
}
