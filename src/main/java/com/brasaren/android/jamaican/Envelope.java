/*
 * Adds a selected move on top of DraughtsBoard: notation holds a move's text and moves holds its
 * squares. Methods convert between text, legal-move indices and square paths. Separators are 'x'
 * while isDoubleJumpMode holds and '-' otherwise, so both parsing and printing depend on the
 * board's current state.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Envelope extends DraughtsBoard
{

	public final List moves = new ArrayList();

	public String notation;

	Envelope(boolean forSearch)
	{
		super(forSearch);
	}

	public Envelope()
	{
		this(false);
	}

	/**
	 * Uses the first path appendPath yields for that move index.
	 */
	public final String notationAt(int index, boolean black)
	{
		List<Point[]> list = new ArrayList<Point[]>();
		appendPath(list, index, black ? Options.TWO : Options.THREE);
		return toNotation(list.get(0));
	}

	/**
	 * Returns the squares a user may pick next: every starting square when nothing is selected,
	 * otherwise the square after the selection in each longer path that begins with it. The result
	 * has no duplicates and is sorted by x, then y.
	 */
	public final List getMoves()
	{
		List list = new ArrayList();
		int n = countPositions();
		for (int i = 0; i < n; i++)
			appendPath(list, i, Options.THREE);

		List l2 = new ArrayList();
		Iterator iter = list.iterator();
		do {
			if (!iter.hasNext())
				return l2;

			Point[] path = (Point[])iter.next();
			Object obj = null;
			if (moves.isEmpty())
				obj = path[0];
			else
			if (moves.size() < path.length) {
				for (int j = 0; j < moves.size(); j++) {
					Point p2 = (Point)moves.get(j);
					if (p2.x != path[j].x || p2.y != path[j].y)
						break;
					if (j + 1 == moves.size()) {
						obj = path[j + 1];
						break;
					}
				}

			}
			if (obj != null) {
				int l;
				for (l = 0; l < l2.size(); l++) {
					Point p3 = (Point)l2.get(l);
					if (p3.equals(obj)) {
						obj = null;
						break;
					}
					if (p3.x > ((Point) (obj)).x || p3.x == ((Point) (obj)).x && p3.y > ((Point) (obj)).y) {
						l2.add(l, obj);
						obj = null;
						break;
					}
				}

				if (obj != null)
					l2.add(obj);
			}
		} while (true);
	}

	/**
	 * Null clears the selection. Otherwise the text must name a legal move; the path whose text
	 * matches it exactly is chosen, or the move's first path if none does.
	 */
	public final void setNotation(String s)
	{
		notation = s;
		moves.clear();
		if (s != null) {
			int move = indexOfNotation(s);
			Assertions.check(move >= 0);
			List list = new ArrayList();
			appendPath(list, move, Options.THREE);
			for (Iterator i = list.iterator(); i.hasNext();) {
				Point[] path = (Point[])i.next();
				if (s.equals(toNotation(path))) {
					Collections.addAll(moves, path);
					return;
				}
			}
			
			Collections.addAll(moves, (Point[])list.get(0));
		}
	}

	/**
	 * Returns the index of the first legal move whose path matches the parsed squares, or -1 when
	 * a square fails to parse or no move matches.
	 */
	public final int indexOfNotation(String s)
	{
		int c = isDoubleJumpMode() ? 120 : 45; // use x for captures, - for moves
		int count = 0;
		for (int i = 0; i < s.length();) {
			int j = s.indexOf(c, i);
			if (j < 0)
				j = s.length();
			Point square = layout.parseSquare(s.substring(i, j));
			if (square == null)
				return -1;
			pathBuffer[count++] = square;
			i = j + 1;
		}

		int as[] = new int[count];
		for (int k = 0; k < count; k++) {
			Point point1 = pathBuffer[k];
			as[k] = squareIndex(point1.x, point1.y);
		}

		int n = countPositions();
		for (int move = 0; move < n; move++)
			if (appendPath(as, move, Options.ONE))
				return move;

		return -1;
	}

	public final List getSelectedSquares()
	{
		return moves;
	}

	@Override
	protected void onChanged()
	{
		// A board change makes any selected move stale.
		super.onChanged();
		setNotation(null);
	}

	public String toNotation(Point[] points)
	{
		StringBuilder stringbuilder = new StringBuilder();
		int c = isDoubleJumpMode() ? 120 : 45;
		for (int i = 0; i < points.length; i++) {
			Point point = points[i];
			if (stringbuilder.length() > 0)
				stringbuilder.append((char)c);
			stringbuilder.append(layout.squareName(point.x, point.y));
		}

		return stringbuilder.toString();
	}

	/**
	 * Scratch space for indexOfNotation, holding up to 31 parsed squares.
	 */
	private final Point[] pathBuffer = new Point[31];

}
