package com.brasaren.android.jamaican;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Image backed either by a byte array or by an Android resource, never both. Width and height are
 * read once at construction by a bounds-only decode, and pixels are decoded on demand.
 */
public class BitmapImage {
    final int resourceId;
    final Context context;
    final byte[] data;
    final int width;
    final int height;
    final boolean preferRgb565;
    boolean cacheable;

    Bitmap bitmap;
    final Paint paint = MoveFormatter.createPaint();

    public BitmapImage(byte[] data, boolean preferRgb565) {
        Assertions.checkNotNull(data);
        this.data = data;
        this.preferRgb565 = preferRgb565;
        this.context = null;
        this.resourceId = 0;

        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.Options options = readBounds();
        width = options.outWidth;
        height = options.outHeight;
    }

    public BitmapImage(Context context, int resourceId, boolean preferRgb565) {
        Assertions.checkNotNull(context);
        this.context = context;
        this.resourceId = resourceId;
        this.preferRgb565 = preferRgb565;
        this.data = null;

        BitmapFactory.Options options = readBounds();
        width = options.outWidth;
        height = options.outHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Decodes only while cacheable is set. The decoded bitmap is kept until setCacheable(false)
     * recycles it.
     */
    public Bitmap getBitmap() {
        Assertions.check(cacheable);
        if (bitmap != null) {
            return bitmap;
        }

        BitmapFactory.Options options = newOptions();
        options.inPurgeable = true;
        options.inInputShareable = true;
        if (preferRgb565) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        Bitmap bitmap = decode(options);

        // The full decode must match the bounds read at construction. inScaled is false, so
        // density scaling cannot change the size.
        Assertions.checkIntEquals(width, bitmap.getWidth());
        Assertions.checkIntEquals(height, bitmap.getHeight());

        if (cacheable) {
            this.bitmap = bitmap;
        }
        return bitmap;
    }

    public void draw(Canvas canvas, float left, float top) {
        draw(canvas, left, top, paint);
    }

    public void draw(Canvas canvas, float left, float top, Paint paint) {
        canvas.drawBitmap(getBitmap(), left, top, paint);
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        // Recycling releases the pixels at once. The next getBitmap decodes again, and only if
        // cacheable has been set back to true.
        if (!cacheable && bitmap != null) {
            bitmap.recycle();
            this.bitmap = null;
        }
    }

    BitmapFactory.Options readBounds() {
        BitmapFactory.Options options = newOptions();
        options.inJustDecodeBounds = true;
        decode(options);
        return options;
    }

    static byte[] scratch;

    /**
     * Every decode shares the one static 16384-byte scratch buffer as its temporary storage.
     */
    static BitmapFactory.Options newOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Use a static buffer for storage
        if (scratch == null) {
            scratch = new byte[16384];
        }

        // Keeps resource decodes at their stored pixel size rather than scaling them by screen
        // density.
        options.inScaled = false;
        options.inTempStorage = scratch;
        return options;
    }

    Bitmap decode(BitmapFactory.Options options) {
        // A null data array means the image came from a resource.
        return (data == null)
                ? BitmapFactory.decodeResource(context.getResources(), resourceId, options)
                : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
