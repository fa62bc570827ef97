/*
 * Read-only view of a board game (size, pieces, moves, selected squares, type, end information);
 * getPiece fills a supplied BitPattern.
 */
package com.brasaren.android.jamaican;

import java.util.List;

public interface Game {

	public abstract int getWidth();

	public abstract GameEndInfo getGameEndInfo();

	public abstract BoardType getGameType();

	public abstract List getMoves();

	public abstract void getPiece(int x, int y, BitPattern value);

	public abstract Point[] getPieces();

	public abstract int getHeight();

	public abstract List getSelectedSquares();
	
}
