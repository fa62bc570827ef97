/*
 * Holds byte-array records keyed by non-negative ints and writes them to and reads them from a
 * stream. The stream starts with a checksum int, followed by one record after another: size int,
 * key int, then the data bytes. Every block, including the ints, passes through Utils.xorBytes on
 * the way in and on the way out. The checksum XORs each key with a checksum of that record's data,
 * so HashMap iteration order does not change it.
 */
package com.brasaren.android.jamaican;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ByteRecordStore
{
    private final Map entries = new HashMap();

    /**
     * Reads records until the stream ends where the next size would start, and returns whether the
     * stored checksum matches the one recomputed from the loaded entries. On a mismatch the
     * entries stay loaded.
     */
    public final boolean load(InputStream stream)
        throws IOException
    {
        Assertions.checkNotNull(stream);

        // Earlier entries are dropped even if reading then fails, so the store may be left partly
        // filled.
        entries.clear();

        // An empty stream is an error, but a checksum with no records after it loads as an empty
        // store.
        Integer checksum = readInt(stream);

        if (checksum == null)
        {
            throw new EOFException();
        }

        while (true)
        {
            Integer dataSize = readInt(stream);

            if (dataSize == null)
            {
                break;
            }

            // Checks the declared size before any buffer is allocated, which bounds how much a
            // single record can claim.
            if (dataSize < 0 || dataSize > 200000)
            {
                throw new IOException("Invalid format");
            }

            Integer key = readInt(stream);

            if (key == null)
            {
                throw new EOFException();
            }

            if (key < 0)
            {
                throw new IOException("Invalid format");
            }

            byte[] data;

            // A zero size skips readBlock, which requires a positive length.
            if (dataSize == 0)
            {
                data = new byte[0];
            }
            else
            {
                data = readBlock(stream, dataSize);

                if (data == null)
                {
                    throw new EOFException();
                }
            }

            entries.put(key, data);
        }

        return checksum == checksum();
    }

    public final void save(OutputStream stream)
        throws IOException
    {
        writeInt(stream, checksum());

        for (Map.Entry entry : ((Set<Map.Entry>)entries.entrySet()))
        {
            byte[] data = (byte[])entry.getValue();

            writeInt(stream, data.length);
            writeInt(stream, (Integer)entry.getKey());

            writeBlock(stream, data);
        }
    }

    public final byte[] get(int key)
    {
        return (byte[])entries.get(key);
    }

    public final void remove(int key)
    {
        entries.remove(key);
    }

    public final void put(int key, byte[] data)
    {
        entries.put(key, data);
    }

    private static byte[] readBlock(InputStream stream, int length)
        throws IOException
    {
        // readBytes returning null means the stream ended early; callers treat that as end of
        // input or as EOF, depending on position.
        Assertions.check(length > 0);

        byte[] data = MoveFormatter.readBytes(stream, length);

        if (data != null)
        {
            Utils.xorBytes(data);
        }

        return data;
    }

    private static Integer readInt(InputStream stream)
        throws IOException
    {
        byte[] data = readBlock(stream, 4);

        Integer value;

        if (data == null)
        {
            value = null;
        }
        else
        {
            value = MoveFormatter.bytesToInt(data);
        }

        return value;
    }
    
    private static void writeBlock(OutputStream stream, byte[] data)
        throws IOException
    {
        Assertions.checkNotNull(data);
        
        // xorBytes changes the array in place, as readBlock relies on, so a copy keeps the stored
        // entry and the caller's array unchanged.
        data = data.clone();
        Utils.xorBytes(data);
        
        stream.write(data);
    }
    
    private static void writeInt(OutputStream stream, int value)
        throws IOException
    {
        writeBlock(stream, MoveFormatter.intToBytes(value));
    }

    private int checksum()
    {
        int checksum = 0;

        // A failure while reading a record's data checksum is logged, and the partial checksum is
        // returned.
        try
        {
            for (Map.Entry entry : ((Set<Map.Entry>)entries.entrySet()))
            {
                checksum ^= (Integer)entry.getKey();
                
                checksum ^= MoveFormatter.readChecksum(
                    new ByteArrayInputStream((byte[])entry.getValue()));
            }
        }
        catch (IOException e)
        {
            Logger.logUnexpected(e);
        }

        return checksum;
    }
}
