package com.brasaren.android.jamaican;

import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Layout that maps a normalized 1200 by 1920 area onto its
 *  actual size and hosts {@link ScaledView} children over an
 *  optional background image. */
public class ScaledLayout extends ViewGroup implements Listener {
    private WidgetView selectedView;
    public final ScaledBounds scaleInfo = new ScaledBounds();
    private final ImageView backgroundView;

    /** Initializes a new {@code ScaledLayout} with the parent
     *  activity. */
    public ScaledLayout(DialogActivity parent) {
        // The background view is added before any ScaledView child, so it is drawn beneath them.
        super(parent);
        Assertions.checkNotNull(parent);
        BoardPainter boardInfo = parent.getCurrentBoard();

        // Initialize the drawable implementation of the background.
        BitmapImage backgroundImage = (BitmapImage)boardInfo.getSprite(BoardSprite.BACKGROUND);
        if (backgroundImage == null) this.backgroundView = null;
        else { SlicedDrawable background = new SlicedDrawable(backgroundImage, Density.TILE);
        // The background is marked opaque, so nothing behind the layout shows through it.
        background.opacity = PixelFormat.OPAQUE;
        this.backgroundView = new ImageView(parent);
        backgroundView.setImageDrawable(background); }

        // Add the core visual elements of the background at start.
        if (backgroundView != null) addView(backgroundView);
    }

    @Override public final void onNegative() { }

    @Override public final void onDismiss() { }

    @Override public void onPositive() { // Release resources of child views.
        // Only ScaledView children are released; the background ImageView is skipped.
        for (ScaledView view : (List<ScaledView>)getChildViews()) view.releaseResources();
    }

    @Override public boolean shouldDelayChildPressedState() { return false; }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the parent leaves the size unspecified, this falls back to the normalized 1200 by
        // 1920.
        setMeasuredDimension(getDefaultSize(1200, widthMeasureSpec),
            getDefaultSize(1920, heightMeasureSpec));
    }

    @Override protected void onLayout(boolean isChanged, int left, int top, int
        right, int bottom) { int matchWidth = getWidth(), matchHeight = getHeight();
        ScaledBounds scaleInfo = this.scaleInfo;

        // Initialize the mapping scale settings.
        final float hFactor = matchHeight / 1920.0F,
        vFactor = matchWidth / 1200.0F;
        // The smaller factor becomes the scale so all 1200 normalized columns fit. When the width
        // is the limit, span grows to fill the full height. For example, 600 by 1200 gives scale
        // 0.5, span 2400 and both origins 0. Otherwise span stays 1920 and the content is centered
        // horizontally. For example, 1200 by 1200 gives scale 0.625 and originX = (1200 - 750) / 2
        // = 225.
        if (hFactor >= vFactor) { scaleInfo.scale = vFactor;
            scaleInfo.span = (int)(matchHeight / scaleInfo.scale); } else
        { scaleInfo.scale = hFactor; scaleInfo.span = 1920; }
        scaleInfo.count = 1200; scaleInfo.originX = (matchWidth - scaleInfo.count *
            scaleInfo.scale) / 2.0F; scaleInfo.originY = (matchHeight - scaleInfo.span *
            scaleInfo.scale) / 2.0F;

        // Initialize the background layout bounds.
        if (backgroundView != null) {
            // The tile scale is reapplied on every layout so the background follows the current
            // mapping.
            if (backgroundView.getDrawable() instanceof SlicedDrawable)
                ((SlicedDrawable)backgroundView.getDrawable()).scale =
                this.scaleInfo.scale; backgroundView.layout(0, 0, matchWidth, matchHeight);
        }

        // Update choice items only if the layout changed.
        if (isChanged) for (ScaledView widget : (List<ScaledView>)getChildViews()) {
            if (widget instanceof WidgetView) {
                Widget widgetContent = ((WidgetView)widget).widget;
                if (widgetContent instanceof ChoiceItem)
                    ((ChoiceItem)widgetContent).updateLayout();
            }
        }
    }

    /** Redraws the view that shows the specified widget. If that
     *  view is selected and disabled, the selection is cleared. */
    public final void refreshItem(Widget item) {
        // Only the first child showing this widget is handled. Disabled views lose the selection
        // before they are redrawn.
        Assertions.checkNotNull(item);

        for (ScaledView view : (List<ScaledView>)getChildViews())
        { if (!(view instanceof WidgetView)
            || ((WidgetView)view).widget != item) continue;
            if (view == selectedView && !view.
            isEnabled()) { setSelectedView((WidgetView)null); }
            view.invalidate();
            break; }
    }

    /** Returns the current ratio between actual layout units
     *  and normalized units. */
    public final float getScale() { return scaleInfo.scale; }

    /** Loads the image with the specified identifier. */
    public final BitmapImage loadImage(int imageId) {
        return ((DialogActivity)getContext()).getImage(imageId);
    }

    /** Creates a drawable from the image with the specified
     *  identifier and the specified frame mode. */
    public final SlicedDrawable createDrawable(int piece, FrameMode mode)
        { return new SlicedDrawable(loadImage(piece), mode); }

    /** Changes the currently selected view child. */
    public final void setSelectedView(WidgetView selectedView) {
        // Only views whose widget is a SelectableAction, or null, may be selected. Selecting the
        // current view again does nothing. The old view is cleared and redrawn before the new one
        // is set, so at most one widget is flagged selected.
        Assertions.check(selectedView == null || selectedView.widget
            instanceof SelectableAction);
        if (this.selectedView != selectedView) { // Deselect old view.
            if (this.selectedView != null)
            {   ((SelectableAction)this.selectedView.widget)
                    .selected = false;
                this.selectedView.invalidate();
            } this.selectedView = selectedView;

            // Update the newly selected value after changing it.
            if (this.selectedView != null)
            {   ((SelectableAction)this.selectedView.widget)
                    .selected = true;
                this.selectedView.invalidate();
            }
        }
    }

    /**
     * Returns a fresh list of ScaledView children only, which leaves out the background ImageView.
     */
    private List getChildViews() {
        List scaledViews = new ArrayList();

        // Add all non-background child views to the list.
        for (int isr = 0; isr < getChildCount(); isr ++)
            if (getChildAt(isr) instanceof ScaledView)
                scaledViews.add((ScaledView)getChildAt(isr));
        return scaledViews;
    }
}
