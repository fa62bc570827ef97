/*
 * Holds the tag values of a PDN game header and converts its GameType and Result text to and from
 * BoardType and GameResult. getGameType resolves the GameType tag through three ordered tables and
 * then a localized name search, and setGameType writes the reverse. parseResult and formatResult
 * map result text both ways, swapping the winner for board types where BoardMask.startsWhite is
 * false. validateGame ties these together: it loads a CheckersGame from the FEN tag and result,
 * then checks or rewrites the Result tag.
 */
package com.brasaren.android.jamaican;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class PdnHeader {
	/**
	 * Tag name to value; values are read back as String.
	 */
	public final Map tags = new HashMap();
    /**
     * Stays "*" until set, the text parseResult reads as an uncompleted game.
     */
    public String result;

	/**
	 * Numeric GameType codes; mapOf keeps this order, so setGameType writes the first code listed
	 * for a board type.
	 */
	private static final Map gameTypesByCode= Assertions.mapOf(
			Integer.class, BoardType.class, new Object[] {
					Integer.valueOf(20), com.brasaren.android.jamaican.BoardType.INTERNATIONAL, 
					Integer.valueOf(21), com.brasaren.android.jamaican.BoardType.CHECKERS, 
					Integer.valueOf(22), com.brasaren.android.jamaican.BoardType.ITALIAN, 
					Integer.valueOf(23), com.brasaren.android.jamaican.BoardType.POOL, 
					Integer.valueOf(24), com.brasaren.android.jamaican.BoardType.SPANISH, 
					Integer.valueOf(25), com.brasaren.android.jamaican.BoardType.RUSSIAN, 
					Integer.valueOf(26), com.brasaren.android.jamaican.BoardType.BRAZILIAN_GERMAN, 
					Integer.valueOf(27), com.brasaren.android.jamaican.BoardType.CANADIAN, 
					Integer.valueOf(28), com.brasaren.android.jamaican.BoardType.PORTUGUESE, 
					Integer.valueOf(29), com.brasaren.android.jamaican.BoardType.CZECH, 
					Integer.valueOf(30), com.brasaren.android.jamaican.BoardType.TURKISH, 
					Integer.valueOf(31), com.brasaren.android.jamaican.BoardType.THAI});

	/**
	 * Full GameType strings, matched exactly before any other lookup.
	 */
	private static final Map gameTypesByVariant= Assertions.mapOf(
			String.class, BoardType.class, new Object[] {
					"20,W,10,10,N2,0", com.brasaren.android.jamaican.BoardType.INTERNATIONAL, 
					"21,B,8,8,N1,0", com.brasaren.android.jamaican.BoardType.CHECKERS,
					"22,W,8,8,N2,1", com.brasaren.android.jamaican.BoardType.ITALIAN, 
					"23,B,8,8,N1,0", com.brasaren.android.jamaican.BoardType.POOL, 
					"24,W,8,8,N1,1", com.brasaren.android.jamaican.BoardType.SPANISH, 
					"25,W,8,8,A0,0", com.brasaren.android.jamaican.BoardType.RUSSIAN, 
					"27,W,12,12,N2,0", com.brasaren.android.jamaican.BoardType.CANADIAN, 
					"28,W,8,8,N1,1", com.brasaren.android.jamaican.BoardType.PORTUGUESE, 
					"29,W,8,8,A0,0", com.brasaren.android.jamaican.BoardType.CZECH, 
					"30,W,8,8,A0,0", com.brasaren.android.jamaican.BoardType.TURKISH
					});

	/**
	 * Lower-case names, tried when the tag is neither a listed string nor an integer.
	 */
	private static final Map gameTypesByName = Assertions.mapOf(
			String.class, BoardType.class, new Object[] {
					"turkish", com.brasaren.android.jamaican.BoardType.TURKISH});

	/**
	 * Result text for one-point and two-point scoring; formatResult returns the first entry that
	 * matches both status and score mode.
	 */
	private static final Map resultsByText = Assertions.mapOf(
			String.class, ParseResult.class, new Object[] {"1/2-1/2", 
					new ParseResult(GameResult.DRAW, com.brasaren.android.jamaican.ScoreMode.ONE_POINT),
					"1-0", new ParseResult(GameResult.WHITE_WINS, com.brasaren.android.jamaican.ScoreMode.ONE_POINT),
					"0-1", new ParseResult(GameResult.BLACK_WINS, com.brasaren.android.jamaican.ScoreMode.ONE_POINT),
					"1-1", new ParseResult(GameResult.DRAW, com.brasaren.android.jamaican.ScoreMode.TWO_POINTS),
					"2-0", new ParseResult(GameResult.WHITE_WINS, com.brasaren.android.jamaican.ScoreMode.TWO_POINTS),
					"0-2", new ParseResult(GameResult.BLACK_WINS, com.brasaren.android.jamaican.ScoreMode.TWO_POINTS),
					});

	static {
		Assertions.mapOf(
			ScoreMode.class, Integer.class, 
			new Object[] {
					ScoreMode.ONE_POINT, Integer.valueOf(1), ScoreMode.TWO_POINTS, Integer.valueOf(2)});
	}

    public PdnHeader() {
        result = "*";
    }

	public final void setResult(String s) {
        Assertions.checkNotNull(s);
        result = s;
    }

    /**
     * Failures name the bad tag in an INVALID_PDN_TAG error. The FEN tag is passed as null when
     * absent. The game's formatted final result is then either stored as the Result tag or must
     * equal the existing one.
     */
    public final void validateGame(CheckersGame game, boolean shouldUpdateResult) throws PdnException {
        BoardType boardType = getGameType();
        if (boardType == null) {
			throw new PdnException(
		        PositionError.INVALID_PDN_TAG, 
		        (new StringBuilder()).append("GameType").toString());
        }
        
        String fen = (String)tags.get("FEN");
        try {
            game.loadGame(boardType, fen, result);
        } catch (PdnException positionException) {
            // History errors pass through unchanged; any other load failure is blamed on the FEN
            // tag.
            if (positionException.error == PositionError.INVALID_PDN_HISTORY) {
                throw positionException;
            }
            
			throw new PdnException(
	            PositionError.INVALID_PDN_TAG, 
	            (new StringBuilder()).append("FEN").toString());
		}
        
        String formadedResult = formatResult(game.getFinalResult(), boardType, game.scoring);
        if (shouldUpdateResult) {
            tags.put("Result", formadedResult);
        } else if (!formadedResult.equals(tags.get("Result"))) {
        	
			throw new PdnException(
		        PositionError.INVALID_PDN_TAG, 
		        (new StringBuilder()).append("Result").toString());
		}
    }
	
	/**
	 * Returns null when the tag is absent or nothing matches. A tag that parses as an integer but
	 * is not a known code, such as "99", returns null without trying any names. "020" fails strict
	 * parsing and goes on to the name lookups.
	 */
	public final BoardType getGameType() {
        BoardType boardType = null;
        String gameTypeTag = (String)tags.get("GameType");
        if (gameTypeTag != null) {
            boardType = (BoardType)gameTypesByVariant.get(gameTypeTag);
        	if (boardType == null) {
                try {
                    boardType = (BoardType)gameTypesByCode.get(Assertions.parseStrictInt(gameTypeTag));
				} catch (DecodeException decodeException) {
					// Locale.ENGLISH keeps lowercasing independent of the device locale; under a
					// Turkish locale, for instance, "I" would become a dotless i.
					boardType = (BoardType)gameTypesByName.get(gameTypeTag.toLowerCase(Locale.ENGLISH));
					if (boardType == null) {
						boardType = LocalizedStrings.findGameTypeByName(gameTypeTag);
					}
				}
			}
        }
        
        return boardType;
    }

	/**
	 * Prefers the numeric code, then the English name, then the localized name; handleError is
	 * raised if none of these exists.
	 */
	public final void setGameType(BoardType boardType) {
		Map.Entry entry;
        String stringKey = null;
		for (Iterator it = gameTypesByCode.entrySet().iterator(); it.hasNext();) {
	        entry = (Map.Entry)it.next();
		    if (entry.getValue() == boardType) {
		        stringKey = ((Integer)entry.getKey()).toString();
		        break;
		    }
        }
        if (stringKey == null) {
			for (Iterator it = gameTypesByName.entrySet().iterator(); it.hasNext();) {
		        entry = (Map.Entry)it.next();
			    if (entry.getValue() == boardType) {
			        stringKey = (String)entry.getKey();
			        break;
			    }
	        }
        }

        if (stringKey == null) {
            stringKey = LocalizedStrings.getGameTypeName(boardType);
        }

        Assertions.checkNotNull(stringKey);
        tags.put("GameType", stringKey);
    }

	/**
	 * Returns null for text not in the table, and "*" gives UNCOMPLETED with no score mode. Wins
	 * swap sides when startsWhite is false, so "1-0" then gives BLACK_WINS; draws are unaffected.
	 */
	static ParseResult parseResult(String s, BoardType boardType) {
        Assertions.checkNotNull(s);
        Assertions.checkNotNull(boardType);
        ParseResult pr;
        if ("*".equals(s)) {
            pr = new ParseResult(GameResult.UNCOMPLETED, null);
        } else {
            pr  = (ParseResult)resultsByText.get(s);
            if (pr != null && !BoardMask.startsWhite(boardType)) {
                if (pr.status == GameResult.WHITE_WINS) {
                    pr = new ParseResult(GameResult.BLACK_WINS, pr.scoreMode);
                } else if (pr.status == GameResult.BLACK_WINS) {
                    pr = new ParseResult(GameResult.WHITE_WINS, pr.scoreMode);
                }
            }
        }

        return pr;
    }

	/**
	 * Inverse of parseResult: the winner is swapped the same way before the table search, so on
	 * such a board WHITE_WINS with TWO_POINTS yields "0-2". If nothing matches, fail is called,
	 * and null is returned when a handler lets execution continue.
	 */
	public static String formatResult(GameResult status, BoardType boardType, ScoreMode scoreMode) {
        Assertions.checkNotNull(status);
        Assertions.checkNotNull(boardType);
        Assertions.checkNotNull(scoreMode);
        String result;
        if (status == GameResult.UNCOMPLETED) {
            result = "*";
        } else {
            if (!BoardMask.startsWhite(boardType)) {
                if (status == GameResult.WHITE_WINS) {
                    status = GameResult.BLACK_WINS;
                } else if (status == GameResult.BLACK_WINS) {
                    status = GameResult.WHITE_WINS;
                }
            }
            
            Map.Entry entry;
            for (Iterator it = resultsByText.entrySet().iterator(); it.hasNext();) {
                entry = (Map.Entry)it.next();
                ParseResult parseResult = (ParseResult)entry.getValue();
                if (parseResult.status == status && parseResult.scoreMode == scoreMode) {
                    return (String)entry.getKey();
                }
            }

            Assertions.fail();
            result = null;
        }
        
        return result;
    }
}
