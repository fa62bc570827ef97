package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ToggleRow extends SelectableAction {

    public boolean checked;
    private final BitmapImage uncheckedIcon;
    private final BitmapImage disabledIcon;
    private final BitmapImage checkedIcon;
    private final BitmapImage checkedDisabledIcon;
    final boolean enabled2;
    private final ShadowedTextLayout labelText;

    public ToggleRow(ScaledLayout v, Runnable runnable, String s, BitmapImage bitmapimage,
            BitmapImage bitmapimage1, BitmapImage bitmapimage2,
            BitmapImage bitmapimage3, boolean flag) {
        super(v, runnable);
        Assertions.checkNotNull(v);
        Assertions.checkNotNull(s);
        Assertions.checkNotNull(bitmapimage);
        Assertions.checkNotNull(bitmapimage1);
        Assertions.checkNotNull(bitmapimage2);
        Assertions.checkNotNull(bitmapimage3);
        uncheckedIcon = bitmapimage;
        disabledIcon = bitmapimage1;
        checkedIcon = bitmapimage2;
        checkedDisabledIcon = bitmapimage3;
        enabled2 = flag;
        labelText = new ShadowedTextLayout(s, 80F, 0xfffbe6b8, 1000, Paint.Align.LEFT);
    }

    @Override
    public final void setWidth(int i) {
        labelText.buildLayouts(i - getIconWidth());
        super.setWidth(Math.min(getIconWidth() + labelText.getTextWidth(), i));
        super.height = Assertions.max(labelText.getTextHeight(), uncheckedIcon.getHeight());
    }

    @Override
    protected final void draw(Canvas canvas) {
        int i = super.height;
        BitmapImage bitmapimage;
        if (checked) {
            if (selected) {
                bitmapimage = checkedDisabledIcon;
            } else {
                bitmapimage = checkedIcon;
            }
        } else if (selected) {
            bitmapimage = disabledIcon;
        } else {
            bitmapimage = uncheckedIcon;
        }
        bitmapimage.draw(canvas, 0.0F, (i - bitmapimage.getHeight()) / 2.0F, MoveFormatter.getPaint(enabled));
        int j = getIconWidth();
        int k = (i - labelText.getTextHeight()) / 2;
        canvas.translate(j, k);
        labelText.draw(canvas, enabled);
        canvas.translate(-j, -k);
    }

    public final void setChecked(boolean flag) {
        if (checked != flag) {
            checked = flag;
            host.refreshItem(this);
        }
    }

    private int getIconWidth() {
        return uncheckedIcon.getWidth() * 4 / 3;
    }
}
