package com.brasaren.android.jamaican;

/** Lookup table mapping (GameVariant, AiLevel) to search settings (depth, limit). */
public final class LevelSettings {

  /** Search depth. */
  public final int depth;

  /** Search time limit. */
  public final int limit;

  private LevelSettings(int depth, int limit) {
    this.depth = depth;
    this.limit = limit;
  }

  /** Default settings, used for all variants without a table of their own. */
  private static final int[][] defaultLevels = {
    {3,  3},
    {3,  4},
    {4,  6},
    {6,  8},
    {8,  10},
    {10, 12},
    {12, 14},
    {14, 16},
  };

  /** Laska settings. */
  private static final int[][] laskaLevels = {
    {3,  3},
    {3,  4},
    {3,  8},
    {6,  10},
    {9,  14},
    {12, 16},
    {15, 20},
    {18, 24},
  };

  /** Towers settings. */
  private static final int[][] towersLevels = {
    {3,  3},
    {3,  4},
    {3,  8},
    {5,  10},
    {7,  12},
    {9,  14},
    {11, 16},
    {13, 18},
  };

  /** International, Cellular80, Crowded and Sparse settings. */
  private static final int[][] internationalLevels = {
    {3,  3},
    {3,  4},
    {4,  6},
    {5,  8},
    {6,  10},
    {8,  12},
    {9,  14},
    {10, 16},
  };

  /** Canadian, Sri Lankan and Malaysian settings. */
  private static final int[][] canadianLevels = {
    {3,  3},
    {3,  4},
    {4,  6},
    {4,  8},
    {5,  10},
    {6,  10},
    {7,  12},
    {8,  14},
  };

  /** Giveaway and Towers Giveaway settings. */
  private static final int[][] giveawayLevels = {
    {3,  3},
    {4,  4},
    {5,  6},
    {6,  8},
    {7,  10},
    {8,  14},
    {9,  18},
    {10, 22},
  };

  /** Turkish, Greek and Gothic settings. */
  private static final int[][] turkishLevels = {
    {3,  3},
    {3,  4},
    {4,  6},
    {4,  8},
    {5,  8},
    {6,  10},
    {7,  12},
    {8,  14},
  };

  /** Armenian settings. */
  private static final int[][] armenianLevels = {
    {3,  3},
    {3,  4},
    {4,  4},
    {4,  6},
    {4,  8},
    {5,  8},
    {5,  10},
    {6,  10},
  };

  /** Croda settings. */
  private static final int[][] crodaLevels = {
    {3,  3},
    {3,  4},
    {4,  4},
    {4,  6},
    {4,  8},
    {5,  8},
    {5,  10},
    {6,  12},
  };

  /** Corners9 settings. */
  private static final int[][] corners9Levels = {
    {3,  3},
    {3,  3},
    {4,  4},
    {4,  4},
    {5,  5},
    {6,  6},
    {7,  7},
    {8,  8},
  };

  /** Corners12 settings. */
  private static final int[][] corners12Levels = {
    {3,  3},
    {3,  3},
    {4,  4},
    {4,  4},
    {5,  5},
    {5,  5},
    {6,  6},
    {7,  7},
  };

  /** Stavropol settings. */
  private static final int[][] stavropolLevels = {
    {3,  3},
    {3,  4},
    {4,  6},
    {4,  8},
    {5,  8},
    {6,  10},
    {7,  12},
    {8,  14},
  };

  /**
   * Returns the settings for the given variant and level.
   *
   * <p>Default settings apply for all variants unless a variant-specific table overrides them.
   */
  public static LevelSettings forVariantAndLevel(BoardType variant, AiLevel level) {
    final int[][] table;
    switch (variant) {
      case LASKA:
        table = laskaLevels;
        break;
      case TOWERS:
        table = towersLevels;
        break;
      case INTERNATIONAL:
      case CELLULAR80:
      case CROWDED:
      case SPARSE:
        table = internationalLevels;
        break;
      case CANADIAN:
      case SRILANKIAN:
      case MALAYSIAN:
        table = canadianLevels;
        break;
      case GIVEAWAY:
      case TOWERS_GIVEAWAY:
        table = giveawayLevels;
        break;
      case TURKISH:
        table = turkishLevels;
        break;
      case GREEK:
      case GOTHIC:
        table = turkishLevels;
        break;
      case ARMENIAN:
        table = armenianLevels;
        break;
      case CRODA:
        table = crodaLevels;
        break;
      case CORNERS9:
        table = corners9Levels;
        break;
      case CORNERS12:
        table = corners12Levels;
        break;
      case STAVROPOL:
        table = stavropolLevels;
        break;
      default:
        table = defaultLevels;
        break;
    }
    final int[] entry = table[level.ordinal()];
    return new LevelSettings(entry[0], entry[1]);
  }
}
