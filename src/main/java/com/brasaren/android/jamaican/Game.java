package com.brasaren.android.jamaican;

import java.util.List;

public interface Game {

	public abstract int getWidth();

	public abstract GameEndInfo getBoard();

	public abstract BoardType getGameType();

	public abstract List getMoves();

	public abstract void setPiece(int x, int y, BitPattern value);

	public abstract Point[] getPieces();

	public abstract int getHeight();

	public abstract List getSelectedSquares();
	
}
