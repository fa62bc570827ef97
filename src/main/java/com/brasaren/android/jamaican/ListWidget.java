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
        setDivider(null);
        setDrawSelectorOnTop(true);
    }
    
    @Override
    public final int getViewWidth() { return viewState.measuredWidth; }
    @Override
    public final void setViewWidth(int width) { viewState.measuredWidth = width; }
    @Override
    public final int getViewHeight() { return viewState.measuredHeight; }
    @Override
    public final void setViewHeight(int height) { viewState.measuredHeight = height; }
    @Override
    public final boolean isVisibleState() { return viewState.isVisible(); }
    
    @Override
    public final void setPosition(int x, int y)
    {
        host.scaleInfo.layoutChild(this, x, y, getViewWidth(), getViewHeight());
    }
}
