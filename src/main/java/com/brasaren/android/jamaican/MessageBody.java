/*
 * Contract for a message payload that reads and writes its own content.
 */
package com.brasaren.android.jamaican;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MessageBody {
    /**
     * Package-private, so only classes in this package can override these methods.
     */
    abstract void readBody(InputStream input) throws IOException;
    abstract void writeBody(OutputStream output) throws IOException;
}
