package com.brasaren.android.jamaican;

import android.graphics.Rect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An aligned row of layout views.
 */
public final class ViewRow extends AlignedBlock {
	private final Alignment mainAlignment;
	private final List items;
	private final int expandIndex;
	private final int[] gaps;
	private int contentWidth;
	private int extraSpace;

	/**
	 * Initializes a row for positioning a single view.
	 *
	 * @param margins       The minimum space to reserve around the block
	 * @param alignment     How the row will be aligned along the layout's secondary axis
	 * @param mainAlignment How the row will be aligned along the layout's primary axis
	 * @param row           View to position inside the row
	 */
	public ViewRow(Scores margins, Alignment alignment,
				   Alignment mainAlignment, Layoutable row) {
		this(margins, alignment, mainAlignment, mainAlignment == Alignment.FILL ? 0 : -1,
				Collections.singletonList(row), new int[0]
		);
	}

	/**
	 * Initializes a row for positioning multiple equally spaced views.
	 *
	 * @param margins       The minimum space to reserve around the block
	 * @param alignment     How the row will be aligned along the layout's secondary axis
	 * @param mainAlignment How the row will be aligned along the layout's primary axis
	 * @param expandIndex   If this value is not -1, the view at this index takes up the
	 *                      remaining width of the row.
	 * @param gap           Width of the gap between views.
	 * @param views         Views to position inside the row. There must be at least one.
	 */
	public ViewRow(Scores margins, Alignment alignment, Alignment mainAlignment,
				   int expandIndex, int gap, Layoutable... views) {
		this(margins, alignment, mainAlignment, expandIndex, Arrays.asList(views),
				gapsOf(views.length - 1, gap)
		);
	}

	private static int[] gapsOf(int length, int gap) {
		int[] elements = new int[length];
		Arrays.fill(elements, gap);
		return elements;
	}

	@Override
	public final List getViews() {
		return items;
	}

	private ViewRow(Scores margins, Alignment alignment, Alignment mainAlignment,
					int expandIndex, List items, int[] gaps) {
		super(margins, alignment);

		Assertions.checkNotNull(mainAlignment);
		if (mainAlignment == Alignment.FILL) {
			Assertions.check(expandIndex >= 0 && expandIndex < items.size());
		} else {
			Assertions.check(expandIndex == -1);
		}

		Assertions.checkNotNull(items);
		Assertions.checkNotNull(gaps);
		Assertions.checkIntEquals(items.size(), gaps.length + 1);

		this.mainAlignment = mainAlignment;
		this.items = items;
		this.gaps = gaps;
		this.expandIndex = expandIndex;
	}

	@Override
	protected final int measure(int maxBlockWidth, int maxBlockHeight) {
		// Determine the maximum total view width.
		contentWidth = 0;
		extraSpace = 0;
		int contentHeight = -1;
		for (int index = 0; index < items.size(); index++) {
			if (index != expandIndex) {
				Layoutable layoutable = (Layoutable) items.get(index);
				if (layoutable.isSizeValid()) {
					contentWidth = contentWidth + layoutable.getScaledWidth();
					contentHeight = Math.max(contentHeight, layoutable.getScaledHeight());
				}
			}
		}
		for (int gap : gaps) {
			contentWidth = contentWidth + gap;
		}
		if (expandIndex != -1) {
			Layoutable expandLayoutable = (Layoutable) items.get(expandIndex);
			if (expandLayoutable.isSizeValid()) {
				expandLayoutable.setScaledWidth(maxBlockWidth - contentWidth);
				if (alignment == Alignment.FILL) {
					expandLayoutable.setScaledHeight(maxBlockHeight);
				}
				contentHeight = Math.max(contentHeight, expandLayoutable.getScaledHeight());
				contentWidth += expandLayoutable.getScaledWidth();
				extraSpace = maxBlockWidth - contentWidth;
			}
		}
		return contentHeight;
	}

	@Override
	protected final void arrange(Rect blockBounds) {
		int leftX;
		switch (mainAlignment) {
			case FIRST:
			case FILL:
				leftX = blockBounds.left;
				break;
			case CENTER:
				leftX = blockBounds.left + (blockBounds.width() - contentWidth) / 2;
				break;
			case LAST:
				leftX = blockBounds.right - contentWidth;
				break;
			default:
				Assertions.fail();
				return;
		}
		for (int index = 0; index < items.size(); index++) {
			Layoutable layoutable = (Layoutable) items.get(index);
			if (layoutable.isSizeValid()) {
				layoutable.setPosition(
						leftX, blockBounds.top + (blockBounds.height() - layoutable.getScaledHeight()) / 2
				);
				leftX += layoutable.getScaledWidth();
				if (index == expandIndex) {
					leftX += extraSpace;
				}
			}
			if (index < gaps.length) {
				leftX += gaps[index];
			}
		}
	}
}
