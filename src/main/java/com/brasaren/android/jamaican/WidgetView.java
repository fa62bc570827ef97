/*
 * Wraps a Widget as a ScaledView and passes drawing, release, position, size and enabled state
 * through to it. For an enabled SelectableAction it also turns touches into selection and runs the
 * action when the finger lifts.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.view.MotionEvent;

public final class WidgetView extends ScaledView
{
    public final Widget widget;
    
    public WidgetView(Widget widget)
    {
        super(widget.host);
        Assertions.checkNotNull(widget);
        this.widget = widget;
    }
    
    protected final void drawContent(Canvas canvas) { widget.draw(canvas); }
    protected final void releaseResources() { widget.onRelease(); }
    
    @Override
    public final void setPosition(int x, int y)
    {
        super.setPosition(x, y);
        // Only the vertical position is passed on to the widget.
        widget.onPositionChanged(y);
    }
    
    @Override
    public final int getScaledWidth() { return widget.width; }
    @Override
    public final void setScaledWidth(int width) { widget.setWidth(width); }

    @Override
    public final int getScaledHeight() { return widget.height; }
    @Override
    public final void setScaledHeight(int height) { widget.height = height; }
    
    @Override
    public final boolean isEnabled() { return widget.enabled; }
    @Override
    public final void setEnabled(boolean enabled) { widget.setEnabled(enabled); }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // Press selects this view; moving outside it clears the selection; lifting while still
        // selected flips a non-radio ToggleRow, clears the selection and runs the action. True is
        // returned in every case, so the view goes on receiving events from the same gesture.
        if (widget instanceof SelectableAction && isEnabled())
        {
            SelectableAction action = (SelectableAction)widget;
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                parent.setSelectedView(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (action.selected)
                {
                    float x = event.getX(), y = event.getY();
                    // Touch coordinates are relative to this view, so leaving the range 0..width
                    // or 0..height means the finger has left it.
                    if (x < 0 || x > getWidth() || y < 0 || y > getHeight())
                        parent.setSelectedView((WidgetView)null);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (action.selected)
                {
                    if (action instanceof ToggleRow)
                    {
                        ToggleRow toggle = (ToggleRow)action;
                        if (!toggle.radioStyle) toggle.setChecked(!toggle.checked);
                    }
                    // The selection is cleared before the action runs, so the action finds nothing
                    // selected.
                    parent.setSelectedView((WidgetView)null);
                    Runnable invoker = action.action;
                    if (invoker != null) invoker.run();
                }
                break;
            default:
                break;
            }
        }
        return true;
    }
}
