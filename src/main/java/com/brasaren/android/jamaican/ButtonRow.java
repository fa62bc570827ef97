/*
 * Lays out a block with a primary widget pinned 16 above the block's bottom and an optional
 * secondary view pinned 44 in from the top-right corner. measure sets the primary's width and
 * always reports a height of 280. arrange then places both views using that width, so measure must
 * run before arrange.
 */
package com.brasaren.android.jamaican;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Special alignment for a main view aligned at the bottom, and an optional view fixed at the
 * top-right corner.
 */
public final class ButtonRow extends AlignedBlock {
	private final WidgetView primary;
	private final Layoutable secondary;

	/**
	 * @param primary   Left view
	 * @param secondary Right view
	 */
	public ButtonRow(WidgetView primary, Layoutable secondary) {
		super(Scores.ZERO, Alignment.FIRST);
		// The secondary view must fit within the fixed 280 height that measure returns.
		Assertions.check(secondary == null || secondary.getScaledHeight() <= 280);
		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public final List getViews() {
		List views = new ArrayList();
		if (primary != null) {
			views.add(primary);
		}
		if (secondary != null) {
			views.add(secondary);
		}
		return views;
	}

	@Override
	protected final int measure(int maxBlockWidth, int maxBlockHeight) {
		if (primary != null) {
			if (secondary == null) {
				// With no secondary view, there is a 108 margin on each side, so a width of 1000
				// gives 784, centred in arrange.
				primary.setScaledWidth(maxBlockWidth - 108 * 2);
			} else {
				// This subtracts the 108 left margin, a 40 gap, the secondary's width and its 44
				// right inset; for example, 1000 with a 100-wide secondary gives 708.
				primary.setScaledWidth(maxBlockWidth - 108 - 40 - secondary.getScaledWidth() - 44);
			}
		}
		return 280;
	}

	@Override
	protected final void arrange(Rect blockBounds) {
		if (primary != null) {
			int bottom = blockBounds.bottom - 16 - primary.getScaledHeight();
			if (secondary == null) {
				primary.setPosition(
						blockBounds.left + (blockBounds.width() - primary.getScaledWidth()) / 2, bottom
				);
			} else {
				// Left-aligned at the same 108 margin that measure reserved.
				primary.setPosition(blockBounds.left + 108, bottom);
			}
		}

		if (secondary != null) {
			secondary.setPosition(blockBounds.right - 44 - secondary.getScaledWidth(),
					blockBounds.top + 44
			);
		}
	}
}
