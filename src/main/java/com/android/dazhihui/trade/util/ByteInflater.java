/*
 * Inflates a zlib-compressed byte array into a buffer of factor * 2 bytes and returns exactly the
 * bytes produced. It returns null when the data is malformed, does not fit the buffer, or any
 * other exception occurs.
 */
package com.android.dazhihui.trade.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import java.util.zip.InflaterInputStream;

public class ByteInflater {
	public static byte[] inflate(byte[] input, int factor) {
		byte[] result;
		InflaterInputStream ifstream = null;
		try {
			byte[] buf = new byte[factor * 2];

			ByteArrayInputStream baos = new ByteArrayInputStream(input);
			ifstream = new InflaterInputStream(baos);

			int cur_cnt = 0;
			int cur_read;

			while ((cur_read = ifstream.read(buf, cur_cnt, buf.length - cur_cnt)) != -1) {
				cur_cnt += cur_read;
				// Once the buffer is full, one more single-byte read decides. Any remaining byte
				// would be cut off, so the method throws and ends up returning null. With factor 0
				// the buffer is empty, so this check runs on the first pass.
				if (cur_cnt == buf.length) {
					if (ifstream.read() != -1) {
						throw new IOException("Inflated data exceeds buffer size");
					}
					break;
				}
			}

			result = new byte[cur_cnt];
			System.arraycopy(buf, 0, result, 0, cur_cnt);

			ifstream.close();
			baos.close();

		} catch (Exception ex) {
			result = null;
		} finally {
			if (ifstream != null) {
				try {
					ifstream.close();
				} catch (IOException ignored) {
				}
			}
		}

		return result;
	}

}
