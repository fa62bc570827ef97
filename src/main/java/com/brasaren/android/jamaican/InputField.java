/*
 * A one-line text field that takes part in the scaled layout through Layoutable. Sizes live in a
 * ViewState: width is set by the layout, while height is fixed at LayoutConstants.headerHeight.
 * setPosition applies the host's current scale to padding, both backgrounds and text size, then
 * places the view. A FocusBackgroundListener swaps the backgrounds, and when an execute action is
 * given an EditorActionListener runs it on the keyboard's done action.
 */
package com.brasaren.android.jamaican;

import android.text.InputFilter;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public final class InputField extends EditText implements Layoutable
{
    private final ScaledLayout host;
    private final SlicedDrawable unfocusedBackground, focusedBackground;
    private final ViewState viewState;
    
    public InputField(ScaledLayout host, SlicedDrawable unfocusedBackground, SlicedDrawable focusedBackground, Runnable execute)
    {
        // The host's context must be a DialogActivity, or this cast throws.
        super((DialogActivity)host.getContext());
        Assertions.checkNotNull(unfocusedBackground);
        Assertions.checkNotNull(focusedBackground);
        this.host = host;
        this.unfocusedBackground = unfocusedBackground;
        this.focusedBackground = focusedBackground;
        setSingleLine();
        setTextColor(-268616);
        setBackground(unfocusedBackground);
        // Input is capped at 256 characters.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(256) });
        viewState = new ViewState(this);
        setOnFocusChangeListener(new FocusBackgroundListener(this, focusedBackground, unfocusedBackground));
        // Without an action the keyboard offers next and moves on; with one it offers done and
        // runs the action.
        if (execute == null) setImeOptions(EditorInfo.IME_ACTION_NEXT);
        else
        {
            setImeOptions(EditorInfo.IME_ACTION_DONE);
            setOnEditorActionListener(new EditorActionListener(this, execute));
        }
        viewState.measuredHeight = LayoutConstants.headerHeight;
    }
    
    @Override
    public final int getScaledWidth() { return viewState.measuredWidth; }
    @Override
    public final void setScaledWidth(int width) { viewState.measuredWidth = width; }
    @Override
    public final int getScaledHeight() { return viewState.measuredHeight; }
    /**
     * Height stays at headerHeight; any attempt to set it goes to Assertions.fail instead of being
     * stored.
     */
    @Override
    public final void setScaledHeight(int height) { Assertions.fail(); }
    
    @Override
    public final void setPosition(int x, int y)
    {
        float scale = host.scaleInfo.scale;
        setPadding(
                (int)(LayoutConstants.frameInsets.left*scale),
                (int)(LayoutConstants.frameInsets.top*scale),
                (int)(LayoutConstants.frameInsets.right*scale),
                (int)(LayoutConstants.frameInsets.bottom*scale));
        // Both backgrounds get the scale, not just the one shown, so focus swaps keep a consistent
        // size.
        unfocusedBackground.scale = scale;
        focusedBackground.scale = scale;
        // Text is sized in raw pixels from a base of 80; at scale 0.5 it is 40 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 80*scale);
        host.scaleInfo.layoutView(this, x, y, getScaledWidth(), getScaledHeight());
    }

    /**
     * Reports a valid size only while the view is VISIBLE, so hidden fields are reported as not
     * valid.
     */
    @Override
    public final boolean isSizeValid() { return viewState.isVisible(); }
}
