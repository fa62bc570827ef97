/*
 * Holds one view's measured layout size and reports whether it is shown.
 */
package com.brasaren.android.jamaican;

import android.view.View;

public final class ViewState
{
    public final View view;
    int measuredWidth;
    int measuredHeight;
    
    public ViewState(View view) { this.view = view; }
    
    public final boolean isVisible() { return view.getVisibility() == View.VISIBLE; }
}
