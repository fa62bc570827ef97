/*
 * Enumerates two modes, ALL and FRAME, with no fields or behaviour.
 */
package com.brasaren.android.jamaican;

public enum FrameMode {
  ALL,
  FRAME
}
