/*
 * Base for drawable items placed in a ScaledLayout without being Views; WidgetView reads and
 * writes their size and enabled state. Subclasses draw themselves and may react to release and
 * position changes.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;

public abstract class Widget
{
    protected final ScaledLayout host;
    boolean enabled;
    int width;
    public int height;
    
    protected Widget(ScaledLayout host)
    {
        enabled = true;
        Assertions.checkNotNull(host);
        this.host = host;
    }
    
    public void setWidth(int width) { this.width = width; }
    
    protected void onRelease() {}
    protected void onPositionChanged(int y) {}
    protected abstract void draw(Canvas canvas);

    /**
     * The host is refreshed only when the state actually changes.
     */
    public final void setEnabled(boolean enabled)
    {
        if (this.enabled != enabled)
        {
            this.enabled = enabled;
            host.refreshItem(this);
        }
    }
}
