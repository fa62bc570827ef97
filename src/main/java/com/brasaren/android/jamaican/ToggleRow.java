/*
 * Checkbox-style widget made of an icon and a wrapped text label. The icon is picked from four
 * states: checked or not, and pressed (selected) or not. setWidth lays out the label in the space
 * beside the icon, and draw centres the icon and the label vertically in the row. checked is
 * public and read directly by settings code.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ToggleRow extends SelectableAction {

    /**
     * setChecked changes the value without running the action.
     */
    public boolean checked;
    private final BitmapImage uncheckedIcon;
    private final BitmapImage uncheckedPressedIcon;
    private final BitmapImage checkedIcon;
    private final BitmapImage checkedPressedIcon;
    final boolean radioStyle;
    private final ShadowedTextLayout labelText;

    public ToggleRow(ScaledLayout host, Runnable action, String label, BitmapImage uncheckedIcon,
            BitmapImage uncheckedPressedIcon, BitmapImage checkedIcon,
            BitmapImage checkedPressedIcon, boolean radioStyle) {
        super(host, action);
        Assertions.checkNotNull(host);
        Assertions.checkNotNull(label);
        Assertions.checkNotNull(uncheckedIcon);
        Assertions.checkNotNull(uncheckedPressedIcon);
        Assertions.checkNotNull(checkedIcon);
        Assertions.checkNotNull(checkedPressedIcon);
        this.uncheckedIcon = uncheckedIcon;
        this.uncheckedPressedIcon = uncheckedPressedIcon;
        this.checkedIcon = checkedIcon;
        this.checkedPressedIcon = checkedPressedIcon;
        this.radioStyle = radioStyle;
        // The label uses a fixed size, colour and width parameter, and it is laid out again by
        // setWidth.
        labelText = new ShadowedTextLayout(label, 80F, 0xfffbe6b8, 1000, Paint.Align.LEFT);
    }

    @Override
    public final void setWidth(int i) {
        // The label wraps within the width left after the icon area. The row is as wide as icon
        // plus text, at most i, and as tall as the taller of text and icon.
        labelText.buildLayouts(i - getIconWidth());
        super.setWidth(Math.min(getIconWidth() + labelText.getTextWidth(), i));
        super.height = Assertions.max(labelText.getTextHeight(), uncheckedIcon.getHeight());
    }

    @Override
    protected final void draw(Canvas canvas) {
        // Pressed variants are used while selected, combined with the checked state.
        int i = super.height;
        BitmapImage bitmapimage;
        if (checked) {
            if (selected) {
                bitmapimage = checkedPressedIcon;
            } else {
                bitmapimage = checkedIcon;
            }
        } else if (selected) {
            bitmapimage = uncheckedPressedIcon;
        } else {
            bitmapimage = uncheckedIcon;
        }
        // The icon is centred vertically. For example, a row height of 60 and an icon height of 48
        // give y = 6. The paint depends on enabled.
        bitmapimage.draw(canvas, 0.0F, (i - bitmapimage.getHeight()) / 2.0F, MoveFormatter.getPaint(enabled));
        int j = getIconWidth();
        int k = (i - labelText.getTextHeight()) / 2;
        // The translation is undone afterwards, so later drawing on the shared canvas is not
        // shifted.
        canvas.translate(j, k);
        labelText.draw(canvas, enabled);
        canvas.translate(-j, -k);
    }

    public final void setChecked(boolean flag) {
        // Redraws only on an actual change.
        if (checked != flag) {
            checked = flag;
            host.refreshItem(this);
        }
    }

    private int getIconWidth() {
        // The icon area is a third wider than the icon to leave a gap before the text. For
        // example, a 48 px icon gives 64.
        return uncheckedIcon.getWidth() * 4 / 3;
    }
}
