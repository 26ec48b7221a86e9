// Stand-in for the codec library's Base64Encoder: encodes bytes as Base64 text with java.util.Base64.
package com.codec.base64;

import java.util.Base64;

public class Base64Encoder {

    /** Returns {@code data} as standard Base64 ("+/", "=" padding) on one line. */
    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
