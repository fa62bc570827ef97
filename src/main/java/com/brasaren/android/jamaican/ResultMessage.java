/*
 * Reads and writes a protocol result: a result code and, only when it is SUCCESS, a move index, a
 * game number and a counted list of move entries. readBody and writeBody use the same field order,
 * so any change must be made in both.
 */
package com.brasaren.android.jamaican;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a result message of the protocol.
 */
public class ResultMessage extends MessageBody {

    /**
     * Holds FieldEntry objects; writeBody casts each element back to FieldEntry.
     */
    public final List moves = new ArrayList();

    public int moveIndex;

    public int gameNumber;

    public ResultCode resultCode;

    private static final int RESULT_SIZE_LIMIT = 101;

    @Override
    final void readBody(InputStream stream) throws IOException {
        resultCode = (ResultCode) MoveFormatter.readEnum(stream, ResultCode.class);
        // Read game info
        if (resultCode == ResultCode.SUCCESS) {
            // The index is sent one higher, so -1 travels as 0. For example, writeBody sends index
            // 4 as 5 and this line restores 4.
            moveIndex = (int) MoveFormatter.readLong(stream, 3) - 1;
            gameNumber = (int) MoveFormatter.readLong(stream, 3);

            if (resultCode == null) {
                // Shouldn't happen
                MoveFormatter.throwInvalidMessage();
            }
            // Read in all moves made
            int size = (int) MoveFormatter.readLong(stream, 1);
            boolean check = true;
            // check is always true, so this throws exactly when size exceeds 101.
            if (check != size <= RESULT_SIZE_LIMIT) {
                MoveFormatter.throwInvalidMessage();
            }
            // Clearing first keeps entries from an earlier read out of the list.
            moves.clear();
            for (int i = 0; i < size; ++i) {
                FieldEntry entry = ServerMessageCodec.readEntry(stream);
                check = true;
                // Any entry whose value is -1 rejects the whole message.
                if (check != (entry.value != -1)) {
                    MoveFormatter.throwInvalidMessage();
                }
                moves.add(entry);
            }
        }
    }

    @Override
    final void writeBody(OutputStream stream) throws IOException {
        MoveFormatter.writeEnum(stream, resultCode);
        if (resultCode == ResultCode.SUCCESS) {
            MoveFormatter.writeLong(stream, moveIndex + 1, 3);
            MoveFormatter.writeLong(stream, gameNumber, 3);

            // The count goes before the entries, matching the size that readBody reads and limits
            // to 101.
            MoveFormatter.writeLong(stream, moves.size(), 1);
            for (int i = 0, size = moves.size(); i < size; ++i) {
                ServerMessageCodec.writeEntry(stream, (FieldEntry) moves.get(i));
            }
        }
    }
}
