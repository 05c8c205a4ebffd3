/*
 * Non-instantiable helper that reads an InputStream to its end as UTF-8 text.
 */
package com.torrarex.akc.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helper class
 */
public final class StreamUtils {

    private StreamUtils() {

    }

    /**
     * Read a whole stream as UTF-8 text. The stream is left open for the caller to close.
     *
     * @param is stream to read
     * @return the text read
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Decoding once over all the bytes keeps a multi-byte character intact even when it spans
        // two 4096-byte reads; an empty stream gives an empty string.
        return out.toString("UTF-8");
    }
}
