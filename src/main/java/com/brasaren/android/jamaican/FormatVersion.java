package com.brasaren.android.jamaican;

/**
 * Identifies the versions of the file data format.
 */
/*packaged*/ final class FormatVersion {

  private static int first = 1;

  private static int second = 2;

  private static int third = 3;

  /**
   * The current format version.
   */
  public static final int version = 4;

  /**
   * All known format versions.
   */
  private static final int[] versionTable = new int[] {first, second, third, version};

  protected FormatVersion() {
  }
}
