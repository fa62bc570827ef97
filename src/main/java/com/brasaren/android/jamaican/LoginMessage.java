/*
 * Login body carrying one string, read and written with MoveFormatter's string codec.
 */
package com.brasaren.android.jamaican;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LoginMessage extends MessageBody {
    public String text;

    @Override final void readBody(InputStream input) throws IOException {
        // Assigned before validation, so text keeps the rejected string when the check fails.
        text = MoveFormatter.readString(input);
        if (!Utils.isValidUsername(text)) {
            // Reached only when Utils.isValidUsername rejects the string just read.
            MoveFormatter.throwInvalidMessage();
        }
    }

    @Override final void writeBody(OutputStream output) throws IOException {
        // Writes the value unchecked; only readBody validates it.
        MoveFormatter.writeString(output, text);
    }
}
