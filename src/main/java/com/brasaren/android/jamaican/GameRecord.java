/*
 * Holds a game's title, annotation, result and a list of nested records, forming a tree that can
 * be reset in place.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.List;

public final class GameRecord {
	
    String title;
    public Annotation comment;
    public final List<GameRecord> moves = new ArrayList<GameRecord>();
    GameResult result;
    
    public GameRecord() {
        // A new record reports UNCOMPLETED until setResult is called.
        result = GameResult.UNCOMPLETED;
    }

    public final void setResult(GameResult result1) {
        Assertions.checkNotNull(result1);
        result = result1;
    }

    /**
     * Returns the record to its constructed state but keeps the same moves list instance, since
     * that field is final.
     */
    public final void clear() {
        comment = null;
        moves.clear();
        result = GameResult.UNCOMPLETED;
        title = null;
    }

}
