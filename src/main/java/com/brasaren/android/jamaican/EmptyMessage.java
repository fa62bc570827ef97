/*
 * Message body with no content: both its read and write overrides only call Assertions.fail.
 */
package com.brasaren.android.jamaican;

import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessage extends MessageBody {
    @Override final void readBody(InputStream input) {
        Assertions.fail();
    }

    @Override final void writeBody(OutputStream output) {
        Assertions.fail();
    }
}
