/*
 * Wraps an Android Canvas with integer-coordinate drawing helpers for solid rectangles, whole
 * bitmaps with optional alpha, and bitmap sub-regions.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CanvasPainter {
    final Canvas canvas;

    public void fillRect(int x, int y, int w, int h, int rgb) {
        Paint paint = new Paint();
        paint.setColor(rgb);
        canvas.drawRect(new Rect(x, y, x + w, y + h), paint);
    }

    public void drawImage(BitmapImage image, int x, int y) {
        image.draw(canvas, x, y);
    }

    public void drawImageAlpha(BitmapImage image, int x, int y, int alpha) {
        // An alpha of 255 uses the plain draw path with no extra Paint; any other value draws
        // through a fresh Paint carrying that alpha.
        if (alpha == 255) {
            drawImage(image, x, y);
        } else {
            Paint paint = MoveFormatter.createPaint();
            paint.setAlpha(alpha);
            image.draw(canvas, x, y, paint);
        }
    }

    public void drawImageRegion(BitmapImage image, int x, int y, int width, int height, int sx, int sy) {
        // Source and destination share width and height, so the region is copied unscaled from
        // (sx, sy) to (x, y).
        canvas.drawBitmap(image.getBitmap(), new Rect(sx, sy, sx + width, sy + height),
            new Rect(x, y, x + width, y + height), MoveFormatter.getDefaultPaint());
    }

    public CanvasPainter(Canvas canvas) {
        this.canvas = canvas;
    }
}
