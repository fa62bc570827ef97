/*
 * Stores typed options (strings, ints, enums) as byte records in a ByteRecordStore and turns the
 * whole store into Base64 text and back. Strings are stored as UTF-8, ints as 4 bytes, and enums
 * as a single ordinal byte.
 */
package com.brasaren.android.jamaican;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class OptionStore
{
    public final ByteRecordStore store = new ByteRecordStore();

    /**
     * Returns null if saving fails.
     */
    public final String serialize()
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try
        {
            store.save(stream);
        }
        catch (IOException e)
        {
            Logger.logUnexpected(e);
            
            return null;
        }

        return Assertions.toBase64(stream.toByteArray());
    }

    /**
     * Returns false on any failure, including bad Base64; a decode failure leaves the previous
     * entries, since store.load clears them only once it runs.
     */
    public final boolean load(String text)
    {
        Assertions.checkNotNull(text);

        boolean ok;

        try
        {
            ok = store.load(new ByteArrayInputStream(Assertions.fromBase64(text)));
        }
        catch (Exception e)
        {
            Logger.logUnexpected(e);

            ok = false;
        }

        return ok;
    }

    public final String getString(int key)
    {
        byte[] buf = store.get(key);

        return (buf == null) ? null : new String(buf, Assertions.utf8Charset);
    }

    /**
     * Passing null removes the key instead of storing anything.
     */
    public final void setString(int key, String value)
    {
        if (value == null)
        {
            store.remove(key);
        }
        else
        {
            store.put(key, value.getBytes(Assertions.utf8Charset));
        }
    }

    public final int getInt(int key, int def)
    {
        byte[] buf = store.get(key);

        // Only a record of exactly 4 bytes counts; any other length returns the default.
        return (buf != null && buf.length == 4) ?
            MoveFormatter.bytesToInt(buf) : def;
    }

    public final void setInt(int key, int value)
    {
        store.put(key, MoveFormatter.intToBytes(value));
    }

    public final Enum getEnum(int key, Enum[] constants, Enum def)
    {
        byte[] buf = store.get(key);

        // A missing record or one of the wrong length maps to 255, the same value setEnum writes
        // for null. That is past the end of any enum with at most 255 constants, so def is
        // returned.
        int ordinal = (buf != null && buf.length == 1) ? (buf[0] & 0xFF) : 0xFF;

        return (ordinal >= constants.length) ? def : constants[ordinal];
    }

    public final void setEnum(int key, Enum value)
    {
        int ordinal = value == null ? 0xFF : value.ordinal();

        store.put(key, new byte[] { (byte)ordinal });
    }
}
