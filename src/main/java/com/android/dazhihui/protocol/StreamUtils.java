/*
 * Reads an input stream to its end into one byte array, 2048 bytes at a time. It returns null if
 * either argument is null or if any read throws. The connection is only checked for null and is
 * not otherwise used.
 */
package com.android.dazhihui.protocol;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class StreamUtils {
    public static byte[] readAll(HttpURLConnection connection, InputStream inputStream) {
        int sizeofbuf;
        byte[] result = (byte[])null;
        try {
            if (connection != null && inputStream != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                long total = 0L;
                // The loop stops when read returns -1 at the end of the stream. The input stream
                // is left open for the caller.
                while ((sizeofbuf = inputStream.read(buffer, 0, 2048)) > 0) {
                    output.write(buffer, 0, sizeofbuf);
                    total += (long)sizeofbuf;
                }
                output.close();
                result = output.toByteArray();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
