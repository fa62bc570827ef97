/*
 * Turns game enums and codes into numeric keys that StringTable.format resolves against one loaded
 * language, and builds the longer messages from them. Each lookup table is a static map built once
 * by mapOf when the class loads. Most methods take a key from one of those maps and pass it to
 * table.format, sometimes with arguments. Game-end text puts a detail string inside a result
 * string. gameTypeNames holds fixed names that need no table, and languageStringIds is also read
 * by StringTableLoader to find each language's stored record.
 */
package com.brasaren.android.jamaican;

import static com.brasaren.android.jamaican.Assertions.checkNotNull;
import static com.brasaren.android.jamaican.Assertions.fail;
import static com.brasaren.android.jamaican.Assertions.mapOf;

import java.util.Iterator;
import java.util.Map;

public final class LocalizedStrings {
    
    /**
     * Formats key 0 of the given table, so the language name comes from that table's own
     * translations and not from a fixed list.
     */
    public static String getLanguageName(StringTable table) {
        checkNotNull(table);
        return table.format(0);
    }
    
    // Game type
    
    private static final Map gameTypeStringIds = mapOf(BoardType.class,
        Integer.class, new Object[] {
            BoardType.RUSSIAN,          100,
            BoardType.TOWERS,           101,
            BoardType.GIVEAWAY,         102,
            BoardType.CHECKERS,         103,
            BoardType.LASKA,            104,
            BoardType.INTERNATIONAL,    105,
            BoardType.BRAZILIAN_GERMAN, 106,
            BoardType.SPANISH,          107,
            BoardType.ITALIAN,          108,
            BoardType.POOL,             109,
            BoardType.CANADIAN,         110,
            BoardType.CELLULAR80,       111,
            BoardType.DIAGONAL,         112,
            BoardType.CZECH,            113,
            BoardType.TURKISH,          114,
            BoardType.ARMENIAN,         115,
            BoardType.SRILANKIAN,       116,
            BoardType.THAI,             117,
            BoardType.CORNERS9,         118,
            BoardType.CORNERS12,        119,
            BoardType.STAVROPOL,        120,
            BoardType.LIKA,             121,
            BoardType.CRODA,            122,
            BoardType.TOWERS_GIVEAWAY,  123,
            BoardType.PORTUGUESE,       124,
            BoardType.MALAYSIAN,        125,
            BoardType.FILIPINO,         126,
            BoardType.CROWDED,          127,
            BoardType.SPARSE,           128,
            BoardType.GREEK,            129,
            BoardType.GOTHIC,           130,
            BoardType.JAMAICAN,         131,
            BoardType.ARGENTINIAN,      132,
            BoardType.MOZAMBICAN,       133
        }
    );
    
    /**
     * Fixed names that come from no StringTable. findGameTypeByName and getGameTypeName use them,
     * so matching by name works the same in every language; for example BRAZILIAN_GERMAN pairs
     * with "Brazilian/German".
     */
    private static final Map gameTypeNames = mapOf(BoardType.class,
        String.class, new Object[] {
            BoardType.RUSSIAN,          "Russian",
            BoardType.TOWERS,           "towers",
            BoardType.GIVEAWAY,         "give-away",
            BoardType.CHECKERS,         "checkers/American",
            BoardType.LASKA,            "laska",
            BoardType.INTERNATIONAL,    "international/Polish",
            BoardType.BRAZILIAN_GERMAN, "Brazilian/German",
            BoardType.SPANISH,          "Spanish",
            BoardType.ITALIAN,          "Italian",
            BoardType.POOL,             "pool",
            BoardType.CANADIAN,         "Canadian",
            BoardType.CELLULAR80,       "80-cellular",
            BoardType.DIAGONAL,         "diagonal",
            BoardType.CZECH,            "Czech",
            BoardType.TURKISH,          "Turkish Dama",
            BoardType.ARMENIAN,         "Armenian",
            BoardType.SRILANKIAN,       "Sri Lankian",
            BoardType.THAI,             "Thai",
            BoardType.CORNERS9,         "corners (9 draughts)",
            BoardType.CORNERS12,        "corners (12 draughts)",
            BoardType.STAVROPOL,        "stavropol",
            BoardType.LIKA,             "lika",
            BoardType.CRODA,            "croda",
            BoardType.TOWERS_GIVEAWAY,  "towers give-away",
            BoardType.PORTUGUESE,       "Portuguese",
            BoardType.MALAYSIAN,        "Malaysian/Singaporean",
            BoardType.FILIPINO,         "Filipino",
            BoardType.CROWDED,          "crowded",
            BoardType.SPARSE,           "sparse",
            BoardType.GREEK,            "Greek",
            BoardType.GOTHIC,           "gothic",
            BoardType.JAMAICAN,         "Jamaican",
            BoardType.ARGENTINIAN,      "Argentinian",
            BoardType.MOZAMBICAN,       "Mozambican"
        }
    );
    
    public static String getGameTypeText(
        StringTable table, BoardType gameType
    ) {
        checkNotNull(table);
        // The map yields null for a board type it has no entry for, so the id is checked before it
        // reaches format.
        Integer id = (Integer)gameTypeStringIds.get(gameType);
        checkNotNull(id);
        return table.format(id);
    }
    
    public static BoardType findGameTypeByName(String name) {
        
        // Find the game type with the given name, ignoring case. If not found, return null.
        
        for(Iterator iterator = gameTypeNames.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iterator.next();
            // The whole stored name must match apart from case: "CHECKERS/american" finds
            // CHECKERS, but "checkers" alone finds nothing. A null name matches no entry, because
            // equalsIgnoreCase returns false for null, so the method returns null.
            if(((String)entry.getValue()).equalsIgnoreCase(name)) {
                return (BoardType)entry.getKey();
            }
        }
        return null;
    }
    
    public static String getGameTypeName(BoardType gameType) {
        // Needs no StringTable and returns null for any board type missing from gameTypeNames.
        return (String)gameTypeNames.get(gameType);
    }
    
    // Language
    
    public static final Map languageStringIds = mapOf(String.class, Integer.class,
        new Object[] {
            "ar",    1018,
            "cs",    1002,
            "de",    1003,
            "en",    1001,
            "es",    1015,
            "fr",    1005,
            "hu",    1006,
            "it",    1007,
            "ko_KR", 1016,
            "lv",    1017,
            "ph",    1011,
            "pl",    1012,
            "pt",    1009,
            "ru",    1000,
            "th",    1008,
            "tr",    1004,
            "uk",    1010,
            "zh_CN", 1013,
            "zh_TW", 1014
        }
    );

    /**
     * A second key for each language code, using the same codes as languageStringIds.
     */
    public static final Map languageAltStringIds = mapOf(String.class, Integer.class,
        new Object[] {
            "ar",    1117,
            "cs",    1102,
            "de",    1103,
            "en",    1101,
            "es",    1114,
            "fr",    1105,
            "hu",    1106,
            "it",    1107,
            "ko_KR", 1115,
            "lv",    1116,
            "ph",    1111,
            "pl",    1112,
            "pt",    1109,
            "ru",    1100,
            "th",    1108,
            "tr",    1104,
            "uk",    1110,
            "zh_CN", 1113,
            "zh_TW", 1113
        }
    );

    static {
        
        // Game type per language; the resulting map is not kept.
        
        mapOf(String.class, BoardType.class,
            new Object[] {
                "ar",    BoardType.CHECKERS,
                "cs",    BoardType.CZECH,
                "de",    BoardType.BRAZILIAN_GERMAN,
                "en",    BoardType.CHECKERS,
                "es",    BoardType.SPANISH,
                "fr",    BoardType.RUSSIAN,
                "hu",    BoardType.RUSSIAN,
                "it",    BoardType.ITALIAN,
                "ko_KR", BoardType.RUSSIAN,
                "lv",    BoardType.RUSSIAN,
                "ru",    BoardType.RUSSIAN,
                "ph",    BoardType.FILIPINO,
                "pl",    BoardType.RUSSIAN,
                "pt",    BoardType.PORTUGUESE,
                "th",    BoardType.THAI,
                "tr",    BoardType.TURKISH,
                "uk",    BoardType.RUSSIAN,
                "zh_CN", BoardType.RUSSIAN,
                "zh_TW", BoardType.RUSSIAN
            }
        );
    }

    // Coordinates display modes; the resulting map is not kept.

    static {
        mapOf(PlacementMode.class, Integer.class,
            new Object[] {
                PlacementMode.NONE,         200,
                PlacementMode.ON_BOARD,     201,
                PlacementMode.AROUND_BOARD, 202
            }
        );
    }

    // Translate board style names
    
    private static final Map boardStyleStringIds = mapOf(String.class, Integer.class,
        new Object[] {
            ".default.",    210,
            ".blackwhite.", 211,
            ".mobile.",     212,
            ".leather.",    213,
            ".marble.",     214,
            ".wood.",       215,
            ".carton.",     216
        }
    );

    /**
     * Unlike the other lookups this one does not check table. Table is only used when the style
     * name has a key.
     */
    public static String translateBoardStyle(StringTable table, String styleName) {
        Integer id = (Integer)boardStyleStringIds.get(styleName);
        // Keys include the surrounding dots, so only an exact match such as ".wood." is
        // translated, through key 215. Any other name, such as "wood", comes back unchanged.
        return id != null ? table.format(id) : styleName;
    }

    // Translate abstract AI level; the resulting map is not kept.

    static {
        mapOf(AiLevel.class, Integer.class,
            new Object[] {
                AiLevel.NOVICE       , 220,
                AiLevel.VERY_EASY    , 221,
                AiLevel.EASY         , 222,
                AiLevel.NORMAL       , 223,
                AiLevel.HARD         , 224,
                AiLevel.VERY_HARD    , 225,
                AiLevel.PROFESSIONAL , 226,
                AiLevel.IMPOSSIBLE   , 227
            }
        );
    }

    // Translate differentiated game difficulty

    private static final Map gameDifficultyStringIds = mapOf(Difficulty.class, Integer.class,
        new Object[] {
            Difficulty.NOVICE       , 220,
            Difficulty.VERY_EASY    , 221,
            Difficulty.EASY         , 222,
            Difficulty.NORMAL       , 223,
            Difficulty.HARD         , 224,
            Difficulty.VERY_HARD    , 225,
            Difficulty.PROFESSIONAL , 226
        }
    );

    public static String getLevelText(
        StringTable table, Difficulty level    
    ) {
        checkNotNull(table);
        // Keys come from gameDifficultyStringIds, so only the seven Difficulty values listed there
        // have a key.
        Integer id = (Integer)gameDifficultyStringIds.get(level);
        checkNotNull(id);
        return table.format(id);
    }

    // Game result
    
    private static final Map gameResultStringIds = mapOf(GameResult.class, Integer.class,
        new Object[] {
            GameResult.UNCOMPLETED,   528,
            GameResult.WHITE_WINS,    520,
            GameResult.DRAW,          526,
            GameResult.BLACK_WINS,    522
        }
    );
    
    /**
     * Result strings that take a detail string as their argument. getGameEndText uses them only
     * when a rule or reason is present, and this map has no entry for UNCOMPLETED.
     */
    private static final Map gameResultDetailStringIds = mapOf(GameResult.class, Integer.class,
        new Object[] {
            GameResult.WHITE_WINS,    521,
            GameResult.DRAW,          527,
            GameResult.BLACK_WINS,    523
        }
    );

    static {
        
        // The resulting map is not kept.
        
        mapOf(GameResult.class, Integer.class,
            new Object[] {
                GameResult.UNCOMPLETED,   528,
                GameResult.WHITE_WINS,    524,
                GameResult.DRAW,          526,
                GameResult.BLACK_WINS,    524
            }
        );
    }
    
    /**
     * Chooses between three kinds of text. With no reason and no rule it returns the plain result
     * string. With a rule it builds a detail from the rule's EndDetail subclass. With only a
     * reason it builds the detail from the reason. In the last two cases the detail is then
     * wrapped in the result's detail string.
     */
    public static String getGameEndText(
        StringTable table,
        GameEndInfo info
    ) {
        checkNotNull(table);
        checkNotNull(info);
        
        // Basic result
        
        GameResult result = info.result;
        GameEndReason reason = info.reason;
        DrawRule rule = info.rule;
        
        // Reason and rule are both read from info, and only their nullness decides which branch
        // runs.
        if(reason == null && rule == null) {
            return table.format(((Integer)gameResultStringIds.get(result)).intValue());
        } else {
            String detail = null;
            // A rule takes precedence: when both rule and reason are set, the reason is ignored.
            if(rule != null) {
                checkNotNull(table);
                checkNotNull(rule);
                // Each EndDetail subclass has its own key and its own argument fields. The
                // instanceof chain picks the first class that matches, so a subclass placed after
                // its parent in this chain would never be reached. Any subclass not listed here
                // ends at fail().
                EndDetail info2 = DrawRule.detailOf(rule);
                if(info2 instanceof PointsDetail) {
                    detail = table.format(550, ((PointsDetail)info2).count);
                } else if(info2 instanceof ScoreDetail) {
                    ScoreDetail scores = (ScoreDetail)info2;
                    // formatRange collapses an equal range, so minPieces 3 and maxPieces 3 with
                    // window 15 formats key 551 with "3" and 15, while 2 and 4 give "2-4".
                    detail = table.format(551, formatRange(scores.minPieces, scores.maxPieces), scores.window);
                } else if(info2 instanceof MaterialDetail) {
                    detail = table.format(553, ((MaterialDetail)info2).window);
                } else if(info2 instanceof CapturesDetail) {
                    detail = table.format(554, ((CapturesDetail)info2).window);
                } else if(info2 instanceof RangeScoreDetail) {
                    RangeScoreDetail scores = (RangeScoreDetail)info2;
                    detail = table.format(552, formatRange(scores.minPieces, scores.maxPieces), scores.gap);
                } else if(info2 instanceof CountDetail) {
                    detail = table.format(555, ((CountDetail)info2).window);
                } else if(info2 instanceof NoneDetail) {
                    detail = table.format(556);
                } else if(info2 instanceof PieceDetail) {
                    detail = table.format(557, ((PieceDetail)info2).window);
                } else if(info2 instanceof TimeDetail) {
                    detail = table.format(558, ((TimeDetail)info2).plies);
                } else if(info2 instanceof MoveDetail) {
                    detail = table.format(559, ((MoveDetail)info2).moves);
                } else {
                    fail();
                }
            } else {
                // Reached only when rule is null. Reason cannot also be null here, because that
                // case returned in the first branch.
                switch(reason) {
                case DRAW_ACCEPTED:
                    detail = table.format(545);
                    break;
                case RESIGN:
                    // Picks the detail from the result and not from the reason: WHITE_WINS formats
                    // 543, and any other result formats 542.
                    detail = table.format(result == GameResult.WHITE_WINS ? 543 : 542);
                    break;
                case REJECT:
                    // REJECT returns its own string at once and skips the result wrapper at the
                    // end of the method.
                    return table.format(529);
                case TIME_UP:
                    detail = table.format(540);
                    break;
                case LOST_CONNECTION:
                    detail = table.format(541);
                    break;
                default:
                    // Any reason without a case of its own, such as a value added to GameEndReason
                    // later, ends at fail().
                    fail();
                    break;
                }
            }
            // Wraps the detail in the result's detail string, for example BLACK_WINS with a
            // resignation formats key 523 with the text of key 542.
            return table.format(((Integer)gameResultDetailStringIds.get(result)).intValue(), detail);
        }
    }
    
    /**
     * Gives "5" for (5, 5) and "2-5" for (2, 5). The numbers are not compared or reordered, so (5,
     * 2) gives "5-2".
     */
    private static String formatRange(int min, int max) {
        return min == max ? Integer.toString(max) : min + "-" + max;
    }    
    
    // Game end reason; the resulting map is not kept.
    
    static {
        mapOf(GameEndReason.class, Integer.class,
            new Object[] {
                GameEndReason.TIME_UP,         540,
                GameEndReason.LOST_CONNECTION, 541,
                GameEndReason.RESIGN,          544,
                GameEndReason.DRAW_ACCEPTED,   545
            }
        );
    }
    
    // Server request error; the resulting map is not kept.

    static {
        mapOf(ServerError.class, Integer.class,
            new Object[] {
                ServerError.INCOMPATIBLE_VERSION,   2906,
                ServerError.TECHNICAL_ERROR,        2907,
                ServerError.DOUBLED_LOGIN,          2908,
                ServerError.OPENED_GAME_NOT_FOUND,  2909,
                ServerError.PLAYING_GAME_NOT_FOUND, 2910,
                ServerError.PLAYER_EXISTS,          2912,
                ServerError.INVALID_LOGIN_PASSWORD, 2911,
                ServerError.ACCOUNT_BLOCKED,        2913
            }
        );
    }
    
    // Position error
    
    private static final Map errorStringIds = mapOf(PositionError.class, Integer.class,
        new Object[] {
            PositionError.TOO_MANY_DRAUGHTS, 2800,
            PositionError.INVALID_POSITION,  2801,    
            PositionError.INVALID_PARAMETERS, 2802,
            PositionError.INVALID_PDN_HISTORY, 2810,
            PositionError.INVALID_PDN_TAG,     2811,
            PositionError.INVALID_PDN_FORMAT,  2812
        }
    );

    // Opponent filter ratings; the resulting map is not kept.

    static {
        mapOf(OpponentFilter.class, Integer.class,
            new Object[] {
                OpponentFilter.RATING_50,  50,
                OpponentFilter.RATING_100, 100,
                OpponentFilter.RATING_150, 150,
                OpponentFilter.RATING_200, 200
            }
        );
    }
    
    /**
     * Only a PdnException whose error has a key gets translated text, with its detail as the
     * argument. Every other exception, and a PdnException whose error has no key, falls through to
     * the message of the exception itself.
     */
    public static String getErrorMessage(StringTable table, Exception e) {
        checkNotNull(table);
        checkNotNull(e);
        if(e instanceof PdnException) {
            PdnException pe = (PdnException)e;
            Integer id = (Integer)errorStringIds.get(pe.error);
            if(id != null) {
                return table.format(id, pe.detail);
            }
        }
        // If the exception has no localized message, its simple class name is used, so the method
        // returns the exception's own text or its class name and never null.
        String s = e.getLocalizedMessage();
        if(s == null) {
            s = e.getClass().getSimpleName();
        }
        return s;
    }
    
    // Append node index to comment
    
    public static String appendIndex(String comment, int node) {
        // -1 means no index: appendIndex("Good move", -1) returns "Good move", while node 7 gives
        // "Good move [7]".
        return node == -1 ? comment : comment + " [" + node + "]";
    }

    // Player color name
    
    public static String getPlayerColorText(
        StringTable table, PlayerMode player, boolean whiteSide    
    ) {
        // The side counts as the opponent when the player mode is the other colour. PLAYER_WHITE
        // with whiteSide false, or PLAYER_BLACK with whiteSide true, formats 231. Every other
        // pairing, including modes other than these two, formats 230.
        boolean opponent = (player == PlayerMode.PLAYER_WHITE && !whiteSide || 
            player == PlayerMode.PLAYER_BLACK && whiteSide);
        return table.format(opponent ? 231 : 230);
    }
}
