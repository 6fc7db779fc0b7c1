package com.android.dazhihui.codec;

import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.trade.util.ByteInflater;

/**
 * Decodes the bodies the server sends with type 2 (2942 minutes, 2944 K-line, 2933 volume data):
 * a u32 (little-endian) length of the plain body, then the body as a zlib (deflate) stream.
 */
public class PayloadCodec {
	public static byte[] decode2942(byte[] data) {
		return decode(data);
	}

	public static byte[] decode2944(byte[] data) {
		return decode(data);
	}

	public static byte[] decode2933(byte[] data) {
		return decode(data);
	}

	private static byte[] decode(byte[] data) {
		int length = new DataReader(data).readInt();
		byte[] deflated = new byte[data.length - 4];
		System.arraycopy(data, 4, deflated, 0, deflated.length);
		// ByteInflater fills factor * 2 bytes; one to spare lets it reach the end of the stream.
		return ByteInflater.inflate(deflated, length / 2 + 1);
	}
}
