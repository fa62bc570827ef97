/*
 * Paints a bitmap image into the drawable's bounds in one of two ways: as a nine-slice frame when
 * fillMode is 0, or as a whole image in FIT, STRETCH, TILE or ORIGIN mode. The constructors check
 * up front that the fields suit the chosen way, and draw then dispatches on them. Before drawing,
 * draw divides the bounds by scale and scales the canvas by the same factor, so the image is
 * painted at that magnification. Alpha set through setAlpha is applied to the drawing on the next
 * draw.
 */
package com.brasaren.android.jamaican;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class SlicedDrawable extends Drawable
{
    private final BitmapImage icon;
    // 0 selects nine-slice drawing with sliceMode; otherwise one of the Density modes
    private final int fillMode;
    private final FrameMode sliceMode;
    private final int sliceSize;
    /**
     * Returned as is by getOpacity; it starts as TRANSLUCENT and can be changed from within the
     * package.
     */
    int opacity;
    private int drawAlpha;
    /**
     * With scale 2, bounds 0..200 become 0..100 in canvas units and are then drawn at double size,
     * so slice borders and tiles appear twice as large.
     */
    public float scale;
    
    /**
     * In nine-slice mode each side must exceed twice the slice size, which leaves a middle band of
     * at least one pixel; a 30-wide image allows sliceSize up to 14. The other modes must carry a
     * null sliceMode and a sliceSize of 0.
     */
    private SlicedDrawable(BitmapImage icon, int fillMode, FrameMode sliceMode, int sliceSize)
    {
        opacity = PixelFormat.TRANSLUCENT;
        drawAlpha = 255;
        scale = 1;
        Assertions.checkNotNull(icon);
        if (fillMode == 0)
        {
            Assertions.checkNotNull(sliceMode);
            Assertions.check(sliceSize > 0);
            Assertions.check(icon.getWidth() > sliceSize*2);
            Assertions.check(icon.getHeight() > sliceSize*2);
        }
        else
        {
            Assertions.checkIsNull(sliceMode);
            Assertions.checkIntEquals(sliceSize, 0);
        }
        this.icon = icon;
        this.fillMode = fillMode;
        this.sliceMode = sliceMode;
        this.sliceSize = sliceSize;
    }
    
    public SlicedDrawable(BitmapImage icon, int fillMode)
    {
        this(icon, fillMode, null, 0);
    }
    
    /**
     * The image must be square with a width divisible by three, and each slice is a third of it; a
     * 48x48 image gives slices of 16.
     */
    public SlicedDrawable(BitmapImage icon, FrameMode sliceMode)
    {
        this(icon, 0, sliceMode, icon.getWidth()/3);
        Assertions.checkIntEquals(icon.getWidth()%3, 0);
        Assertions.checkIntEquals(icon.getWidth(), icon.getHeight());
    }
    
    public SlicedDrawable(BitmapImage icon, FrameMode sliceMode, int sliceSize)
    {
        this(icon, 0, sliceMode, sliceSize);
    }
    
    @Override
    public final void draw(Canvas canvas)
    {
        canvas.save();
        Rect bounds = copyBounds();
        // Compound division by a float truncates back to int, so left 5 with scale 2 becomes 2.
        bounds.left /= scale;
        bounds.top /= scale;
        bounds.bottom /= scale;
        bounds.right /= scale;
        canvas.scale(scale, scale);
        if (fillMode == 0)
        {
            // A null sliceMode cannot reach here, because the constructor requires it in this
            // mode; FRAME leaves the centre cell out and ALL draws it.
            switch (sliceMode)
            {
            case FRAME:
                drawSlices(canvas, icon, bounds, drawAlpha, false);
                break;
            case ALL:
                drawSlices(canvas, icon, bounds, drawAlpha, true);
                break;
            default:
                Assertions.fail();
                break;
            }
        }
        else
        {
            Paint paint;
            switch (fillMode)
            {
            case Density.FIT:
                int newWidth = bounds.width(), newHeight = bounds.height();
                // The axis with the smaller bounds-to-image ratio limits the size. For bounds
                // 200x100 and a 50x50 image the ratios are 4 and 2, so the height stays 100, the
                // width becomes 100, and x is offset 50 to centre it.
                if ((double)newWidth/icon.getWidth() < (double)newHeight/icon.getHeight())
                    newHeight = newWidth*icon.getHeight()/icon.getWidth();
                else
                    newWidth = newHeight*icon.getWidth()/icon.getHeight();
                int x = bounds.left+(bounds.width()-newWidth)/2;
                int y = bounds.top+(bounds.height()-newHeight)/2;
                BitmapDrawable drawable = MoveFormatter.createBitmapDrawable(icon.getBitmap());
                drawable.setAlpha(drawAlpha);
                drawable.setBounds(x, y, x+newWidth, y+newHeight);
                drawable.draw(canvas);
                break;
            case Density.STRETCH:
                BitmapDrawable drawable2 = MoveFormatter.createBitmapDrawable(icon.getBitmap());
                drawable2.setAlpha(drawAlpha);
                drawable2.setBounds(bounds);
                drawable2.draw(canvas);
                break;
            case Density.TILE:
                // For a non-negative left this rounds down to a multiple of the image width, so
                // tiles line up on a grid that starts at the canvas origin; left 70 with width 32
                // starts at 64.
                int xx = bounds.left-bounds.left%icon.getWidth();
                int yy = bounds.top-bounds.top%icon.getHeight();
                paint = MoveFormatter.createPaint();
                paint.setAlpha(drawAlpha);
                for ( ; xx < bounds.right; xx += icon.getWidth())
                    for (int i = yy; i < bounds.bottom; i += icon.getHeight())
                        icon.draw(canvas, xx, i, paint);
                break;
            case Density.ORIGIN:
                paint = MoveFormatter.createPaint();
                paint.setAlpha(drawAlpha);
                // Drawn at natural size from the top-left corner, with no scaling to the bounds.
                icon.draw(canvas, bounds.left, bounds.top, paint);
                break;
            default:
                Assertions.fail();
                break;
            }
        }
        canvas.restore();
    }

    /**
     * Only stored here; it takes effect on the next draw.
     */
    public final void setAlpha(int alpha) { drawAlpha = alpha; }
    public final void setColorFilter(ColorFilter colorFilter) {}
    
    public final int getOpacity() { return opacity; }
    
    /**
     * Walks a 3x3 grid of columns and rows, pairing each source cell of the image with a
     * destination cell in the bounds. Corner cells keep their size, edge cells stretch along one
     * axis and the centre stretches along both; cell (1,1) is skipped unless fillCenter is set.
     */
    private void drawSlices(Canvas canvas, BitmapImage icon, Rect bounds, int alpha, boolean fillCenter)
    {
        Bitmap bitmap = icon.getBitmap();
        Rect source = new Rect(), destination = new Rect();
        Paint paint = MoveFormatter.createPaint();
        paint.setAlpha(alpha);
        for (int x = 0; x < 3; x++)
        {
            source.left = computeSlice(x, 0, icon.getWidth());
            source.right = computeSlice(x+1, 0, icon.getWidth());
            destination.left = computeSlice(x, bounds.left, bounds.right);
            destination.right = computeSlice(x+1, bounds.left, bounds.right);
            for (int y = 0; y < 3; y++)
                if (x != 1 || y != 1 || fillCenter)
                {
                    source.top = computeSlice(y, 0, icon.getHeight());
                    source.bottom = computeSlice(y+1, 0, icon.getHeight());
                    destination.top = computeSlice(y, bounds.top, bounds.bottom);
                    destination.bottom = computeSlice(y+1, bounds.top, bounds.bottom);
                    canvas.drawBitmap(bitmap, source, destination, paint);
                }
        }
    }
    
    /**
     * Maps grid boundary 0 to 3 onto a coordinate; with sliceSize 16 and a range of 0..100 the
     * boundaries are 0, 16, 84 and 100.
     */
    private int computeSlice(int slice, int innerBound, int outerBound)
    {
        int result;
        switch (slice)
        {
        case 0:
            result = innerBound;
            break;
        case 1:
            result = innerBound+sliceSize;
            break;
        case 2:
            result = outerBound-sliceSize;
            break;
        case 3:
            result = outerBound;
            break;
        default:
            Assertions.fail();
            result = 0;
            break;
        }
        return result;
    }
}
