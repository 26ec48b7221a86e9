// Stand-in for the codec library's BaseDecoder: the common type of its stream decoders, kept to
// the one method the app calls.
package com.codec.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseDecoder {

    /**
     * Reads encoded text from {@code in} to its end and writes the decoded bytes to {@code out}.
     * Neither stream is closed.
     *
     * @throws IOException if a stream fails or the input is not validly encoded
     */
    public abstract void decodeStream(InputStream in, OutputStream out) throws IOException;
}
