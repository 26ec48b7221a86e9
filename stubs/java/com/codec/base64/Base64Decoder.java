// Stand-in for the codec library's Base64Decoder: decodes Base64 text with java.util.Base64.
package com.codec.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

public class Base64Decoder extends BaseDecoder {

    /**
     * Decodes standard Base64 ("+/", "=" padding). Line breaks and other characters outside the
     * Base64 alphabet are skipped, so wrapped text decodes too.
     */
    @Override
    public void decodeStream(InputStream in, OutputStream out) throws IOException {
        InputStream decoded = Base64.getMimeDecoder().wrap(in);
        byte[] buffer = new byte[4096];
        int count;
        while ((count = decoded.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }
}
