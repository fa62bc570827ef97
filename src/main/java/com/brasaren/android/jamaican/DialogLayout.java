package com.brasaren.android.jamaican;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListAdapter;

import java.util.List;
import java.util.Map;

/**
 * A dialog layout that stacks rows of views from its top and bottom edges.
 */
public class DialogLayout extends ScaledLayout {
	/**
	 * These keys are the only SpacingType values insetsForType can look up.
	 */
	private static final Map spacings = Assertions.mapOf(SpacingType.class, Integer.class,
			new Object[]{SpacingType.TOP, DefaultInsets.defaultInsets.top, SpacingType.RELATED, 20,
			SpacingType.UNRELATED, 40, SpacingType.DOUBLE_SPACE, 80, SpacingType.BUTTONS, 120}
	);
	private final ItemBox rows = new ItemBox();
	private final ActivityInitializer listener;
	private final WidgetView frameView;
	private final WidgetView bodyView;
	private final WidgetView leftSide;
	private final WidgetView rightSide;
	/**
	 * Alignment of the rows appended next; becomes LAST once a list fills the layout.
	 */
	private Alignment alignment = Alignment.FIRST;
	/**
	 * Margin given to every row by {@link #insetsForSize(int)}.
	 */
	public int spacing;

	public DialogLayout(DialogActivity context, ActivityInitializer listener) {
		super(context);
		Assertions.checkNotNull(context);
		this.listener = listener;

		SlicedDrawable frame = new SlicedDrawable(
				((DialogActivity) getContext()).getDialogFrame(), FrameMode.ALL
		);
		DrawableWidget frameWidget = new DrawableWidget(this, frame);
		// Scale the image so that its width maps to 1200 units.
		frame.scale = 1200.0F / ((DialogActivity) getContext()).getDialogFrame().getWidth();
		this.frameView = new WidgetView(frameWidget);
		addView(this.frameView);

		BitmapImage backgroundImage = ((DialogActivity) getContext()).viewState.background;
		DrawableWidget bodyWidget = new DrawableWidget(this,
				new SlicedDrawable(backgroundImage, Density.BACKGROUND));
		// Scales the background to 1200 units wide while keeping its aspect ratio; for example, a
		// 600x900 image becomes 1200x1800.
		float scale = 1200.0F / backgroundImage.getWidth();
		bodyWidget.setWidth(Math.round(backgroundImage.getWidth() * scale));
		bodyWidget.height = Math.round(backgroundImage.getHeight() * scale);
		this.bodyView = new WidgetView(bodyWidget);
		addView(bodyView);

		// Both side views share one loaded image.
		BitmapImage sideImage = loadImage(1223);
		this.leftSide = new WidgetView(new DrawableWidget(this, sideImage));
		this.rightSide = new WidgetView(new DrawableWidget(this, sideImage));
		addView(this.leftSide);
		addView(this.rightSide);
	}

	public final boolean handleBack() {
		// Returns false when no listener is set, meaning nothing handled the back action.
		if (listener == null) {
			return false;
		}
		listener.apply((DialogActivity) getContext());
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		ScaledBounds scaleInfo = this.scaleInfo;
		int scaledBodyWidth = scaleInfo.count;
		int scaledSideHeight = scaleInfo.span;

		bodyView.setPosition(0, 0);
		frameView.setScaledWidth(scaleInfo.count);
		frameView.setScaledHeight(scaleInfo.span);
		frameView.setPosition(0, 0);
		leftSide.setScaledHeight(scaledSideHeight);
		// The side views sit outside the body: the left one is shifted by its own width and the
		// right one starts at the body width.
		leftSide.setPosition(-leftSide.getScaledWidth(), 0);
		rightSide.setScaledHeight(scaledSideHeight);
		rightSide.setPosition(scaledBodyWidth, 0);

		ItemBox rows = this.rows;
		// The same Rect is passed to every row in both passes, so whatever a row does to it
		// carries over to the next row.
		Rect bounds = new Rect(0, 0, scaleInfo.count, scaleInfo.span);
		int firstLast = -1;
		// Leading FIRST rows are laid out top-down in order. The first row with another alignment
		// ends this pass.
		for (int index = 0; index < rows.items.size(); index++) {
			AlignedBlock row = (AlignedBlock) rows.items.get(index);
			if (row.alignment != Alignment.FIRST) {
				firstLast = index;
				break;
			}
			row.layout(scaleInfo, bounds);
		}
		if (firstLast >= 0) {
			// The rest are laid out from the last row backwards, so the first non-FIRST row (the
			// adapter list's FILL row) is handled last.
			for (int index = rows.items.size() - 1; index >= firstLast; index--) {
				AlignedBlock row = (AlignedBlock) rows.items.get(index);
				row.layout(scaleInfo, bounds);
			}
		}
	}

	@Override
	public void onPositive() {
		super.onPositive();
		rows.items.clear();
	}

	/**
	 * Appends the title and its shortcut.
	 *
	 * @param text Title; optional
	 */
	public final void addTitle(String text) {
		WidgetView panelToggle = null;
		// The toggle exists only when a listener is set. The title is left-aligned beside it and
		// centered without it.
		if (listener != null) {
			panelToggle = new WidgetView(new DualButton(this, new ListenerRunnable(this), loadImage(1412),
					loadImage(1413), null, null));
		}
		WidgetView titleWidget = null;
		if (text != null) {
			titleWidget = new WidgetView(new TextWidget(this, text,
					listener == null ? Paint.Align.CENTER : Paint.Align.LEFT, 96, -608201));
		}
		// This row is added even when both views are null.
		addRow(new ButtonRow(titleWidget, panelToggle));
		if (text != null) {
			WidgetView dashView = new WidgetView(new DrawableWidget(this, loadImage(1220)));
			addRow(new ViewRow(Scores.ZERO, alignment, Alignment.FILL, dashView));
		}
	}

	/**
	 * Appends a centered button aligned at the previous row's top.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param listener Click listener
	 * @param label Label
	 */
	public final WidgetView addButton(SpacingType spacing, Runnable listener, BitmapImage icon,
									  String label) {
		return addButtonAt(insetsForType(spacing), listener, icon, label);
	}

	/**
	 * Appends a centered button aligned at the previous row's top.
	 *
	 * @param margins Amount to inset the button around its edges
	 * @param listener Click listener
	 * @param label Label
	 */
	public WidgetView addButtonAt(Scores margins, Runnable listener, BitmapImage icon,
								  String label) {
		SlicedDrawable primary = new SlicedDrawable(loadImage(1400), FrameMode.ALL, 40);
		SlicedDrawable background = new SlicedDrawable(loadImage(1401), FrameMode.ALL, 40);
		WidgetView buttonContainer = new WidgetView(
				new DualButton(this, listener, 800, 174, primary, background, icon, label)
		);
		addRow(new ViewRow(margins, alignment, Alignment.CENTER, buttonContainer));
		return buttonContainer;
	}

	/**
	 * Appends a primary label-centered button view filling the row.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param listener Click listener
	 * @param label Label
	 */
	public final WidgetView addPrimaryButton(SpacingType spacing, Runnable listener, String label) {
		BitmapImage uncheckedImage = loadImage(1416);
		BitmapImage uncheckedPressedImage = loadImage(1417);
		BitmapImage checkedImage = loadImage(1414);
		BitmapImage checkedPressedImage = loadImage(1415);
		WidgetView button = new WidgetView(
				new ToggleRow(this, listener, label, uncheckedImage, uncheckedPressedImage, checkedImage, checkedPressedImage, true)
		);
		addRow(new ViewRow(insetsForType(spacing), alignment, Alignment.FILL, button));
		return button;
	}

	/**
	 * Appends a regular label-centered button view filling the row.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param listener Click listener
	 * @param label Label
	 */
	public final WidgetView addFillButton(SpacingType spacing, Runnable listener, String label) {
		WidgetView button = createButton(listener, label);
		addRow(new ViewRow(insetsForType(spacing), alignment, Alignment.FILL, button));
		return button;
	}

	/**
	 * Creates a regular label-centered button view.
	 *
	 * @param listener Click listener
	 * @param label Label
	 * @return The button view
	 */
	public final WidgetView createButton(Runnable listener, String label) {
		BitmapImage uncheckedImage = loadImage(1404);
		BitmapImage uncheckedPressedImage = loadImage(1405);
		BitmapImage checkedImage = loadImage(1402);
		BitmapImage checkedPressedImage = loadImage(1403);
		return new WidgetView(
				new ToggleRow(this, listener, label, uncheckedImage, uncheckedPressedImage, checkedImage, checkedPressedImage, false)
		);
	}

	/**
	 * Creates an image button view.
	 *
	 * @param listener Click listener
	 * @param image Image
	 * @return The button view
	 */
	public final WidgetView createActionButton(Runnable listener, BitmapImage image) {
		SlicedDrawable onImage = new SlicedDrawable(loadImage(1418), FrameMode.ALL, 52);
		SlicedDrawable pressedImage = new SlicedDrawable(loadImage(1419), FrameMode.ALL, 52);
		return new WidgetView(
				new DualButton(this, listener, MarginConstants.listOffset, MarginConstants.listOffset, onImage, pressedImage, image, null)
		);
	}

	/**
	 * Creates a one-line status text view, empty until set.
	 *
	 * @return The view
	 */
	public final WidgetView createStatusLabel() {
		return new WidgetView(new TextLabel(this, null, 64));
	}

	/**
	 * Appends a wrapped label aligned at the previous row's top.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param label Label
	 */
	public final WidgetView addLabel(SpacingType spacing, String label) {
		WidgetView labelView = new WidgetView(new TextWidget(this, label, Paint.Align.LEFT, 64));
		addRow(new ViewRow(insetsForType(spacing), alignment, Alignment.FILL, labelView));
		return labelView;
	}

	/**
	 * Appends a wrapped label with a different text size, aligned at the previous row's top.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param label   Label
	 * @return Label view
	 */
	public final WidgetView addSmallLabel(SpacingType spacing, String label) {
		WidgetView labelView = new WidgetView(new TextWidget(this, label, Paint.Align.LEFT, 80));
		addRow(new ViewRow(insetsForType(spacing), alignment,
				Alignment.FILL, labelView));
		return labelView;
	}

	/**
	 * Appends a label centered horizontally at the previous row's top.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param label Label
	 */
	public final WidgetView addCenteredLabel(SpacingType spacing, String label) {
		WidgetView labelView = new WidgetView(new TextWidget(this, label, Paint.Align.CENTER));
		addRow(new ViewRow(insetsForType(spacing), alignment, Alignment.CENTER, labelView));
		return labelView;
	}

	/**
	 * Appends a text input field aligned at the previous row's top.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param listener Run when the input is confirmed; optional
	 */
	public final InputField addTextField(SpacingType spacing, Runnable listener) {
		InputField field = new InputField(this, createDrawable(1410, FrameMode.ALL),
				createDrawable(1411, FrameMode.ALL), listener);
		addRow(new ViewRow(insetsForType(spacing), alignment, Alignment.FILL, field));
		return field;
	}

	/**
	 * Appends a list view aligned at the previous row's top.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param texts Row values
	 */
	public final WidgetView addList(SpacingType spacing, List texts) {
		WidgetView listView = new WidgetView(new ChoiceItem(this, texts));
		addRow(new ViewRow(insetsForType(spacing), alignment, Alignment.FILL, listView));
		return listView;
	}

	/**
	 * Appends an adapter list filling the remaining space, aligned at the previous row's top.
	 * Rows appended afterwards are aligned at the bottom.
	 *
	 * @param margins  Amount to inset around the bounds given by the parent
	 * @param adapter Data and views
	 * @return Associated list view
	 */
	public final ListWidget addAdapterList(SpacingType margins, ListAdapter adapter) {
		// Only valid while rows still align FIRST, which means at most once and before addButtons.
		Assertions.checkSame(alignment, Alignment.FIRST);
		ListWidget listView = new ListWidget(this, adapter);
		Alignment fill = Alignment.FILL;
		// The row is aligned FILL, which onLayout treats as the start of the bottom-up pass.
		addRow(new ViewRow(insetsForType(margins), fill, fill, listView));
		alignment = Alignment.LAST;
		return listView;
	}

	/**
	 * Appends a row of positioned views.
	 *
	 * @param row Container
	 */
	private void addRow(AlignedBlock row) {
		// The views are attached before the alignment check.
		List rowViews = row.getViews();
		for (Object rowView : rowViews) {
			addView((View) rowView);
		}
		ItemBox rows = this.rows;
		if (!rows.items.isEmpty()) {
			AlignedBlock last = (AlignedBlock) rows.items.get(rows.items.size() - 1);
			Alignment lastAlignment = last.alignment;
			// Rule: only a LAST row may follow a row that is not FIRST, so nothing but LAST rows
			// can come after the adapter list or after buttons.
			if (row.alignment != Alignment.LAST) {
				Assertions.checkSame(lastAlignment, Alignment.FIRST);
			}
		}
		rows.items.add(row);
	}

	/**
	 * Appends a pair of buttons in one row.
	 *
	 * @param spacing Vertical distance from the previous row
	 * @param primary   First
	 * @param secondary Second
	 */
	public final void addButtonPair(SpacingType spacing, WidgetView primary, WidgetView secondary) {
		addRow(new ViewRow(insetsForType(spacing),
				alignment, Alignment.FILL, 0, 50, primary, secondary));
	}

	/**
	 * Appends a row of dialog buttons at the bottom of the layout.
	 *
	 * @param mainView  View placed first that takes the remaining width; optional if
	 *                     <tt>separate</tt> is not empty
	 * @param separate Separated buttons; each is resized to 160
	 */
	public final void addButtons(WidgetView mainView, List separate) {
		// At least one button must be present.
		Assertions.check(mainView != null || !separate.isEmpty());
		for (Object item : separate) {
			WidgetView buttonItem = (WidgetView) item;
			// Every item must be a WidgetView whose widget is a DualButton.
			DualButton widgetView = (DualButton) buttonItem.widget;
			widgetView.setWidth(160);
			widgetView.height = 160;
		}
		if (mainView == null) {
			// These rows always use LAST, whatever the current alignment is, so addRow's check
			// never rejects them.
			ViewRow row = new ViewRow(PaddingConstants.contentInsets, Alignment.LAST,
					Alignment.LAST, -1, 40, (Layoutable[]) separate.toArray(new Layoutable[0])
			);
			addRow(row);
		} else {
			Layoutable[] buttonViews = new Layoutable[separate.size() + 1];
			buttonViews[0] = mainView;
			System.arraycopy(separate.toArray(new Layoutable[0]), 0, buttonViews, 1, separate.size());
			Alignment lastAlignment = Alignment.LAST;
			ViewRow row = new ViewRow(PaddingConstants.contentInsets, lastAlignment, Alignment.FILL, 0, 40, buttonViews);
			addRow(row);
		}
	}

	/**
	 * spacing is read when this is called, so changing it affects only rows appended afterwards.
	 */
	public Scores insetsForSize(int height) {
		return new Scores(
					height, 80, this.spacing, 80
			);
	}

	private Scores insetsForType(SpacingType key) {
		int height = ((Integer) spacings.get(key)).intValue();
		return insetsForSize(height);
	}
}
