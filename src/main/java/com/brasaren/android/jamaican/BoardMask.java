/*
 * Describes the squares and per-variant rule flags of one board type: setType resets every field
 * to an 8x8 default and then overrides it per variant, after which isPlayable, kindAt and
 * squareName answer queries from those fields. squareName and parseSquare translate between
 * coordinates and either numbered or letter-digit notation, and labelAt reuses them for the
 * border. The static helpers classify a BoardType without keeping a mask, except isDarkSquare,
 * which builds a temporary one.
 */
package com.brasaren.android.jamaican;

/*
 * Geometry and rule flags of a board type. White sits at y = 0.
 * playableLayout: 1 = checkered with (0,0) playable, 2 = (0,0) light, 3 = every square.
 * White's men start on rows menFrom..menTo (and columns below menCols); Black's are the same turned round.
 */
final class BoardMask {

    /**
     * Filled by corner: each value is h - 1 - row + col, so in 8x8 the cell [0][0] holds 7, [7][0]
     * holds 0 and [0][7] holds 14.
     */
    static final int[][] STANDARD_SQUARE_VALUES = corner(8, 8);
    static final int[][] CLASSIC_SQUARE_VALUES = corner(8, 8);
    static final int[][] LARGE_SQUARE_VALUES = new int[12][6];
    static final int[][] WIDE_SQUARE_VALUES = new int[8][5];
    static final int[][] MAJORITY_FORWARD_SQUARE_VALUES = new int[8][4];
    static final int[][] FORWARD_CAPTURE_SQUARE_VALUES = new int[8][4];
    static final int[][] GENERAL_SQUARE_VALUES = {
        {0, 0, 0, 0}, {4, 5, 5, 4}, {3, 4, 4, 3}, {2, 3, 3, 2}, {1, 2, 2, 1}, {0, 1, 1, 0}, {0, 0, 0, 0}, {1, 1, 1, 1}
    };
    static final int[][] ORTHOGONAL_SQUARE_VALUES = new int[8][8];
    static final int[][] MIXED_DIRECTION_SQUARE_VALUES = new int[8][8];
    static final int[][] MAJORITY_SQUARE_VALUES = new int[10][5];
    static final int[][] MAJORITY_WIDE_SQUARE_VALUES = new int[12][6];
    static final int[][] SMALL_SQUARE_VALUES = new int[8][4];

    BoardType type;
    int width, height;
    int maxPieces;
    int playableLayout;
    private int menFrom, menTo, menCols;
    private boolean numeric;

    BoardMask(BoardType type) {
        setType(type);
    }

    /**
     * Every field is reset before the switch, so calling this again on an existing mask leaves
     * nothing over from the previous type.
     */
    void setType(BoardType type) {
        this.type = type;
        width = 8;
        height = 8;
        playableLayout = 1;
        menFrom = 0;
        menTo = 2;
        menCols = 8;
        numeric = false;
        switch (type) {
            case JAMAICAN:
                playableLayout = 2;
                numeric = true;
                break;
            case POOL:
            case CHECKERS:
                numeric = true;
                break;
            case INTERNATIONAL:
                width = height = 10;
                menTo = 3;
                numeric = true;
                break;
            case CANADIAN:
            case SRILANKIAN:
            case MALAYSIAN:
                width = height = 12;
                menTo = 4;
                playableLayout = type == BoardType.SRILANKIAN ? 2 : 1;
                numeric = true;
                break;
            case ITALIAN:
            case SPANISH:
            case PORTUGUESE:
                playableLayout = 2;
                break;
            case TURKISH:
            case ARMENIAN:
            case GREEK:
            case CRODA:
                playableLayout = 3;
                menFrom = 1;
                break;
            case GOTHIC:
                playableLayout = 3;
                menTo = 1;
                break;
            case CORNERS9:
            case CORNERS12:
                playableLayout = 3;
                menCols = type == BoardType.CORNERS9 ? 3 : 4;
                break;
            case LASKA:
                width = height = 7;
                break;
            case CELLULAR80:
                width = 10;
                break;
            default:
                break;
        }
        // maxPieces counts only the squares where kindAt gives 1, that is White's starting men; on
        // the default 8x8 board with rows 0 to 2 that is 3 rows of 4 playable squares, 12, and for
        // INTERNATIONAL 4 rows of 5, 20.
        maxPieces = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                if (kindAt(x, y) == 1) {
                    ++maxPieces;
                }
            }
        }
    }

    boolean isPlayable(int x, int y) {
        // Squares off the board are never playable, which also makes kindAt return 3 for them.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return false;
        }
        switch (playableLayout) {
            case 1:
                return (x + y) % 2 == 0;
            case 2:
                return (x + y) % 2 != 0;
            default:
                return true;
        }
    }

    // 1 = a white man at the start, 2 = a black man, 3 = nothing
    int kindAt(int x, int y) {
        if (!isPlayable(x, y)) {
            return 3;
        }
        if (y >= menFrom && y <= menTo && x < menCols) {
            return 1;
        }
        // Black's area is White's turned half round: both the row and the column are mirrored, so
        // with CORNERS9 White holds x 0 to 2 on rows 0 to 2 and Black x 5 to 7 on rows 5 to 7.
        final int y2 = height - 1 - y;
        if (y2 >= menFrom && y2 <= menTo && width - 1 - x < menCols) {
            return 2;
        }
        return 3;
    }

    String squareName(int x, int y) {
        // Numbers count playable squares from the top row (y = height - 1) down, left to right, up
        // to and including (x, y); on the default board (1,7) is 1, (7,7) is 4 and (0,0) is 29.
        if (numeric) {
            int n = 0;
            for (int j = height - 1; j >= y; --j) {
                for (int i = 0; i < width && (j > y || i <= x); ++i) {
                    if (isPlayable(i, j)) {
                        ++n;
                    }
                }
            }
            return Integer.toString(n);
        }
        // Otherwise the column is a letter from 'a' and the row counts from 1, so (0,0) is a1.
        return (char) ('a' + x) + Integer.toString(y + 1);
    }

    /**
     * Scans every playable square and compares names, returning null when none matches;
     * non-playable squares are skipped even though squareName would also give them a number.
     */
    Point parseSquare(String s) {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                if (isPlayable(x, y) && squareName(x, y).equals(s)) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    boolean hasLabel(int x, int y) {
        return isPlayable(x, y);
    }

    /**
     * A column outside the board yields the row number and a row outside yields the column letter,
     * so labelAt(-1, 0) is 1 and labelAt(2, -1) is c; inside the board it is the square name.
     */
    String labelAt(int x, int y) {
        if (x < 0 || x >= width) {
            return Integer.toString(y + 1);
        }
        if (y < 0 || y >= height) {
            return String.valueOf((char) ('a' + x));
        }
        return squareName(x, y);
    }

    // give-away: the side left without a move wins
    boolean isGiveaway() {
        return type == BoardType.GIVEAWAY || type == BoardType.TOWERS_GIVEAWAY;
    }

    // a man reaching the last row during a capture: 0 crowned and goes on, 1 the capture ends, 2 goes on as a man
    int crowningInCapture() {
        switch (type) {
            case JAMAICAN:
            case POOL:
            case INTERNATIONAL:
            case CANADIAN:
            case SRILANKIAN:
                return 2;
            case CHECKERS:
            case ITALIAN:
            case SPANISH:
            case PORTUGUESE:
                return 1;
            default:
                return 0;
        }
    }

    // captured pieces stay on the board until the capture ends
    boolean capturedStayUntilEnd() {
        return type != BoardType.TURKISH && type != BoardType.ARMENIAN;
    }

    /**
     * Returns 1 for the corners games, 2 for the stack games, 3 for STAVROPOL and 0 for every
     * other type; crownsMen, isSupported and hasStacks are built on it.
     */
    static int variantKindOf(BoardType type) {
        switch (type) {
            case CORNERS9:
            case CORNERS12:
                return 1;
            case LASKA:
            case TOWERS:
            case TOWERS_GIVEAWAY:
                return 2;
            case STAVROPOL:
                return 3;
            default:
                return 0;
        }
    }

    // men are crowned
    static boolean crownsMen(BoardType type) {
        return variantKindOf(type) != 1;
    }

    /**
     * False only for JAMAICAN and CHECKERS.
     */
    static boolean startsWhite(BoardType type) {
        return type != BoardType.JAMAICAN && type != BoardType.CHECKERS;
    }

    static boolean isSupported(BoardType type) {
        return crownsMen(type);
    }

    static boolean isGiveaway(BoardType type) {
        return type == BoardType.GIVEAWAY || type == BoardType.TOWERS_GIVEAWAY;
    }

    static boolean hasStacks(BoardType type) {
        return variantKindOf(type) == 2;
    }

    /**
     * When every square is playable the plain checkerboard parity (x + y even) decides; otherwise
     * the dark squares are exactly the playable ones.
     */
    static boolean isDarkSquare(BoardType type, int x, int y) {
        final BoardMask mask = new BoardMask(type);
        return mask.playableLayout == 3 ? (x + y) % 2 == 0 : mask.isPlayable(x, y);
    }

    private static int[][] corner(int h, int w) {
        final int[][] values = new int[h][w];
        for (int row = 0; row < h; ++row) {
            for (int col = 0; col < w; ++col) {
                values[row][col] = h - 1 - row + col;
            }
        }
        return values;
    }
}
