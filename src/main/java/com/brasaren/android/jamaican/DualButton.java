/*
 * A push button that draws its pressed background while selected and its normal one otherwise,
 * dimmed when disabled, with the icon and the label each centred. The image constructor sizes the
 * button from the normal image and stretches both images to fill it.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/** Push button: a normal and a pressed background with an
 *  optional icon and an optional label centred on it. */
public final class DualButton extends SelectableAction {
    private final Drawable normal, pressed;
    private BitmapImage icon;
    private final String label;

    public DualButton(ScaledLayout host, Runnable action, BitmapImage normal,
        BitmapImage pressed, BitmapImage icon, String label) {
        // The width and height come from the normal image; the pressed image is stretched to the
        // same bounds.
        this(host, action, normal.getWidth(), normal.getHeight(),
            new SlicedDrawable(normal, Density.STRETCH),
            new SlicedDrawable(pressed, Density.STRETCH), icon, label);
    }

    public DualButton(ScaledLayout host, Runnable action, int width, int height,
        Drawable normal, Drawable pressed, BitmapImage icon, String label) {
        super(host, action);
        Assertions.checkNotNull(normal);
        Assertions.checkNotNull(pressed);
        this.normal = normal; this.pressed = pressed;
        this.icon = icon; this.label = label;
        setWidth(width); this.height = height;
    }

    /** Replaces the icon of the button. */
    public final void setIcon(BitmapImage icon) {
        this.icon = icon;
        host.refreshItem(this);
    }

    @Override protected final void draw(Canvas canvas) {
        Drawable background = selected ? pressed : normal;
        // A disabled button is drawn at about half opacity (127 of 255).
        background.setAlpha(enabled ? 255 : 127);
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
        // Half the free space on each side centres the icon; a 40-wide icon in a 100-wide button
        // starts at 30.
        if (icon != null) icon.draw(canvas, (width - icon.getWidth()) / 2.0F,
            (height - icon.getHeight()) / 2.0F, MoveFormatter.getPaint(enabled));
        if (label != null) {
            TextPaint paint = MoveFormatter.createTextPaint(80, enabled);
            paint.setTextAlign(Paint.Align.CENTER);
            MoveFormatter.drawText(label, 0, 0, width, height, 0, paint, canvas);
        }
    }
}
