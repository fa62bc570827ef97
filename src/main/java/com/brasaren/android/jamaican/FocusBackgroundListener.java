/*
 * Swaps an input field's background between two sliced drawables as its focus changes.
 */
package com.brasaren.android.jamaican;

import android.view.View;

final class FocusBackgroundListener implements View.OnFocusChangeListener
{
    private InputField field;
    private SlicedDrawable focusedBackground, unfocusedBackground;
    
    FocusBackgroundListener(InputField field, SlicedDrawable focusedBackground, SlicedDrawable unfocusedBackground)
    {
        this.field = field;
        this.focusedBackground = focusedBackground;
        this.unfocusedBackground = unfocusedBackground;
    }

    public final void onFocusChange(View view, boolean focused)
    {
        // The same drawable objects are reused, so scale changes made on them by
        // InputField.setPosition stay in effect after each swap.
        field.setBackground(focused ? focusedBackground : unfocusedBackground);
    }
}
