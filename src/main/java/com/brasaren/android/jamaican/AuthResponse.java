/*
 * Reads and writes the login reply body through MoveFormatter: an enum result, followed by a
 * four-byte user id only when the result is SUCCESS.
 */
package com.brasaren.android.jamaican;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents the reply of the protocol to a login message.
 */
public final class AuthResponse extends MessageBody {

    public enum Result { SUCCESS, PLAYER_EXISTS, TECHNICAL_ERROR }

    public Result result;

    public int userId;

    @Override
    final void readBody(InputStream input) throws IOException {
        result = (Result) MoveFormatter.readEnum(input, Result.class);
        // A null result from readEnum aborts the message through throwInvalidMessage.
        if (result == null) {
            MoveFormatter.throwInvalidMessage();
        }
        if (result == Result.SUCCESS) {
            userId = (int) MoveFormatter.readLong(input, 4);
        }
    }

    @Override
    final void writeBody(OutputStream output) throws IOException {
        MoveFormatter.writeEnum(output, result);
        // Must mirror readBody, which reads the id only after SUCCESS.
        if (result == Result.SUCCESS) {
            MoveFormatter.writeInt(output, userId);
        }
    }
}
