package com.brasaren.android.jamaican;

import android.graphics.Rect;

import java.util.List;

/**
 * A group of layout views that is aligned inside the remaining space of a parent layout.
 */
public abstract class AlignedBlock {
	private final Scores margins;
	public final Alignment alignment;

	/**
	 * @param margins The minimum space to reserve around the block
	 */
	public AlignedBlock(Scores margins, Alignment alignment) {
		Assertions.checkNotNull(margins);
		Assertions.checkNotNull(alignment);
		Assertions.check(alignment != Alignment.CENTER);

		this.margins = margins;
		this.alignment = alignment;
	}

	/**
	 * @return All of the views that are controlled by this block.
	 */
	public abstract List getViews();

	/**
	 * Used internally to align the block and then position all of its elements.
	 *
	 * @param scaleInfo The current scale information.
	 * @param bounds    Fixed sides give the current consumed area of the parent layout. Floating
	 *                  sides extend to the opposite side of the parent. This method adjusts the
	 *                  relevant coordinate to reflect the amount of space taken up by this block.
	 */
	public final void layout(ScaledBounds scaleInfo, Rect bounds) {
		Assertions.checkNotNull(scaleInfo);
		Assertions.checkNotNull(bounds);

		// Find best size.
		int maxBlockWidth = bounds.width() - margins.horizontalTotal();
		int maxBlockHeight = bounds.height() - margins.verticalTotal();
		int blockHeight = measure(maxBlockWidth, maxBlockHeight);
		if (blockHeight == -1) {
			return;
		}

		// Set the coordinate of the block's content area with its resulting height, following the
		// alignment along that axis. If FILL was selected, change the coordinate of the layout's
		// bounds to prevent further insertions.
		Rect contentBounds = new Rect(bounds.left + margins.left, bounds.top + margins.top,
				bounds.right - margins.right, bounds.bottom - margins.bottom);
		switch (alignment) {
			case FIRST:
				contentBounds.bottom = contentBounds.top + blockHeight;
				bounds.top += blockHeight + margins.verticalTotal();
				break;
			case LAST:
				contentBounds.top = contentBounds.bottom - blockHeight;
				bounds.bottom -= blockHeight + margins.verticalTotal();
				break;
			case FILL:
				bounds.top = bounds.bottom;
				break;
			default:
				Assertions.fail();
		}

		// Now that the coordinates of the block's content is known, set the position and size
		// of all views inside the block.
		arrange(contentBounds);
	}

	/**
	 * Used internally to align elements of the block relative to their maximums.
	 *
	 * @param blockBounds Coordinate of the block's content area.
	 */
	protected abstract void arrange(Rect blockBounds);

	/**
	 * Used internally to find the best dimensions for the block.
	 *
	 * @param maxBlockWidth  Maximum width of the block's content area
	 * @param maxBlockHeight Maximum height of the block's content area
	 * @return Height of the block's content area, or -1 if the block takes no space
	 */
	protected abstract int measure(int maxBlockWidth, int maxBlockHeight);
}
