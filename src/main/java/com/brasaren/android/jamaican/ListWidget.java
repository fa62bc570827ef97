/*
 * A divider-free list view placed by the scaled layout; its sizes live in a ViewState set through
 * Layoutable, and setPosition hands them with the position to the host's scaleInfo.layoutView.
 * Unlike InputField, both width and height may be set.
 */
package com.brasaren.android.jamaican;

import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListWidget extends ListView implements Layoutable
{
    private final ScaledLayout host;
    private final ViewState viewState;
    
    public ListWidget(ScaledLayout host, ListAdapter adapter)
    {
        super((DialogActivity)host.getContext());
        this.host = host;
        viewState = new ViewState(this);
        setAdapter(adapter);
        // Removes the row separators, so rows sit flush.
        setDivider(null);
        setDrawSelectorOnTop(true);
    }
    
    @Override
    public final int getScaledWidth() { return viewState.measuredWidth; }
    @Override
    public final void setScaledWidth(int width) { viewState.measuredWidth = width; }
    @Override
    public final int getScaledHeight() { return viewState.measuredHeight; }
    @Override
    public final void setScaledHeight(int height) { viewState.measuredHeight = height; }
    /**
     * Size is reported as valid only while the list is VISIBLE.
     */
    @Override
    public final boolean isSizeValid() { return viewState.isVisible(); }
    
    @Override
    public final void setPosition(int x, int y)
    {
        host.scaleInfo.layoutView(this, x, y, getScaledWidth(), getScaledHeight());
    }
}
