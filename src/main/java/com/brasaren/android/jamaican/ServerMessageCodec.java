/*
 * Converts message bodies to and from byte arrays for the server protocol. A first byte of 0
 * stands for EmptyMessage alone. A first byte of 1 is followed by an index into messageClasses and
 * then the body that class writes. decode builds the class by reflection and demands that the body
 * use every remaining byte; encode finds the class by exact match.
 */
package com.brasaren.android.jamaican;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ServerMessageCodec {
    /** Message classes, indexed by their id on the wire. */
    private static Class[] messageClasses = new Class[] {
        LoginMessage.class, AuthResponse.class, GameInfoMessage.class, ResultMessage.class
    };

    public static MessageBody decode(byte[] data) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        MessageBody result = null;
        int classId = MoveFormatter.readByte(inputStream);
        // For type 0 no further bytes are read or checked.
        if (classId == 0) {
            result = new EmptyMessage();
        } else {
            if (classId != 1) {
                MoveFormatter.throwInvalidMessage();
            }
            // For example, the bytes 1, 2 select GameInfoMessage, whose body follows.
            int messageIndex = MoveFormatter.readByte(inputStream);
            if (!(messageIndex >= 0 && messageIndex < messageClasses.length)) {
                MoveFormatter.throwInvalidMessage();
            }
            try {
                result = (MessageBody) messageClasses[messageIndex].newInstance();
            } catch (Exception e) {
                throw new IOException("Invalid message", e);
            }
            result.readBody(inputStream);
            // Leftover bytes after the body mark the message invalid.
            boolean isEmpty = inputStream.available() == 0;
            if (!isEmpty) {
                MoveFormatter.throwInvalidMessage();
            }
        }
        return result;
    }

    public static byte[] encode(MessageBody message) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (message instanceof EmptyMessage) {
            try {
                MoveFormatter.writeByte(outputStream, 0);
            } catch (IOException e) {
                Logger.logUnexpected(e);
            }
            return outputStream.toByteArray();
        } else {
            int classIndex = -1;
            for (int i = 0; i < messageClasses.length; i++) {
                // Match is by exact class, so a subclass of a listed class is not found.
                if (messageClasses[i] == message.getClass()) {
                    classIndex = i;
                    break;
                }
            }
            // An unlisted class triggers Assertions.fail and, if that returns, yields an empty
            // array.
            if (classIndex < 0) {
                Assertions.fail();
                return new byte[0];
            }
            try {
                MoveFormatter.writeByte(outputStream, 1);
                MoveFormatter.writeByte(outputStream, classIndex);
                message.writeBody(outputStream);
            } catch (IOException e) {
                Logger.logUnexpected(e);
            }
            return outputStream.toByteArray();
        }
    }

    static FieldEntry readEntry(InputStream input) throws IOException {
        String name = MoveFormatter.readString(input);
        int value = MoveFormatter.readOptionalShort(input);
        // An entry is a name string followed by an optional short; a missing name is rejected.
        if (name == null) {
            MoveFormatter.throwInvalidMessage();
        }
        return new FieldEntry(name, value);
    }
    
    static void writeEntry(OutputStream output, FieldEntry entry) throws IOException {
        MoveFormatter.writeString(output, entry.name);
        MoveFormatter.writeOptionalShort(output, entry.value);
    }
}
